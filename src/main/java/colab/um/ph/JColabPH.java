package colab.um.ph;

import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.environment.Phenomenon;
import colab.um.environment.PhenomenonException;
import colab.um.environment.Variable;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * JColabPH is the class that must be extended for implementing any Phenomenon.
 * Below is a simple example of how to use JColabPH to create a Phenomenon
 * 
 * <pre>
 *  public class MyColabPhenomenonPH&lt;int id&gt; extends JColabPH implements Phenomenon {
 *  
 *    //constructor
 *    public MyColabPhenomenonPH&lt;int id&gt;(long phenomenonId, String phenomenonName) {
 *      super(phenomenonId, phenomenonName);
 *      // create your phenomenon panel here ...
 *      JPanel p = new JPanel();
 *      // ...
 *      addPhenomenonPanel(p);
 *    }
 *    
 *    // start this simulation/component
 *    public void run(Environment e, String config) {
 *    // call super to save environment
 *      super.run(e, config);
 *      // your code goes here 
 *    };
 *    
 *    // model and xml data
 *    public void setModel(String xml,String type,String subType) {
 *      super.setModel(xml,type,subType);
 *      // your code goes here 
 *    }
 *    
 *    // set parameter value
 *    public void setValue(Variable p) {
 *      super.setValue(p);
 *      // your code goes here 
 *    }
 *    
 *    // perform given action
 *    public void performAction(String action) {
 *      super.performAction(action);
 *      // your code goes here 
 *    }
 *    
 *    // perform given action with parameters
 *    public void performAction(String action,Hashtable p) {
 *      super.performAction(action,p);
 *      // your code goes here 
 *    }
 *    
 *    // stop this simulation
 *    public void stopPhenomenon() throws PhenomenonException {
 *      // your code goes here 
 *    }
 *  }
 * </pre>
 *  
 */

public class JColabPH extends JPanel implements Phenomenon {
  private JPanel pWork, pTop;

  private JLabel lblTitle, lblIcon;

  /** Environment API access */
  public Environment aEnv;

  /** Phenomenon unique Identifier */
  public long aPhenomenonId = 0;

  /** Phenomenon Name */
  public String aPhenomenonName;

  /** Phenomenon Description from application resources */
  public String aPhenomenonDesc;

  /**
   * Constructor
   * 
   * @param phenomenonId
   *          id
   * @param phenomenonName
   *          name
   * 
   */
  public JColabPH(long phenomenonId, String phenomenonName) {
    super();
    aPhenomenonId = phenomenonId;
    aPhenomenonName = phenomenonName;
    aPhenomenonDesc = JTools.getAppResourceString("PH" + phenomenonId);
    initComponents();
  }

  /**
   * Initializes class components
   */
  private void initComponents() {
    // panel to hold main content
    setLayout(new BorderLayout());
    setBackground(Color.black);
    setBorder(new EmptyBorder(5, 5, 5, 5));
    // top panel
    pTop = new JPanel(new BorderLayout());
    pTop.setBorder(BorderFactory.createEtchedBorder());
    // top label with phenomenon id
    lblTitle = new JLabel(JTools.getAppResourceString("PhenomenonLabel")
        + aPhenomenonId, JLabel.CENTER);
    lblIcon = new JLabel(new ImageIcon(JTools
        .getSysResourceImage("PH" + aPhenomenonId)));
    pTop.add(lblTitle, BorderLayout.CENTER);
    pTop.add(lblIcon, BorderLayout.WEST);
    pWork = new JPanel(new BorderLayout());
    pWork.setBorder(new BevelBorder(BevelBorder.RAISED));
    // now add panels to main panel
    add(pTop, BorderLayout.NORTH);
    add(pWork, BorderLayout.CENTER);
  }

  /**
   * Add phenomenon panel to current panel
   * 
   * @param aPanel
   *          phenomenon panel component
   * 
   */
  public void addPhenomenonPanel(JPanel aPanel) {
    pWork.add(aPanel, BorderLayout.CENTER);
    validate();
  }

  /**
   * Get this phenomenon id
   * 
   * @return phenomenon id
   */
  public long getPhenomenonId() {
    return aPhenomenonId;
  }

  /**
   * Get this phenomenon name
   * 
   * @return phenomenon name
   */
  public String getPhenomenonName() {
    return aPhenomenonName;
  }

