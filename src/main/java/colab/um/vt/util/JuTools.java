/*
 * Wraps the Environment calls the colab tools use to find, save and load stored objects by name,
 * and to reach a phenomenon's dataset and variables. Every name lookup goes through getObjects,
 * which turns an Environment failure into an empty table, so a failing lookup ends as id -1 and a
 * load that quietly does nothing. setPhenomenonColabObject saves first and then loads, so the load
 * looks the name up after the save has been made. The two dialogs are modal Swing input dialogs
 * with no parent frame.
 */
package colab.um.vt.util;

import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

//------------------------------------------------------------------------------
// Colab objects (models, datasets) and phenomena as the colab tools use them.
public class JuTools {

  // -1 when no object of that type/subtype has the name
  public static long getColabObjectId(Environment env, String name, String type, String subtype) {
    Hashtable h = getObjects(env, type, subtype);
    // Hashtable enumeration order is unspecified, so when two objects of the same type and subtype
    // share the name, either id may come back.
    for (Enumeration e = h.keys(); e.hasMoreElements();) {
      Long id = (Long) e.nextElement();
      if (h.get(id).equals(name)) return id.longValue();
    }
    return -1;
  }

  // id -> name of the saved objects of that type/subtype
  public static Hashtable getObjects(Environment env, String type, String subtype) {
    try {
      return env.getObjectsShortDetails(type, subtype);
    } catch (Exception ex) {
      System.err.println("JuTools: Environment getObjectsShortDetails exception: " + ex);
      // An empty table, not null, is returned so that callers can enumerate and sort it without
      // checks.
      return new Hashtable();
    }
  }

  // loaded for every tool, or into the phenomenon phId when phId > 0
  public static void loadColabObject(Environment env, String toolName, String name, String type, String subtype, long phId) {
    long id = getColabObjectId(env, name, type, subtype);
    if (id < 0) return;
    // A phId of 0 or below loads the object for every tool rather than into one phenomenon.
    if (phId > 0) env.loadObject(id, phId);
    else env.loadObject(id);
  }

  public static void saveColabObject(Environment env, String toolName, String name, String description,
      String type, String subtype, byte[] data) {
    env.saveObject(name, description, type, subtype, data, toolName);
  }

  // saves the object and gives it to the phenomenon
  public static void setPhenomenonColabObject(Environment env, String toolName, String name, String description,
      String type, String subtype, String xml, long phId) {
    env.saveObject(name, description, type, subtype, xml, toolName);
    loadColabObject(env, toolName, name, type, subtype, phId);
  }

  public static JxdDataset getPhenomenonDataset(Environment env, ColabTool tool, long phId) {
    return env.getPhDataset(phId);
  }

  // null when cancelled or left empty
  public static String askUserObjectToSave(Environment env, String defaultName) {
    String s = JOptionPane.showInputDialog(null, JTools.getAppResourceString("askUserObjectToSaveMessage"), defaultName);
    return JTools.hasValue(s) ? s : null;
  }

  // null when cancelled
  public static String getUserDatasetToLoad(Environment env) {
    Object[] names = JTools.sortHashtableValues(getObjects(env, "dataset", "dataset")).toArray();
    // The first name is preselected; with no datasets the list is empty and nothing is
    // preselected. Cancelling makes showInputDialog return null.
    return (String) JOptionPane.showInputDialog(null,
        JTools.getAppResourceString("getUserDatasetToLoadMessage"),
        JTools.getAppResourceString("getUserDatasetToLoadTitle"),
        JOptionPane.QUESTION_MESSAGE, null, names, names.length > 0 ? names[0] : null);
  }

  public static void addVariableListeners(Environment env, ColabTool tool, long phId) {
    Vector names = env.getVariableNames(phId);
    for (int i = 0; i < names.size(); i++) {
      // Each variable is registered on its own, so a failure for one is printed and the rest are
      // still added.
      try {
        env.addListenerValue(tool, phId, (String) names.elementAt(i));
      } catch (Exception ex) {
        System.err.println("JuTools.addVariableListeners exception: " + ex);
      }
    }
  }
}
