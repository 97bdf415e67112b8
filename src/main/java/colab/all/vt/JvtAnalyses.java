/*
 * Provides a window that copies one series from the parent graph's dataset into its own chart,
 * draws a " fit " curve from one of eight formulas with parameters a to d, and lets the LM solver
 * fit those parameters over the x range between the plot's two markers. Except for the Fit button,
 * control changes are not applied where they happen: the listeners broadcast a wAnalysesEvent
 * through the environment, and received events are applied in doEvent, which ends by rebuilding
 * the curve in updateFit. The bSendEvents flag is cleared while received events or saved XML state
 * are applied, so programmatic control changes are not broadcast again. Per-variable parameters
 * live in hfitParams and the last curve per variable in hfitData; on close, the leader turns
 * hfitData into a dataset the user may save.
 */
package colab.all.vt;

import colab.all.analyses.LM;
import colab.all.analyses.LMException;
import colab.all.analyses.LMfunc;
import colab.all.tools.XYLayout.XYConstraints;
import colab.all.tools.XYLayout.XYLayout;
import colab.all.tools.jfreechart.SimpleTimeSeries;
import colab.all.tools.jfreechart.SimpleTimeSeriesCollection;
import colab.all.tools.jfreechart.XYUnsortedSeries;
import colab.all.tools.jfreechart.XYUnsortedSeriesCollection;
import colab.all.tools.jfreechart.colabXYPlot;
import colab.all.vt.views.JvVar;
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

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * One instance per parent JvtGraph; the parent supplies the source dataset, the environment used
 * for events and leadership, the per-view variables and the closable flag.
 */
public class JvtAnalyses extends JColabWindow  
{
	
	/**
	 * Fit tab content: the control panel on the left (x 0 to 200) and the chart on the right (x
	 * 200 to 550), placed with absolute XYLayout coordinates.
	 */
	private JPanel pfit = new JPanel(new XYLayout());
	private ChartPanel chartPanel; 
	private JFreeChart chart = null;
	private colabXYPlot plot = null;
	private JTabbedPane tpane;
	
	private JComboBox cbFitFunctions;
	private DefaultComboBoxModel mVariables = new DefaultComboBoxModel();
	private JComboBox cbVariables = new JComboBox(mVariables);

	/**
	 * Number format pattern from app resources, used for every parameter and result value written
	 * to a text field.
	 */
	private String cfdouble = JTools.getAppResourceString("GraphFitFormat");

	/**
	 * Formula labels; doEvent compares the selected label against these strings to decide which of
	 * parameters c and d are shown.
	 */
	private String LineFit = "a*x + b";
	private String ParaFit = "a*x^2 + b*x + c";
	private String ExpFit = "a*exp(b*x) + c";
	private String SqrtFit = "a*sqrt(b*x+c) + d";
	private String LnFit = "a*ln(b*x+c) + d";
	private String SinFit = "a*sin(b*x+c) + d";
	private String Reci1Fit = "a/(b*x+c) + d";
	private String Reci2Fit = "a/(b*x+c)^2 + d";

	/**
	 * Index of the selected formula in mFitFunctions; getFuncValue, getLMFunc, getInitFitParams
	 * and getFixed all switch on it with the same numbering, 0 for the line up to 7 for the second
	 * reciprocal.
	 */
	private int cufunc = 0;
	/**
	 * The order here defines the formula index, so reordering entries would break the match
	 * between cufunc and every switch that uses it.
	 */
	private Object[] mFitFunctions = {LineFit,ParaFit,ExpFit,SqrtFit,LnFit,SinFit,Reci1Fit,Reci2Fit};

	private JLabel lbla = new JLabel("a");
	private JLabel lblb = new JLabel("b");
	private JLabel lblc = new JLabel("c");
	private JLabel lbld = new JLabel("d");
	
	/**
	 * Fix checkboxes: a checked parameter is passed to the solver as fixed and keeps its value
	 * when Restore resets the others.
	 */
	private JCheckBox cba = new JCheckBox(JTools.getAppResourceString("GraphFix"));
	private JCheckBox cbb = new JCheckBox(JTools.getAppResourceString("GraphFix"));
	private JCheckBox cbc = new JCheckBox(JTools.getAppResourceString("GraphFix"));
	private JCheckBox cbd = new JCheckBox(JTools.getAppResourceString("GraphFix"));
	
	private JTextField tfa = new JTextField("1");
	private JTextField tfb = new JTextField("1");
	private JTextField tfc = new JTextField("1");
	private JTextField tfd = new JTextField("1");
	
	/**
	 * Current parameter values shared by curve evaluation, fitting and the text fields;
	 * saveFitParams copies them into hfitParams under the selected variable.
	 */
	private double para = 1.0;
	private double parb = 1.0;
	private double parc = 1.0;
	private double pard = 1.0;
	
	private JTextField tfchisquared = new JTextField("  ");
	private JButton bFit;
	private JButton bRestore;
	
	/**
	 * Local collection holding a clone of the selected series at index 0 and, after updateFit, a
	 * series named " fit "; its class matches the parent's dataset and btimeseries records which
	 * kind it is.
	 */
	private XYDataset dataset;
	private boolean btimeseries = false;

	/**
	 * Variable name to a Vector of the fit items built by the last updateFit for that variable;
	 * saveDataSet writes these out.
	 */
	private Hashtable hfitData = new Hashtable();
	/**
	 * Variable name to a Hashtable with Double entries under para, parb, parc and pard.
	 */
	private Hashtable hfitParams = new Hashtable();
	private String basename = "";
	
	/**
	 * Variable name to JvVar, given in setVarsModel; saveDataSet copies the values of unfitted
	 * variables from it.
	 */
	private Hashtable hAllVars = null;
	/**
	 * Inclusive index range of the points between the markers, recomputed by updateFit and
	 * performFit and reused by saveDataSet to cut rows from hAllVars.
	 */
	private int end_index = 0;
	private int start_index = 0;
	private String mviewId = "";
	
	/**
	 * Gate for sendVisualToolEvent; false during construction and while received events or saved
	 * state are applied.
	 */
	private boolean bSendEvents =  false;
	
	//Listeners
	private JTBAP _jtbap = null;
	private JTFOCBAP _jtfobap = null;

	private JvtGraph parent;
	
	//Per tornare il markerstart ed il markerend quali assolute in unita' 
	//di tempo rispetto al record 0 della serie/e
	private MouseListener mouseListener = null;
	
