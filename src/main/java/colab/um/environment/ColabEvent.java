/*
 * Holds a named event with an optional user and a Hashtable of values; any field a constructor
 * omits stays null. isKeyWord checks a string against ten fixed key names, and toString prints
 * five of those keys from the table.
 */
package colab.um.environment;

import java.util.Hashtable;

/** Class used to encapsulate colab events. 
      */

public class ColabEvent {

  public String name;
  public Hashtable values;
  public String user;

  public ColabEvent() {
  }

  public ColabEvent(String name, Hashtable values) {
    this.name = name;
    this.values = values;
  }

  public ColabEvent(String name, String user) {
    this.name = name;
    this.user = user;

  }

  public ColabEvent(String name, Hashtable values, String user) {
    this.name = name;
    this.values = values;
    this.user = user;
  }

  /**
   * Case-sensitive exact match, so "User" returns false; a null argument throws
   * NullPointerException from v.equals.
   */
  public static boolean isKeyWord(String v) {
    if (v.equals("user") || v.equals("group") || v.equals("building") ||
	v.equals("floor") || v.equals("room") || v.equals("tool")
	|| v.equals("name") || v.equals("phenomenonId") || v.equals("action")
	|| v.equals("type"))
      return true;
    else
      return false;
  }

  public String toString() {
    String s = "";
    // Needed because the name-and-user constructors leave values null, and values.get would
    // otherwise throw.
    if (values == null)
      return "ColabEvent name=" + name + ", user=" + user + ", values=null";
    // Absent keys print as "null"; a stored value that is not a String throws ClassCastException.
    s = "ColabEvent name=" + name + ", user=" + user + ", values=[" +
      "tool=" + (String) values.get("tool") + ", name=" +
      (String) values.get("name") + ", phId=" +
      (String) values.get("phenomenonId") + ", action=" + 
      (String) values.get("action") + ", type=" + 
      (String) values.get("type") + "]";
    return s;
  }

}
