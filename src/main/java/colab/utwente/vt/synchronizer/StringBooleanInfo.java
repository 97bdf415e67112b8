package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

/**
 * Class StringBooleanInfo stores a string plus a boolean value.
 */
public class StringBooleanInfo extends BaseInfo {
    private String value1;
    private boolean value2;

    /**
     * Creates a new <code>StringBooleanInfo</code> instance.
     *
     * @param name a <code>String</code> value
     * @param value1 a <code>String</code> value
     * @param value2 a <code>boolean</code> value
     */
    public StringBooleanInfo(String name, String value1, boolean value2) {
        super(name);

        this.value1 = value1;
        this.value2 = value2;
    }

    /**
     * Gets the string representation.
     *
     * @return a <code>String</code> instance
     */
    public String toString() {
        return new StringBuffer().append("StringBooleanInfo{name=").append(getName()).
                append(",value1=").append(value1).append(",value2=").
                append(value2).append("}").toString();
    }

    /**
     * Returns boolean value.
     *
     * @return a <code>boolean</code> value
     */
    public boolean isValue2() {
        return value2;
    }

    /**
     * Returns string value.
     *
     * @return a <code>String</code> value
     */
    public String getValue1() {
        return value1;
    }

    public void addValues(Hashtable values) {
        super.addValues(values);
        values.put("value1", checkStringForNull(value1));
        values.put("value2", value2);
    }
}
