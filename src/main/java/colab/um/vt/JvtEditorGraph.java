/*
 * Runs an internal subwindow for editing a function defined by a graph: a chart on the left, and
 * on the right the axis ranges, the number of points and two method selectors. Each text field
 * commits its value to the chart when it loses focus, and each method combo box sets a chart
 * method and refreshes a preview icon. Every user change is also broadcast through the parent
 * editor's sendVisualToolEvent. receiveVisualToolEvent replays incoming events through the same
 * doFocusEvent and actionPerformed paths. loadProperties fills the chart from a spec and then
 * copies the chart's values into the controls; OK writes the chart expression back to the spec
 * window and closes; run attaches each collaborative widget to the environment.
 */
package colab.um.vt;

import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.swing.JColabChart;
import colab.um.vt.swing.JColabComboBox;
import colab.um.vt.swing.JColabTextField;
import colab.um.vt.swing.JSDTypeComboBoxRenderer;
import colab.um.vt.util.JuEnv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * GUI interface for creating graph SD Structure
 */
public class JvtEditorGraph
    extends JColabWindow
    implements ActionListener, FocusListener {
    private JPanel specPanel;
    private JPanel gSpecPanel;
    /**
     * Central model and view: every text field and combo is seeded from it and writes back into
     * it, and its expression is the only value saveProperties stores.
     */
    private JColabChart chart;

    private JPanel gPanel;
    private JPanel pAxis;
    private JPanel pNP;
    private JLabel lblNP;
    private JColabTextField txtNP;
    private JPanel pXYAxis;
    private JPanel pXAxis;
    private JPanel pXAxisLabels;
    private TitledBorder tbXAxis;
    private JLabel lblXMin;
    private JLabel lblXMax;
    private JPanel pXAxisInput;
    private JColabTextField txtXMin;
    private JColabTextField txtXMax;
    private JPanel pYAxis;
    private JPanel pYAxisLabels;
    private TitledBorder tbYAxis;
    private JLabel lblYMin;
    private JLabel lblYMax;
    private JPanel pYAxisInput;
    private JColabTextField txtYMin;
    private JColabTextField txtYMax;
    private JPanel mPanel;
    private JPanel pMethods;
    private TitledBorder tbMethods;
    private JPanel pMethodsGraph;
    private JLabel lblMethodsGraph;
    private ImageIcon mIconLL;
    private ImageIcon mIconLH;
    private ImageIcon mIconHL;
    private ImageIcon mIconHH;
    private JPanel pMethodLabels;
    private JLabel lblMethodI;
    private JLabel lblMethodE;
    private JPanel pMethodInputs;
    private JColabComboBox cbMethodI;
    private JColabComboBox cbMethodE;
    private JPanel buttonPanel;
    private JButton btnOK;
    private JButton btnCancel;

    public Color nColor;
    public Color iColor;
    /**
     * Supplies wSpec and sendVisualToolEvent, so it must be non-null: closing and nearly every
     * user action call through it.
     */
    private JvtEditor parent;
    /**
     * Assigned only in run, so it stays null until run has been called.
     */
    private Environment vtEnv;

    public JvtEditorGraph(JvtEditor editor) {
        super();
        this.parent = editor;

        // The icons are loaded before initComponents because initComponents puts mIconLL on the
        // preview label; loading them later would leave that label without an icon.
        mIconLL = new ImageIcon(JTools.getSysResourceImage("MethodLL"));
        mIconLH = new ImageIcon(JTools.getSysResourceImage("MethodLH"));
        mIconHL = new ImageIcon(JTools.getSysResourceImage("MethodHL"));
        mIconHH = new ImageIcon(JTools.getSysResourceImage("MethodHH"));

        initComponents();
        this.setBorder(BorderFactory.createEtchedBorder());
        this.setTitle(JTools.getAppResourceString("EditorGraphSpecTitle"));
        this.setFrameIcon(new ImageIcon(JTools.getSysResourceImage("EditorSpec")));
        // Applied after initComponents has called pack, so this resource size replaces the packed
        // size.
        this.setSize(JTools.getSysResourceSize("EditorGraphSpec"));

        this.setResizable(true);
        this.setMaximizable(true);

    }

    // Creates the graph specification GUI
    private void initComponents() {

        gSpecPanel = new JPanel(new BorderLayout());
        gSpecPanel.setBorder(new EmptyBorder(2, 3, 2, 3));
        // The chart is built first because the point-count and axis fields below are seeded from
        // its current values.
        chart = new JColabChart(true);
        chart.sendOnlyFocusEvents(false);
        gSpecPanel.add(chart, BorderLayout.CENTER);

        specPanel = new JPanel(new BorderLayout());

        //Panel for graph axis properties
        pAxis = new JPanel(new BorderLayout());
        pAxis.setBorder(new EmptyBorder(5, 2, 2, 2));

        //NP
        pNP = new JPanel(new BorderLayout());
        pNP.setBorder(new EmptyBorder(0, 2, 0, 2));
        lblNP = new JLabel(JTools.getAppResourceString(
            "EditorGraphNumberOfPointsLabel") + "   ");
        // doFocusEvent keeps this value between 2 and 51.
        txtNP = new JColabTextField(2);
        txtNP.setValue(chart.getNP());
        pNP.add(lblNP, BorderLayout.WEST);
        pNP.add(txtNP, BorderLayout.CENTER);

        // Xaxis min & max
        pXAxis = new JPanel(new BorderLayout());
        tbXAxis = new TitledBorder(new EtchedBorder());
        tbXAxis.setTitle(JTools.getAppResourceString("EditorGraphXAxisLabel"));
        pXAxis.setBorder(tbXAxis);

        pXAxisLabels = new JPanel(new GridLayout(2, 1));
        pXAxisLabels.setBorder(new EmptyBorder(0, 2, 0, 2));
        lblXMin = new JLabel(JTools.getAppResourceString("EditorGraphMinLabel"));
        lblXMax = new JLabel(JTools.getAppResourceString("EditorGraphMaxLabel"));
        pXAxisLabels.add(lblXMin);
        pXAxisLabels.add(lblXMax);

        pXAxisInput = new JPanel(new GridLayout(2, 1));
        txtXMin = new JColabTextField(4);
        txtXMin.setValue(chart.getXmin());
        txtXMax = new JColabTextField(4);
        txtXMax.setValue(chart.getXmax());
        pXAxisInput.add(txtXMin);
        pXAxisInput.add(txtXMax);

        pXAxis.add(pXAxisLabels, BorderLayout.WEST);
        pXAxis.add(pXAxisInput, BorderLayout.CENTER);

        // Yaxis min & max
        pYAxis = new JPanel(new BorderLayout());
        tbYAxis = new TitledBorder(new EtchedBorder());
        tbYAxis.setTitle(JTools.getAppResourceString("EditorGraphYAxisLabel"));
        pYAxis.setBorder(tbYAxis);

        pYAxisLabels = new JPanel(new GridLayout(2, 1));
        pYAxisLabels.setBorder(new EmptyBorder(0, 2, 0, 2));
        lblYMin = new JLabel(JTools.getAppResourceString("EditorGraphMinLabel"));
        lblYMax = new JLabel(JTools.getAppResourceString("EditorGraphMaxLabel"));
        pYAxisLabels.add(lblYMin);
        pYAxisLabels.add(lblYMax);

        pYAxisInput = new JPanel(new GridLayout(2, 1));
        txtYMin = new JColabTextField(4);
        txtYMin.setValue(chart.getYmin());
        txtYMax = new JColabTextField(4);
        txtYMax.setValue(chart.getYmax());
        pYAxisInput.add(txtYMin);
        pYAxisInput.add(txtYMax);

        pYAxis.add(pYAxisLabels, BorderLayout.WEST);
        pYAxis.add(pYAxisInput, BorderLayout.CENTER);

        // Joint Panelxy
        pXYAxis = new JPanel(new GridLayout(1, 2));
        pXYAxis.add(pXAxis);
        pXYAxis.add(pYAxis);
        pAxis.add(pXYAxis, BorderLayout.CENTER);
        pAxis.add(pNP, BorderLayout.SOUTH);

        //Panel for methods
        mPanel = new JPanel(new BorderLayout());
        tbMethods = new TitledBorder(new EtchedBorder());
        tbMethods.setTitle(JTools.getAppResourceString(
            "EditorGraphMethodsLabel"));
        mPanel.setBorder(tbMethods);

        //methods properties
        pMethods = new JPanel(new BorderLayout());

        //Method input
        pMethodLabels = new JPanel(new GridLayout(2, 1));
        pMethodLabels.setBorder(new EmptyBorder(0, 2, 0, 2));
        lblMethodI = new JLabel(JTools.getAppResourceString(
            "EditorDsMethodILabel") + "   ");
        lblMethodE = new JLabel(JTools.getAppResourceString(
            "EditorDsMethodELabel") + "   ");
        pMethodLabels.add(lblMethodI);
        pMethodLabels.add(lblMethodE);

        pMethodInputs = new JPanel(new GridLayout(2, 1));
        pMethodInputs.setBorder(new EmptyBorder(0, 2, 0, 2));
        // Each combo box is filled from a resource vector, with icons rendered from a matching
        // vector. actionPerformed maps index 0 to "linear" and any other index to "horizontal", so
        // the first entry of each vector stands for the linear method.
        Vector vMethodsI = JTools.getAppResourceVector("EditorDsMethodsI");
        Vector vIconsI = JTools.getAppResourceVector("EditorDsMethodsIImages");
        cbMethodI = new JColabComboBox(vMethodsI);
        cbMethodI.setRenderer(new JSDTypeComboBoxRenderer(vMethodsI, vIconsI));
        cbMethodI.setEditable(false);
        Vector vMethodsE = JTools.getAppResourceVector("EditorDsMethodsE");
        Vector vIconsE = JTools.getAppResourceVector("EditorDsMethodsEImages");
        cbMethodE = new JColabComboBox(vMethodsE);
        cbMethodE.setRenderer(new JSDTypeComboBoxRenderer(vMethodsE, vIconsE));
        cbMethodE.setEditable(false);
        pMethodInputs.add(cbMethodI);
        pMethodInputs.add(cbMethodE);

        pMethodsGraph = new JPanel(new BorderLayout());
        lblMethodsGraph = new JLabel();
        lblMethodsGraph.setIcon(mIconLL);
        lblMethodsGraph.setHorizontalAlignment(SwingConstants.CENTER);
        pMethodsGraph.add(lblMethodsGraph, BorderLayout.CENTER);

        pMethods.add(pMethodLabels, BorderLayout.WEST);
        pMethods.add(pMethodInputs, BorderLayout.CENTER);
        mPanel.add(pMethods, BorderLayout.NORTH);
        mPanel.add(pMethodsGraph, BorderLayout.CENTER);

        // OK and Cancel Buttons
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        btnOK = new JButton();
        btnOK.setText(JTools.getAppResourceString("PropertiesOkLabel"));
        buttonPanel.add(btnOK);
        btnCancel = new JButton();
        btnCancel.setText(JTools.getAppResourceString("PropertiesCancelLabel"));
        buttonPanel.add(btnCancel);

        gPanel = new JPanel(new BorderLayout());
        gPanel.add(pAxis, BorderLayout.NORTH);
        gPanel.add(mPanel, BorderLayout.CENTER);

        specPanel.add(gPanel, BorderLayout.NORTH);
        specPanel.add(buttonPanel, BorderLayout.SOUTH);

        // These command strings drive the dispatch in actionPerformed, and they are also the data
        // sent to other tools and replayed by receiveVisualToolEvent.
        btnOK.setActionCommand("ok");
        btnOK.addActionListener(this);
        btnCancel.setActionCommand("cancel");
        btnCancel.addActionListener(this);
        cbMethodI.setActionCommand("methodI");
        cbMethodI.addActionListener(this);
        cbMethodE.setActionCommand("methodE");
        cbMethodE.addActionListener(this);

        // The names are required: focusLost passes getName() to doFocusEvent, which dispatches on
        // exactly these strings, as remote FocusEvents do.
        txtNP.setName("txtNP");
        txtNP.addFocusListener(this);
        txtXMin.setName("txtXMin");
        txtXMin.addFocusListener(this);
        txtXMax.setName("txtXMax");
        txtXMax.addFocusListener(this);
        txtYMin.setName("txtYMin");
        txtYMin.addFocusListener(this);
        txtYMax.setName("txtYMax");
        txtYMax.addFocusListener(this);

        JPanel topMain = new JPanel();
        topMain.setLayout(new BorderLayout());
        topMain.add(gSpecPanel, BorderLayout.CENTER);
        topMain.add(specPanel, BorderLayout.EAST);
        this.setContentPane(topMain);

        pack();

        // Escape closes the window. Enter and Tab both map to "next", which moves focus onward, so
        // focusLost fires on the field being left and commits its value.
        this.getRootPane().registerKeyboardAction(this, "escape",
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.getRootPane().registerKeyboardAction(this, "next",
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.getRootPane().registerKeyboardAction(this, "next",
            KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    //Change action in case of press Close button on the Environment Subwindow.
     public void doDefaultCloseAction() {
      // Escape, OK and Cancel all end here. The spec window is told first, then the close is
      // broadcast, and the superclass closes the frame last.
      parent.wSpec.closeGraphSpec();
      parent.sendVisualToolEvent("CloseSubwindowEvent", "JvtEditorGraph", "true");
      super.doDefaultCloseAction();

    }

    private void setGraphIcon() {
        int i = cbMethodI.getSelectedIndex();
        int e = cbMethodE.getSelectedIndex();
        if (i == 0 && e == 0) {
            lblMethodsGraph.setIcon(mIconLL);
        }
        else if (i == 0 && e == 1) {
            lblMethodsGraph.setIcon(mIconLH);
        }
        else if (i == 1 && e == 0) {
            lblMethodsGraph.setIcon(mIconHL);
        }
        else if (i == 1 && e == 1) {
            lblMethodsGraph.setIcon(mIconHH);
        }
    }

    /**
     * Handles both local events and ActionEvents rebuilt from remote data by
     * receiveVisualToolEvent. No control in this window issues "apply", but that command can still
     * arrive through receiveVisualToolEvent.
     */
    public void actionPerformed(ActionEvent e) {
        String aCmd = e.getActionCommand();

        if (aCmd.equals("escape"))
            doDefaultCloseAction();

        else if (aCmd.equals("methodI")) {
            setGraphIcon();
            chart.setMethodI(cbMethodI.getSelectedIndex() == 0 ? "linear" :
                             "horizontal");
            parent.sendVisualToolEvent("ActionEvent", "JvtEditorGraph", aCmd);
        }

        else if (aCmd.equals("methodE")) {
            setGraphIcon();
            chart.setMethodE(cbMethodE.getSelectedIndex() == 0 ? "linear" :
                             "horizontal");
            parent.sendVisualToolEvent("ActionEvent", "JvtEditorGraph", aCmd);
        }

        else if (aCmd.equals("next") ||
                 e.getSource() instanceof JComboBox) {
            Component c = KeyboardFocusManager.
                getCurrentKeyboardFocusManager().getFocusOwner();
            if (c != null) {
                c.transferFocus();
            }

        }
        else if (aCmd.equals("apply")) {
            saveProperties();
            parent.sendVisualToolEvent("ActionEvent", "JvtEditorGraph", aCmd);
        }
        else if (aCmd.equals("ok")) {
            // The expression is saved before the window closes, so the spec window receives the
            // edited graph; Cancel skips this step and discards chart edits.
            saveProperties();

            parent.sendVisualToolEvent("ActionEvent", "JvtEditorGraph", aCmd);
             doDefaultCloseAction();
        }

        else if (aCmd.equals("cancel")) {
            doDefaultCloseAction();
        }
    }

    public void focusGained(FocusEvent e) {
    }

    // added to deal with colab events received
    private void doFocusEvent(String src) {
        // Each branch reads the field that lost focus, corrects it and any dependent field,
        // updates the chart only where a value differs, and then broadcasts the field name. The
        // broadcast is sent even when nothing changed.
        double d = 0.0;
        if (src.equals("txtNP")) {
            d = txtNP.getValue();
            // Clamps the point count to 2..51; entering 60 resets both the field and the chart to
            // 51, and entering 1 resets them to 2. The value is cast to int when it reaches the
            // chart.
            if (d > 51) {
                d = 51;
                txtNP.setValue(51);
            }
            if (d < 2) {
                d = 2;
                txtNP.setValue(2);
            }
            if (d != chart.getNP()) {
                chart.setNP( (int) d);
            }
            parent.sendVisualToolEvent("FocusEvent", "JvtEditorGraph", src);
        }

        else if (src.equals("txtXMin")) {
            d = txtXMin.getValue(); // this is XminEntry min
            double m = txtXMax.getValue();
            // Keeps max above min: with Xmin entered as 10, Xmax at 5 and a chart step of 1, Xmax
            // becomes 11. It is set on the chart before the new Xmin.
            if (m <= d) {
                txtXMax.setValue(d + chart.getStep());
                chart.setXmax(d + chart.getStep());
            }
            if (d != chart.getXmin()) {
                chart.setXmin(d);
            }
            parent.sendVisualToolEvent("FocusEvent", "JvtEditorGraph", src);

        }
        else if (src.equals("txtXMax")) {
            d = txtXMax.getValue(); // this is XmaxEntry max
            double m = txtXMin.getValue();
            // Mirror of the Xmin case: with Xmax entered as 0, Xmin at 3 and a step of 0.5, Xmin
            // becomes -0.5.
            if (m >= d) {
                txtXMin.setValue(d - chart.getStep());
                chart.setXmin(d - chart.getStep());
            }
            if (d != chart.getXmax()) {
                chart.setXmax(d);
            }
            parent.sendVisualToolEvent("FocusEvent", "JvtEditorGraph", src);
        }
        else if (src.equals("txtYMin")) {
            d = txtYMin.getValue(); // this is YminEntry min
            double m = txtYMax.getValue();
            // The same rule as for X applies to the Y range, using the same chart step.
            if (m <= d) {
                txtYMax.setValue(d + chart.getStep());
                chart.setYmax(d + chart.getStep());
            }
            if (d != chart.getYmin()) {
                chart.setYmin(d);
            }
            parent.sendVisualToolEvent("FocusEvent", "JvtEditorGraph", src);
        }
        else if (src.equals("txtYMax")) {
            d = txtYMax.getValue(); // this is YmaxEntry max
            double m = txtYMin.getValue();
            // Lowers Ymin one step below the new Ymax when they would cross or meet.
            if (m >= d) {
                txtYMin.setValue(d - chart.getStep());
                chart.setYmin(d - chart.getStep());
            }
            if (d != chart.getYmax()) {
                chart.setYmax(d);
            }
            parent.sendVisualToolEvent("FocusEvent", "JvtEditorGraph", src);
        }
    }

    /**
     * The cast holds because focusLost is registered only on the five text fields in
     * initComponents.
     */
    public void focusLost(FocusEvent e) {
         String src = ( (JColabTextField) e.getSource()).getName();
         doFocusEvent(src);

    }

    // added to deal with colab events received
    public void receiveVisualToolEvent(ColabEvent e) {
        // Only VisualToolEvents are handled. "typeVT" selects the path, and "data" carries either
        // a field name or an action command.
        if (! (e.name.equals("VisualToolEvent"))) {
            return;
        }

        //a means to demonstrate it is a listener of other colab Tool events
        String type = (String) e.values.get("typeVT");
        Object data = e.values.get("data");
        if (type.equals("FocusEvent")) {
            doFocusEvent( (String) data);
        }
        else if (type.equals("ActionEvent")) {
            // A replayed "ok" or "escape" closes this window too. Replayed actions call
            // sendVisualToolEvent again, just as local ones do.
            actionPerformed(new ActionEvent(this, 0, (String)data));
        }
    }

    public String getExpr() {
        return chart.getExpr();
    }

    public void setExpr(String expr) {
        chart.setExpr(expr);
    }

    /**
     * Uses the stored expression when it is present and the chart accepts it as a graph
     * expression. Otherwise it builds a default graph with Y named after the spec label, and X
     * named after the single linked name or "time" when there are zero or several links. For
     * example, links ["a","b"] give "time" and ["a"] gives "a".
     */
    public void loadProperties(Hashtable props) {

        String specName = (String) props.get("label");
        String expr = (String) props.get("expr");

        if (JTools.hasValue(expr) && chart.isGraphExpr(expr)) {
            chart.setExpr(expr);
        }
        else {
            Vector v = (Vector) props.get("linked");
            if (v == null)
                v = new Vector();

            String xname = "time";
            if (v.size() != 1)
                xname = "time";
            else
                xname = (String) v.elementAt(0);

            chart.createInitGraph();
            chart.setNameVarX(xname);
            chart.setNameVarY(specName);
            chart.repaintGraph();
        }

        // Trigger repainting of number of points, range (X) and range (Y)
        txtNP.setValue(chart.getNP());
        txtXMin.setValue(chart.getXmin());
        txtXMax.setValue(chart.getXmax());
        txtYMin.setValue(chart.getYmin());
        txtYMax.setValue(chart.getYmax());

        // Trigger repainting of methodI (Combo box) and methodE (Combo Box)
        cbMethodI.setSelectedIndex(chart.getMethodI().equals("linear") ? 0 : 1);
        cbMethodE.setSelectedIndex(chart.getMethodE().equals("linear") ? 0 : 1);
    }


    //
    // This function will be called on Apply or Ok buttons
    //
    private void saveProperties() {
        // Only the chart's expression is handed to the spec window; nothing is read back from the
        // text fields here.
        parent.wSpec.setGraphExpr(chart.getExpr());
    }

    /**
     * Returns the same seven widgets and the chart that run attaches to the environment, in that
     * order.
     */
    public Vector getColabComponents() {
       Vector v= new Vector();
       v.add(txtNP);
       v.add(txtXMin);
       v.add(txtXMax);
       v.add(txtYMin);
       v.add(txtYMax);
       v.add(cbMethodI);
       v.add(cbMethodE);
       v.add(chart);
       return v;
    }

    /**
     * An exception from the superclass run is printed and not rethrown, so the environment wiring
     * below still happens.
     */
    public void run(Environment ee, String cmd) {

        try {
            this.setResizable(true);
            this.setMaximizable(true);
            super.run(ee, cmd);
        }
        catch (Exception ex) {
          System.err.println("JvtEditorGraph->run calling parent run method exception: "+ex);
        }

        // Each widget gets the environment before this window registers as a tool listener and
        // reports ready, so events arriving after the ready status find the widgets attached.
        vtEnv = ee;

        txtNP.setEnvironment(vtEnv, parent, "JvtEditorGraph_txtNP");
        txtXMin.setEnvironment(vtEnv, parent, "JvtEditorGraph_txtXMin");
        txtXMax.setEnvironment(vtEnv, parent, "JvtEditorGraph_txtXMax");
        txtYMin.setEnvironment(vtEnv, parent, "JvtEditorGraph_txtYMin");
        txtYMax.setEnvironment(vtEnv, parent, "JvtEditorGraph_txtYMax");
        cbMethodI.setEnvironment(vtEnv, parent, "JvtEditorGraph_cbMethodI");
        cbMethodE.setEnvironment(vtEnv, parent, "JvtEditorGraph_cbMethodE");

        chart.setEnvironment(vtEnv, parent, "JvtEditorGraph_chart");

        JuEnv.envAddToolListenerEvents(vtEnv, this);
        JuEnv.envStatusReady(vtEnv, this);
      }

      /**
       * Matches the source string used in every sendVisualToolEvent call in this class.
       */
      public String getColabToolName() {
         return "JvtEditorGraph" ;
      }

}
