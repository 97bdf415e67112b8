/*
 * Builds a Swing window for an RC experiment in which four combo boxes choose a resistor, a charge
 * or discharge action, samples per second and a sample count, and a run button sends these to a
 * phenomenon. The phenomenon's id is looked up in run and reused for every outgoing action and to
 * filter incoming phenomenon events. Each combo change goes through setExperiment, which also
 * swaps the picture, and is broadcast as a VisualToolEvent when this instance is leader.
 * Non-leader instances apply the received events through the same setExperiment path. getStatus
 * writes the settings as XML, and xmlSetStatus reads the same layout back when run is called.
 */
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

/**
 * RCLab2 visual tool.
 */

public class JvtRCLab2 extends JColabWindow implements ColabTool, ActionListener {
  // Graphical components.
  private JPanel pImages;
    private JLabel lblExp;
  private JPanel pRight;
    private JPanel pSelection;
      private JPanel pExp;
        private JPanel pExpLbl;
        private JPanel pExpCb;
          private JLabel lblResistor,lblAction,lblSamplesSec,lblSamples; // List of
          /**
           * Resistor and action are exchanged as selected indexes, while samples per second and
           * samples are exchanged as the item strings themselves.
           */
          private JComboBox cbResistor,cbAction,cbSamplesSec,cbSamples;  // experiment
      private JButton btnRun;
  private JPanel pSouth;
    private JTextArea txtOut;
  // Other variables.
  private ImageIcon expImageCharge;
  private ImageIcon expImageDischarge;
  private long    visualToolId   = 0;
  private String  visualToolName;
  /**
   * Stays null until run stores it, and every JuEnv call is made with it.
   */
  private Environment vtEnv;
  private String  vtUser;
  /**
   * Zero until run assigns it; updateEvent drops phenomenon events whose id differs, and actions
   * are sent to this id.
   */
  private long    vtPhId;

  /** Application contructor without parameters. */
  public JvtRCLab2() {
    // Uses id 0 and the tool name "JvtRCLab2", which getColabToolName later returns.
    this(0,"JvtRCLab2");
  }

  /** JvtRCLab2 constructor. */
  public JvtRCLab2(long vtId, String vtName) {
    // If building the components throws, the error is printed and the window is still titled,
    // sized and fixed in size, but the combo fields that later methods use may be left null.
    try {
      visualToolId = vtId;
      visualToolName = vtName;
      getContentPane().add(createComponents(), BorderLayout.CENTER);
      pack();
    }
    catch(Exception ex) {
      System.err.println("JvtRCLab2 creator exception: "+ex);
      ex.printStackTrace(System.err);
    }
    setBorder(BorderFactory.createEtchedBorder());
    setTitle(JTools.getAppResourceString("RCLab2Title"));
    setFrameIcon(new ImageIcon(JTools.getSysResourceImage("RCLab2")));
    setSize(JTools.getSysResourceSize("RCLab2"));
    setResizable(false);
    setMaximizable(false);
  }

