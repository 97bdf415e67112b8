/*
 * A Swing window tool lets the user pick one of two RC experiments and a charge or discharge
 * command, shows the matching picture, and on Run sends that choice as an action to a phenomenon
 * in the shared environment. run() must be called first: it stores the environment, looks up the
 * phenomenon id, applies any saved XML status, then registers for events. Selection changes go
 * from actionPerformed into setExperiment and, when isLeader() is true, out as visual tool events.
 * Other clients get these events in updateEvent and replay them through setExperiment. getStatus
 * writes the XML that xmlSetStatus reads back.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

public class JvtRCLab
	extends JColabWindow
	implements ColabTool, ActionListener {

	private JPanel pImages;
	private JLabel lblExp;
	private JPanel pRight;
	private JPanel pSelection;
	private JPanel pExp;
	private ButtonGroup groupE;
	private JRadioButton btnRC1;
	private JRadioButton btnRC2;
	private JPanel pCmd;
	private ButtonGroup groupC;
	private JRadioButton btnCharge;
	private JRadioButton btnDischarge;
	private JButton btnRun;
	private JPanel pSouth;
	private JTextArea txtOut;

	/**
	 * One picture per experiment and command pair: setExperiment shows the 1 icons for RC1, the 2
	 * icons for RC2, C for charge and D for discharge.
	 */
	private ImageIcon expImage1C;
	private ImageIcon expImage1D;
	private ImageIcon expImage2C;
	private ImageIcon expImage2D;

	private long visualToolId = 0;
	private String visualToolName;

	private Environment vtEnv;
	private String vtUser;
	/**
	 * Phenomenon id found in run(), so it stays 0 until then; it tags outgoing actions and filters
	 * incoming phEvents.
	 */
	private long vtPhId;

	public JvtRCLab() {
		this(0, "JvtRCLab");
	}

	public JvtRCLab(long vtId, String vtName) {
		// A failure while building the layout is only logged, so the window still gets its border,
		// title, icon and size below.
		try {
			visualToolId = vtId;
			visualToolName = vtName;
			getContentPane().add(createComponents(), BorderLayout.CENTER);
			pack();
		} catch (Exception ex) {
			System.err.println("JvtRCLab creator exception: " + ex);
			ex.printStackTrace(System.err);
		}

		setBorder( BorderFactory.createEtchedBorder() );
		setTitle( JTools.getAppResourceString("RCLabTitle") );
		setFrameIcon( new ImageIcon( JTools.getSysResourceImage("RCLab") ) );
		// Set after pack(), so the resource size replaces the packed size.
		setSize(JTools.getSysResourceSize("RCLab"));

		setResizable(false);
		setMaximizable(false);
	}

	private JPanel createComponents() {
		pImages = new JPanel(new BorderLayout());
		pImages.setBackground(Color.white);
		expImage1C = new ImageIcon(JTools.getSysResourceImage("RCLab1C"));
		expImage1D = new ImageIcon(JTools.getSysResourceImage("RCLab1D"));
		expImage2C = new ImageIcon(JTools.getSysResourceImage("RCLab2C"));
		expImage2D = new ImageIcon(JTools.getSysResourceImage("RCLab2D"));
		lblExp = new JLabel(expImage1C);
		lblExp.setPreferredSize(new Dimension(190, 100));
		pImages.add(lblExp, BorderLayout.CENTER);

		pRight = new JPanel(new BorderLayout());
		pRight.setBorder( BorderFactory.createEtchedBorder());
		pSelection = new JPanel(new GridLayout(2, 1));
		{
			pExp = new JPanel(new GridLayout(2, 1));
			pExp.setBorder( new TitledBorder(null, JTools.getAppResourceString("RCLabExpLabel")));
			groupE = new ButtonGroup();
			btnRC1 = new JRadioButton("RC1");
			btnRC2 = new JRadioButton("RC2");
			groupE.add(btnRC1);
			groupE.add(btnRC2);
			pExp.add(btnRC1);
			pExp.add(btnRC2);
			// The defaults RC1 and charge match the starting icon expImage1C; changing one default
			// means changing that icon too.
			btnRC1.setSelected(true);

			pCmd = new JPanel(new GridLayout(2, 1));
			pCmd.setBorder( new TitledBorder(null, JTools.getAppResourceString("RCLabCmdLabel")));
			groupC = new ButtonGroup();
			btnCharge = new JRadioButton(JTools.getAppResourceString("RCLabChargeLabel"));
			btnDischarge = new JRadioButton(JTools.getAppResourceString("RCLabDischargeLabel"));
			groupC.add(btnCharge);
			groupC.add(btnDischarge);
			pCmd.add(btnCharge);
			pCmd.add(btnDischarge);
			btnCharge.setSelected(true);
		}
		btnRun = new JButton(JTools.getAppResourceString("RCLabRunLabel"));

		// These command strings are what setExperiment matches, what is sent to other clients, and
		// what getStatus writes into rc and cmd, so all four must stay the same.
		btnRC1.setActionCommand("RC1");
		btnRC1.addActionListener(this);
		btnRC2.setActionCommand("RC2");
		btnRC2.addActionListener(this);
		btnCharge.setActionCommand("charge");
		btnCharge.addActionListener(this);
		btnDischarge.setActionCommand("discharge");
		btnDischarge.addActionListener(this);
		btnRun.setActionCommand("run");
		btnRun.addActionListener(this);

		pSelection.add(pExp);
		pSelection.add(pCmd);
		pRight.add(pSelection, BorderLayout.CENTER);
		pRight.add(btnRun, BorderLayout.SOUTH);

		pSouth = new JPanel(new BorderLayout());
		pSouth.setBorder( new SoftBevelBorder(SoftBevelBorder.LOWERED) );
		txtOut = new JTextArea( JTools.getAppResourceString("RCLabMessageLabel") );
		txtOut.setEditable(false);
		txtOut.setBackground(Color.darkGray);
		txtOut.setForeground(Color.green);
		pSouth.add( txtOut, BorderLayout.CENTER );

		JPanel top = new JPanel();
		top.setBorder( new EmptyBorder(2, 2, 2, 2) );
		top.setLayout( new BorderLayout() );
		top.add(pImages, BorderLayout.CENTER);
		top.add(pRight, BorderLayout.EAST);
		top.add(pSouth, BorderLayout.SOUTH);
		return top;
	}

	/**
	 * Each command selects one radio button and picks the icon from that choice plus the current
	 * state of the other group. For example, RC2 while discharge is selected shows expImage2D. An
	 * unknown string changes nothing, and a null string throws.
	 */
	private void setExperiment(String s) {
		if (s.equals("RC1")) {
			// setSelected fires no ActionEvent, so a replayed command does not reach
			// actionPerformed or get sent out again.
			btnRC1.setSelected(true);
			lblExp.setIcon(
				(btnCharge.isSelected() ? expImage1C : expImage1D) );
		} else if (s.equals("RC2")) {
			btnRC2.setSelected(true);
			lblExp.setIcon(
				(btnCharge.isSelected() ? expImage2C : expImage2D) );
		} else if (s.equals("charge")) {
			btnCharge.setSelected(true);
			lblExp.setIcon(
				(btnRC1.isSelected() ? expImage1C : expImage2C) );
		} else if (s.equals("discharge")) {
			btnDischarge.setSelected(true);
			lblExp.setIcon(
				(btnRC1.isSelected() ? expImage1D : expImage2D ) );
		}
	}

	public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		if (aCmd.equals("run")) {
			Hashtable params = new Hashtable();
			// rc is sent as "1" or "2", not as the RC1 or RC2 command strings.
			params.put("rc", (btnRC1.isSelected() ? "1" : "2"));
			params.put("cmd", (btnCharge.isSelected() ? "charge" : "discharge"));
			// This placeholder stays until a phenomenon "info" event replaces it in updateEvent.
			txtOut.setText( "Send command to RCLab phenomenon..." );
			txtOut.repaint();
			envPerformAction(aCmd, params);
		} else {
			// The view is updated locally first; the raw command string then goes out as data, so
			// receivers call setExperiment with the same value.
			setExperiment(aCmd);
			sendVisualToolEvent("ActionEvent", e, aCmd);
		}
	}

	// only the leader sends visual tool events to the other clients
	private void sendVisualToolEvent(String type, Object source, Object data) {
		if (isLeader()) {
			JuEnv.sendVisualToolEvent(vtEnv, this, type, source, data);
		}
	}

	// only the leader sends the action to the environment
	private void envPerformAction(String actionId, Hashtable params) {
		if (isLeader()) {
			JuEnv.envPerformAction(vtEnv, actionId, params, vtPhId);
		}
	}

	// received visual tool events are applied only when this tool is not the leader
	private void receiveVisualToolEvent(ColabEvent e) {
		// Clients where isLeader() is true ignore these events, and any type other than
		// ActionEvent is dropped. The data is assumed to be a command string.
		if (e.name.equals("VisualToolEvent") && !isLeader()) {
			String type = (String) e.values.get("typeVT");
			Object data = e.values.get("data");
			if (type.equals("ActionEvent")) {
				setExperiment((String) data);
			} else {
				return;
			}
		}
	}

	/**
	 * Sets the tool status from an XML string as written by getStatus().
	 * @param config: xml with status for this tool
	 * @return <code>true</code> when the root element is valid
	 */
	private boolean xmlSetStatus(String config) {
		XMLElement xmlRoot = new XMLElement();
		try {
			// A parse failure is only logged; the root name check below then decides whether
			// anything is applied.
			xmlRoot.parseString(config);
		} catch (Exception e) {
			System.err.println("JvtRCLab->xmlSetStatus can not read xml config string. Exception: " + e.toString());
		}
		if (!"JvtRCLab".equals(xmlRoot.getName())) {
			System.err.println("JvtRCLab->xmlSetStatus warning. Not valid XML config !");
			return false;
		}
		// Children are handled in document order: status goes to vtwSetStatus and config to
		// xmlSetViewConfig.
		for (Enumeration e = xmlRoot.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("name")) {
				continue; // name tag is ignored
			} else if (tag.equals("status")) {
				vtwSetStatus(c);
			} else if (tag.equals("config")) {
				xmlSetViewConfig(c);
			} else {
				System.err.println("JvtRCLab->xmlSetStatus warning: unknown tag '" + tag + "' !");
			}
		}
		return true;
	}

	/**
	 * Both tags carry setExperiment commands, and either order ends on the right icon because the
	 * second call reads the radio state set by the first. With rc RC2 then cmd discharge, starting
	 * from charge, the icon goes to 2C and then to 2D.
	 */
	private void xmlSetViewConfig(XMLElement xml) {
		for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("rc")) {
				setExperiment(c.getContent());
			} else if (tag.equals("cmd")) {
				setExperiment(c.getContent());
			} else {
				System.err.println(
					"JvtRCLab->xmlSetViewConfig warning: unknown viewconfig tag '" + tag +
					"' !");
			}
		}
	}

	// INTERFACE ColabTool

	/**
	 * Run VisualTool.
	 */
	public void run(Environment e, String config) {
		// An error in the parent run is logged and setup goes on.
		try {
			super.run(e, config);
		} catch (Exception ex) {
			System.err.println("JvtRCLab->run calling parent run method exception: " + ex);
		}

		vtEnv = e;
		// Without this id, actions cannot be routed and every phEvent is filtered out in
		// updateEvent.
		vtPhId = JuEnv.envGetPhenomenonId(vtEnv, "JphRCLab"); // name of the class that handles this phenomenon
		vtUser = JuEnv.envGetUserLogin(vtEnv);
		// Saved status is applied before the tool reports ready and before it starts listening, so
		// no event arrives while it is being restored.
		if (config != null && config.length() > 0) {
			xmlSetStatus(config);
		}
		// report that the tool is ready to work
		JuEnv.envStatusReady(vtEnv, this);

		// register the tool for tool events and phenomenon events
		JuEnv.envAddToolListenerEvents(vtEnv, this);
		JuEnv.envAddListenerPhEvents(vtEnv, this, vtPhId);
	}

	/**
	 * Return tool name.
	 */
	public String getColabToolName() {
		// This is the name given to the constructor, "JvtRCLab" by default; getStatus writes it
		// and xmlSetStatus skips it on reading.
		return visualToolName;
	}

	/** Update variable */
	public void updateValue(long phenomenonId, Variable var) {
	}

	/**
	 * Update Vector
	 *
	 * @param phenomenonId Id of the phenomenon who sent the values
	 * @param values Table containing the list of the new values
	 */
	public void updateVector(long phenomenonId, Hashtable values) {
	}

	/**
	 * Update event
	 *
	 * @param e ColabEvent.
	 */
	public void updateEvent(ColabEvent e) {
		try {
			super.updateEvent(e);
		} catch (Exception ex) {
			System.err.println(
				"JvtRCLab->updateEvent calling parent updateEvent method exception: " +
				ex);
		}

		// Events from other phenomena are dropped by id. Only the "info" type shows its phMessage;
		// other types are ignored. The casts assume a Long id and a Hashtable value.
		if (e.name.equals("phEvent")) {
			long pId = ( (Long) e.values.get("phenomenonId")).longValue();
			if (pId != vtPhId) {
				return;
			}
			Hashtable h = (Hashtable) e.values.get("value");
			String type = (String) h.get("phEventType");

			if (type.equals("info")) {
				String msg = (String) h.get("phMessage");
				txtOut.setText(msg);
			}
		} else if (e.name.equals("VisualToolEvent")) {
			receiveVisualToolEvent(e);
		}
	}

	/**
	 * Get Status of the tool
	 *
	 * @return String Status descripton in xml format:
	 *  - first tag is the name of this VisualTool.
	 */
	public String getStatus() {
		// The rc and cmd values are exactly the setExperiment commands, so feeding this string to
		// xmlSetStatus restores the same selection and picture.
		String s = "";
		s += "<" + "?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		s += "<JvtRCLab xmlns=\"http://www.co-lab.nl/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.co-lab.nl/xml JvtRCLab.xsd\">\n";
		s += "<name>" + getColabToolName() + "</name>\n";
		s += "<status>\n";
		s += vtwGetStatus("\t");
		s += "</status>\n";
		s += "<config>\n";
		s += "\t<rc>" + (btnRC1.isSelected() ? "RC1" : "RC2") + "</rc>\n";
		s += "\t<cmd>" + (btnCharge.isSelected() ? "charge" : "discharge") + "</cmd>\n";
		s += "</config>\n";
		s += "</JvtRCLab>\n";
		return s;
	}

} // class JvtRCLab
