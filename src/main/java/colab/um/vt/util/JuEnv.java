/*
 * Static helpers through which the colab tools call their Environment. Most catch any exception,
 * print it to standard error and return a fallback (null, false or nothing), so a failing call
 * does not stop the tool; listener registration and the phenomena lookups pass exceptions to the
 * caller. Visual tool and window events are built by one helper as a table of typeVT, one named
 * value and data, sent with the user's login as sender.
 */
package colab.um.vt.util;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.environment.Variable;

import java.util.Hashtable;

//------------------------------------------------------------------------------
// Calls of the colab tools on their Environment; exceptions are reported here.
public class JuEnv {

  public static String envGetUserLogin(Environment env) {
    try {
      return env.getUserLogin();
    } catch (Exception ex) {
      System.err.println("JuEnv.envGetUserLogin exception: " + ex);
      // sendEvent and sendLogEvent pass this null on as the sender.
      return null;
    }
  }

  public static boolean envIsLeader(Environment env, ColabTool tool) {
    try {
      return env.isLeader();
    } catch (Exception ex) {
      System.err.println("JuEnv.envIsLeader exception: " + ex);
      // On failure a tool behaves as a non-leader.
      return false;
    }
  }

  // only written to the action log
  public static void sendLogEvent(Environment env, ColabTool tool, String name, Hashtable values) {
    try {
      // The login is fetched again for each event.
      env.sendEventLog(tool, new ColabEvent(name, values, envGetUserLogin(env)));
    } catch (Exception ex) {
      System.err.println("JuEnv.sendLogEvent exception: " + ex);
    }
  }

  // sent to the same tool in every room; receivers read typeVT, source and data
  public static void sendVisualToolEvent(Environment env, ColabTool tool, String typeVT, Object source, Object data) {
    // Differs from sendColabWindowEvent only in the key "source" instead of "event".
    sendEvent(env, tool, "VisualToolEvent", typeVT, "source", source, data);
  }

  // event: the InternalFrameEvent or ComponentEvent, data: the window bounds
  public static void sendColabWindowEvent(Environment env, ColabTool tool, String typeVT, Object event, Object data) {
    sendEvent(env, tool, "ColabWindowEvent", typeVT, "event", event, data);
  }

  private static void sendEvent(Environment env, ColabTool tool, String name, String typeVT, String key, Object value, Object data) {
    // Hashtable rejects null, so a null typeVT, value or data throws NullPointerException here,
    // before the try, and reaches the caller.
    Hashtable h = new Hashtable();
    h.put("typeVT", typeVT);
    h.put(key, value);
    h.put("data", data);
    try {
      env.sendEvent(tool, new ColabEvent(name, h, envGetUserLogin(env)));
    } catch (Exception ex) {
      System.err.println("JuEnv.sendEvent " + name + " exception: " + ex);
    }
  }

  public static void envStatusReady(Environment env, ColabTool tool) {
    try {
      env.statusReady(tool);
    } catch (Exception ex) {
      System.err.println("JuEnv.envStatusReady exception: " + ex);
    }
  }

  public static void envAddToolListenerEvents(Environment env, ColabTool tool) {
    // No catch: a failure reaches the calling tool.
    env.addToolListenerEvents(tool);
  }

  public static void envAddListenerPhEvents(Environment env, ColabTool tool, long phId) {
    env.addListenerPhEvents(tool, phId);
  }

  // 0 (no phenomenon) when the named phenomenon is not configured
  public static long envGetPhenomenonId(Environment env, String phName) {
    // A missing name gives null and so 0; a value that is not a Long throws ClassCastException.
    Long id = (Long) env.getPhenomenaShortDetails().get(phName);
    if (id == null) return 0;
    return id.longValue();
  }

  public static void envPerformAction(Environment env, String action, long phId) {
    try {
      env.performAction(action, phId);
    } catch (Exception ex) {
      System.err.println("JuEnv.envPerformAction " + action + " exception: " + ex);
    }
  }

  public static void envPerformAction(Environment env, String action, Hashtable params, long phId) {
    try {
      env.performAction(action, params, phId);
    } catch (Exception ex) {
      System.err.println("JuEnv.envPerformAction " + action + " exception: " + ex);
    }
  }

  public static void envSetValue(Environment env, String name, String value, long phId) {
    // Only name and value are set.
    Variable v = new Variable();
    v.name = name;
    v.value = value;
    try {
      env.setValue(v, phId);
    } catch (Exception ex) {
      System.err.println("JuEnv.envSetValue " + name + " exception: " + ex);
    }
  }

  public static Hashtable envGetPhenomenaShortDetails(Environment env) {
    return env.getPhenomenaShortDetails();
  }

  // runs a sub-tool (note editor, editor) in the environment
  public static void envAddColabTool(Environment env, ColabTool tool, boolean b) {
    try {
      // Only ColabToolException is caught; other exceptions reach the caller.
      env.addColabTool(tool, tool.getColabToolName(), b);
    } catch (ColabToolException ex) { // from getColabToolName
      System.err.println("JuEnv.envAddColabTool exception: " + ex);
    }
  }
}
