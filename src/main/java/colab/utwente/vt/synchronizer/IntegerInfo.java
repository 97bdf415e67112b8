package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

/**
 * Named integer value passed between the synchronizers and the model.
 */
public class IntegerInfo extends BaseInfo {

    private int value;

    /**
     * Creates a new instance of IntegerInfo
     */
    public IntegerInfo(String name, int value) {
        super(name);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return "IntegerInfo{name=" + getName() + ",value=" + value + "}";
    }

    public void addValues(Hashtable values) {
        super.addValues(values);
        values.put("value", new Integer(value));
    }
}
