/*
 * Abstract internal frame that acts as a room on its own desktop. It holds the environment, a
 * name-keyed table of tool windows and the strong-control and stand-alone flags. Subclasses supply
 * the current room number, the leader control tool and tool creation, and call finishSetup to
 * apply the title, size, icon and frame style. Leadership changes either show or hide a glass pane
 * that mirrors the leader's mouse (strong control) or lock and unlock each tool window. It also
 * maps tool names to short command names in both directions, and logs room entry and exit once
 * colabIsStarted has been called.
 */
package colab.um;

import colab.solo.JGlassPane;
import colab.solo.MDIDesktopPane;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;

import java.awt.Dimension;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public abstract class BaseColabLocation extends JInternalFrame {
	
	private static Logger logger = Logger.getLogger("colab.um.BaseColabLocation");

	private Hashtable<String, JColabWindow> visualTools;
	private Environment environment;
	private boolean strongControl;
	private boolean standAlone;
	private JGlassPane glassPane = null;
	/**
	 * Static and shared by all rooms; each glass pane created in finishSetup takes the next
	 * number.
	 */
	public static long rid_counter = 0;
	private JDesktopPane colabDesktop;
	private JColab colabApplet;
	/**
	 * Room entry and exit are logged only after colabIsStarted sets this.
	 */
	private boolean colabStarted = false;
	
	public BaseColabLocation(Environment environment, boolean strongControl, boolean standAlone) {
		// Resizable, not closable, maximizable and iconifiable; stand-alone rooms switch the last
		// two off in finishSetup.
		super("", true, false, true, true);
		colabDesktop = new MDIDesktopPane();
		visualTools = new Hashtable<String, JColabWindow>();
		this.environment = environment;
		this.strongControl = strongControl;
		this.standAlone = standAlone;
	}

	/**
	 * The title uses getUserLogin, which yields null on a ControlException, so the title then ends
	 * in "null". Stand-alone rooms lose their title bar: the north pane is shrunk and removed, and
	 * the frame is marked as a palette.
	 */
	protected void finishSetup() {
		setTitle(JTools.getAppResourceString("ColabRoomTitle") + " - " + getUserLogin());
		setSize(JTools.getSysResourceSize("ColabRoom"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("ColabRoom")));
		logger.info("standAlone=" + standAlone + ", strongControl=" + strongControl);
		if (standAlone) {
			setMaximizable(false);
			setIconifiable(false);
			setBorder(null);
			BasicInternalFrameUI basicInternalFrameUI = (BasicInternalFrameUI) getUI();
			JComponent northPane = basicInternalFrameUI.getNorthPane();
			northPane.setPreferredSize(new Dimension(0, 0));
			basicInternalFrameUI.setNorthPane(null);							
			putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		}
		
		// The glass pane exists only with strong control in a room that is not stand-alone;
		// otherwise glassPane stays null, which setLeader checks for.
		if (strongControl && !standAlone) {
			glassPane = new JGlassPane(rid_counter++);			
			colabDesktop.add(glassPane, JLayeredPane.DRAG_LAYER);			
			colabDesktop.moveToFront(glassPane);
			// Only non-leaders see the pane, which covers the tools and shows the leader's
			// pointer.
			glassPane.setVisible(!isLeader());
			glassPane.showLeaderMouse(!isLeader());
		}
	}

	/**
	 * Returns null for any name not listed, for example "JvtRCLab2" gives "rcLab2". This must stay
	 * the exact inverse of cmdToTool when a tool is added.
	 */
	public String toolToCmd(String toolName) {
		if (toolName == null) {
			return null;
		}
		String s = null;
		if (toolName.equals("JvtEditor")) {
			s = "editor";
		} 
		else if (toolName.equals("JvtTable")) {
			s = "table";
		} 
		else if (toolName.equals("JvtGraph")) {
			s = "graph";
		} 
		else if (toolName.equals("JvtCircuitLab")) {
			s = "circuitLab";
		}
		else if (toolName.equals("JvtMeteoDb")) {
			s = "meteoDb";
		}
		else if (toolName.equals("JvtRCLab")) {
			s = "rcLab";
		}
		else if (toolName.equals("JvtRCLab2")) {
			s = "rcLab2";
		}
		else if (toolName.equals("JvtTankLab")) {
			s = "tankLab";
		} 
		else if (toolName.equals("JvtPocketMoneyLab")) {
			s = "pocketMoneyLab";
		}
		else if (toolName.equals("JvtHelp")) {
			s = "help";
		} 
		else if (toolName.equals("JvtWhiteboard")) {
			s = "whiteboard";
		} 
		else if (toolName.equals("JvtReportEditor")) {
			s = "reportEditor";
		}
		else if (toolName.equals("vtProcessCoordinator")) {
			s = "processCoordinator";
		}
		else if (toolName.equals("vtProcessCoordinatorMinus")) {
			s = "processCoordinatorMinus";
		}
		return s;
	}
	
	/**
	 * Reverse of toolToCmd; unknown commands give null.
	 */
	public String cmdToTool(String aCmd) {
		if ( aCmd == null ) {
			return null;
		}
		String s = null;
		if (aCmd.equals("editor")) {
			s = "JvtEditor";
		}
		else if (aCmd.equals("table")) {
			s = "JvtTable";
		}
		else if (aCmd.equals("graph")) {
			s = "JvtGraph";
		}
		else if (aCmd.equals("circuitLab")) {
			s = "JvtCircuitLab";
		}
		else if (aCmd.equals("meteoDb")) {
			s = "JvtMeteoDb";
		}
		else if (aCmd.equals("rcLab")) { 
			s = "JvtRCLab";
		}
		else if (aCmd.equals("rcLab2")) { 
			s = "JvtRCLab2";
		}
		else if (aCmd.equals("tankLab")) { 
			s = "JvtTankLab";
		}
		else if (aCmd.equals("pocketMoneyLab")) { 
			s = "JvtPocketMoneyLab";
		}
		else if (aCmd.equals("help")) {
			s = "JvtHelp";
		}
		else if (aCmd.equals("whiteboard")) {
			s = "JvtWhiteboard";
		}
		else if (aCmd.equals("reportEditor")) {
			s = "JvtReportEditor";
		}
		else if (aCmd.equals("processCoordinator")) {
			s = "vtProcessCoordinator";
		}
		else if (aCmd.equals("processCoordinatorMinus")) {
			s = "vtProcessCoordinatorMinus";
		}
		return s;
	}
	
	public void logEnterRoom() {
		logRoomChange("enterRoom");
	}
	
	public void logLeaveRoom() {
		logRoomChange("leaveRoom");
	}
	
	/**
	 * The event carries the current room number as the string value of "rID" and is sent through
	 * the leader control tool.
	 */
	private void logRoomChange(String action) {
		if (colabStarted) {
			Hashtable<String, String> eventValues = new Hashtable<String, String>();
			eventValues.put("rID", "" + getCurrentRoom());
			JuEnv.sendLogEvent(getEnvironment(), getLeaderControlTool(), action, eventValues);
		}
	}
	
	public void colabIsStarted() {
		colabStarted = true;
	}
	
	public abstract int getCurrentRoom();
	
	public abstract ColabTool getLeaderControlTool();
	
	/**
	 * A second tool under the same name replaces the first in the table.
	 */
	protected void addVisualTool(String name, JColabWindow visualTool) {
		visualTools.put(name, visualTool);
	}
	
	protected JColabWindow getVisualTool(String name) {
		return visualTools.get(name);
	}
	
	/**
	 * Destroys each tool window but leaves the entries in the table.
	 */
	public void destroyColabWindows() {
		// Destroy all Virtual Tools
		JColabWindow aVT;
		for ( Enumeration<JColabWindow> e = visualTools.elements() ; e.hasMoreElements() ; ) {
			aVT = e.nextElement();
			aVT.vtwDestroyWindow();
		}
	}
		
	public abstract void addVisualTool(String name, boolean resizable, boolean closable, 
					   boolean maximizable, int layer);
	
	/**
	 * Returns the live table, so changes by the caller affect this room.
	 */
	public Hashtable<String, JColabWindow> getVisualTools() {
		return visualTools;
	}
	
	
	public Environment getEnvironment() {
		return environment;
	}
	
	public boolean isStandAlone() {
		return standAlone;
	}
	
	public boolean isStrongControl() {
		return strongControl;
	}
	
	public JColab getColabApplet() {
		return colabApplet;
	}
	
	public JGlassPane getRoomGlassPane() {
		return glassPane;
	}
	
	/**
	 * 
	 * @return user login name
	 */
	public String getUserLogin() {
		String s = null;
		try {
			s = environment.getUserLogin();
		} catch (ControlException ex) {
			System.err.println("getRoomUsers ControlException:" + ex.toString());
		}
		return s;
	}
	
	/**
	 * Return true if this user is the leader.
	 */
	public boolean isLeader() {
		// A ControlException is treated as not being the leader.
		boolean result = false;
		try {
			result = environment.isLeader();
		} catch ( ControlException ex ) {
			result = false;
		}
		return result;
	}
	
	/**
	 * With strong control the glass pane is hidden for the leader, or shown and raised for others.
	 * Without it each tool window is locked or unlocked through vtwLock. In both cases the frame
	 * is then selected or deselected to match, and a veto is only printed.
	 */
	public void setLeader( boolean b ) {
		environment.setLeader(b);
		// Set all the virtual tools working accordingly
		if ( strongControl ) {
			if (glassPane != null) {
				glassPane.setVisible(!b);
				if (!b) {
					colabDesktop.moveToFront(glassPane);
				}
				glassPane.showLeaderMouse(!isLeader());
			}
		}
		else {
			JColabWindow aVT;
			for (Enumeration<JColabWindow> e = getVisualTools().elements() ; e.hasMoreElements() ;) {
				aVT = e.nextElement();
				aVT.vtwLock(b);
			}
		}
		try {
			setSelected(b);
		}
		catch (PropertyVetoException e) {
			System.err.println("JColab.setLeader PropertyVetoException: " +
					e.toString());
		}
	}

	/**
	 * Moves the mirrored leader pointer and, for non-leaders, raises the glass pane again so it
	 * stays above the tool windows.
	 */
	public void leaderMouseEvent(int x, int y) {
		glassPane.moveLeaderMouse(x, y);
		if (!isLeader()) {
			colabDesktop.moveToFront(glassPane);
		}
	}

	public void setColabApplet(JColab colabApplet) {
		this.colabApplet = colabApplet;
	}
}
