/*
 * Implements a collaborative graph window that plots phenomenon and dataset variables against one
 * chosen horizontal variable, with a check tree for the vertical series and a combo box for the
 * horizontal axis. run() wires the tool to the environment, creates one view per phenomenon, then
 * either restores an XML configuration or picks defaults; setViewVT rebuilds the tree and combo
 * from getEnvVars and pushes the view-state table into the plot through setProperties. Most user
 * actions are broadcast as visual tool events and applied when received through updateEvent and
 * receiveVisualToolEvent. The flags bEvents and bSendEvents suppress echoes while the interface is
 * updated by code rather than by the user.
 */
package colab.all.vt;

import colab.all.vt.views.JvCheckNodeTree;
import colab.all.vt.views.JvCheckSetCheckedNodes;
import colab.all.vt.views.JvData;
import colab.all.vt.views.JvListRender;
import colab.all.vt.views.JvState;
import colab.all.vt.views.JvToolbar;
import colab.all.vt.views.JvVar;
import colab.all.vt.views.JvView;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;
import colab.um.vt.BaseTableGraph;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

import org.jfree.data.xy.XYDataset;

/**
 * Graph visualization tool.
 */
public class JvtGraph extends BaseTableGraph implements ColabTool, ActionListener, JvCheckSetCheckedNodes {

	/**
	 * Only isCloseable writes to this logger, when the leadership check fails; every other error
	 * in the class goes to System.out or System.err.
	 */
	private static Logger logger = Logger.getLogger("colab.all.vt.JvtGraph");

	/**
	 * Toolbar panel built by JvToolbar; the constructor places it above the graph.
	 */
	private JPanel vtv;	
	/**
	 * Left side of the split pane, holding the variable tree and the horizontal combo; the
	 * graphHideTB command toggles its visibility.
	 */
	private JPanel pLeft;
	private JLabel lblVertical;
	private JPanel pVarV;
	private JScrollPane jScrollPane1;
	private JPanel pVarH;
	private JLabel lblHorizontal;

	/**
	 * Horizontal-axis chooser; whenever plot data is rebuilt, its selected item is passed to the
	 * plot as the X variable, and its item changes are routed to valueChangedH.
	 */
	private JComboBox cbVar;

	/**
	 * Copy of the resource default taken in createComponents; setProperties adds it to the combo
	 * when the combo is empty.
	 */
	private String globaldefaultHorizontalPositionVar;

	/**
	 * Last horizontal variable chosen, updated by valueChangedH, getProperties and setViewVT.
	 */
	private String horizontalPositionVar;

	/**
	 * Resource name that searchHorVar prefers when choosing a default horizontal variable.
	 */
	private String timeVarName;
	
