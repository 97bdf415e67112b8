/*
 * Builds an internal frame for a collaboration room: a toolbar of tool commands sits above a
 * scrollable MDI desktop, with the supplied control tool on the left unless running stand-alone.
 * Visual tool windows are created through the Environment and kept in hVT by tool name. Toolbar
 * clicks turn a command back into a tool name with cmdToTool, find that window and toggle it,
 * subject to the strong-control and leader rules. lockToolbar, sortColabWindows and
 * destroyColabWindows each walk hVT to apply locking, to restore window positions and selection,
 * or to close every window.
 */
package colab.um;

import colab.solo.JGlassPane;
import colab.solo.MDIDesktopPane;
import colab.um.ct.JColabCT;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

public class JColabRoom extends BaseColabLocation {

  private JPanel pCenter;

  private JToolBar roomToolbar;

  private MDIDesktopPane desktop;

  private Environment rEnv = null;

  /**
   * Maps tool name to the JColabWindow returned by Environment.instantiate; entries are added only
   * by addVisualTool and are never removed here.
   */
  private Hashtable hVT = new Hashtable();

  public boolean bStrongControl = false;

  public boolean bStandAlone = false;

  private JGlassPane glassPane = null;

  /**
   * The id of the room is a  simple counter
   */
  public static long rid_counter=0;

  // Control window
  private JColabCT controlTool;

  public JColabRoom(Environment env, JColabCT aCT, boolean strongControl, boolean standAlone, String[] roomTools) {
    super(env, strongControl, standAlone);
    bStrongControl = strongControl;
    bStandAlone = standAlone;
    rEnv = env;
    controlTool = aCT;

    // convert roomtools
    String[] tools = new String[roomTools.length];
    // Toolbar buttons carry the command form of each tool name, which jcCmdItemActionPerformed
    // maps back with cmdToTool; a null roomTools array throws NullPointerException here.
    for(int i=0; i<tools.length; i++)
      tools[i] = this.toolToCmd(roomTools[i]);

    initComponents(aCT, tools);
    finishSetup();
  }

  private void initComponents(JColabCT aCT, String[] colabTools) {

    // Local listener class that routes every toolbar button to jcCmdItemActionPerformed.
    class JCAL implements ActionListener {
      public void actionPerformed(ActionEvent evt) {
        jcCmdItemActionPerformed(evt);
      }
    }
    JCAL _jcal = new JCAL();

    roomToolbar = JTools.createToolbar(colabTools, _jcal, JToolBar.HORIZONTAL);

    roomToolbar.setBorder(BorderFactory.createEtchedBorder());

    pCenter = new JPanel(new BorderLayout());
    pCenter.setBorder(new EmptyBorder(2, 2, 2, 2));

    JScrollPane desktopScrollPane = new JScrollPane();
    desktop = new MDIDesktopPane();
    desktopScrollPane.getViewport().add(desktop);

    pCenter.add(roomToolbar, BorderLayout.NORTH);
    pCenter.add(desktopScrollPane, BorderLayout.CENTER);

    setTitle(JTools.getAppResourceString("ColabRoomTitle") + " - " + getUserLogin());
    setSize(JTools.getSysResourceSize("ColabRoom"));
    setFrameIcon(new ImageIcon(JTools.getSysResourceImage("ColabRoom")));

    this.getContentPane().setLayout(new BorderLayout());
    // In stand-alone mode the control tool is not shown, though getLeaderControlTool still returns
    // it.
    if (!bStandAlone)
    this.getContentPane().add(aCT,
                              BorderLayout.WEST);
    getContentPane().add(pCenter, BorderLayout.CENTER);
	
  }

  public int getCurrentRoom() {
    return 5;
  }

  public ColabTool getLeaderControlTool() {
    return controlTool;
  }