  /** Creates the main frame components. */
  private JPanel createComponents() {
    // Create picture.
    pImages = new JPanel(new BorderLayout());
      pImages.setBackground(Color.white);
      expImageCharge = new ImageIcon(JTools.getSysResourceImage("RCLab2Charge"));
      expImageDischarge = new ImageIcon(JTools.getSysResourceImage("RCLab2Discharge"));
      lblExp = new JLabel(expImageCharge);
        // Fixes the picture area at 190 by 100 pixels, so swapping between the charge and
        // discharge icons does not change the layout.
        lblExp.setPreferredSize(new Dimension(190,100));
      pImages.add(lblExp, BorderLayout.CENTER);
    // Right side.
    pRight = new JPanel(new BorderLayout());
      pRight.setBorder(BorderFactory.createEtchedBorder());
      pSelection = new JPanel(new BorderLayout());
        pExp = new JPanel(new BorderLayout());
          pExp.setBorder(new TitledBorder(null, JTools.getAppResourceString("RCLab2ExpLabel")));
          // Has four rows like pExpCb beside it, so the labels line up with their combos only if
          // both panels add their items in the same order.
          pExpLbl = new JPanel(new GridLayout(4,1));
            pExpLbl.setBorder(new EmptyBorder(0,2,0,2));
            lblResistor = new JLabel(JTools.getAppResourceString("RCLab2Resistor"));
              lblResistor.setForeground(Color.blue);
            lblAction = new JLabel(JTools.getAppResourceString("RCLab2Action"));
            lblSamplesSec = new JLabel(JTools.getAppResourceString("RCLab2SamplesSec"));
            lblSamples = new JLabel(JTools.getAppResourceString("RCLab2Samples"));
            pExpLbl.add(lblResistor); pExpLbl.add(lblAction); pExpLbl.add(lblSamplesSec); pExpLbl.add(lblSamples);
          pExpCb = new JPanel(new GridLayout(4,1));
            pExpCb.setBorder(new EmptyBorder(0,2,0,2));
            // The combo contents come from resources, so the indexes sent for resistor and action
            // refer to positions in these lists.
            Vector vResistor = JTools.getAppResourceVector("RCLab2ResistorValues");
            Vector vAction = JTools.getAppResourceVector("RCLab2ActionValues");
            Vector vSamplesSec = JTools.getAppResourceVector("RCLab2SamplesSecValues");
            Vector vSamples = JTools.getAppResourceVector("RCLab2SamplesValues");
            cbResistor = new JComboBox(vResistor);
              cbResistor.setForeground(Color.blue);
            cbAction = new JComboBox(vAction);
            cbSamplesSec = new JComboBox(vSamplesSec);
            cbSamples = new JComboBox(vSamples);
            pExpCb.add(cbResistor); pExpCb.add(cbAction); pExpCb.add(cbSamplesSec); pExpCb.add(cbSamples);
          pExp.add(pExpLbl, BorderLayout.WEST); pExp.add(pExpCb, BorderLayout.CENTER);
        btnRun = new JButton(JTools.getAppResourceString("RCLab2RunLabel"));
        pSelection.add(pExp, BorderLayout.CENTER); pSelection.add(btnRun, BorderLayout.SOUTH);
      pRight.add(pSelection, BorderLayout.CENTER);
    // South side.
    pSouth = new JPanel(new BorderLayout());
      pSouth.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      txtOut = new JTextArea(JTools.getAppResourceString("RCLab2MessageLabel"));
        txtOut.setEditable(false);
        txtOut.setBackground(Color.darkGray);
        txtOut.setForeground(Color.green);
      pSouth.add(txtOut, BorderLayout.CENTER);
    // Add actionCommands and listeners.
    btnRun.setActionCommand("run");
      btnRun.addActionListener(this);
    cbResistor.setActionCommand("resistor");
      cbResistor.addActionListener(this);
    cbAction.setActionCommand("action");
      cbAction.addActionListener(this);
    cbSamplesSec.setActionCommand("frequency");
      cbSamplesSec.addActionListener(this);
    cbSamples.setActionCommand("samples");
      cbSamples.addActionListener(this);
    JPanel top = new JPanel();
    top.setBorder(new EmptyBorder(2,2,2,2));
    top.setLayout(new BorderLayout());
    top.add(pImages, BorderLayout.CENTER);
    top.add(pRight, BorderLayout.EAST);
    top.add(pSouth, BorderLayout.SOUTH);
    return top;
  }

  /** Set the combo boxes with the required values */
  private void setExperiment(String sResistor, String sAction, String sFrequency,
                             String sSamples) {
    // Null arguments leave that combo unchanged, so callers pass only the fields they want to set.
    // Resistor and action arrive as index strings, while frequency and samples are matched by
    // item. On a non-editable combo, an item that is not in the list leaves the selection as it
    // was.
    if(sResistor!=null) cbResistor.setSelectedIndex(JTools.StrToInt(sResistor,"JvtRCLab2->setExperiment bad resistor number!"));
    if(sAction!=null) cbAction.setSelectedIndex(JTools.StrToInt(sAction,"JvtRCLab2->setExperiment bad action number!"));
    if(sFrequency!=null) cbSamplesSec.setSelectedItem(sFrequency);
    if(sSamples!=null) cbSamples.setSelectedItem(sSamples);
    // Recomputed on every call, even when only another field changed: index 0 shows the charge
    // picture and any other index shows the discharge picture.
    lblExp.setIcon((cbAction.getSelectedIndex()==0? expImageCharge:expImageDischarge));
  }

