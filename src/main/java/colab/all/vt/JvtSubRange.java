/*
 * Provides an internal window for a table tool that builds a new dataset from a chosen index range
 * of an existing one, keeping every step-th value of each variable and saving the result through
 * the environment. User actions are not applied to shared state directly: the action and focus
 * listeners turn them into wSubRangeEvent events sent through JuEnv, and receiveVisualToolEvent
 * applies incoming events through doEvent. The bSendEvents flag is cleared while incoming events
 * or a saved status are applied, so the widget changes they cause are not sent out again.
 * initializeSubRange must run before the variable and value lists are usable, and subsetStatus
 * runs it when the saved status says the window was open.
 */
package colab.all.vt;

import colab.all.vt.views.JvView;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This window provides means by which the user can generate a subrange of the values in the dataset
 * and store them. A 'step' value can be specified e.g. step = 4, results in a set that contains
 * one value every 4 values from the original set.
 */
public class JvtSubRange extends JColabWindow {

  //This is the Visual Tool associeted to this windows
  private JvtTable parent;
  // The dataset containing the data for which the subrange is generated
  private JxdDataset ds;
  //labels areas
  private JLabel jlStart;
  private JLabel jlEnd;

  private JLabel jlStep;
  private JLabel jlName;
  //input areas
  private JTextField tfStep = new JTextField("1");
  private JTextField tfName = new JTextField("");

  /**
   * Holds short error messages from saveDataset; every action clears it first.
   */
  private JTextField tfStatus = new JTextField("");
  //buttons
  private JButton jbCreate;
  /**
   * Single action listener shared by the combo boxes, text fields and create button;
   * jpButtonActionPerformed dispatches on the action command set on each component.
   */
  private JTBAP jtbap = null;

  /**
   * Focus listener for the step and name fields, so text typed without pressing Enter is still
   * sent when the field loses focus.
   */
  private JTFOCBAP _jtfobap = null;

  /**
   * Holds the display names of the dataset's variables; refilled by initializeSubRange.
   */
  private DefaultComboBoxModel model= new DefaultComboBoxModel();
  private JComboBox cbVar = new JComboBox(model);
  /**
   * The start and end lists hold the same values of the selected variable; saveDataset uses only
   * their selected indexes, as positions in every variable's value list.
   */
  private DefaultComboBoxModel modelValuesStart = new DefaultComboBoxModel();
  private DefaultComboBoxModel modelValuesEnd = new DefaultComboBoxModel();
  private JComboBox cbStart = new JComboBox(modelValuesStart);
  private JComboBox cbEnd = new JComboBox(modelValuesEnd);

  private JLabel jlVar;
// the events are not sent (to the parent Tool) if this is not true.
  private boolean bSendEvents = false;
  /**
   * View id given to initializeSubRange, written into the open tag by subgetStatus so a restore
   * reopens on the same view.
   */
  private String mviewID = "";


  class JTBAP implements ActionListener {
    public void actionPerformed(ActionEvent evt) {
      jpButtonActionPerformed(evt);
    }
  }
  /**
   * Sends the field's component name, tfStep or tfName, as the event source so doEvent knows which
   * field to update.
   */
  class JTFOCBAP implements FocusListener {
    public void focusLost(FocusEvent evt){
      if(evt.getSource() instanceof JTextField){
        JTextField tf = (JTextField)evt.getSource();
        sendVisualToolEvent("wSubRangeEvent",tf.getName(),tf.getText());
      }
    }
    public void focusGained(FocusEvent evt){
    }
  }

  //Constructor
  public JvtSubRange(JvtTable table) {
    initComponents();
    setBorder(BorderFactory.createEtchedBorder());
    setTitle(JTools.getAppResourceString("TableSubRangeTitle"));
    setFrameIcon(new ImageIcon(JTools.getSysResourceImage("tableSubRange")));
    setSize(JTools.getSysResourceSize("TableSubRange"));
    parent = table;
    // Events stay off until parent is set, since sendVisualToolEvent reads the environment from
    // parent.
    bSendEvents = true;
  }

