/*
 * Runs a simulation model in an ODE solver and shows its progress in a Swing panel. run or
 * setModel parses model XML into a JxmModel, and setEngineModel turns each variable spec into
 * solver variables or lookup graphs before compiling. A Swing Timer calls msStep on each tick.
 * Each step advances the solver, updates the progress bar and time labels, and pushes all values
 * to the environment with setVector. The sp* fields hold the time settings shared by the time
 * panel and the solver setup calls, and status and linked-variable changes go out as "phEvent"
 * ColabEvents.
 */
package colab.um.ph;

import colab.um.broker.util.ColabObjectDetails;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.environment.PhenomenonException;
import colab.um.environment.Variable;
import colab.um.ode.JOdeSolver;
import colab.um.ode.JOdeVar;
import colab.um.tools.JTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.model.JxmGraphExpr;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpec;
import colab.um.xml.model.JxmSpecAux;
import colab.um.xml.model.JxmSpecConst;
import colab.um.xml.model.JxmSpecDataset;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.model.JxmVarSpec;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Commands arrive as action ids through performAction and variable edits through setValue, and the
 * panel text area logs each one.
 */
public class JphSimulator extends JColabPH
{
    private JPanel pTime;
    private JProgressBar pbTime;
    private JPanel pLabels;
    private JLabel lblTime, lblMin, lblMax;

    /**
     * Fires every spDelay milliseconds while running, and each tick performs one msStep; its delay
     * is changed only through the "spDelay" variable in setValue.
     */
    public Timer rtimer;
    private JOdeSolver aEngine;

    public JxmModel aModel = null;
    /**
     * Time settings shown before any model is loaded; setupTimePanel overwrites the first three
     * and updateTimePanel the current time.
     */
    private double spStartTime = 0.0D;
    private double spStopTime = 10.0D;
    private double spStepTime = 0.1D;
    private double spCurrentTime = 0.0D;
    private String spMethod = "Euler";
    private int spDelay = 25;

    /**
     * Running line number prefixed to each message in txtOut.
     */
    private int nline = 0;
    private JTextArea txtOut;

    public JphSimulator(Long phId, String phName) {
        this(phId.longValue(), phName);
    }

    public JphSimulator(long phId, String phName){
        super(phId, phName);

        aEngine = new JOdeSolver();

        // Local listener that forwards timer ticks to msTimerActionPerformed.
        class JDTAP implements ActionListener {
            public void actionPerformed(ActionEvent evt) {
                msTimerActionPerformed(evt);
            }
        }
        // The timer is created stopped; only msStart starts it.
        rtimer = new Timer(spDelay, new JDTAP());

        // createComponents must run before the time panel calls, because those write to pbTime and
        // the labels it creates; with the defaults the bar gets a maximum of 101 and the label
        // reads t=0.00.
        addPhenomenonPanel(createComponents());
        setupTimePanel(spStartTime, spStopTime, spStepTime);
        updateTimePanel(spCurrentTime);

        showMessage(phName);
    }

