/*
 * Presents a browser of meteorological database sources, their tables and their variables, with a
 * date range, and sends a "select" action with those choices to the JphMeteoDb phenomenon. The
 * nested sources map is filled from the XML config in run through xmlSetStatus, shown by the fill
 * methods, and written back by getStatus in the same tag layout. Choosing a source fills the table
 * list, and choosing a table fills the variable list. When this copy is leader, each change is
 * broadcast as a visual tool event; other copies replay received events through
 * receiveVisualToolEvent. The bEvents flag mutes the list handlers while code changes selections
 * itself.
 */
package colab.um.vt;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A visual tool.
 */

public class JvtMeteoDb extends JColabWindow implements ColabTool {

	/**
	 * Handle tool selection panel action events.
	 */
	class JvtMeteoDbAL implements ActionListener {
		/**
		 * Shared by the select button and both date fields; doCommandVT tells them apart by their
		 * action command.
		 */
		public void actionPerformed(ActionEvent evt) {
			doCommandVT(evt);
		}
	}

	private JPanel pTop;

	private JLabel lblSource;

	private JLabel lblTable;

	private JLabel lblVars;

	private JLabel lblSelect;

	private JPanel pCenter;

	private JList lstSource;

	private JList lstTable;

	private JList lstVars;

	private JPanel pSelect;

	private JButton btnSelect;

	private JLabel lblFrom;

	private JLabel lblTo;

	private JTextField txtFrom;

	private JTextField txtTo;

	private JPanel pSouth;

	private JTextArea txtOut;

	/**
	 * When false, the three list selection handlers return at once; it is cleared around selection
	 * changes made by code so they are not handled again or rebroadcast.
	 */
	private boolean bEvents = true;

	/**
	 * Source name maps to a Hashtable of table name, which maps to a Hashtable of variable symbol
	 * to JxtVariable; filled by xmlAddDatabase and xmlAddTable.
	 */
	private Hashtable sources = new Hashtable();

	/**
	 * Table map of the source most recently read by xmlAddDatabase; xmlAddTable adds into it, so a
	 * table tag needs an earlier source tag.
	 */
	private Hashtable table;

	/**
	 * Variable map of the table name most recently read by xmlAddTable; variable tags are put into
	 * it, so they need an earlier name tag in the same table element.
	 */
	private Hashtable vars;

	private long visualToolId = 0;

	private String visualToolName;

	private Environment vtEnv;

	/**
	 * Id of the JphMeteoDb phenomenon, looked up in run; it filters incoming phEvent messages and
	 * is passed with actions and the phenomenon context.
	 */
	private long vtPhId;

	private String vtUser;

	/**
	 * Creates the tool with a default id and name.
	 */
	public JvtMeteoDb() {
		// Delegates with id 0 and the class name as the tool name.
		this(0, "JvtMeteoDb");
	}

