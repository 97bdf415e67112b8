package colab.um.vt;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import nanoxml.XMLElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

public class JvtCircuitLab extends JColabWindow implements ColabTool, ActionListener {
  private JPanel pImages;
  private JLabel lblDiagram;
  private JLabel lblExp;
  private JPanel pLeft;
  private JPanel pExp;
  private JButton btnRun;
  private JPanel pSouth;
  private JTextArea txtOut;
  private ButtonGroup group;
  /**
   * Six slots, one per experiment E0 to E5. The loops in createComponents and the mapping in
   * setExperiment all assume this size.
   */
  private JToggleButton btnExp[] = new JToggleButton[6];
  private ImageIcon expImage[] = new ImageIcon[6];
  /**
   * This must match btnExp[0], which is selected at start. setExperiment only assigns a matched
   * command, so this is always one of E0 to E5. That lets getStatus write it into XML without
   * escaping.
   */
  private String expName = "E0";

  // colab specific fields
  private long visualToolId = 0; // tool id hold inside environment manager
  private String visualToolName; // tool name for display (if any...)

  // clients shared environment
  private Environment vtEnv;
  private String vtUser;
  private long vtPhId;

  /**
   * Default constructor
   */
  public JvtCircuitLab() {
    this(0,"JvtCircuitLab");
  }

  /**
   * colab constructor
   */
  public JvtCircuitLab(long vtId,String vtName) {
    // constructor
    try {
      visualToolId = vtId;
      visualToolName = vtName;

      // If building the components fails, the error is logged and the frame settings below are
      // still applied.
      getContentPane().add(createComponents(), BorderLayout.CENTER );
      pack();
    }
    catch (Exception ex) {
      System.err.println("JvtCircuitLab creator exception: "+ ex);
      ex.printStackTrace(System.err);
    }

    // frame config
    setBorder(BorderFactory.createEtchedBorder());
    setTitle(JTools.getAppResourceString("CircuitLabTitle"));
    setFrameIcon(new ImageIcon(JTools.getSysResourceImage("CircuitLab")));
    setSize(JTools.getSysResourceSize("CircuitLab"));
    setResizable(false);
    setMaximizable(false);
  }

  /**
   * Create all visual compoents
   */
  private JPanel createComponents() {
    //
    // north part containing pImages
    //

    // first panel containing diagram and experiment image
    pImages = new JPanel(new BorderLayout());
    pImages.setBackground(Color.white);

    lblDiagram = new JLabel(new ImageIcon(JTools.getSysResourceImage("CircuitLabDiagram")));

    for (int i=0;i<6;i++)
      expImage[i] = new ImageIcon(JTools.getSysResourceImage("CircuitLabExp"+i));

    lblExp = new JLabel( expImage[0] );
    lblExp.setPreferredSize(new Dimension(160,130));

    pImages.add(lblDiagram,BorderLayout.NORTH);
    pImages.add(lblExp,BorderLayout.CENTER);

    pLeft = new JPanel(new BorderLayout());

    // panel containing experiment-tool buttons
    pExp = new JPanel(  new GridLayout(4,2));
    // The 4x2 grid has eight cells for six buttons, so the last row stays empty.
    pExp.setBorder(BorderFactory.createEtchedBorder());

    group = new ButtonGroup();
    for (int j=0;j<6;j++) {
      btnExp[j] = new JToggleButton(new ImageIcon(JTools.getSysResourceImage("CircuitLabE"+j+"A")));
      btnExp[j].setSelectedIcon(new ImageIcon(JTools.getSysResourceImage("CircuitLabE"+j+"B")));
      btnExp[j].setPreferredSize(new Dimension(31,26));
      pExp.add(btnExp[j]);
      group.add(btnExp[j]);
      btnExp[j].setActionCommand("E"+j);
      btnExp[j].addActionListener(this);
    }
    // select first one;
    btnExp[0].setSelected(true);

    btnRun = new JButton( JTools.getAppResourceString("CircuitLabRunLabel") );
    btnRun.setActionCommand("run");
    btnRun.addActionListener(this);

    pLeft.add(pExp,BorderLayout.CENTER);
    pLeft.add(btnRun,BorderLayout.SOUTH);

    //
    // south part containing message from phenomenon
    //

    pSouth = new JPanel(new BorderLayout());
    pSouth.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
    txtOut = new JTextArea();
    // The area is disabled so users cannot type into it. Only phenomenon messages and the run
    // notice are written here.
    txtOut.setEnabled(false);
    txtOut.setBackground(Color.darkGray);
    pSouth.add(txtOut,BorderLayout.CENTER);

    //
    // upper level
    //

    // need an internal panel to place border
    JPanel top = new JPanel();
    top.setBorder(new EmptyBorder(2, 2, 2, 2));
    top.setLayout(new BorderLayout());

    top.add(pImages,BorderLayout.CENTER);
    top.add(pLeft,BorderLayout.EAST);
    top.add(pSouth,BorderLayout.SOUTH);

    return top;
  }

