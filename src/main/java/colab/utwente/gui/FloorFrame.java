/*
 * Builds the main collaboration-floor window. The left column stacks a logo, a tools list, a room
 * navigator, logout and change-floor buttons, and a users list. The right side is a desktop pane
 * that holds one internal frame per tool. The constructor sets room theme 1, builds everything in
 * jbInit, then calls selectRoom(1). The tools map ties these together: createDummyVT fills it,
 * selectTool reads it, and adjustInternalFrames reborders every frame in it.
 */
package colab.utwente.gui;

import colab.solo.MDIDesktopPane;
import colab.utwente.vt.utils.JImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/** 
 * Create a FloorFrame, the main frame of collaboration floor
 ***/

public class FloorFrame extends JFrame {

 	/**
 	 * Added to each internal frame's height so the title bar does not eat the content height; for
 	 * example, a 100-pixel-high image gets a 123-pixel-high frame.
 	 */
 	private static int frameTitleBarHeight = 23;
	/**
	 * Counts the internal frames created so far and only ever increases; createDummyVT takes it
	 * modulo 10 to cascade frame positions.
	 */
	private int windowCount = 0;

	/**
	 * Maps a tool name to its JInternalFrame. A repeated name replaces the map entry, but the
	 * earlier frame stays on the desktop.
	 */
	private HashMap tools = new HashMap();

	/**
	 * Added to the users panel in jbInit, where only the first name is passed true.
	 */
	private static String[] users = new String[] { "Alice", "Bob", "Carol", "Dave", "Erin", "Frank"};