	/**
	 * Receives every toolbar command and passes it to doCommandVT with send true, so toolbar
	 * clicks take the broadcasting path instead of changing the plot directly.
	 */
	class JvtGraphAL implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			doCommandVT(evt, true);
		}
	}
	
	/**
	 * The bEvents is used when updating the interface with state information from the system, to avoid events received from the same VisualTool.
	 */
	private boolean bEvents = true;
	/**
	 * The bSendEvents is used to avoid sending events from system updates, but is needed to send events to other machines when the instance is the generator of the event.
	 */
	private boolean bSendEvents = false;
	/**
	 * The property window used to choose graph properties and variables to visualize.
	 */
	private JvtGraphPro wPro;
	/**
	 * The analyses window.
	 */
	private JvtAnalyses wAnalyses;

	/**
	 * Visual Tool Id.
	 */
	private long visualToolId = 0;
	/**
	 * Colab tool name of this tool.
	 */
	private String visualToolName;
	/**
	 * Grapical toolbar interface.
	 */
	private JvToolbar vtViewTb;
	/**
	 * Visual state of the tool.
	 */
	private JvState vtState;
	/**
	 * Data received from the exchange storage.
	 */
	private JvData vtData;
	/**
	 * Flag to keep track if the plot is rendered normalized or not.
	 */
	private boolean bnormalized = false;
	/**
	 * Autoscale state restored from the configuration xml.
	 */
	private String statusAdjust = null;

	/**
	 * Flag to use only the phenomena variables from the environment.
	 */
	boolean onlyusephvars = true;

	/**
	 * Names of hidden variables whose values are ignored.
	 */
	private Vector vHiddenVars = new Vector();
	/**
	 * List of the vector with loaded datasets.
	 */
	private Vector vLoadedDatasets = new Vector();
	/**
	 * Vector used to store datasets to get back. Once we find any dataset that is not already in the environment we will try to load all them.
	 */
	private Vector vGetStatusDatasets = new Vector();

	/**
	 * Vector with Horizontal variables (datasets or phenomenum variables).
	 */
	private Vector vHorVars = new Vector();
	/**
	 * Colab environment.
	 */
	private Environment vtEnv;
	/**
	 * Current user login.
	 */
	private String vtUser;
	/**
	 * Plot panel.
	 */
	private JvtGraphPlot plot;

	/**
	 * Flag to know if the graph initiate successfully.
	 */
	private boolean bGraphInitiated = false;

	/**
	 * Phenomenon ids with registered vector listeners.
	 */
	private Vector vListVector = new Vector();

	/**
	 * CheckBox Tree to show the list of variables available.
	 */
	private JvCheckNodeTree tree = null;
	/**
	 * Analyses and property window settings read by xmlSetStatus are held here and applied only
	 * afterwards by run or setStatus, then reset to null.
	 */
	private XMLElement XMLAnalysesProperties = null;
	private XMLElement XMLProProperties = null;

	/** 
	 * Constructor without argument creates the JvtGraph with its default id and name.
	 */
	public JvtGraph(){
		// Delegates with id 0 and the tool name that getColabToolName later returns.
		this(0,"JvtGraph");
	}	

	/**
	 * Builds the interface in a fixed order. The tree and the data holders must exist before
	 * createComponents, which places the tree in the scroll pane and creates the plot. Exceptions
	 * are printed and construction continues, so later fields can stay null if an earlier step
	 * failed.
	 */
	public JvtGraph(long vtId, String name){
		try {
			visualToolId = vtId;
			visualToolName = name;
			// Passing this as the JvCheckSetCheckedNodes target makes every check change in the
			// tree call setCheckedNodes.
			tree = new JvCheckNodeTree(this);
			//Set the Data
			vtState = new JvState();
			vtData = new JvData();
			//Create the user interface
			JPanel jpgraph = createComponents();
			vtViewTb = new JvToolbar(true, true, true);
			// Toolbar commands reach doCommandVT through a separate JvtGraphAL instance rather
			// than through this class's own actionPerformed.
			vtv = vtViewTb.createToolbarComponents("vtGraphToolbar", new JvtGraphAL());
			//Add to the window
			getContentPane().add(vtv,BorderLayout.NORTH);
			getContentPane().add(jpgraph, BorderLayout.CENTER);				
			this.pack();
		} catch (Exception ex) {
			System.err.println("JvtGraph creator exception: " + ex);
			ex.printStackTrace(System.err);
		}
		//Create the property window 
		try {
			// The property and analyses windows are created only after the main interface, because
			// both receive this tool in their constructors.
			wPro = new JvtGraphPro(this);
			wAnalyses = new JvtAnalyses(this);
		}
		catch (Exception e) {
			System.err.println("JvtGraph exception: "+e.toString());
		}
		//Window settings 
		setBorder(BorderFactory.createEtchedBorder());
		setTitle(JTools.getAppResourceString("GraphTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("Graph")));
		setSize(JTools.getSysResourceSize("Graph"));        
		vtViewTb.setTbToggleButtonSelected("graphHideTB");
		// doCommandVT ignores every command until this flag is set, which covers commands that
		// arrive while the window is still being built.
		bGraphInitiated = true;
        setResizable(true);
        setMaximizable(true);
	}

	/**
	 * Builds the split pane: on the left the vertical variable tree above the horizontal combo, on
	 * the right the plot. The default horizontal variable and the time variable name are read from
	 * resources here, before the plot is created, because the plot constructor receives both.
	 */
	private JPanel createComponents(){

		//Creating left panel        
		pLeft = new JPanel();
		pLeft.setLayout(new BorderLayout());
		pLeft.setBorder(new EtchedBorder());

		//Creating vertival tree
		pVarV = new JPanel();
		pVarV.setLayout(new BorderLayout());
		tree.setBackground(Color.white);
		lblVertical = new JLabel(JTools.getAppResourceString("GraphVerticalLabel"),SwingConstants.CENTER);
		jScrollPane1 = new JScrollPane();
		jScrollPane1.setPreferredSize(JTools.getSysResourceSize("GraphVars"));	
		jScrollPane1.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		jScrollPane1.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jScrollPane1.getViewport().add(tree);
		pVarV.add(lblVertical,BorderLayout.NORTH);
		pVarV.add(jScrollPane1,BorderLayout.CENTER);

		//Creating horizontal Combo        
		pVarH = new JPanel();
		pVarH.setLayout(new GridLayout(2,1));
		lblHorizontal = new JLabel(JTools.getAppResourceString("GraphHorizontalLabel"),SwingConstants.CENTER);
		horizontalPositionVar = JTools.getAppResourceString("GraphHorizontalDefaultPosition");
		// Keeps the resource default separately, because horizontalPositionVar changes as the user
		// chooses other variables.
		globaldefaultHorizontalPositionVar = horizontalPositionVar;
		timeVarName = JTools.getAppResourceString("GraphTimeVarName");
		cbVar = new JComboBox();
		JvListRender render = new JvListRender();
		cbVar.setRenderer(render);
		cbVar.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				valueChangedH(e);
			}
		});
		pVarH.add(lblHorizontal);
		pVarH.add(cbVar);

		//creating Left panel with the horizontal & vertical variables
		pLeft.add(pVarV,BorderLayout.CENTER);        
		pLeft.add(pVarH,BorderLayout.SOUTH);

		//Creating right panel
		plot = new JvtGraphPlot(this,horizontalPositionVar,timeVarName);        

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,pLeft,plot);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// Sets a 150 pixel left panel; graphHideTB restores this same width when the panel is
		// shown again.
		splitPane.setDividerLocation(150);

		//Adding to window
		JPanel top = new JPanel();
		top.setBorder(new EmptyBorder(2,2,2,2));
		top.setLayout(new BorderLayout());
		top.add(splitPane,BorderLayout.CENTER);
		
		return top;
	}

	/**
	 * Logs the close and broadcasts CloseJvtGraph. Receivers call the parent close directly, so
	 * they neither log nor broadcast again.
	 */
	public void doDefaultCloseAction(){
		logEvent("CloseGraph",null);
		sendVisualToolEvent("CloseJvtGraph", "", "");	
		super.doDefaultCloseAction();
	}

	/**
	 * The variable view is rebuilt before the window appears. Receivers of OpenJvtGraph call
	 * setViewVT and the parent show, bypassing this override, so the open is not logged or
	 * re-broadcast.
	 */
	public void show(){
		logEvent("OpenGraph",null);
		setViewVT();
		sendVisualToolEvent("OpenJvtGraph", "", "");
		super.show();	
	}

	/**
	 * Get all the checked nodes in the tree.
	 * @return Vector with variables marked in the checked tree.
	 */
	private Vector getSelectedVars(){
		Vector v = tree.getSelectedNodes();
		return v;
	}

	/**
	 * Change the selected nodes in the list of variables.
	 * @param hn Hashtable with the variables and its selection value (true or false).
	 */
	public void setCheckedNodes(Hashtable hn){
		if (bEvents) {
			logEvent("SelectedVariables", hn);
			sendVisualToolEvent("ListSelectionEvent", "lstVar", hn);
		}
	}

	/**
	 * Get all the variables shown in the tree.
	 * @return Vector with all the variables in the listbox.
	 */
	private Vector getAllVars(){
		Vector v = tree.getAllNodes();
		return v;
	}

	/**
	 * Update the properties of this VisualTool according to the parameters in Hashtable.
	 * @param h Hashtable with the properties to set.
	 */
	public void setProperties(Hashtable h){
		vtState.setViewState(h);
		setProperties();	
		sendVisualToolEvent("SetPropertiesEvent", "VA1", vtState.getViewState());	
	}

	/**
	 * Forwards straight to the plot without touching the view state; only saveZoomState and
	 * getProperties copy autoscale into the state.
	 */
	public void setPlotUseAutoscale(boolean b) {
		plot.setUseAutoscale(b);
	}

	/**
	 * Pushes the view-state table into the plot and writes any missing defaults back into that
	 * same table so getStatus later saves them. Missing normalized is taken from bnormalized,
	 * missing legends becomes true, and a missing refresh rate becomes 10; an unparsable rate such
	 * as "abc" throws NumberFormatException and the plot also gets 10.
	 */
	private void setProperties(){
		if (plot == null)
			return;
		// Without a view state, getProperties supplies a table with default plot settings.
		Hashtable hs = vtState.getViewState();
		if (hs == null)
			hs = getProperties();
		//Normalization
		String norm = (String)hs.get("normalized");
		if (norm == null) {			
			if (bnormalized)
				norm = "true";
			else
				norm = "false";
			hs.put("normalized", norm);
		}
		if (norm.equalsIgnoreCase("true"))
			bnormalized = true;
		else
			bnormalized = false;
		plot.setNormalized(bnormalized);		
		if (hs.containsKey("legends"))
			plot.setShowLegends(((String)hs.get("legends")).equals("true"));
		else {
			plot.setShowLegends(true);
			hs.put("legends","true");
		}
		plot.setXmin(JTools.StrToDouble((String)hs.get("xmin"),"Error in 'xmin'"));
		plot.setXmax(JTools.StrToDouble((String)hs.get("xmax"),"Error in 'xmax'"));
		plot.setYmin(JTools.StrToDouble((String)hs.get("ymin"),"Error in 'ymin'"));
		plot.setYmax(JTools.StrToDouble((String)hs.get("ymax"),"Error in 'ymax'"));
		String ref = (String)hs.get("refreshrate");
		if (ref == null) {
			ref = "10";
			hs.put("refreshrate",ref);
		}		
		try {
			plot.setRefreshRate(Long.parseLong(ref));
		} catch (NumberFormatException nfe) {
			System.err.println("JvtGraph - error in ref : ref = " + ref);
			plot.setRefreshRate(10);//default
		}
		plot.setAutoscrolls(false);
		plot.setDoubleBuffered(true);
		Hashtable hvars = getEnvVars();
		// A non-empty combo gives the X variable as its selection, or its first item when nothing
		// is selected.
		if (cbVar.getItemCount() > 0) {
			String horvar = (String) cbVar.getSelectedItem();
			if (horvar == null)
				horvar = (String) cbVar.getItemAt(0);
			plot.setPlotData("VA1",hvars, horvar, getSelectedVars());
		}
		else {
			// On an empty Swing combo, adding an item also selects it and fires an item event, so
			// valueChangedH runs here unless bEvents is false.
			cbVar.addItem(globaldefaultHorizontalPositionVar);
			cbVar.setSelectedItem(globaldefaultHorizontalPositionVar);
			plot.setPlotData("VA1",hvars,globaldefaultHorizontalPositionVar, getSelectedVars());
		}		
		wPro.setUseAsHorizontal(vtViewTb);
		// Autoscale is applied last, after the plot data has been set.
		String autoscale = (String)hs.get("autoscale");			
		plot.setUseAutoscale(autoscale.equals("true"));
	}
	
	/**
	 * Returns true if the plot is normalized.
	 * @return true if the plot is normalized.
	 */
	public boolean isNormalized(){
		return bnormalized;
	}

	/**
	 * Returns the view-state table refreshed from the plot's current settings. The plot getters
	 * overwrite autoscale, legends, axis limits, refresh rate and normalized, while zoom is filled
	 * only when absent. With no existing state it builds a new table and resets the plot to
	 * autoscale on, X from 0 to 1 and Y from -1 to 1. That new table is not stored here; callers
	 * such as run and setViewVT store it with setViewState.
	 */
	private Hashtable getProperties(){
		Hashtable hs = vtState.getViewState();	
		if (hs == null) {
			hs = new Hashtable();
			plot.setUseAutoscale(true);
			plot.setShowLegends(true);
			plot.setXmin(0);
			plot.setXmax(1);
			plot.setYmin(-1);
			plot.setYmax(1);			
			plot.setAutoscrolls(false);
			plot.setDoubleBuffered(true);
			hs.put("itemsY",new Vector());
			String horizontalPositionVar = searchHorVar();
			hs.put("itemX",horizontalPositionVar);
			hs.put("refreshrate","10");
		}
		if (hs.get("itemsY") == null)
			hs.put("itemsY", new Vector());
		// A missing horizontal variable is chosen by searchHorVar and also stored in the field.
		if (hs.get("itemX") == null) {			
			horizontalPositionVar = searchHorVar(); 
			hs.put("itemX", horizontalPositionVar);
		}
		// Zoom is taken from the plot only when none is stored, so a zoom restored from
		// configuration is kept.
		if (hs.get("zoom") == null)
			hs.put("zoom", plot.getZoomXML());
		hs.put("autoscale",String.valueOf(plot.isUseAutoscale()));
		hs.put("legends",String.valueOf(plot.isShowLegends()));
		hs.put("xmin",String.valueOf(plot.getXmin()));
		hs.put("xmax",String.valueOf(plot.getXmax()));
		hs.put("ymin",String.valueOf(plot.getYmin()));
		hs.put("ymax",String.valueOf(plot.getYmax()));
		hs.put("refreshrate",String.valueOf(plot.getrefreshrate()));
		if (bnormalized)
			hs.put("normalized","true");
		else
			hs.put("normalized","false");
		return hs;
	}

	/**
	 * Chooses a default horizontal variable among integer, double and date variables in three
	 * passes: an exact match with timeVarName, then a case-insensitive match, then any name ending
	 * in timeVarName ignoring case. If timeVarName were "Time" and the table held "time" and
	 * "xTime", the first pass fails and the second returns "time". With no match, the result is
	 * the first eligible name met in the first pass, which depends on Hashtable enumeration order;
	 * with no eligible variable at all it is the empty string.
	 */
	private String searchHorVar() {
		Hashtable hJvVar = null;
		if (onlyusephvars)
			hJvVar = getEnvVars();
		else
			hJvVar = vtData.getVariables();
		boolean bfirst = true;			
		String first ="";
		Enumeration e = hJvVar.keys();
		{
			while (e.hasMoreElements()) {
				JvVar v = (JvVar)hJvVar.get(e.nextElement());
				String v_name = v.getName();
				if (v.getType().equals("integer") || v.getType().equals("double") || v.getType().equals("date")) {
					if (v_name.equals(timeVarName))
						return v_name;
					if (bfirst) {
						bfirst = false;
						first = v_name;
					}				
				}			
			}
		}
		e = hJvVar.keys();
		{
			while (e.hasMoreElements()) {
				JvVar v = (JvVar)hJvVar.get(e.nextElement());
				String v_name = v.getName();
				if (v.getType().equals("integer") || v.getType().equals("double") || v.getType().equals("date")) {
					if (v_name.equalsIgnoreCase(timeVarName.toLowerCase()))
						return v_name;
				}			
			}
		}
		e = hJvVar.keys();
		{
			while (e.hasMoreElements()) {
				JvVar v = (JvVar)hJvVar.get(e.nextElement());
				String v_name = v.getName();
				String lname = v_name.toLowerCase();
				if (v.getType().equals("integer") || v.getType().equals("double") || v.getType().equals("date")) {
					if (lname.endsWith(timeVarName.toLowerCase()))
						return v_name;
				}			
			}
		}
		return first;
	}

	/**
	 * Broadcasts a chart mouse event; peers replay it through plot.doChartMouseEvent.
	 */
	public void sendChartMouseEvent(String source,Object data){
		sendVisualToolEvent("ChartMouseEvent", source, data);
	}	

	/**
	 * Handles only the property window's wProClosed notice, resyncing that window from the
	 * toolbar; toolbar commands arrive through JvtGraphAL instead.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("wProClosed")) {
			wPro.setUseAsHorizontal(vtViewTb);
		}
	}

	/**
	 * Ignored while bEvents is false, which is the case while setViewVT and the ListSelectionEvent
	 * handler repopulate widgets. Otherwise it stores the new item as itemX, replots with the
	 * current checked variables and broadcasts the choice. A peer only sets its combo selection,
	 * which runs this method there while its bSendEvents is false, so the choice is not sent
	 * again.
	 */
	private void valueChangedH(ItemEvent e) {
		if (bEvents) {
			String newItem = (String)e.getItem();
			if (newItem != null)
				vtState.setViewState("itemX", newItem);
			Hashtable h = getEnvVars(); //hash with the data								
			horizontalPositionVar = newItem;
			plot.setPlotData("VA1",h, newItem, getSelectedVars());
			sendVisualToolEvent("ItemEvent", e, newItem);
		}
	}

	/**
	 * Replaces the horizontal candidates and the combo contents with v. If v is empty, timeVarName
	 * becomes the only entry. The previous selection survives only if v contains it, otherwise
	 * searchHorVar picks one; for example, with an empty v and a previous choice "a", the new
	 * choice comes from searchHorVar. The result is also written to itemX when a view state
	 * exists.
	 */
	public void setHorVars(Vector v) {	
		String ch = (String)cbVar.getSelectedItem();
		if (vHorVars == null)
			vHorVars = new Vector();
		vHorVars.removeAllElements();
		cbVar.removeAllItems();		
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			String v_name = (String)e.nextElement();
			vHorVars.add(v_name);
			cbVar.addItem(v_name);
		}
		if (vHorVars.size() < 1) { // add default
			vHorVars.add(timeVarName);
			cbVar.addItem(timeVarName);
		}
		if (!v.contains(ch)) {
			ch = searchHorVar();
		}
		cbVar.setSelectedItem(ch);
		Hashtable hs = vtState.getViewState();
		if (hs != null)
			hs.put("itemX", ch);
	}

	/**
	 * setViewVT uses this test to decide which numeric and date variables appear in the combo.
	 */
	public boolean isHorVar(String name) {
		if (vHorVars == null)
			return false;
		return vHorVars.contains(name);
	}
	
	/**
	 * Single gate for outgoing events. bSendEvents is false until run finishes, while a received
	 * event is applied, and during setStatus.
	 */
	private void sendVisualToolEvent(String type,Object source,Object data){
		if (bSendEvents) 
		JuEnv.sendVisualToolEvent(vtEnv,this,type,source,data);
	}
	
	/**
	 * Applies an event broadcast by any instance of this tool. bSendEvents is cleared for the
	 * whole dispatch so that handlers whose code would normally broadcast do not echo, and it is
	 * restored at the end together with marking the plot dirty.
	 */
	private void receiveVisualToolEvent(ColabEvent e){
		if (!e.name.equals("VisualToolEvent")) return;
		bSendEvents = false;
		String type = (String)e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
		// The source is expected to be the original ActionEvent; it is replayed with send false,
		// which makes doCommandVT apply the command instead of broadcasting it.
		if (type.equals("ActionEvent")) {
			if (source instanceof ActionEvent) 
				doCommandVT((ActionEvent)source, false);
		}
		else if (type.equals("wAnalysesEvent")) {
			wAnalyses.receiveVisualToolEvent(e);
		}
		else if (type.equals("wProEvent")) {
			wPro.receiveVisualToolEvent(e);
		}
		else if (type.equals("setPHEvent")) {			
			setViewVT();
		}
		else if (type.equals("graphProperties")) {			
			logEvent("OpenGraphProperties",null);
			wPro.loadProperties(getProperties());
			wPro.vtwToggleWindow();	
			wPro.setUseAsHorizontal(vtViewTb);
		}
		else if (type.equals("CloseJvtGraph")) {	
			super.doDefaultCloseAction();
		}
		else if (type.equals("OpenJvtGraph")) {	
			setViewVT();
			super.show();
		}
		else if (type.equals("ChartMouseEvent")){
			plot.doChartMouseEvent((String)source,data);
		}
		else if (type.equals("SetPropertiesEvent")){
			vtState.setViewState((Hashtable)data);
			setViewVT();
		}
		else if (type.equals("ItemEvent")){							
			cbVar.setSelectedItem((String)data);
		}		
		else if (type.equals("graphAnalyses")){			
			Hashtable h = (Hashtable)data;
			String vname = (String)h.get("vname");
			String viewId = (String)h.get("viewId");
			Vector vars = (Vector)h.get("vars");
			wAnalyses.setBaseName(vname);
			wAnalyses.setVarsModel(viewId,vars, vtData.getVariables(viewId)); 
			wAnalyses.vtwToggleWindow();
		}		
		else if (type.equals("ListSelectionEvent")) {			
			String list = (String)source;			
			if (list.equals("lstVar")) {
				Hashtable hn = (Hashtable) data;
				Vector vall = new Vector();
				Enumeration e2 = hn.keys();
				while (e2.hasMoreElements()) {
					String key = (String)e2.nextElement();
					Object object = hn.get(key);
					if (object instanceof String) {
						String value = (String)object;
						if (value.equalsIgnoreCase("true"))
							vall.add(key);
					}
				}
				bEvents = false;
				tree.setAbsoluteSelectedNodes(vall);
				bEvents = true;
				vtState.setViewState("itemsY",vall);
				{
					Hashtable h = getEnvVars(); //hash with the data
					if (h != null)
						plot.setPlotData("VA1",h, (String)cbVar.getSelectedItem(), vall);
				}				
			}
		}
		plot.setDirtyFlag(true);
		bSendEvents = true;
	}

	/**
	 * Runs a toolbar command. Adjust, normalize and zoom only broadcast when send is true and take
	 * effect when send is false. Properties and data source only broadcast when send is true and
	 * do nothing otherwise. Analyses acts only when send is true. Open, save, hide and remove-all
	 * run locally whatever send is.
	 */
	private void doCommandVT(ActionEvent e, boolean send) {
		String aCmd = e.getActionCommand();
		if (!bGraphInitiated) // avoid commands before this thing is construted
			return;
		if (aCmd.equals("graphAdjustTB")) {
			if (!send) {
				plot.setUseAutoscale(!plot.isUseAutoscale());
			}
			else
				sendVisualToolEvent("ActionEvent", e, aCmd);
		}
		else if (aCmd.equals("graphNormalizeTB")) {
			if (!send) {
				bnormalized = !bnormalized;
				plot.setNormalized(bnormalized);
				plot.setUseAutoscale(true);
			}
			else
				sendVisualToolEvent("ActionEvent", e, aCmd);
		}
		else if (aCmd.equals("graphZoomIn")) {
			// The factor 0.5 narrows the view to zoom in; the zoom-out branch uses 2.0.
			if (!send) {
				plot.setZoom(0.5);
			}
			else
				sendVisualToolEvent("ActionEvent", e, aCmd);
		}
		else if (aCmd.equals("graphZoomOut")) {
			if (!send) {
				plot.setZoom(2.0);
			}
			else
				sendVisualToolEvent("ActionEvent", e, aCmd);
		}
		else if (aCmd.equals("graphOpen")){
			logEvent("OpenSavedGraph", null); 
			// The number of datasets is capped by vtData; a loaded dataset later reaches this tool
			// as a loadObject event handled in updateEvent.
			if (vtData.allowMoreDs()) {
				String loadName = JuTools.getUserDatasetToLoad(vtEnv);
				System.out.println("Graph- Loading saved data for all users: "+ loadName);
				JuTools.loadColabObject(vtEnv,getColabToolName(),loadName,"dataset","dataset",0);
				System.out.println("Graph- Loaded dataset ok.");
			} else
				JOptionPane.showMessageDialog(this, JTools.getAppResourceString("tooMuchObjectsDialogMessage"));
		}
		else if (aCmd.equals("graphSave")){
			// Only the leader saves; if the leadership check throws, the exception is printed and
			// the save continues.
			try {
				if (!vtEnv.isLeader()) // avoid to send in case not leader
					return;
			} catch (Exception coex) {
				coex.printStackTrace(System.out); 
			}
			String viewId = "VA1";
			// The view chosen in the toolbar replaces VA1; a null choice ends the command.
			viewId = vtViewTb.getUserPHDSelection();
			if (viewId == null)
				return;
			String dsName = vtData.getDataset(viewId).getSymbol();
			String saveName = JuTools.askUserObjectToSave(vtEnv,dsName);
			if (saveName != null) {
				JxdDataset ds = vtData.getDataset(viewId);
				// The view's own dataset object is renamed to the save name before it is zipped,
				// so it keeps the new symbol afterwards.
				ds.setSymbol(saveName);
				ds.setType("dataset");
				System.out.println("Graph- Getting dataset xml data zipped...");
				byte sdata[] = ds.getZipXML("",true);				
				System.out.println("Data size to save is: "+sdata.length);
				System.out.println("Graph- Saving zipped data in Broker...");
				JuTools.saveColabObject(vtEnv, getColabToolName(), saveName, "dataset: "+saveName, "dataset", "dataset", sdata);
				sdata = null;
				System.out.println("Graph- Saved zipped xml dataset ok.");
			}			
		}
		else if (aCmd.equals("graphProperties")){
			if (send)
				sendVisualToolEvent(aCmd,aCmd,"JvtGraphPro");
		}
		else if (aCmd.equals("graphHideTB")){
			if (pLeft.isVisible()) {
				pLeft.setVisible(false);
			}
			else {
				pLeft.setVisible(true);
				((JSplitPane) pLeft.getParent()).setDividerLocation(150);
			}
			Hashtable h = new Hashtable();
			h.put("visible",Boolean.toString(pLeft.isVisible()));
			logEvent("OpenGraphProperties",h);
			repaint();
		}
		else if (aCmd.equals("vtDataSource")){
			if (send)
				sendVisualToolEvent("setPHEvent",aCmd,"VA1");
		}		
		else if (aCmd.equals("graphRemoveAll")){			
			// iterate backwards so removals do not skip elements
			for (int i = vHorVars.size() - 1; i >= 0; i--) {
				String var = (String)vHorVars.elementAt(i);
				if (JvView.isDSView(var))
					vHorVars.removeElementAt(i);
			}
			wPro.setUseAsHorizontal(vtViewTb);			
			vtEnv.resetLoadedDataset();
		}
		else if (aCmd.equals("graphAnalyses") && send){
			String viewId = vtViewTb.getUserPHDSelection();
			if (viewId == null)
				return;
			String viewpart = JvView.createVarViewAll(viewId,"");
			String timevar = JvView.createVarViewAll(viewId,timeVarName).toLowerCase();			
			Hashtable hJvVar = null;
			if (onlyusephvars)
				hJvVar = getEnvVars();
			else
				hJvVar = vtData.getVariables();
			String vname = "";
			boolean found = false;
			Enumeration e1 = hJvVar.keys();
			while (e1.hasMoreElements() && !found) {
				JvVar v = (JvVar)hJvVar.get(e1.nextElement());
				vname = v.getName();								
				if (timevar.equalsIgnoreCase(vname))
					found = true;
			}
			if (!found) {
				if (cbVar.getItemCount() > 0)
					vname = (String) cbVar.getSelectedItem();
			}			
			Vector v = getSelectedVars();
			Vector vars = new Vector();
			Enumeration ev = v.elements();
			while (ev.hasMoreElements()) {
				String key = (String)ev.nextElement();
				if (key.startsWith(viewpart))
					vars.add(JvView.getVarDisplay(key));
			}
			if (vars.size() < 1)
				return;
			Hashtable h = new Hashtable();
			h.put("viewId",viewId);			
			h.put("vars",vars);
			h.put("vname",vname);
			sendVisualToolEvent(aCmd,aCmd,h);
		}
	}

	/**
	 * Zoom, autoscale and normalized are stored together so a later restore reproduces all three;
	 * getStatus and setViewZoom call this.
	 */
	public void saveZoomState(String xml) {
		vtState.setViewState("zoom", xml);
		vtState.setViewState("autoscale",String.valueOf(plot.isUseAutoscale()));
		vtState.setViewState("normalized",Boolean.toString(isNormalized()));
	}

	/**
	 * Rebuilds the tree and combo from the current variables. Horizontal candidates are filled
	 * first if empty, and the method returns early when showsSameVariables reports the same set,
	 * which also skips the property and zoom reapplication further down. bEvents stays false
	 * during the rebuild so the widget events it causes are neither logged nor broadcast.
	 */
	private void setViewVT() {
		Hashtable h = null;
		if (vHorVars == null)
			setAllHorVars();
		else { 
			if (vHorVars.size() < 1)
				setAllHorVars();
		}
		if (onlyusephvars)
			h = getEnvVars();
		else
			h = vtData.getVariables();
		if (showsSameVariables(h))
			return; // avoid show the same variables
		bEvents = false;
		cbVar.removeAllItems();
		tree.clearRoot();
		// Keys are sorted so the tree and combo order stays stable across rebuilds.
		Enumeration e = sortHashtableKeys(h).elements();				
		while (e.hasMoreElements()) {
			JvVar v = (JvVar)h.get(e.nextElement());
			String v_name = v.getName();
			
			//Only integer and double variables are shown vertically
			boolean bvert = (v.getType().equals("integer") || v.getType().equals("double"));
			boolean bhor = (v.getType().equals("integer") || v.getType().equals("double") || v.getType().equals("date"));
			// Each variable is grouped under a root node named from its view part through the
			// toolbar's display name.
			String varviewpart = vtViewTb.getNicePhName(JvView.getPHIDNumberViewPart(v_name));
			if (!tree.rootContains(varviewpart)) {
				tree.addNodeToRoot(varviewpart);
			}	
			if (bvert) {				
				if (!tree.nodeContains(varviewpart,v_name)) {
					tree.addNodeToNode(varviewpart,v_name);
				}				
			}
			if (bhor) {
				if (isHorVar(v_name))
					cbVar.addItem(v_name);
			}
		}		
		// A missing or empty itemX is replaced by searchHorVar and written back into the view
		// state when one exists.
		String horvar = vtState.getViewStateString("itemX");
		if (horvar == null) {
			horvar = searchHorVar();
			Hashtable hs = vtState.getViewState();
			if (hs != null) {
				hs.put("itemX",horvar);
			}
		} else {
			if (horvar.length()<1) {
				horvar = searchHorVar();
				Hashtable hs = vtState.getViewState();
				if (hs != null) {
					hs.put("itemX",horvar);
				}
			}
		}
		horizontalPositionVar = horvar;
		// A view state is created from getProperties only when none exists yet.
		if (vtState.getViewState() == null) {
			System.out.println("creating new view state ");
			vtState.setViewState(this.getProperties());
		}
		Vector v = vtState.getViewStateVector("itemsY");
		tree.setAbsoluteSelectedNodes(v);		
		// The selection is applied while bEvents is false, so valueChangedH does nothing;
		// setProperties then reads it to feed the plot.
		cbVar.setSelectedItem(horvar);
		setProperties();
		//Load vProperties and update State.
		wPro.loadProperties(getProperties());
		//Load zoom data
		xmlSetViewZoom(vtState.getViewStateString("zoom"));
		tree.expandroot();
		updateUI();
		bEvents = true;
	}

	/**
	 * Restores the tool from an XML string whose root must be named JvtGraph, otherwise it returns
	 * false. A parse error is printed and then usually fails that name check. Each child tag is
	 * dispatched; analyses and property window settings are only stored for the caller to apply.
	 * Afterwards the view is rebuilt, the zoom is applied, and an autoscale value from viewconfig
	 * overrides the plot.
	 */
	private boolean xmlSetStatus(String config) {
		XMLElement c = null;
		String tag;
		// Cleared first because xmlSetViewConfig refills it from loadeddatasets tags, which
		// loadMissingDatasets later consumes.
		vGetStatusDatasets.removeAllElements();
		XMLElement xmlRoot = new XMLElement();
		try {
			xmlRoot.parseString(config);
		} catch(Exception e) {
			System.err.println("JvtGraph->xmlSetStatus can not read xml config string. Exception: "+e.toString());
		}
		if (!"JvtGraph".equals(xmlRoot.getName())) {
			System.err.println("JvtGraph->xmlSetStatus warning. Not valid XML config !");
			return false;
		}
		Enumeration e = xmlRoot.getChildren().elements();
		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();
			if (tag.equals("name")) {
				// name is not restored
			}
			else if (tag.equals("status")) {
				vtwSetStatus(c);
			}
			else if (tag.equals("provtwStatus")) {
				wPro.vtwSetStatus(c);
			}
			else if (tag.equals("analysesvtwStatus")) {
				wAnalyses.vtwSetStatus(c);
			}
			else if (tag.equals("JvtAnalyses")) {
				XMLAnalysesProperties = c;
			}
			else if (tag.equals("JvtPro")) {
				XMLProProperties = c;
			}
			else if (tag.equals("view")) {
				xmlAddView(c);
			}
			else if (tag.equals("viewconfig")) {
				xmlSetViewConfig(c);
			}
			else {
				System.err.println("JvtGraph->xmlSetStatus warning: unknown tag '"+tag+"' !");
			}
		}
		setViewVT();
		xmlSetViewZoom(vtState.getViewStateString("zoom"));
		if (statusAdjust != null)
			plot.setUseAutoscale(statusAdjust.equals("true"));
		return true;
	}

	/**
	 * viewId and viewType must come before the dataset child, since their values are read when the
	 * dataset tag is reached. The dataset is stored under that id, but only views of type
	 * "dataset" get a toolbar entry.
	 */
	private void xmlAddView(XMLElement xml) {
		XMLElement c = null;
		String  tag,sId=null,sType=null;
		Enumeration e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();
			if (tag.equals("viewId")) {
				sId = c.getContent();
			} 
			else if (tag.equals("viewType")) {
				sType = c.getContent();
			} 
			else if (tag.equals("dataset")) {
				JxdDataset ds = new JxdDataset(c.getName());
				ds.loadXML(c);
				vtData.setDataset(sId,ds);
				if (sType.equals("dataset"))
					vtViewTb.addViewID(sId,ds.getSymbol());
			} 
		}
	}

	private void xmlSetViewState(String key,String s){
		vtState.setViewState(key,s);
	}

	/**
	 * Fill the user interface with the zoom information provided in zoom string.
	 * @param zoom String with the intrinsic JFreeChart zoom State to be setted.
	 */
	public void xmlSetViewZoom(String zoom){
		if (zoom == null)
			return;
		if (zoom.equals(""))
			return;
		XMLElement xml = new XMLElement();
		xml.parseString(zoom);		
		String  tag;
		XMLElement c = null;
		double dl = 0.0;
		double dh = 1.0;
		double rl = 0.0;
		double rh = 1.0;
		boolean rangeauto = true;
		boolean domauto = true;
		Enumeration e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();
			if (tag.equals("domlow")) {
				dl = JTools.cnvString2double(c.getContent());
			} 
			else if (tag.equals("domhigh")) {
				dh = JTools.cnvString2double(c.getContent());
			}
			else if (tag.equals("rangelow")) {
				rl = JTools.cnvString2double(c.getContent());
			} 
			else if (tag.equals("rangehigh")) {
				rh = JTools.cnvString2double(c.getContent());
			} 
				else if (tag.equals("domauto")) {
					if (c.getContent().equalsIgnoreCase("false"))
						domauto = false;
					else
						domauto = true;
				} 
				else if (tag.equals("rangeauto")) {
					if (c.getContent().equalsIgnoreCase("false"))
						rangeauto = false;
					else
						rangeauto = true;
				} 				
		}
		plot.setViewZoom(dl, dh, domauto, rl, rh, rangeauto);
	}

	/**
	 * Replaces the horizontal candidates entirely with the horVar entries and collects itemY
	 * entries into itemsY at the end. Zoom is kept as the element's full XML text so
	 * xmlSetViewZoom can parse it again. Autoscale is also kept in statusAdjust for xmlSetStatus
	 * to apply after rebuilding, and loadeddatasets symbols are queued for loadMissingDatasets.
	 */
	private void xmlSetViewConfig(XMLElement xml){
		XMLElement c = null;
		Vector v;
		String  tag;
		v = new Vector();		
		vHorVars = new Vector();
		Enumeration e = xml.getChildren().elements();
		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();
			if (tag.equals("itemY")) {
				v.add(c.getContent());
			} 
			else if (tag.equals("itemX")) {
				xmlSetViewState(tag,c.getContent());
			}
			else if (tag.equals("horVar")) {
				vHorVars.add(c.getContent());
			}			
			else if (tag.equals("autoscale")) {
				xmlSetViewState(tag,c.getContent());
				statusAdjust = c.getContent();
			}
			else if (tag.equals("normalized")) {
				xmlSetViewState(tag,c.getContent());
			}
			else if (tag.equals("legends")) {
				xmlSetViewState(tag,c.getContent());
			}
			else if (tag.equals("xmin")) {
				xmlSetViewState(tag,c.getContent());
			} 
			else if (tag.equals("xmax")) {
				xmlSetViewState(tag,c.getContent());
			}
			else if (tag.equals("ymin")) {
				xmlSetViewState(tag,c.getContent());
			} 
			else if (tag.equals("ymax")) {
				xmlSetViewState(tag,c.getContent());
			} 
			else if (tag.equals("refreshrate")) {
				xmlSetViewState(tag,c.getContent());
			} 
			else if (tag.equals("zoom")) {
				xmlSetViewState(tag,c.toString());
				}
				else if (tag.equals("loadeddatasets")) {
					String symbol = c.getContent();
					vGetStatusDatasets.add(symbol);
				}
				else {
					System.err.println("JvtGraph->xmlSetViewConfig warning: unknown viewconfig tag '"+tag+"' !");
				}
		}		
		vtState.setViewState("itemsY",v);
	}
	
	/**
	 * Return an Hashtable with all the data available for this VisualTool.
	 * @return An hashtable with the Variables class indexed by its key.
	 */
	public Hashtable getEnvVars(){
		vHiddenVars.removeAllElements();
		Hashtable hv = vtData.getVariables();
		if (hv == null) {
			hv = new Hashtable();
		}
		try {
			Vector viewIds = JTools.sortHashtableKeys(vtData.getData());
			Enumeration e1 = viewIds.elements();
			while (e1.hasMoreElements()) {
				String vid = (String)e1.nextElement();
				int nvid = JvView.getViewIdNu(vid);
				String ph = JvView.createViewIdPh(nvid);
				Hashtable hw = vtEnv.getVariables(nvid);
				if (hw != null) {
					Enumeration e2 = hw.keys();
					while (e2.hasMoreElements()) {
						String key = (String)e2.nextElement();
						JxtVariable v = (JxtVariable)hw.get(key);
						String v_name = v.getSymbol();
						String varname = JvView.createVarViewAll(ph,v_name);
						if (v.getVisible())
						{								
							if (!hv.containsKey(varname)){
								JvVar jv = new JvVar(varname,v.getType(),new Vector());
								hv.put(JvView.createVarViewAll(ph,key),jv);
							}
						} else {
							if (hv.containsKey(varname))
								hv.remove(varname);
							if (!vHiddenVars.contains(varname))
								vHiddenVars.add(varname);
						}
					}				
				}
			}	
		} catch(Exception pce) {
			pce.printStackTrace();
		}
		return hv;
	}

	/**
	 * Every known variable, whatever its type, becomes a horizontal candidate in sorted order;
	 * setViewVT later keeps only numeric and date ones in the combo.
	 */
	private void setAllHorVars() {
		vHorVars = new Vector();
		Hashtable h = getEnvVars();
		Enumeration ed = JTools.sortHashtableKeys(h).elements();
		while ( ed.hasMoreElements() ){
			JvVar var = (JvVar)h.get(ed.nextElement());			
			String v_name = var.getName();
			vHorVars.add(v_name);
		}
		wPro.setUseAsHorizontal(vtViewTb);
	}

	/**
	 * True only when the dataset's room id equals the user's current room; a user with no room
	 * compares as -1, and a null dataset or an environment exception gives false.
	 */
	private boolean checkRoomDataset(JxdDataset ds) {
		if (ds == null)
			return false;
		try {
			Hashtable h = vtEnv.getUserLocation(vtUser);
			Long lroom = (Long)h.get("room");
			long room = -1;			
			if (lroom != null) {
				room = lroom.longValue();				
			}	
			System.out.println("Graph - "+vtUser+": ds room="+
					Long.toString(ds.getRoomID())+", user room="+
					Long.toString(room));
			return (ds.getRoomID() == room);		
		} catch (Exception ce) {
			ce.printStackTrace();
			return false;
		}
	}

	/**
	 * For each dataset symbol saved in the configuration but absent from vtData, it requests the
	 * object from the environment and also through JuTools.loadColabObject; a failure of the first
	 * request is printed and the second still runs. The queue is emptied afterwards.
	 */
	private void loadMissingDatasets() {
		Enumeration e = vGetStatusDatasets.elements();
		while (e.hasMoreElements()) {
			String symbol = (String)e.nextElement();
			if (!vtData.containsDataset(symbol)) {
				try {
					System.out.println("JvtGraph loading object "+symbol);
					vtEnv.loadColabObject("dataset","dataset",symbol);
				} catch(Exception nle){
					nle.printStackTrace();
				}
				JuTools.loadColabObject(vtEnv,getColabToolName(),symbol,"dataset","dataset",0);
			}			
		}
		vGetStatusDatasets.removeAllElements();
	}	
	
	/**
	 * Connects the tool to the environment. Subwindows are registered, and one view is created per
	 * phenomenon, within the vtData limit, with the phenomenon's dataset or an empty one named
	 * after it. Then either the given configuration is restored or defaults are chosen, after
	 * which listeners and leader-dependent controls are set up. Broadcasting is enabled only as
	 * the last step. With no phenomena it returns early, before the ready status and listeners.
	 */
	public void run(Environment e, String config){
		try {
			super.run(e, config);
		} catch (Exception ex) {
			System.err.println("JvtGraph->run calling parent run method exception: " + ex);
		}
		vtEnv = e;
		wAnalyses.vtwSetStrongControl(false);
		wPro.vtwSetStrongControl(false);
		vtwAddSubWindow(wPro);
		vtwAddSubWindow(wAnalyses);
		vtUser = JuEnv.envGetUserLogin(vtEnv);
		Hashtable hp = JuEnv.envGetPhenomenaShortDetails(vtEnv);
		if (hp == null)
			return;
		if (hp.size() < 1)
			return;
		// After inversion the keys are the phenomenon ids as Long and the values their names,
		// which is how the loop reads them.
		Hashtable h = JTools.invertHashtable(hp);
		Enumeration p = JTools.sortHashtableKeys(h).elements();
		while ( p.hasMoreElements() && vtData.allowMorePh()){
			long pId = ((Long)p.nextElement()).longValue();		        
			String p_name = (String)h.get(new Long(pId));
			if (Environment.isStandAloneVersion())
				p_name = vtEnv.getPhenomenonDesc(pId);
			String viewId = JvView.createViewIdPh(pId);
			JxdDataset pds = JuTools.getPhenomenonDataset(vtEnv,this,pId);
			vtViewTb.addViewID(viewId,p_name);
			if (pds != null)
				vtData.setDataset(viewId, pds);
			else
			{
				JxdDataset ds = new JxdDataset(p_name);
				vtData.setDataset(viewId, ds);
			}
			// Refreshed on each pass, so the view state always reflects the plot after each
			// phenomenon is added.
			vtState.setViewState(this.getProperties());
			try {
				vtEnv.addLoadObjectListener(this,"*","*",pId);
			} catch(Exception exc){
				exc.printStackTrace();
			}
		}		
		//Load config file
		if (config != null) {
			if (config.length() > 0) {
				xmlSetStatus(config);
				int endC = hp.size();
				// Registers vector listeners for views "PH1" up to "PH" plus the phenomenon count,
				// for example PH1 and PH2 with two phenomena, skipping views with no variables;
				// vListVector records the ids registered.
				for (long c = 1; c <= endC; c++) {
					Hashtable hvar = vtData.getVariables("PH"+c); 
					Vector v = new Vector(hvar.keySet());
					if (v.size() != 0) {
						try {
							vtEnv.addListenerVector(this,c,v,0);
							vListVector.add(new Long(c));
						} catch (Exception ex) {
							System.err.println("Error JvtGraph while addListenerVector: " + ex);
						}
					}
				}				
			} else {
				// Without configuration, all variables become horizontal candidates and
				// searchHorVar's choice, if any, is stored before rebuilding.
				setAllHorVars();
				String horvar = searchHorVar();
				if (horvar.length() > 0)
					vtState.setViewState("itemX",horvar);
				setViewVT();
			}
		} else {
			setAllHorVars();
			String horvar = searchHorVar();
			if (horvar.length() > 0)
				vtState.setViewState("itemX",horvar);
			setViewVT();
		}
		try {
			//Send ready status
			JuEnv.envStatusReady(vtEnv,this);
			//Add listeners
			vtEnv.addToolListenerRoomEvents(this);			
			vtEnv.addFloorControlEventsListener(this);
			vtEnv.addLoadObjectListener(this,"dataset","dataset",0);			
		} catch(Exception exc){
			exc.printStackTrace();
		}
		// Datasets already loaded in the environment get views here, after the listeners are
		// added.
		restoreLoadedDatasets();
		try  {
			if (vtEnv.isLeader()) {
				vtViewTb.setTbEnabledCmd("graphSave",true);
				wAnalyses.setClosable(true);
			} else {
				vtViewTb.setTbEnabledCmd("graphSave",false);
				wAnalyses.setClosable(false);
			}
		} catch (Exception coex) {
			coex.printStackTrace(System.out); 
		}
		try {
			if (XMLAnalysesProperties != null)
				wAnalyses.setXMLProperties(XMLAnalysesProperties);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		XMLAnalysesProperties = null;
		try {
			if (XMLProProperties != null)
				wPro.setXMLProperties(XMLProProperties);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		XMLProProperties = null;
		loadMissingDatasets(); // load saved datasets that are missing in the environment
		bSendEvents = true;
	}

    /**
     * Without an environment the window can always close; otherwise only the leader may close it,
     * and a failed leadership check counts as not closable.
     */
    public boolean isCloseable() {
    	if (vtEnv == null)
    		return true;
    	try {
    		return vtEnv.isLeader();
    	} catch (ControlException ex) {
			logger.log(Level.WARNING, "Exception during vtEnv.isLeader()", ex);
		}
    	return false;
    }
    
    /**
     * The argument is not used; closability always comes from isCloseable.
     */
    public void setClosable(boolean b) {
    	try {
    		super.setClosable(isCloseable());
    	} catch (Exception coex) {
			coex.printStackTrace(System.out); 
    	}    	
    }
    
	/**
	 * Values of hidden variables are dropped. In the standalone version the incoming variable is
	 * renamed in place to its view-qualified name and stored; otherwise the whole phenomenon
	 * dataset is fetched again, and a failure returns silently.
	 */
	public void updateValue(long phenomenonId,Variable var){		
		String ph = JvView.createViewIdPh(phenomenonId);
		String varname = JvView.createVarViewAll(ph,var.name);
		if (vHiddenVars.contains(varname))
			return;
		//Update data
		if (Environment.isStandAloneVersion()){
			var.name = varname;
			vtData.updatePhenomenonValue(phenomenonId,var);
		} else {
			try {
				JxdDataset ds = vtEnv.getPhDataset(phenomenonId);
				vtData.updatePhenomenonValue(phenomenonId,ds);				
			} catch (Exception e) {
				return;
			}			
		}
	}	
	
	/**
	 * Handles environment events after the parent class. Loaded models replace a phenomenon's
	 * dataset and add its variables as horizontal candidates; loaded datasets get a new dataset
	 * view. Leadership transfers toggle save and analyses closing, visual tool events are
	 * dispatched, and reset and remove actions clear data.
	 */
	public void updateEvent(ColabEvent e){
		try {
			super.updateEvent(e);
		} catch (Exception ex) {
			System.err.println("JvtGraph-> updateEvent calling parent: "+ex);
		}		
		if (e.name.equals("loadObject")){			
			String type = (String)e.values.get("objectType");
			if (type.equals("model") ||  type.equals("metamodel")) {
				Long lpId = (Long)e.values.get("phenomenonId");
				if (lpId != null){
					long pId = lpId.longValue();
					JxdDataset pds = JuTools.getPhenomenonDataset(vtEnv,this,pId);
					if (pds != null){
						String viewId = JvView.createViewIdPh(pId);
						vtData.setDataset(viewId,pds);
						if (vHorVars == null)
							vHorVars = new Vector();
						try {
							Vector v1 = JTools.sortHashtableKeys(vtEnv.getVariables(pId));
							Enumeration e1 = v1.elements();
							while (e1.hasMoreElements()) {
								String vname = (String)e1.nextElement();
								vname = JvView.createVarViewAll(viewId,vname);
								vHorVars.add(vname);
							}
						} catch(Exception pce){
							pce.printStackTrace();
						}
						// The horizontal choice is kept unless it is missing or empty.
						String horvar = vtState.getViewStateString("itemX");
						if (horvar == null)
							horvar = searchHorVar();
						else {
							if (horvar.length()<1)
								horvar = searchHorVar();
						}
						vtState.setViewState("itemX",horvar);
						wPro.setUseAsHorizontal(vtViewTb);
						setViewVT(); //Send call to update View tree.
					} else
						System.out.println("no dataset found");
				}
			} else if (type.equals("dataset") && vtData.allowMoreDs()){
				System.out.println("JvtGraph - LoadObject for dataset.");
				if (!vtData.allowMoreDs()) {
					System.out.println("Graph- Error can't load more dataset.");
					return;
				}
				JxdDataset ds = null;
				String symbol = (String)e.values.get("objectName");
				try {
					if (Environment.isStandAloneVersion()) {					
						String xml = (String)e.values.get("xml"); 
						ds = JxdDataset.readStringXML(xml);
					} else {		
						ds = vtEnv.getLoadedDataset(symbol);
					}				
				} catch (Exception ex) {
					System.out.println("Graph- Error loading dataset: "+ex);
					return;
				}
				if (ds == null) {
					System.out.println("Graph- Warning: Dataset is null.");
					return; 
				}
				ds.getShortXML("",false);
				// Symbols are recorded even when the dataset is already shown, so getStatus lists
				// every dataset loaded into this tool.
				if (!vLoadedDatasets.contains(ds.getSymbol()))
					vLoadedDatasets.add(ds.getSymbol());
				String ds_vid = vtData.getViewIdDataSet(ds.getSymbol());
				if (ds_vid != null) {
					System.out.println("Graph- Warning: Dataset already loaded.");
					setViewVT();
					return;
				}
				// Dataset views are numbered after the current count; with two datasets loaded,
				// the new view is built from number 3.
				String viewId = JvView.createViewIdDs(vtData.getCountDs()+1);
				vtViewTb.addViewID(viewId,ds.getSymbol());
				vtData.setDataset(viewId, ds);
				Vector v1 = JTools.sortHashtableKeys(ds.getVariables());
				Enumeration e1 = v1.elements();
				while (e1.hasMoreElements()) {
					String vname = (String)e1.nextElement();
					vname = JvView.createVarViewAll(viewId,vname);
					vHorVars.add(vname);
				}
				wPro.setUseAsHorizontal(vtViewTb);
				setViewVT();
			}
		} else if (e.name.equals("transferLeadership")){			
			String newleader = (String)e.values.get("newLeader");
			// Save and analyses closing follow leadership, the same rule that run applies at
			// startup.
			if (vtUser.equals(newleader)) {
				vtViewTb.setTbEnabledCmd("graphSave",true);
				wAnalyses.setClosable(true);
			} else {
				vtViewTb.setTbEnabledCmd("graphSave",false);				
				wAnalyses.setClosable(false);
			}
		} 
		else if (e.name.equals("VisualToolEvent")) {			
			receiveVisualToolEvent(e);
		} 
		else if (e.name.equals("performAction")) {
			// A reset clears the phenomenon's stored values; only view VA1, the id the plot is fed
			// under throughout this class, also clears the plot.
			long pId = ((Long)e.values.get("phenomenonId")).longValue();
			String actionId = (String)e.values.get("actionId");
			if (actionId.equals("reset")){
				String viewId = JvView.createViewIdPh(pId);
				String symbol = vtData.getDataset(viewId).getSymbol();
				vtData.getDataset(viewId).clearValues();
				if (viewId.equals("VA1")) {
					plot.clearPlotData();
				}
				vtEnv.removeLoadedDataset(symbol);
			}
		}
		else if (e.name.equals("removedatasets")){
			// Clears the recorded symbols together with the toolbar and data entries, so they are
			// no longer saved in getStatus.
			vLoadedDatasets.removeAllElements();
			vtViewTb.removeDatasets();
			vtData.removeDatasets();
			setViewVT();
		}
	}
	
	/**
	 * A failed send to the event log is only printed.
	 */
	private void logEvent(String name,Hashtable values){
		ColabEvent cle = new ColabEvent(name,values,vtUser);
		try {	        
			vtEnv.sendEventLog(this,cle);
		} catch (CommException ce){
			ce.printStackTrace();
		}
	}
	
    public String getColabToolName(){
    	return visualToolName;
    }

	/**
	 * Filters out hidden variables, returning when none remain, then stores the values. A result
	 * of 1 from vtData appends the values to the plot incrementally. A result of 2 rebuilds the
	 * plot data from getEnvVars and the whole variable view through setViewVT. Any other result
	 * leaves the plot as it is.
	 */
	public void updateVector(long phenomenonId,Hashtable orivalues){
		int valueType = 0;
		Hashtable values = new Hashtable();
		//Filtering hidden values
		String ph = JvView.createViewIdPh(phenomenonId);
		Enumeration en = orivalues.keys();
		while (en.hasMoreElements()) {
			String key = (String)en.nextElement();
			String varname = JvView.createVarViewAll(ph,key);
			if (!vHiddenVars.contains(varname)) {				
				values.put(key,orivalues.get(key));
			}
		}
		if (values.size() < 1)
			return;
		if (Environment.isStandAloneVersion()){		
			valueType = vtData.updatePhenomenonValues(phenomenonId, values);
		} else {
			try {
				JxdDataset ds = vtEnv.getPhDataset(phenomenonId);
				valueType = vtData.updatePhenomenonValues(phenomenonId,values,ds);
			} catch(Exception e) {				
				System.out.println("Error getting dataset from environment: "+e);
				return;
			}
		}		
		Hashtable h = null;
		switch (valueType) {		
		case 1: {
			h = vtData.getVariables();
			plot.addPlotData("VA1",values,phenomenonId, h,(String) cbVar.getSelectedItem(), getSelectedVars());
			break;
		}
		case 2: {
			h = getEnvVars();
			plot.setPlotData("VA1",h,(String) cbVar.getSelectedItem(), getSelectedVars());
			plot.setDirtyFlag(true);
			setViewVT();
			break;
		}
		default:
			break;
		}		
	}
	
	/**
	 * Serializes the tool as XML in the tag layout that xmlSetStatus and xmlSetViewConfig read
	 * back. saveZoomState runs first so zoom, autoscale and normalized are current. viewconfig is
	 * written only when the view state has keys, and the stored zoom string is inserted as is
	 * because it is already a complete XML element.
	 */
	public String getStatus() {
		String s = "";
		s += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
		s += "<JvtGraph xmlns=\"http://www.graphtool.example/xml\" "+
		"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "+
		"xsi:schemaLocation=\"http://www.graphtool.example/xml JvtGraph.xsd\">\n";
		s += "<name>"+getColabToolName()+"</name>\n";
		s += "<status>\n";
		s += vtwGetStatus("\t");
		s += "</status>\n";
		s += "<provtwStatus>\n";
		s += wPro.vtwGetStatus("\t");
		s += "</provtwStatus>\n";
		s += wPro.getXMLProperties();
		s += "<analysesvtwStatus>\n";
		s += wAnalyses.vtwGetStatus("\t");
		s += "</analysesvtwStatus>\n";
		s += wAnalyses.getXMLProperties();
		saveZoomState(plot.getZoomXML());
		if (vtState.hasKeysViewState()) {
			s += "<viewconfig>\n";		
			Vector v = vtState.getViewStateVector("itemsY");
			if (v != null)
				for (int i=0;i<v.size();i++)			
					s += "\t<itemY>"+(String)v.elementAt(i)+"</itemY>\n";
			s += "\t<itemX>"+vtState.getViewStateString("itemX")+"</itemX>\n";
			if (vHorVars != null)
				for (int i=0;i<vHorVars.size();i++)			
					s += "\t<horVar>"+(String)vHorVars.elementAt(i)+"</horVar>\n";
			s += "\t<normalized>"+vtState.getViewStateString("normalized")+"</normalized>\n";
			s += "\t<autoscale>"+vtState.getViewStateString("autoscale")+"</autoscale>\n";
			s += "\t<legends>"+vtState.getViewStateString("legends")+"</legends>\n";
			s += "\t<xmin>"+vtState.getViewStateString("xmin")+"</xmin>\n";
			s += "\t<xmax>"+vtState.getViewStateString("xmax")+"</xmax>\n";
			s += "\t<ymin>"+vtState.getViewStateString("ymin")+"</ymin>\n";
			s += "\t<ymax>"+vtState.getViewStateString("ymax")+"</ymax>\n";
			s += "\t<refreshrate>"+vtState.getViewStateString("refreshrate")+"</refreshrate>\n";		
			s += vtState.getViewStateString("zoom")+"\n";			
			Enumeration e = vLoadedDatasets.elements();
			while (e.hasMoreElements())
				s += "<loadeddatasets>"+(String)e.nextElement()+"</loadeddatasets>\n";
			s += "</viewconfig>\n";
		}			
		s += "</JvtGraph>\n";
		return s;
	}	
	
	public Vector getSubwindows() {
		Vector v = new Vector();
		v.add(wPro);
		v.add(wAnalyses);
		return v;
	}
	
	/**
	 * Broadcasting is off while the configuration is applied, so restored settings are not sent to
	 * other instances; pending window settings are then applied as in run.
	 */
	public void setStatus(String config) {
		bSendEvents = false;
		xmlSetStatus(config);
		try {
			if (XMLAnalysesProperties != null)
				wAnalyses.setXMLProperties(XMLAnalysesProperties);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		XMLAnalysesProperties = null;
		try {
			if (XMLProProperties != null)
				wPro.setXMLProperties(XMLProProperties);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		XMLProProperties = null;
		bSendEvents = true;
	}

	/**
	 * Sets new range values directly on the plot.
	 * @param dl Domain minimum value
	 * @param dh Domain maximum value
	 * @param domauto Domain autoscale flag
	 * @param rl Range minimum value
	 * @param rh Range maximum value
	 * @param rangeauto Range autoscale flag
	 */
	public void setViewZoom(double dl, double dh, boolean domauto,double rl, double rh, boolean rangeauto){
		plot.setViewZoom(dl, dh, domauto, rl, rh, rangeauto);
		saveZoomState(plot.getZoomXML());  
	}
	
	public void restoreZoom() {
		xmlSetViewZoom(vtState.getViewStateString("zoom"));
	}
	
	/**
	 * Load datasets that are available in the environment but not loaded locally
	 */
	private void restoreLoadedDatasets(){
		if (vtEnv == null) {
			System.out.println("Warning Graph- vtEnv is null.");
			return;
		}
		if (vtData == null) {
			System.out.println("Warning Graph- vtData is null.");
			return;
		}
		if (!vtData.allowMoreDs()) {
			System.out.println("Warning Graph- no more datasets allowed.");
			return;
		}
		if (vtViewTb == null) {
			System.out.println("Warning Graph- vtViewTb is null.");
			return;
		}
		Enumeration envDataSymbols = vtEnv.getAllLoadedDataSymbols();
		if (envDataSymbols == null)
			return;
		String symbol = null;
		JxdDataset ds = null;
		String viewId = null;
		while (envDataSymbols.hasMoreElements()) {
			symbol = (String)envDataSymbols.nextElement();
			System.out.println("graph restoring dataset "+symbol);
			try {
				ds = vtEnv.getLoadedDataset(symbol);
			} catch (Exception e) {
				System.out.println("Graph- Error restoreLoadedDatasets(): "+e);
				return;
			}
			if (ds == null)
				System.out.println("Warning Graph- dataset "+symbol+" is null.");
			else {
				viewId = JvView.createViewIdDs(vtData.getCountDs()+1);
				vtViewTb.addViewID(viewId,ds.getSymbol());
				vtData.setDataset(viewId, ds);
				setViewVT();
			}
			if (!vtData.allowMoreDs()) {
				System.out.println("Warning Graph- no more datasets allowed.");
				return;
			}
		}
	}
	
	/**
	 * Changes the state of a ToolBarToggleButton acoording to the parameters.
	 * @param aCmd Action command that identifies the button. 
	 * @param state State to set the button. 
	 */
	public void setToggleButtonState(String aCmd, boolean state) {
		vtViewTb.setToolBarToggleButtonState(aCmd, state);
	}

	public void setRefreshRate(long refreshrate) {
		plot.setRefreshRate(refreshrate);
	}
	
	public XYDataset getXYDataset() {
		return plot.getXYDataset();
	}
	
	/**
	 * Returns the variables of a single view, unlike getEnvVars, which merges all views.
	 */
	public Hashtable getVTdata(String viewId) {
		return vtData.getVariables(viewId);
	}

	public Environment getEnvironment() {
		return vtEnv;
	}	

	/**
	 * Releases the plot, toolbar, data, state, subwindows and tree, then nulls those fields and
	 * empties the content pane; after this the tool cannot be used again.
	 */
	private void cleanUp(){
		vHiddenVars.clear();
		vHorVars.clear();
		plot.cleanUp();		
		vtViewTb.cleanUp();
		vtData.cleanUp();
		vtState.cleanUp();		
		if (wPro != null)
			wPro.cleanUp();
		wPro.cleanUp();
		if (wAnalyses != null)
			wAnalyses.cleanUp();
		wAnalyses.cleanUp();
		tree.cleanUp();
		tree = null;
		plot = null;
		vHorVars = null;		
		vHiddenVars = null;
		vtState = null;
		vtData = null;
		vtViewTb = null;
		wAnalyses = null;
		wPro = null;
		getContentPane().removeAll();
	}

	/**
	 * The plot's thread is stopped before cleanUp sets plot to null.
	 */
	public void vtwDestroyWindow(){
		System.out.println("Destroy Window Graph");
		super.vtwDestroyWindow();
		if (plot != null)
			plot.stopThread();
		cleanUp();
		System.out.println("After cleanup Graph");		
	}	
}