   /**
   * private helper method
   */
  private int setExperiment(String cmd,boolean bButton) {
    int n = -1;

    if (cmd.equals("E0"))
      n = 0;
    else if (cmd.equals("E1"))
      n = 1;
    else if (cmd.equals("E2"))
      n = 2;
    else if (cmd.equals("E3"))
      n = 3;
    else if (cmd.equals("E4"))
      n = 4;
    else if (cmd.equals("E5"))
      n = 5;

    // An unrecognised command returns -1 and leaves the image, the selection and expName
    // unchanged.
    if (n >= 0) {
       lblExp.setIcon(expImage[n]);
       // Pass true when the change comes from elsewhere (a peer event or the XML config). A local
       // click is already selected through the ButtonGroup.
       if (bButton) btnExp[n].setSelected(true);
       expName = cmd;
    }
    return n;
  }

  /**
   * ActionPerformed callback method. fired by buttons
   */
  public void actionPerformed(ActionEvent e) {
    String aCmd = e.getActionCommand();

    if (aCmd.equals("run")) {
      Hashtable params = new Hashtable();
      // The selected experiment is the only parameter the phenomenon receives with "run".
      params.put("experiment",expName);

      txtOut.setText("Send command to VI phenomenon...");

      envPerformAction("run",params);
    } else {
      // the clicked button is already selected, so only update the image
      setExperiment(aCmd,false);
      // The command string ("E0".."E5") is sent as the data. Receivers feed it back into
      // setExperiment.
      sendVisualToolEvent("ActionEvent",e,aCmd);
    }
  }

   /**
   *  private helper method
   */
  private void sendVisualToolEvent(String type, Object source, Object data) {
    // Only the leader broadcasts. A non-leader's click changes just its own view.
    if (isLeader()) JuEnv.sendVisualToolEvent(vtEnv, this, type, source, data);
  }

  /**
   *  private helper method
   */
  private void envPerformAction(String actionId,Hashtable params) {
    // Only the leader sends the run action to the phenomenon. For a non-leader, pressing run only
    // updates the message text.
    if (isLeader()) JuEnv.envPerformAction(vtEnv,actionId,params,vtPhId);
  }

  /**
   * private method
   */
  private void receiveVisualToolEvent(ColabEvent e) {
    if (!e.name.equals("VisualToolEvent"))
       return;

    //for non leader we are done here
    if (!isLeader()) {
      String type = (String)e.values.get("typeVT");
      Object data = e.values.get("data");

      if (type.equals("ActionEvent"))
        setExperiment((String)data,true);

    }
  }