	//frame panels
	JPanel jLeftPanel = new JPanel();
	/**
	 * Both scroll bars are off, so left-column content taller than the viewport is clipped rather
	 * than scrolled.
	 */
	JScrollPane jLeftScrollPane = new JScrollPane(
		JScrollPane.VERTICAL_SCROLLBAR_NEVER,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	JPanel jLeftTools = new JPanel();
	JPanel jRightPanel = new JPanel();
	JPanel jRepositoryPanel = new JPanel();
	
	JImagePanel colabLogo = new JImagePanel();
	
    JScrollPane jDesktopScrollPane = new JScrollPane();
	/**
	 * Holds the tool internal frames and is the view of jDesktopScrollPane.
	 */
	JDesktopPane jColabDesktop = new MDIDesktopPane();

	// components of the floor panel
	PartHeader toolsHeader = new PartHeader("Tools");
	PartHeader roomsHeader = new PartHeader("Rooms");
	PartHeader usersHeader = new PartHeader("Users in group online");

	JPanel leaveFloorPanel = new JPanel();
	JButton logoutButton = ColabFactory.createColabJButton();
	JButton changeFloorButton = ColabFactory.createColabJButton();

	ToolsPanel  visualTools = new ToolsPanel();
	RoomsPanel roomNavigator = new RoomsPanel();
	UsersPanel usersPanel = new UsersPanel();

	// layout managers for the floor panel
	BorderLayout floorBorderLayout = new BorderLayout();
	BorderLayout leftPanelBorderLayout = new BorderLayout();
    GridBagLayout leftToolsGridBagLayout = new GridBagLayout();
	BorderLayout toolsPanelBorderLayout = new BorderLayout();
	GridLayout leaveFloorGridLayout = new GridLayout();
	BorderLayout rightPanelBorderLayout = new BorderLayout();

	// borders for the floor panel
	Border leaveFloorPanelBorder;
	Border visualToolsBorder;
	Border roomNavigatorBorder;
	Border usersPanelBorder;


	/** Construct the frame */
	public FloorFrame() {
		super();

		// Any exception during setup is printed and swallowed, so the frame is still constructed
		// even if it is only partly built.
		try {
			ColabFactory.setRoomTheme(1);
			jbInit();
			// This runs after jbInit, so the tools map already holds the six frames whose borders
			// selectRoom adjusts.
			selectRoom(1);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/** Component initialization
	 * @throws Exception
	 */
	private void jbInit() throws Exception  {

		// add empty borders around each of the components of the floor panel
		leaveFloorPanelBorder = BorderFactory.createEmptyBorder (4, 0 ,4 ,4);
		visualToolsBorder = BorderFactory.createEmptyBorder (0, 0, 2, 4);
		roomNavigatorBorder = BorderFactory.createEmptyBorder (0 ,0 ,0 ,4);
		usersPanelBorder = BorderFactory.createEmptyBorder (0 ,0 ,0 ,4);
		roomNavigator.setBorder (roomNavigatorBorder);

		setSize(new Dimension(800, 713));
		setTitle("Floor window");

		getContentPane().setLayout(floorBorderLayout);

		colabLogo.setImage(new ImageIcon(ColabFactory.getResource("smallLogo.png")));

		jDesktopScrollPane.setHorizontalScrollBarPolicy
			(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jDesktopScrollPane.setAutoscrolls(true);
		jLeftTools.setLayout(leftToolsGridBagLayout);
		jLeftScrollPane.setBorder(BorderFactory.createEmptyBorder());
		jLeftPanel.setBorder(null);
		jLeftPanel.setLayout(leftPanelBorderLayout);
		visualTools.setBorder(visualToolsBorder);
		usersPanel.setBorder(usersPanelBorder);
		logoutButton.setText("Logout");
		changeFloorButton.setText("Change floor");
		leaveFloorPanel.setLayout(leaveFloorGridLayout);
		leaveFloorGridLayout.setColumns(2);
		leaveFloorGridLayout.setHgap(4);
		leaveFloorGridLayout.setVgap(0);
 		leaveFloorPanel.setBorder(leaveFloorPanelBorder);

		//add panels and components to the frame       
		jLeftPanel.add(jLeftScrollPane, BorderLayout.NORTH);

		// jLeftTools is the viewport's view, and the rows added below stack inside it.
		jLeftScrollPane.getViewport().add(jLeftTools);

		// All eight rows use column 0 with gridy 0 to 7 in order, fill horizontally and anchor
		// north-west. Their equal weights share any extra height evenly among them.
		jLeftTools.add (colabLogo,new GridBagConstraints(
			0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		jLeftTools.add(toolsHeader, new GridBagConstraints(
			0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		jLeftTools.add(visualTools, new GridBagConstraints(
			0, 2, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		jLeftTools.add (roomsHeader,new GridBagConstraints(
			0, 3, 1, 1, 1.0,1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		jLeftTools.add(roomNavigator, new GridBagConstraints(
			0, 4, 1, 1,1.0, 1.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0,0));
		jLeftTools.add(leaveFloorPanel, new GridBagConstraints(
			0, 5, 1, 1, 1.0,1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		jLeftTools.add(usersHeader,new GridBagConstraints(
			0, 6, 1, 1, 1.0,1.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		jLeftTools.add(usersPanel, new GridBagConstraints(
			0, 7, 1, 1,1.0,1.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0,0));

		// The two-column grid puts these two buttons side by side.
		leaveFloorPanel.add(logoutButton);
		leaveFloorPanel.add(changeFloorButton);

		jRightPanel.setLayout(rightPanelBorderLayout);
		jRepositoryPanel.setBackground(Color.pink);

		jDesktopScrollPane.getViewport().add(jColabDesktop); 
		jRightPanel.add(jDesktopScrollPane, BorderLayout.CENTER);

		getContentPane().add (jLeftPanel, BorderLayout.WEST);
		getContentPane().add (jRightPanel, BorderLayout.CENTER);

		// Each call adds an internal frame to the desktop, records it in tools and lists it in
		// visualTools.
		createDummyVT("Help");
		createDummyVT("Whiteboard");
		createDummyVT("Table");
		createDummyVT("Graph");
		createDummyVT("Reallab");
		createDummyVT("Simulator");

		for (int i = 0; i < users.length; i++) {
            usersPanel.addUser(users[i], i == 0);
		}

		usersPanel.fillInTestData();
	}

	/**
	 * Builds an image panel from "<toolname>Image.png" and falls back to the small logo if that is
	 * missing. The frame takes the icon's size, and 200 by 100 is used only when both lookups
	 * return null.
	 */
	public JInternalFrame createDummyVT (String toolname) {
		JImagePanel iPanel = new JImagePanel ();
		iPanel.setShowFullImage (true);
		Icon icon = ColabFactory.getIcon (toolname + "Image.png");
		if (icon == null) {
			icon = ColabFactory.getIcon ("smallLogo.png");
		}
		iPanel.setImage (icon);
		int width = 200;
		int height = 100;
		if (icon != null) {
			width = icon.getIconWidth ();
			height = icon.getIconHeight ();
		}
		return createDummyVT  (toolname, iPanel, width, height);
	}					   
        						   		   
	/**
	 * Looks up the frame icon by the lowercased name, so "Whiteboard" becomes
	 * "whiteboardIcon.png". A null result is passed on unchanged.
	 */
	public JInternalFrame createDummyVT (String toolname, JPanel main_panel, 
					     int width, int height) {
		Icon i = ColabFactory.getIcon (toolname.toLowerCase () + "Icon.png");
		return createDummyVT (toolname, i, main_panel, width, height);
	}
	public JInternalFrame createDummyVT (String toolname, Icon icon, JPanel main_panel, 
					     int width, int height) {
		JInternalFrame com4jif = new JInternalFrame(toolname);
		com4jif.setFrameIcon(icon);
		com4jif.setClosable (true);
		com4jif.setMaximizable (true);
		com4jif.setIconifiable (false);
		com4jif.setResizable (true);
		int offset = 20;
		// Cascades frames: frame n, counting from 0, sits at 20*(n mod 10) on both axes. For
		// example, windowCount 2 gives (40,40), and the eleventh frame goes back to (0,0).
		com4jif.setBounds(offset*(windowCount % 10), offset*(windowCount % 10),
				  width, height + frameTitleBarHeight);
		// Closing only hides the frame, so selectTool can show it again from the map.
		com4jif.setDefaultCloseOperation (WindowConstants.HIDE_ON_CLOSE);
		windowCount++;
		com4jif.setContentPane (main_panel);
		// Puts the frame on layer 2 of the desktop pane.
		jColabDesktop.add (com4jif, new Integer (2));
		tools.put(toolname, com4jif);

		// The tool name is passed as both the first and the third argument, with an empty string
		// between them.
		visualTools.addVT(toolname, "", toolname);

		return com4jif;
	}

	/**
	 * Looks the name up in tools. An unknown name only prints a message to standard output.
	 */
	public void selectTool(String name) {
		JInternalFrame jif = (JInternalFrame) tools.get(name);
		if (jif != null) {
			try {
				// If the selection is vetoed, the exception is ignored and the frame is still
				// shown below.
				jif.setSelected(true);
			} catch (PropertyVetoException pve) {
				// do nothing
			}
			jif.show();
		} else {
			System.out.println("Could not find tool " + name);
		}
	}

	// change current room look to the one specified
	public void selectRoom(int roomId) {
		// Sets the theme first. It then refreshes every component's UI delegate through
		// updateComponentTreeUI, switches the room navigator, and finally reborders every
		// registered tool frame.
		ColabFactory.setRoomTheme(roomId);
		SwingUtilities.updateComponentTreeUI(this);
		roomNavigator.switchRoom(roomId);
        adjustInternalFrames(roomId);
	}

    /**
     * Applies the room's window border to every frame in tools, including hidden ones.
     */
    private void adjustInternalFrames(int roomId) {
        Border windowBorder = ColabFactory.getWindowBorder(roomId);
        for (Iterator it = tools.values().iterator(); it.hasNext();) {
            JInternalFrame jif = (JInternalFrame) it.next();
            jif.setBorder(windowBorder);
        }
    }

}