  public void jcCmdItemActionPerformed(ActionEvent e) {
    String aCmd = e.getActionCommand();
    JColabWindow aVT = null;

    String s = this.cmdToTool(aCmd);
    // A command with no tool mapping, or a tool not yet added with addVisualTool, leaves aVT null
    // and the click does nothing.
    if (s != null)
      aVT = (JColabWindow) hVT.get(s);

    if (bStrongControl) {
      if (aVT != null)
        aVT.vtwToggleWindow();
    }
    else {
      // Without strong control a locked window toggles only for the leader: locked with leader
      // toggles, locked with non-leader is ignored, and unlocked toggles for anyone.
      if (aVT != null && !(aVT.vtwIsLocked() && !isLeader()))
        aVT.vtwToggleWindow();
    }
  }

  public JGlassPane XXgetRoomGlassPane()
  {
     return glassPane; 
  }

  
  public Hashtable getVisualTools() {
    return hVT;
  }

  public Environment XXgetEnvironment() {
    return rEnv;
  }

  public String XXgetUserLogin() {
    String s = null;
    try {
      s = rEnv.getUserLogin();
    }
    catch (ControlException ex) {
      System.err.println("getRoomUsers ControlException:" + ex.toString());
    }
    return s;
  }

  public void addVisualTool(String name, boolean strongControl, boolean strongControlTool, boolean bUseLeaderStatus, int room) {
    // Adding a name that is already present replaces the stored entry.
    hVT.put(name, rEnv.instantiate(name, desktop, strongControl, strongControlTool, bUseLeaderStatus, room));
  }

  public void lockToolbar(boolean bLeader) {
    // Strong control enables the whole toolbar for the leader and disables it for everyone else.
    if (bStrongControl)
      JTools.setToolBarEnabled(roomToolbar, bLeader);
    else {
      // For a non-leader, only buttons of locked windows are disabled; buttons already disabled
      // are not re-enabled here, which happens only when called with true.
      if (bLeader == false) {

        Enumeration e = hVT.elements();
        while (e.hasMoreElements()) {
          JColabWindow aVT = (JColabWindow) e.nextElement();
          if (aVT.vtwIsLocked()) {
            String s = this.toolToCmd(aVT.getColabToolName());
            if (s != null)
              JTools.setToolBarButtonEnabled(roomToolbar, s, false);
          }
        }
      }
      else
        JTools.setToolBarEnabled(roomToolbar, true);
    }
  }

  public void lockToolbar() {
    lockToolbar(isLeader());
  }

  public void sortColabWindows() {
    JColabWindow aVTSelected = null;

    Enumeration e = hVT.elements();
    while (e.hasMoreElements()) {
      JColabWindow aVT = (JColabWindow) e.nextElement();
      // Windows with a negative position are not moved.
      if (aVT.vtwGetPosition() >= 0)
        aVT.getDesktopPane().setPosition(aVT, aVT.vtwGetPosition());
      if (aVT.vtwIsSelected())
        aVTSelected = aVT;

      // Nested Colab Windows
      Vector v = null;
      try {
        v = aVT.getSubwindows();
      }
      catch (Exception ex) {
        System.err.println("JColabRom sortColabWindows exception: " + ex);
      }
      if (v != null) {
        Enumeration es = aVT.getSubwindows().elements();
        while ( es.hasMoreElements()) {
          JColabWindow aVTS = (JColabWindow) es.nextElement();
          if (aVTS.vtwGetPosition() >= 0)
            aVTS.getDesktopPane().setPosition(aVTS, aVTS.vtwGetPosition());
          if (aVTS.vtwIsSelected())
            aVTSelected = aVTS;

        }
      }
    }
    // Subwindows are checked after their parent, so a selected subwindow wins over its selected
    // parent; among top-level windows the winner depends on Hashtable enumeration order, which is
    // unspecified.
    if (aVTSelected != null)
      aVTSelected.vtwToggleWindow();

  }

  // Close all Colab Windows
  public void destroyColabWindows() {
      // Windows are destroyed but stay in hVT, so later walks over it still visit them.
      Enumeration e = hVT.elements();
      while(e.hasMoreElements()) {
	  JColabWindow aVT = (JColabWindow)e.nextElement();
	  aVT.vtwDestroyWindow();
      }
  }
  
}