	/**
	 * Event sending stays off until initComponents has run, so selecting the initial formula there
	 * does not broadcast.
	 */
	public JvtAnalyses(JvtGraph p) {
		enableEvents(64L);
		parent=p;

		initComponents();
		setBorder(BorderFactory.createEtchedBorder());
		setTitle(JTools.getAppResourceString("GraphAnalysesTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("graphAnalyses")));
		setSize(JTools.getSysResourceSize("GraphAnalyses"));
		setResizable(true);
		setMaximizable(true);
		bSendEvents = true;
	}
	/**
	 * Routes every action event from the combos, fields, checkboxes and buttons to
	 * handleActionPerformed, which dispatches on the action command.
	 */
	class JTBAP implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			handleActionPerformed(evt);
		}
	}
	class JTFOCBAP implements java.awt.event.FocusListener
	{
		public void focusGained(java.awt.event.FocusEvent f){}
		/**
		 * Losing focus sends the field's name (a to d, set in initComponents to match the action
		 * commands) with its text, so doEvent handles it the same way as Enter in that field.
		 */
		public void focusLost(java.awt.event.FocusEvent f){
			if(f.getSource() instanceof JTextField){
				JTextField tf = (JTextField)f.getSource();
				sendVisualToolEvent("wAnalysesEvent",tf.getName(),tf.getText());
			}
		}
	}
	private void handleActionPerformed(ActionEvent e)
	{   //Il problema e' che questi eventi generano un focus lost che manda l'evento due volte
		// quando usi il tasto invio
		String aCmd = e.getActionCommand();
		// Each branch forwards the new control value as an event; the local parameters and curve
		// change only when doEvent applies it.
		if(aCmd.equals("cbFitFunctions")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,cbFitFunctions.getSelectedItem());
		}
		else if(aCmd.equals("cbVariables")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,cbVariables.getSelectedItem());
		}
		else if(aCmd.equals("a")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,tfa.getText());
		}
		else if(aCmd.equals("b")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,tfb.getText());
		}
		else if(aCmd.equals("c")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,tfc.getText());
		}
		else if(aCmd.equals("d")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,tfd.getText());
		}
		else if(aCmd.equals("cba")){
			// isSelected is boxed to Boolean, which doEvent casts back.
			sendVisualToolEvent("wAnalysesEvent",aCmd,cba.isSelected());
		}
		else if(aCmd.equals("cbb")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,cbb.isSelected());
		}
		else if(aCmd.equals("cbc")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,cbc.isSelected());
		}
		else if(aCmd.equals("cbd")){
			sendVisualToolEvent("wAnalysesEvent",aCmd,cbd.isSelected());
		}
		else if(aCmd.equals("bRestore")){
			// An empty string rather than null, because sendVisualToolEvent drops events whose
			// data is null.
			sendVisualToolEvent("wAnalysesEvent",aCmd,"");
		}
		else if(aCmd.equals("bFit")){
			// Fit runs locally; performFit broadcasts the resulting parameters at its end under
			// the bFit source, and updateFit then redraws the curve.
			performFit();
			updateFit();
		}
	}

	/**
	 * Disables Fit when every parameter of the current formula is fixed, since nothing is left to
	 * solve; for the line only a and b count, so checking c and d there has no effect.
	 */
	private void setFitButtonStatus() {
		boolean[] fixChecks = getFixed(cufunc);
		boolean allChecked = true;
		
		for (int i = 0; i < fixChecks.length; i++) {
			allChecked &= fixChecks[i];
		}
		
		bFit.setEnabled(!allChecked);
	}
	
	private void initComponents()
	{
		_jtbap = new JTBAP();
		_jtfobap = new JTFOCBAP();
		tpane = new JTabbedPane();

		// Sizes below match the XYConstraints used when the panels are added at the end.
		pfit.setSize(550, 330);

		JPanel pcontrol = new JPanel(new XYLayout());
		pcontrol.setSize(200, 330);
		pcontrol.setBorder(BorderFactory.createEtchedBorder());
		
		JLabel lblFunc = new JLabel(JTools.getAppResourceString("GraphFunction"));
		cbFitFunctions = new JComboBox(mFitFunctions);
		cbFitFunctions.setActionCommand("cbFitFunctions");
		cbFitFunctions.addActionListener(_jtbap);
		
		JLabel lblVar = new JLabel(JTools.getAppResourceString("GraphVariable"));
		cbVariables.setActionCommand("cbVariables");
		cbVariables.addActionListener(_jtbap);
		pcontrol.add(lblVar, new XYConstraints(5, 5, 60, 20));
		pcontrol.add(cbVariables, new XYConstraints(70, 5, 125, 20));
		pcontrol.add(lblFunc, new XYConstraints(5, 35, 60, 20));
		pcontrol.add(cbFitFunctions, new XYConstraints(70, 35, 125, 20));
		
		JLabel lblpar = new JLabel(JTools.getAppResourceString("GraphParameter"));
		pcontrol.add(lblpar, new XYConstraints(5, 65, 100, 20));

		pcontrol.add(lbla, new XYConstraints(5, 90, 20, 20));
		tfa.setActionCommand("a");
		tfa.setName("a");
		tfa.addActionListener(_jtbap);
		tfa.addFocusListener(_jtfobap);
		tfa.setSize(90, 20);
		pcontrol.add(tfa, new XYConstraints(30, 90, 90, 20));
		pcontrol.add(cba, new XYConstraints(130, 90, 65, 20));
		cba.setActionCommand("cba");
		cba.addActionListener(_jtbap);
		pcontrol.add(lblb, new XYConstraints(5, 115, 20, 20));
		tfb.setActionCommand("b");
		tfb.setName("b");
		tfb.addActionListener(_jtbap);
		tfb.addFocusListener(_jtfobap);
		tfb.setSize(90, 20);
		pcontrol.add(tfb, new XYConstraints(30, 115, 90, 20));
		pcontrol.add(cbb, new XYConstraints(130, 115, 65, 20));
		cbb.setActionCommand("cbb");
		cbb.addActionListener(_jtbap);
		pcontrol.add(lblc, new XYConstraints(5, 140, 20, 20));
		tfc.setActionCommand("c");
		tfc.setName("c");
		tfc.addActionListener(_jtbap);
		tfc.addFocusListener(_jtfobap);
		tfc.setSize(90, 20);
		pcontrol.add(tfc, new XYConstraints(30, 140, 90, 20));
		pcontrol.add(cbc, new XYConstraints(130, 140, 65, 20));
		cbc.setActionCommand("cbc");
		cbc.addActionListener(_jtbap);
		pcontrol.add(lbld, new XYConstraints(5, 165, 20, 20));
		tfd.setActionCommand("d");
		tfd.setName("d");
		tfd.addActionListener(_jtbap);
		tfd.addFocusListener(_jtfobap);
		tfd.setSize(90, 20);
		pcontrol.add(tfd, new XYConstraints(30, 165, 90, 20));
		pcontrol.add(cbd, new XYConstraints(130, 165, 65, 20));
		cbd.setActionCommand("cbd");
		cbd.addActionListener(_jtbap);
		
		bRestore = new JButton(JTools.getAppResourceString("GraphRestore"));
		bRestore.setActionCommand("bRestore");
		bRestore.addActionListener(_jtbap);
		bRestore.setSize(150, 20);
		pcontrol.add(bRestore, new XYConstraints(5, 200, 150, 20));
		
		JLabel lblchisquare = new JLabel(JTools.getAppResourceString("GraphChiSquare"));
		lblchisquare.setToolTipText(JTools.getAppResourceString("GraphChiSquareDescription"));

		bFit = new JButton(JTools.getAppResourceString("GraphFit"));
		bFit.setActionCommand("bFit");
		bFit.addActionListener(_jtbap);
		bFit.setSize(100, 20);
		tfchisquared.setSize(100, 20);
		tfchisquared.setEditable(false);
		tfchisquared.setBackground(Color.white);
		pcontrol.add(bFit, new XYConstraints(5, 225, 80, 20));
		pcontrol.add(lblchisquare, new XYConstraints(5, 255, 85, 20));
		pcontrol.add(tfchisquared, new XYConstraints(95, 255, 80, 20));
		
		// Selecting the line formula fires an action event, but bSendEvents is still false so
		// nothing is broadcast; c and d are hidden to match the two-parameter line.
		cbFitFunctions.setSelectedItem(LineFit);
		lblc.setVisible(false);
		tfc.setVisible(false);
		cbc.setVisible(false);
		lbld.setVisible(false);
		tfd.setVisible(false);
		cbd.setVisible(false);
		
		setFitButtonStatus();
		
		// The local collection must exist with the parent's class before the chart is built on it.
		initializeDS();
		String var = (String)cbVariables.getSelectedItem();
		// The variable list is empty at construction; passing "" makes getXYDataset return before
		// it touches chartPanel, which only exists after renewChartPanel below, whereas null would
		// fall through to it.
		if(var == null) var = "";
		getXYDataset("",var);

		renewChartPanel();
	    chartPanel.setSize(new Dimension(350,300));
	    
		pfit.add(chartPanel, new XYConstraints(200, 0, 350, 300));
		pfit.add(pcontrol, new XYConstraints(0, 0, 200, 300));

		tpane.add(JTools.getAppResourceString("GraphFit"),pfit);
		setContentPane(tpane);
	}
	/**
	 * Builds a new plot and chart over the current dataset, reusing the existing ChartPanel if
	 * there is one; getXYDataset calls this again whenever the dataset is replaced by one of the
	 * other kind.
	 */
	private void renewChartPanel(){
		NumberAxis xAxis = new NumberAxis(null);
		// Autorange follows the data without being pulled to zero, so a series around 1000 is not
		// squashed against an axis starting at 0.
		xAxis.setAutoRangeIncludesZero(false);
		xAxis.setAutoRangeStickyZero(false);

		NumberAxis yAxis = new NumberAxis(null);
		yAxis.setAutoRangeIncludesZero(false); 
		yAxis.setAutoRangeStickyZero(false);
		// Detach the old plot and mouse listener first; without this each rebuild would add
		// another listener and one release would send the markers event several times.
		if(plot!=null){
			chartPanel.removeMouseMotionListener(plot);
		}
		if(chartPanel!=null)
			chartPanel.removeMouseListener(mouseListener);
		plot = new colabXYPlot(dataset, xAxis, yAxis, new StandardXYItemRenderer(StandardXYItemRenderer.LINES));
		plot.getDomainAxis().setAutoRange(true);
		plot.getRangeAxis().setAutoRange(true);
		
		chart = new JFreeChart(plot);
		
	    if(chartPanel==null){
	    	chartPanel = new ChartPanel(chart,true);
	    }
	    else{
	    	chartPanel.setChart(chart);
	    }
	    plot.setposMarkers(true);
		 chartPanel.addMouseMotionListener(plot);
		 // The mouse listener is created once and reused across rebuilds; it reads the plot field
		 // at release time, so it always uses the newest plot.
		 if(mouseListener==null){
			mouseListener = new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					Hashtable h = new Hashtable();
					// After a drag the marker positions are broadcast; doEvent's markers branch
					// applies them to the plot and redraws the curve.
					h.put("xstart",new Double(plot.getStartX()));
					h.put("xend",new Double(plot.getEndX()));
					sendVisualToolEvent("wAnalysesEvent","markers",h);
				} };
		 }
		 chartPanel.addMouseListener(mouseListener);
	}

	/**
	 * Replaces the variable list, resets every variable's parameters to 1 and drops all stored
	 * curves, then selects the first variable, loads its series and draws the curve.
	 */
	public void setVarsModel(String viewId,Vector vars,Hashtable hAllVars) {
		mviewId = viewId;
		mVariables.removeAllElements();
		hfitParams.clear();
		hfitData.clear();
		for (Enumeration e = vars.elements(); e.hasMoreElements();) {
			String var = (String)e.nextElement();
			mVariables.addElement(var);
				Hashtable h = new Hashtable();
				h.put("para",new Double(1));
				h.put("parb",new Double(1));
				h.put("parc",new Double(1));
				h.put("pard",new Double(1));
			hfitParams.put(var,h);
		}
		if(mVariables.getSize() > 0) {
			cbVariables.setSelectedIndex(0);				
			String var = (String)cbVariables.getSelectedItem();
			// The series is loaded by the name part from JvView.getVarNamePart, while updateFit
			// later looks it up by the full combo item.
			getXYDataset(viewId,JvView.getVarNamePart(var));

			if(plot!=null){
				plot.setposMarkers(true);
			}
			updateFit();
		}
		// saveDataSet reads this map when the window is closed.
		this.hAllVars = hAllVars;
	}
	// Evaluate the selected fit function at x with the current parameters
	
	private double getFuncValue(int func,double x)
	{
		// Evaluates formula func at x from para to pard; for the parabola x*(a*x+b)+c with a=1,
		// b=2, c=3, x=2 gives 2*(2+2)+3 = 11. Index -1 and any index past 7 give 0.
		double d = 0.0;
		if(func == -1) return d;
		
		switch(func)
		{
			case 0: // line
				d = para*x + parb;
				return d;
			case 1:	// parabola
				d = x*(para*x + parb) + parc;
				return d;
			case 2: // exp
				d = para*Math.exp(parb*x) + parc;
				return d;
			case 3: // sqrt
				// Math.sqrt of a negative argument yields NaN, which is passed into the curve
				// unchanged.
				d = para*Math.sqrt(parb*x+parc) + pard;
				return d;
			case 4: // ln
				// A logarithm outside its domain returns -Double.MAX_VALUE; for example b=1, c=0,
				// x=-2 gives t=-2.
				double t = parb*x+parc;
				if(t <= 0.0)
					return -Double.MAX_VALUE;
				d = para*Math.log(t) + pard;
				return d;
			case 5: // sin
				d = para*Math.sin(parb*x+parc) + pard;
				return d;
			case 6: // reci 1
				t = parb*x+parc;
				// Double.MIN_VALUE is the smallest positive double, so this only catches t equal
				// to zero, where the curve value becomes Double.MAX_VALUE.
				if(Math.abs(t)<Double.MIN_VALUE)
					return Double.MAX_VALUE;
				d = para/t + pard;
				return d;	
			case 7: // reci 2
				t = parb*x+parc;
				if(Math.abs(t)<Double.MIN_VALUE)
					return Double.MAX_VALUE;
				d = para/(t*t) + pard;
				return d;	
		}
		
		return d;
	}
	
	/**
	 * Starting guess for the solver: the current parameters cut to the formula's count (2 for the
	 * line, 3 for parabola and exp, 4 otherwise), the same counts getFixed uses, so both arrays
	 * line up index for index.
	 */
	private double[] getInitFitParams(int func)
	{
		double[] d;
			if(func == 0) // line
			{
				d = new double[2];
				d[0] = para;
				d[1] = parb;
			}
			else if(func == 1 || func == 2) // parabola / exp
			{
				d = new double[3];
				d[0] = para;
				d[1] = parb;
				d[2] = parc;
			}
			else // sqrt / ln / sin / reci1 reci2
			{
				d = new double[4];
				d[0] = para;
				d[1] = parb;
				d[2] = parc;
				d[3] = pard;
			}
			
		return d;
	}
	
	 /**
	  * Resets each unfixed parameter to 1.0 and shows it; fixed parameters keep their value, and
	  * all four are handled whatever the formula.
	  */
	 private void restoreDefaultFitParams(int func)
	{
		if(!cba.isSelected())
		{
			para = 1.0;
			tfa.setText(JTools.customFormatDot(cfdouble, para));
		}
		if(!cbb.isSelected())
		{
			parb = 1.0;
			tfb.setText(JTools.customFormatDot(cfdouble, parb));
		}
		if(!cbc.isSelected())
		{
			parc = 1.0;
			tfc.setText(JTools.customFormatDot(cfdouble, parc));
		}
		if(!cbd.isSelected())
		{
			pard = 1.0;
			tfd.setText(JTools.customFormatDot(cfdouble, pard));
		}
	}
	
	/**
	 * Copies a solver result back into the fields and text boxes; a must hold at least the
	 * formula's parameter count, and the per-variable table is updated at the end.
	 */
	private void setFoundFitParams(int func, double[] a) {
		if(func == 0) {
			para = a[0];
			tfa.setText(JTools.customFormatDot(cfdouble, para));
			parb = a[1];
			tfb.setText(JTools.customFormatDot(cfdouble, parb));
		} else if(func == 1 || func == 2){
			para = a[0];
			tfa.setText(JTools.customFormatDot(cfdouble, para));
			parb = a[1];
			tfb.setText(JTools.customFormatDot(cfdouble, parb));
			parc = a[2];
			tfc.setText(JTools.customFormatDot(cfdouble, parc));
		} else {
			para = a[0];
			tfa.setText(JTools.customFormatDot(cfdouble, para));
			parb = a[1];
			tfb.setText(JTools.customFormatDot(cfdouble, parb));
			parc = a[2];
			tfc.setText(JTools.customFormatDot(cfdouble, parc));
			pard = a[3];
			tfd.setText(JTools.customFormatDot(cfdouble, pard));
		}
		saveFitParams();
	}
	
	/**
	 * Solver function object matching the formula index; the switch order must follow
	 * mFitFunctions.
	 */
	private LMfunc getLMFunc(int func)
	{	
		if(func == -1) return null;
		
		switch(func) {
			case 0: // line
				return new LMfunc.LMLin();
			case 1:	// parabola
				return new LMfunc.LMQuad();
			case 2: // exp
				return new LMfunc.LMExp();
			case 3: // sqrt
				return new LMfunc.LMSquare();
			case 4: // ln
				return new LMfunc.LMLn();
			case 5: // sin
				return new LMfunc.LMSin();
			case 6: // reci 1
				return new LMfunc.LMReci1();
			case 7: // reci 2
				return new LMfunc.LMReci2();
		}
		
		return null;
	}

	/**
	 * Applies one received wAnalysesEvent by its source name and then always redraws the curve
	 * with the resulting parameters; unknown sources only trigger the redraw.
	 */
	private void doEvent(String source, Object data) {
		if(source.equals("cbFitFunctions")){

			String sfit = (String)data;
		
			// cufunc is read back from the combo so it matches the label shown.
			cbFitFunctions.setSelectedItem(sfit);
			cufunc = cbFitFunctions.getSelectedIndex();
			// The line shows a and b, parabola and exp add c, and the four-parameter formulas add
			// d.
			if(sfit.equals(LineFit)) {
				lblc.setVisible(false);
				tfc.setVisible(false);
				cbc.setVisible(false);
				lbld.setVisible(false);
				tfd.setVisible(false);
				cbd.setVisible(false);
			} else if(sfit.equals(ParaFit)) {
				lblc.setVisible(true);
				tfc.setVisible(true);
				cbc.setVisible(true);
				lbld.setVisible(false);
				tfd.setVisible(false);
				cbd.setVisible(false);
			} else if(sfit.equals(ExpFit)) {
				lblc.setVisible(true);
				tfc.setVisible(true);
				cbc.setVisible(true);
				lbld.setVisible(false);
				tfd.setVisible(false);
				cbd.setVisible(false);
			} else {
				lblc.setVisible(true);
				tfc.setVisible(true);
				cbc.setVisible(true);
				lbld.setVisible(true);
				tfd.setVisible(true);
				cbd.setVisible(true);
			}
			setFitButtonStatus();
		} else if(source.equals("cbVariables")){
			// With no variables loaded there is no series to switch to.
			if(cbVariables.getItemCount() < 1) {
				return;
			}
			cbVariables.setSelectedItem(data);
			String var = (String)data;
			getXYDataset(mviewId,var);
		
			// Loads the parameters last stored for the newly selected variable, or the defaults if
			// it has none.
			restoreFitParams();
		} else if(source.equals("cba")) {
			cba.setSelected((Boolean)data);
			setFitButtonStatus();
		} else if(source.equals("cbb")) {
			cbb.setSelected((Boolean)data);
			setFitButtonStatus();
		} else if(source.equals("cbc")) {
			cbc.setSelected((Boolean)data);
			setFitButtonStatus();
		} else if(source.equals("cbd")) {
			cbd.setSelected((Boolean)data);
			setFitButtonStatus();
		} else if(source.equals("a")){
			// Each parameter branch shows the received text, parses it and stores the value for
			// the selected variable.
			tfa.setText((String)data);
			para = JTools.StrToDouble((String)data, "error in par a");
			saveFitParams();
		} else if(source.equals("b")){
			tfb.setText((String)data);
			parb = JTools.StrToDouble((String)data, "error in par b");
			saveFitParams();
		} else if(source.equals("c")){
			tfc.setText((String)data);
			parc = JTools.StrToDouble((String)data, "error in par c");
			saveFitParams();
		} else if(source.equals("d")){
			tfd.setText((String)data);
			pard = JTools.StrToDouble((String)data, "error in par d");
			saveFitParams();
		} else if(source.equals("bRestore")){
			restoreDefaultFitParams(cufunc);
			saveFitParams();
		} else if(source.equals("bFit")){
			// Parameters broadcast at the end of performFit; all four are applied and shown
			// whatever the formula.
			Hashtable h = (Hashtable)data;
			para = (Double)h.get("para");
			tfa.setText(JTools.customFormatDot(cfdouble, para));
			parb = (Double)h.get("parb");
			tfb.setText(JTools.customFormatDot(cfdouble, parb));
			parc = (Double)h.get("parc");
			tfc.setText(JTools.customFormatDot(cfdouble, parc));
			pard = (Double)h.get("pard");
			tfd.setText(JTools.customFormatDot(cfdouble, pard));
		}else if(source.equals("markers")){
			// Marker positions from a mouse release; setting them on the plot moves the range used
			// by the updateFit below.
			Hashtable h = (Hashtable)data;
			plot.setStartX((Double)h.get("xstart"));
			plot.setEndX((Double)h.get("xend"));
		}else if(source.equals("wAnalysesClosed")) {
			// salvare i campioni solo se siamo leader
			try {
				// Only the leader builds and offers the fitted dataset; stored curves and
				// parameters are dropped after the window is hidden.
				if(parent.getEnvironment().isLeader())
					saveDataSet();
			} catch (Exception ce) {
				ce.printStackTrace();
			}
			vtwHideWindow();
			hfitData.clear();
			hfitParams.clear();
		} else if(source.equals("wAnalysesOpen")){
			// super.show bypasses the overridden show, which only broadcasts the open request.
			super.show();
		}
		updateFit();
	}

	/**
	 * Reads a to d from the text fields, cuts the points between the markers out of the series at
	 * index 0, and solves repeatedly, each solve starting from the previous result, while
	 * chi-squared keeps falling and fewer than 25 solves have run.
	 */
	void performFit()
	{
		// Its length matches the formula's parameter count, as the solver's guess array does.
		boolean[] fixed = getFixed(cufunc);
		tfchisquared.setText("");
		if(cbVariables.getItemCount() < 1) {
			return;
		}
		para = JTools.StrToDouble(tfa.getText(), "error in par a");
		parb = JTools.StrToDouble(tfb.getText(), "error in par b");
		parc = JTools.StrToDouble(tfc.getText(), "error in par c");
		pard = JTools.StrToDouble(tfd.getText(), "error in par d");
		
		// A NaN from StrToDouble falls back to 1 so the solver starts from a finite guess.
		if(Double.isNaN(para)) para = 1;
		if(Double.isNaN(parb)) parb = 1;
		if(Double.isNaN(parc)) parc = 1;
		if(Double.isNaN(pard)) pard = 1;

		if(!btimeseries) {
			XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection)dataset;
			XYUnsortedSeries xu = c.getSeries(0);
			// A series with fewer than two points is not fitted.
			if(xu.getItemCount() < 2 ) return;

			// The old curve is removed before fitting; updateFit rebuilds it after this method
			// returns.
			int ifit = getSerieIndex(dataset," fit ");
			if (ifit != -1)c.removeSeries(ifit);

			// The markers bound the range: start_index skips points left of startX and end_index
			// drops points right of endX; for x = 0 to 5, startX 1.5 and endX 4.2 give 2 and 4,
			// three points.
			start_index = 0;
			while((start_index < xu.getItemCount()) && (xu.getXValue(start_index).doubleValue()<plot.getStartX())) {
				start_index++;
			}
			end_index = xu.getItemCount()-1;
			while((end_index > 0) && (xu.getXValue(end_index).doubleValue()>plot.getEndX())) {
				end_index--;
			}
			// Fewer than three points in range ends without a fit; indices 4 and 5 give a
			// difference of 1 and stop here.
			if(end_index-start_index < 2) return;
			int ncount = end_index-start_index+1;
			double[] x = new double[ncount];	
			double[] y = new double[ncount];
			for(int i=start_index;i<=end_index;i++){
				x[i-start_index] = xu.getXValue(i).doubleValue();
				y[i-start_index] = xu.getYValue(i).doubleValue();
			}

			LMfunc f = getLMFunc(cufunc);
			double[] guess = getInitFitParams(cufunc);
			// oldchisq and chisq start at MAX_VALUE, so the first solve always counts as an
			// improvement.
			double oldchisq = Double.MAX_VALUE;
			double chisq = Double.MAX_VALUE;
			try {
				LM lm = new LM();
				int max_try = 25;	// fino a quando il chisquared migliora, oppure finche' non
									// raggiungo il massimo numero di tentativi
									// dove ad ogni tentativo utilizzo i parametri trovati
									// dall'iterazione precedente. Al massimo arrivo a rifare 25 fit (una specie di random walk)
				int n = 0;
				// Each pass stores and shows the new parameters; the loop stops when chi-squared
				// no longer drops, after 25 solves, or when the solver returns no parameters.
				while(true) {
					oldchisq = chisq;
					lm.solve(f,guess,x,y,fixed);
					chisq = lm.getChiSquared();
					// The solver's result becomes the next starting guess.
					guess = lm.getParams();
					if(guess != null)
					{
						for(int i=0;i<guess.length;i++)
						{
							if(Double.isNaN(guess[i])) break;
						}
						setFoundFitParams(cufunc,guess);
						n++;
						if((chisq < oldchisq)&&(n < max_try))
						{
							continue;
						}
					}
					// This branch shows the solver's linear correlation in the result field.
					tfchisquared.setText(JTools.customFormatDot(cfdouble, lm.getLinearCorrelation()));
					break;
				}
			} catch (LMException ex) {
				System.out.println(ex.getMessage());
				tfchisquared.setText("Error");
			}
		} else {
			SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection) dataset;
			SimpleTimeSeries ts = c.getSeries(0);
			if(ts.getItemCount() < 2 ) return;

			int ifit = getSerieIndex(dataset," fit ");
			if (ifit != -1)c.removeSeries(ifit);

			// Time x values are seconds from the first point of the series, not from the first
			// point in range; a point 2500 ms after the first gives x = 2.5. updateFit uses the
			// same conversion, so the fitted parameters draw correctly.
			long tstart = ts.getTimePeriod(0).getFirstMillisecond();
			start_index = 0;
			// Markers are compared with each period's first millisecond, so marker positions are
			// in the same milliseconds as the periods.
			while((start_index < ts.getItemCount()) && (ts.getTimePeriod(start_index).getFirstMillisecond()<plot.getStartX())) {
				start_index++;
			}
			end_index = ts.getItemCount()-1;
			while((end_index > 0) && (ts.getTimePeriod(end_index).getFirstMillisecond()>plot.getEndX())) {
				end_index--;
			}
			if(end_index-start_index < 2) return;
			int ncount = end_index-start_index+1;
			double[] x = new double[ncount];	
			double[] y = new double[ncount];
			RegularTimePeriod rtp;
			for(int i=start_index;i<=end_index;i++){
				rtp = ts.getTimePeriod(i);
				x[i-start_index] = (rtp.getFirstMillisecond()-tstart)/1000.0 ;
				y[i-start_index] = ts.getValue(i).doubleValue();
			}

			LMfunc f = getLMFunc(cufunc);
			double[] guess = getInitFitParams(cufunc);
			try {
				LM lm = new LM();
				int max_try = 25;	// fino a quando il chisquared migliora, oppure finche' non
									// raggiungo il massimo numero di tentativi
									// dove ad ogni tentativo utilizzo i parametri trovati
									// dall'iterazione precedente. Al massimo arrivo a rifare 25 fit (una specie di random walk)
				int n = 0;
				 double oldchisq = Double.MAX_VALUE;
				 double chisq = Double.MAX_VALUE;
				while(true) {
					oldchisq = chisq;					
					lm.solve(f,guess,x,y,fixed);
					chisq = lm.getChiSquared();
					guess = lm.getParams();
					if(guess != null)
					{
						for(int i=0;i<guess.length;i++)
						{
							// A NaN parameter sets n to the limit, so the loop ends after this
							// result is stored.
							if(Double.isNaN(guess[i])) {
								n = max_try;
								break;
							}
						}
						setFoundFitParams(cufunc,guess);
						n++;
						if((chisq < oldchisq)&&(n < max_try))
						{
							continue;
						}
					}
					// This branch shows the last chi-squared from the solver.
					tfchisquared.setText(JTools.customFormatDot(cfdouble, chisq));
					break;
				}
			} catch (LMException ex) {
				System.out.println(ex.getMessage());
				tfchisquared.setText("Error");
			}
		}
		
		// Redraw now that the new parameters are in the fields.
		chartPanel.getChart().fireChartChanged();
		
		// Broadcast the result; a receiver's doEvent bFit branch copies all four values and
		// redraws.
		Hashtable h = new Hashtable();
		h.put("para",new Double(para));
		h.put("parb",new Double(parb));
		h.put("parc",new Double(parc));
		h.put("pard",new Double(pard));		
		sendVisualToolEvent("wAnalysesEvent","bFit",h);
	}

	/**
	 * One flag per formula parameter from the fix checkboxes, in solver order a, b, c, d; null for
	 * index -1.
	 */
	private boolean[] getFixed(int func)
	{	
		boolean[] b = null;
		if(func == -1) return b;
		
		if(func == 0) // line
		{
			b = new boolean[2];
			if(cba.isSelected())
				b[0] = true;
			else
				b[0] = false;
			if(cbb.isSelected())
				b[1] = true;
			else
				b[1] = false;
		}
		else if(func == 1 || func == 2) // parabola / exp
		{
			b = new boolean[3];
			if(cba.isSelected())
				b[0] = true;
			else
				b[0] = false;
			if(cbb.isSelected())
				b[1] = true;
			else
				b[1] = false;
			if(cbc.isSelected())
				b[2] = true;
			else
				b[2] = false;
		}
		else // sqrt / ln / sin / reci 1 reci 2
		{
			b = new boolean[4];
			if(cba.isSelected())
				b[0] = true;
			else
				b[0] = false;
			if(cbb.isSelected())
				b[1] = true;
			else
				b[1] = false;
			if(cbc.isSelected())
				b[2] = true;
			else
				b[2] = false;
			if(cbd.isSelected())
				b[3] = true;
			else
				b[3] = false;
		}
		
		return b;
	}
	
	// Rebuild the " fit " series between the markers and show its chi-squared
	private void updateFit() {
		// Without a dataset or a series the old curve is left as it is.
		try {
			if(dataset==null) return;
			if(dataset.getSeriesCount()<1) return;

			// The residual series is found by the combo item; if no series carries that name only
			// the curve is built and the result field keeps its text.
			String var = (String)cbVariables.getSelectedItem();
			int ivar = getSerieIndex(dataset,var);
			double[] data = null;
			double[] fitdata = null;
			
			if(!btimeseries) {
				XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection) dataset;
				XYUnsortedSeries xu = c.getSeries(0);
				if(xu.getItemCount() < 2 ) return;

				XYUnsortedSeries oridata = null;
				// Same marker-to-index scan as performFit; the indices stay in the fields for
				// saveDataSet.
				start_index = 0;
				end_index = xu.getItemCount()-1;
				while((start_index < xu.getItemCount()) && (xu.getXValue(start_index).doubleValue()<plot.getStartX())) {
					start_index++;
				}
				while((end_index > 0) && (xu.getXValue(end_index).doubleValue()>plot.getEndX())) {
					end_index--;
				}
				if(end_index-start_index < 2) return;
				int ncount = end_index-start_index+1;
				if(ivar != -1) {
					oridata = c.getSeries(ivar);
					data =  new double[ncount];
					fitdata =  new double[ncount];
				}
				// Drop any previous curve so the collection never holds two " fit " series.
				int ifit = getSerieIndex(dataset," fit ");
				if (ifit!=-1)c.removeSeries(ifit);
				XYUnsortedSeries xufit = new XYUnsortedSeries(" fit ");
				double fval;
				double d;
				Vector vfitData = new Vector();
				if(ivar != -1) {
					for(int i=start_index;i<=end_index;i++){
						d = xu.getXValue(i).doubleValue();
						fval = getFuncValue(cufunc,d);
						// Curve points reuse the data x values, so curve and data share abscissas
						// and the residuals pair up index by index.
						XYDataItem xyd = new XYDataItem(xu.getXValue(i),new Double(fval));
						xufit.add(xyd);
						vfitData.add(xyd);
						data[i-start_index] = oridata.getYValue(i).doubleValue();
						fitdata[i-start_index] = fval;
					}
				} else {
					for(int i=start_index;i<=end_index;i++){
						d = xu.getXValue(i).doubleValue();
						fval = getFuncValue(cufunc,d);
						XYDataItem xyd = new XYDataItem(xu.getXValue(i),new Double(fval));
						xufit.add(xyd);
						vfitData.add(xyd);
					}					
				}
				// The stored items are the same objects added to the chart series, and they
				// replace any earlier curve for this variable.
				hfitData.put(var,vfitData);
				c.addSeries(xufit);
			} else {
				SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection)dataset;
				SimpleTimeSeries ts = c.getSeries(0);
				if(ts.getItemCount() < 2 ) return;

				SimpleTimeSeries oridata = null;
				long tstart = ts.getTimePeriod(0).getFirstMillisecond();
				start_index = 0;
				while((start_index < ts.getItemCount()) && (ts.getTimePeriod(start_index).getFirstMillisecond()<plot.getStartX())) {
					start_index++;
				}
				end_index = ts.getItemCount()-1;
				while((end_index > 0) && (ts.getTimePeriod(end_index).getFirstMillisecond()>plot.getEndX())) {
					end_index--;
				}
				if(end_index-start_index < 2) return;
				int ncount = end_index-start_index+1;
				if(ivar != -1) {
					oridata = c.getSeries(ivar);
					data =  new double[ncount];
					fitdata =  new double[ncount];
				}
				int ifit = getSerieIndex(dataset," fit ");
				if (ifit!=-1)c.removeSeries(ifit);
				SimpleTimeSeries tsfit = new SimpleTimeSeries(" fit ");
				RegularTimePeriod rtp;
				double fval;
				double d;
				Vector vfitData = new Vector();
				if(ivar != -1) {
					for(int i=start_index;i<=end_index;i++){
						rtp = ts.getTimePeriod(i);
						// Same seconds-from-first-point x as in performFit, while the curve item
						// keeps the original time period for plotting.
						d = (rtp.getFirstMillisecond()-tstart)/1000.0;
						fval = getFuncValue(cufunc,d);
						TimeSeriesDataItem tsnew = new TimeSeriesDataItem(rtp,fval);
						tsfit.add(tsnew);
						vfitData.add(tsnew);
						TimeSeriesDataItem oriitem = oridata.getDataItem(i);
						data[i-start_index] = oriitem.getValue().doubleValue();
						fitdata[i-start_index] = fval;
					}
				} else {
					for(int i=start_index;i<=end_index;i++){
						rtp = ts.getTimePeriod(i);
						d = (rtp.getFirstMillisecond()-tstart)/1000.0;
						fval = getFuncValue(cufunc,d);
						TimeSeriesDataItem tsnew = new TimeSeriesDataItem(rtp,fval);
						tsfit.add(tsnew);
						vfitData.add(tsnew);
					}					
				}
				hfitData.put(var,vfitData);
				c.addSeries(tsfit);
			}
			if(ivar != -1) {
				// Shows the sum of squared residuals over the range, overwriting the value
				// performFit displayed.
				tfchisquared.setText(JTools.customFormatDot(cfdouble, chiSquared(data,fitdata)));
			}
		data = null;
		fitdata = null;
		} catch (Exception ex) {
			System.out.println("Exception in updateFit");
			ex.printStackTrace();
		}
		
	}

	/**
	 * Plain sum of squared differences, not weighted; data 1, 2, 3 against fit 1, 2, 4 gives 1. y
	 * must be at least as long as x.
	 */
	private double chiSquared(double[] x, double[] y)
	{
		int npts = x.length;
		double sum = 0;
		double d;
		for(int i=0;i<npts;i++)
		{
			d = x[i]-y[i];
			sum+=d*d;
		}
		
		return sum;
	}
	
	/**
	 * Stores the current four parameters under the selected variable, creating its entry if
	 * missing; with nothing selected nothing is stored.
	 */
	private void saveFitParams()
	{
		String var = (String)cbVariables.getSelectedItem();
		if(var==null) return;
		
		Hashtable h = (Hashtable) hfitParams.get(var);
		if(h==null) {
			h = new Hashtable();
			hfitParams.put(var,h);
		}
		h.put("para",new Double(para));
		h.put("parb",new Double(parb));
		h.put("parc",new Double(parc));
		h.put("pard",new Double(pard));
	}
	
	/**
	 * Loads the selected variable's stored parameters into the fields and text boxes; a variable
	 * without an entry gets defaults for its unfixed parameters.
	 */
	private void restoreFitParams()
	{
		String var = (String)cbVariables.getSelectedItem();
		
		Hashtable h = (Hashtable) hfitParams.get(var);
		
		if(h == null) {
			restoreDefaultFitParams(cufunc);
		} else {
			para = ((Double)h.get("para")).doubleValue();
			tfa.setText(JTools.customFormatDot(cfdouble, para));
			parb = ((Double)h.get("parb")).doubleValue();
			tfb.setText(JTools.customFormatDot(cfdouble, parb));
			parc = ((Double)h.get("parc")).doubleValue();
			tfc.setText(JTools.customFormatDot(cfdouble, parc));			
			pard = ((Double)h.get("pard")).doubleValue();
			tfd.setText(JTools.customFormatDot(cfdouble, pard));			
		}
	}
	/**
	 * Ignores its argument and takes the closable flag from the parent; failures are only printed.
	 */
	public void setClosable(boolean b){
		try {
			super.setClosable(parent.isCloseable()); 
		}catch(Exception coex){
			coex.printStackTrace(System.out);
		}

	}
	/**
	 * Closing is only broadcast; hiding, and saving by the leader, happen in doEvent's
	 * wAnalysesClosed branch.
	 */
	public void doDefaultCloseAction(){
		sendVisualToolEvent("wAnalysesEvent","wAnalysesClosed","JvtAnalyses");
	}
	/**
	 * Opening is only broadcast; the window is shown in doEvent's wAnalysesOpen branch.
	 */
	public void show(){
		sendVisualToolEvent("wAnalysesEvent","wAnalysesOpen","JvtAnalyses");
	}
	
	/**
	 * Serializes view id, base name, variable list, selections, parameter texts with visibility,
	 * fix flags, marker positions, the result text and every variable's stored parameters;
	 * setXMLProperties reads the same tags back.
	 */
	public String getXMLProperties() {
		String s="";
		s +="<JvtAnalyses>\n";
		s +="<ViewId>"+mviewId+"</ViewId>\n";
		s +="<basename>"+basename+"</basename>\n";
		int n = mVariables.getSize();
		for(int i=0;i<n;i++) {
			s +="<var>"+(String)mVariables.getElementAt(i)+"</var>";
		}
		s +="<cbFitFunctions>"+(String)cbFitFunctions.getSelectedItem()+"</cbFitFunctions>\n";
		s +="<cbVariables>"+(String)cbVariables.getSelectedItem()+"</cbVariables>\n";
		s +="<a vis=\""+Boolean.toString(tfa.isVisible())+"\">"+tfa.getText()+"</a>\n";
		s +="<b vis=\""+Boolean.toString(tfb.isVisible())+"\">"+tfb.getText()+"</b>\n";
		s +="<c vis=\""+Boolean.toString(tfc.isVisible())+"\">"+tfc.getText()+"</c>\n";
		s +="<d vis=\""+Boolean.toString(tfd.isVisible())+"\">"+tfd.getText()+"</d>\n";
		s +="<cba vis=\""+Boolean.toString(cba.isVisible())+"\">"+Boolean.toString(cba.isSelected())+"</cba>\n";
		s +="<cbb vis=\""+Boolean.toString(cbb.isVisible())+"\">"+Boolean.toString(cbb.isSelected())+"</cbb>\n";
		s +="<cbc vis=\""+Boolean.toString(cbc.isVisible())+"\">"+Boolean.toString(cbc.isSelected())+"</cbc>\n";
		s +="<cbd vis=\""+Boolean.toString(cbd.isVisible())+"\">"+Boolean.toString(cbd.isSelected())+"</cbd>\n";
		// Needs plot to exist, which renewChartPanel in initComponents provides.
		s +="<startx>"+Double.toString(plot.getStartX())+"</startx>\n";
		s +="<endx>"+Double.toString(plot.getEndX())+"</endx>\n";
		s +="<tfchisquared>"+tfchisquared.getText()+"</tfchisquared>\n";
		s +="<hfitParams>\n";
		for(Enumeration e = hfitParams.keys();e.hasMoreElements();) {
			String key = (String)e.nextElement();
			Hashtable h = (Hashtable) hfitParams.get(key);
			s +="<pvar name=\""+key+"\">\n";
				s +="<para>"+((Double)h.get("para")).toString()+"</para>\n";
				s +="<parb>"+((Double)h.get("parb")).toString()+"</parb>\n";
				s +="<parc>"+((Double)h.get("parc")).toString()+"</parc>\n";
				s +="<pard>"+((Double)h.get("pard")).toString()+"</pard>\n";
			s +="</pvar>\n";
		}
		s +="</hfitParams>\n";
		s +="</JvtAnalyses>\n";
		return s;		
	}
	
	/**
	 * Two passes over the children: the first gathers variables, view id and base name so
	 * setVarsModel can rebuild the list, which resets all stored parameters; the second applies
	 * selections, field values and the stored parameters over that reset state.
	 */
	public void setXMLProperties(XMLElement xml) {
		String tag;
		String cbvar="";
		// Suppressed so combo selections and doEvent calls made while restoring are not broadcast.
		bSendEvents = false;
		String chisq="";
		Vector vars = new Vector();
		for (Enumeration e0 = xml.getChildren().elements(); e0.hasMoreElements();) {
			XMLElement c = (XMLElement)e0.nextElement();
			tag = c.getName();
			if(tag.equals("var")) {
				vars.add(c.getContent());
			} else if(tag.equals("ViewId")) {
				mviewId = c.getContent();
			} else if(tag.equals("basename")) {
				setBaseName(c.getContent());
			} 
		}
		// setVarsModel loads the first variable's series and resets parameters; the variables'
		// data come from the parent by view id.
		setVarsModel(mviewId,vars,parent.getVTdata(mviewId));
		for (Enumeration e = xml.getChildren().elements(); e.hasMoreElements();) {
			XMLElement c = (XMLElement)e.nextElement();
			tag = c.getName();
			if(tag.equals("cbFitFunctions")){
				// Goes through doEvent so the c and d controls follow the formula; the later a to
				// d and checkbox tags then override that visibility.
				doEvent(tag,c.getContent());
			} else if(tag.equals("cbVariables")) {
				cbvar = c.getContent();
				// Only selected here; its series is loaded after the loop, once the markers are
				// set.
				cbVariables.setSelectedItem(cbvar);
			} else if(tag.equals("ViewId")) {
			} else if(tag.equals("basename")) {
			} else if(tag.equals("a")) {
				tfa.setText(c.getContent());
				para = (JTools.StrToDouble(c.getContent(), "error in par a"));
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					tfa.setVisible(true);
				} else {
					tfa.setVisible(false);
				}
			} else if(tag.equals("b")) {
				tfb.setText(c.getContent());
				parb = (JTools.StrToDouble(c.getContent(), "error in par b"));
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					tfb.setVisible(true);
				} else {
					tfb.setVisible(false);
				}
			} else if(tag.equals("c")) {
				tfc.setText(c.getContent());
				parc = (JTools.StrToDouble(c.getContent(), "error in par c"));
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					tfc.setVisible(true);
				} else {
					tfc.setVisible(false);
				}
			} else if(tag.equals("d")) {
				tfd.setText(c.getContent());
				pard = (JTools.StrToDouble(c.getContent(), "error in par d"));
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					tfd.setVisible(true);
				} else {
					tfd.setVisible(false);
				}
			} else if(tag.equals("cba")) {
				if(c.getContent().equalsIgnoreCase("true")) {
					cba.setSelected(true);
				} else {
					cba.setSelected(false);
				}
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					cba.setVisible(true);
				} else {
					cba.setVisible(false);
				}
			} else if(tag.equals("cbb")) {
				if(c.getContent().equalsIgnoreCase("true")) {
					cbb.setSelected(true);
				} else {
					cbb.setSelected(false);
				}
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					cbb.setVisible(true);
				} else {
					cbb.setVisible(false);
				}
			} else if(tag.equals("cbc")) {
				if(c.getContent().equalsIgnoreCase("true")) {
					cbc.setSelected(true);
				} else {
					cbc.setSelected(false);
				}
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					cbc.setVisible(true);
				} else {
					cbc.setVisible(false);
				}
			} else if(tag.equals("cbd")) {
				if(c.getContent().equalsIgnoreCase("true")) {
					cbd.setSelected(true);
				} else {
					cbd.setSelected(false);
				}
				if(c.getStringAttribute("vis").equalsIgnoreCase("true")) {
					cbd.setVisible(true);
				} else {
					cbd.setVisible(false);
				}
			}else if(tag.equals("startx")) {
				// Marker positions are restored before the series is reloaded and the curve
				// redrawn below.
				plot.setStartX(JTools.StrToDouble(c.getContent(), "error in startx"));
			}else if(tag.equals("endx")) {
				plot.setEndX(JTools.StrToDouble(c.getContent(), "error in endtx"));				
			} else if(tag.equals("tfchisquared")) {
				// Kept until the end because updateFit would overwrite the field.
				chisq = c.getContent();
			} else if(tag.equals("hfitParams")) {
				hfitParams.clear();
				for (Enumeration e2 = c.getChildren().elements(); e2.hasMoreElements();) {
					XMLElement c2 = (XMLElement)e2.nextElement();
					String tag2 = c2.getName();
					if(tag2.equals("pvar")) {
						String pvar = c2.getStringAttribute("name");
						Hashtable h = new Hashtable();
						for (Enumeration e3 = c2.getChildren().elements(); e3.hasMoreElements();) {
							XMLElement c3 = (XMLElement)e3.nextElement();
							String tag3 = c3.getName();
							String value = c3.getContent();
							// A stored "null" becomes 1, the default parameter value; any other
							// text must parse as a double.
							if(value.equals("null")) value = "1";
							h.put(tag3,new Double(value));
						}
						hfitParams.put(pvar,h);
					} 
				}
			}
		}
		// Stores the restored field values under the selected variable, overriding what hfitParams
		// held for it.
		saveFitParams();
		getXYDataset(mviewId,cbvar);
		updateFit();
		tfchisquared.setText(chisq);
		
		bSendEvents = true;
	}
	
	public String getColabToolName() {
		return "JvtAnalyses";
	}

	// return the index of a given serie 
	private int getSerieIndex(XYDataset ds, String name) {
		// Linear search by series name; returns the first match or -1, also for a null or empty
		// dataset.
		if(ds==null) return -1;
		if(ds.getSeriesCount()<1) return -1;
		boolean found=false;
		int i=-1;
		do {
			i++;
			if(ds.getSeriesName(i).equals(name)) {
				found = true;
			}
		} while (((i+1)<ds.getSeriesCount()) && !found);
		if(found==false) i = -1;
		return i;
	}

	/**
	 * Replaces the local series with a clone of the parent's series named var, unnormalized and
	 * renamed to var, switching the local collection and chart to the parent's kind if it changed.
	 * An empty var does nothing; null or an unknown name only re-autoranges and redraws.
	 */
	public void getXYDataset(String viewId, String var) {
		if(var!=null) {
			if(var.equals("")) return;

			XYDataset ds = parent.getXYDataset();
		
			if(ds instanceof XYUnsortedSeriesCollection) {
				this.btimeseries=false;
			} else if(ds instanceof SimpleTimeSeriesCollection) {
				this.btimeseries=true;
			}
		
			int i = getSerieIndex(ds,var);
			if (i!=-1) { // copy the selected series into the local dataset
				// Clearing first also removes the old " fit " curve, so the new series lands at
				// index 0 where performFit and updateFit expect it.
				if(dataset instanceof SimpleTimeSeriesCollection){
					((SimpleTimeSeriesCollection) dataset).removeAllSeries();
				}
				else if(dataset instanceof XYUnsortedSeriesCollection){
					((XYUnsortedSeriesCollection)dataset).removeAllSeries();
				}
				if(!btimeseries) {
					if(dataset instanceof SimpleTimeSeriesCollection){
						dataset = new XYUnsortedSeriesCollection();
						renewChartPanel();
					}
					XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection) ds;
					// The clone, not the parent's series, is unnormalized, renamed and added here.
					XYUnsortedSeries xu = (XYUnsortedSeries) c.getSeries(i).clone();
					xu.setNormalizedY(false);
					xu.setName(var);
					((XYUnsortedSeriesCollection) dataset).addSeries(xu);
				} else {
					if(dataset instanceof XYUnsortedSeriesCollection){
						dataset = new SimpleTimeSeriesCollection();
						renewChartPanel();
					}
					SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection) ds;
					SimpleTimeSeries ts = (SimpleTimeSeries) c.getSeries(i).clone();
					ts.setNormalizedY(false);
					ts.setName(var);
					((SimpleTimeSeriesCollection) dataset).addSeries(ts);
				}
			}
		}
		// Requires chartPanel; initComponents avoids reaching this before renewChartPanel by
		// passing an empty name.
		chartPanel.getChart().getXYPlot().getDomainAxis().setAutoRange(true);
		chartPanel.getChart().getXYPlot().getRangeAxis().setAutoRange(true);
		chartPanel.getChart().fireChartChanged();
	}

	/**
	 * Creates an empty local collection of the parent's kind; for any other kind dataset keeps its
	 * previous value.
	 */
	private void initializeDS(){
		XYDataset ds = parent.getXYDataset();
	
		if(ds instanceof XYUnsortedSeriesCollection) {
			this.btimeseries=false;
			dataset= new XYUnsortedSeriesCollection();
		} else if(ds instanceof SimpleTimeSeriesCollection) {
			this.btimeseries=true;
			dataset= new SimpleTimeSeriesCollection();	
		}
	}

	/**
	 * Debug helper printing a label, then one "index = value" line per element.
	 */
	private void	showDoubleArray(String text, double[] x) {
		System.out.println(text);
		
		for (int i=0;i<x.length;i++) {
			System.out.println(Integer.toString(i)+" = "+Double.toString(x[i]));
		}		
	}
	
	/**
	 * Builds a dataset named fit: a base variable from basename typed date or double, one double
	 * variable per fitted curve, and the rows between start_index and end_index for every other
	 * variable in hAllVars; the user then names it and it is stored as zipped XML.
	 */
	private void saveDataSet(){
		// Nothing to save without variables or at least one computed curve.
		if(cbVariables.getItemCount() < 1||hfitData.size()<1){
			return;
		}
		Environment env = parent.getEnvironment();
		Vector vFittedVars = new Vector();
		JxdDataset ds = new JxdDataset("fit");
		ds.clearValues();
		ds.delVariables();
		JxtVariable jvbase = new JxtVariable();
		jvbase.setSymbol(JvView.getVarNamePart(basename));
		if(btimeseries){
			jvbase.setType("date");
		}else{
			jvbase.setType("double");
		}
		jvbase.setVisible(true);
		ds.addVariable(jvbase);
		
	    Enumeration en = hfitData.keys();
		while(en.hasMoreElements()) {
			String var = (String)en.nextElement();
			Vector vfitData=(Vector)hfitData.get(var);
			if(vfitData!=null){
				vFittedVars.add(JvView.getVarNamePart(var));
				JxtVariable jv = new JxtVariable();
				jv.setSymbol(JvView.getVarNamePart(var));
				jv.setType("double");
				jv.setVisible(true);
				ds.addVariable(jv);
				if (btimeseries) {
					for(int i=0;i<vfitData.size();i++) {
						TimeSeriesDataItem tsi = (TimeSeriesDataItem)vfitData.get(i);
						ds.addValue(JvView.getVarNamePart(var),tsi.getValue().toString());
					}
				}
				else {
					for(int i=0;i<vfitData.size();i++) {
						XYDataItem xyd = (XYDataItem)vfitData.get(i);
						ds.addValue(JvView.getVarNamePart(var),xyd.getY().toString());
					}					
				}
			}
		}
		
		en = hAllVars.keys();
		while(en.hasMoreElements()){
			String var = (String)en.nextElement();
			// Variables already written as fits are skipped by name part, so a fitted variable
			// appears once, with its fitted values.
			if(!vFittedVars.contains(JvView.getVarNamePart(var))){
				JvVar jvvar = (JvVar)hAllVars.get(var);
				JxtVariable jv = new JxtVariable();
				jv.setSymbol(JvView.getVarNamePart(var));
				jv.setType(jvvar.getType());
				jv.setVisible(true);
				ds.addVariable(jv);
				Vector allValues = jvvar.getValues();
				Vector values = new Vector();
				// Rows come from the last computed marker range, which is why updateFit and
				// performFit keep the indices in fields.
				for(int i=start_index;i<=end_index;i++) {
					values.add(allValues.get(i));
				}
				ds.addValues(JvView.getVarNamePart(var),values);
			}
		}
		String dsName="fit";
		String saveName = JuTools.askUserObjectToSave(env, dsName);
		ds.setType("dataset");
		// A null name from the dialog cancels the save.
		if(saveName!=null){
			ds.setSymbol(saveName);
			byte[] sdata = ds.getZipXML("",true);
			System.out.println("Data size to save is: "+sdata.length);
			JuTools.saveColabObject(env,this.getColabToolName(), saveName, "dataset: "+saveName, "dataset", "dataset", sdata);
			sdata = null;
		}
	}
	
	public void setBaseName(String name) {
		basename = name;
	}
	
	/**
	 * Detaches all listeners, empties the local dataset and drops references; it must be the last
	 * call, since later use of these fields would find null.
	 */
	public void cleanUp(){
		cbFitFunctions.removeActionListener(_jtbap);
		cbVariables.removeActionListener(_jtbap);
		tfa.removeActionListener(_jtbap);
		cba.removeActionListener(_jtbap);
		tfb.removeActionListener(_jtbap);
		cbb.removeActionListener(_jtbap);
		tfc.removeActionListener(_jtbap);
		cbc.removeActionListener(_jtbap);
		tfd.removeActionListener(_jtbap);
		cbd.removeActionListener(_jtbap);
		bRestore.removeActionListener(_jtbap);
		bFit.removeActionListener(_jtbap);
		
		tfa.removeFocusListener(_jtfobap);
		tfb.removeFocusListener(_jtfobap);
		tfc.removeFocusListener(_jtfobap);
		tfd.removeFocusListener(_jtfobap);
		
		_jtbap = null;
		_jtfobap = null;
		tfa = null;
		tfb = null;
		tfc = null;
		tfd = null;
		cba = null;
		cbb = null;
		cbc = null;
		cbd = null;
		cbFitFunctions = null;
		cbVariables = null;
		bFit = null;
		bRestore = null;
		
		if(dataset!=null){
			if(dataset instanceof XYUnsortedSeriesCollection) {
				XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection) dataset;
				c.removeAllSeries();
			} else if(dataset instanceof SimpleTimeSeriesCollection) {
				SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection) dataset;
				c.removeAllSeries();
			}
			dataset = null;
		}
		chartPanel.removeMouseMotionListener(plot);
		chartPanel.removeMouseListener(mouseListener);
		mouseListener = null;
		
		chart = null;
		chartPanel = null;
		plot = null;
		hfitData = null;
		hfitParams = null;
		hAllVars = null;
		parent = null;
		removeAll();
	}
	
	

	/*eventi*/
	public void receiveVisualToolEvent(ColabEvent e){
		String type;
		String event;
		// Other event names return without touching bSendEvents.
		if(!e.name.equals("VisualToolEvent")) return;
		// Sending is off while doEvent runs, so control changes made there are not broadcast
		// again.
		bSendEvents = false;
		type = (String)e.values.get("typeVT");
		event = (String)e.values.get("source");
		Object data = e.values.get("data");
		if(type.equals("wAnalysesEvent")){
			doEvent(event,data);
		}
		bSendEvents = true;		
	}
	
	/**
	 * Wraps xmlSetStatus with event sending suppressed.
	 */
	public void setStatus(String config) {
		bSendEvents = false;
		xmlSetStatus(config);
		bSendEvents = true;
	}
	
	private boolean xmlSetStatus(String config){
		return true;
	}
	public void sendVisualToolEvent(String type, Object source, Object data) {
		// Broadcasts through JuEnv with the parent as sender; nothing is sent while suppressed or
		// when data is null.
		if(bSendEvents&&data!=null){
			JuEnv.sendVisualToolEvent(parent.getEnvironment(),
					parent,
					type, source,data);
		}
	}
}
