/*
 * Builds the floor window: a left column with logo, the current room's tools panel, the room
 * buttons, the logout and change-floor buttons and, when not stand-alone, the online users list,
 * next to a scrolling desktop that holds the tool windows. Rooms are numbered 1 to 4, and index 0
 * of every per-room array is left empty. addVisualTool creates a tool window on that desktop and
 * registers it either for one room or for the whole floor. selectRoom then swaps the tools panel,
 * remembers and hides the old room's open windows, reopens the new room's windows, restyles their
 * borders and logs the change with step timings. A process coordinator tool, once added, decides
 * whether a room change may go ahead and is told when a room is entered.
 */
package colab.utwente.gui;

import colab.solo.MDIDesktopPane;
import colab.um.BaseColabLocation;
import colab.um.ColabConfiguration;
import colab.um.broker.Broker;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;
import colab.utwente.vt.processcoordinator.ProcessCoordinator;
import colab.utwente.vt.utils.JImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * <p>Title: UTwente Implementation for the CoLab Toolkit</p>
 * <p>Description: Floor implementation for CoLab.</p>
 *
 */
public class JColabFloor extends BaseColabLocation {
    private static Logger logger = Logger.getLogger("colab.utwente.gui.JColabFloor");
    /**
     * The theme is applied in the constructor before any room is selected; 1 is the same number
     * the room buttons and selectRoom use for the hall.
     */
    private static final int currentRoomThemeId = 1; // Hall
    //Title bar height in pixels
    private static int frameTitleBarHeight = 23;
    private int windowCount = 0;

    /**
     * Tool state
     */
    private class ToolState {
        JColabWindow tool;
        /**
         * Records whether the window was showing when its room was last left: hideTools writes it
         * and showTools reads it. Because it starts false, a room's tools stay closed on the first
         * entry.
         */
        boolean visible;
        ToolState(JColabWindow tool) {
            this.tool = tool;
            visible = false;
        }
    };
    /**
     * Tool lists.
     * The floor tool list contains the tools which are used in all rooms.
     * The room tool lists at index 1 .. 4 contain the tools for rooms 1 .. 4 respectively.
     */
    private ArrayList floorTools = new ArrayList();
    /**
     * Has five slots so that room numbers index it directly; slot 0 stays null, so any room
     * argument of 0 fails with a NullPointerException.
     */
    private ArrayList[] roomTools = new ArrayList[5];
    // GUI components
    JPanel jLeftPanel;
    JScrollPane jLeftScrollPane;
    JPanel jLeftTools;
    JPanel jRightPanel;
    JPanel jRepositoryPanel;
    JImagePanel colabLogo;
    JScrollPane jDesktopScrollPane;
    JDesktopPane jColabDesktop;
    PartHeader toolsHeader;
    PartHeader roomsHeader;
    PartHeader usersHeader;
    JPanel leaveFloorPanel;
    JButton logoutButton;
    JButton changeFloorButton;

    /**
     * One tools panel per room 1..4, with slot 0 null; only the current room's panel sits in
     * jLeftTools.
     */
    ToolsPanel[] visualTools;
    RoomsPanel roomNavigator;
    UsersPanel usersPanel;

