/*
 * Implements the properties window of a graph view, where the user sets autoscale, axis limits,
 * presets, legends, refresh rate and which numeric variables serve as horizontal axes. Apart from
 * Swing's own toggling and typing, the action and focus listeners change nothing themselves: each
 * user action becomes a "wProEvent" visual tool event sent through JuEnv for the graph's
 * environment. receiveVisualToolEvent applies such events in doEvent, with sending switched off
 * meanwhile so applied changes are not sent again. Showing and closing follow the same route, and
 * only an "ok" event writes the settings back to the graph through saveProperties. The graph can
 * also save and restore the window state as XML or as a String Hashtable, and cleanUp detaches
 * every listener once the window is finished.
 */
package colab.all.vt;

import colab.all.vt.views.ImagePanel;
import colab.all.vt.views.JvToolbar;
import colab.all.vt.views.JvVar;
import colab.all.vt.views.JvView;
import colab.um.environment.ColabEvent;
import colab.um.tools.JDoubleField;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;
import nanoxml.XMLElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Properties window for a graph view
 */
public class JvtGraphPro extends JColabWindow {
	private JPanel scalePanel;

	private JCheckBox cbAutoscale;

	private JPanel settingPanel;

	private JPanel pXmin;
	private JPanel pXmax;
	private JPanel pYmin;
	private JPanel pYmax;

	private JDoubleField txtXmin;
	private JDoubleField txtXmax;
	private JDoubleField txtYmin;
	private JDoubleField txtYmax;

	private JLabel lblXmin;
	private JLabel lblXmax;
	private JLabel lblYmin;
	private JLabel lblYmax;

	private JPanel pSet;
	private JButton btnSet1;
	private JButton btnSet2;
	private JButton btnSet3;
	private JButton btnSet4;

	private JPanel optionsPanel;
	private JCheckBox cbLegends;

	private JPanel buttonPanel;
	private JButton btnOK;
	private JButton btnClose;

	/**
	 * Focus handler for the refresh-rate field and the four axis-limit fields, so a value typed
	 * and then left without pressing Enter is still sent.
	 */
	class JTFOCBAP implements FocusListener {
		public void focusLost(FocusEvent f) {
			if (f.getSource() instanceof JTextField) {
				JTextField tf = (JTextField) f.getSource();
				// The refresh-rate field is routed through jpButtonActionPerformed so its text is
				// range-checked before sending; the axis fields send their name and raw text, and
				// since each name equals an action command, doEvent handles both routes alike.
				if (tf == jtfRefeshRate)
					jpButtonActionPerformed(new ActionEvent(tf,
							ActionEvent.ACTION_PERFORMED, "refreshrate"));
				else
					sendVisualToolEvent("wProEvent", tf.getName(), tf.getText());
			}
		}

		public void focusGained(FocusEvent f) {
		}
	}

	/**
	 * Refresh-rate input; the initial "10" is replaced by a resource string in initComponents, and
	 * the field text is what getXMLProperties and saveProperties store.
	 */
	JTextField jtfRefeshRate = new JTextField("10");

	/**
	 * Maps each full variable name to its horizontal-axis check box; filled by setUseAsHorizontal,
	 * emptied by emptypSelVar, and read when saving, restoring and applying "horvar" events. Names
	 * that are not keys here are ignored everywhere.
	 */
	private Hashtable chHorVars = new Hashtable();

	private JvtGraph parent;
	/**
	 * The graph itself, told through actionPerformed with command "wProClosed" whenever the window
	 * hides after a close, cancel or OK event.
	 */
	private ActionListener actionLister;
	private JTBAP _jtbap = null;
	private JTFOCBAP _jtfobap = null;
	private JTBAPHorVar _jtbapHorVar = null;

	/**
	 * Holds the check boxes, or icon-plus-check-box rows, built by setUseAsHorizontal, shown
	 * inside a scroll pane.
	 */
	JPanel pSelVarV;