  /**
   * Get this phenomenon description defined in application resources
   * 
   * @return phenomenon description
   */
  public String getPhenomenonDesc() {
    return aPhenomenonDesc;
  }

  /**
   * Send an information event to Environment
   * 
   * @param msg
   *          event message
   * 
   * 
   */
  public void envSendInfoEvent(String msg) {
    // send an information "phEvent" to Environment
    // ColabEvent must be a Hashtable[<ph params>]
    Hashtable h = new Hashtable();
    h.put("phenomenonId", new Long(aPhenomenonId));
    h.put("phEventType", "info");
    h.put("phMessage", msg);
    try {
      ColabEvent ev = new ColabEvent("phEvent", h);
      // send event to environment w/o any listener
      aEnv.sendEvent(null, ev);
    } catch (Exception ex) {
      System.err.println(aPhenomenonName
          + ": Environment sendEvent 'phEvent' Exception: " + ex);
      ex.printStackTrace(System.err);
    }
  }

  /**
   * Send an action event to Environment
   * 
   * @param cmd
   *          action event message
   * 
   * 
   */
  public void envSendActionEvent(String cmd) {
    // send an "action" event to Environment
    // ColabEvent must be a Hashtable[<ph params>]
    Hashtable h = new Hashtable();
    h.put("phenomenonId", new Long(aPhenomenonId));
    h.put("phEventType", "action");
    h.put("phAction", cmd);
    try {
      // use ColabEvent
      ColabEvent ev = new ColabEvent("phEvent", h);
      // send event to environment w/o any listener
      aEnv.sendEvent(null, ev);
    } catch (Exception ex) {
      System.err.println(aPhenomenonName
          + ": Environment sendEvent 'phEvent' Exception: " + ex);
      ex.printStackTrace(System.err);
    }
  }

  /**
   * Briefly recolors this phenomenon's tab in the parent tabbed pane
   * 
   */
  private void doFlash() {
    try {
      JTabbedPane p = (JTabbedPane) getParent();
      int index = p.indexOfComponent(this);
      Color fc = p.getForegroundAt(index);
      Color bc = p.getBackgroundAt(index);
      p.setForegroundAt(index, Color.RED);
      p.setBackgroundAt(index, Color.GREEN);
      p.repaint();
      p.setForegroundAt(index, fc);
      p.setBackgroundAt(index, bc);
    } catch (Exception e) {
      System.err.println("JColabPH.doFlash Exception: " + e.toString());
    }
  }

  /**
   * Select this phenomenon's tab in the parent tabbed pane
   * 
   */
  private void setActive() {
    try {
      JTabbedPane p = (JTabbedPane) getParent();
      p.setSelectedComponent(this);
    } catch (Exception e) {
      System.err.println("JColabPH.setActive Exception: " + e.toString());
    }
  }

  /**
   * Stores the environment. It should be overridden by any class that extends
   * JColabPH class
   * 
   * @param e
   *          environment
   * @param config
   *          phenomenon configuration file
   * 
   */
  public void run(Environment e, String config) {
    aEnv = e;
  }

  /**
   * Only selects this phenomenon. It should be overridden by any class that
   * extends JColabPH class
   * 
   * @param xml
   *          model data
   * @param type
   *          model type
   * @param subType
   *          model sub type
   * 
   */
  public void setModel(String xml, String type, String subType) {
    setActive();
  }

  /**
   * Only selects this phenomenon. It should be overridden by any class that
   * extends JColabPH class
   * 
   * @param v
   *          variable to set
   * 
   */
  public void setValue(Variable v) {
    setActive();
  }

  /**
   * Only selects this phenomenon. It should be overridden by any class that
   * extends JColabPH class
   * 
   * @param actionId
   *          action to perform
   * 
   */
  public void performAction(String actionId) {
    setActive();
  }

  /**
   * Only selects this phenomenon. It should be overridden by any class that
   * extends JColabPH class
   * 
   * @param actionId
   *          action to perform
   * @param parameters
   *          list of parameters for this action
   * 
   */
  public void performAction(String actionId, Hashtable parameters) {
    setActive();
  }

  /**
   * This method does nothing. It should be overridden by any class that
   * extends JColabPH class
   * 
   */
  public void stopPhenomenon() throws PhenomenonException {
  }
}
