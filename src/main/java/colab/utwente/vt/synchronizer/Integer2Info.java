package colab.utwente.vt.synchronizer;

/**
 * Named pair of integer values passed between the synchronizers and the model.
 */
public class Integer2Info extends BaseInfo {

    private int value1;
    private int value2;

    public Integer2Info(String name, int value1, int value2) {
        super(name);
        this.value1 = value1;
        this.value2 = value2;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public String toString() {
        return "Integer2Info{name=" + getName() + ",value1=" + value1 + ",value2=" + value2 + "}";
    }
}
