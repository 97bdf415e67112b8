/*
 * Shows a model's variable specifications as a read-only tree inside a closable sub-window of a
 * JvtEditor. A caller passes a JxmModel to setModel, which either clears the tree or has fillTree
 * group every specification under fixed category nodes and then expand the whole tree through the
 * recursive expandAll. Before grouping, fillTree collects the inflow and outflow symbols named by
 * all stocks, so auxiliaries and datasets used as flows are listed as flow rates. The Close button
 * and the Escape key both reach actionPerformed, which tells the parent editor before closing, and
 * run ties the window to its Environment.
 */
package colab.um.vt;

import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpec;
import colab.um.xml.model.JxmSpecAux;
import colab.um.xml.model.JxmSpecConst;
import colab.um.xml.model.JxmSpecDataset;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.model.JxmVarSpec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.SoftBevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JvtEditorEq  displays a Model Equations view as a tree.
 **/

public class JvtEditorEq extends JColabWindow implements ActionListener  {

    private JPanel pTreeEq;
    private JTree treeEq;
    private JPanel buttonPanel;
    private JButton btnClose;
    /**
     * Editor that receives the CloseSubwindowEvent; set in the constructor before initComponents,
     * so it is available to any later close action.
     */
    private JvtEditor parent;
    /**
     * Environment passed to run; stays null until run is called and is used only for the JuEnv
     * listener and ready-status calls.
     */
    private Environment vtEnv;
    
    /**
     * Class constructor
     */
    public JvtEditorEq(JvtEditor editor) {
	super();
	parent = editor;
	initComponents();
	setBorder(BorderFactory.createEtchedBorder());
	setTitle(JTools.getAppResourceString("EditorEquationsTitle"));
	setFrameIcon(new ImageIcon(JTools.getSysResourceImage("EditorEquations")));
	// Runs after initComponents has already called pack, so this resource size replaces the packed
	// size.
	setSize( JTools.getSysResourceSize("EditorEquations"));
	setResizable(true);
	setMaximizable(true);
    }
    
