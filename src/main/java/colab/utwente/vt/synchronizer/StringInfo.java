package colab.utwente.vt.synchronizer;

import java.util.Hashtable;

/**
 * Class StringInfo is created to store a string.
 */
public class StringInfo extends BaseInfo {
    private String value;

    /**
     * Creates a new <code>StringInfo</code> instance.
     *
     * @param name a <code>String</code> value
     * @param value a <code>String</code> value
     */
    public StringInfo(String name, String value) {
        super(name);

        this.value = value;
    }

    /**
     * Returns string value.
     *
     * @return a <code>String</code> value
     */
    public String getValue() {
        return value;
    }

    /**
     * Generates string representation.
     *
     * @return a <code>String</code> value
     */
    public String toString() {
        return new StringBuffer().append("StringInfo{name=").append(getName()).append(",value=").append(value).append("}").toString();
    }

    public void addValues(Hashtable values) {
        super.addValues(values);
        values.put("value", checkStringForNull(value));
    }
}