  private void initComponents()
  {
    // Six rows of label and control pairs: variable, start, end, step, name, and an empty label
    // beside the create button.
    JPanel jp = new JPanel(new GridLayout(6,2));
    //labels and input fields
    jtbap = new JTBAP();
    _jtfobap = new JTFOCBAP();
    jlVar = new JLabel(JTools.getAppResourceString("TableSubRangeVariable"));
    cbVar.setActionCommand("cbVar");
    cbVar.addActionListener(jtbap);
    jp.add(jlVar);
    jp.add(cbVar);
    jlStart = new JLabel(JTools.getAppResourceString("subrangestartindex"));
    cbStart.setActionCommand("cbStart");
    cbStart.addActionListener(jtbap);
    jp.add(jlStart);
    jp.add(cbStart);
    jlEnd = new JLabel(JTools.getAppResourceString("subrangeendindex"));
    cbEnd.setActionCommand("cbEnd");
    cbEnd.addActionListener(jtbap);
    jp.add(jlEnd);
    jp.add(cbEnd);
    jlStep = new JLabel(JTools.getAppResourceString("subrangestep"));
    jp.add(jlStep);
    jp.add(tfStep);
    tfStep.setActionCommand("tfStep");
    tfStep.setName("tfStep");
    tfStep.addActionListener(jtbap);
    tfStep.addFocusListener(_jtfobap);
    tfName.setActionCommand("tfName");
    tfName.setName("tfName");
    tfName.addActionListener(jtbap);
    tfName.addFocusListener(_jtfobap);
    jlName = new JLabel(JTools.getAppResourceString("subrangename"));
    jp.add(jlName);
    jp.add(tfName);
    jp.add(new JLabel(""));
    jbCreate= new JButton(JTools.getAppResourceString("subrangecreate"));
    // Create stays disabled until a variable with at least one value is selected through
    // initializeSubRange or a received cbVar event.
    jbCreate.setEnabled(false);
    jbCreate.setActionCommand("jbCreate");
    jbCreate.addActionListener(jtbap);
    jp.add(jbCreate);
    tfStatus.setEditable(false);
    tfStatus.setSize(300,20);
    getContentPane().add(jp,"Center");
  }

  /**
   * Except for create, actions are only reported as events; derived state such as the value lists
   * for a newly chosen variable changes only when doEvent handles the event.
   */
  private void jpButtonActionPerformed(ActionEvent e){
    tfStatus.setText("");
    String aCmd = e.getActionCommand();
    if ( aCmd.equals("jbCreate") ) {
      // Create runs locally and is not sent as an event.
      saveDataset(); //creates the new dataset
    } else if ( aCmd.equals("cbStart") ) {
      sendVisualToolEvent("wSubRangeEvent",aCmd,Integer.toString(cbStart.getSelectedIndex()));
    } else if ( aCmd.equals("cbEnd") ){
      sendVisualToolEvent("wSubRangeEvent",aCmd,Integer.toString(cbEnd.getSelectedIndex()));
    } else if ( aCmd.equals("tfStep") ){
      sendVisualToolEvent("wSubRangeEvent",aCmd,tfStep.getText());
    } else if ( aCmd.equals("tfName") ){
      sendVisualToolEvent("wSubRangeEvent",aCmd,tfName.getText());
    } else if ( aCmd.equals("cbVar")  ) {
      // Ignored before initializeSubRange has found a dataset, and while the variable list is
      // empty or being cleared, when the selection is null.
      if ( ds == null )    return;
      String selname = (String) cbVar.getSelectedItem();
      if ( selname == null ) return;
      sendVisualToolEvent("wSubRangeEvent",aCmd,selname);
    } else {
      System.out.println("Unknown command : "+aCmd);
    }
  }

  public void doDefaultCloseAction() {
    sendVisualToolEvent("wSubRangeEvent","wSubRangeClose","JvtSubRange");
  }

  /**
   * Opening is only sent as an event; the window is actually shown by doEvent on a wSubRangeOpen
   * event, and nothing is sent while bSendEvents is false.
   */
  public void show() {
    sendVisualToolEvent("wSubRangeEvent","wSubRangeOpen","JvtSubRange");
  }

