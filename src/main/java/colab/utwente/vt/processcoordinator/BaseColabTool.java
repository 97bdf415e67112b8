/*
 * Abstract base window that records the logged-in user's login when run starts. It sends
 * visual-tool and log events to the environment through JuEnv, with itself as the source.
 */
package colab.utwente.vt.processcoordinator;

import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;
import java.util.logging.Logger;

public abstract class BaseColabTool extends JColabWindow {

  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.BaseColabTool");

  private String user;

  public String getUser() {
    return user;
  }

  /**
   * The lookup key is part and name joined, so "pc." and "title" give "pc.title". A missing entry
   * is logged and replaced by the text "cannot find title", so callers never get null.
   */
  public static String getCheckedResourceString(String part, String name) {
    String string = JTools.getAppResourceString(part+name);
    if(string == null) {
      logger.warning("Cannot find resource '"+name+"' of part '"+part+"'");
      return "cannot find " + name;
    }
    return string;
  }

  /**
   * getUser returns null until this has run, because the login is read only after the parent run
   * succeeds.
   */
  public void run(Environment environment, String arguments) throws ColabToolException {
      super.run(environment, arguments);

      user = JuEnv.envGetUserLogin(environment);
  }

  public void sendVisualToolEvent(String type, Object source, Object data) {
      JuEnv.sendVisualToolEvent(getEnvironment(), this, type, source, data);
  }

  public void sendLogEvent(String name, Hashtable values) {
    JuEnv.sendLogEvent(getEnvironment(), this, name, values);
  }
}
