/*
 * Shares the state of an internal desktop window among collaborating users through an Environment.
 * The leader's frame and component events are forwarded by JuEnv, and non-leaders apply them in
 * updateEvent by showing, hiding, iconifying, moving or resizing their own copy. run must be
 * called first: it stores the environment, records the window's own resize, close, maximize and
 * iconify settings, and then calls vtwLock. vtwLock uses those recorded settings, a blue border
 * and a glass pane to lock or unlock the frame. Sub-windows are tracked in two ways: hide and
 * close use the subWindows vector, while lock, strong control and destroy recurse through
 * getSubwindows.
 */
package colab.um.vt;

import colab.solo.JGlassPane;
import colab.um.JColab;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import nanoxml.XMLElement;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.border.Border;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * JColabWindow is a JInternalFrame that implements ColabTool so it can
 * interact with other ColabTools.
 * Handles locking of the window for non-leaders, its sub-windows and
 * sharing of window events through the environment.
 */
public class JColabWindow extends JInternalFrame
    implements ColabTool, InternalFrameListener, ComponentListener {
    /**
     * Sub-windows registered by vtwAddSubWindow; only vtwHideWindow and vtwCloseWindow iterate
     * over it.
     */
    private Vector subWindows = new Vector();
    private Environment wEnv = null;
    /**
     * When true, every event handler forwards its event, and a receiver copies full bounds instead
     * of only location or size.
     */
    public boolean bStrongControl = false;
    /**
     * Starts true, so a non-leader is locked on the first vtwLock call from run unless
     * vtwSetLocked(false) came earlier.
     */
    private boolean bLocked = true;
    private JGlassPane glassPane = null;
    /**
     * Border saved before the blue lock border replaces it; captured only once, so repeated
     * locking never saves the blue border.
     */
    private Border wBorder = null;
    /**
     * Control flags recorded in run from the frame's own settings; vtwLock restores them when
     * unlocking.
     */
    private boolean wResizable = false;
    private boolean wClosable = false;
    private boolean wMaximizable = false;
    private boolean wIconifiable = false;
    private boolean wSelected = false;
    /**
     * Layer and position read by vtwSetStatus; they stay -1 until a status with those tags has
     * been applied.
     */
    private int wLayer = -1;
    private int wPosition = -1;
    /**
     * Shared by all instances; each construction takes its current value as wid and then
     * increments it, so the first window gets 0 and the next 1.
     */
    public static long wid_counter = 0;
    public long wid = 0;
    public String wName = "ColabWindow";
    private ColabWindowEventLogger colabWindowEventLogger;
    private Environment environment;
    /**
     * The room defaults to 1, and setRoom keeps roomString equal to its decimal text.
     */
    private int room=1;
    private String roomString=""+room;

    /**
     * Default constructor.
     */
    public JColabWindow() {
        // The delegated constructor stores an empty name, which is then replaced by the runtime
        // class name, for example the subclass name when a subclass is constructed.
        this("");
        wName = getClass().getName();
    }

    /**
     * Constructor with a name for the window.
     */
    private JColabWindow(String windowName) {
        // The JInternalFrame arguments are title, resizable, closable, maximizable and
        // iconifiable, so a new window is resizable, closable and maximizable but not iconifiable.
        super("", true, true, true, false);
        wName = windowName;
        // The window listens to its own frame and component events so it can forward them to the
        // environment.
        addInternalFrameListener(this);
        addComponentListener(this);
        wid = wid_counter++;
    }

    /**
     * The close button hides this window and its sub-windows instead of closing or disposing it,
     * so it can be shown again later.
     */
    public void doDefaultCloseAction() {
        vtwHideWindow();
        if (colabWindowEventLogger != null) {
        }
    }

    public void show() {
        // The superclass show is called only when the window is hidden, so calling show on an
        // already visible window has no effect.
        if (!isVisible()) {
            if (colabWindowEventLogger != null) {
            }
            super.show();
        }
    }

    public void sendLogEvent(String name, Hashtable h) {
      // Log events are sent only after run has set the environment, only by the leader, and only
      // when JColab.bStoreLogs is on.
      if (wEnv != null && isLeader() && JColab.bStoreLogs) {
        JuEnv.sendLogEvent(wEnv, this, name, h);
      }
    }

    public boolean vtwIsLocked() {
        return bLocked;
    }

    public boolean vtwIsSelected() {
        return wSelected;
    }

    public int vtwGetLayer() {
        return wLayer;
    }

    public int vtwGetPosition() {
        return wPosition;
    }

    /**
     * Stores the flag and passes it to every window returned by getSubwindows; in this class that
     * returns null, so the loop is skipped. The new value takes effect on the frame only at the
     * next vtwLock.
     */
    public void vtwSetLocked(boolean b) {
        bLocked = b;
        Vector v = null;

        try {
            v = getSubwindows();
        }

        catch (Exception ex) {
            System.err.println("vtwSetLocked getSubwindows() exception: " + ex.toString());
        }

        if (v != null) {
            Enumeration e = v.elements();

            while (e.hasMoreElements()) {
                JColabWindow cw = (JColabWindow) e.nextElement();
                cw.vtwSetLocked(b);
            }
        }
    }

    /**
     * Propagates strong control the same way as vtwSetLocked, and is picked up by the event
     * handlers on their next call.
     */
    public void vtwSetStrongControl(boolean b) {
        bStrongControl = b;
        Vector v = null;

        try {
            v = getSubwindows();
        }

        catch (Exception ex) {
            System.err.println("vtwSetStrongControl getSubwindows() exception: " + ex.toString());
        }

        if (v != null) {
            Enumeration e = v.elements();

            while (e.hasMoreElements()) {
                JColabWindow cw = (JColabWindow) e.nextElement();
                cw.vtwSetStrongControl(b);
            }
        }
    }

    /**
     * Locks sub-windows first, then this frame. The frame is locked only when bLocked is set and
     * the local user is not the leader; otherwise the recorded settings and the saved border are
     * restored and the glass pane is hidden.
     */
    public void vtwLock(boolean cwIsLeader) {
        Vector v = null;

        try {
            v = getSubwindows();
        }

        catch (Exception ex) {
            System.err.println("JColabWindow vtwLock getSubwindows() exception: " +
                ex.toString());
        }

        if (v != null) {
            Enumeration e = v.elements();

            while (e.hasMoreElements()) {
                JColabWindow cw = (JColabWindow) e.nextElement();
                cw.vtwLock(cwIsLeader);
            }
        }

        // The glass pane goes on the drag layer, above the frame's content; it is created here as
        // well as in run because run skips it under strong control.
        if (glassPane == null) {
            glassPane = new JGlassPane(wid);
            getLayeredPane().add(glassPane, JLayeredPane.DRAG_LAYER);
        }

        try {
            // Example: with bLocked true and cwIsLeader false the frame gets a blue border and
            // loses its four controls; with cwIsLeader true the same call unlocks it.
            if (bLocked && !cwIsLeader) {
                if (wBorder == null) {
                    wBorder = getBorder();
                }

                setBorder(BorderFactory.createLineBorder(Color.blue));

                setResizable(false);
                setClosable(false);
                setMaximizable(false);
                setIconifiable(false);

                glassPane.setVisible(true);
            } else {
                // No border is restored if it was never saved, which happens when the window was
                // never locked and run ran under strong control.
                if (wBorder != null) {
                    setBorder(wBorder);
                }

                setResizable(wResizable);
                setClosable(wClosable);
                setMaximizable(wMaximizable);
                setIconifiable(wIconifiable);

                glassPane.setVisible(false);
                glassPane.removeKeyListener();
            }
        }

        catch (Exception ex) {
            System.err.println("JColabWindow vtwLock exception in bLocked=" +
                bLocked + " and cwIsLeader= " + cwIsLeader);
            System.err.println("JColabWindow vtwLock exception: " + ex);
        }
    }

    public boolean isLeader() {
        // Without an environment, before run, the window never counts as leader, so it sends
        // nothing and applies nothing from updateEvent.
        if (wEnv == null) {
            return false;
        }

        return JuEnv.envIsLeader(wEnv, this);
    }

    /**
     * The window is made visible before it is iconified, so an iconify request for a hidden window
     * leaves it as a visible icon.
     */
    public void vtwIconizeWindow() {
        try {
            if (!isVisible()) {
                setVisible(true);
            }

            if (!isIcon()) {
                setIcon(true);
            }
        } catch (PropertyVetoException e) {
            System.err.println("JColabWindow.vtwIconizeWindow PropertyVetoException: " +
                e.toString());
        }
    }

    /**
     * Whatever the starting state, the window ends visible and selected: an icon is restored
     * first, and a hidden window is shown.
     */
    public void vtwToggleWindow() {
        try {
            if (isIcon()) {
                setIcon(false);
                setVisible(true);
                setSelected(true);
            } else {
                if (isVisible()) {
                    setSelected(true);
                } else {
                    setVisible(true);
                    setSelected(true);
                }
            }
        } catch (PropertyVetoException e) {
            System.err.println("JColabWindow.vtwToggleWindow PropertyVetoException: " +
                e.toString());
        }
    }

    /**
     * Select is always requested last, after showing and de-iconifying; a veto at any step is
     * logged and skips the remaining steps.
     */
    public void vtwShowWindow() {
        try {
            if (!isVisible()) {
                setVisible(true);
            }

            if (isIcon()) {
                setIcon(false);
            }

            setSelected(true);
        } catch (PropertyVetoException e) {
            System.err.println("JColabWindow.vtwShowWindow PropertyVetoException: " +
                e.toString());
        }
    }

    public void vtwHideWindow() {
        try {
            // The window is hidden first and then de-iconified, so it is not left iconified while
            // hidden.
            setVisible(false);
            setIcon(false);

            Enumeration e = subWindows.elements();

            while (e.hasMoreElements()) {
                vtwHideSubWindow((JColabWindow) e.nextElement());
            }
        } catch (PropertyVetoException e) {
            System.err.println("JColabWindow.vtwHideWindow PropertyVetoException: " +
                e.toString());
        }
    }

    public void vtwCloseWindow() {
        try {
            // Sub-windows are closed through the desktop manager before this frame is set closed.
            Enumeration e = subWindows.elements();

            while (e.hasMoreElements()) {
                vtwCloseSubWindow((JColabWindow) e.nextElement());
            }

            setClosed(true);
        } catch (PropertyVetoException e) {
            System.err.println("JColabWindow.vtwCloseWindow PropertyVetoException: " +
                e.toString());
        }
    }

    /**
     * Tears down recursively: sub-windows from getSubwindows, then the glass pane, the event
     * logger, and finally this frame through vtwRemoveWindow. Any exception is logged and stops
     * the remaining steps.
     */
    public void vtwDestroyWindow() {
        try {
            Vector v = null;
            try {
                v = getSubwindows();
            } catch (Exception ex) {
                System.err.println("JColabWindow vtwDestroyWindow getSubwindows() exception: " +
                        ex.toString());
            }
            if (v != null) {
                Enumeration e = v.elements();

                while (e.hasMoreElements()) {
                    JColabWindow cw = (JColabWindow) e.nextElement();
                    cw.vtwDestroyWindow();
                }
            }

            if (glassPane != null) {
                glassPane.destroyGlassPane();
                getLayeredPane().remove(glassPane);
            }
            if (colabWindowEventLogger != null) {
                colabWindowEventLogger.destroy();
            }
            vtwRemoveWindow(this);
        } catch (Exception ex) {
            System.err.println("JColabWindow.vtwDestroyWindow Exception: " + ex);
        }
    }

    /**
     * When the sub-window has no desktop, it is added to this window's desktop at the default
     * layer, so this window must already be on a desktop.
     */
    public void vtwOpenSubWindow(JColabWindow aFrame) {
        JDesktopPane desktopB = aFrame.getDesktopPane();
        if (desktopB == null) {
          JDesktopPane desktopA = getDesktopPane();
          desktopA.add(aFrame);
        }
        aFrame.vtwShowWindow();
    }

    public void vtwCloseSubWindow(JColabWindow aFrame) {
        // Requires this window to be on a desktop, because the desktop manager is reached through
        // it.
        getDesktopPane().getDesktopManager().closeFrame(aFrame);
    }


    /**
     * Closes the frame, removes its mouse, internal frame and component
     * listeners and disposes it.
     *
     * @param aFrame
     */
    public void vtwRemoveWindow(JColabWindow aFrame) {
    
      // Removal also strips the listeners this window registered on itself in its constructor, so
      // once removed it no longer forwards events. Each removal failure is ignored so the rest
      // still run.
      getDesktopPane().getDesktopManager().closeFrame(aFrame);
      JInternalFrame f = aFrame;
      MouseMotionListener[] mmls = f.getListeners(MouseMotionListener.class);
      for (int i=0; i<mmls.length; i++) {
        try { f.removeMouseMotionListener(mmls[i]); }
        catch (Exception ex) { };
      }
      MouseListener[] mls = f.getListeners(MouseListener.class);
      for (int i=0; i<mls.length; i++) {
        try { f.removeMouseListener(mls[i]); }
        catch (Exception ex) { };
      }
      InternalFrameListener[] ifl = f.getListeners(InternalFrameListener.class);
      for (int i=0; i<ifl.length; i++) {
        try { f.removeInternalFrameListener(ifl[i]); }
        catch (Exception ex) { };
      }
      ComponentListener[] cl = f.getListeners(ComponentListener.class);
      for (int i=0; i<cl.length; i++) {
        try { f.removeComponentListener(cl[i]); }
        catch (Exception ex) { };
      }

      aFrame.dispose();
      System.gc();
    }
    
    /**
     * Any exception from hiding or de-iconifying the sub-window is ignored, so one failing
     * sub-window does not stop vtwHideWindow's loop.
     */
    public void vtwHideSubWindow(JColabWindow aFrame) {
        try {
            aFrame.setVisible(false);
            aFrame.setIcon(false);
        }

        catch (Exception e) {
        }
    }

    /**
     * The sub-window is always recorded, but it is put on the palette layer only when it has no
     * desktop and this window has one.
     */
    public void vtwAddSubWindow(JColabWindow aFrame) {
        subWindows.add(aFrame);
        JDesktopPane desktopB = aFrame.getDesktopPane();
        if (desktopB == null) {
          JDesktopPane desktopA = getDesktopPane();
          if (desktopA != null)
              desktopA.add(aFrame, JLayeredPane.PALETTE_LAYER);
        }
    }

    /**
     * Builds one XML element per line, each prefixed by st. Example: st of two spaces gives "
     * <visible>true</visible>" and ends with a bounds element such as x="10" y="20" width="300"
     * height="200". It requires a desktop for the position.
     */
    public String vtwGetStatus(String st) {
        String s = "";

        Rectangle r = getBounds();

        s = s + st + "<visible>" + isVisible() + "</visible>\n";
        s = s + st + "<maximized>" + isMaximum() + "</maximized>\n";
        s = s + st + "<minimized>" + isIcon() + "</minimized>\n";
        s = s + st + "<selected>" + isSelected() + "</selected>\n";
        s = s + st + "<layer>" + getLayer() + "</layer>\n";
        s = s + st + "<position>" + getDesktopPane().getPosition(this) + "</position>\n";
        s = s + st + "<bounds x=\"" + r.x + "\" y=\"" + r.y + "\" width=\"" +
            r.width + "\" height=\"" + r.height + "\"/>\n";

        return s;
    }

    public void vtwSetStatus(XMLElement xml) {
        Rectangle r = new Rectangle();
        boolean bVisible = false;
        boolean bMaximized = false;
        boolean bMinimized = false;
        boolean bSelected = false;

        // Reads the elements written by vtwGetStatus; an unknown tag is reported and skipped.
        Enumeration e = xml.getChildren().elements();

        while (e.hasMoreElements()) { //reading tags
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();

            if (tag.equals("visible")) {
                // Only the exact text "true" counts as true; any other content, such as "TRUE",
                // gives false.
                bVisible = c.getContent().equals("true");
            } else if (tag.equals("maximized")) {
                bMaximized = c.getContent().equals("true");
            } else if (tag.equals("minimized")) {
                bMinimized = c.getContent().equals("true");
            } else if (tag.equals("selected")) {
                bSelected = c.getContent().equals("true");
            } else if (tag.equals("layer")) {
                // Layer and position are only stored in wLayer and wPosition, not applied to the
                // frame here.
                wLayer = JTools.StrToInt(c.getContent(), "Error in 'layer'");
            } else if (tag.equals("position")) {
                wPosition = JTools.StrToInt(c.getContent(), "Error in 'position'");
            } else if (tag.equals("bounds")) {
                r.x = c.getIntAttribute("x");
                r.y = c.getIntAttribute("y");
                r.width = c.getIntAttribute("width");
                r.height = c.getIntAttribute("height");
            } else {
                System.err.println("Warning: status tag. Can not process. Ignoring!!");
            }
        }

        // Applied in the order visibility, maximize, iconify, bounds. A veto stops the rest, and
        // without a bounds tag the frame gets 0, 0, 0, 0 bounds.
        try {
            setVisible(bVisible);
            setMaximum(bMaximized);
            setIcon(bMinimized);
            setBounds(r);
        }

        catch (PropertyVetoException ex) {
            System.err.println("JColabWindow.vtwSetStatus PropertyVetoException: " +
                ex.toString());
        }

        // Selection is only recorded, and only as true when the window is also visible.
        wSelected = bSelected && bVisible;
    }

    private void sendInternalFrameEvent(InternalFrameEvent e) {
        // Only the leader sends; the current bounds travel with the event so receivers can apply
        // them.
        if (isLeader()) {
            JuEnv.sendColabWindowEvent(wEnv, this, "InternalFrameEvent", e, getBounds());
        }
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        // Because sendInternalFrameEvent also requires leadership, a leader always sends
        // activation. Iconify and close are sent only when the leader's window is also locked or
        // strongly controlled.
        if (bStrongControl || bLocked || isLeader()) {
            sendInternalFrameEvent(e);
        }
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
        if (bStrongControl || bLocked || isLeader()) {
            sendInternalFrameEvent(e);
        }
    }

    public void internalFrameIconified(InternalFrameEvent e) {
        if (bStrongControl || bLocked) {
            sendInternalFrameEvent(e);
        }
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        if (bStrongControl || bLocked) {
            sendInternalFrameEvent(e);
        }
    }

    /**
     * Closing and deactivation are never forwarded, and updateEvent ignores them as well.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
    }

    public void internalFrameOpened(InternalFrameEvent e) {
        if (bStrongControl || bLocked || isLeader()) {
            sendInternalFrameEvent(e);
        }
    }

    private void sendComponentEvent(ComponentEvent e) {
        if (isLeader()) {
            JuEnv.sendColabWindowEvent(wEnv, this, "ComponentEvent", e, getBounds());
        }
    }

    public void componentHidden(ComponentEvent e) {
        if (bStrongControl || bLocked) {
            sendComponentEvent(e);
        }
    }

    public void componentMoved(ComponentEvent e) {
        // A move is forwarded only under strong control, and then only by the leader.
        if (bStrongControl) {
            sendComponentEvent(e);
        }
    }

    public void componentResized(ComponentEvent e) {
        if (bStrongControl || bLocked) {
            sendComponentEvent(e);
        }
    }

    public void componentShown(ComponentEvent e) {
        if (bStrongControl || bLocked || isLeader()) {
            sendComponentEvent(e);
        }
    }

    /**
     * The control settings are recorded before vtwLock, so unlocking restores the frame's own
     * settings instead of the false defaults. With strong control already set, locking setup is
     * skipped entirely, but logging is still set up.
     */
    public void run(Environment e, String config) throws ColabToolException {
        wEnv = e;
        environment = e;
        if (!bStrongControl) {
            if (wBorder == null) {
                wBorder = getBorder();
            }

            wResizable = isResizable();
            wClosable = isClosable();
            wMaximizable = isMaximizable();
            wIconifiable = isIconifiable();

            if (glassPane == null) {
                glassPane = new JGlassPane(wid);
                getLayeredPane().add(glassPane, JLayeredPane.DRAG_LAYER);
            }

            vtwLock(isLeader());
        }
        setupWindowEventLogging();
    }

    public void setupWindowEventLogging() {
        // The logger is created only once; a failure is printed and leaves it null, so later calls
        // retry.
        if (colabWindowEventLogger == null) {
            try {
                colabWindowEventLogger = new ColabWindowEventLogger(this, wEnv);
            }
            catch (Exception ex) {
                System.err.println(
                    "Exception during creating colabWindowEventLogger, "
                    + ex);
                ex.printStackTrace();
            }
        }
    }

    public void addWindowEventLoggingAttributes(Hashtable eventInfo) {
    }

    public void updateValue(long phenomenonId, Variable var) {
    }

    public void updateEvent(ColabEvent e) {
        // Only non-leaders apply shared window events. The entry "typeVT" selects the event
        // family, "event" holds the original event and "data" holds the sender's bounds.
        if (e.name.equals("ColabWindowEvent") && !isLeader()) {
            String type = (String) e.values.get("typeVT");
            Object event = e.values.get("event");
            Object data = e.values.get("data");

            if (type.equals("InternalFrameEvent")) {
                // Activation, de-iconification and opening all show and select the window; a close
                // hides it instead of closing it.
                switch (((InternalFrameEvent) event).getID()) {
                case InternalFrameEvent.INTERNAL_FRAME_ACTIVATED:
                case InternalFrameEvent.INTERNAL_FRAME_DEICONIFIED:
                    vtwShowWindow();
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_CLOSED:
                    vtwHideWindow();
                    break;

                case InternalFrameEvent.INTERNAL_FRAME_ICONIFIED:
                    vtwIconizeWindow();
                    break;
                case InternalFrameEvent.INTERNAL_FRAME_OPENED:
                    vtwShowWindow();
                    break;

                case InternalFrameEvent.INTERNAL_FRAME_CLOSING:
                case InternalFrameEvent.INTERNAL_FRAME_DEACTIVATED:

                default:
                    break;
                }
            } else if (type.equals("ComponentEvent")) {
                switch (((ComponentEvent) event).getID()) {
                case ComponentEvent.COMPONENT_HIDDEN:
                    vtwHideWindow();
                    break;

                case ComponentEvent.COMPONENT_MOVED:

                    // Under strong control the full sender bounds are copied; otherwise only the
                    // location, for example x 40 and y 60, is taken and the local size is kept.
                    Rectangle r1 = (Rectangle) data;

                    if (bStrongControl) {
                        setBounds(r1);
                    } else {
                        setLocation(r1.x, r1.y);
                    }
                    break;

                case ComponentEvent.COMPONENT_RESIZED:

                    // Under strong control the full bounds are copied; otherwise only the width
                    // and height are taken and the local position is kept.
                    Rectangle r2 = (Rectangle) data;

                    if (bStrongControl) {
                        setBounds(r2);
                    } else {
                        setSize(r2.width, r2.height);
                    }
                    break;

                case ComponentEvent.COMPONENT_SHOWN:
                    vtwShowWindow();
                    break;

                default:
                    break;
                }
            }
        }
    }

    public String getColabToolName() {
        return null;
    }

    public void updateVector(long phenomenonId, Hashtable values) {
    }

    public String getStatus() {
        return null;
    }

    /**
     * Returns null here, so the recursive loops in vtwSetLocked, vtwSetStrongControl, vtwLock and
     * vtwDestroyWindow are skipped unless this method is overridden.
     */
    public Vector getSubwindows() {
        return null;
    }

    /**
     * Set by run at the same time as wEnv, so this is null before run.
     */
    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Sets the room number.
     * @param room
     */
    public void setRoom(int room) {
        // The room string is recomputed at the same time as the room, so the two stay in step.
        this.room = room;
        roomString = ""+room;
    }

    public int getRoom() {
        return room;
    }

    public String XXgetRoomString() {
        return roomString;
    }

}
