package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

/**
 * Named boolean value passed between the synchronizers and the model.
 */
public class BooleanInfo extends BaseInfo {

    private boolean value;

    /**
     * Creates a new instance of BooleanInfo
     */
    public BooleanInfo(String name, boolean value) {
        super(name);
        this.value = value;
    }

    public boolean isValue() {
        return value;
    }

    public String toString() {
        return "BooleanInfo{name=" + getName() + ",value=" + value + "}";
    }

    public void addValues(Hashtable values) {
        super.addValues(values);
        values.put("value", new Boolean(value));
    }
}
