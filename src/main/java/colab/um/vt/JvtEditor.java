/*
 * Edits system dynamics models in a drawing editor, keeps several named models (views) that are
 * switched through a combo box, and drives the simulator phenomenon that runs the current model.
 * The drawing editor's callbacks feed back into this window: a selection change reloads the
 * specification dialog, and a model change marks the model as unloaded, refreshes the equations
 * window and broadcasts the model XML. Only the leader sends visual tool events and controls the
 * simulator; other users' editors replay the leader's events through receiveVisualToolEvent. run
 * must come before the environment calls, since it sets vtEnv and vtPhId, attaches the sub-windows
 * and registers the listeners. The flags bLoaded and bEnded decide whether run, step or reset
 * first load or reset the model, and bEvents mutes combo box actions caused by the program itself.
 */
package colab.um.vt;

import colab.um.broker.util.ColabObjectDetails;
import colab.um.draw.JdEditor;
import colab.um.draw.JdModel;
import colab.um.draw.JdObject;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.swing.ColabComponent;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.model.JxmModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The system dynamics model editor: a drawing editor per model (view), the
 * specification, graph, equations and properties sub-windows, and the control
 * of the simulator phenomenon that runs the model.
 */
public class JvtEditor extends JColabWindow implements ActionListener {

	public static boolean SEND_LOGS = true;

	/**
	 * Created in the constructor but attached to this window only in run; in a non-leader editor
	 * they also receive the leader's sub-window events.
	 */
	public JvtEditorSpec wSpec;
	public JvtEditorGraph wGraph;
	public JvtEditorEq wEq;
	public JvtEditorPro wPro;

	/* Simulation settings of the current view */
	public double spStartTime = 0.0;
	public double spStopTime = 10.0;
	public double spStepTime = 0.1;
	public double spTime = 0.0;
	public String spMethod = "Euler";
	/**
	 * Of these settings, only spDelay is passed on by the code here: loadModel sends it to the
	 * simulator each time the model is loaded.
	 */
	public int spDelay = 25;

	private JdEditor editor;
	private JComboBox cbModel;
	private JToolBar toolbar;
	private JvtEditorViews views;
	private JvtEditorXML xml;
	private JvtEditorLogs logs;

	/**
	 * Both are set in run; vtPhId is 0 when no phenomenon named JphSimulator is configured.
	 */
	private Environment vtEnv;
	private long vtPhId;
	/* the current model is in the simulator / the simulation reached its end */
	private boolean bLoaded = false;
	/**
	 * Set by the simulator's stop action, so the next run or step resets before starting.
	 */
	private boolean bEnded = false;
	/* false while the model combo box is changed by the program */
	private boolean bEvents = true;

	/**
	 * The callbacks below use wSpec and logs, which are assigned further down, so a callback
	 * running before those assignments would meet null.
	 */
	public JvtEditor() {
		editor = new JdEditor() {
			// The specification dialog's answer decides whether the drawing editor may apply a
			// change.
			protected boolean allowChange() {
				return wSpec.allowChange();
			}

			protected void selectionChanged() {
				loadSpec();
			}

			// Every model change invalidates the simulator's copy and is broadcast.
			protected void modelChanged() {
				editorChanged();
			}

			protected void objectAdded(JdObject o) {
				logs.sendLogEvent(JvtEditorLogs.LOG_ADD_OBJECT, o);
			}

			protected void objectDeleted(JdObject o) {
				logs.sendLogEvent(JvtEditorLogs.LOG_DELETE_OBJECT, o);
			}

			protected void openSpec() {
				doCommand("spec");
			}

			// The drawing editor's own events go out with the source "JdEditor", which
			// receiveVisualToolEvent routes back to editor.receiveVisualToolEvent.
			public void sendVisualToolEvent(String type, Object data) {
				JvtEditor.this.sendVisualToolEvent(type, "JdEditor", data);
			}
		};
		// The action command "model" tells actionPerformed that the combo box fired, not a toolbar
		// button.
		cbModel = new JComboBox();
		cbModel.setActionCommand("model");
		cbModel.addActionListener(this);
		toolbar = JTools.createToolbarH("EditorToolbar", this);

		// Order matters: views needs the combo box, and xml needs views.
		views = new JvtEditorViews(this, cbModel);
		xml = new JvtEditorXML(this, views);
		logs = new JvtEditorLogs(this);

		wSpec = new JvtEditorSpec(this);
		wGraph = new JvtEditorGraph(this);
		wEq = new JvtEditorEq(this);
		wPro = new JvtEditorPro(this);

		JPanel top = new JPanel(new BorderLayout());
		top.add(toolbar, BorderLayout.CENTER);
		top.add(cbModel, BorderLayout.EAST);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(editor), BorderLayout.CENTER);