  /** Action events from selection/run buttons. */
  public void actionPerformed(ActionEvent e) {
    String s = null;
    String aCmd = e.getActionCommand();
    // For example, resistor index 2, action index 1, "10" and "100" give resistor "2", action
    // "discharge", frequency "10" and samples "100". Unlike broadcasts, which send the index, the
    // action is sent here as a word.
    if(aCmd.equals("run")) {
      Hashtable params = new Hashtable();
      params.put("resistor", String.valueOf(cbResistor.getSelectedIndex()));
      params.put("action", (cbAction.getSelectedIndex()==0) ? "charge" : "discharge");
      params.put("frequency", (String)cbSamplesSec.getSelectedItem());
      params.put("samples", (String)cbSamples.getSelectedItem());
      // Shown on every instance, although envPerformAction sends nothing unless this instance is
      // leader.
      txtOut.setText("Send command to RCLab2 phenomenon...");
      envPerformAction(aCmd,params);
    }
    else if(aCmd.equals("resistor")) {
      s = String.valueOf(cbResistor.getSelectedIndex());
      setExperiment(s,null,null,null);
      sendVisualToolEvent("ActionEvent", aCmd, s);
    }
    else if(aCmd.equals("action")) {
      s = String.valueOf(cbAction.getSelectedIndex());
      setExperiment(null,s,null,null);
      sendVisualToolEvent("ActionEvent", aCmd, s);
    }
    else if(aCmd.equals("frequency")) {
      s = (String)cbSamplesSec.getSelectedItem();
      setExperiment(null,null,s,null);
      sendVisualToolEvent("ActionEvent", aCmd, s);
    }
    else if(aCmd.equals("samples")) {
      s = (String)cbSamples.getSelectedItem();
      setExperiment(null,null,null,s);
      sendVisualToolEvent("ActionEvent", aCmd, s);
    }
  }

  /** Send a VisualToolEvent using JuEnv library. */
  private void sendVisualToolEvent(String type, Object source, Object data) {
    // Only the leader broadcasts, so changes a non-leader makes itself stay local and are not
    // echoed back to others.
    if(isLeader()) JuEnv.sendVisualToolEvent(vtEnv,this,type,source,data);
  }

  /** Send an action to the phenomenon using JuEnv library. */
  private void envPerformAction(String actionId, Hashtable params) {
    // Non-leaders cannot start the experiment; their run click only updates the message text.
    if(isLeader()) JuEnv.envPerformAction(vtEnv,actionId,params,vtPhId);
  }

  /** Receive a visualToolEvent using JuEnv library. */
  private void receiveVisualToolEvent(ColabEvent e) {
    // Only non-leaders apply incoming tool events, because the leader is the source of those
    // broadcasts.
    if( ! e.name.equals("VisualToolEvent") ) return;
    if(isLeader()) return;
    String type = (String)e.values.get("typeVT");
    Object source = e.values.get("source");
    Object data = e.values.get("data");
    // The source names a single field, so exactly one argument to setExperiment is non-null and
    // the other combos are left as they are.
    if(type.equals("ActionEvent")) {
      String sResistor=null,sAction=null,sFrequency=null,sSamples=null;
      String aCmd = (String)source;
      if(aCmd.equals("resistor")) sResistor=(String)data;
      if(aCmd.equals("action")) sAction=(String)data;
      if(aCmd.equals("frequency")) sFrequency=(String)data;
      if(aCmd.equals("samples")) sSamples=(String)data;
      setExperiment(sResistor,sAction,sFrequency,sSamples);
    }
  }

  /** XML status settings. */
  private boolean xmlSetStatus(String config) {

    // If parsing fails, the error is printed and xmlRoot stays an empty element, so the root-name
    // check below then returns false.
    XMLElement c,xmlRoot = new XMLElement();
    try {
      xmlRoot.parseString(config);
    } catch(Exception e) {
      System.err.println("JvtRCLab2->xmlSetStatus can not read xml config string. Exception: "+e.toString());
    }
    if( ! "JvtRCLab2".equals(xmlRoot.getName())) {
      System.err.println("JvtRCLab2->xmlSetStatus warning. Not valid XML config !");
      return false;
    }

    Enumeration e = xmlRoot.getChildren().elements();
    while(e.hasMoreElements()) {
      c = (XMLElement) e.nextElement();
      String tag = c.getName();
      // The name child is skipped because the tool name is set by the constructor and not by the
      // status.
      if(tag.equals("name")) continue;
      else if(tag.equals("status")) vtwSetStatus(c);
      else if(tag.equals("config")) xmlSetViewConfig(c);
      else {
        System.err.println("JvtRCLab2->xmlSetStatus warning: unknown tag '"+tag+"' !");
      }
    }
    // Returns true even when unknown child tags were reported, as long as the root is JvtRCLab2.
    return true;
  }

  /** XML view config settings. */
  private void xmlSetViewConfig(XMLElement xml) {

    XMLElement c;
    // Tags that are missing from the config stay null, so setExperiment keeps the current
    // selection for those combos.
    String sResistor=null,sAction=null,sFrequency=null,sSamples=null;
    Enumeration e = xml.getChildren().elements();
    while(e.hasMoreElements()) {
      c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if(tag.equals("resistor")) sResistor=c.getContent();
      else if(tag.equals("action")) sAction=c.getContent();
      else if(tag.equals("frequency")) sFrequency=c.getContent();
      else if(tag.equals("samples")) sSamples=c.getContent();
      else {
        System.err.println("JvtRCLab2->xmlSetViewConfig warning: unknown viewconfig tag '"+tag+"' !");
      }
    }

    // Resistor and action contents must be index strings, which match what getStatus writes for
    // them.
    setExperiment(sResistor,sAction,sFrequency,sSamples);
  }

/*/////////////////////// IMPLEMENT COLABTOOL INTERFACE ////////////////////////////////////////////////////////*/

