/*
 * Serializable base for the info objects that synchronizers exchange, holding one name. addValues
 * stores that name under "name", replacing null with a marker string because a Hashtable rejects
 * null values.
 */
package colab.utwente.vt.synchronizer;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Base class for all other info classes
 */
public class BaseInfo implements Serializable {

    private String name;

    public BaseInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return "BaseInfo{name=" + name + "}";
    }

    public void addValues(Hashtable values) {
        values.put("name", checkStringForNull(name));
    }

    public String checkStringForNull(String value) {
        if (value == null) {
            return "__NULL__";
        } else {
            return value;
        }
    }
}