		setTitle(JTools.getAppResourceString("EditorTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("Editor")));
		setSize(JTools.getSysResourceSize("Editor"));
	}

	public JdEditor getEditor() {
		return editor;
	}

	public JdModel getModel() {
		return editor.getModel();
	}

	public boolean allowAdvancedView() {
		return views.dspAllowAdvancedView;
	}

	public boolean allowQualitative() {
		return views.dspQualitative;
	}

	public boolean keepExpr() {
		return views.dspKeepExpr;
	}

	/** Datasets of all rooms: dataset name -> (variable symbol -> JxtVariable) */
	public Hashtable getFloorDatasets() {
		// One entry per dataset object of every room; a dataset whose XML cannot be read is
		// skipped, and a later dataset with the same name replaces an earlier one. Needs vtEnv, so
		// only after run.
		Hashtable h = new Hashtable();
		Enumeration e = vtEnv.getShortObjectsInAllRooms("dataset", "dataset").elements();
		while (e.hasMoreElements()) {
			ColabObjectDetails od = (ColabObjectDetails) e.nextElement();
			JxdDataset ds = JxdDataset.readStringXML(od.getXML());
			if (ds != null) h.put(od.getName(), ds.getVariables());
		}
		return h;
	}

	/** Only the leader's editor sends; the others repeat what it does */
	public void sendVisualToolEvent(String typeVT, String source, Object data) {
		// A non-leader's editor sends nothing, so a replayed action is not sent again.
		if (isLeader()) JuEnv.sendVisualToolEvent(vtEnv, this, typeVT, source, data);
	}

	public void sendLogEvent(int eventType, Object data) {
		logs.sendLogEvent(eventType, data);
	}

	/** Properties of the specification dialog for the figure named oldLabel */
	public void setFigureProperties(String oldLabel, Hashtable props) {
		// A copy, so the caller's table keeps the dialog texts; the dataset methods become the
		// stored words, e.g. item 1 of the resource list gives "horizontal", any other item
		// "linear". dsMethodE is converted whenever dsMethodI is present.
		Hashtable h = (Hashtable) props.clone();
		if (h.containsKey("dsMethodI")) {
			h.put("dsMethodI", dsMethod("EditorDsMethodsI", (String) h.get("dsMethodI"), false));
			h.put("dsMethodE", dsMethod("EditorDsMethodsE", (String) h.get("dsMethodE"), false));
		}
		editor.setObjectProperties(oldLabel, h);
	}

	/** Simulation properties of the properties dialog */
	public void setProperties(Hashtable h) {
		views.setProperties(h);
		editorChanged();
	}

	/**
	 * Only stores the values; nothing is sent to the simulator here.
	 */
	public void setupModel(double start, double stop, double step, String method, double time, int delay) {
		spStartTime = start;
		spStopTime = stop;
		spStepTime = step;
		spMethod = method;
		spTime = time;
		spDelay = delay;
	}

	/** Shows the view (model) viewId, keeping the model of the current view */
	public void setViewVT(String viewId) {
		// Stores the edited model back into the current view before switching, so its edits
		// survive the switch.
		if (views.getCurrentView() != null && editor.getModel() != null) views.setCurrentViewModel(editor.getXmModel());
		views.setCurrentView(viewId);
		editor.setXmModel(views.getViewModel(viewId));
		// Muted so the action event of setSelectedItem is ignored by actionPerformed instead of
		// switching, logging and broadcasting again.
		bEvents = false;
		cbModel.setSelectedItem(viewId);
		bEvents = true;
		Hashtable h = views.getCurrentViewProperties();
		views.setProperties(h);
		// Restores the drawing command that was active in this view.
		setCommand((String) h.get("command"));
		// The simulator may hold another view's model, so the next run, step or reset loads this
		// one first.
		bLoaded = false;
		loadSpec();
		if (wEq.isVisible()) wEq.setModel(editor.getXmModel());
	}

	/* The dataset method as the dialog shows it (an item of the resource vector key) or as the model keeps it */
	private static String dsMethod(String key, String s, boolean bShow) {
		// With bShow, "horizontal" gives item 1 and anything else item 0; without it, the text at
		// index 1 gives "horizontal", and any other text, including one not in the list (index
		// -1), gives "linear".
		Vector v = JTools.getAppResourceVector(key);
		if (bShow) return (String) v.elementAt("horizontal".equals(s) ? 1 : 0);
		return (v.indexOf(s) == 1) ? "horizontal" : "linear";
	}

	/* The specification dialog shows the selected object; a flow is specified as an auxiliary (its rate) */
	private void loadSpec() {
		JdObject o = editor.getSelectedObject();
		// Stays null when nothing is selected and is passed to the specification dialog as null.
		Hashtable h = null;
		if (o != null) {
			h = editor.getModel().getProperties(o);
			if (o.getType() == 6) h.put("type", new Integer(2));
			if (h.containsKey("dsMethodI")) {
				h.put("dsMethodI", dsMethod("EditorDsMethodsI", (String) h.get("dsMethodI"), true));
				h.put("dsMethodE", dsMethod("EditorDsMethodsE", (String) h.get("dsMethodE"), true));
			}
		}
		wSpec.loadProperties(h);
	}

	/* After a change of the model: to be loaded again, shown in the equations and sent to the other editors */
	private void editorChanged() {
		bLoaded = false;
		// bLoaded is cleared even when there is no model.
		JxmModel m = editor.getXmModel();
		if (m == null) return;
		if (wEq.isVisible()) wEq.setModel(m);
		// Goes through the drawing editor's sendVisualToolEvent, so it leaves as a "JdEditor"
		// event and only from the leader.
		editor.sendVisualToolEvent("Model", m.getXML("", true));
	}

	private void setCommand(String cmd) {
		editor.setCommand(cmd);
		// Command x selects the toolbar button "xTB"; the view keeps the command so setViewVT can
		// restore it.
		JTools.setToolBarToggleButtonSelected(toolbar, cmd + "TB");
		views.setViewState(views.getCurrentView(), "command", cmd);
	}

	public void actionPerformed(ActionEvent e) {
		String aCmd = e.getActionCommand();
		if (aCmd.equals("model")) {
			String s = (String) cbModel.getSelectedItem();
			// Skips changes made by the program, an empty selection and a reselection of the
			// current view; otherwise the switch is logged and sent so non-leaders switch too.
			if (!bEvents || s == null || s.equals(views.getCurrentView())) return;
			setViewVT(s);
			logs.sendLogEvent(JvtEditorLogs.LOG_OPEN_MODEL);
			sendVisualToolEvent("ViewEvent", "JvtEditor", s);
		} else doCommand(aCmd);
	}

	/**
	 * Also called for ActionEvents replayed from the leader. Only toolbar modes and newModel are
	 * sent from here; delete, copy, paste and undo reach the others through the model change
	 * broadcast.
	 */
	private void doCommand(String aCmd) {
		if (aCmd.endsWith("TB")) {
			// Strips the suffix: "xTB" becomes the command "x".
			setCommand(aCmd.substring(0, aCmd.length() - 2));
			sendVisualToolEvent("ActionEvent", "JvtEditor", aCmd);
		} else if (aCmd.equals("newModel")) {
			// createNewModel changes the combo box, whose action must be ignored until setViewVT
			// shows the new model.
			bEvents = false;
			String s = views.createNewModel();
			bEvents = true;
			setViewVT(s);
			sendVisualToolEvent("ActionEvent", "JvtEditor", aCmd);
		} else if (aCmd.equals("delete")) {
			editor.deleteSelection();
		} else if (aCmd.equals("copy")) {
			editor.copySelection();
		} else if (aCmd.equals("paste")) {
			editor.paste();
		} else if (aCmd.equals("undo")) {
			editor.undo();
		} else if (aCmd.equals("spec")) {
			// Refreshed first so the dialog opens on the current selection.
			loadSpec();
			vtwOpenSubWindow(wSpec);
		} else if (aCmd.equals("equations")) {
			wEq.setModel(editor.getXmModel());
			vtwOpenSubWindow(wEq);
		} else if (aCmd.equals("properties")) {
			wPro.loadProperties(views.getCurrentViewProperties());
			vtwOpenSubWindow(wPro);
		} else if (aCmd.equals("run")) {
			simulate("start", JvtEditorLogs.LOG_RUN_MODEL);
		} else if (aCmd.equals("step")) {
			simulate("step", JvtEditorLogs.LOG_ON_STEP_RUN);
		} else if (aCmd.equals("stop")) {
			envPerformAction("stop");
			logs.sendLogEvent(JvtEditorLogs.LOG_STOP_MODEL);
		} else if (aCmd.equals("reset")) {
			// Loads a changed model first so the simulator resets the model now in the editor.
			if (!bLoaded) loadModel();
			envPerformAction("reset");
			bEnded = false;
			logs.sendLogEvent(JvtEditorLogs.LOG_RESET_MODEL);
		} else if (aCmd.equals("openModel")) {
			openModel();
		} else if (aCmd.equals("saveModel")) {
			saveModel();
		}
	}

	//-- simulator

	/* Starts or steps the simulation; the model is loaded first if it changed, reset if it ended */
	private void simulate(String action, int log) {
		// Non-leaders return, so a replayed run or step does not drive the simulator a second
		// time.
		if (!isLeader()) return;
		// After an edit the model is loaded; with an unchanged model whose simulation has stopped,
		// it is reset first; otherwise the action continues the current run.
		if (!bLoaded) loadModel();
		else if (bEnded) envPerformAction("reset");
		bEnded = false;
		envPerformAction(action);
		logs.sendLogEvent(log);
	}

	/* The model becomes the colab object CurrentModel, which the simulator loads */
	private void loadModel() {
		JxmModel m = editor.getXmModel();
		// For a non-leader or no model, bLoaded stays false and the simulator is not touched.
		if (m == null || !isLeader()) return;
		// Writes the model XML as the colab object CurrentModel of the simulator phenomenon, then
		// sends the delay.
		JuTools.setPhenomenonColabObject(vtEnv, getColabToolName(), "CurrentModel", "working model", "model", "currentmodel",
				m.getXML("", true), vtPhId);
		JuEnv.envSetValue(vtEnv, "spDelay", String.valueOf(spDelay), vtPhId);
		bLoaded = true;
	}

	private void envPerformAction(String action) {
		if (isLeader()) JuEnv.envPerformAction(vtEnv, action, vtPhId);
	}

	//-- store

	/* Asks for a saved model, which the broker then sends to every editor */
	private void openModel() {
		// The names of the saved models, sorted; showInputDialog returns null on cancel.
		Object[] names = JTools.sortHashtableValues(JuTools.getObjects(vtEnv, "model", "model")).toArray();
		String s = (String) JOptionPane.showInputDialog(this, JTools.getAppResourceString("EditorOpenModelMessage"),
				JTools.getAppResourceString("EditorOpenModelTitle"), JOptionPane.QUESTION_MESSAGE, null, names, null);
		// The model arrives later as a loadObject event, which updateEvent hands to showModel.
		if (s != null) JuTools.loadColabObject(vtEnv, getColabToolName(), s, "model", "model", 0);
	}

	private void saveModel() {
		JxmModel m = editor.getXmModel();
		// Offers the current view name; null means the user cancelled. The chosen name also
		// becomes the model's symbol before it is saved.
		String s = JuTools.askUserObjectToSave(vtEnv, views.getCurrentView());
		if (m == null || s == null) return;
		m.setSymbol(s);
		vtEnv.saveObject(s, "model: " + s, "model", "model", m.getXML("", true), getColabToolName());
	}

	/* A loaded model becomes the view of its name */
	private void showModel(String s) {
		JxmModel m = JxmModel.readStringXML(s);
		if (m == null) return;
		// Stores the edited model of the current view before another view takes its place.
		if (views.getCurrentView() != null && editor.getModel() != null) views.setCurrentViewModel(editor.getXmModel());
		bEvents = false;
		views.addView(m.getSymbol(), m);
		bEvents = true;
		// With no current view, setViewVT skips its own save step, which was done just above.
		views.setCurrentView(null);
		setViewVT(m.getSymbol());
		logs.sendLogEvent(JvtEditorLogs.LOG_OPEN_MODEL);
	}

	//-- ColabTool

	public void run(Environment e, String config) {
		// A failure of the parent is only printed; the tool is still set up.
		try {
			super.run(e, config);
		} catch (Exception ex) {
			System.err.println("JvtEditor->run calling parent run method exception: " + ex);
		}
		vtEnv = e;
		vtPhId = JuEnv.envGetPhenomenonId(vtEnv, "JphSimulator");

		vtwAddSubWindow(wSpec);
		vtwAddSubWindow(wGraph);
		vtwAddSubWindow(wEq);
		vtwAddSubWindow(wPro);

		// Views from the saved status, or one new model when there are none; combo box actions are
		// muted meanwhile.
		bEvents = false;
		if (JTools.hasValue(config)) xml.xmlSetStatus(config);
		if (views.getViewCount() == 0) views.createNewModel();
		bEvents = true;
		if (views.getCurrentView() == null) setViewVT(views.getFirstViewMo());

		// Reported ready and registered for events only after a view is shown.
		JuEnv.envStatusReady(vtEnv, this);
		JuEnv.envAddToolListenerEvents(vtEnv, this);
		JuEnv.envAddListenerPhEvents(vtEnv, this, vtPhId);
	}

	public void updateEvent(ColabEvent e) {
		try {
			super.updateEvent(e);
		} catch (Exception ex) {
			System.err.println("JvtEditor->updateEvent calling parent updateEvent method exception: " + ex);
		}

		if (e.name.equals("VisualToolEvent")) {
			receiveVisualToolEvent(e);
		} else if (e.name.equals("loadObject")) {
			// a model opened here or by a "model:" link of the help; the simulator's own load has a phenomenonId
			if ("model".equals(e.values.get("objectType")) && !e.values.containsKey("phenomenonId"))
				showModel((String) e.values.get("xml"));
		} else if (e.name.equals("phEvent")) {
			// Events of other phenomena are ignored.
			if (((Long) e.values.get("phenomenonId")).longValue() != vtPhId) return;
			Hashtable h = (Hashtable) e.values.get("value");
			String type = (String) h.get("phEventType");
			// Info messages are shown only by the leader, so they appear once.
			if (type.equals("action") && "stop".equals(h.get("phAction"))) bEnded = true;
			else if (type.equals("info") && isLeader()) JOptionPane.showMessageDialog(this, h.get("phMessage"));
		}
	}

	/* Repeats in a non-leader editor what the leader's editor, sub-windows and components did */
	private void receiveVisualToolEvent(ColabEvent e) {
		// The leader ignores events, including its own sent ones.
		if (isLeader()) return;
		String type = (String) e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
		// Each component of the specification, graph and properties windows gets the event.
		if (type.equals("ColabComponent")) {
			Vector v = wSpec.getColabComponents();
			v.addAll(wGraph.getColabComponents());
			v.addAll(wPro.getColabComponents());
			for (int i = 0; i < v.size(); i++) ((ColabComponent) v.elementAt(i)).receiveVisualToolEvent(e);
		} else if (type.equals("CloseSubwindowEvent")) {
			// Closes each sub-window whose tool name equals the event's source.
			Vector v = getSubwindows();
			for (int i = 0; i < v.size(); i++) {
				JColabWindow w = (JColabWindow) v.elementAt(i);
				if (w.getColabToolName().equals(source)) w.doDefaultCloseAction();
			}
		} else if ("JvtEditorSpec".equals(source)) {
			wSpec.receiveVisualToolEvent(e);
		} else if ("JvtEditorGraph".equals(source)) {
			wGraph.receiveVisualToolEvent(e);
		} else if ("JvtEditorPro".equals(source)) {
			wPro.receiveVisualToolEvent(e);
		} else if ("JdEditor".equals(source)) {
			editor.receiveVisualToolEvent(type, data);
		} else if (type.equals("ViewEvent")) {
			setViewVT((String) data);
		} else if (type.equals("ActionEvent")) {
			doCommand((String) data);
		}
	}

	public String getColabToolName() {
		return "JvtEditor";
	}

	public String getStatus() {
		return xml.getStatus();
	}

	/**
	 * A new Vector on each call, always in the same order.
	 */
	public Vector getSubwindows() {
		Vector v = new Vector();
		v.add(wSpec);
		v.add(wGraph);
		v.add(wEq);
		v.add(wPro);
		return v;
	}
}