  /** Colab Tool run method.<p>
   *  Initialises the tool and registers listeners for tool and phenomenon events.
   * @param e is the Colab Environment
   * @param config is a serialised (XML) tool configuration (initial status)
   */
  public void run(Environment e, String config) {

    // A failure in the parent run is logged and setup continues, so the tool still gets its
    // environment and listeners.
    try {super.run(e,config);} catch(Exception ex) {
      System.err.println("JvtRCLab2->run calling parent run method exception: "+ex);
    }
    vtEnv = e;
    // Find the id of the phenomenon associated with this tool.
    vtPhId = JuEnv.envGetPhenomenonId(vtEnv,"JphRCLab2");
    vtUser = JuEnv.envGetUserLogin(vtEnv);
    // Initialise tool status.
    if(config!=null && config.length()>0) {
      xmlSetStatus(config);
    }
    // Register the listener to phenomena and visualtool events.
    JuEnv.envStatusReady(vtEnv,this);
    JuEnv.envAddToolListenerEvents(vtEnv,this);
    JuEnv.envAddListenerPhEvents(vtEnv,this,vtPhId);
  }

  /** Colab Environment propagates colabPhenomenon.phUpdateValue event.
   * @param phenomenonId is the phenomenon source identifier
   * @param aVar is the Colab variable object
   */
  public void updateValue(long phenomenonId, Variable aVar) { }

  /** Colab Environment propagates Colab events.
   * @param e is generated Colab event object
   */
  public void updateEvent(ColabEvent e) {

    try {super.updateEvent(e);} catch(Exception ex) {
      System.err.println("JvtRCLab2->updateEvent calling parent updateEvent method exception: "+ex);
    }
    // Phenomenon events from other phenomena are ignored. Of this phenomenon's events, only those
    // of type info are shown, and their message replaces the output text.
    if(e.name.equals("phEvent")) {
      // Message or error from the phenomenon.
      long pId = ((Long)e.values.get("phenomenonId")).longValue();
      if(pId != vtPhId) return;
      // Find phEvent object properties.
      Hashtable h = (Hashtable)e.values.get("value");
      String type = (String)h.get("phEventType");
      if(type.equals("info")) {
        String msg = (String)h.get("phMessage");
        txtOut.setText(msg);
      }
    }
    else if( e.name.equals("VisualToolEvent") ) {
      // Non-VisualToolEvent names other than phEvent are handled only by the parent updateEvent
      // call above.
      receiveVisualToolEvent(e);
    }
  }

  /** Returns the name of Colab tool. */
  public String getColabToolName() {
    return visualToolName;
  }

  /** Colab Environment propagates colabPhenomenon.phUpdateVector event.
   * @param phenomenonId is the phenomenon source identifier
   * @param v is the Hashtable with vector of Colab variable objects
   */
  public void updateVector(long phenomenonId, Hashtable v) { }

  /** Returns this instance Colab Tool serialised core content (XML status and current settings). */
  public String getStatus() {

    // Produces the layout that xmlSetStatus reads. The name child is ignored on read, status is
    // passed to vtwSetStatus, and config holds resistor and action as indexes and frequency and
    // samples as item strings. For example, resistor index 1 with discharge selected gives 1 and
    // 1.
    String s="";
    s+="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    s+="<JvtRCLab2 xmlns=\"http://www.co-lab.nl/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.co-lab.nl/xml JvtRCLab2.xsd\">\n";
    s+="<name>"+getColabToolName()+"</name>\n";
    // Add tool status.
    s+="<status>\n"+vtwGetStatus("\t")+"</status>\n";
    // Add current values.
    s+="<config>\n";
      s+="\t<resistor>"+cbResistor.getSelectedIndex()+"</resistor>\n";
      s+="\t<action>"+cbAction.getSelectedIndex()+"</action>\n";
      s+="\t<frequency>"+(String)cbSamplesSec.getSelectedItem()+"</frequency>\n";
      s+="\t<samples>"+(String)cbSamples.getSelectedItem()+"</samples>\n";
    s+="</config>\n";
    s+="</JvtRCLab2>\n";
    return s;
  }
}
