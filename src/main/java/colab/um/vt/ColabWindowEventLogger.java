/*
 * Turns the internal-frame and component events of one collaborative window into "windowEvent" log
 * entries sent through the environment. The constructor caches the user login and tool name and
 * then registers this object as a listener on the window; destroy removes both listeners. Each
 * logged event passes through logWindowEvent, which builds the fixed attributes for an action
 * once, caches them, adds the current bounds to a copy and hands it to logEvent.
 */
package colab.um.vt;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabToolException;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;

import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class ColabWindowEventLogger implements InternalFrameListener,
					       ComponentListener {

  /**
   * Used only for local warnings; the event log itself goes through the environment.
   */
  private static Logger logger =
    Logger.getLogger("colab.um.vt.ColabWindowEventLogger");

  /**
   * Name of every event sent; the constants after it are keys in that event's value table.
   */
  public static final String eventName = "windowEvent";
  public static final String actionName = "action";
  public static final String windowTitle = "windowTitle";
  public static final String windowX = "windowX";
  public static final String windowY = "windowY";
  public static final String windowWidth = "windowWidth";
  public static final String windowHeight = "windowHeight";

  /**
   * Values stored under the actionName key, one per kind of window change.
   */
  public static final String openColabWindow = "open";
  public static final String closeColabWindow = "close";

  public static final String activateColabWindow = "activate";
  public static final String deactivateColabWindow = "deactivate";
  public static final String iconifiedColabWindow = "iconified";
  public static final String deiconifiedColabWindow = "deiconified";

  public static final String hideColabWindow = "hide";
  public static final String moveColabWindow = "move";
  public static final String resizeColabWindow = "resize";
  public static final String showColabWindow = "show";

  /**
   * As a constant false, componentMoved and componentResized never log anything.
   */
  private static final boolean logMoveAndResize = false;

  private JColabWindow colabWindow = null;
  private Environment environment = null;
  /**
   * Maps an action name to its cached attribute table, so the title and extra attributes are those
   * read at the first event of that action.
   */
  private Hashtable eventValues = null;

  private String userLogin = null;
  private String toolName = null;

  /**
   * The environment is dereferenced here and must be non-null; listeners are added last, so no
   * event can arrive before login and tool name are set.
   */
  public ColabWindowEventLogger(JColabWindow colabWindow,
                                Environment environment)
    throws ColabToolException, ControlException {

    this.colabWindow = colabWindow;
    this.environment = environment;
    eventValues = new Hashtable();

    userLogin = environment.getUserLogin();
    toolName = colabWindow.getColabToolName();

    colabWindow.addInternalFrameListener(this);
    colabWindow.addComponentListener(this);
  }

  public void destroy() {
    colabWindow.removeInternalFrameListener(this);
    colabWindow.removeComponentListener(this);
  }

  public void internalFrameActivated(InternalFrameEvent e) {
    logWindowEvent(activateColabWindow);
  }

  public void internalFrameClosed(InternalFrameEvent e) {
    logWindowEvent(closeColabWindow);
  }

  /**
   * Closing is not logged, only the later closed event.
   */
  public void internalFrameClosing(InternalFrameEvent e) {
  }

  public void internalFrameDeactivated(InternalFrameEvent e) {
    logWindowEvent(deactivateColabWindow);
  }

  public void internalFrameDeiconified(InternalFrameEvent e) {
    logWindowEvent(deiconifiedColabWindow);
  }

  public void internalFrameIconified(InternalFrameEvent e) {
    logWindowEvent(iconifiedColabWindow);
  }

  public void internalFrameOpened(InternalFrameEvent e) {
    logWindowEvent(openColabWindow);
  }

  public void componentHidden(ComponentEvent e) {
    logWindowEvent(hideColabWindow);
  }

  public void componentMoved(ComponentEvent e) {
    if (logMoveAndResize) {
      logWindowEvent(moveColabWindow);
    }
  }

  public void componentResized(ComponentEvent e) {
    if (logMoveAndResize) {
      logWindowEvent(resizeColabWindow);
    }
  }

  public void componentShown(ComponentEvent e) {
    logWindowEvent(showColabWindow);
  }

  /**
   * Example: a first "activate" on a window titled T at (10,20), 300x200, caches {action=activate,
   * windowTitle=T, plus any added attributes}, then sends a copy with windowX="10", windowY="20",
   * windowWidth="300", windowHeight="200".
   */
  public void logWindowEvent(String windowEvent) {
    if (environment != null) {
      Hashtable values = (Hashtable) eventValues.get(windowEvent);
      if (values == null) {
        values = new Hashtable();
        values.put(actionName, windowEvent);
        values.put(windowTitle, colabWindow.getTitle());
        colabWindow.addWindowEventLoggingAttributes(values);
        eventValues.put(windowEvent, values);
      }
      // The copy keeps per-event bounds out of the cached table, which is reused for later events.
      Hashtable sendValues = (Hashtable) values.clone();
      Rectangle windowRect = colabWindow.getBounds();
      sendValues.put(windowX, windowRect.x + "");
      sendValues.put(windowY, windowRect.y + "");
      sendValues.put(windowWidth, windowRect.width + "");
      sendValues.put(windowHeight, windowRect.height + "");
      logEvent(eventName, sendValues);
    } else {
      // Nothing is sent in this case, only a local warning.
      logger.warning("Trying to log window event '" + windowEvent +
                     "' for colab tool '" + toolName +
                     "', while there is no environment");
    }
  }

  /**
   * A CommException is logged and swallowed, so a failed send does not escape the listener
   * callback.
   */
  private void logEvent(String name, Hashtable values) {
    ColabEvent colabEvent = new ColabEvent(name, values, userLogin);
    try {
      environment.sendEventLog(colabWindow, colabEvent);
    } catch (CommException ce) {
      logger.log(Level.WARNING,
                 "Some thing went wrong during environment.sendEventLog", ce);
    }
  }
}
