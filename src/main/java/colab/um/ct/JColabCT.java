package colab.um.ct;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
  JColabCT is the focus control ColabTool. This tool keeps track
  of the users connected to the application. Also, it allows
  to ask for the control leadership. Finally, with the close button
  it is possible to leave the system.
*/
public class JColabCT extends JPanel implements ColabTool {
    /** Reference to the environment.*/
    public Environment aEnv;

    /** Panel for the leader control.*/
    private JPanel pLeftControl;
    /** The control label.*/
    private JLabel lblControl;
    /** Container for the lights and the close button.*/
    private JPanel pControl;
    /** The leadership state button.*/
    private JButton btnLights;
    /** The close button.*/
    private JButton btnClose;
    /** Panel for the list of conected users.*/
    private JPanel pLeftUsers;
    /** The conected users label.*/
    private JLabel lblUsers;
    /** List of conected users.*/
    private JList lstUsers;

    /** Tool state for the user login who asks for control.*/
    private String askLeaderUser = null;

    /** Identifier given by the environment. */
    public long controlToolId = 0;

    public JColabCT(long id) {
       	controlToolId = id;
        initComponents();
    }

    /** Initialize all the control tool components. */
    private void initComponents() {
        class JTBAP implements ActionListener {
            public void actionPerformed(ActionEvent evt) {
                jctButtonActionPerformed(evt);
            }
        }

        setLayout(new BorderLayout());
        setBorder(new BevelBorder(BevelBorder.RAISED));

        // Create all the components.
        pLeftControl=new JPanel(new BorderLayout());
        lblControl=new JLabel(JTools.getAppResourceString("ControlToolLabel"),JLabel.CENTER);
        pControl=new JPanel(new GridLayout(2,1));
        pControl.setBorder(new EmptyBorder(2,2,2,2));
        btnLights=new JButton(new ImageIcon(JTools.getSysResourceImage("ControlToolRed")));
        btnLights.setToolTipText(JTools.getAppResourceString("ControlToolLightsTooltip"));
        btnClose=new JButton(new ImageIcon(JTools.getSysResourceImage("ControlToolClose")));
        btnClose.setToolTipText(JTools.getAppResourceString("ControlToolCloseTooltip"));
        pControl.add(btnLights);
        pControl.add(btnClose);

        pLeftControl.add(lblControl,BorderLayout.NORTH);
        pLeftControl.add(pControl,BorderLayout.CENTER);

        pLeftUsers=new JPanel(new BorderLayout());
        pLeftUsers.setBorder(new EmptyBorder(2,2,2 ,2));
        lblUsers=new JLabel(JTools.getAppResourceString("ControlToolUsersLabel"),JLabel.CENTER);
        lstUsers=new JList();
        lstUsers.setBorder(new BevelBorder(BevelBorder.LOWERED));
        pLeftUsers.add(lblUsers,BorderLayout.NORTH);
        pLeftUsers.add(lstUsers,BorderLayout.CENTER);

        // Add the components to the panel.
        add(pLeftControl,BorderLayout.NORTH);
        add(pLeftUsers,BorderLayout.CENTER);

        // Declarations for the click managers.
        JTBAP _jtbap=new JTBAP();
        btnLights.setActionCommand("light");
        btnLights.addActionListener(_jtbap);
        btnClose.setActionCommand("close");
        btnClose.addActionListener(_jtbap);
    }

    /**
     Manage the following cases:
     a) pressed the lights button when not leader, ask for the leadership control.
     b) pressed the lights button when leader and someone asked before, so accede.
     c) pressed the lights button when leader and nobody asked before, do nothing.
     d) pressed the close button, leave the system.
     @param e the action event.
    */
    public void jctButtonActionPerformed(ActionEvent e) {
        String aCmd=e.getActionCommand();

        if ( aCmd.equals("light") ) {
            if(isLeader()) {
                if( (askLeaderUser != null) && (!askLeaderUser.equals(envGetUserLogin()) ) ) {
                    aEnv.transferLeadership(this,askLeaderUser);
                }
            }
            else aEnv.askLeadership(this);
        }

        if ( aCmd.equals("close") ) aEnv.leaveSystem();
    }

    /** Return true only if it is leading the control leadership. */
    public boolean isLeader() {
        try {
                return aEnv.isLeader();
        }
        catch(ControlException ex) {
                return false;
        }
    }

    /** Set the list of logged users. */
    private void setUsers(Vector v) {
        lstUsers.setListData(v);
    }
    /** Add one user. */
    private void addUser(String user) {
        ListModel m = lstUsers.getModel();

        Vector v = new Vector();
        for (int i=0; i<m.getSize(); i++) {
            v.add((String)m.getElementAt(i));
        }
        v.add(user);

        lstUsers.setListData(v);
    }
    /** Remove one user. */
    private void removeUser(String user) {
        ListModel m = lstUsers.getModel();

        Vector v = new Vector();
        for (int i=0; i<m.getSize(); i++) {
            v.add((String)m.getElementAt(i));
        }
        v.remove(user);

        lstUsers.setListData(v);
    }

    private String envGetUserLogin() {
        String s = null;
        try {
                s = aEnv.getUserLogin();
        }
        catch(ControlException ex) {
            System.err.println("JColabCT envGetUserLogin ControlException:" +
                    ex.toString());
        }
        return s;
    }

    /** Run the control tool. */
    public void run(Environment e,String config) {
        aEnv=e;

        if(isLeader()) btnLights.setIcon(new ImageIcon(JTools.getSysResourceImage("ControlToolGreen")));
        else btnLights.setIcon(new ImageIcon(JTools.getSysResourceImage("ControlToolRed")));
    }
    /** Not implemented, because this tool doesn't refresh with value updates.*/
    public void updateValue(long phenomenonId, Variable var) {
    }
    /**
     Updates the tool state after event firing.
     @param e the event.
    */
 public void updateEvent(ColabEvent e) {
    if(e.name.equals("askLeadership")) {
        askLeaderUser = e.user;
        lstUsers.setSelectedValue(askLeaderUser, true);
        if ( isLeader() ) btnLights.setIcon(new ImageIcon(JTools.getSysResourceImage("ControlToolYellow")));
    }
    if(e.name.equals("transferLeadership")) {
        String newUserLeader = (String) e.values.get("newLeader");
        if ( newUserLeader.equals( envGetUserLogin() ) ) {
                btnLights.setIcon(new ImageIcon(JTools.getSysResourceImage("ControlToolGreen")));
        }
        else {
            btnLights.setIcon(new ImageIcon(JTools.getSysResourceImage("ControlToolRed")));
        }
    }
    if(e.name.equals("joinUser")) addUser(e.user);
    if(e.name.equals("leaveUser")) removeUser(e.user);
    if(e.name.equals("userList")) setUsers((Vector)e.values.get("list"));
 }
 /** Obtain the class name. */
 public String getColabToolName() {
    return "JColabCT";
 }
 public int getRoom() {
    return -1;
 }
 /** Not used in this tool.*/
 public void updateVector(long phenomenonId,Hashtable values) {
 }
 /** Return the current status information of the ColabTool.
   @return always null, this tool has no status.
 */
 public String getStatus() {
    return null;
 }
 /**
   Return the subwindows used by the tool.
   @return always null, this tool has no subwindows.
 */
 public Vector getSubwindows() {
   return null;
 }
}