    // Layout components
    BorderLayout floorBorderLayout;
    BorderLayout leftPanelBorderLayout;
    GridBagLayout leftToolsGridBagLayout;
    BorderLayout toolsPanelBorderLayout;
    GridLayout leaveFloorGridLayout;
    BorderLayout rightPanelBorderLayout;
    Border leaveFloorPanelBorder;
    Border visualToolsBorder;
    Border roomNavigatorBorder;
    Border usersPanelBorder;
    /**
     * Shared by jbInit and selectRoom, so the panel that a room change adds lands in the same grid
     * row 2 as the panel it replaces.
     */
    GridBagConstraints visualToolsGridBagConstraints = new GridBagConstraints(
            0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    public JColabFloor(Environment environment, boolean strongControl,
            boolean standAlone, ColabConfiguration colabConfiguration) {
        // Setup kernel
        super(environment, strongControl, standAlone);

        // Create room tool lists
        for (int i = 1; i < roomTools.length; i++) {
            // Slot 0 is skipped; rooms run from 1 to 4.
            roomTools[i] = new ArrayList();
        }

        // Instantiate components
        jLeftPanel = new JPanel();
        // Neither scroll bar ever appears, so content taller than the window is cut off rather
        // than scrolled.
        jLeftScrollPane = new JScrollPane(
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jLeftTools = new JPanel();
        jRightPanel = new JPanel();
        jRepositoryPanel = new JPanel();
        colabLogo = new JImagePanel();
        jDesktopScrollPane = new JScrollPane();
        // Tool windows are created on this desktop, because addVisualTool passes it to
        // instantiate.
        jColabDesktop = new MDIDesktopPane();
        toolsHeader = new PartHeader("Tools");
        roomsHeader = new PartHeader("Rooms");
        usersHeader = new PartHeader("Users in group online");
        leaveFloorPanel = new JPanel();
        logoutButton = ColabFactory.createColabJButton();
        changeFloorButton = ColabFactory.createColabJButton();

        // One ToolsPanel per room, each given this floor; like roomTools, slot 0 is left null.
        visualTools = new ToolsPanel[5];
        for (int i = 1; i < visualTools.length; i++) {
            visualTools[i] = new ToolsPanel(this);
        }
        roomNavigator = new RoomsPanel();
        usersPanel = new UsersPanel();
        floorBorderLayout = new BorderLayout();
        leftPanelBorderLayout = new BorderLayout();
        leftToolsGridBagLayout = new GridBagLayout();
        toolsPanelBorderLayout = new BorderLayout();
        leaveFloorGridLayout = new GridLayout();
        rightPanelBorderLayout = new BorderLayout();

        // Any exception here is printed and swallowed, which leaves the floor partly built.
        // selectRoom(1, false) must come after jbInit has placed visualTools[1]. Since currentRoom
        // already starts at 1, it removes and re-adds that same panel, highlights the hall in the
        // navigator and skips saving leader status.
        try {
            ColabFactory.setRoomTheme(currentRoomThemeId);
            jbInit();
            finishSetup();
            selectRoom(1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Set components
        leaveFloorPanelBorder = BorderFactory.createEmptyBorder(4, 0, 4, 4);
        visualToolsBorder = BorderFactory.createEmptyBorder(0, 0, 2, 4);
        roomNavigatorBorder = BorderFactory.createEmptyBorder(0, 0, 0, 4);
        usersPanelBorder = BorderFactory.createEmptyBorder(0, 0, 0, 4);

        roomNavigator.setBorder(roomNavigatorBorder);
        // The navigator calls back selectRoom on this floor, so it needs this reference before any
        // button is pressed.
        roomNavigator.setFloorFrame(this);

        colabLogo.setImage(new ImageIcon(ColabFactory.getResource("smallLogo.png")));
        jDesktopScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jDesktopScrollPane.setAutoscrolls(true);
        jLeftTools.setLayout(leftToolsGridBagLayout);
        jLeftScrollPane.setBorder(BorderFactory.createEmptyBorder());
        jLeftPanel.setBorder(null);
        jLeftPanel.setLayout(leftPanelBorderLayout);
        for (int i = 1; i < visualTools.length; i++) {
            visualTools[ i].setBorder(visualToolsBorder);
        }
        usersPanel.setBorder(usersPanelBorder);
        logoutButton.setText("Logout");
        changeFloorButton.setText("Change floor");
        // A single adapter serves both buttons and tells them apart by the event source.
        LeaveFloorSelectAdapter leaveFloorSelectAdapter = new
                LeaveFloorSelectAdapter();
        logoutButton.addActionListener(leaveFloorSelectAdapter);
        changeFloorButton.addActionListener(leaveFloorSelectAdapter);

        leaveFloorPanel.setLayout(leaveFloorGridLayout);
        leaveFloorGridLayout.setColumns(2);
        leaveFloorGridLayout.setHgap(4);
        leaveFloorGridLayout.setVgap(0);
        leaveFloorPanel.setBorder(leaveFloorPanelBorder);

        // Assemble left panel
        jLeftPanel.add(jLeftScrollPane, BorderLayout.NORTH);
        jLeftScrollPane.getViewport().add(jLeftTools);
        // Grid rows from top to bottom: 0 logo, 1 tools header, 2 current room's tools panel, 3
        // rooms header, 4 room navigator, 5 leave buttons, then 6 and 7 for the users header and
        // list.
        jLeftTools.add(colabLogo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jLeftTools.add(toolsHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jLeftTools.add(visualTools[1], visualToolsGridBagConstraints);

        jLeftTools.add(roomsHeader, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jLeftTools.add(roomNavigator, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        jLeftTools.add(leaveFloorPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // In stand-alone mode the users header and list are never shown. usersPanel is still
        // created, though, and getLeaderControlTool still returns it for log events.
        if (!isStandAlone()) {
        	  jLeftTools.add(usersHeader, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0,
        	            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        	            new Insets(0, 0, 0, 0), 0, 0));
        	  jLeftTools.add(usersPanel, new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
        	            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        	            new Insets(0, 0, 0, 0), 0, 0));
        }

        leaveFloorPanel.add(logoutButton);
        leaveFloorPanel.add(changeFloorButton);

        jRightPanel.setLayout(rightPanelBorderLayout);
        jRepositoryPanel.setBackground(Color.pink);
        jDesktopScrollPane.getViewport().add(jColabDesktop);
        jRightPanel.add(jDesktopScrollPane, BorderLayout.CENTER);

        // Assemble frame
        getContentPane().add(jLeftPanel, BorderLayout.WEST);
        getContentPane().add(jRightPanel, BorderLayout.CENTER);
    }

    /**
     * Select tool. Finds internal frame and select that.
     * @param toolTitle Object
     */
    public void selectTool(Object toolTitle) {
        // Try to select the tool
        JColabWindow visualTool = getVisualTool((String)toolTitle);
        // A hidden window is first reopened through vtwShowWindow and then made the selected
        // frame. A veto of that selection is ignored, and show() runs either way. An unknown title
        // only logs a warning.
        if (visualTool != null) {
            try {
                if (!visualTool.isVisible()) {
                    visualTool.vtwShowWindow();
                }
                visualTool.setSelected(true);
            }
            catch (PropertyVetoException pve) {
            }
            visualTool.show();
        }
        else {
            logger.warning("Could not find tool " + toolTitle);
        }
    }

    /**
     * Select room.
     * @param room int
     */
    public void selectRoom(int room) {
        // Changes started from the room buttons always save leader status first.
        selectRoom(room, true);
    }

    /**
     * Select room.
     * @param room int
     */
    public void selectRoom(int room, boolean saveToolStatus) {
        // Returns with nothing changed if the process coordinator blocks the move; without a
        // coordinator no change is blocked. Choosing the room that is already current is not
        // filtered out here, because RoomsPanel does that.
        if (blockRoomChange(currentRoom, room)) return;

        // The wait cursor is set back to the default only at the very end of this method.
        getRootPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        logLeaveRoom();

        // While environment updates are on, the environment is given room 0 for the length of the
        // switch. It gets the new room once currentRoom changes and again after the log event is
        // sent.
        if (updateRoomInEnvironment) {
            getEnvironment().setRoomNumber(0);
        }
        // Measure room change time
        Hashtable eventValues = new Hashtable();
        eventValues.put("fromRoom", "" + currentRoom);
        long startTime = System.currentTimeMillis();
        // Steps in order: hide the old room's windows, switch the theme, swap the tools panel, set
        // currentRoom, show the new room's windows, refresh the component tree's look and feel,
        // update the navigator, restyle the borders. Each timeN holds one step's own duration: the
        // elapsed time minus all earlier steps. For example, if hiding took 5 ms and the theme 3
        // ms, then at time2 the elapsed time is 8 and 8 - 5 = 3.
        long time1, time2, time3, time4, time5, time6, time7, time8;

        // The constructor's first call passes false, so leader status is saved only for later
        // changes.
        if (saveToolStatus) {
            Broker.saveLeaderStatus();
        }

        // Hide tools for current room
        hideTools(currentRoom);
        // Measure hiding tools duration
        time1 = System.currentTimeMillis() - startTime;

        // Switch to new room color scheme
        ColabFactory.setRoomTheme(room);
        // Measure switching color scheme duration
        time2 = System.currentTimeMillis() - startTime - time1;

        // Removing current tools panel
        jLeftTools.remove(visualTools[currentRoom]);
        // Measuring tools panel removal duration
        time3 = System.currentTimeMillis() - startTime - time1 - time2;

        // Showing new tools panel
        jLeftTools.add(visualTools[room], visualToolsGridBagConstraints);
        // Measuring tools panel addition duration
        time4 = System.currentTimeMillis() - startTime - time1 - time2 - time3;

        // Set current room
        currentRoom = room;
        // This is set regardless of updateRoomInEnvironment, so the environment holds the new room
        // before that room's windows reopen.
        getEnvironment().setRoomNumber(currentRoom);

        // Show tools for new room
        showTools(room);
        // Measure showing tools duration
        time5 = System.currentTimeMillis() - startTime - time1 - time2 - time3 - time4;

        // Update room GUI
        SwingUtilities.updateComponentTreeUI(this);
        // Measure updating components tree duration
        time6 = System.currentTimeMillis() - startTime - time1 - time2 - time3 - time4 - time5;

        // Tell room navigator to switch room
        roomNavigator.switchRoom(room);
        // Measure room navigator switch duration
        time7 = System.currentTimeMillis() - startTime - time1 - time2 - time3 - time4 - time5 - time6;

        // Adjust borders of internal frames
        adjustInternalFrames(room);
        // Measure adjusting of all internal frames
        long endTime = System.currentTimeMillis();
        // time8 covers the border adjustment, so time1 through time8 add up to endTime -
        // startTime.
        time8 = endTime - startTime - time1 - time2 - time3 - time4 - time5 - time6 - time7;
        logger.info("Times: 1:" + time1 + ", 2:" + time2 + ", 3:" + time3 + ", 4:" + time4
                + ", 5:" + time5 + ", 6:" + time6 + ", 7:" + time7 + ", 8:" + time8);
        // Log room change event
        eventValues.put("startTime", new Long(startTime));
        eventValues.put("endTime", new Long(endTime));
        eventValues.put("usedTime", new Long(endTime - startTime));
        eventValues.put("toRoom", "" + currentRoom);
        // The event carries fromRoom, toRoom, startTime, endTime and usedTime, and is sent with
        // the users panel as the tool.
        JuEnv.sendLogEvent(getEnvironment(), getLeaderControlTool(), "roomChange", eventValues);
        // Set the room in the environment again
        if (updateRoomInEnvironment) {
            getEnvironment().setRoomNumber(currentRoom);
        }
        // The coordinator is told about the new room only after currentRoom and the environment
        // are final.
        if (processCoordinator != null) {
            processCoordinator.EnterInRoom();
        }
        logEnterRoom();
        getRootPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    private void logRoomChange(String action) {
        Hashtable eventValues = new Hashtable();
        eventValues.put("rID", "" + currentRoom);
        // Sends the current room as rID under the given action name.
        JuEnv.sendLogEvent(getEnvironment(), getLeaderControlTool(), action, eventValues);
    }
    public boolean blockRoomChange(int fromRoom, int toRoom) {
        // Without a coordinator every change is allowed; with one, its answer decides.
        if (processCoordinator != null) {
            return processCoordinator.blockRoomChange(fromRoom, toRoom);
        }
        else {
            return false;
        }

    }
    private void hideTools(int room) {
        // Every window of the room is hidden, even one that is already hidden, and its visibility
        // is saved first so showTools can restore it. Floor-wide tools are not in this list, so a
        // room change leaves them as they are.
        for (int i = 0; i < roomTools[room].size(); i++) {
            ToolState toolState = (ToolState) roomTools[room].get(i);
            toolState.visible = toolState.tool.isVisible();
            if (toolState.tool.isVisible()) {
                logger.info("hided tool " + toolState.tool.getColabToolName() + " for room " + room);
            }
            toolState.tool.vtwHideWindow();
        }
    }

    private void showTools(int room) {
        // Only windows recorded as visible when the room was last left are reopened.
        for (int i = 0; i < roomTools[room].size(); i++) {
            ToolState toolState = (ToolState) roomTools[room].get(i);
            if (toolState.visible) {
                toolState.tool.vtwShowWindow();
            }
        }
    }

    /**
     * Floor-wide tools and the new room's tools get the new room's border; windows of other rooms
     * keep their old border until their room is entered.
     */
    private void adjustInternalFrames(int room) {
        Border border = ColabFactory.getWindowBorder(room);
        adjustInternalFrames(floorTools, border);
        adjustInternalFrames(roomTools[room], border);
    }

    private void adjustInternalFrames(ArrayList toolStates, Border border) {
        for (int i = 0; i < toolStates.size(); i++) {
            ToolState toolState = (ToolState) toolStates.get(i);
            toolState.tool.setBorder(border);
        }
    }

    public void hideToolsNotInRoom() {
        // Each room other than the current one has its saved visibility overwritten with what is
        // on screen now, and its windows are then hidden.
        for (int room=1; room<=4; room++) {
            if (room != currentRoom) hideTools(room);
        }
    }
    public int getCurrentRoom() {
        return currentRoom;
    }

    /**
     * The users panel acts as the tool that room-change log events are sent with.
     */
    public ColabTool getLeaderControlTool() {
        return usersPanel;
    }

    /**
     * Add visual/colab tool to the floor.
     * @param className String, name to retrieve the tool
     * @param strongControl boolean
     * @param strongControlTool boolean
     */
    public void addVisualTool(String className, boolean strongControl, boolean strongControlTool, boolean bUseLeaderStatus, int room) {
        // Room tools are registered as "<room>_<className>", for example room 3 with
        // vtProcessCoordinator gives "3_vtProcessCoordinator"; a negative room marks a floor-wide
        // tool kept under its class name alone. Room must be negative or 1 to 4.
        String name = className;
        // The tooltip is looked up under the tool's command name with "Tooltip" appended.
        String title = JTools.getAppResourceString(toolToCmd(className) + "Tooltip");
        if (room >= 0) {
            name = "" + room + "_" + className;
        }


        JColabWindow visualTool =
                getEnvironment().instantiate(className, jColabDesktop, strongControl, strongControlTool, bUseLeaderStatus, room);
        // If instantiation fails, the tool is only logged as missing and nothing is registered.
        if (visualTool != null) {
            ToolState toolState = new ToolState(visualTool);

            // Add to tools list for GUI adding/removal easiness
            addVisualTool(name, visualTool);
            if (room >= 0) {
                visualTools[room].addVT(visualTool.getTitle(), title, visualTool.getFrameIcon(), name);
                roomTools[room].add(toolState);
            }
            else {
                // A floor-wide tool gets an entry in the tools panel of every room.
                for (int i = 1; i < visualTools.length; i++) {
                    visualTools[i].addVT(visualTool.getTitle(), title, visualTool.getFrameIcon(), name);
                }
                floorTools.add(toolState);

            }
            // When floor side processing coordinator, keep a handle to it
            if (className.equals("vtProcessCoordinator")) {
                processCoordinator = (ProcessCoordinator)visualTool;
            }
        }
        else {
            logger.warning("failed to create tool " + className + " for room " + room);
        }
    }

    private ProcessCoordinator processCoordinator = null;
    private ToolSelectAction toolSelectAction = new ToolSelectAction(this);
    /**
     * Starts at 1 because jbInit places visualTools[1] and the constructor then selects room 1.
     */
    private int currentRoom = 1;
    /**
     * Stays false until setUpdateRoomInEnvironment(true); until then selectRoom never sets the
     * temporary room 0.
     */
    private boolean updateRoomInEnvironment = false;
    /**
     * Turning it on starts the coordinator, if there is one, and pushes the current room into the
     * environment. Each call with true calls started again; turning it off changes nothing else.
     */
    public void setUpdateRoomInEnvironment(boolean updateRoomInEnvironment) {
        this.updateRoomInEnvironment = updateRoomInEnvironment;
        if (updateRoomInEnvironment) {
            if (processCoordinator != null) processCoordinator.started();
            // To log room change event, room number must be set in environment
            getEnvironment().setRoomNumber(currentRoom);
        }
    }

    /**
     * Leave floor frame.
     */
    private void logoutSelected() {
        // The applet is told to exit with the tag "logout"; change floor uses "changeFloor".
        getColabApplet().jcExitForm("logout");
    }
    private void changeFloortSelected() {
        getColabApplet().jcExitForm("changeFloor");
    }

    class LeaveFloorSelectAdapter implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Buttons are matched by identity; any other source is only logged.
            if (e.getSource() == logoutButton) {
                logoutSelected();
            }
            else if (e.getSource() == changeFloorButton) {
                changeFloortSelected();
            }
            else {
                logger.warning("unknown source: " + e.getSource());
            }
        }
    }
}