  /**
   * Builds the XML fragment stored as this tool's status: the shared window status under status,
   * and under config the open flag with its view id plus the current variable, start and end
   * indexes, step and name.
   */
  public String subgetStatus() {
    String s="";
    s+="<status>\n";
    s+=vtwGetStatus("\t");
    s+="</status>\n";
    s+="<config>\n";
    s+="<open viewid=\""+mviewID+"\">"+Boolean.toString(isVisible())+"</open>\n";
    s+="<cbVar>"+(String) cbVar.getSelectedItem()+"</cbVar>\n";
    s+="<cbStart>"+Integer.toString(cbStart.getSelectedIndex())+"</cbStart>\n";
    s+="<cbEnd>"+Integer.toString(cbEnd.getSelectedIndex())+"</cbEnd>\n";
    s+="<tfStep>"+tfStep.getText()+"</tfStep>\n";
    s+="<tfName>"+tfName.getText()+"</tfName>\n";
    s+="</config>\n";
    return s;
  }

  /**
   * Restores from subgetStatus output with events off. The open tag must come first in config: if
   * it is not true, or initializeSubRange fails for its view id, the method returns before the
   * remaining tags. In subgetStatus order cbVar precedes cbStart and cbEnd, so with a saved start
   * 3 and end 7 the value lists are first refilled and reset to the first and last index, then set
   * to 3 and 7.
   */
  public void subsetStatus(XMLElement xml) {
    bSendEvents = false;
    Enumeration e=xml.getChildren().elements();
    while (e.hasMoreElements()) {
      XMLElement c=(XMLElement)e.nextElement();
      String tag=c.getName();
      if (tag.equals("status")) {
        vtwSetStatus(c);
      }
      else if (tag.equals("config")) {
        Enumeration e2=c.getChildren().elements();
        while (e2.hasMoreElements()) {
          XMLElement c2=(XMLElement)e2.nextElement();
          String tag2=c2.getName();
          if (tag2.equals("open")) {
            if (!c2.getContent().equalsIgnoreCase("true")){
              // Events are switched back on before each early return.
              bSendEvents = true;
              return;
            }
            String viewid=c2.getStringAttribute("viewid");
            if (initializeSubRange(viewid))
              vtwToggleWindow();
             else {
              bSendEvents = true;
              return;
            }
          } else if (tag2.equals("cbStart")) {
            int index = JTools.cnvString2int(c2.getContent());
            cbStart.setSelectedIndex(index);
          } else if (tag2.equals("cbEnd")) {
            int index = JTools.cnvString2int(c2.getContent());
            cbEnd.setSelectedIndex(index);
          } else if (tag2.equals("tfStep")) {
            tfStep.setText(c2.getContent());
          } else if (tag2.equals("tfName")) {
            tfName.setText(c2.getContent());
          } else if (tag2.equals("cbVar")) {
            final String selname = c2.getContent();
            cbVar.setSelectedItem(selname);
            modelValuesStart.removeAllElements();
            modelValuesEnd.removeAllElements();
            // Relies on ds having been set by initializeSubRange through the open tag earlier in
            // config.
            final Vector values = ds.getValues(JvView.getVarNamePart(selname));
            if(values!=null) {
              Enumeration e3=values.elements();
              while(e3.hasMoreElements()) {
                final String value= (String) e3.nextElement();
                modelValuesStart.addElement(value);
                modelValuesEnd.addElement(value);
              }
            }
            if (modelValuesEnd.getSize() > 0) {
              cbStart.setSelectedIndex(0);
              cbEnd.setSelectedIndex(modelValuesEnd.getSize()-1);
            }
          }
        }
      }
    }
    bSendEvents = true;
  }

  /**
   * Applies a received wSubRangeEvent to the widgets. Setting a combo index or item here fires the
   * action listener again, which sends nothing because receiveVisualToolEvent has cleared
   * bSendEvents.
   */
  private void doEvent(String source, Object data) {
    if ( source.equals("wSubRangeOpen") ) {
      // Calls the inherited show, since this class's show only sends the open event.
      super.show();
    } else if ( source.equals("wSubRangeClose") ) {
      vtwHideWindow();
    } else if ( source.equals("cbStart")) {
      int index = JTools.cnvString2int((String)data);
      cbStart.setSelectedIndex(index);
    } else if ( source.equals("cbEnd")) {
      int index = JTools.cnvString2int((String)data);
      cbEnd.setSelectedIndex(index);
    } else if ( source.equals("tfStep")) {
      tfStep.setText((String) data);
    } else if ( source.equals("tfName")) {
      tfName.setText((String) data);
    } else if ( source.endsWith("cbVar")) {
      final String selname = (String) data;
      cbVar.setSelectedItem(selname);
      modelValuesStart.removeAllElements();
      modelValuesEnd.removeAllElements();
      // The combo shows display names, so the dataset is queried with the name part extracted by
      // JvView.
      final Vector values = ds.getValues(JvView.getVarNamePart(selname));
      if(values!=null) {
        Enumeration e2=values.elements();
        while(e2.hasMoreElements()) {
          final String value= (String) e2.nextElement();
          modelValuesStart.addElement(value);
          modelValuesEnd.addElement(value);
        }
      }
      boolean valuesPresent = (values!=null && values.size()>0);
      if(valuesPresent){
        cbStart.setSelectedIndex(0);
        cbEnd.setSelectedIndex(modelValuesEnd.getSize()-1);
      }
      jbCreate.setEnabled(valuesPresent);
    }
  }