  /**
   * Initially populate environment with status data.
   */
  private boolean xmlSetStatus(String config) {

    XMLElement xmlRoot = new XMLElement();
    try {
      xmlRoot.parseString(config);
    }
    catch (Exception e) {
      System.err.println("JvtCircuitLab->xmlSetStatus can not read xml config string. Exception: " + e.toString());
    }

    // A parse failure above is only logged. This root-name check then decides whether anything is
    // applied.
    if (!"JvtCircuitLab".equals(xmlRoot.getName())) {
      System.err.println("JvtCircuitLab->xmlSetStatus warning. Not valid XML config !");
      return false;
    }

    // Children are applied in document order. With several experiment entries, the last valid one
    // wins.
    Enumeration e = xmlRoot.getChildren().elements();
    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();

      // getStatus writes the instance name, but it is not restored from the config.
      if (tag.equals("name"))
        continue;
      else if (tag.equals("status"))
        vtwSetStatus(c);
      else if (tag.equals("config"))
        xmlSetViewConfig(c);
      else
        System.err.println("JvtCircuitLab->xmlSetStatus warning: unknown tag '" + tag + "' !");
    }
    return true;
  }


  /**
   * private method
   */
  private void xmlSetViewConfig(XMLElement xml)
  {
    //get FOV contents
    Enumeration e = xml.getChildren().elements();

    while (e.hasMoreElements()) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();

      if(tag.equals("experiment")) {
         // An unknown experiment value is ignored by setExperiment, and the current choice is
         // kept.
         setExperiment(c.getContent(),true);

      } else {
        System.err.println("JvtCircuitLab->xmlSetViewConfig warning: unknown viewconfig tag '"+tag+"' !");
      }
    }
  }


  /**
   * ColabTool callback. data is a pointer to application's shared environment passed on to independent applications.
   * config is an optional xml status string
   */
  public void run(Environment e,String config) {
    // run parent method
    try {
      // A failure in the parent is only logged. The shared-environment setup below still runs.
      super.run(e,config);
    }
    catch (Exception ex) {
      System.err.println("JvtCircuitLab->run calling parent run method exception: "+ ex);
    }

    //
    // Colab specific
    //

    vtEnv = e;

    // always get (generic) name of colab objects
    vtPhId = JuEnv.envGetPhenomenonId(vtEnv,"JphCircuitLab");
    vtUser = JuEnv.envGetUserLogin(vtEnv);

    // read optional xml
    if (config != null && config.length() > 0)
      xmlSetStatus(config);

    // init new tool status
    JuEnv.envStatusReady(vtEnv, this);

    // add tool as listener
    JuEnv.envAddToolListenerEvents(vtEnv, this);

    // add tool as phenomenon listener .....
    JuEnv.envAddListenerPhEvents(vtEnv, this, vtPhId);

  }

  /**
   * callback colab environment variable changes
   */
  public void updateValue(long phenomenonId,Variable var) {
  }

  /**
   * callback colab environment Vector updates
   */
  public void updateVector(long phenomenonId, Hashtable values) {
  }

  /**
   * ColabTool method, called when a change in one of the environments
   * values occurs.
   */
  public void updateEvent(ColabEvent e) {

    // parent callback
    try {
      // A failure in the parent is only logged. Phenomenon and visual-tool events are still
      // handled.
      super.updateEvent(e);
    }
    catch (Exception ex) {
      System.err.println("JvtCircuitLab->updateEvent calling parent updateEvent method exception: "+ ex);
    }

    // callback is fired from phenomenon listener ....
    if (e.name.equals("phEvent")) {
      // got phenomenon events ....
      // look at phenomenon ...
      long pId = ((Long)e.values.get("phenomenonId")).longValue();

      // Events from other phenomena are ignored. vtPhId is only set in run, so this check depends
      // on run having been called.
      if (pId != vtPhId)
        return;

      //deal with event....
      String type = (String)e.values.get("phEventType");

      // Only "info" events are shown; other event types are dropped.
      if (type.equals("info")) {
        String msg = (String)e.values.get("phMessage");
        txtOut.setText(msg);
      }

    } else if (e.name.equals("VisualToolEvent")) {
       // generic visual tool callback
       receiveVisualToolEvent(e);
    }
  }

  /**
   * Colab visualtool name accessor
   */
  public String getColabToolName() {
    return visualToolName;
  }

  /**
   * ColabTool interface method
   * return visual tool xml status
   */
  public String getStatus() {

    String s = "";

    s += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    // add your own namespace .....
    s += "<JvtCircuitLab xmlns=\"http://www.co-lab.nl/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.co-lab.nl/xml JvtCircuitLab.xsd\">\n";

    // instance name
    s += "<name>" + getName() + "</name>\n";

    // get common webview status
    s += "<status>\n";
    s += vtwGetStatus("\t");
    s += "</status>\n";

    s += "<config>\n";
    // This is read back by xmlSetViewConfig, so the tag name must stay "experiment" inside
    // "config".
    s += "\t<experiment>"+expName+"</experiment>\n";
    s += "</config>\n";

    s+= "</JvtCircuitLab>\n";

    return s;
  }
}