	/**
	 * Creates the tool.
	 * 
	 * @param id
	 *            The visual tool id.
	 * @param vtName
	 *            The visual tool name.
	 */
	public JvtMeteoDb(long id, String vtName) {
		super();
		// A failure while building the GUI is only logged, so the frame settings below are still
		// applied.
		try {
			// Set the visual tool id
			visualToolId = id;

			// set tool name
			visualToolName = vtName;

			// create the GUI
			getContentPane().add(createComponents(), BorderLayout.CENTER);

			// pack the GUI components
			pack();
		} catch (Exception ex) {
			System.err.println("JvtMeteoDb creator exception: " + ex);
			ex.printStackTrace(System.err);
		}

		// other dialog settings
		setBorder(BorderFactory.createEtchedBorder());
		// Title, icon and size are looked up by key in the application and system resources.
		setTitle(JTools.getAppResourceString("MeteoDbTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("MeteoDb")));
		setSize(JTools.getSysResourceSize("MeteoDb"));
		setResizable(false);
		setMaximizable(false);
	}

	/**
	 * Create the tool GUI.
	 * 
	 * @return The GUI contents panel.
	 */
	private JPanel createComponents() {
		// The label row and pCenter both use GridLayout(1, 4), so each label sits above its
		// column: sources, tables, variables and the selection panel.
		pTop = new JPanel(new GridLayout(1, 4));
		lblSource = new JLabel(JTools.getAppResourceString("MeteoDbSourceLabel"), SwingConstants.CENTER);
		lblTable = new JLabel(JTools.getAppResourceString("MeteoDbTableLabel"), SwingConstants.CENTER);
		lblVars = new JLabel(JTools.getAppResourceString("MeteoDbVarsLabel"), SwingConstants.CENTER);
		lblSelect = new JLabel(JTools.getAppResourceString("MeteoDbSelectionLabel"), SwingConstants.CENTER);
		pTop.add(lblSource);
		pTop.add(lblTable);
		pTop.add(lblVars);
		pTop.add(lblSelect);

		pCenter = new JPanel(new GridLayout(1, 4));
		lstSource = new JList(new DefaultListModel());
		lstSource.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				valueChangedS(e);
			}
		});
		// Single selection, because valueChangedS reads one value with getSelectedValue.
		lstSource.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		JScrollPane jScrollPane11 = new JScrollPane();
		jScrollPane11.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		jScrollPane11.getViewport().add(lstSource);
		lstTable = new JList(new DefaultListModel());
		lstTable.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				valueChangedT(e);
			}
		});
		lstTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		JScrollPane jScrollPane12 = new JScrollPane();
		jScrollPane12.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		jScrollPane12.getViewport().add(lstTable);
		lstVars = new JList(new DefaultListModel());
		lstVars.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				valueChangedV(e);
			}
		});
		// Several variables may be chosen for one request; getSelectedVars collects all selected
		// entries.
		lstVars.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane jScrollPane13 = new JScrollPane();
		jScrollPane13.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		jScrollPane13.getViewport().add(lstVars);
		pSelect = new JPanel(new GridLayout(5, 1));
		pSelect.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		lblFrom = new JLabel(JTools.getAppResourceString("MeteoDbDate1Label"));
		lblTo = new JLabel(JTools.getAppResourceString("MeteoDbDate2Label"));
		txtFrom = new JTextField(JTools.getAppResourceString("MeteoDbDate1Value"));
		txtFrom.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		txtTo = new JTextField(JTools.getAppResourceString("MeteoDbDate2Value"));
		txtTo.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		btnSelect = new JButton(JTools.getAppResourceString("MeteoDbSelectLabel"));
		// The select button triggers the request; the date fields' commands below only broadcast
		// their text.
		btnSelect.setActionCommand("select");
		btnSelect.addActionListener(new JvtMeteoDbAL());
		// Pressing Enter in a date field fires "txtFrom" or "txtTo"; the dates are otherwise read
		// only when select is pressed.
		txtFrom.setActionCommand("txtFrom");
		txtFrom.addActionListener(new JvtMeteoDbAL());
		txtTo.setActionCommand("txtTo");
		txtTo.addActionListener(new JvtMeteoDbAL());
		pSelect.add(lblFrom);
		pSelect.add(txtFrom);
		pSelect.add(lblTo);
		pSelect.add(txtTo);
		pSelect.add(btnSelect);
		pCenter.add(jScrollPane11);
		pCenter.add(jScrollPane12);
		pCenter.add(jScrollPane13);
		pCenter.add(pSelect);

		pSouth = new JPanel(new BorderLayout());
		pSouth.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		txtOut = new JTextArea();
		// Display only; validation messages, the send notice and phenomenon info messages are
		// written here.
		txtOut.setEnabled(false);
		txtOut.setBackground(Color.darkGray);
		pSouth.add(txtOut, BorderLayout.CENTER);

		// Construct the main panel.
		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(2, 2, 2, 2));
		top.setLayout(new BorderLayout());
		top.add(pTop, BorderLayout.NORTH);
		top.add(pCenter, BorderLayout.CENTER);
		top.add(pSouth, BorderLayout.SOUTH);

		return top;
	}

	/**
	 * Prints the sources map to standard output, one key per line, indented by one tab per level
	 * of nesting.
	 */
	private void dumpSources() {
		Enumeration e1 = sources.keys();
		while (e1.hasMoreElements()) {
			String s1 = (String) e1.nextElement();
			System.out.println(s1);
			Hashtable h1 = (Hashtable) sources.get(s1);
			Enumeration e2 = h1.keys();
			while (e2.hasMoreElements()) {
				String s2 = (String) e2.nextElement();
				System.out.println("\t" + s2);
				Hashtable v = (Hashtable) h1.get(s2);
				Enumeration e3 = v.keys();
				while (e3.hasMoreElements()) {
					String s3 = (String) e3.nextElement();
					System.out.println("\t\t" + s3);
				}
			}
		}
	}

	/**
	 * Returns the selected symbols in ascending list index order, or an empty vector when nothing
	 * is selected.
	 */
	private Vector getSelectedVars() {
		Vector sv = new Vector();
		int[] s = lstVars.getSelectedIndices();
		DefaultListModel m = (DefaultListModel) lstVars.getModel();
		for (int i = 0; i < s.length; i++)
			sv.add((String) m.getElementAt(s[i]));
		return sv;
	}

	/**
	 * Reloads the source list with keys sorted by JTools.sortHashtableKeys and empties the table
	 * list.
	 */
	private void fillSources() {
		DefaultListModel m = (DefaultListModel) lstSource.getModel();
		m.clear();
		Enumeration e = JTools.sortHashtableKeys(sources).elements();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			m.addElement(key);
		}
		DefaultListModel m2 = (DefaultListModel) lstTable.getModel();
		m2.clear();
	}

	/**
	 * The source s must be a key of sources. Its tables are listed sorted, and the variable list
	 * is emptied because no table is selected yet.
	 */
	private void fillTables(String s) {
		DefaultListModel m = (DefaultListModel) lstTable.getModel();
		m.clear();
		Hashtable h = (Hashtable) sources.get(s);
		Enumeration e = JTools.sortHashtableKeys(h).elements();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			m.addElement(key);
		}
		DefaultListModel m2 = (DefaultListModel) lstVars.getModel();
		m2.clear();
	}

	/**
	 * Lists the getSymbol() of each variable in sorted key order; xmlAddTable keys variables by
	 * that same symbol, so list entries can be used as keys by xmlCreatePhenomenonContext.
	 */
	private void fillVars(String s, String t) {
		DefaultListModel m = (DefaultListModel) lstVars.getModel();
		m.clear();
		Hashtable h = (Hashtable) sources.get(s);
		Hashtable v = (Hashtable) h.get(t);
		Enumeration e = JTools.sortHashtableKeys(v).elements();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			JxtVariable var = (JxtVariable) v.get(key);
			m.addElement(var.getSymbol());
		}
	}

	private void valueChangedS(ListSelectionEvent e) {
		if (!bEvents)
			return;
		String s = (String) lstSource.getSelectedValue();
		// The value is null when the selection is cleared, for example by a model clear; then
		// nothing is filled or sent.
		if (s != null) {
			fillTables(s);
			sendVisualToolEvent("ListSelectionEvent", "lstSource", s);
		}
	}

	private void valueChangedT(ListSelectionEvent e) {
		if (!bEvents)
			return;
		// Both selections are needed because fillVars looks up the table under the selected
		// source.
		String s = (String) lstSource.getSelectedValue();
		String t = (String) lstTable.getSelectedValue();
		if (s != null && t != null) {
			fillVars(s, t);
			sendVisualToolEvent("ListSelectionEvent", "lstTable", t);
		}
	}

	private void valueChangedV(ListSelectionEvent e) {
		if (!bEvents)
			return;
		// The whole current selection is sent each time, so a receiver replaces its selection
		// instead of adding to it.
		sendVisualToolEvent("ListSelectionEvent", "lstVars", getSelectedVars());
	}

	private void sendVisualToolEvent(String type, Object source, Object data) {
		// Only the leader broadcasts its changes.
		if (isLeader())
			JuEnv.sendVisualToolEvent(vtEnv, this, type, source, data);
	}

	private void envPerformAction(String action, Hashtable params) {
		// Actions reach the phenomenon only when this copy is leader.
		if (isLeader())
			JuEnv.envPerformAction(vtEnv, action, params, vtPhId);
	}

	/**
	 * Applies a leader's event to this copy; the leader itself returns. Source and table
	 * selections are set with bEvents still true, so valueChangedS and valueChangedT run here and
	 * refill the dependent lists, while their rebroadcast stops at the isLeader check.
	 */
	private void receiveVisualToolEvent(ColabEvent e) {
		if (!e.name.equals("VisualToolEvent"))
			return;
		if (isLeader())
			return;
		String type = (String) e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
		// For an ActionEvent the source is the event itself; its action command picks the date
		// field and data holds the text.
		if (type.equals("ActionEvent")) {
			String aCmd = ((ActionEvent) source).getActionCommand();
			if (aCmd.equals("txtFrom"))
				txtFrom.setText((String) data);
			else if (aCmd.equals("txtTo"))
				txtTo.setText((String) data);
		} else if (type.equals("ListSelectionEvent")) {
			String list = (String) source;
			if (list.equals("lstSource"))
				lstSource.setSelectedValue((String) data, true);
			else if (list.equals("lstTable"))
				lstTable.setSelectedValue((String) data, true);
			else if (list.equals("lstVars")) {
				Vector v = (Vector) data;
				// Muted because the selection is built one interval at a time, which would
				// otherwise run valueChangedV for each step.
				bEvents = false;
				DefaultListModel m = (DefaultListModel) lstVars.getModel();
				lstVars.clearSelection();
				for (int i = 0; i < v.size(); i++) {
					// With list [P, RH, T] and data [T, P], indices 2 and then 0 are selected.
					int k = m.indexOf((String) v.elementAt(i));
					lstVars.addSelectionInterval(k, k);
				}
				bEvents = true;
			}
		}
	}

	private void doCommandVT(ActionEvent e) {
		String aCmd = e.getActionCommand();
		if (aCmd.equals("select")) {
			String source = (String) lstSource.getSelectedValue();
			String table = (String) lstTable.getSelectedValue();
			Vector vars = getSelectedVars();
			// A request needs a source, a table and at least one variable; otherwise only a
			// message is shown and nothing is sent.
			if (source == null || table == null || vars.size() < 1) {
				txtOut.setText(JTools.getAppResourceString("MeteoDbBadSelection"));
				return;
			}
			Hashtable params = new Hashtable();
			params.put("source", source);
			params.put("table", table);
			params.put("variables", vars);
			// Dates are passed as the typed text, without parsing here.
			params.put("from_date", txtFrom.getText());
			params.put("to_date", txtTo.getText());
			// The context for the chosen variables is stored as the shared "CurrentData" object
			// before the action is sent.
			String xml = xmlCreatePhenomenonContext(source, table, vars);
			JuTools.setPhenomenonColabObject(vtEnv, this.getColabToolName(), "CurrentData", "working database",
					"metamodel", "phenomenonContext", xml, vtPhId);
			txtOut.setText("Send command to MeteoDb phenomenon...");
			envPerformAction(aCmd, params);
		} else if (aCmd.equals("txtFrom"))
			sendVisualToolEvent("ActionEvent", e, txtFrom.getText());
		else if (aCmd.equals("txtTo"))
			sendVisualToolEvent("ActionEvent", e, txtTo.getText());
	}

	/**
	 * Returns false if parsing fails or the root element is not JvtMeteoDb, and true otherwise,
	 * even when unknown tags are logged. Children are handled in document order, so database
	 * elements must come before config, whose list filling reads sources; getStatus writes them in
	 * that order.
	 */
	private boolean xmlSetStatus(String config) {
		XMLElement xmlRoot = new XMLElement();
		try {
			xmlRoot.parseString(config);
		} catch (Exception e) {
			System.err.println("JvtMeteoDb->xmlSetStatus can not read xml config string. Exception: "
					+ e.toString());
			return (false);
		}
		if (!xmlRoot.getName().equals("JvtMeteoDb")) {
			System.err.println("JvtMeteoDb->xmlSetStatus warning. Not valid XML config !");
			return (false);
		}
		Enumeration e = xmlRoot.getChildren().elements();
		while (e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("name")) {
				// the tool name is not read back
			} else if (tag.equals("status")) {
				vtwSetStatus(c);
			} else if (tag.equals("database")) {
				xmlAddDatabase(c);
			} else if (tag.equals("config")) {
				xmlSetViewConfig(c);
			} else
				System.err.println("JvtMeteoDb->xmlSetStatus warning: unknown tag '" + tag + "' !");
		}
		return (true);
	}

	private void xmlAddDatabase(XMLElement xml) {
		Enumeration e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("source")) {
				// A repeated source name replaces the earlier table map with a new empty one.
				table = new Hashtable();
				sources.put(c.getContent(), table);
			} else if (tag.equals("table")) {
				xmlAddTable(c);
			} else
				System.err.println("JvtMeteoDb->xmlAddDatabase warning: unknown database tag '" + tag + "' !");
		}
	}

	private void xmlAddTable(XMLElement xml) {
		Enumeration e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("name")) {
				// A repeated table name likewise starts a new empty variable map.
				vars = new Hashtable();
				table.put(c.getContent(), vars);
			} else if (tag.equals("variable")) {
				JxtVariable v = new JxtVariable();
				v.loadXML(c);
				// Keyed by symbol, so a repeated symbol replaces the earlier variable.
				vars.put(v.getSymbol(), v);
			} else
				System.err.println("JvtMeteoDb->xmlAddTable warning: unknown table tag '" + tag + "' !");
		}
	}

	/**
	 * Tags are processed in order: source before table, since fillVars needs the source. Item
	 * symbols are collected and selected only after the loop, when the variable list holds the
	 * table's variables. With bEvents false, none of these selections are handled or broadcast.
	 */
	private void xmlSetViewConfig(XMLElement xml) {
		bEvents = false;
		String s = null;
		String t = null;
		Vector v = new Vector();
		Enumeration e = xml.getChildren().elements();
		fillSources();
		while (e.hasMoreElements()) {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			if (tag.equals("source")) {
				s = c.getContent();
				fillTables(s);
				lstSource.setSelectedValue(s, true);
			} else if (tag.equals("table")) {
				t = c.getContent();
				lstTable.setSelectedValue(t, true);
				fillVars(s, t);
				// An index of -1 clears the selection before the stored items are applied.
				lstVars.setSelectedIndex(-1);
			} else if (tag.equals("item")) {
				v.add(c.getContent());
			} else if (tag.equals("date1")) {
				txtFrom.setText(c.getContent());
			} else if (tag.equals("date2")) {
				txtTo.setText(c.getContent());
			} else
				System.err.println("JvtMeteoDb->xmlSetViewConfig warning: unknown viewconfig tag '" + tag + "' !");
		}
		DefaultListModel m = (DefaultListModel) lstVars.getModel();
		for (int i = 0; i < v.size(); i++) {
			int k = m.indexOf((String) v.elementAt(i));
			lstVars.addSelectionInterval(k, k);
		}
		bEvents = true;
	}

	/**
	 * Builds the phenomenonContext XML with descriptor symbol JphMeteoDb and one variable element
	 * per selected symbol, in selection order, each written by JxtVariable.getXML.
	 */
	private String xmlCreatePhenomenonContext(String source, String table, Vector v) {
		Hashtable vars = (Hashtable) ((Hashtable) sources.get(source)).get(table);
		String s = "";
		s += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		s += "<phenomenonContext xmlns=\"http://www.modelling-lab.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.modelling-lab.example/xml phenomenonContext.xsd\">\n";
		s += "<descriptor>\n";
		s += "\t<symbol>JphMeteoDb</symbol>\n";
		s += "</descriptor>\n";
		s += "<variables>\n";
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			JxtVariable var = (JxtVariable) vars.get((String) e.nextElement());
			s += "\t<variable>\n";
			s += var.getXML("\t\t");
			s += "\t</variable>\n";
		}
		s += "</variables>\n";
		s += "</phenomenonContext>\n";
		return (s);
	}

	/**
	 * Run the tool.
	 * 
	 * @param e
	 *            The calling environment.
	 * @param config
	 *            The xml initial config string.
	 */
	public void run(Environment e, String config) {
		try {
			// A failure in the parent run is logged, and setup goes on.
			super.run(e, config);
		} catch (Exception ex) {
			System.err.println("JvtMeteoDb->run calling parent run method exception: " + ex);
		}

		vtEnv = e;

		// The phenomenon id is looked up before the config is applied and before listeners are
		// registered.
		vtPhId = JuEnv.envGetPhenomenonId(vtEnv, "JphMeteoDb");

		// get user login
		vtUser = JuEnv.envGetUserLogin(vtEnv);

		// A null or empty config leaves sources empty and all lists blank.
		if (config != null && config.length() > 0)
			xmlSetStatus(config);

		// Readiness is reported and listeners are registered only after the config has been
		// applied.
		JuEnv.envStatusReady(vtEnv, this);
		JuEnv.envAddToolListenerEvents(vtEnv, this);
		JuEnv.envAddListenerPhEvents(vtEnv, this, vtPhId);
	}

	public void updateValue(long phenomenonId, Variable var) {
	}

	public void updateEvent(ColabEvent e) {
		try {
			super.updateEvent(e);
		} catch (Exception ex) {
			System.err.println("JvtMeteoDb->updateEvent calling parent updateEvent method exception: " + ex);
		}

		// Phenomenon events for other phenomena are ignored; of this one's events, only "info"
		// messages are shown.
		if (e.name.equals("phEvent")) {
			long pId = ((Long) e.values.get("phenomenonId")).longValue();
			if (pId != vtPhId)
				return;
			Hashtable h = (Hashtable) e.values.get("value");
			String type = (String) h.get("phEventType");
			if (type.equals("info")) {
				String msg = (String) h.get("phMessage");
				txtOut.setText(msg);
			}
		} else if (e.name.equals("VisualToolEvent"))
			receiveVisualToolEvent(e);
	}

	public String getColabToolName() {
		return (visualToolName);
	}

	public void updateVector(long phenomenonId, Hashtable values) {
	}

	/**
	 * Writes the XML layout that xmlSetStatus reads: name, status, one database element per source
	 * with its tables and variables, then config with the dates, the selected source and table,
	 * and one item per selected variable. Hashtable enumeration order is unspecified, so database
	 * and table order may differ from the loaded config; the lists sort keys anyway.
	 */
	public String getStatus() {
		String s = "";
		s += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		s += "<JvtMeteoDb xmlns=\"http://www.modelling-lab.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.modelling-lab.example/xml JvtMeteoDb.xsd\">\n";
		s += "<name>" + getColabToolName() + "</name>\n";
		s += "<status>\n";
		s += vtwGetStatus("\t");
		s += "</status>\n";
		Enumeration es = sources.keys();
		while (es.hasMoreElements()) {
			String src = (String) es.nextElement();
			s += "<database>\n";
			s += "\t<source>" + src + "</source>\n";
			Hashtable tbl = (Hashtable) sources.get(src);
			Enumeration et = tbl.keys();
			while (et.hasMoreElements()) {
				String tname = (String) et.nextElement();
				s += "\t<table>\n";
				s += "\t\t<name>" + tname + "</name>\n";
				Hashtable vars = (Hashtable) tbl.get(tname);
				Enumeration ev = vars.elements();
				while (ev.hasMoreElements()) {
					JxtVariable var = (JxtVariable) ev.nextElement();
					s += "\t\t<variable>\n";
					// Written by getXML so that xmlAddTable can read it back with loadXML.
					s += var.getXML("\t\t\t");
					s += "\t\t</variable>\n";
				}
				s += "\t</table>\n";
			}
			s += "</database>\n";
		}
		// Config comes after every database element, because restoring it fills the lists from
		// sources.
		s += "<config>\n";
		s += "\t<date1>" + txtFrom.getText() + "</date1>\n";
		s += "\t<date2>" + txtTo.getText() + "</date2>\n";
		String sSource = (String) lstSource.getSelectedValue();
		// Source and table tags are written only when selected, so a restore with no table tag
		// leaves the variable list empty.
		if (sSource != null)
			s += "\t<source>" + sSource + "</source>\n";
		String sTable = (String) lstTable.getSelectedValue();
		if (sTable != null)
			s += "\t<table>" + sTable + "</table>\n";
		Vector v = getSelectedVars();
		Enumeration esv = v.elements();
		while (esv.hasMoreElements()) {
			String sv = (String) esv.nextElement();
			s += "\t<item>" + sv + "</item>\n";
		}
		s += "</config>\n";
		s += "</JvtMeteoDb>\n";
		return (s);
	}
}