  /**
   * Only VisualToolEvent events whose typeVT is wSubRangeEvent are handled; the flag is cleared
   * around doEvent so the resulting widget changes are not sent back out.
   */
  public void receiveVisualToolEvent(ColabEvent e) {
    if ( !e.name.equals("VisualToolEvent")) return;
    bSendEvents = false;
    String type=(String)e.values.get("typeVT");
    String source=(String)e.values.get("source");
    Object data=e.values.get("data");
    if (type.equals("wSubRangeEvent")) {
      doEvent(source,data);
    }
    bSendEvents = true;
  }

  /**
   * Nothing is sent while events are off or when data is null; the event goes out on behalf of the
   * parent table tool.
   */
  public void sendVisualToolEvent(String type, Object source, Object data) {
    if ( bSendEvents && (data!=null))
      JuEnv.sendVisualToolEvent(parent.getEnvironment(), parent, type, source, data);
  }

  /**
   * The argument is ignored; closability follows the parent tool, and any exception is only
   * printed.
   */
  public void setClosable(boolean b) {
    try {
      super.setClosable(parent.isCloseable());
    } catch ( Exception coex ) {
      coex.printStackTrace(System.out);
    }
  }

  /**
   * Returns false when the view has no dataset or the dataset has no variables, after clearing
   * only the variable list; otherwise fills the variable list and both value lists and returns
   * true.
   */
  public boolean initializeSubRange(String viewid) {
    mviewID = viewid;
    model.removeAllElements();
    ds = parent.getDataset(viewid);
    if ( ds == null ) return false;
    Hashtable h = ds.getVariables();
    if ( h == null )  return false;
    if( h.size() < 1) return false;
    String selname = "";
    // Hashtable key order is unspecified, so the list order need not match the dataset's own
    // variable order.
    Enumeration e = h.keys();
    while ( e.hasMoreElements() ) {
      String key = (String)e.nextElement();
      JxtVariable jxtv = (JxtVariable)h.get(key);
      if ( jxtv != null ) {
        String v_name = JvView.getVarNamePart(jxtv.getSymbol());
        final String displayName = JvView.getVarDisplay(viewid,jxtv.getSymbol()); 
        model.addElement(displayName);
        // preselect the time variable if present
        if (v_name.equalsIgnoreCase(JTools.getAppResourceString("GraphTimeVarName"))) selname = displayName;
      }
    }
    // Without a time variable this falls back to the combo's current selection, which after the
    // refill is the first name added, since DefaultComboBoxModel selects the first element added
    // to an empty model.
    if ( selname.length() < 1 ) selname = (String) cbVar.getSelectedItem();
    cbVar.setSelectedItem(selname);
    modelValuesStart.removeAllElements();
    modelValuesEnd.removeAllElements();
    final Vector values = ds.getValues(JvView.getVarNamePart(selname));
    if(values!=null) {
      Enumeration e2=values.elements();
      while(e2.hasMoreElements()) {
        final String value= (String) e2.nextElement();
        modelValuesStart.addElement(value);
        modelValuesEnd.addElement(value);
      }
    }
    // Start and end default to the first and last value, so an unchanged range covers the whole
    // variable.
    boolean valuesPresent = (values!=null && values.size()>0);
    if(valuesPresent){
      cbStart.setSelectedIndex(0);
      cbEnd.setSelectedIndex(modelValuesEnd.getSize()-1);
    }
    jbCreate.setEnabled(valuesPresent);
    return true;
  }

