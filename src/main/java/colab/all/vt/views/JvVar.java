/*
 * Holds a named variable with a type string and a Vector of string values, one per state, and
 * converts a chosen state to a typed object on request. getObjectValue picks the element and
 * passes it to getVarObject, which chooses the conversion by the type string. The static helpers
 * walk a Hashtable whose values must all be JvVar instances.
 */
package colab.all.vt.views;

import colab.um.tools.JTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JvVar {
  private String vName, vType;
  /**
   * Each element is cast to String when read, so a non-String element throws ClassCastException.
   */
  private Vector vValues;


  public JvVar(String name, String type, Vector values) {
    vName = name;
    vType = type;
    vValues = values;
  }


  public String getName() {
    return vName;
  }


  public String getType() {
    return vType;
  }


  public Vector getValues() {
    return vValues;
  }


  // last state is index = -1
  // returns an OBJECT
  public Object getObjectValue(int index) {
    Object o = null;
    if (vValues != null) {
      int n = vValues.size();
      if (n > 0) {
        // Any negative index selects the last value, so -3 on four values returns the fourth. An
        // index at or past the size returns null.
        if (index < 0) // last state
          o = getVarObject(vName, vType, (String) vValues.lastElement());
        else if (index < vValues.size())
          o = getVarObject(vName, vType, (String) vValues.elementAt(index));
      }
    }
    return o;
  }


  public Object getVarObject(String name, String type, String value) {
    Object o = null;
    if (value == null) return o;

    // An unrecognised type yields null, and a null type throws NullPointerException here.
    if (type.equals("integer"))
      o = JTools.StrToIntFmt(value, "#0", "Error in variable '" + name + "'");
    else if (type.equals("boolean"))
      o = Boolean.valueOf(value);
    else if (type.equals("double"))
      o = JTools.StrToDoubleFmt(value, "#0.0000", "Error in variable '" + name + "'");
    else if (type.equals("string"))
      o = value;
    else if (type.equals("date"))
      o = JTools.StrToDate(value, "Error in variable '" + name + "'");

    return o;
  }


  /*
   * For DEBUGGING PURPOSES
   */
  public void showValues() {
    // Unlike getObjectValue, this does not check for null values.
    int n = vValues.size();
    System.out.println("name=" + vName + ", type=" + vType + ", values size=" + n);
    for (int i = 0; i < n; i++)
      System.out.println("    >" + vName + "(" + i + ")=" + vValues.elementAt(i));
  }


  /*
   * Static methods
   */


  public static int getMaxSize(Hashtable h) {
    // Returns 0 for an empty table, so a caller can size per-state arrays across all variables.
    int max = 0;
    Enumeration e = h.elements();
    while (e.hasMoreElements()) {
      // A value of another class throws ClassCastException.
      JvVar var = (JvVar) e.nextElement();
      int n = var.getValues().size();
      if (n > max) max = n;
    }
    return max;
  }


  /*
    * For DEBUGGING PURPOSES
    */
  public static void showVariables(Hashtable h) {
    Enumeration e = h.elements();
    while (e.hasMoreElements()) {
      JvVar var = (JvVar) e.nextElement();
      var.showValues();
    }
  }


}
