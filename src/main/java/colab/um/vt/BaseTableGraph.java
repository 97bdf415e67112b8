/*
 * Tracks the variable set this window last displayed and reports whether a new set matches it by
 * key, name and type. Each call stores the new set, so each comparison is against the set from the
 * previous call.
 */
package colab.um.vt;

import colab.all.vt.VariableNamesComparator;
import colab.all.vt.views.JvVar;
import colab.um.tools.JTools;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

public class BaseTableGraph extends JColabWindow {

  private static Logger logger =
    Logger.getLogger("colab.um.vt.BaseTableGraph");

  /**
   * Null until the first call, so the first comparison always reports a difference.
   */
  private Hashtable currentVariables = null;

  private VariableNamesComparator variableNamesComparator =
    new VariableNamesComparator();

  // compares with the previously shown variables and remembers the new ones
  public boolean showsSameVariables(Hashtable newVariables) {
    // The comparison must run before the assignment below, otherwise the new set would be compared
    // with itself.
    boolean showsSame = realShowsSameVariables(newVariables);
    currentVariables = newVariables;
    return showsSame;
  }

  /**
   * Equal only when both maps are non-null, the same size, and each current key maps to a variable
   * with equal name and type; sizes 3 and 4 return false at once.
   */
  private boolean realShowsSameVariables(Hashtable newVariables) {
    if (currentVariables != null && newVariables != null) {
      if (currentVariables.size() != newVariables.size()) {
        return false;
      }
    } else {
      return false;
    }
    Iterator i = currentVariables.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry e = (Map.Entry) i.next();
      Object key = e.getKey();
      JvVar value = (JvVar) e.getValue();
      if (value == null) {
        if (newVariables.get(key) != null || !newVariables.containsKey(key)) {
          return false;
        }
      } else {
        JvVar newValue = (JvVar) newVariables.get(key);
        if (newValue == null) {
          return false;
        }
        if (!value.getName().equals(newValue.getName())) {
          return false;
        }
        if (!value.getType().equals(newValue.getType())) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Orders the keys with the shared variable-name comparator by delegating to JTools.
   */
  public Vector sortHashtableKeys(Hashtable h) {
    return JTools.sortHashtableKeys(h, variableNamesComparator);
  }
}