    private JPanel createComponents(){
        // Style value 1 is Font.BOLD.
        Font aFont = new Font("Courier New", 1, 10);

        //++++++++++++++ pTime ++++++++++++++++
        pTime = new JPanel(new BorderLayout());
        pTime.setBorder(new EmptyBorder(new Insets(2,2,2,2)));

        pLabels = new JPanel(new BorderLayout());
        lblTime = new JLabel();
        lblTime.setFont(aFont);
        lblTime.setHorizontalAlignment(SwingConstants.CENTER);
        lblMin = new JLabel();
        lblMin.setFont(aFont);
        lblMin.setHorizontalAlignment(SwingConstants.LEFT);
        lblMax = new JLabel();
        lblMax.setFont(aFont);
        lblMax.setHorizontalAlignment(SwingConstants.RIGHT);

        pLabels.add(lblTime, BorderLayout.CENTER);
        pLabels.add(lblMin, BorderLayout.WEST);
        pLabels.add(lblMax, BorderLayout.EAST);

        pTime.add(pLabels, BorderLayout.NORTH);

        pbTime = new JProgressBar(JProgressBar.HORIZONTAL);
        pbTime.setEnabled(false);
        pTime.add(pbTime, BorderLayout.CENTER);

        //++++++++++++ Info +++++++++++++++++++

        txtOut = new JTextArea();
        txtOut.setEditable(false);
        txtOut.setFont(new Font("Courier", Font.PLAIN, 12));
        txtOut.setTabSize(2);
        // Preferred size comes from the "Phenomenon" system resource, and alignment 0 keeps the
        // pane left-aligned in box layouts.
        JScrollPane jScrollPane1 = new JScrollPane() {
            public Dimension getPreferredSize(){
                return JTools.getSysResourceSize("Phenomenon");
            }
            public float getAlignmentX() {
                return 0.0F;
            }

        };
        jScrollPane1.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
        jScrollPane1.getViewport().add(txtOut);

        //++++++++++++ top +++++++++++++++++

        JPanel top = new JPanel();
        top.setBorder(new EmptyBorder(2,2,2,2));
        top.setLayout(new BorderLayout());

        top.add(pTime, BorderLayout.NORTH);
        top.add(jScrollPane1, BorderLayout.CENTER);

        return top;
    }

    private void showMessage(String msg) {
        // Moving the caret to the end of the document keeps the newest message scrolled into view.
        txtOut.append(nline+": "+msg+"\n");
        txtOut.setCaretPosition(txtOut.getDocument().getLength());
        nline++;
    }
    
    // +++++++++++++ Phenomenon Events +++++++++++++

    private void envSendChangeLinkedVars(Hashtable hValues) {
        // Packs the solver's linked-variable changes into a "changeLinkedVars" phEvent; send
        // failures are only logged to stderr and are not rethrown.
        Hashtable h = new Hashtable();
        h.put("phenomenonId", new Long(aPhenomenonId));
        h.put("phEventType", "changeLinkedVars");
        h.put("phChangedValues", hValues);
        ColabEvent ev = null;
        try {
            ev = new ColabEvent("phEvent", h);
            aEnv.sendEvent(null, ev);
        } catch (Exception ex) {
            System.err.println(aPhenomenonName + ": Environment sendEvent 'phEvent' Exception: " + ex);
            ex.printStackTrace(System.err);
        }
    }

    public void envSendSimulatorStatus() {
        Hashtable h = new Hashtable();
        h.put("phenomenonId", new Long(aPhenomenonId));
        h.put("phEventType", "status");
        // The status is derived from the timer, so a model that has finished reads "stopped".
        h.put("phStatus", (rtimer.isRunning()? "running" : "stopped"));
        h.put("phModel", (aModel == null? "no model loaded" : aModel.getSymbol()));
        // Reports the solver's own time rather than spCurrentTime, which is clamped for display.
        h.put("phTime", new Double(aEngine.getCurrentTime()));
        ColabEvent ev = null;
        try {
            ev = new ColabEvent("phEvent", h);
            aEnv.sendEvent(null, ev);
        } catch (Exception ex) {
            System.err.println(aPhenomenonName + ": Environment sendEvent 'phEvent' Exception: " + ex);
            ex.printStackTrace(System.err);
        }
    }

    // +++++++++++++ Phenomenon Local methods +++++++++++++

    private JxdDataset loadDataset(String dsName){
        JxdDataset ds;
        ColabObjectDetails od = null;
        try {
            // Load failures are logged, and od stays null so the method returns null.
            od = aEnv.loadColabObject("dataset", "dataset", dsName);
        } catch (Exception e) {
            System.err.println("JphSimulator->loadColabObjectDetails: Environment localColabObject PhenomenonContextException: " + e);
        }
        // Callers must handle null, which means the dataset could not be loaded.
        if (od==null) return null;
        ds = new JxdDataset(od.getData());
        return ds;
    }