	/**
	 * Single action handler shared by the buttons, the check boxes and the text fields; it
	 * dispatches on the action command.
	 */
	class JTBAP implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			jpButtonActionPerformed(evt);
		}
	}

	/**
	 * Handler for the horizontal-variable check boxes; each box's name is the full variable name
	 * used as the chHorVars key.
	 */
	class JTBAPHorVar implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JCheckBox ch = (JCheckBox) e.getSource();
			if (ch != null) {
				// The payload carries the selection as the string "true" or "false", which doEvent
				// compares case-insensitively.
				Hashtable h = new Hashtable();
				h.put("name", ch.getName());
				h.put("selected", Boolean.toString(ch.isSelected()));
				sendVisualToolEvent("wProEvent", "horvar", h);
			}
		}
	}

	/**
	 * Creates the properties window for the given graph
	 */
	public JvtGraphPro(JvtGraph graph) {
		// parent must be set before bSendEvents is enabled, since sendVisualToolEvent reads the
		// environment from it; initComponents itself does not use it.
		parent = graph;
		initComponents();
		setBorder(BorderFactory.createEtchedBorder());
		setTitle(JTools.getAppResourceString("GraphPropertiesTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("Properties")));
		setSize(JTools.getSysResourceSize("GraphProperties"));
		setResizable(false);
		setMaximizable(false);
		actionLister = parent;
		// Sending stays off while the components are built, because the field initializer sets
		// bSendEvents to false before this body runs; from here on listener actions are broadcast.
		bSendEvents = true;
	}

	/**
	 * Detaches the horizontal-variable handler from every box before dropping them, then clears
	 * the map and the panel; setUseAsHorizontal and cleanUp both rely on this.
	 */
	private void emptypSelVar() {
		for (Enumeration e = chHorVars.elements(); e.hasMoreElements();) {
			JCheckBox ch = (JCheckBox) e.nextElement();
			ch.removeActionListener(_jtbapHorVar);
		}
		chHorVars.clear();
		pSelVarV.removeAll();
	}

	/**
	 * Builds the content pane: the scale panel (autoscale box, four limit rows, four preset
	 * buttons) and the options panel stacked on the left, the horizontal-variable list on the
	 * right and OK/Close below, and wires every listener.
	 */
	private void initComponents() {
		// create handlers
		_jtbapHorVar = new JTBAPHorVar();
		_jtfobap = new JTFOCBAP();
		// scale panel
		scalePanel = new JPanel(new BorderLayout());
		scalePanel.setBorder(new CompoundBorder(new EtchedBorder(),
				new EmptyBorder(0, 2, 0, 2)));
		// Autoscale starts checked; the limit fields are only enabled or disabled later through
		// enableXY.
		cbAutoscale = new JCheckBox(JTools
				.getAppResourceString("GraphAutoscaleLabel"), true);

		settingPanel = new JPanel(new GridLayout(4, 1));
		settingPanel.setBorder(new CompoundBorder(new EmptyBorder(2, 5, 5, 2),
				new EtchedBorder()));
		pXmin = new JPanel(new GridLayout(1, 2));
		lblXmin = new JLabel(JTools.getAppResourceString("GraphXminLabel"));
		txtXmin = new JDoubleField(0.0, 5);
		pXmin.add(lblXmin);
		pXmin.add(txtXmin);

		pXmax = new JPanel(new GridLayout(1, 2));
		lblXmax = new JLabel(JTools.getAppResourceString("GraphXmaxLabel"));
		txtXmax = new JDoubleField(0.0, 5);
		pXmax.add(lblXmax);
		pXmax.add(txtXmax);

		pYmin = new JPanel(new GridLayout(1, 2));
		lblYmin = new JLabel(JTools.getAppResourceString("GraphYminLabel"));
		txtYmin = new JDoubleField(0.0, 5);
		pYmin.add(lblYmin);
		pYmin.add(txtYmin);

		pYmax = new JPanel(new GridLayout(1, 2));
		lblYmax = new JLabel(JTools.getAppResourceString("GraphYmaxLabel"));
		txtYmax = new JDoubleField(0.0, 5);
		pYmax.add(lblYmax);
		pYmax.add(txtYmax);

		settingPanel.add(pXmin);
		settingPanel.add(pXmax);
		settingPanel.add(pYmin);
		settingPanel.add(pYmax);

		pSet = new JPanel(new GridLayout(1, 4));

		btnSet1 = new JButton("S1");
		btnSet2 = new JButton("S2");
		btnSet3 = new JButton("S3");
		btnSet4 = new JButton("S4");
		btnSet1.setToolTipText("(0,0) -> (1,1)");
		btnSet2.setToolTipText("(-1,1) -> (-1,1)");
		btnSet3.setToolTipText("(-5,5) -> (-5,5)");
		btnSet4.setToolTipText("(-10,10) -> (-10,10)");
		btnSet1.setFont(new Font("Courier New", Font.BOLD, 9));
		btnSet2.setFont(new Font("Courier New", Font.BOLD, 9));
		btnSet3.setFont(new Font("Courier New", Font.BOLD, 9));
		btnSet4.setFont(new Font("Courier New", Font.BOLD, 9));
		btnSet1.setPreferredSize(new Dimension(100, 15));
		btnSet2.setPreferredSize(new Dimension(100, 15));
		btnSet3.setPreferredSize(new Dimension(100, 15));
		btnSet4.setPreferredSize(new Dimension(100, 15));

		pSet.add(btnSet1);
		pSet.add(btnSet2);
		pSet.add(btnSet3);
		pSet.add(btnSet4);

		scalePanel.add(cbAutoscale, BorderLayout.NORTH);
		scalePanel.add(settingPanel, BorderLayout.CENTER);
		scalePanel.add(pSet, BorderLayout.SOUTH);

		// options panel
		optionsPanel = new JPanel(new BorderLayout());
		optionsPanel.setBorder(new CompoundBorder(new EtchedBorder(),
				new EmptyBorder(0, 2, 0, 2)));
		cbLegends = new JCheckBox(JTools
				.getAppResourceString("GraphLegendsLabel"), true);
		optionsPanel.add(cbLegends, BorderLayout.NORTH);

		jtfRefeshRate.setSize(100, 20);
		jtfRefeshRate.setPreferredSize((new Dimension(100, 20)));
		jtfRefeshRate.setText(JTools.getAppResourceString("graphRate"));
		JLabel jlDelay = new JLabel(JTools
				.getAppResourceString("graphRateLabel"));
		optionsPanel.add(jtfRefeshRate, BorderLayout.EAST);
		optionsPanel.add(jlDelay, BorderLayout.WEST);

		// button panel
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		btnOK = new JButton();
		btnOK.setText(JTools.getAppResourceString("GraphOkLabel"));
		buttonPanel.add(btnOK);
		btnClose = new JButton();
		btnClose.setText(JTools.getAppResourceString("GraphCloseLabel"));
		buttonPanel.add(btnClose);

		_jtbap = new JTBAP();
		btnOK.setActionCommand("ok");
		btnOK.addActionListener(_jtbap);
		btnClose.setActionCommand("close");
		btnClose.addActionListener(_jtbap);
		cbAutoscale.setActionCommand("autoscale");
		cbAutoscale.addActionListener(_jtbap);
		cbLegends.setActionCommand("legends");
		cbLegends.addActionListener(_jtbap);
		btnSet1.setActionCommand("s1");
		btnSet1.addActionListener(_jtbap);
		btnSet2.setActionCommand("s2");
		btnSet2.addActionListener(_jtbap);
		btnSet3.setActionCommand("s3");
		btnSet3.addActionListener(_jtbap);
		btnSet4.setActionCommand("s4");
		btnSet4.addActionListener(_jtbap);
		// The refresh-rate field gets both an action command and a name of "refreshrate": Enter
		// goes through the command, while focus loss is matched by identity in JTFOCBAP.
		jtfRefeshRate.setActionCommand("refreshrate");
		jtfRefeshRate.addActionListener(_jtbap);

		jtfRefeshRate.setName("refreshrate");

		jtfRefeshRate.addFocusListener(_jtfobap);

		// Action commands and component names match the sources doEvent expects, so Enter (via the
		// command) and focus loss (via the name) produce the same event.
		txtXmax.setActionCommand("txtXmax");
		txtXmin.setActionCommand("txtXmin");
		txtYmax.setActionCommand("txtYmax");
		txtYmin.setActionCommand("txtYmin");

		txtXmax.setName("txtXmax");
		txtXmax.addActionListener(_jtbap);
		txtXmax.addFocusListener(_jtfobap);
		txtXmin.setName("txtXmin");
		txtXmin.addActionListener(_jtbap);
		txtXmin.addFocusListener(_jtfobap);
		txtYmax.setName("txtYmax");
		txtYmax.addActionListener(_jtbap);
		txtYmax.addFocusListener(_jtfobap);
		txtYmin.setName("txtYmin");
		txtYmin.addActionListener(_jtbap);
		txtYmin.addFocusListener(_jtfobap);

		// add option panel
		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(2, 2, 2, 2));
		top.setLayout(new BorderLayout());
		top.add(scalePanel, BorderLayout.CENTER);
		top.add(optionsPanel, BorderLayout.SOUTH);

		// variables that can be used as horizontal axis
		JPanel east = new JPanel();
		east.setBorder(new EmptyBorder(2, 2, 2, 2));
		east.setLayout(new BorderLayout());
		east.add(new JLabel(JTools
				.getAppResourceString("GraphUseAsHorizontalLabel")),
				BorderLayout.NORTH);

		pSelVarV = new JPanel(new FlowLayout());

		JScrollPane jScrollPane1 = new JScrollPane();
		jScrollPane1.setPreferredSize(JTools
				.getSysResourceSize("GraphUseAsHorizontal"));
		jScrollPane1.setAlignmentX(Component.LEFT_ALIGNMENT);
		jScrollPane1.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		jScrollPane1
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// pSelVarV is the viewport's view, so rows added by setUseAsHorizontal become scrollable.
		jScrollPane1.getViewport().add(pSelVarV);

		east.add(jScrollPane1, BorderLayout.CENTER);

		JPanel topMain = new JPanel();
		topMain.setLayout(new BorderLayout());
		topMain.add(top, BorderLayout.CENTER);
		topMain.add(buttonPanel, BorderLayout.SOUTH);
		topMain.add(east, BorderLayout.EAST);

		// add top panel to frame
		this.setContentPane(topMain);
	}

	/**
	 * Build a panel with a horizontal used var check box list
	 */
	public void setUseAsHorizontal(JvToolbar vtViewTb) {
		// With no toolbar the method returns before emptying, so any previous list stays in place.
		if (vtViewTb == null) {
			System.out.println("ERROR in setUseAsHorizontal");
			return;
		}
		// Old boxes are removed first, so calling this again rebuilds the list instead of
		// appending to it.
		emptypSelVar();

		JvVar v;
		Hashtable h = parent.getEnvVars();
		// Variables are visited in the order JTools.sortHashtableKeys gives for the graph's
		// environment variables.
		for (Enumeration e = JTools.sortHashtableKeys(h).elements(); e
				.hasMoreElements();) {
			v = (JvVar) h.get(e.nextElement());
			String v_name = v.getName();
			if (v_name == null) {
				System.out.println("ERROR in name in setUseAsHorizontal");
				continue;
			}

			// Only integer, double and date variables are offered; any other type gets no box.
			if (!(v.getType().equals("integer") || v.getType().equals("double") || v
					.getType().equals("date")))
				continue;
			// The label shows JvView.getVarNamePart of the name while the box name keeps the full
			// name, which is what events, saving and restoring use.
			JCheckBox ch = new JCheckBox(JvView.getVarNamePart(v_name));
			if (ch != null) {
				ch.setName(v_name);
				// The initial state comes from the graph; setSelected does not fire an
				// ActionEvent, so building the list sends nothing.
				ch.setSelected(parent.isHorVar(v_name));
				ch.addActionListener(_jtbapHorVar);
				chHorVars.put(v_name, ch);
				// When the toolbar has an icon for the variable, the box is placed beside an
				// ImagePanel in a row panel; otherwise it is added on its own.
				ImageIcon ii = vtViewTb.getImageIcon(v_name);
				if (ii != null) {
					JPanel jp = new JPanel(new BorderLayout(0, 0));
					jp.setSize(new Dimension(JTools
							.getSysResourceSize("GraphUseAsHorizontal").width,
							12));
					ImagePanel ip = new ImagePanel(ii, 0, 6, 16, 12, false);
					jp.add(ip, BorderLayout.WEST);
					jp.add(ch, BorderLayout.CENTER);
					pSelVarV.add(jp);
				} else
					pSelVarV.add(ch);
			}
		}
	}

	/**
	 * Sets a box by full variable name without firing its action listener; unknown names are
	 * ignored.
	 */
	public void setchHorVars(String name, boolean b) {
		JCheckBox ch = (JCheckBox) chHorVars.get(name);
		if (ch != null)
			ch.setSelected(b);
	}

	/**
	 * Closing only broadcasts "wProClosed"; the window is hidden and the graph notified when that
	 * event is applied in doEvent.
	 */
	public void doDefaultCloseAction() {
		sendVisualToolEvent("wProEvent", "wProClosed", "JvtGraphPro");
	}

	/**
	 * Overrides show so opening is broadcast as "wProOpen" and the actual super.show() happens in
	 * doEvent; while bSendEvents is false this call has no effect.
	 */
	public void show() {
		sendVisualToolEvent("wProEvent", "wProOpen", "JvtGraphPro");
	}

	/**
	 * The argument is ignored: closability always follows parent.isCloseable(), and any exception
	 * is printed rather than thrown.
	 */
	public void setClosable(boolean b) {
		try {
			super.setClosable(parent.isCloseable());
		} catch (Exception coex) {
			coex.printStackTrace(System.out);
		}
	}

	/**
	 * Handles the actions of the buttons, check boxes and text fields of
	 * this window by sending the matching visual tool event
	 * 
	 * @param e
	 *            the action event of the pressed component
	 */
	private void jpButtonActionPerformed(ActionEvent e) {
		// Each command matches at most one of the independent tests below; unknown commands send
		// nothing.
		String aCmd = e.getActionCommand();
		if (aCmd.equals("ok"))
			sendVisualToolEvent("wProEvent", aCmd, "1");
		if (aCmd.equals("close"))
			sendVisualToolEvent("wProEvent", aCmd, "1");
		// For the check boxes the state after the click decides the event, e.g. unchecking Legends
		// sends "legendsoff".
		if (aCmd.equals("legends"))
			if (cbLegends.isSelected()) {
				sendVisualToolEvent("wProEvent", "legendson", "");
			} else {
				sendVisualToolEvent("wProEvent", "legendsoff", "");
			}
		if (aCmd.equals("autoscale"))
			if (cbAutoscale.isSelected()) {
				sendVisualToolEvent("wProEvent", "autoscaleon", "");
			} else {
				sendVisualToolEvent("wProEvent", "autoscaleoff", "");
			}
		// Preset buttons only send the preset number; the fields change when doEvent calls
		// setPreset.
		if (aCmd.equals("s1"))
			sendVisualToolEvent("wProEvent", "setPreset", "1");
		if (aCmd.equals("s2"))
			sendVisualToolEvent("wProEvent", "setPreset", "2");
		if (aCmd.equals("s3"))
			sendVisualToolEvent("wProEvent", "setPreset", "3");
		if (aCmd.equals("s4"))
			sendVisualToolEvent("wProEvent", "setPreset", "4");

		// Axis fields send their current text unparsed.
		if (aCmd.equals("txtXmax"))
			sendVisualToolEvent("wProEvent", aCmd, txtXmax.getText());
		if (aCmd.equals("txtXmin"))
			sendVisualToolEvent("wProEvent", aCmd, txtXmin.getText());
		if (aCmd.equals("txtYmax"))
			sendVisualToolEvent("wProEvent", aCmd, txtYmax.getText());
		if (aCmd.equals("txtYmin"))
			sendVisualToolEvent("wProEvent", aCmd, txtYmin.getText());

		// Worked cases: "250" is sent as 100, "0" and unparsable text as 10 (the default kept when
		// parsing fails), "45" unchanged; only zero and values above 100 are adjusted.
		if (aCmd.equals("refreshrate")) {
			long refreshrate = 10;
			try {
				refreshrate = Long.parseLong(jtfRefeshRate.getText());
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
			if (refreshrate == 0)
				refreshrate = 10;
			if (refreshrate > 100)
				refreshrate = 100;
			sendVisualToolEvent("wProEvent", "refreshrate", Long
					.toString(refreshrate));
		}
	}

	/**
	 * Enables or disables the axis limit fields
	 * 
	 * @param b
	 *            true to enable the fields
	 */
	public void enableXY(boolean b) {
		// Callers pass the negation of autoscale, so the limits are editable only when autoscale
		// is off.
		txtXmin.setEnabled(b);
		txtXmax.setEnabled(b);
		txtYmin.setEnabled(b);
		txtYmax.setEnabled(b);
	}

	/**
	 * Turns autoscale off and fills the limits from preset n; the locals map as x1 to xmin, y1 to
	 * xmax, x2 to ymin and y2 to ymax, so preset 3 gives xmin -5, xmax 5, ymin -5, ymax 5. Any n
	 * other than 1 to 4 leaves all four at 0.
	 */
	private void setPreset(int n) {
		double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		// Setting the box directly fires no action, so no "autoscaleoff" event is sent; the fields
		// are enabled here instead.
		cbAutoscale.setSelected(false);
		enableXY(true);
		switch (n) {
		case 1:
			x1 = 0;
			y1 = 1;
			x2 = 0;
			y2 = 1;
			break;
		case 2:
			x1 = -1;
			y1 = 1;
			x2 = -1;
			y2 = 1;
			break;
		case 3:
			x1 = -5;
			y1 = 5;
			x2 = -5;
			y2 = 5;
			break;
		case 4:
			x1 = -10;
			y1 = 10;
			x2 = -10;
			y2 = 10;
			break;
		}
		txtXmin.setValue(x1);
		txtXmax.setValue(y1);
		txtYmin.setValue(x2);
		txtYmax.setValue(y2);
	}

	/**
	 * Serializes autoscale, the four limits and the refresh rate as their field text, plus one var
	 * element per horizontal box with its selection in the sel attribute; setXMLProperties reads
	 * the same tag names. Legends are not included, and the var order follows the Hashtable's key
	 * enumeration.
	 */
	public String getXMLProperties() {
		String s = "";
		s += "<JvtPro>\n";
		s += "<autoscale>" + Boolean.toString(cbAutoscale.isSelected())
				+ "</autoscale>\n";
		s += "<xmin>" + txtXmin.getText() + "</xmin>\n";
		s += "<xmax>" + txtXmax.getText() + "</xmax>\n";
		s += "<ymin>" + txtYmin.getText() + "</ymin>\n";
		s += "<ymax>" + txtYmax.getText() + "</ymax>\n";
		s += "<refreshrate>" + jtfRefeshRate.getText() + "</refreshrate>\n";

		s += "<horvars>";
		for (Enumeration e = chHorVars.keys(); e.hasMoreElements();) {
			String v_name = (String) e.nextElement();
			JCheckBox jc = (JCheckBox) chHorVars.get(v_name);
			s += "<var sel=\"" + Boolean.toString(jc.isSelected()) + "\">"
					+ v_name + "</var>\n";
		}
		s += "</horvars>";

		s += "</JvtPro>\n";
		return s;
	}

	public void setXMLProperties(XMLElement xml) {
		// Applies each known child tag and ignores any other; none of these setters sends an
		// event.
		for (Enumeration topChildren = xml.getChildren().elements(); topChildren
				.hasMoreElements();) {
			XMLElement c = (XMLElement) topChildren.nextElement();
			String tag = c.getName();
			if (tag.equals("autoscale")) {
				// Only content equal to "true", ignoring case, turns autoscale on; anything else
				// turns it off and enables the limit fields.
				if (c.getContent().equalsIgnoreCase("true")) {
					cbAutoscale.setSelected(true);
					enableXY(false);
				} else {
					cbAutoscale.setSelected(false);
					enableXY(true);
				}
				continue;
			}
			if (tag.equals("xmin")) {
				txtXmin.setText(c.getContent());
				continue;
			}
			if (tag.equals("xmax")) {
				txtXmax.setText(c.getContent());
				continue;
			}
			if (tag.equals("ymin")) {
				txtYmin.setText(c.getContent());
				continue;
			}
			if (tag.equals("ymax")) {
				txtYmax.setText(c.getContent());
				continue;
			}
			if (tag.equals("refreshrate")) {
				jtfRefeshRate.setText(c.getContent());
				continue;
			}
			// Only variables already present in chHorVars are set, so setUseAsHorizontal must have
			// built the boxes first; a missing sel attribute unchecks the box.
			if (tag.equals("horvars")) {
				for (Enumeration horChildren = c.getChildren().elements(); horChildren
						.hasMoreElements();) {
					XMLElement c1 = (XMLElement) horChildren.nextElement();
					String v_name = c1.getContent();
					String sel = c1.getStringAttribute("sel");
					if (v_name != null && chHorVars.containsKey(v_name)) {
						JCheckBox jc = (JCheckBox) chHorVars.get(v_name);
						if ("true".equalsIgnoreCase(sel))
							jc.setSelected(true);
						else
							jc.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Update the current property window with the given values
	 * 
	 * @param h
	 *            Hashtable with the property values
	 */
	public void loadProperties(Hashtable h) {
		// autoscale and legends must be present as Strings, since each is cast and compared
		// directly, and they match only the exact lower-case "true". Horizontal variables are not
		// touched here.
		boolean bA = ((String) h.get("autoscale")).equals("true");
		cbAutoscale.setSelected(bA);
		cbLegends.setSelected(((String) h.get("legends")).equals("true"));
		txtXmin.setValue(JTools.StrToDouble((String) h.get("xmin"),
				"Error in 'xmin'"));
		txtXmax.setValue(JTools.StrToDouble((String) h.get("xmax"),
				"Error in 'xmax'"));
		txtYmin.setValue(JTools.StrToDouble((String) h.get("ymin"),
				"Error in 'ymin'"));
		txtYmax.setValue(JTools.StrToDouble((String) h.get("ymax"),
				"Error in 'ymax'"));
		jtfRefeshRate.setText((String) h.get("refreshrate"));
		// Limit fields end up enabled exactly when autoscale is off.
		enableXY(!bA);
	}

	/**
	 * Runs only when an "ok" event is applied. Builds the same String keys loadProperties reads,
	 * taking the limits from the fields' parsed values rather than their text, then pushes to the
	 * graph in order: selected horizontal variables, autoscale, zoom (the autoscale flag reused
	 * for both axes), and finally the Hashtable.
	 */
	private void saveProperties() {
		Hashtable h = new Hashtable();
		h.put("autoscale", String.valueOf(cbAutoscale.isSelected()));
		h.put("legends", String.valueOf(cbLegends.isSelected()));
		h.put("xmin", String.valueOf(txtXmin.getValue()));
		h.put("xmax", String.valueOf(txtXmax.getValue()));
		h.put("ymin", String.valueOf(txtYmin.getValue()));
		h.put("ymax", String.valueOf(txtYmax.getValue()));
		h.put("refreshrate", String.valueOf(jtfRefeshRate.getText()));

		// Only checked boxes are collected; an empty Vector is passed when none is checked.
		Vector v = new Vector();
		for (Enumeration e = chHorVars.keys(); e.hasMoreElements();) {
			String v_name = (String) e.nextElement();
			JCheckBox jc = (JCheckBox) chHorVars.get(v_name);
			if (jc.isSelected())
				v.add(v_name);
		}
		parent.setHorVars(v);
		parent.setPlotUseAutoscale(cbAutoscale.isSelected());
		parent.setViewZoom(txtXmin.getValue(), txtXmax.getValue(), cbAutoscale
				.isSelected(), txtYmin.getValue(), txtYmax.getValue(),
				cbAutoscale.isSelected());
		parent.setProperties(h);
	}

	public String getColabToolName() {
		return "JvtGraphPro";
	}

	/**
	 * Call it last: sending and the "ok" and "refreshrate" events read parent, which is null
	 * afterwards, and no handler stays attached.
	 */
	public void cleanUp() {
		emptypSelVar();
		btnOK.removeActionListener(_jtbap);
		btnClose.removeActionListener(_jtbap);
		cbAutoscale.removeActionListener(_jtbap);
		cbLegends.removeActionListener(_jtbap);
		btnSet1.removeActionListener(_jtbap);
		btnSet2.removeActionListener(_jtbap);
		btnSet3.removeActionListener(_jtbap);
		btnSet4.removeActionListener(_jtbap);
		jtfRefeshRate.removeActionListener(_jtbap);
		txtXmax.removeActionListener(_jtbap);
		txtXmin.removeActionListener(_jtbap);
		txtYmax.removeActionListener(_jtbap);
		txtYmin.removeActionListener(_jtbap);
		txtXmax.removeFocusListener(_jtfobap);
		txtXmin.removeFocusListener(_jtfobap);
		txtYmax.removeFocusListener(_jtfobap);
		txtYmin.removeFocusListener(_jtfobap);
		jtfRefeshRate.removeFocusListener(_jtfobap);

		_jtbap = null;
		_jtfobap = null;
		_jtbapHorVar = null;
		actionLister = null;
		parent = null;
		this.removeAll();
	}

	/**
	 * This method will receive all visual events
	 */
	public void receiveVisualToolEvent(ColabEvent e) {
		// Only "VisualToolEvent" events are handled; within them only type "wProEvent" reaches
		// doEvent.
		if (!e.name.equals("VisualToolEvent"))
			return;

		// disable sending events while receiving
		bSendEvents = false;

		// Sending is off while doEvent runs so nothing done in applying an event is broadcast
		// again; the finally block turns it back on even when doEvent throws, e.g. on a
		// non-numeric preset or refresh rate.
		try {
			String type = (String) e.values.get("typeVT");
			String source = (String) e.values.get("source");
			Object data = e.values.get("data");

			if (type.equals("wProEvent")) {
				doEvent(source, data);
			}
		} finally {
			// enable sending events again
			bSendEvents = true;
		}
	}

	/**
	 * Applies a received visual tool event to this window
	 */
	private void doEvent(String source, Object data) {
		// Three ways of closing hide the window and tell the graph with "wProClosed"; only "ok"
		// first saves the settings into the graph.
		if (source.equals("wProClosed")) {
			vtwHideWindow();
			actionLister.actionPerformed(new ActionEvent(this, 1,
					"wProClosed"));
		} else if (source.equals("ok")) {
			saveProperties();
			vtwHideWindow();
			actionLister.actionPerformed(new ActionEvent(this, 1,
					"wProClosed"));
		} else if (source.equals("close")) {
			vtwHideWindow();
			actionLister.actionPerformed(new ActionEvent(this, 1,
					"wProClosed"));
		} else if (source.equals("wProOpen")) {
			super.show();
		} else if (source.equals("setPreset")) {
			// data must be the preset number as a String; non-numeric text throws
			// NumberFormatException.
			setPreset(Integer.parseInt((String) data));
		} else if (source.equals("refreshrate")) {
			// The text normally comes from jpButtonActionPerformed already limited, but it is
			// parsed here without a fallback; non-numeric data throws after the field text is set.
			jtfRefeshRate.setText((String) data);
			parent.setRefreshRate(Long.parseLong((String) data));
		} else if (source.equals("legendson")) {
			cbLegends.setSelected(true);
		} else if (source.equals("legendsoff")) {
			cbLegends.setSelected(false);
		} else if (source.equals("autoscaleon")) {
			cbAutoscale.setSelected(true);
			enableXY(false);
		} else if (source.equals("autoscaleoff")) {
			cbAutoscale.setSelected(false);
			enableXY(true);
		} else if (source.equals("horvar")) {
			// data is the Hashtable built by JTBAPHorVar; unknown names are ignored, and a missing
			// "selected" entry throws.
			Hashtable h = (Hashtable) data;
			String v_name = (String) h.get("name");
			String sel = (String) h.get("selected");
			JCheckBox ch = (JCheckBox) chHorVars.get(v_name);
			boolean b = sel.equalsIgnoreCase("true");
			if (ch != null)
				ch.setSelected(b);
		} else if (source.equals("txtXmax")) {
			// Limit text is copied as sent, without parsing.
			txtXmax.setText((String) data);
		} else if (source.equals("txtXmin")) {
			txtXmin.setText((String) data);
		} else if (source.equals("txtYmax")) {
			txtYmax.setText((String) data);
		} else if (source.equals("txtYmin")) {
			txtYmin.setText((String) data);
		}
	}

	// (re) send visual tool events
	private boolean bSendEvents = false;

	/**
	 * Sends only while bSendEvents is on: it starts false, becomes true at the end of the
	 * constructor and is switched off while receiveVisualToolEvent applies an event. The graph is
	 * passed as the sending tool, together with its environment.
	 */
	public void sendVisualToolEvent(String type, Object source, Object data) {
		if (bSendEvents)
			JuEnv.sendVisualToolEvent(parent.getEnvironment(), parent, type,
					source, data);
	}
}