    private void initComponents() {
	pTreeEq = new JPanel(new BorderLayout());
	treeEq = new JTree();
	treeEq.setCellRenderer(new MyRenderer());
	treeEq.putClientProperty("JTree.lineStyle", "Horizontal");
	treeEq.setShowsRootHandles(false);
	JScrollPane jScrollPane1 = new JScrollPane() {
		public Dimension getPreferredSize() {
		    // Preferred size comes from the EditorSpecification resource rather than from the
		    // tree's contents, so a large model scrolls instead of growing the window.
		    return JTools.getSysResourceSize("EditorSpecification"); }
		
		public float getAlignmentX() {
		    return 0F;
		}
	    };
	
	jScrollPane1.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
	jScrollPane1.getViewport().add(treeEq);
	pTreeEq.add(jScrollPane1, "Center");
	
	// button panel
	buttonPanel = new JPanel();
	buttonPanel.setLayout(new FlowLayout());
	
	btnClose = new JButton();
	btnClose.setText(JTools.getAppResourceString("EquationsCloseLabel"));
	buttonPanel.add(btnClose);
	btnClose.setActionCommand("close");
	btnClose.addActionListener(this);
	
	JPanel topMain = new JPanel();
	topMain.setLayout(new BorderLayout());
	topMain.add(pTreeEq, "Center");
	// add button panel at the bottom
	topMain.add(buttonPanel, "South");
	setContentPane(topMain);
	
	pack();
	
	//register ESCAPE
	getRootPane().registerKeyboardAction(
					     this, 
					     "escape", 
					     KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					     JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Notifies the parent editor that this subwindow closes, then closes it.
     **/
    public void doDefaultCloseAction() {
	// The tool name sent here matches the value returned by getColabToolName.
	parent.sendVisualToolEvent("CloseSubwindowEvent", "JvtEditorEq", "true");
	super.doDefaultCloseAction();
    }
    
    public void actionPerformed(ActionEvent e) {
	// Any command other than "escape" or "close" is ignored.
	String aCmd = e.getActionCommand();
	if (aCmd.equals("escape")) {
	    doDefaultCloseAction();
	}
	else if (aCmd.equals("close"))	{
	    doDefaultCloseAction();
	}
    }
    
    private void expandAll(JTree tree, boolean expand) {
	TreeNode root = (TreeNode)tree.getModel().getRoot();
	// Traverse tree from root
	expandAll(tree, new TreePath(root), expand);
    }

    /**
     * Walks the subtree depth first: all children are handled before this path, so with expand
     * true every leaf's parent is opened from the deepest level upward; recursion depth equals
     * tree depth, at most four levels for trees built by fillTree.
     */
    private void expandAll(JTree tree, TreePath parent, boolean expand) {
	// Traverse children
	TreeNode node = (TreeNode)parent.getLastPathComponent();
	if (node.getChildCount() >= 0) {
	    for (Enumeration e=node.children(); e.hasMoreElements(); ) {
		TreeNode n = (TreeNode)e.nextElement();
		TreePath path = parent.pathByAddingChild(n);
		expandAll(tree, path, expand);
	    }
	}
	
	
	// Expansion or collapse must be done bottom-up
	if (expand) {
	    tree.expandPath(parent);
	} else  {
	    tree.collapsePath(parent);
	}
    }
    
    

    /**
     * Builds a fresh tree model on every call: root labelled "MN: " plus the model symbol, then
     * one group node per category, each created only when its first entry appears, so empty
     * categories are left out.
     */
    private void fillTree(JxmModel model) {
	DefaultMutableTreeNode top =
	    new DefaultMutableTreeNode("MN: " + model.getSymbol()); 
	DefaultMutableTreeNode nconfig = null, nstock = null,
	    nflowrate = null, naux = null, nconst = null, ndataset = null;
	// Both tables act as sets of lower-cased flow symbols, making the later match
	// case-insensitive: a stock inflow "Birth" marks an auxiliary named "birth" as a flow rate.
	Hashtable inFlow = new Hashtable();
	Hashtable outFlow = new Hashtable();
	String sTime = null;
	
	//First find the out and in flow to separate them from aux
	Hashtable varSpecs = model.getVarSpecs();
	// This first pass must finish before the second one, because an auxiliary or dataset can sort
	// before the stock that names it as a flow.
	for (Enumeration e = varSpecs.elements(); e.hasMoreElements();) {
	    JxmVarSpec varSpec = (JxmVarSpec) e.nextElement();
	    JxmSpec spec = varSpec.getSpec();
	    if (spec != null) {
		// type 5: stock
		if (spec.getType() == 5) {
		    JxmSpecStock stock = (JxmSpecStock) spec; 
		    Vector flows = stock.getInflow();
		    int i;
		    for (i=0; i < flows.size(); i++)  {
			String symbol = ((String) flows.elementAt(i)).toLowerCase();
			if (!inFlow.containsKey(symbol)) {
			    inFlow.put(symbol, symbol);
			}
		    }
		    flows = stock.getOutflow();
		    for (i=0; i < flows.size(); i++) {
			String symbol = ((String) flows.elementAt(i)).toLowerCase();
			if (!outFlow.containsKey(symbol)) {
			    outFlow.put(symbol, symbol);
			}
			
		    }
		    
		}
	    }
    
	}
	
	// Sort the hashtable and initialize iterator;
	Enumeration sortedKeys = JTools.sortHashtableKeys(varSpecs).elements();
	while (sortedKeys.hasMoreElements()) {
	    JxmVarSpec varSpec = (JxmVarSpec)varSpecs.get((String) sortedKeys.nextElement());
	    JxmSpec spec = varSpec.getSpec();
	    if (spec != null) {
		switch (spec.getType()) {
		case 5: // stock
		    {
			if (nstock == null)
			    nstock = new DefaultMutableTreeNode("1:" + JTools.getAppResourceString("EquationsStocksLabel"));
			
			JxmSpecStock stock = (JxmSpecStock) spec;
			DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode("Stock_Name:" + stock.getSymbol());
			nstock.add(nameNode);
			DefaultMutableTreeNode exprNode = new DefaultMutableTreeNode("Stock_Init:" + stock.getInitial());
			nameNode.add(exprNode);
			Vector flows = stock.getInflow();
			
			// Inflow symbols are joined with "+" inside one dt term: inflows a and b give
			// "Stock_Inflow:+dt*(a+b)"; a stock with no inflows gets no inflow node at all.
			if (flows.size() > 0 ) {
			    
			    String flowText = "+dt*" + (flows.size() > 0 ? "(" : "");
			    
			    for (int i = 0; i< flows.size(); i++) {
				String flow = (String) flows.elementAt(i);
				flowText += (i > 0 ? "+":"") + flow;
			    }
			    flowText +=   (flows.size() > 0 ? ")" : "");
			    
			    exprNode = new DefaultMutableTreeNode("Stock_Inflow:" + flowText);
			    nameNode.add(exprNode);
			}
			
			
			flows = stock.getOutflow();
			if (flows.size() > 0) {
			    // Built the same way with a minus sign: outflows c and d give
			    // "Stock_Outflow:-dt*(c+d)".
			    String flowText = "-dt*" + (flows.size() > 0 ? "(" : "");
			    for (int i = 0; i< flows.size(); i++) {
				String flow = (String) flows.elementAt(i);
				flowText += (i > 0 ? "+":"") + flow;
			    }
			    flowText +=   (flows.size() > 0 ? ")" : "");
			    exprNode = new DefaultMutableTreeNode("Stock_Outflow:" + flowText);
			    nameNode.add(exprNode);
			    
			}
		    }
		    break;
		case 3: // auxiliary
		    {
			JxmSpecAux aux = (JxmSpecAux) spec;
			String symbol = aux.getSymbol().toLowerCase();
			// The inflow check comes first, so a symbol that is both an inflow and an outflow is
			// labelled InFlowRate only.
			if (inFlow.containsKey(symbol)) {
			    if (nflowrate == null)
				nflowrate = new DefaultMutableTreeNode("2:" + JTools.getAppResourceString("EquationsFlowratesLabel"));
			    DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode("InFlowRate_Name:" + aux.getSymbol());
			    nflowrate.add(nameNode);
			    DefaultMutableTreeNode exprNode = new DefaultMutableTreeNode("InFlowRate_Expr:" + aux.getExpr());
			    nameNode.add(exprNode);
			} else if (outFlow.containsKey(symbol)) {
			    if (nflowrate == null)
				nflowrate = new DefaultMutableTreeNode("2:" + JTools.getAppResourceString("EquationsFlowratesLabel"));
			    DefaultMutableTreeNode outFlowName = new DefaultMutableTreeNode("OutFlowRate_Name:" + aux.getSymbol());
			    nflowrate.add(outFlowName);
			    DefaultMutableTreeNode outFlowExpr = new DefaultMutableTreeNode("OutFlowRate_Expr:" + aux.getExpr());
			    outFlowName.add(outFlowExpr);
			} else {
			    // Auxiliaries not named as any stock's flow fall through to the Auxiliary group.
			    if (naux == null)
				naux = new DefaultMutableTreeNode("3:Auxiliary");
			    DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode("Aux_Name:" + aux.getSymbol());
			    naux.add(nameNode);
			    DefaultMutableTreeNode exprNode = new DefaultMutableTreeNode("Aux_Expr:" + aux.getExpr());
			    nameNode.add(exprNode);
			}
		    }
		    break;
		case 2: // constant
		    {
			if (nconst == null)
			    nconst = new DefaultMutableTreeNode("4:" + JTools.getAppResourceString("EquationsConstantsLabel"));
			JxmSpecConst ctn = (JxmSpecConst) spec;
			DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode("Const_Name:" + ctn.getSymbol());
			nconst.add(nameNode);
			DefaultMutableTreeNode exprNode = new DefaultMutableTreeNode("Const_Expr:" + ctn.getExpr());
			nameNode.add(exprNode);
		    }
		    break;
		    
		case 4: // dataset
		    {
			JxmSpecDataset ds = (JxmSpecDataset) spec;
			String symbol = ds.getSymbol().toLowerCase();
			// Datasets share the same flow-rate group node as auxiliaries; whichever case creates
			// that node first decides its label prefix, "2:" from an auxiliary or "5:" from a
			// dataset.
			if (inFlow.containsKey(symbol)) {
			    if (nflowrate == null)
				nflowrate = new DefaultMutableTreeNode("5:" + JTools.getAppResourceString("EquationsFlowratesLabel"));
			    DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode("InFlowRate_Name:" + ds.getSymbol());
			    nflowrate.add(nameNode);
			    DefaultMutableTreeNode exprNode = new DefaultMutableTreeNode("InFlowRate_Expr:" + ds.getExpr());
			    nameNode.add(exprNode);
			}
			else if (outFlow.containsKey(symbol)) {
			    if (nflowrate == null)
				nflowrate = new DefaultMutableTreeNode("5:" + JTools.getAppResourceString("EquationsFlowratesLabel"));
			    DefaultMutableTreeNode outFlowName = new DefaultMutableTreeNode("OutFlowRate_Name:" + ds.getSymbol());
			    nflowrate.add(outFlowName);
			    DefaultMutableTreeNode outFlowExpr = new DefaultMutableTreeNode("OutFlowRate_Expr:" + ds.getExpr());
			    outFlowName.add(outFlowExpr);
			} else {
			    
			    // Datasets not used as flows go to their own group, which is added last under the
			    // root.
			    if (ndataset == null)
				ndataset = new DefaultMutableTreeNode("5:" + "Datasets");
			    DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode("Dataset_Name:" + ds.getSymbol());
			    ndataset.add(nameNode);
			    DefaultMutableTreeNode datasetExpr = new DefaultMutableTreeNode("Dataset_Expr:" + ds.getExpr());
			    nameNode.add(datasetExpr);
			}
		    }
		    break;
		    
		    
		case 1: // time configuration
		    {
			if (nconfig == null)
			    nconfig = new DefaultMutableTreeNode("0:" + JTools.getAppResourceString("EquationsConfigLabel"));
			JxmSpecTime time = (JxmSpecTime) spec;
			// Each time specification adds its own Model_Config node; sTime is overwritten on each
			// one and is not used after the loop.
			sTime = "start: " + String.valueOf(time.getStart ()) + ", stop: " + time.getStop() + ", step: " + time.getStep() + ", method: " + time.getMethod() + "\n";
			DefaultMutableTreeNode nameNode = new DefaultMutableTreeNode("Model_Config:" + sTime);
			nconfig.add(nameNode);
			
		    }
		    break;
		default:
		    // Unknown types are reported to standard error and left out of the tree, and the loop
		    // continues with the next specification.
		    System.err.println("JvtEditorEq->setModel error: unknown variable type of " + varSpec.getSymbol());
		}
	    }
	}
	
	
	// Groups are attached in a fixed order (configuration, stocks, flow rates, auxiliaries,
	// constants, datasets) no matter the order in which they were created.
	if (nconfig != null)
	    top.add(nconfig);
	if (nstock != null)
	    top.add(nstock);
	if (nflowrate != null)
	    top.add(nflowrate);
	
	if (naux != null)
	    top.add(naux);
	
	if (nconst != null) {
	    top.add(nconst);
	}
	
	if (ndataset != null) {
	    top.add(ndataset);
	}
	
	TreeModel tm = new DefaultTreeModel(top);
	// The new model replaces the previous one wholesale, so expansion state from an earlier model
	// is lost and is restored by expandAll below.
	treeEq.setModel(tm);
	expandAll(treeEq, true);
    }
    
    /**
     * Shows the equations of the given model, or clears the tree when null.
     **/
    public void setModel(JxmModel model) {
	// A null model leaves the tree with no model, so it shows nothing until a non-null model is
	// given.
	if (model == null) {
	    treeEq.setModel(null);
	} else {
	    fillTree(model);
	}
    }
  
    
    /**
     * run method to start a vt tool
     * @param env current environment for the tool
     * @param config configuration for the tool's attributes
     */
    public void run(Environment env, String config) {
	// Any exception from the parent run is logged and swallowed, so the environment is still
	// stored and listeners registered even when that call fails.
	try {
	    setResizable(true);
	    setMaximizable(true);
	    super.run(env, config);
	} catch(Exception ex) {
	    System.err.println("JvtEditorEq->run calling parent run method exception: " + ex);
	}
	vtEnv = env;
	
	
	// Listener registration comes before the ready report, so the tool can already receive events
	// once it announces itself ready.
	JuEnv.envAddToolListenerEvents(vtEnv, this);
	
	// Report that the tool is ready to handle events
	JuEnv.envStatusReady(vtEnv, this);
	
    }
    
    /**
     * Return the classname identifier for this visual model tool as a
     * default name and client alias name
     * @return the classname of this visual model tool
     */
    public String getColabToolName() {
	return "JvtEditorEq";
    }
}