    private void setupTimePanel(double start, double stop, double step) {
        spStartTime = start;
        spStopTime = stop;
        spStepTime = step;
        // Counts the time points, including both ends; for example start 0, stop 10 and step 0.1
        // give (int)(10/0.1)+1 = 101.
        int n = (int)((spStopTime-spStartTime)/spStepTime)+1;
        pbTime.setMaximum(n);
        lblMin.setText(JTools.customFormat("#0.##", spStartTime));
        lblMax.setText(JTools.customFormat("#0.##", spStopTime));

    }

    private void updateTimePanel(double t) {
        // Clamps t into the range start to stop so the bar never overruns either end.
        spCurrentTime = t;
        if (spCurrentTime>spStopTime) spCurrentTime = spStopTime;
        if (spCurrentTime<spStartTime) spCurrentTime = spStartTime;
        // Maps time linearly onto the bar; with a maximum of 101 over a range of 10, t=5 gives
        // (int)(10.1*5) = 50.
        int n = (int)(pbTime.getMaximum()/(spStopTime-spStartTime)*(spCurrentTime-spStartTime));
        pbTime.setValue( n );
        lblTime.setText("t="+JTools.customFormat("#0.00", spCurrentTime));
    }

    //++++++++++++++++Simulation Actions ++++++++++++++

    public void msTimerActionPerformed(ActionEvent e){
        msStep();
    }

    /**
     * Starting and stopping only toggle the timer; all stepping work happens in msStep.
     */
    public void msStart() {
        rtimer.start();
    }

    public void msStop() {
        rtimer.stop();
    }

    public void msReset() {
        try {
            // If the reset fails, the message goes to the environment and the panel and vectors
            // are left untouched.
            aEngine.reset();
        } catch(Exception ex) {
            System.err.println("JphSimulator->msReset exception: " + ex.toString());
            envSendInfoEvent(ex.getMessage());
            return;
        }

        // Re-syncs the sp* fields and the panel from the solver, whose settings may have changed
        // through setValue or a new model.
        setupTimePanel(aEngine.getStartTime(), aEngine.getStopTime(), aEngine.getStepTime());
        updateTimePanel(aEngine.getCurrentTime());

        // Sends an empty Vector for every solver variable so the environment's recorded series
        // start over.
        Hashtable h = new Hashtable();
        Enumeration e = aEngine.getValues().keys();
        while(e.hasMoreElements()) {
            String var = (String) e.nextElement();
            h.put(var, new Vector());
        }
        try {
            aEnv.setVector(h);
        } catch (PhenomenonContextException ex) {
            System.err.println("JphSimulator->msReset: Environment setVector PhenomenonContextException:"+ex);
        }
    }

    public void msStep() {
        if (aEngine.hasMoreSteps()) {
            // On the first step, the initial values are pushed before stepping so the environment
            // also gets the starting point.
            if (aEngine.isFirstStep()) {
                try {
                    aEnv.setVector(aEngine.getValues());
                } catch (PhenomenonContextException ex) {
                    System.err.println("JphSimulator->msStep: Environment setVector PhenomenonContextException:"+ex);
                }
            }
            try {
                aEngine.step();
            } catch(Exception ex) {
                System.err.println("JphSimulator->msStep exception: " + ex.toString());
                msStop();
                envSendActionEvent("stop");
                envSendInfoEvent(ex.getMessage());
                return;
            }
            updateTimePanel(aEngine.getCurrentTime());
            try {
                aEnv.setVector(aEngine.getValues());
            } catch (PhenomenonContextException ex) {
                System.err.println("JphSimulator->msStep: Environment setVector PhenomenonContextException:"+ex);
            }
        } else {
            msStop();
            envSendActionEvent("stop");
        }
    }

