/*
 * Central source of the GUI's look: colours, fonts, borders, icons and one Metal theme per room,
 * all held in statics. Only the first constructed instance initialises them. It becomes the static
 * singleton, loads the room icons and serialized themes from the resource directory and derives
 * shared colours from the hall and intro themes. It then installs the button border default and
 * passes fonts through FontChecker; later constructions do nothing. Room numbers index roomNames,
 * with 0 the intro. The room-indexed getters need that first construction, since until then the
 * theme, border and icon arrays are null.
 */
package colab.utwente.gui;

import colab.utwente.vt.utils.VersionUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This is the main GUI factory of the Colab application.
 */
public class ColabFactory extends JPanel {

	private static final String[] defaultFontNames = new String[] {"Verdane", "Arial", "Geneva", "Helvetica", "Dialog"};
	/**
	 * Built from the fallback names above; checkFonts passes the label font and every theme font
	 * through it and keeps what it returns.
	 */
	private static FontChecker fontChecker = new FontChecker(defaultFontNames);

	/**
	 * The default background color of windows.
	 */
	private static Color backgroundColor = new Color(240, 240, 228);

	private static Color toRoomColor = new Color(0x00, 0x33, 0x66);

	private static Color toFloorColor = new Color(0x99, 0x00, 0x00);

	private static Font labelFont = new Font("Verdana", Font.BOLD, 9);

	private static Color labelColor = new Color(0x99, 0x00, 0x00);

	/**
	 * Fully transparent color used for the invisible sides of button borders.
	 */
	private static Color buttonNoColor = new Color(0xFF, 0x00, 0x00, 0x00);

	/**
	 * The highlight color of the 3D-border of a button.
	 */
	private static Color buttonHighlightColor = new Color(0xFF, 0xFF, 0xFF);

	/**
	 * The shadow color of the 3D-border of a button.
	 */
	private static Color buttonShadowColor = new Color(0x9A, 0x9A, 0x9A);

	/**
	 * The margin around a button
	 */
	private static Border buttonBorder = BorderFactory.createCompoundBorder(
		BorderFactory.createBevelBorder(BevelBorder.RAISED, buttonHighlightColor, buttonNoColor, buttonShadowColor, buttonNoColor),
		BorderFactory.createEmptyBorder(2, 2, 2, 2)
	);