  /**
   * This method will create a newdataset from the original dataset and save it in the Environment.
   * The new dataset will be named and saved with Symbol name of dsname.
   */
  public void saveDataset() {
    // Uses ds from the last initializeSubRange; a dataset without variables saves nothing.
    Hashtable h = ds.getVariables();
    if ( h == null )  return;
    if( h.size() < 1) return;
    //get name of new dataset
    final String dsname = tfName.getText();

    if ( dsname.equals("") ) {
      JOptionPane.showMessageDialog(null,JTools.getAppResourceString("TableSubRangeEnterName"),JTools.getAppResourceString("TableSubRangeTitle"),JOptionPane.ERROR_MESSAGE);
      tfStatus.setText(JTools.getAppResourceString("TableSubRangeEnterName"));
      return;
    }
    // Step defaults to 1 but is replaced by the parsed field; a parse failure stops with a status
    // message, and a step below 1 stops silently at the check further down.
    int step = 1;
    try {
      step = JTools.cnvString2int(tfStep.getText());
    } catch ( Exception ex ) {
      tfStatus.setText(JTools.getAppResourceString("TableSubRangeInvalidIndex"));
      ex.printStackTrace();
      return;
    }
    int start = cbStart.getSelectedIndex();
    int end  = cbEnd.getSelectedIndex();
    // Reversed selections are swapped, so start 8 and end 2 give the range 2 to 8.
    if ( start > end ) {
      int tmp = start;
      start = end;
      end = tmp;
    }
    if ( step < 1 ) return;
System.out.println("start = " + Integer.toString(start)+" end = " + Integer.toString(end)+" step = " + Integer.toString(step));
    JxdDataset dsnew = new JxdDataset(dsname);
    dsnew.setType("dataset");
    dsnew.setSymbol(dsname); //set symbol to the name input by the user
    Enumeration e = h.keys();
    while ( e.hasMoreElements() ) {
      String key = (String)e.nextElement();
      JxtVariable jxtv = (JxtVariable)h.get(key);
      if ( jxtv != null ) {
        String v_name = jxtv.getSymbol();
        Vector values = ds.getValues(v_name);
        // add the variable to with usual properties from the original set
        JxtVariable jxtnew = new JxtVariable();
        jxtnew.setDescriptor(jxtv.getDescriptor());
        jxtnew.setQuantity(jxtv.getQuantity());
        jxtnew.setRange(jxtv.getRange());
        jxtnew.setSymbol(jxtv.getSymbol());
        jxtnew.setType(jxtv.getType());
        jxtnew.setUnit(jxtv.getUnit());
        jxtnew.setVisible(jxtv.getVisible());
        dsnew.addVariable(jxtnew);
        //create a new vector with the subrange taking every step-th value
        int i = start;
        int n = values.size();
        int last = end;
        if (last > (n-1)) last = (n-1);
        Vector data = new Vector();
        while (i <= last) {
          data.add((String)values.get(i));
          i=i+step;
        }
        dsnew.addValues(v_name,data);
      }
    }
    // The whole new dataset is serialized to zipped XML and saved under the user's name as a
    // dataset object attributed to this tool.
    byte[] sdata = dsnew.getZipXML("",true);
    Environment env = parent.getEnvironment();
    System.out.println("Data size to save is: "+sdata.length+" "+dsname);
    JuTools.saveColabObject(env,getColabToolName(),dsname,"dataset: "+dsname,"dataset","dataset",sdata);
    sdata = null;
  }

  public String getColabToolName() {
    return "JvtSubRange";
  }

  /**
   * Detaches every listener, empties the models and drops the parent and dataset references; the
   * window is not meant to be used afterwards, since sending events reads parent.
   */
  public void cleanUp() {
    jbCreate.removeActionListener(jtbap);
    cbVar.removeActionListener(jtbap);
    tfStep.removeActionListener(jtbap);
    tfName.removeActionListener(jtbap);
    tfStep.removeFocusListener(_jtfobap);
    tfName.removeFocusListener(_jtfobap);
    cbStart.removeActionListener(jtbap);
    cbEnd.removeActionListener(jtbap);
    model.removeAllElements();
    modelValuesStart.removeAllElements();
    modelValuesEnd.removeAllElements();
    jtbap = null;
    _jtfobap = null;
    parent = null;
    ds = null;
    removeAll();
  }

}