    public void setEngineModel(JxmModel aModel) {
        String initExpr, varExpr;
        // Rebuilds the solver from scratch: each spec with a type from 1 to 5 is registered with a
        // kind code (time 0, auxiliary 1 or 3, stock 2, constant 3), or added as a graph for
        // datasets and graph auxiliaries. Specs without a spec object are skipped, and
        // compileModel runs once at the end.
        aEngine.clearVars();
        Enumeration varSpecs = aModel.getVarSpecs().elements();
        while (varSpecs.hasMoreElements()) {
            JxmVarSpec mv = (JxmVarSpec)varSpecs.nextElement();
            JxmSpec vs = mv.getSpec();
            if (vs == null) continue;
            // spec types: 1 time, 2 constant, 3 auxiliary, 4 dataset, 5 stock
            switch (vs.getType()){
                case 5:
                    JxmSpecStock stock = (JxmSpecStock) vs;
                    initExpr = stock.getInitial();
                    varExpr = "";
                    {
                        // x'_t = (inflow)-(outflow)
                        java.util.Vector in = stock.getInflow();
                        Enumeration eIn = in.elements();
                        while (eIn.hasMoreElements()) {
                            String nm = (String)eIn.nextElement();
                            varExpr = varExpr+ "+" + nm;
                        }
                        java.util.Vector out = stock.getOutflow();
                        Enumeration eOut = out.elements();
                        while (eOut.hasMoreElements()) {
                            String nm = (String)eOut.nextElement();
                            varExpr = varExpr+ "-" + nm;
                        }
                    }
                    aEngine.addVar(mv.getSymbol(), 2, initExpr, varExpr);
                    break;
                case 2:
                    JxmSpecConst ctn = (JxmSpecConst) vs;
                    varExpr = ctn.getExpr();
                    // A constant uses its expression as both initial value and update expression.
                    aEngine.addVar(mv.getSymbol(), 3, varExpr, varExpr);
                    break;
                case 3:
                    JxmSpecAux aux = (JxmSpecAux) vs;
                    // expression type 3 is a graph expression
                    if (aux.getExprType()==3) {
                        JxmGraphExpr gExpr = new JxmGraphExpr(aux.getExpr());
                        aEngine.addGraph(gExpr.getNameVarY(), gExpr.getNameVarX(), "double", gExpr.getMethodI(), gExpr.getMethodE(), gExpr.getStringValuesX(), gExpr.getStringValuesY());
                        break;
                    }
                    varExpr = aux.getExpr();
                    // A purely numeric auxiliary is registered with the same kind code as a
                    // constant.
                    if(JOdeVar.isNumber(varExpr)) {
                        aEngine.addVar(mv.getSymbol(), 3, varExpr, varExpr);
                    } else {
                        aEngine.addVar(mv.getSymbol(), 1, varExpr, varExpr);
                    }
                    break;
                case 4:
                    JxmSpecDataset ds = (JxmSpecDataset) vs;
                    Vector xValues = new Vector();
                    Vector yValues = new Vector();
                    String dsName = ds.getDsName();
                    String xVar = ds.getDsInput();
                    String yVar = ds.getDsOutput();
                    String mthI = ds.getDsMethodI();
                    String mthE = ds.getDsMethodE();

                    // If the dataset loads, X and Y values come from its named input and output
                    // columns, and the X type comes from its variable spec. Otherwise the graph
                    // gets empty value lists and type "double", and it is always keyed on "time".
                    JxdDataset vds = loadDataset(dsName);
                    String xVarType = "double";
                    if(vds != null) {
                         xValues = vds.getValues(xVar);
                         yValues = vds.getValues(yVar);
                         JxtVariable vspec = (JxtVariable) vds.getVariables().get(xVar);
                         xVarType = vspec.getType();
                     }
                    aEngine.addGraph(mv.getSymbol(), "time", xVarType, mthI, mthE, xValues, yValues);
                    break;
                case 1:
                    JxmSpecTime time = (JxmSpecTime) vs;
                    initExpr = String.valueOf(time.getStart());
                    // The time variable advances by adding the step to itself; symbol t with step
                    // 0.1 gives "t+0.1".
                    varExpr = mv.getSymbol()+"+"+time.getStep();
		            aEngine.addVar(mv.getSymbol(), 0, initExpr, varExpr);
		            // Also sets up the solver's timing. spMethod is kept so that later setValue
		            // calls keep the same integration method, while the other sp* fields are
		            // synced afterwards by setModel.
		            aEngine.setup(time.getStart(), time.getStop(), time.getStep(), time.getStart(), time.getMethod());
                    spMethod = time.getMethod();
                    break;
                default:
                    System.err.println("JphSimulator->setEngineModel error: unknown variable type of " + mv.getSymbol());
            }
        }
        try {
            aEngine.compileModel();
        } catch(Exception ex) {
            System.err.println("JphSimulator->setEngineModel exception: " + ex.toString());
            envSendInfoEvent(ex.getMessage());
            return;
        }
    }