	/**
	 * A white raised border with a margin.
	 */
	private static Border lineBorder = BorderFactory.createCompoundBorder(
		BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, buttonNoColor, Color.white, buttonNoColor),
		BorderFactory.createEmptyBorder(2, 2, 2, 2)
	);

	/**
	 * The window borders depending on room.
	 */
	private static Border[] windowBorders;

	/**
	 * Created through the static factory method, so it gets buttonBorder, which the static
	 * initialisers have already set by the time instance fields run.
	 */
	JButton defaultButton = createColabJButton();

	/**
	 * The array index is the room number used by every room getter. The names also form resource
	 * names: room 3 gives "inLabIcon.png", "inLabButtonIcon.png" and "lab.metalColors".
	 */
	private static final String[] roomNames = new String[] { "Intro", "Hall", "Theory", "Lab", "Meeting" };

	/**
	 * The metal theme of each room.
	 */
	private static CustomMetalTheme[] roomMetalThemes;
	
	/**
	 * Set by the first constructor only and never reset, so a failed initialisation is not retried
	 * by later constructions.
	 */
	private static ColabFactory colabFactory = null;

	/**
	 * A relative name, so Class.getResource resolves it against the package of ColabFactory.
	 */
	private static String resourceDir = "resources/";

	JLabel jLabel1 = new JLabel();
	
	/**
	 * Colours returned by getDisplayRoomControlStatusColor for the leader, in-room, out-of-room
	 * and requesting-control states.
	 */
	private static Color displayStatusColorInRoom = new Color(250, 58, 5);
	private static Color displayStatusColorOutRoom = new Color(0, 0, 255);
	private static Color displayStatusColorLeader = new Color(0x2C, 0x9E, 0x09);

	private static Color displayStatusRequestControl = new Color( 249,208,42);
	/**
	 *  Default room icons.
	 */
	private static Icon[] roomIcons; 
	/**
	 * Index 0 (intro) is never filled by readRoomIcons and stays null.
	 */
	private static Icon[] roomIconsInButton; 

	private static Color userBorderColor = new Color(255,255,255);
	private static Color userNameTextColor = new Color(102,102,102);
	private static Color userNameBackgoundColor = new Color(0xF7,0xF7,0xF2);
	private static Color locationTextColor = new Color(0x02,0x36,0x6B);

	private static Font userNameTextFont = new Font("Verdana", Font.PLAIN, 9);

	private static Color displayStatusColorDisabled = new Color(0xc0,0xc0,0xc0); // 192
	private static Color displayStatusColorRed = new Color( 250,73,2);
	private static Color displayStatusColorGreen = new Color( 44,158,9);
	/**
	 * These three alias the green and red objects above rather than holding colours of their own.
	 */
	private static Color displayStatusColorRequestControl = displayStatusColorGreen;
	private static Color displayStatusColorCancelRequest = displayStatusColorRed;
	private static Color displayStatusColorReleaseControl = displayStatusColorRed;
	
	public static final int componentBorderSize = 4;

	public static final int minimumButtonDistance = 2;

	private static Color introButtonTextColor;

	private static Color introButtonPressedTextColor;

	/**
	 * Decides whether room buttons take the ocean-style or the classic theme colours; it is set in
	 * the first constructor from a Java main-version check.
	 */
	private static boolean useOceanThemes = false;

	/**
	 * The order matters. Themes must be loaded before checkFonts walks them. An exception in any
	 * step is printed and skips the remaining steps, leaving those statics at their defaults or
	 * null.
	 */
	public ColabFactory() {
		if (colabFactory == null) {
			colabFactory = this;
			useOceanThemes = VersionUtils.supportsJavaMainVersion(5);
			try {
				readRoomIcons();
				readRoomMetalThemes();
				setupLookAndFeel();
				checkFonts();
				jbInit();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Starts at 1, so the intro gets no icons; getIcon returns null for a missing file, so entries
	 * may also be null.
	 */
	private void readRoomIcons() throws Exception {
		roomIcons = new Icon[roomNames.length];
		roomIconsInButton = new Icon[roomNames.length];
		for (int i = 1; i < roomNames.length; i++) {
			roomIcons[i] = getIcon("in" + roomNames[i] + "Icon.png");
			roomIconsInButton[i] = getIcon("in" + roomNames[i] + "ButtonIcon.png");
		}
	}

	/**
	 * A missing theme resource is replaced by a default CustomMetalTheme, so afterwards every
	 * entry is non-null. The hall (1) and intro (0) themes then supply the colours shared across
	 * the GUI.
	 */
	private void readRoomMetalThemes() throws Exception {
		roomMetalThemes = new CustomMetalTheme[roomNames.length];
		for (int i = 0; i < roomNames.length; i++) {
			roomMetalThemes[i] = readCustomMetalTheme(roomNames[i].toLowerCase());
			if (roomMetalThemes[i] == null) roomMetalThemes[i] = new CustomMetalTheme();
		}
		// The background color of the hall is the background color of the whole GUI
		backgroundColor = colorUIResourceToColor(roomMetalThemes[1].getSecondary3());
		// The location color of the intro is the color of any location text
		locationTextColor = colorUIResourceToColor(roomMetalThemes[0].getUserTextColor());

		// Intro buttons use the intro theme's control text colour normally and its user text
		// colour when pressed.
		introButtonTextColor = colorUIResourceToColor(roomMetalThemes[0].getControlTextColor());
		introButtonPressedTextColor = colorUIResourceToColor(roomMetalThemes[0].getUserTextColor());
		// The window borders are the window borders of the rooms
		windowBorders = new Border[roomNames.length];
		// Index 0 is left null, so the intro has no window border.
		for (int i = 1; i < roomNames.length; i++) windowBorders[i] = BorderFactory.createLineBorder(roomMetalThemes[i].getPrimary1());
	}

	/**
	 * Appends ".metalColors" unless the name already ends with it, then reads one serialized
	 * object from the stream. It returns null, after logging, when the resource is absent.
	 */
	private CustomMetalTheme readCustomMetalTheme(String name) throws Exception {
		CustomMetalTheme customMetalTheme = null;
		String resourceName = name;
		if (!name.endsWith(".metalColors")) resourceName += ".metalColors";
		InputStream in = getResourceStream(resourceName);
		if (in != null) {
			ObjectInputStream ois = new ObjectInputStream(in);
			customMetalTheme = (CustomMetalTheme) ois.readObject();
			ois.close();
		}
		else {
			System.err.println("Cannot find resource " + resourceName);
		}
		return customMetalTheme;
	}

	/**
	 * UIManager.put stores this in the developer defaults, which take precedence over
	 * look-and-feel defaults, so it still applies after setRoomTheme reinstalls Metal.
	 */
	private void setupLookAndFeel() {
		// Provide some tweaking of the look and feel depending on factory defaults
		UIManager.put("Button.border", buttonBorder);
	}

	/**
	 * Must run after readRoomMetalThemes, since before that roomMetalThemes is null and the loop
	 * would throw.
	 */
	private void checkFonts() {
		labelFont = fontChecker.getExistingFont(labelFont);
		for (int i = 0; i < roomNames.length; i++) {
			if (roomMetalThemes[i] != null) {
				// Font slots: control, system, user, menu, window title, sub text
				roomMetalThemes[i].setFont(0, fontChecker.getExistingFont(roomMetalThemes[i].getControlTextFont()));
				roomMetalThemes[i].setFont(1, fontChecker.getExistingFont(roomMetalThemes[i].getSystemTextFont()));
				roomMetalThemes[i].setFont(2, fontChecker.getExistingFont(roomMetalThemes[i].getUserTextFont()));
				roomMetalThemes[i].setFont(3, fontChecker.getExistingFont(roomMetalThemes[i].getMenuTextFont()));
				roomMetalThemes[i].setFont(4, fontChecker.getExistingFont(roomMetalThemes[i].getWindowTitleFont()));
				roomMetalThemes[i].setFont(5, fontChecker.getExistingFont(roomMetalThemes[i].getSubTextFont()));
			}
		}
	}

	/**
	 * Builds a sample panel with a default button and a bordered label; its icon path uses the
	 * same resources/ directory as resourceDir.
	 */
	void jbInit() throws Exception {
		defaultButton.setIcon(new ImageIcon(ColabFactory.class.getResource("resources/helpIcon.png")));
		defaultButton.setText("Default button");
		jLabel1.setBorder(BorderFactory.createLineBorder(Color.black));
		jLabel1.setText("jLabel1");
		this.add(defaultButton, null);
		this.add(jLabel1, null);

	}

	public static ColabFactory getColabFactory() {
		return colabFactory;
	}

	public static boolean isUseOceanTheme() {
		return useOceanThemes;
	}

	public static JButton createColabJButton() {
		return createColabJButton(null);
	}

	public static JButton createColabJButton(String title) {
		JButton button = new JButton(title);
		button.setBorder(buttonBorder);
		return button;
	}

	/**
	 * The room is not range-checked, so an index outside 0..4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static CustomMetalTheme getMetalRoomTheme(int room) {
		return roomMetalThemes[room];
	}
	
	public static Color getRoomButtonActiveColor(int room) {
		return roomMetalThemes[room].getPrimary1();
	}

	/**
	 * With ocean themes the active text colour equals the active button colour (primary1);
	 * otherwise it is the theme's white.
	 */
	public static Color getRoomButtonActiveTextColor(int room) {
		if (useOceanThemes) return roomMetalThemes[room].getPrimary1();
		return roomMetalThemes[room].getWhite();
	}

	/**
	 * Ocean themes use primary2, classic ones the lighter primary3.
	 */
	public static Color getRoomButtonSelectableColor(int room) {
		if (useOceanThemes) return roomMetalThemes[room].getPrimary2();
		return roomMetalThemes[room].getPrimary3();
	}

	public static Color getRoomButtonSelectableTextColor(int room) {
		return roomMetalThemes[room].getControlTextColor();
	}

	public static Color getBackgroundColor() {
		return backgroundColor;
	}

	public static Color getToRoomColor() {
		return toRoomColor;
	}

	public static Color getToFloorColor() {
		return toFloorColor;
	}

	public static Border getWindowBorder(int room) {
		return windowBorders[room];
	}

	/**
	 * The theme is set before the new MetalLookAndFeel is installed so its defaults are built from
	 * it. A negative room keeps the current theme and only reinstalls Metal. Failures are logged,
	 * not thrown.
	 */
	public static void setRoomTheme(int room) {
		try {
			if (room >= 0) MetalLookAndFeel.setCurrentTheme(getMetalRoomTheme(room));
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (Exception e) {
			System.err.println("Error installing room " + room + " theme, " + e.getMessage());
		}
	}

	/**
	 * Codes 1 to 4 map to colours, for example 4 gives the yellow request-control colour; any
	 * other code returns null.
	 */
	public static Color getDisplayRoomControlStatusColor(int status) {
		Color color = null;
		switch (status) {
			case 1: // leader
				color = displayStatusColorLeader;
				break;
			case 2: // in room
				color = displayStatusColorInRoom;
				break;
			case 3: // out of room
				color = displayStatusColorOutRoom;
				break;
			case 4: // requesting control
				color = displayStatusRequestControl;
				break;
		}
		return color;
	}

	/**
	 * Codes -1 to 2 map to colours, with 0 and 2 both giving the red colour; any other code
	 * returns null.
	 */
	public static Color getDisplayControlStatusColor(int status) {
		Color color = null;
		switch (status) {
			case -1: // disabled
				color = displayStatusColorDisabled;
				break;
			case 0: // cancel request
				color = displayStatusColorCancelRequest;
				break;
			case 1: // request control
				color = displayStatusColorRequestControl;
				break;
			case 2: // release control
				color = displayStatusColorReleaseControl;
				break;
		}
		return color;
	}

	public static Icon getRoomIcon(int room) {
		// No icon for intro
		if (room < 1) return null;
		// Rooms above 4 throw ArrayIndexOutOfBoundsException, since only negative values are
		// screened out.
		return roomIcons[room];
	}
	
	public static Icon getRoomButtonIcon(int room) {
		// No icon for intro
		if (room < 1) return null;
		return roomIconsInButton[room];
	}
	
	
	public static Color getUserNameTextColor() {
		return userNameTextColor;
	}
	
	public static Color getUserNameBackgroundColor() {
		return userNameBackgoundColor;
	}
	
	
	public static Color getUserBorderColor() {
		return userBorderColor;
	}
	
	
	public static Color getLocationTextColor() {
		return locationTextColor;
	}

	public static Font getUserNameTextFont() {
		return userNameTextFont;
	}

	public static Font getLabelFont() {
		return labelFont;
	}


	public static Color getIntroButtonPressedTextColor() {
		return introButtonPressedTextColor;
	}


	public static Color getIntroButtonTextColor() {
		return introButtonTextColor;
	}

	public static Color getDisplayStatusColorDisabled() {
		return displayStatusColorDisabled;
	}

	public static Color getDisplayStatusColorGreen() {
		return displayStatusColorGreen;
	}

	public static Color getDisplayStatusColorRed() {
		return displayStatusColorRed;
	}

	public static Color getLabelColor() {
		return labelColor;
	}
	
	/**
	 * Returns null when the resource does not exist, which readCustomMetalTheme relies on.
	 */
	public static InputStream getResourceStream(String name) {
		return ColabFactory.class.getResourceAsStream(resourceDir + name);
	}

	public static URL getResource(String name) {
		return ColabFactory.class.getResource(resourceDir + name);
	}

	/**
	 * Returns null instead of an empty icon when the resource is absent.
	 */
	public static Icon getIcon(String name) {
	    URL url = getResource(name);
	    if (url != null) return new ImageIcon(url);
		return null;
	}

	/**
	 * floor((max - min) * r) with r in [0, 1) lies in 0..max-min-1, so random(2, 5) yields 2, 3 or
	 * 4, and random(3, 3) always yields 3.
	 */
	public static int random (int min, int max) {
		return min + (int)Math.round (Math.floor((max - min) * Math.random()));
	}

	/**
	 * The result is a plain Color, not a UIResource, so Swing treats values set from it as
	 * application-chosen rather than look-and-feel defaults to replace on a look-and-feel change.
	 */
	public static Color colorUIResourceToColor(ColorUIResource colorUIResource) {
		return new Color(colorUIResource.getRed(), colorUIResource.getGreen(), colorUIResource.getBlue(), colorUIResource.getAlpha());
	}

	/**
	 * Returns the shared array itself, so writing into it changes the room names the factory uses.
	 */
	public static String[] getFactoryRoomNames() {
		return roomNames;
	}
	
	
}
