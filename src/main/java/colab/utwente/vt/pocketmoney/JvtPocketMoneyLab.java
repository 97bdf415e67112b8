/*
 * Provides a Swing window that drives a pocket-money simulation running in a collaborative
 * environment. Toolbar commands go to the phenomenon as actions through JuEnv, and the initial
 * wallet, age and friends sliders write model variables. Variable values coming back from the
 * model are parsed into local fields, which are then drawn on a graphic panel, four value bars and
 * a time progress bar. Only the leader instance sends actions, values and log events; the other
 * instances copy the leader through VisualToolEvents. Call run after construction: it binds the
 * environment and phenomenon id, applies an XML status in the format that getStatus writes, and
 * registers the listeners.
 */
package colab.utwente.vt.pocketmoney;

import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import nanoxml.XMLElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own ActionListener for the toolbar buttons and as its own ChangeListener for the
 * three parameter sliders.
 */
public class JvtPocketMoneyLab
    extends JColabWindow
    implements ActionListener, ChangeListener {

	private static Logger logger = Logger.getLogger("colab.utwente.vt.pocketmoney.JvtPocketMoneyLab");

    private JPanel pNorth;
    private JToolBar ctrlToolbar;
    private JPanel pTime;
    private JProgressBar pbTime;
    private JPanel pLabels;
    private JLabel lblTime;
    private JLabel lblMin;
    private JLabel lblMax;
    private JPanel pCenter;
    private JPocketMoneyGraphicPanel pocketMoneyGraphicPanel;
    private JPanel pEast;
    private JPanel pEastCenter;
    private ValueDisplayBar wallet;
    private ValueDisplayBar income;
    private ValueDisplayBar spending;
    private ValueDisplayBar goingOut;
    private ValueSetSliderSpinner initialWallet;
    private ValueSetSliderSpinner age;
    private ValueSetSliderSpinner friends;
    private JPanel pEastSouth;

    /**
     * Simulation clock kept locally: start, stop and step default to 0, 20 and 1, and spTime is
     * overwritten by the model's time variable. spCommand holds the last command; it is saved in
     * the status and replayed by run.
     */
    private double spStartTime = 0.0;
    private double spStopTime = 20;
    private double spStepTime = 1;
    private double spTime = 0;
    private int spSpeed = 1;
    private String spCommand="stop";

    /**
     * Pattern given to JTools.customFormat for the current-time label and the min and max time
     * labels.
     */
    private String vTimeFormat = "0";
    private String vPocketMoneyFormat = "0";
    private String vAgeFormat = "0";
    private String vFriendsFormat = "0";

    /**
     * Local copies of the model variables. These defaults are shown until the model or a loaded
     * status replaces them.
     */
    private double vWallet = 10.0;
    private double vIncome = 7.5;
    private double vSpending = 13.75;
    private double vGoingOut = 6.0;
    private double vInitialWallet = 10.0;
    private double vAge = 15.0;
    private double vFriends = 2;

    /**
     * Model variable names. newVariableValue routes incoming values by matching against these
     * names, and the same names are used when writing values to the model. xmlSetModelConfig can
     * replace them.
     */
    private String vnTime = "time";
    private String vnWallet = "portemonnee";
    private String vnIncome = "zakgeld";
    private String vnSpending = "uitgaven";
    private String vnGoingOut = "uitgaan";
    private String vnInitialWallet = "begin_portemonnee";
    private String vnAge = "leeftijd";
    private String vnFriends = "aantal_vrienden";

	/**
	 * True from a reset until the next start or step. While it is true, a new initial-wallet value
	 * also replaces the current wallet. Saved as vnInReset.
	 */
	private boolean inReset = true;

	/*
	  if bSendEvents is false, stateChanged() ignores the change events of the sliders,
	  so values set by setupView() are not sent back
	 */
	private boolean bSendEvents=false;

	private long visualToolId = 0;
	private String visualToolName;

	/**
	 * Set in run. Every JuEnv call passes it, together with vtPhId, the id looked up for
	 * JphPocketMoneySimulator.
	 */
	private Environment vtEnv;
	private String vtUser;
	private long vtPhId;

	public JvtPocketMoneyLab() {
		// Uses tool id 0 and the class name as the tool name.
		this(0,"JvtPocketMoneyLab");
	}

	public JvtPocketMoneyLab(long vtId, String vtName) {
		try {
			visualToolId = vtId;
			visualToolName = vtName;
			// The components must exist before updateView runs, because updateView writes into the
			// panel, the bars and the progress bar.
			getContentPane().add(createComponents(), BorderLayout.CENTER);
			pack();
			updateView();
		}
		catch(Exception ex) {
			// A failure is only logged, so the border, title, icon and fixed size below are still
			// applied.
			logger.log(Level.WARNING, "JvtPocketMoneyLab creator exception", ex);
		}

		setBorder(BorderFactory.createEtchedBorder());
		setTitle(JTools.getAppResourceString("PocketMoneyLabTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("PocketMoneyLab")));
		// Applied after pack(), so the size from the resource replaces the packed size.
		setSize(JTools.getSysResourceSize("PocketMoneyLab"));
		setResizable(false);
		setMaximizable(false);
	}

	/**
	 * Builds three areas: the toolbar and time bar at the top, the graphic panel in the center,
	 * and the display bars over the parameter sliders on the right. It returns the enclosing
	 * panel.
	 */
	private JPanel createComponents() {
		JPanel top;

		// the North
		pNorth = new JPanel(new BorderLayout());
		pNorth.setBorder(BorderFactory.createEtchedBorder());
		// time progressabar
		Font aFont = new Font("Courier New",Font.BOLD, 10);
		pTime = new JPanel(new BorderLayout());
		pTime.setBorder(new EmptyBorder(2, 2, 2, 2));
		pLabels = new JPanel(new BorderLayout());
		lblTime = new JLabel("t=0");
		lblTime.setFont(aFont);
		lblTime.setHorizontalAlignment(SwingConstants.CENTER);
		lblMin = new JLabel("0");
		lblMin.setFont(aFont);
		lblMin.setHorizontalAlignment(SwingConstants.LEFT);
		lblMax = new JLabel("0");
		lblMax.setFont(aFont);
		lblMax.setHorizontalAlignment(SwingConstants.RIGHT);
		pLabels.add(lblTime, BorderLayout.CENTER);
		pLabels.add(lblMin, BorderLayout.WEST);
		pLabels.add(lblMax, BorderLayout.EAST);
		pTime.add(pLabels, BorderLayout.CENTER);
		pbTime = new JProgressBar(JProgressBar.HORIZONTAL);
		// The wide preferred width is only a request; the SOUTH slot of the BorderLayout stretches
		// the bar to the panel's width, and the height of 5 keeps it thin.
		pbTime.setPreferredSize(new Dimension(1000,5));
		pbTime.setEnabled(false);
		pTime.add(pbTime, BorderLayout.SOUTH);
		// control panel
		ctrlToolbar = JTools.createToolbarH("PocketMoneyCtrlToolbar", this);
		ctrlToolbar.setBorder(new EmptyBorder(1, 1, 1, 1));
		pNorth.add(ctrlToolbar, BorderLayout.WEST);
		pNorth.add(pTime, BorderLayout.CENTER);

		// the center
		pCenter = new JPanel(new BorderLayout());
		pCenter.setBorder(BorderFactory.createEtchedBorder());
		pCenter.setPreferredSize(new Dimension(240, 300));
		// the graphics
		pocketMoneyGraphicPanel = new JPocketMoneyGraphicPanel();
		pCenter.add(pocketMoneyGraphicPanel, BorderLayout.CENTER);

		// the East
		pEast = new JPanel(new BorderLayout());
		pEast.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		pEast.setPreferredSize(new Dimension(200, 300));
		// northern part
		pEastCenter = new JPanel(new GridLayout(4, 1));
		// The range runs from -55 to 55, so a negative balance can still be shown.
		wallet = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_Wallet"), -55.0, 55.0, "Euro", "0.00");
		wallet.setName(vnWallet);
		income = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_Income"), 0.0, 10.0, "Euro", "0.00");
		income.setName(vnIncome);
		spending = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_Spending"), 0.0, 75.0, "Euro", "0.00");
		spending.setName(vnSpending);
		goingOut = new ValueDisplayBar(JTools.getAppResourceString("PocketMoneyLab_GoingOut"), 0.0, 30.0, "", "0");
		goingOut.setName(vnGoingOut);
		pEastCenter.add(wallet);
		pEastCenter.add(income);
		pEastCenter.add(spending);
		pEastCenter.add(goingOut);
		// southern part
		pEastSouth = new JPanel(new GridLayout(3, 1));
		initialWallet = new ValueSetSliderSpinner(JTools.getAppResourceString("PocketMoneyLab_InitialWallet"), 0.0, 55.0, 1.0, "Euro", "0");
		initialWallet.setName(vnInitialWallet);
		age = new ValueSetSliderSpinner(JTools.getAppResourceString("PocketMoneyLab_Age"), 10.0, 20.0, 1.0, "Year", "0");
		age.setName(vnAge);
		friends = new ValueSetSliderSpinner(JTools.getAppResourceString("PocketMoneyLab_Friends"), 0.0, 10.0, 1.0, "", "0");
		friends.setName(vnFriends);
		pEastSouth.add(initialWallet);
		pEastSouth.add(age);
		pEastSouth.add(friends);
		pEast.add(pEastCenter, BorderLayout.CENTER);
		pEast.add(pEastSouth, BorderLayout.SOUTH);

		// Listeners are attached here, but stateChanged ignores events until setupView sets
		// bSendEvents to true.
		initialWallet.addChangeListener(this);
		age.addChangeListener(this);
		friends.addChangeListener(this);

		// the whole thing
		top = new JPanel();
		top.setBorder(new EmptyBorder(2, 2, 2, 2));
		top.setLayout(new BorderLayout());
		top.add(pNorth, BorderLayout.NORTH);
		top.add(pCenter, BorderLayout.CENTER);
		top.add(pEast, BorderLayout.EAST);

		return top;
	}

	/** border of the time */
	private boolean isEndOfSimulation() {
		// True when one more step would reach or pass the stop time; the 0.000001 margin absorbs
		// floating-point drift. With stop 20 and step 1: at time 19, 19+1-20 = 0 is not below the
		// margin, so this returns true; at 18, -1 is below it, so this returns false.
		return (!(spTime+spStepTime-spStopTime < 0.000001));
	}

	/** border of the time */
	private boolean isBeginOfSimulation() {
		// Uses exact equality. It holds right after resetValues, which assigns spStartTime
		// directly.
		return (spTime == spStartTime);
	}

	/** update the display values of all the components */
	private void updateView() {
		// update graphic panel
		pocketMoneyGraphicPanel.setMoney(vWallet);
		pocketMoneyGraphicPanel.setIncome(vIncome);
		pocketMoneyGraphicPanel.setSpending(vSpending);
		pocketMoneyGraphicPanel.setGoingOut(vGoingOut);
		pocketMoneyGraphicPanel.setAge(vAge);
		pocketMoneyGraphicPanel.setFriends(vFriends);
		pocketMoneyGraphicPanel.repaint();
		// update displays
		wallet.setValue(vWallet);
		income.setValue(vIncome);
		spending.setValue(vSpending);
		goingOut.setValue(vGoingOut);
		// update progress time bar
		int n;
		if (spTime > spStopTime) spTime = spStopTime;
		if (spTime < spStartTime) spTime = spStartTime;
		// Maps the time proportionally onto the bar. With the maximum 21 set by setupView for
		// 0..20 step 1, time 10 gives 21/20*10 = 10.5, truncated to 10. The int maximum is divided
		// by a double, so no integer division happens.
		n = (int) (pbTime.getMaximum()/(spStopTime - spStartTime)*(spTime-spStartTime));
		pbTime.setValue(n);
		lblTime.setText("t="+JTools.customFormat(vTimeFormat, spTime));
	}

    /** set up the view for the simulation (after change of parameters) */
	private void setupView() {
		bSendEvents = false;
		initialWallet.setValue(vInitialWallet);
		age.setValue(vAge);
		friends.setValue(vFriends);
		// setup updating interface
		int n = (int)((spStopTime - spStartTime)/spStepTime) + 1;
		pbTime.setMaximum(n);
		lblMin.setText(JTools.customFormat(vTimeFormat,spStartTime));
		lblMax.setText(JTools.customFormat(vTimeFormat,spStopTime));
		updateView();
		bSendEvents = true;
	}

	/*
	  Method to enable(b=true)/disable(b=false) the parameters interface
	 */
	private void enablePocketMoneyLabSetupInterface(boolean b) {
		initialWallet.setEnabled(b);
		age.setEnabled(b);
		friends.setEnabled(b);
	}

	/*
	  Method to enable(b=true)/disable(b=false) the PocketMoney tab interface
	 */
	private void enablePockeyMoneyTabInterface(boolean b) {
		JTools.setToolBarButtonEnabled(ctrlToolbar, "start", b);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", b);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "step", b);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", b);
		initialWallet.setEnabled(b);
		age.setEnabled(b);
		friends.setEnabled(b);
	}

	/*
	  Method to set/send event
	 */
	private void XXdoChangeEvent(String id, double value, boolean set, boolean send) {
		if (id != null) {
			if (set)
				envSetValue(id,Double.toString(value));
			if (send)
				sendVisualToolEvent("ChangeEvent",id,new Double(value));
		}
	}

	/***
		Method to set The needed "actions"
	*/
	private void doActionEvent(String aCmd) {
		if ( aCmd.equals("start")) {
			// Start locks the parameters; only stop stays enabled while running.
			inReset = false;
			enablePocketMoneyLabSetupInterface(false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", false);
		} else if ( aCmd.equals("stop") ){
			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
		} else if ( aCmd.equals("step") ){
			inReset = false;
			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
			enablePocketMoneyLabSetupInterface(false);
		} else if ( aCmd.equals("reset") ){
			// Reset is the only command that unlocks the parameters. It also puts the time and
			// wallet back and redraws everything.
			inReset = true;
			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
			enablePocketMoneyLabSetupInterface(true);
			resetValues();
			setupView();
		} else if ( aCmd.equals("none") ){
			enablePockeyMoneyTabInterface(false);
		}
		// Stored even when no branch matched, so an unknown command is still saved in the status
		// and replayed by run.
		spCommand = aCmd;

		//-- log event --
		sendSimulationControlLogEvent(aCmd);
	}
    /***
		Interprets all commands for the buttons and the menuitems
	*/
	public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		if ( aCmd.equals("start")) {
			if (isEndOfSimulation()||isBeginOfSimulation())
				envPerformAction("reset");
			envPerformAction("start");
		}
		else if ( aCmd.equals("stop")) {
			envPerformAction("stop");
		}
		else if ( aCmd.equals("step")) {
			if (isEndOfSimulation()||isBeginOfSimulation())
				envPerformAction("reset");

			envPerformAction("step");
		}
		else if ( aCmd.equals("reset")) {
			envPerformAction("reset");
			resetValues();
			// send new values to model
			envSetValue(vnInitialWallet, "" + vInitialWallet);
			envSetValue(vnWallet, "" + vInitialWallet);
			envSetValue(vnAge, ""+ vAge);
			envSetValue(vnFriends, ""+ vFriends);
			setupView();
		}
		doActionEvent(aCmd);
		// Receivers read the command from the data field; the ActionEvent itself goes in as the
		// source.
		sendVisualToolEvent("ActionEvent",e,aCmd);
	}


	/**
	* Send initial values to model after reset
	*/
	private void sendInitialValues() {
		envSetValue(vnInitialWallet, "" + vInitialWallet);
		envSetValue(vnWallet, "" + vInitialWallet);
		envSetValue(vnAge, ""+ vAge);
		envSetValue(vnFriends, ""+ vFriends);
	}

	/** reset the simulation */
	private void resetValues() {
		spTime = spStartTime;
		vWallet = vInitialWallet;
	}

	/**
	 * Implementation of ChangeListener
	 */
	public void stateChanged(ChangeEvent e) {
		if (!bSendEvents) return;

		String vName = null;
		String vName2 = null;
		double newValue = 0.0;

		// The source is compared by identity with the slider objects created in createComponents.
		if (e.getSource() == initialWallet) {
			vName = vnInitialWallet;
			// The initial wallet also drives the current wallet, so both variables receive the
			// same value.
			vName2 = vnWallet;
			newValue = initialWallet.getValue();
		}
		else if (e.getSource() == age) {
			vName = vnAge;
			newValue = age.getValue();
		}
		else if (e.getSource() == friends) {
			vName = vnFriends;
			newValue = friends.getValue();
		}

		if (vName != null) {
			//-- log event --
			Hashtable values = new Hashtable();
			values.put("variable", vName);
			values.put("value", ""+newValue);
			values.put("time", ""+spTime);

			sendLogEvent("userValueChange",  values);

			// Double concatenation produces text such as "12.0". Receivers parse it back with
			// Double.parseDouble in newVariableValue.
			String newValueString = ""+newValue;
			envSetValue(vName,newValueString);
			if (vName2 != null) {
				envSetValue(vName2,newValueString);
			}
			sendVisualToolEvent("ChangeEvent",vName,newValueString);
		}
	}

	/**
	 * Method tot set local variable according to name and value (with String as value)
	 */
	private void newVariableValue(String name, String value) {
		// Double.parseDouble throws NumberFormatException for non-numeric text and
		// NullPointerException for null; nothing here catches either.
		double doubleValue = Double.parseDouble(value);
		newVariableValue(name, doubleValue);
	}

	/**
	 * Method to set local variables according to name and value (with double as value)
	 */
	private void newVariableValue(String name, double value) {
		if (vnTime.equals(name)) {
			spTime = value;
		}
		else if (vnWallet.equals(name)) {
			vWallet = value;
		}
		else if (vnIncome.equals(name)) {
			vIncome = value;
		}
		else if (vnSpending.equals(name)) {
			vSpending = value;
		}
		else if (vnGoingOut.equals(name)) {
			vGoingOut = value;
		}
		else if (vnInitialWallet.equals(name)) {
			vInitialWallet = value;
			// when model is reset, reset current wallet to initial wallet
			if (inReset) {
				vWallet = value;
			}
		}
		else if (vnAge.equals(name)) {
			vAge = value;
		}
		else if (vnFriends.equals(name)) {
			vFriends = value;
		}
		else {
			logger.warning("newVariableValue("+name+","+value+"): unknown variable");
		}
	}

	/**
	* Distributes ChangeEvents.
	*/
	private void sendVisualToolEvent(String type, Object source, Object data) {
		// Followers stay silent; only the leader broadcasts.
		if (isLeader()) {
			JuEnv.sendVisualToolEvent(vtEnv,this,type,source,data);
		}
	}

	private void envPerformAction(String actionId) {
		// Only the leader sends actions, so several open instances do not each issue the command.
		if (isLeader()) {
			JuEnv.envPerformAction(vtEnv, actionId, vtPhId);
		}
	}

	private void envSetValue(String name, String value) {
		if (isLeader()) {
			JuEnv.envSetValue(vtEnv, name, value, vtPhId);
		}
	}

	/**
	* Receive the visual tool events (actions and changes) of other instances
	*/
	private void receiveVisualToolEvent(ColabEvent e) {
		if (!e.name.equals("VisualToolEvent") || isLeader()) {
			return;
		}
		String type = (String) e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");

		if (type.equals("ActionEvent")) {
			doActionEvent((String)data);
		}
		else if (type.equals("ChangeEvent")) {
			newVariableValue((String) source, (String) data);
			setupView();
		}
		else {
			logger.info("Unhandled receiveVisualToolEvent, type: "+type+", source: "+source+", data: "+data);
		}
	}



	/**
	 * Parses the saved status and sends each section to its loader: status to vtwSetStatus, config
	 * to the view fields, model to the variable names. A parse failure is only logged; the
	 * root-name check that follows then decides. It returns false only when the root is not
	 * JvtPocketMoneyLab.
	 */
	private boolean xmlSetStatus(String config) {
		// first parse the whole status
		XMLElement xmlRoot = new XMLElement();
		try {
			xmlRoot.parseString(config);
		}
		catch( Exception e ) {
			logger.log(Level.WARNING, "exception during parsing xml (" + config + ")", e);
		}
		if (!"JvtPocketMoneyLab".equals(xmlRoot.getName())) {
			logger.warning("Invalid xml config, expected root JvtPocketMoneyLab, but got "+xmlRoot.getName());
			return false;
		}
		Enumeration e = xmlRoot.getChildren().elements();
		while(e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("name")) {
				// ignore name
				continue;
			}
			else if (tag.equals("status")) {
				vtwSetStatus(c);
			}
			else if (tag.equals("config")) {
				xmlSetViewConfig(c);

			}
			else if (tag.equals("model")) {
				xmlSetModelConfig(c);
			}
			else {
				logger.warning("unknown tag '" + tag + "' !");
			}
		}
		// In standalone single-user mode, a local reset is done and the parameters are pushed, so
		// the model starts from the loaded values.
		if (Environment.isStandAloneVersion() && Environment.isSingleUserMode()) {
			// do extra 'reset'
			doActionEvent("reset");
			sendInitialValues();
		}
		return true;
	}

	/**
	 * Reads the tags that getStatus writes inside <config> straight into the fields. It does not
	 * refresh the view; run calls setupView afterwards.
	 */
	private void xmlSetViewConfig(XMLElement xml) {
		Enumeration e = xml.getChildren().elements();
		while(e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("command"))
				spCommand = c.getContent();
			else if (tag.equals("start"))
				spStartTime = JTools.StrToDouble(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid start value");
			else if (tag.equals("stop"))
				spStopTime = JTools.StrToDouble(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid stop value");
			else if (tag.equals("step"))
				spStepTime = JTools.StrToDouble(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid step value");
			else if (tag.equals("time"))
				spTime = JTools.StrToDouble(c.getContent(), "JvtPocketMoneyLab XML <config> has not a valid time value");
			else if ("vnWallet".equals(tag))
				vWallet = getDoubleValue(c);
			else if ("vnIncome".equals(tag))
				vIncome = getDoubleValue(c);
			else if ("vnSpending".equals(tag))
				vSpending = getDoubleValue(c);
			else if ("vnGoingOut".equals(tag))
				vGoingOut = getDoubleValue(c);
			else if ("vnInitialWallet".equals(tag))
				vInitialWallet = getDoubleValue(c);
			else if ("vnAge".equals(tag))
				vAge = getDoubleValue(c);
			else if ("vnFriends".equals(tag))
				vFriends = getDoubleValue(c);
			else if ("vnInReset".equals(tag))
				inReset = getBooleanValue(c);
			else
				logger.warning("unknown viewconfig tag '" + tag + "' !");
		}
	}

	private double getDoubleValue(XMLElement xmlElement) {
		return JTools.StrToDouble(xmlElement.getContent(),
								  "JvtPocketMoneyLab XML <config><"+xmlElement.getName()+"> value is invalid");
	}

	private boolean getBooleanValue(XMLElement xmlElement) {
		return JTools.StrToBoolean(xmlElement.getContent(),
								  "JvtPocketMoneyLab XML <config><"+xmlElement.getName()+"> value is invalid");
	}
	/**
	 * Reads the tags written inside <model>: the speed and the model variable names.
	 */
	private void xmlSetModelConfig(XMLElement xml) {
		Enumeration e = xml.getChildren().elements();

		while(e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("speed"))
				spSpeed = JTools.StrToInt(c.getContent(), "JvtPocketMoneyLab XML <model> has not a valid speed value");
			else if (tag.equals("time"))
				vnTime = c.getContent();
			else if (tag.equals("vnWallet"))
				vnWallet = c.getContent();
			else if (tag.equals("vnIncome"))
				vnIncome = c.getContent();
			else if (tag.equals("vnSpending"))
				vnSpending = c.getContent();
			else if (tag.equals("vnGoingOut"))
				vnGoingOut = c.getContent();
			else if (tag.equals("vnInitialWallet"))
				vnInitialWallet = c.getContent();
			else if (tag.equals("vnAge"))
				vnAge = c.getContent();
			else if (tag.equals("vnFriends"))
				vnFriends = c.getContent();
			else
				logger.warning("unknown model config tag '" + tag + "' !");
		}
	}

	// JvtColabWindow/JToolWindow methods

	/**
	* Starts the visual tool in the given environment and applies the config.
	*/
	public void run( Environment e , String config ) {
		try {
			super.run(e,config);
		}
		catch( Exception ex ) {
			logger.log(Level.WARNING, "Exception during super.run", ex);
		}
		vtEnv = e;
		// Every incoming value and event is filtered against this id.
		vtPhId = JuEnv.envGetPhenomenonId(vtEnv, "JphPocketMoneySimulator");
		vtUser = JuEnv.envGetUserLogin(vtEnv);

		if ((config != null) && (config.length()>0)) {
			xmlSetStatus(config);
		}
		JuEnv.envStatusReady(vtEnv,this);

		// add listener to events from the vtool
		JuEnv.envAddToolListenerEvents(vtEnv, this);
		// add listener to variablevalue events from the phenomenon
		JuTools.addVariableListeners(vtEnv, this, vtPhId);
		// add listener to phenomenon actions from the model
		JuEnv.envAddListenerPhEvents(vtEnv,this,vtPhId);

		// set commando from xml, but don't send command to dispatcher
		doActionEvent(spCommand);

		setupView();
	}

	/******
	* Updates a single value change.
	*/
	public void updateValue(long phenomenonId, Variable var) {
		// Ignores other phenomena. A String value is parsed and stored; any other type is logged
		// and dropped.
		if (vtPhId != phenomenonId) return;

		if (var.value instanceof String) {
			newVariableValue(var.name, (String)var.value);
		}
		else {
			logger.warning("Unknown value class in variable, "+var.value.getClass().getName());
		}
	}


	/******
	* Updates all incoming ColabEvents.
	*/
	public void updateEvent( ColabEvent e ) {
		try {
			super.updateEvent(e);
		}
		catch( Exception ex ) {
			logger.log(Level.WARNING, "Exception during super.updateEvent", ex);
		}

		printEventSummary(e);
		if (e.name.equals("phEvent")) {
			long pId = ((Long)e.values.get("phenomenonId")).longValue();
			if (pId != vtPhId)
				return;
			Hashtable h = (Hashtable)e.values.get("value");
			String type = (String)e.values.get("phEventType");
			if (type.equals("action")) {
				String action = (String)h.get("phAction");
				// Only stop is handled; the step button keeps whatever state the last command gave
				// it.
				if (action.equals("stop")) {
					JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
					JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", false);
					JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
					sendSimulationControlLogEvent("endRun");
				}
			}
			else if (type.equals("info")) {
				String msg = (String)h.get("phMessage");
				if (isLeader()) {
					JOptionPane.showMessageDialog(this, msg);
				}
			}
			else if (type.equals("changeLinkedVars")) {
				Hashtable values = (Hashtable) h.get("phChangedValues");
				if (values != null) {
					Set keys = values.keySet();
					for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
						String key = (String) iterator.next();
						String value = (String) values.get(key);
						newVariableValue(key,value);
					}
					// Called once after all values are stored, so the sliders and displays reflect
					// the complete set of changes.
					setupView();
				}
				else {
					logger.info("ColabEvent, type changeLinkedVars, received without phChangedValues");
				}

			}
			else {
				logger.info("Unhandled ColabEvent phEvent "+type);
			}
		}
		else if (e.name.equals("VisualToolEvent")) {
			receiveVisualToolEvent(e);
		}
		else {
			try {
				logger.info("Unhandled ColabEvent " + e.name);
			}
			catch (Exception ex) {
				// ignore
			}
		}
	}

	/**
	 * Print summary about event
	 */
	public void printEventSummary(ColabEvent colabEvent) {
		StringBuffer summary = new StringBuffer();
		summary.append("ColabEvent, name:");
		summary.append(colabEvent.name);

		if (colabEvent.name.equals("phEvent")) {
			Hashtable h = (Hashtable)colabEvent.values.get("value");
			summary.append(", type:");
			summary.append(colabEvent.values.get("phEventType"));
		}
		else if (colabEvent.name.equals("VisualToolEvent")) {
			String type = (String) colabEvent.values.get("typeVT");
			Object source = colabEvent.values.get("source");
			Object data = colabEvent.values.get("data");

			summary.append(", type:");
			summary.append(type);
			summary.append(", source:");
			summary.append(source);
			summary.append(", data:");
			summary.append(data);
		}
		logger.fine(summary.toString());
	}

	/******
	* Returns the name of the ColabTool, as shown by the
	* ColabEnvironment user interface.
	*/
	public String getColabToolName() {
		return visualToolName;
	}

	/******
	* Updates the multiple value change.
	*/
	public void updateVector(long phenomenonId, Hashtable values) {
		// Stores every String value for this phenomenon and skips other types without a message.
		// If anything changed, updateView refreshes the displays and time bar; the slider
		// positions are not touched.
		if (vtPhId != phenomenonId) return;

		boolean valuesChanged = false;
		Set keys = values.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			String key = (String) iterator.next();
			Object value = values.get(key);

			if (value instanceof String) {
				newVariableValue(key, (String) value);
				valuesChanged = true;
			}
		}
		if (valuesChanged)
			updateView();
	}

	/**
	 * Writes the XML that xmlSetStatus reads back. The <config> tags carry current values, and the
	 * <model> tags carry the speed and the variable names. Numbers are written through string
	 * concatenation, for example 20.0.
	 */
	public String getStatus() {


		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("<JvtPocketMoneyLab xmlns=\"http://www.labtool.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.labtool.example/xml JvtPocketMoneyLab.xsd\">\n");
		addTagToStringBuffer(buffer, "name", getColabToolName());
		addTagToStringBuffer(buffer, "status", vtwGetStatus("\t"));
		buffer.append("<config>\n");
		addTagToStringBuffer(buffer, "command", spCommand);
		addTagToStringBuffer(buffer, "start", spStartTime);
		addTagToStringBuffer(buffer, "stop", spStopTime);
		addTagToStringBuffer(buffer, "step", spStepTime);
		addTagToStringBuffer(buffer, "time", spTime);
		addTagToStringBuffer(buffer, "vnWallet", vWallet);
		addTagToStringBuffer(buffer, "vnIncome", vIncome);
		addTagToStringBuffer(buffer, "vnSpending", vSpending);
		addTagToStringBuffer(buffer, "vnGoingOut", vGoingOut);
		addTagToStringBuffer(buffer, "vnInitialWallet", vInitialWallet);
		addTagToStringBuffer(buffer, "vnAge", vAge);
		addTagToStringBuffer(buffer, "vnFriends", vFriends);
		addTagToStringBuffer(buffer, "vnInReset", inReset);
		buffer.append("</config>\n");
		buffer.append("<model>\n");
		addTagToStringBuffer(buffer, "speed", spSpeed);
		addTagToStringBuffer(buffer, "time", vnTime);
		addTagToStringBuffer(buffer, "vnWallet", vnWallet);
		addTagToStringBuffer(buffer, "vnIncome", vnIncome);
		addTagToStringBuffer(buffer, "vnSpending", vnSpending);
		addTagToStringBuffer(buffer, "vnGoingOut", vnGoingOut);
		addTagToStringBuffer(buffer, "vnInitialWallet", vnInitialWallet);
		addTagToStringBuffer(buffer, "vnAge", vnAge);
		addTagToStringBuffer(buffer, "vnFriends", vnFriends);

		buffer.append("</model>\n");
		buffer.append("</JvtPocketMoneyLab>\n");
		return buffer.toString();
	}

	/**
	 * Writes <tag>value</tag> plus a newline, with the value appended exactly as given.
	 */
	private void addTagToStringBuffer(StringBuffer buffer, String tag, String value) {
		buffer.append("<");
		buffer.append(tag);
		buffer.append(">");
		buffer.append(value);
		buffer.append("</");
		buffer.append(tag);
		buffer.append(">\n");
	}

	/**
	 * The number and boolean overloads turn the value into text by string concatenation and reuse
	 * the String version.
	 */
	private void addTagToStringBuffer(StringBuffer buffer, String tag, double value) {
		addTagToStringBuffer(buffer, tag, ""+value);
	}

	private void addTagToStringBuffer(StringBuffer buffer, String tag, int value) {
		addTagToStringBuffer(buffer, tag, ""+value);
	}

	private void addTagToStringBuffer(StringBuffer buffer, String tag, boolean value) {
		addTagToStringBuffer(buffer, tag, ""+value);
	}


	public boolean XXisResizable() {
		return false;
	}

	public boolean XXisMaximizable() {
		return false;
	}

	public void sendLogEvent(String name, Hashtable h) {
		// Log events, like the other outgoing calls, come only from the leader.
		if (isLeader()) {
			JuEnv.sendLogEvent(vtEnv, this, name, h);
		}
	}

	/**
	 * Maps a control command to its log event name and sends it with the current time; for
	 * example, "start" becomes RunModel. Any other command, such as "none", only logs a warning
	 * and sends nothing.
	 */
	protected void sendSimulationControlLogEvent(String action) {
		String eventName = null;

		if ("start".equals(action)) {
			eventName = "RunModel";
		}
		else if ("stop".equals(action)) {
			eventName = "StopModel";
		}
		else if ("step".equals(action)) {
			eventName = "OneStepRun";
		}
		else if ("reset".equals(action)) {
			eventName = "ResetModel";
		}
		else if ("endRun".equals(action)) {
			eventName = "EndRunModel";
		}
		else {
			logger.warning("Unknown action: "+action);
		}

		if (eventName != null) {
			Hashtable values = new Hashtable();
			values.put("time", ""+spTime);
			sendLogEvent(eventName, values);
		}
	}

}
