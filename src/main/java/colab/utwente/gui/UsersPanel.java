/*
 * Draws a list of session users, one 20 pixel row each, and below it three control buttons with
 * coloured status dots. Clicking a button enables and disables the other buttons. A background
 * thread flashes the enabled flashing buttons every 500 ms. As a ColabTool, run stores the
 * environment, adds the logged-in user and marks them as leader or in-room. updateEvent adds or
 * removes users as join and leave events arrive. Positions come from the user count:
 * placeControlControls puts the buttons below the rows, and paintComponent draws the dots at the
 * same offsets.
 */
package colab.utwente.gui;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.Variable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UsersPanel
	extends JPanel
	implements ColabTool {

  private static Logger logger = Logger.getLogger("colab.utwente.gui.UsersPanel");;

  private Environment environment;

// 0  Cancel request
// 1  Request Control
// 2  Release Control

  class UserStatus {
    /**
     * Holds one row's data; room selects the room icon and roomControl one of the
     * LOGOFF..REQUESTCONTROL statuses used for the row's dot colour.
     */
    UserStatus(String name, boolean isUser, int room, int roomControl) {
      this.name = name;
      this.isUser = isUser;
      this.room = room;
      this.roomControl = roomControl;
    }

    String name;
    boolean isUser;
    int room;
    int roomControl;
  }

  /**
   * Ties a control code to its button and tracks whether it is enabled and flashing; flashStatus
   * is the phase that switchFlash toggles.
   */
  class ControlStatus {
    ControlStatus(int controlCode, JButton button) {
      this.controlCode = controlCode;
      this.button = button;
      enabled = false;
      flashing = false;
      flashStatus = false;
    }

    /**
     * Resetting the background when a flashing button changes state stops it staying in the
     * highlight colour.
     */
    void setEnabled(boolean enabled) {
      this.enabled = enabled;
      button.setEnabled(enabled);
      if (flashing) {
	setButtonFlash(false);
      }

    }

    /**
     * Applies the current phase to the button before toggling, so after each step the painted dot,
     * which reads flashStatus, is in the opposite phase to the button background.
     */
    void switchFlash() {
      setButtonFlash(flashStatus);
      flashStatus = !flashStatus;
    }

    void setButtonFlash(boolean flash) {
      if (flash) {
	button.setBackground(
	    ColabFactory.getDisplayControlStatusColor(controlCode));
      }
      else {
	button.setBackground(ColabFactory.getMetalRoomTheme(1).getControl());
      }
    }

    /**
     * Decides whether paintComponent colours the dot: disabled never, enabled non-flashing always,
     * enabled flashing only in the current flash phase.
     */
    boolean isColorEnabled() {
      if (enabled) {
	if (flashing) {
	  return flashStatus;
	}
	return true;
      }
      return false;
    }

    int controlCode;
    JButton button;
    boolean enabled;
    boolean flashing;
    boolean flashStatus;
  }

  /**
   * Row order on screen is insertion order in this list.
   */
  private ArrayList userStatuses = new ArrayList();
  /**
   * Indexed by control code 0..2, parallel to controlButtons.
   */
  private ControlStatus[] controlStatuses = new ControlStatus[3];
  /**
   * Usable drawing width; starts at 10 and is recalculated in doLayout from the panel width minus
   * the right border inset.
   */
  private int width = 10;

  private JButton[] controlButtons = new JButton[3];
  private String[] controlButtonLabels = {
      "Cancel request",
      "Request control",
      "Release control"};
  // codes also used as index in Array
  public final static int cancelRequest = 0;
  public final static int requestControl = 1;
  public final static int releaseControl = 2;

  // room control statuses:
  // 0 = logoff (nobody)
  // 1 = leader
  // 2 = in room
  // 3 = out of room
  // 4 = request control

  public final static int LOGOFF = 0;
  public final static int LEADER = 1;
  public final static int INROOM = 2;
  public final static int OUTROOM = 3;
  public final static int REQUESTCONTROL = 4;

  private static final int lineYOffset = 0;
  private static final int lineYDistance = 20;
  private static final int yUsersControlDistance = 10;

  private static final int xOffsetControlDisplay = 13;
  private static final int xOffsetName = 34;
  private static final int xOffsetRoomDisplay = 20;

  private static final int yOffsetControlDisplay = 10;
  private static final int yOffsetName = 15;
  private static final int yOffsetRoomDisplay = 10;
  private static final int xOffsetButton = 34;
  // vertical step between control buttons, including a 2 pixel gap
  private static final int buttonHeight = 22;
  private static final int radius = 10;
  private static final int radius2 = radius / 2;
  private static final int flashMillis = 500;

  private boolean keepButtonFlasherRunning = true;

  public UsersPanel() {
    try {
      jbInit();
      new ButtonFlasherThread().start();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(null);

    for (int i = 0; i < controlButtonLabels.length; i++) {
      controlButtons[i] = new JButton(controlButtonLabels[i]);
      controlButtons[i].setHorizontalAlignment(SwingConstants.RIGHT);
      controlButtons[i].addActionListener(new ControlSelectAdapter(i));
      controlButtons[i].setEnabled(false);
      add(controlButtons[i], null);
      controlStatuses[i] = new ControlStatus(i, controlButtons[i]);
    }

    // Buttons must exist before they can be placed; with no users yet the first one sits at y =
    // 10.
    placeControlControls();

    // Only the release button flashes; the other two stay steady when enabled.
    controlStatuses[releaseControl].flashing = true;

    // LOGOFF equals 0, the same value as cancelRequest, so this takes the cancel branch: request
    // enabled, cancel and release disabled.
    setControlStatus(LOGOFF);
  }


  public void addUser(String name, boolean isUser) {
    addUser(name, isUser, 0, 0);
  }

  public void addUser(String name, boolean isUser, int room, int roomControl) {
    UserStatus userStatus = new UserStatus(name, isUser, room, roomControl);
    userStatuses.add(userStatus);
    placeControlControls();
  }

  public void removeUser(String name) {
    // Removes only the first row whose name matches, then re-places the buttons because the user
    // rows shrank.
    for (int i = 0; i < userStatuses.size(); i++) {
      UserStatus userStatus = (UserStatus) userStatuses.get(i);
      if (userStatus.name.equals(name)) {
	userStatuses.remove(i);
	placeControlControls();
	return;
      }
    }
    logger.severe("Tried to remove an unknown user " + name);
  }

  private UserStatus getUserStatus(String name) {
    for (int i = 0; i < userStatuses.size(); i++) {
      UserStatus userStatus = (UserStatus) userStatuses.get(i);
      if (userStatus.name.equals(name)) {
	return userStatus;
      }
    }
    return null;
  }

  private UserStatus getUserStatus() {
    return getUserStatus(envGetUserLogin());
  }

  private void setUserStatus(String name, int status) {
    UserStatus userStatus = getUserStatus(name);
    if (userStatus != null) {
      userStatus.roomControl = status;
    }
    else {
      logger.severe("Cannot find userStatus for user " + name);
    }
  }

  private void setUserStatus(int status) {
    setUserStatus(envGetUserLogin(), status);
  }

  private void setUsers(Vector users) {
    // FIXME here the code for users arriving should be added
    logger.info("setUsers " + users);
  }

  private void placeControlControls() {
    // Buttons start below all user rows plus a gap. With 2 users: y = 2*20 + 10 = 50, buttons at
    // 50, 72 and 94, final y = 116, panel height 116 + 1 - 2 = 115.
    int y = userStatuses.size() * lineYDistance +
	yUsersControlDistance;

    for (int i = 0; i < controlButtonLabels.length; i++) {
      controlButtons[i].setBounds(getButtonRect(y));
      y += buttonHeight;
    }

    Dimension panelSize = new Dimension(10, y + 1 - 2);
    this.setMinimumSize(panelSize);
    this.setPreferredSize(panelSize);
  }

  public void doLayout() {
    super.doLayout();
    // The width has to be known before the buttons are re-placed, because getButtonRect sizes them
    // from it.
    width = getWidth() - getBorder().getBorderInsets(this).right;
    placeControlControls();
  }

  public void fillInTestData() {
    for (int i = 0; i < userStatuses.size(); i++) {
      UserStatus userStatus = (UserStatus) userStatuses.get(i);
      userStatus.room = ColabFactory.random(0, 5);
      userStatus.roomControl = ColabFactory.random(0, 5);
    }
  }

  private Rectangle getButtonRect(int y) {
    // Buttons start right of the dot column and are 20 pixels tall, leaving a 2 pixel gap within
    // each 22 pixel step.
    return new Rectangle(xOffsetButton, y, width - 1 - xOffsetButton,
			 buttonHeight - 2);
  }

  public void paintComponent(Graphics g) {

    super.paintComponent(g);
    int y = lineYOffset;
    g.setFont(ColabFactory.getUserNameTextFont());

    for (int i = 0; i < userStatuses.size(); i++) {
      UserStatus userStatus = (UserStatus) userStatuses.get(i);
      // Only rows added with isUser true get the filled background; every row gets a border.
      if (userStatus.isUser) {
	g.setColor(ColabFactory.getUserNameBackgroundColor());
	g.fillRect(0, y, width - 1, lineYDistance);
      }

	g.setColor(ColabFactory.getUserBorderColor());
	g.drawRect(0, y, width - 1, lineYDistance);

	Color roomControlStatusColor = ColabFactory.getDisplayRoomControlStatusColor(userStatus.roomControl);
	// Can be null, for no display
	if (roomControlStatusColor != null)
	{
	  g.setColor(roomControlStatusColor);
	  g.fillOval(xOffsetControlDisplay - radius2, y + yOffsetControlDisplay - radius2, radius, radius);
	}


      g.setColor(ColabFactory.getUserNameTextColor());
      g.drawString(userStatus.name, xOffsetName, y + yOffsetName);

      Icon roomIcon = ColabFactory.getRoomIcon(userStatus.room);

      if (roomIcon != null)
      {
	// Centres the room icon on a point 20 pixels from the right edge, at mid-height of the row.
	roomIcon.paintIcon(null, g, width - xOffsetRoomDisplay - (roomIcon.getIconWidth() / 2),
			   y + yOffsetRoomDisplay - (roomIcon.getIconHeight() / 2));
      }
      y += lineYDistance;
    }

    // Starts at the same y as placeControlControls, so each dot lines up with its button; the dot
    // centre is at x 13, 10 pixels below the button top, with a 10 pixel diameter.
    y += yUsersControlDistance;
    for (int i = 0; i < controlStatuses.length; i++) {
      if (controlStatuses[i].isColorEnabled()) {
	g.setColor(ColabFactory.getDisplayControlStatusColor(controlStatuses[i].
	    controlCode));
      }
      else {
	// Code -1 asks ColabFactory for the colour of a dot that is off.
	g.setColor(ColabFactory.getDisplayControlStatusColor(-1));
      }
      g.fillOval(xOffsetControlDisplay - radius2, y + yOffsetControlDisplay - radius2, radius, radius);
      y += buttonHeight;
    }
  }

  private void setControlStatus(int controlStatus) {
    // The pressed button is always disabled; the branches below then set the other two. After
    // request, cancel and release are enabled; after cancel or release, request is enabled again.
    controlStatuses[controlStatus].setEnabled(false);
    if (controlStatus == requestControl) {
      controlStatuses[cancelRequest].setEnabled(true);
      controlStatuses[releaseControl].setEnabled(true);
    }
    else if (controlStatus == cancelRequest) {
      controlStatuses[requestControl].setEnabled(true);
      controlStatuses[releaseControl].setEnabled(false);
    }
    else if (controlStatus == releaseControl) {
      controlStatuses[requestControl].setEnabled(true);
      controlStatuses[cancelRequest].setEnabled(false);
    }
    repaint();
  }

  public void buttonFlashStep() {
    boolean repaintNeeded = false;
    for (int i = 0; i < controlStatuses.length; i++) {
      // Only enabled flashing buttons (here only release) change, and a repaint is requested only
      // then.
      if (controlStatuses[i].enabled && controlStatuses[i].flashing) {
	controlStatuses[i].switchFlash();
	repaintNeeded = true;
      }
    }

    if (repaintNeeded) {
      repaint();
    }
  }

  private void controlButtonHit(int buttonNr) {
    setControlStatus(buttonNr);
  }


  class ControlSelectAdapter
      implements ActionListener {
    private int buttonNr;

    ControlSelectAdapter(int buttonNr) {
      this.buttonNr = buttonNr;
    }

    public void actionPerformed(ActionEvent e) {
      controlButtonHit(buttonNr);
    }

  }

  class ButtonFlasherThread
      extends Thread {
    public void run() {
      // Loops until keepButtonFlasherRunning becomes false; an interrupt only shortens one sleep.
      while (keepButtonFlasherRunning) {
	buttonFlashStep();
	try { Thread.sleep(flashMillis);
	} catch (InterruptedException ex) {
	}
      }
    }
  }

  private String envGetUserLogin() {
    // Returns null when the environment reports a ControlException.
    String s = null;
    try {
      s = environment.getUserLogin();
    }
    catch (ControlException ex) {
      System.err.println("JColabCT envGetUserLogin ControlException:" + ex.toString());
    }
    return s;
  }

  public void run(Environment e, String config) {
    environment = e;
    addUser(envGetUserLogin(), true);
    // Defaults to leader when the environment throws while asked.
    boolean isLeader = true;
    try {
      isLeader = environment.isLeader();
    }
    catch (ControlException ex) {
    }
    if (isLeader) {
      // Must follow addUser, since setUserStatus finds the row by the same login.
      setUserStatus(LEADER);
    }
    else {
      setUserStatus(INROOM);
    }
  }

  public void updateValue(long phenomenonId, Variable var) {}

  public void updateEvent(ColabEvent e) {
    // Only join and leave events change the rows; a user list is passed to setUsers, which only
    // logs it.
    if (e.name.equals("askLeadership")) {
      String askLeaderUser = e.user;
    }
    if (e.name.equals("transferLeadership")) {
      String newUserLeader = (String) e.values.get("newLeader");
    }
    if (e.name.equals("joinUser")) {
      addUser(e.user, true);
    }
    if (e.name.equals("leaveUser")) {
      removeUser(e.user);
    }
    if (e.name.equals("userList")) {
      setUsers((Vector) e.values.get("list"));
    }
  }

  public String getColabToolName() {
    return "UserPanel";
  }

  public void updateVector(long phenomenonId, Hashtable values) {}

  public String getStatus() {
    return null;
  }

  public Vector getSubwindows() {
    return null;
  }

  /**
   * Fixed values: no room (-1), and null for status and subwindows.
   */
  public int getRoom() {
    return -1;
  }
}