    // +++++++++++++ Phenomenon commands +++++++++++++

    public void run(Environment e, String config) {
        // super.run runs first; a null environment only logs a message and loads nothing.
        super.run(e,config);
    	if(e==null){
    		showMessage("E is NULL");
    		return;
    	}
        showMessage("Config is: " + config);
        // A non-empty config string is treated as model XML.
        if (config != null && config.length()>0) setModel(config, "model", "model");
    }

    public void setModel(String xml, String type, String subType) {
        showMessage("Running PH setModel");
        try {
            // Any parse or setup exception falls through to the catch below, which logs it and
            // leaves the previous engine state as it was.
            aModel = JxmModel.readStringXML(xml);

            if (aModel == null) {
            	showMessage("aModel is NULL");
            	return;
            }
            showMessage("Starting setModel '"+aModel.getSymbol()+"'");

            setEngineModel(aModel);
            // The panel is refreshed from the solver after the model is applied, because the
            // model's time spec sets the solver's timing.
            setupTimePanel(aEngine.getStartTime(), aEngine.getStopTime(), aEngine.getStepTime());
            updateTimePanel(aEngine.getCurrentTime());

            showMessage("Done setModel '"+aModel.getSymbol()+"'");
            return;
        } catch(Exception ex) {
        	showMessage("Error in setModel method");
            ex.printStackTrace(System.err);
            return;
        }
    }

    public void setValue(Variable v) {

        // Values arrive as strings; the sp* names change the simulation settings and any other
        // name is passed to the solver as a model variable.
        String name = v.name;

        if (name.equals("spStartTime")){
            // setupTimePanel stores the new value in its sp* field first, so the setup call that
            // follows sees the updated settings.
            setupTimePanel(JTools.cnvString2double((String)v.value), spStopTime, spStepTime);
            aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
        } else if (name.equals("spStopTime")){
            setupTimePanel(spStartTime, JTools.cnvString2double((String)v.value), spStepTime);
            aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
        } else if (name.equals("spStepTime")){
            setupTimePanel(spStartTime, spStopTime, JTools.cnvString2double((String)v.value));
            aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
        } else if (name.equals("spMethod")){
            spMethod = (String)v.value;
            aEngine.setup(spStartTime, spStopTime, spStepTime, spMethod);
        } else if (name.equals("spDelay")){
            spDelay = JTools.StrToInt((String)v.value, " Error in variable '"+v.name+"'");
            rtimer.setDelay(spDelay);
        } else {
            // After a variable changes, any linked variables the solver reports are broadcast; an
            // empty table sends nothing.
            aEngine.setValue(v.name, JTools.cnvString2double((String)v.value));
            Hashtable h = aEngine.getLinkedVars();
            if (h.size()>0) envSendChangeLinkedVars(h);
        }
        // Logged for every name, whether it is a setting or a model variable.
        showMessage("setValue '"+v.name+"'='"+(String)v.value+"'");
    }

    public void performAction(String actionId) {
        // The superclass handles the action first; every id, known or not, is then logged.
        super.performAction(actionId);
        if (actionId.equals("start")){
            msStart();
        } else if (actionId.equals("stop")){
            msStop();
        } else if (actionId.equals("step")){
            msStep();
        } else if (actionId.equals("reset")){
            msReset();
        } else if (actionId.equals("status")){
            envSendSimulatorStatus();
        } else {
            showMessage("action '"+actionId+"' not defined !");
        }
        showMessage("performAction: '"+actionId+"'");
    }

    public void stopPhenomenon() throws PhenomenonException {
        // Stopping the phenomenon only halts the timer; the solver keeps its current time and
        // values.
        msStop();
    }
}
