/*
 * Shows a water-tank simulation in a collaborative window and sends its inputs to a simulator
 * phenomenon through the environment. Each of the four inputs has a slider and a spinner:
 * stateChanged routes changes through doChangeEvent, which writes the variable to the environment
 * and broadcasts the change, then setupView re-syncs every control. Toolbar clicks go to
 * actionPerformed, which asks the environment to act and updates button states through
 * doActionEvent. Other instances replay broadcast events in receiveVisualToolEvent without writing
 * to the environment. Incoming model values arrive in updateVector and are drawn by updateView,
 * while run loads and getStatus writes the XML state.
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

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself both as the listener of its own toolbar buttons and as the change listener of
 * all eight input controls, so one instance handles all local UI events as well as the environment
 * callbacks.
 */
public class JvtTankLab extends JColabWindow implements ColabTool,
		                                            ActionListener, ChangeListener {

	/************************************************************************
	 * Components (GUI) Declaration
	 ***********************************************************************/
	private JPanel pNorth;
	/**
	 * Built by JTools with this class as its listener; its buttons are addressed by the command
	 * names "start", "stop", "step" and "reset".
	 */
	private JToolBar ctrlToolbar;
	private JPanel pTime;
	/**
	 * Its maximum is set in setupView to the number of time steps plus one, and its value is set
	 * in updateView from the current time.
	 */
	private JProgressBar pbTime;
	private JPanel pLabels;
	private JLabel lblTime;
	private JLabel lblMin;
	private JLabel lblMax;
	private JPanel pCenter;
	private JvtTankCanvas tCanvas;
	private JPanel pEast;
	private JPanel pEastCenter;
	private JPanel pLevelInTank;
	private JLabel lblLevelInTank;
	/**
	 * The three read-out bars run from 0 to 100 and receive percentages of their display ranges,
	 * with the real value painted as text.
	 */
	private JProgressBar pbLevelInTank;
	private JPanel pOutflowRateL;
	private JLabel lblOutflowRateL;
	private JProgressBar pbOutflowRateL;
	private JPanel pOutflowRateM;
	private JLabel lblOutflowRateM;
	private JProgressBar pbOutflowRateM;
	private JPanel pEastSouth;
	private JPanel pTankDiameter;
	private JLabel lblTankDiameter;
	/**
	 * Every slider runs from 0 to 100, and toSliderValue and fromSliderValue map it onto the
	 * matching v*Min..v*Max range.
	 */
	private JSlider sbTankDiameter;
	/**
	 * Each spinner model is built from double values, so its getValue returns a Double, which
	 * stateChanged relies on when it casts.
	 */
	private SpinnerNumberModel smTankDiameter;
	private JSpinner spTankDiameter;
	private JPanel pTankLevel;
	private JLabel lblTankLevel;
	private JSlider sbTankLevel;
	private SpinnerNumberModel smTankLevel;
	private JSpinner spTankLevel;
	private JPanel pFlowFromTap;
	private JLabel lblFlowFromTap;
	private JSlider sbFlowFromTap;
	private SpinnerNumberModel smFlowFromTap;
	private JSpinner spFlowFromTap;
	private JPanel pHoleDiameter;
	private JLabel lblHoleDiameter;
	private JSlider sbHoleDiameter;
	private SpinnerNumberModel smHoleDiameter;
	private JSpinner spHoleDiameter;

	/************************************************************************
	 *  "Real" Data Declaration
	 ***********************************************************************/
	private double spStartTime = 0;
	/**
	 * Simulation clock settings: start, stop and step, plus the current time that updateVector
	 * updates. The defaults 0, 300 and 1 give a time bar with 301 positions.
	 */
	private double spStopTime  = 300;
	private double spStepTime  = 1;
	private double spTime      = 0;
	/**
	 * Only read from <model><speed> and written back by getStatus; nothing else here uses it.
	 */
	private int    spSpeed     = 1;
	/**
	 * Last command passed to doActionEvent. It is saved in the XML and replayed by run after
	 * loading.
	 */
	private String spCommand   = "stop";

	private double vTankLevelMin     = 0;
	/**
	 * Range of the initial tank level, which also scales the water-height bar and canvas level: a
	 * height of 0.25 shows as 50.
	 */
	private double vTankLevelMax     = 0.5;
	private double vTankLevelStep    = 0.01;

	private double vTankDiameterMin  = 0.2;
	private double vTankDiameterMax  = 0.5;
	private double vTankDiameterStep = 0.01;

	private double vFlowFromTapMin   = 0;
	/**
	 * The upper bound is also treated as litres per minute when scaling the outflow read-outs in
	 * updateView.
	 */
	private double vFlowFromTapMax   = 100;
	private double vFlowFromTapStep  = 1;

	private double vHoleDiameterMin  = 0;
	private double vHoleDiameterMax  = 0.02;
	private double vHoleDiameterStep = 0.001;

	/**
	 * Decimal patterns used by the spinner editors and by JTools.customFormat for the time labels.
	 */
	private String vTimeFormat         = "0";
	private String vTankLevelFormat    = "0.00";
	private String vTankDiameterFormat = "0.00";
	private String vFlowFromTapFormat  = "0";
	private String vHoleDiameterFormat = "0.000";

	/**
	 * Current input values, which feed the sliders, spinners, environment variables and saved XML.
	 */
	private double vTankLevel     = 0.2;
	private double vTankDiameter  = 0.5;
	private double vFlowFromTap   = 90.0;
	private double vHoleDiameter  = 0.02;

	/**
	 * Runtime water height, starting at the initial level. A reset copies vTankLevel back, level
	 * edits overwrite it, and updateVector replaces it with model output.
	 */
	private double vrtWaterHeight = vTankLevel;
	/**
	 * Outflow in cubic metres per second, computed locally by calcOutflowRate or taken from the
	 * model in updateVector.
	 */
	private double vrtOutflowRate = 0;

	/**
	 * Environment variable names, overridable from the XML <model> section. They are the keys for
	 * envSetValue writes and updateVector lookups, so changing one changes which variable is
	 * exchanged.
	 */
	private String vnTime             = "time";
	private String vnTankLevel        = "Initial_tank_level";
	private String vnTankDiameter     = "Tank_Diameter";
	private String vnFlowFromTap      = "Flow_from_tap";
	private String vnHoleDiameter     = "Hole_Diameter";
	private String vnWaterHeight      = "Level_in_tank";
	private String vnOutflowRate      = "Outflow_rate";

	/**
	 * Kept false while setupView sets controls from code, so the change events those setValue
	 * calls fire are ignored by stateChanged instead of being sent back out.
	 */
	private boolean bSendEvents = false;


	/************************************************************************
	 *  Interface Data Declaration
	 ***********************************************************************/
	private long visualToolId  = 0;                  // local tool id
	private String visualToolName;   // local tool name (description)
	/**
	 * Set in run and used by every JuEnv call, so it is null until run has been called.
	 */
	private Environment vtEnv;                       // colab environment
	private String vtUser;
	/**
	 * Found in run by looking up the "JphTankSimulator" phenomenon. Phenomenon events and
	 * updateVector calls for any other id are ignored.
	 */
	private long vtPhId;                             // tank phenomenom id

	/************************************************************************
	 *  Constructor
	 **********************************************************************/
	public JvtTankLab() {
		// Delegates with id 0 and a fixed name, which getColabToolName later reports.
		this(0, "JvtTankLab");
	}

	/**
	 * Constructor with visual tool id and name.
	 */
	public JvtTankLab(long vtId, String vtName) {

		// Any exception while building the contents is printed and swallowed, so the border,
		// title, icon and size below are still applied.
		try {

			// Save visual tool name and id
			visualToolId = vtId;
			visualToolName = vtName;

			// Create contents of the window.
			getContentPane().add(createComponents(), BorderLayout.CENTER);

			// Set components size from GUI sizes.
			pack();

		} catch (Exception ex) {
			System.err.println("JvtTankLab creator exception: " + ex);
			ex.printStackTrace(System.err);
		}

		// Miscellaneous
		setBorder(BorderFactory.createEtchedBorder());
		// Title, frame icon and size come from resource lookups. The setSize call after pack
		// replaces the packed size.
		setTitle(JTools.getAppResourceString("TankLabTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("TankLab")));
		setSize(JTools.getSysResourceSize("TankLab"));

	}

	/*************************************************************************
	 * createComponents()
	 ************************************************************************/
	private JPanel createComponents() {

		// Builds the layout: toolbar and time bar to the north, tank canvas in the centre, and to
		// the east three read-out bars above the four input rows. Fields are assigned here because
		// the event and view methods use them later.
		JPanel top, p, p0, p1;
		JLabel l;
		JProgressBar pb;
		// Shared preferred size for all four spinners.
		Dimension spinnerD = new Dimension(55, 25);
		Border borderE = BorderFactory.createEtchedBorder();
		Border borderEE = BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));
		Border borderS = BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 2));
		Font labelsFont = new Font("Dialog", Font.PLAIN, 10);

		/**
		 * Create Panels
		 */
		pNorth = new JPanel(new BorderLayout());
		pNorth.setBorder(BorderFactory.createEtchedBorder());

		/**
		 * North Panel
		 */
		Font aFont = new Font("Courier New", Font.BOLD, 10);

		// Time area: the current-time label sits centred between the start and stop labels, with a
		// thin progress bar below.
		pTime = new JPanel(new BorderLayout());
		pTime.setBorder(new EmptyBorder(2,2,2,2));

		pLabels = new JPanel(new BorderLayout());

				// Text set by updateView; lblMin and lblMax get the start and stop times from
				// setupView.
				l = lblTime = new JLabel("t=0");
				l.setFont(aFont);
				l.setHorizontalAlignment(SwingConstants.CENTER);
				pLabels.add(l, BorderLayout.CENTER);

				l = lblMin = new JLabel("0");
				l.setFont(aFont);
				l.setHorizontalAlignment(SwingConstants.LEFT);
				pLabels.add(l, BorderLayout.WEST);

				l = lblMax = new JLabel("0");
				l.setFont(aFont);
				l.setHorizontalAlignment(SwingConstants.RIGHT);
				pLabels.add(l, BorderLayout.EAST);

			pTime.add(pLabels, BorderLayout.CENTER);

			pb = pbTime = new JProgressBar(JProgressBar.HORIZONTAL);
			// The 1000-pixel preferred width lets the bar fill the centre of the north panel, and
			// the 5-pixel height keeps it a thin strip.
			pb.setPreferredSize(new Dimension(1000, 5));
			pb.setEnabled(false);
			pTime.add(pb, BorderLayout.SOUTH);

		// Passing this as listener makes button clicks arrive in actionPerformed with the button
		// command as action command.
		ctrlToolbar = JTools.createToolbarH("TankCtrlToolbar", this);
		ctrlToolbar.setBorder(new EmptyBorder(1,1,1,1));

		pNorth.add(ctrlToolbar, BorderLayout.WEST);
		pNorth.add(pTime, BorderLayout.CENTER);

		/**
		 * Center Panel
		 */
		p = pCenter = new JPanel(new BorderLayout());
		p.setBorder(borderE);
		p.setPreferredSize(new Dimension(240, 300));

			// Receives level, diameter, flow and outflow values through setters and redraws on
			// repaint.
			tCanvas = new JvtTankCanvas();
			p.add(tCanvas, BorderLayout.CENTER);

		/**
		 * East Panel
		 */
		p = pEast = new JPanel(new BorderLayout());
		p.setBorder(borderEE);
		p.setPreferredSize(new Dimension(175, 300));

			// Read-out rows, top to bottom: level in tank, outflow in litres per minute
			// (pbOutflowRateL) and outflow in cubic metres per second (pbOutflowRateM), as filled
			// by updateView.
			p0 = pEastCenter = new JPanel(new GridLayout(3, 1));

				p1 = pLevelInTank = new JPanel(new BorderLayout());

					// String painting is turned on so that setString in updateView shows the real
					// value instead of a percentage.
					pb = pbLevelInTank = new JProgressBar(
							                JProgressBar.HORIZONTAL, 0, 100);
					pb.setStringPainted(true);
					p1.add(pb, BorderLayout.CENTER);

				l = lblLevelInTank = new JLabel(
						 JTools.getAppResourceString("TankLab_LevelInTank"),
                       SwingConstants.LEFT);

				l.setFont(labelsFont);
				p1.add(l, BorderLayout.NORTH);

				p0.add(p1);

				p1 = pOutflowRateL = new JPanel(new BorderLayout());

					pb = pbOutflowRateL = new JProgressBar(
							               JProgressBar.HORIZONTAL, 0, 100);
					pb.setStringPainted(true);
					p1.add(pb, BorderLayout.CENTER);

				l = lblOutflowRateL = new JLabel(
						 JTools.getAppResourceString("TankLab_OutflowRateL"),
                       SwingConstants.LEFT);
				l.setFont(labelsFont);
				p1.add(l, BorderLayout.NORTH);

			p0.add(p1);

				p1 = pOutflowRateM = new JPanel(new BorderLayout());

					pb = pbOutflowRateM = new JProgressBar(
						                   JProgressBar.HORIZONTAL, 0, 100);
					pb.setStringPainted(true);
					p1.add(pb, BorderLayout.CENTER);

				l = lblOutflowRateM = new JLabel(
						 JTools.getAppResourceString("TankLab_OutflowRateM"),
                       SwingConstants.LEFT);
				l.setFont(labelsFont);
				p1.add(l, BorderLayout.NORTH);

			p0.add(p1);

		p.add(p0, BorderLayout.CENTER);

			// Four input rows, each with a label on top, a slider in the centre and a spinner to
			// the east.
			p0 = pEastSouth = new JPanel(new GridLayout(4, 1));

				p1 = pTankLevel = new JPanel(new BorderLayout());
				p1.setBorder(borderS);

					l = lblTankLevel = new JLabel(
							 JTools.getAppResourceString("TankLab_InitialTankLevel"),
		                     SwingConstants.LEFT);
					l.setFont(labelsFont);
					p1.add(l, BorderLayout.NORTH);

					// The slider starts at 0 and is moved to the real value by setupView. Its name
					// is the key doChangeEvent uses to pick the variable to update.
					sbTankLevel = new JSlider(
								   SwingConstants.HORIZONTAL, 0, 100, 0);
					sbTankLevel.setName("sbTankLevel");
					p1.add(sbTankLevel, BorderLayout.CENTER);

                    // The spinner is bounded to 0..0.5 in steps of 0.01 and starts at the current
                    // level.
                    smTankLevel = new SpinnerNumberModel(vTankLevel,
									    vTankLevelMin,
										vTankLevelMax,
										vTankLevelStep);

                    spTankLevel = new JSpinner(smTankLevel);
                    // The editor shows the value with the "0.00" pattern.
                    JSpinner.NumberEditor spTankLevelEditor =
							new JSpinner.NumberEditor(spTankLevel,
							    vTankLevelFormat);
                    spTankLevel.setEditor(spTankLevelEditor);
					spTankLevel.setPreferredSize(spinnerD);
					// The spinner gets its own name, so doChangeEvent takes its value as-is
					// instead of converting a slider position.
					spTankLevel.setName("spTankLevel");
					p1.add(spTankLevel, BorderLayout.EAST);

				p1 = pTankDiameter = new JPanel(new BorderLayout());
				p1.setBorder(borderS);

					l = lblTankDiameter = new JLabel(
							 JTools.getAppResourceString("TankLab_TankDiameter"),
		                     SwingConstants.LEFT);
					l.setFont(labelsFont);
					p1.add(l, BorderLayout.NORTH);

					// Same pattern for tank diameter: the slider maps onto 0.2..0.5.
					sbTankDiameter = new JSlider(
								   SwingConstants.HORIZONTAL, 0, 100, 0);
					sbTankDiameter.setName("sbTankDiameter");
					p1.add(sbTankDiameter, BorderLayout.CENTER);

                    smTankDiameter = new SpinnerNumberModel(vTankDiameter,
									    vTankDiameterMin,
										vTankDiameterMax,
										vTankDiameterStep);

                    spTankDiameter = new JSpinner(smTankDiameter);
                    JSpinner.NumberEditor spTankDiameterEditor =
							new JSpinner.NumberEditor(spTankDiameter,
							    vTankDiameterFormat);
                    spTankDiameter.setEditor(spTankDiameterEditor);
					spTankDiameter.setPreferredSize(spinnerD);
					spTankDiameter.setName("spTankDiameter");
					p1.add(spTankDiameter, BorderLayout.EAST);

				p1 = pFlowFromTap = new JPanel(new BorderLayout());
				p1.setBorder(borderS);

					l = lblFlowFromTap = new JLabel(
							 JTools.getAppResourceString("TankLab_FlowFromTap"),
		                     SwingConstants.LEFT);
					l.setFont(labelsFont);
					p1.add(l, BorderLayout.NORTH);

					// Same pattern for flow from tap: the slider maps onto 0..100.
					sbFlowFromTap = new JSlider(
								   SwingConstants.HORIZONTAL, 0, 100, 0);
					sbFlowFromTap.setName("sbFlowFromTap");
					p1.add(sbFlowFromTap, BorderLayout.CENTER);

                    smFlowFromTap = new SpinnerNumberModel(vFlowFromTap,
									    vFlowFromTapMin,
										vFlowFromTapMax,
										vFlowFromTapStep);

                    spFlowFromTap = new JSpinner(smFlowFromTap);
                    JSpinner.NumberEditor spFlowFromTapEditor =
							new JSpinner.NumberEditor(spFlowFromTap,
							    vFlowFromTapFormat);
                    spFlowFromTap.setEditor(spFlowFromTapEditor);
					spFlowFromTap.setPreferredSize(spinnerD);
					spFlowFromTap.setName("spFlowFromTap");
					p1.add(spFlowFromTap, BorderLayout.EAST);

				p1 = pHoleDiameter = new JPanel(new BorderLayout());
				p1.setBorder(borderS);

					l = lblHoleDiameter = new JLabel(
							 JTools.getAppResourceString("TankLab_HoleDiameter"),
		                     SwingConstants.LEFT);
					l.setFont(labelsFont);
					p1.add(l, BorderLayout.NORTH);

					// Same pattern for hole diameter: the slider maps onto 0..0.02 with three
					// decimals.
					sbHoleDiameter = new JSlider(
								   SwingConstants.HORIZONTAL, 0, 100, 0);
					sbHoleDiameter.setName("sbHoleDiameter");
					p1.add(sbHoleDiameter, BorderLayout.CENTER);

                    smHoleDiameter = new SpinnerNumberModel(vHoleDiameter,
									    vHoleDiameterMin,
										vHoleDiameterMax,
										vHoleDiameterStep);

                    spHoleDiameter = new JSpinner(smHoleDiameter);
                    JSpinner.NumberEditor spHoleDiameterEditor =
							new JSpinner.NumberEditor(spHoleDiameter,
							    vHoleDiameterFormat);
                    spHoleDiameter.setEditor(spHoleDiameterEditor);
					spHoleDiameter.setPreferredSize(spinnerD);
					spHoleDiameter.setName("spHoleDiameter");
					p1.add(spHoleDiameter, BorderLayout.EAST);

			// Rows are added in this order whatever the order they were created in, so this
			// decides their vertical order.
			p0.add(pTankLevel);
			p0.add(pTankDiameter);
			p0.add(pFlowFromTap);
			p0.add(pHoleDiameter);

		p.add(p0, BorderLayout.SOUTH);

		/**
		 * Set event listeners
		 */
		sbTankLevel.addChangeListener(this);
		sbTankDiameter.addChangeListener(this);
		sbFlowFromTap.addChangeListener(this);
		sbHoleDiameter.addChangeListener(this);
		spTankLevel.addChangeListener(this);
		spTankDiameter.addChangeListener(this);
		spFlowFromTap.addChangeListener(this);
		spHoleDiameter.addChangeListener(this);

		top = new JPanel();
		top.setBorder(new EmptyBorder(2, 2, 2, 2));
        top.setLayout(new BorderLayout());
		top.add(pNorth, BorderLayout.NORTH);
        top.add(pCenter, BorderLayout.CENTER);
		top.add(pEast, BorderLayout.EAST);

		return top;

	}

	/************************************************************************
	 * Process Commands
	 ***********************************************************************/

	private boolean isEndOfSimulation() {
		// True when one more step would reach or pass the stop time, with a 1e-6 tolerance. With
		// stop 300 and step 1, time 299 gives 299+1-300 = 0, which is not below 1e-6, so this is
		// already the end; time 298 gives -1, so it is not.
		return !((spTime + spStepTime - spStopTime) < 0.000001);
	}

	private boolean isBeginOfSimulation() {
		// Exact comparison, so a time that only comes close to the start through rounding does not
		// count.
		return (spTime == spStartTime);
	}

	/**
	 * Linear map from vmin..vmax onto 0..smax, clamped below at 0 but not above; vmax must differ
	 * from vmin. Example: level 0.2 in 0..0.5 gives 0.2/0.5*100 = 40, and diameter 0.5 in 0.2..0.5
	 * gives 100.
	 */
	private double toSliderValue(double value, double vmin, double vmax,
			                     int smax) {
		double d;

		d = (value - vmin) / (vmax - vmin) * smax;
		return Math.max(d, 0);
	}

	private double fromSliderValue(int value, double vmin, double vmax,
			                                         int smax) {
		double d;

		// Inverse of toSliderValue, also clamped at 0. Example: hole slider 40 on 0..0.02 gives 0
		// + 40*0.02/100 = 0.008.
		d = vmin + value * (vmax - vmin) / smax;
		return Math.max(d, 0);
	}


	private void calcOutflowRate() {
		// Torricelli outflow speed sqrt(2*g*h), with a negative height treated as 0. The hole
		// cross-section is the circle area pi*d^2/4. With h = 0.2 and d = 0.02 this gives about
		// 1.981 m/s times 3.1416e-4 m^2, or about 6.22e-4 m^3/s (about 37.3 l/min).
		double outVelocity = Math.sqrt(Math.max(vrtWaterHeight, 0) * 2 * 9.81);
		double holeSection = Math.PI * Math.pow(vHoleDiameter, 2) / 4;

		vrtOutflowRate = outVelocity * holeSection; // [m^3/s]
	}

	private void updateView() {
		double d1, d2, d3;

		// Water height as a percentage of the level range.
		d1 = toSliderValue(vrtWaterHeight, vTankLevelMin, vTankLevelMax, 100);
		// The rate is converted to litres per minute (times 1000 times 60) and scaled against the
		// tap range, so 6.22e-4 m^3/s becomes about 37.3 l/min and a value of about 37.
		d2 = toSliderValue(vrtOutflowRate * 1000 * 60, // [l/min]
				           vFlowFromTapMin, vFlowFromTapMax, 100);
		// The same rate in m^3/s is scaled against the tap maximum converted to m^3/s
		// (100/1000/60, about 0.001667), so with these defaults both outflow bars show the same
		// percentage.
		d3 = toSliderValue(vrtOutflowRate,
				           vFlowFromTapMin, vFlowFromTapMax / 1000 / 60, 100);

		// The canvas gets the percentage values, not the physical ones.
		tCanvas.setTankLevel(d1);
		tCanvas.setOutflowRate(d2);
		tCanvas.repaint();

		// Casting to int truncates the bar position, while the painted text keeps the real value,
		// with negatives shown as 0.
		pbLevelInTank.setValue((int) d1);
		pbLevelInTank.setString(
				JTools.customFormat("0.000", Math.max(vrtWaterHeight, 0)));

		pbOutflowRateL.setValue((int) d2);
		pbOutflowRateL.setString(
				JTools.customFormat("0.00", Math.max(vrtOutflowRate * 1000 * 60, 0)));

		pbOutflowRateM.setValue((int) d3);
		pbOutflowRateM.setString(
				JTools.customFormat("0.00000", Math.max(vrtOutflowRate, 0)));

		// Clamps the current time into start..stop before placing it on the time bar, and writes
		// the clamped value back to the field.
		if (spTime > spStopTime)
			spTime = spStopTime;
		if (spTime < spStartTime)
			spTime = spStartTime;

		// Bar position is proportional to elapsed time. With maximum 301, range 300 and time 150
		// it is 301/300*150 = 150.5, truncated to 150. Equal start and stop times would divide by
		// zero.
		int n = (int)((pbTime.getMaximum() / (spStopTime - spStartTime)) * (spTime - spStartTime));
		pbTime.setValue(n);
		lblTime.setText("t=" + JTools.customFormat(vTimeFormat, spTime));

	}

	/**
	 * Pushes the current inputs into the sliders, canvas and spinners, sets up the time bar, then
	 * draws the runtime values through updateView. bSendEvents stays false throughout, so the
	 * change events these calls fire do not loop back into doChangeEvent or the environment.
	 */
	private void setupView() {

	    bSendEvents = false;

		double d = 0;

		d = toSliderValue(vTankLevel, vTankLevelMin, vTankLevelMax, 100);
		sbTankLevel.setValue((int)d); tCanvas.setTankLevel(d);
		d = toSliderValue(vTankDiameter, vTankDiameterMin, vTankDiameterMax, 100);
		sbTankDiameter.setValue((int)d); tCanvas.setTankDiameter(d);
		d = toSliderValue(vFlowFromTap, vFlowFromTapMin, vFlowFromTapMax, 100);
		sbFlowFromTap.setValue((int)d); tCanvas.setFlowFromTap(d);
		d = toSliderValue(vHoleDiameter, vHoleDiameterMin, vHoleDiameterMax, 100);
		sbHoleDiameter.setValue((int)d); tCanvas.setHoleDiameter(d);

		// Computes from vrtWaterHeight, not from the initial level, so while running it reflects
		// the current height.
		calcOutflowRate();

		tCanvas.setOutflowRate(vrtOutflowRate);


		tCanvas.repaint();

	    // Spinners get the stored values directly rather than slider-rounded ones, so they show
	    // full precision.
	    spTankLevel.setValue(new Double(vTankLevel));
	    spTankDiameter.setValue(new Double(vTankDiameter));
	    spFlowFromTap.setValue(new Double(vFlowFromTap));
	    spHoleDiameter.setValue(new Double(vHoleDiameter));

		// Number of time points including both ends: (300-0)/1 + 1 = 301 with the defaults.
		int n = ((int)((spStopTime - spStartTime) / spStepTime)) + 1;

		pbTime.setMaximum(n);

		lblMin.setText(JTools.customFormat(vTimeFormat, spStartTime));
		lblMax.setText(JTools.customFormat(vTimeFormat, spStopTime));

		updateView();

		// From here on, user edits are processed again.
		bSendEvents = true;

	}

	/**
	 * Locks or unlocks only the tank level and diameter controls, so flow from tap and hole
	 * diameter stay editable while the simulation runs.
	 */
	private void enableTankLabSetupInterface(boolean enabled) {

		sbTankLevel.setEnabled(enabled);
		spTankLevel.setEnabled(enabled);

		sbTankDiameter.setEnabled(enabled);
		spTankDiameter.setEnabled(enabled);

	}

	/**
	 * Toggles all four toolbar buttons and all eight input controls together. Within this class it
	 * is only used for the "none" command.
	 */
	private void enableTankTabInterface(boolean enabled) {

		JTools.setToolBarButtonEnabled(ctrlToolbar, "start", enabled);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "stop", enabled);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "step", enabled);
		JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", enabled);

		sbTankLevel.setEnabled(enabled);
		spTankLevel.setEnabled(enabled);

		sbTankDiameter.setEnabled(enabled);
		spTankDiameter.setEnabled(enabled);

	    sbFlowFromTap.setEnabled(enabled);
		spFlowFromTap.setEnabled(enabled);

		sbHoleDiameter.setEnabled(enabled);
		spHoleDiameter.setEnabled(enabled);

	}

	/**
	 * Updates the field named by the control, converting slider positions through fromSliderValue
	 * and taking spinner values as given. Level edits also reset the runtime water height. When
	 * bSet is true, the converted value goes to the environment as a string. When bSend is true,
	 * the raw value is broadcast with the control name so receivers run the same branch. An
	 * unknown name changes nothing.
	 */
	private void doChangeEvent(String name, double value, boolean bSet, boolean bSend) {

		double d = 0;
		String vname = null;

		// Slider example: position 40 gives a level of 0.2, which becomes both the initial level
		// and the current water height.
		if (name.equals("sbTankLevel")) {
		   d = fromSliderValue((int)value, vTankLevelMin, vTankLevelMax, 100);
		   vrtWaterHeight = d;
		   vTankLevel = d;
		   vname = vnTankLevel;
		}
		else
		if (name.equals("spTankLevel")) {
			 d = value;
			 vrtWaterHeight = d;
			 vTankLevel = d;
			 vname = vnTankLevel;
		}
		else
		if (name.equals("sbTankDiameter")) {
			d = fromSliderValue((int)value, vTankDiameterMin, vTankDiameterMax, 100);
			vTankDiameter = d;
			vname = vnTankDiameter;
		}
		else
		if (name.equals("spTankDiameter")) {
			 d = value;
			 vTankDiameter = d;
			 vname = vnTankDiameter;
		}
		else
		if (name.equals("sbFlowFromTap")) {
			d = fromSliderValue((int)value, vFlowFromTapMin, vFlowFromTapMax, 100);
			vFlowFromTap = d;
			vname = vnFlowFromTap;
		}
		else
		if (name.equals("spFlowFromTap")) {
			 d = value;
			 vFlowFromTap = d;
			 vname = vnFlowFromTap;
		}
		else
		if (name.equals("sbHoleDiameter")) {
			d = fromSliderValue((int)value, vHoleDiameterMin, vHoleDiameterMax, 100);
			vHoleDiameter = d;
			vname = vnHoleDiameter;
		}
		else
		if (name.equals("spHoleDiameter")) {
			 d = value;
			 vHoleDiameter = d;
			 vname = vnHoleDiameter;
		}


		// Only a recognised control triggers the environment write and the broadcast.
		if (vname != null) {
			if (bSet)
				envSetValue(vname, Double.toString(d));

			if (bSend)
				sendVisualToolEvent("ChangeEvent", name, new Double(value));

		}

	}

	/**
	 * Changes only button and control states, and on reset the local view. Simulation control
	 * itself goes through envPerformAction in actionPerformed. The command is stored even when it
	 * matches no branch.
	 */
	private void doActionEvent(String aCmd) {

		if (aCmd.equals("start")) {

			// While running, only the stop button and the flow and hole inputs stay usable.
			enableTankLabSetupInterface(false);

			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", false);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", false);
		}
		else
		if (aCmd.equals("stop")) {

			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
		}
		else
		if (aCmd.equals("step")) {

			// A single step locks the setup inputs but leaves the buttons as they were.
			enableTankLabSetupInterface(false);

		}
		else
		if (aCmd.equals("reset")) {

			JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "step", true);
			JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);

			enableTankLabSetupInterface(true);

			// Rewinds the clock and the water height to their starting values before setupView
			// redraws everything.
			spTime = spStartTime;
			vrtWaterHeight = vTankLevel;

			calcOutflowRate();

			setupView();

		}
		else
		if (aCmd.equals("none")) {

			// "none" disables every button and input, leaving the view for display only.
			enableTankTabInterface(false);

		}
		// Remembered so getStatus can save it and run can replay it.
		spCommand = aCmd;

	}

	/************************************************************************
	 * Events Handler
	 ***********************************************************************/

	/**
	 * Handle Toolbar buttons
	 */
	public void actionPerformed(ActionEvent e) {

		// For start and step, a reset action is sent to the environment first whenever the run is
		// at its end or at its start, so the model restarts from the initial state. Then the
		// requested action is sent, the local UI is updated and the click is broadcast.
		String aCmd = e.getActionCommand();

		if (aCmd.equals("start")) {
			if (isEndOfSimulation() || isBeginOfSimulation())
				envPerformAction("reset");
			envPerformAction("start");
		}
		else
		if (aCmd.equals("stop"))
			envPerformAction("stop");
		else
		if (aCmd.equals("step")) {
			if (isEndOfSimulation() || isBeginOfSimulation())
				envPerformAction("reset");
			envPerformAction("step");
		}
		else
		if (aCmd.equals("reset"))
			envPerformAction("reset");

		doActionEvent(aCmd);

		// The AWT event is passed as the source and the command as the data.
		// receiveVisualToolEvent only uses the data for action events.
		sendVisualToolEvent("ActionEvent", e, aCmd); // awt action event

	}



    /**
     * Writes all four inputs to the environment under the current variable names, using string
     * concatenation for the number text.
     */
    private void sendInitialValues() {

		envSetValue(vnTankLevel, "" + vTankLevel);
		envSetValue(vnTankDiameter, "" + vTankDiameter);
		envSetValue(vnFlowFromTap, "" + vFlowFromTap);
		envSetValue(vnHoleDiameter, "" + vHoleDiameter);

	}

	/**
	 * Handle Spinners and Sliders
	 */
	public void stateChanged(ChangeEvent e) {

		// Ignores events caused by setupView's own setValue calls.
		if (!bSendEvents) return;

		if (e.getSource() instanceof JSlider) {
			JSlider sb = (JSlider)e.getSource();
			// The slider's int position is passed as a double and converted inside doChangeEvent.
			doChangeEvent(sb.getName(), sb.getValue(), true, true);
		}
		else
		if (e.getSource() instanceof JSpinner) {
			JSpinner sp = (JSpinner)e.getSource();
			// The cast works because each spinner model was built with double values.
			doChangeEvent(sp.getName(), ((Double)sp.getValue()).doubleValue(), true, true);
		}

		// Re-syncs the paired control and the view. For example, moving the level slider to 40
		// sets vTankLevel to 0.2, then the spinner is set to 0.2 while bSendEvents is false, so no
		// second event is sent.
		setupView();

	}

	/**
	 * Broadcasts only when isLeader() is true. Non-leading instances change their UI locally
	 * without sending events.
	 */
	private void sendVisualToolEvent(String type, Object source, Object data) {

		if (isLeader())
		   JuEnv.sendVisualToolEvent(vtEnv, this, type, source, data);

	}

	/**
	 * Environment actions are likewise issued only when isLeader() is true.
	 */
	private void envPerformAction(String actionId) {

		if (isLeader())
		  JuEnv.envPerformAction(vtEnv, actionId, vtPhId);

	}

	/**
	 * Variable writes are also guarded by isLeader(), so replayed changes on other instances do
	 * not write back.
	 */
	private void envSetValue(String name, String value) {

		if (isLeader())
		  JuEnv.envSetValue(vtEnv, name, value, vtPhId);

	}

	/**
	 * Handle VisualToolEvents
	 */
	private void receiveVisualToolEvent(ColabEvent e) {

		// Goes on only for a "VisualToolEvent" received while this instance is not the leader, so
		// the sender does not replay its own broadcast. Action events only update the UI state,
		// and change events update fields without writing or sending, then refresh the view.
		if (!(e.name.equals("VisualToolEvent") && !isLeader())) return;

		String type   = (String)e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data   = e.values.get("data");

		if (type.equals("ActionEvent"))
			doActionEvent((String)data);
		else if (type.equals("ChangeEvent")) {
				 doChangeEvent((String)source, ((Double)data).doubleValue(), false, false);
				 setupView();
		}

	}
    /************************************************************************
     * load status
     * <?xml version="1.0" encoding="UTF-8"?>
     * <JvtTankLab>
     *    <name>String</name>
     *    <status>
     *        <!-- tool wrapper status as defined by JVisualTool -->
     *    </status>
     *    <config>
	 *        <command>String</command> <!-- start,step,stop,reset,none,... -->
     *        <start>double</start>    <!-- start time -->
     *        <stop>double</stop>    <!-- stop time -->
     *        <step>double</step>    <!-- (time) step -->
     *        <time>double</time>    <!-- current time -->
	 *        <tankLevel>double</tankLevel>    <!-- [m] -->
     *        <tankDiameter>double</tankDiameter>    <!-- [m] -->
     *        <flowFromTap>double</flowFromTap>
     *        <holeDiameter>double</holeDiameter>    <!-- [m] -->
     *        <waterHeight>double</waterHeight>    <!-- [m] -->
     *        <outflowRate>double</outflowRate>    <!-- [m^3/s] -->
     *    </config>
     *    <model>     <!-- physical model -->
     *        <speed>int</speed>    <!-- speed -->
     *        <time>String</time>    <!-- varName to interface model-->
	 *        <tankLevel>String</tankLevel>    <!-- varName to interface model-->
     *        <tankDiameter>String</tankDiameter>    <!-- varName to interface model-->
     *        <flowFromTap>String</flowFromTap>    <!-- varName to interface model-->
     *        <holeDiameter>String</holeDiameter>    <!-- varName to interface model-->
     *        <waterHeight>String</waterHeight>    <!-- varName to interface model-->
     *        <outflowRate>String</outflowRate>    <!-- varName to interface model-->
     *    </model>
     * </JvtTankLab>
     **********************************************************************/
    private boolean xmlSetStatus(String config) {

        // Parses the saved XML and applies each top-level section in document order. The <name>
        // content is ignored, so the name given to the constructor stays.
        String tag;
        XMLElement xmlRoot = new XMLElement();

        // A parse error is only printed. Processing continues with whatever the parser holds, and
        // the root-name check below then decides.
        try {
            xmlRoot.parseString(config);
        } catch (Exception e) {
            System.err.println("JvtTankLab->xmlSetStatus can not read xml config string. Exception: " + e.toString());
        };


        // Only the root element name is checked, and any other root rejects the whole string.
        if (!"JvtTankLab".equals(xmlRoot.getName())) {
            System.err.println("JvtTankLab->xmlSetStatus warning. Not valid XML config !");
            return false;
        };

        Enumeration e = xmlRoot.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            tag = c.getName();
            if (tag.equals("name")) {

            } else
            if (tag.equals("status")) {
                // The <status> section goes to vtwSetStatus.
                vtwSetStatus(c);
            } else
            if (tag.equals("config")) {
                xmlSetViewConfig(c);
            } else
            if (tag.equals("model")) {
                xmlSetModelConfig(c);
            } else
                System.err.println("JvtTankLab->xmlSetStatus warning: unknown tag '" + tag + "' !");

        }

        // load status from file in standalone single user version
        if (Environment.isStandAloneVersion() && Environment.isSingleUserMode()) {
            // In standalone single-user mode, a reset is applied and the loaded inputs are pushed
            // to the environment, because no other party would supply them.
            doActionEvent("reset");
        	sendInitialValues();
        }

        return true;

    }

    /**
     * Each known tag overwrites one field with its parsed number or text, tags that are absent
     * leave the current value, and unknown tags are only reported. Values are not range-checked
     * against the spinner bounds here.
     */
    private void xmlSetViewConfig(XMLElement xml) {

        String tag;

        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            tag = c.getName();

            if (tag.equals("command"))
                spCommand = c.getContent();
            else
            if (tag.equals("start"))
                spStartTime = JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid start value");
            else
            if (tag.equals("stop"))
                spStopTime = JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid stop value");
            else
            if (tag.equals("step"))
                spStepTime = JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid step value");
            else
            if (tag.equals("time"))
                spTime = JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid time value");
            else
			if (tag.equals("tankLevel"))
                vTankLevel =
                  JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid tankLevel value");
            else
            if (tag.equals("tankDiameter"))
                vTankDiameter =
                JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid tankDiameter value");
            else
            if (tag.equals("flowFromTap"))
                vFlowFromTap =
                JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid flowFromTap value");
            else
            if (tag.equals("holeDiameter"))
                vHoleDiameter =
                JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid holeDiameter value");
            else
			if (tag.equals("waterHeight"))
				vrtWaterHeight =
				JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid waterHeight value");
			else
			if (tag.equals("outflowRate"))
			vrtOutflowRate =
			  JTools.StrToDouble(c.getContent(), "JvtTankLab XML <config> has not a valid outflowRate value");
            else
                System.err.println("JvtTankLab->xmlSetViewConfig warning: unknown viewconfig tag '" + tag + "' !");
        }
    }

    /**
     * Replaces the speed and the environment variable names. New names change which keys
     * envSetValue writes and which ones updateVector reads.
     */
    private void xmlSetModelConfig(XMLElement xml) {

        String tag;

        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            tag = c.getName();
            if (tag.equals("speed"))
                spSpeed = JTools.StrToInt(c.getContent(), "JvtTankLab XML <model> has not a valid speed value");
            else
            if (tag.equals("time"))
                vnTime = c.getContent();
            else
			if (tag.equals("tankLevel"))
                vnTankLevel = c.getContent();
            else
            if (tag.equals("tankDiameter"))
                vnTankDiameter = c.getContent();
            else
            if (tag.equals("flowFromTap"))
                vnFlowFromTap = c.getContent();
            else
			if (tag.equals("holeDiameter"))
                vnHoleDiameter = c.getContent();
            else
			if (tag.equals("waterHeight"))
				vnWaterHeight = c.getContent();
			else
			if (tag.equals("outflowRate"))
			    vnOutflowRate = c.getContent();
			else
                System.err.println("JvtTankLab->xmlSetModelConfig warning: unknown model config tag '" + tag + "' !");
        }

    }

	/************************************************************************
	 *  public interface
	 ***********************************************************************/

	/**
	 *  Starts the tool in the given environment: loads the XML configuration
	 *  and registers the tool as listener of tool and phenomenon events.
	 */
	public void run(Environment e, String config) {

		// The parent run is called first, and an exception from it is printed without stopping
		// this setup.
		try {
		    super.run(e, config);
		} catch(Exception ex) {
			System.err.println("JvtTankLab->run calling parent run method exception: "+ ex);
		}

		// Save environment
		vtEnv = e;

		// Save phenomenom id
		vtPhId = JuEnv.envGetPhenomenonId(vtEnv, "JphTankSimulator");
		vtUser = JuEnv.envGetUserLogin(vtEnv);

        // load configuration from XML
        if (config != null && config.length() > 0) {
            // The XML is loaded before the listeners are registered and before the saved command
            // is replayed, so both use the restored values and variable names.
            xmlSetStatus(config);
        }

		// Report tool status as ready
		JuEnv.envStatusReady(vtEnv, this);

		// Add tool as listener of tool events
		JuEnv.envAddToolListenerEvents(vtEnv, this);

		// Add tool as listener of phenomenom variables
		JuTools.addVariableListeners(vtEnv, this, vtPhId);

		// Add tool as listener of phenomenom events
		JuEnv.envAddListenerPhEvents(vtEnv, this, vtPhId);

		// Setup view
		doActionEvent(spCommand);
		// Runs after the command is replayed, so the controls show the loaded inputs whatever that
		// command was.
		setupView();

	}

	/**
	 * Phenomenom updateValue method - incomming phenomenon variable events.
	 * Does nothing.
	 */
	public void updateValue(long phenomenonId, Variable var) {
	}

	/**
	 * Phenomenom event update method. Visual tool's events or phenomenon events.
	 */
	public void updateEvent(ColabEvent e) {

		// The parent handles the event first; its failure is printed, and the event is still
		// handled here.
		try {
			super.updateEvent(e);
		} catch (Exception ex) {
			System.err.println("JvtTankLab->updateEvent calling parent updateEvent method exception: " + ex);
		}

		// Phenomenon events for another phenomenon id are dropped. The payload is a Hashtable
		// whose "phEventType" selects the branch.
		if (e.name.equals("phEvent")) {

			long pId = ((Long)e.values.get("phenomenonId")).longValue();
			if (pId != vtPhId) return;

			Hashtable h = (Hashtable) e.values.get("value");
			String type = (String) h.get("phEventType");

			if (type.equals("action")) {
				String action = (String) h.get("phAction");
				// When the model reports a stop, start and reset are enabled again, but step is
				// not.
				if (action.equals("stop")) {
					JTools.setToolBarButtonEnabled(ctrlToolbar, "start", true);
					JTools.setToolBarButtonEnabled(ctrlToolbar, "reset", true);
				}
			}
			else if(type.equals("info")) {
				String msg = (String)h.get("phMessage");
				// Info messages appear in a dialog only on the leading instance.
				if (isLeader())
				   JOptionPane.showMessageDialog(this, msg);
			}

		}
		else if (e.name.equals("VisualToolEvent")) {

			 receiveVisualToolEvent(e);

		}

	}

	/**
	 * ColabTool interface method. Retrieves the name of the tool present to
	 * collaboration users
	 */
	public String getColabToolName() {
		// Returns the name passed to the constructor, which getStatus also writes into <name>.
		return visualToolName;
	}

	/**
	 * ColabTool interface method - receive phenomenom values.
	 */
	public void updateVector(long phenomenonId, Hashtable values) {

		// Accepts values only for this tool's phenomenon. Each of the time, water height and
		// outflow values is read only when its key maps to a String, so a missing or non-string
		// entry leaves the field as it was. The outflow shown comes from the model, not from
		// calcOutflowRate.
		if (vtPhId != phenomenonId) return;

		if (values.get(vnTime) instanceof String) {
			String v = (String)values.get(vnTime);
			if (v != null)
				spTime = JTools.cnvString2double(v);
		}

		if (values.get(vnWaterHeight) instanceof String) {
			String v = (String)values.get(vnWaterHeight);
			if (v != null)
				vrtWaterHeight = JTools.cnvString2double(v);
		}

		if (values.get(vnOutflowRate) instanceof String) {
			String v = (String)values.get(vnOutflowRate);
			if (v != null)
				vrtOutflowRate = JTools.cnvString2double(v);
		}

		// Redraws the bars, canvas and time label from the updated runtime values.
		updateView();

	}

    /************************************************************************
	 * Component Status
	 * <?xml version="1.0" encoding="UTF-8"?>
	 * <JvtTankLab>
	 *    <name>String</name>
	 *    <status>
	 *        <!-- tool wrapper status as defined by JVisualTool -->
	 *    </status>
	 *    <config>
     *        <command>String</command> <!-- start,step,stop,reset,none,... -->
	 *        <start>double</start>    <!-- start time -->
	 *        <stop>double</stop>    <!-- stop time -->
	 *        <step>double</step>    <!-- (time) step -->
	 *        <time>double</time>    <!-- current time -->
     *        <tankLevel>double</tankLevel>    <!-- [m] -->
	 *        <tankDiameter>double</tankDiameter>    <!-- [m] -->
	 *        <flowFromTap>double</flowFromTap>
	 *        <holeDiameter>double</holeDiameter>    <!-- [m] -->
	 *        <waterHeight>double</waterHeight>    <!-- [m] -->
	 *        <outflowRate>double</outflowRate>    <!-- [m^3/s] -->
	 *    </config>
	 *    <model>     <!-- physical model -->
	 *        <speed>int</speed>    <!-- speed -->
	 *        <time>String</time>    <!-- varName to interface model-->
	 *        <tankLevel>String</tankLevel>    <!-- varName to interface model-->
	 *        <tankDiameter>String</tankDiameter>    <!-- varName to interface model-->
	 *        <flowFromTap>String</flowFromTap>    <!-- varName to interface model-->
	 *        <holeDiameter>String</holeDiameter>    <!-- varName to interface model-->
	 *        <waterHeight>String</waterHeight>    <!-- varName to interface model-->
	 *        <outflowRate>String</outflowRate>    <!-- varName to interface model-->
	 *    </model>
	 * </JvtTankLab>
	 **********************************************************************/
    public String getStatus() {

        // Builds the XML by hand in the same layout xmlSetStatus reads, so the output can be
        // loaded back. The prefix t is empty, and children are indented with tabs.
        String s;
        String t = "";              // tag prefixes

        s="";
        s += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        // The root carries namespace and schema-location attributes, while xmlSetStatus checks
        // only the element name.
        s += "<JvtTankLab xmlns=\"http://www.simlab.example/xml\"" +
            " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
            " xsi:schemaLocation=\"http://www.simlab.example/xml JvtTankLab.xsd\">\n";
        s += t + "<name>" + getColabToolName() + "</name>\n";
        s += t + "<status>\n";
        // The output of vtwGetStatus is nested one tab deeper inside <status>.
        s += vtwGetStatus(t+"\t");
        s += t+"</status>\n";
        s += t+"<config>\n";
        s += t+"\t<command>" + spCommand + "</command>\n";
        // Doubles use Java's default text form, so a stop time of 300 is written as "300.0".
        s += t+"\t<start>" + spStartTime + "</start>\n";
        s += t+"\t<stop>" + spStopTime + "</stop>\n";
        s += t+"\t<step>" + spStepTime + "</step>\n";
        s += t+"\t<time>" + spTime + "</time>\n";
		s += t+"\t<tankLevel>" + vTankLevel + "</tankLevel>\n";
		s += t+"\t<tankDiameter>" + vTankDiameter + "</tankDiameter>\n";
        s += t+"\t<flowFromTap>" + vFlowFromTap + "</flowFromTap>\n";
        s += t+"\t<holeDiameter>" + vHoleDiameter + "</holeDiameter>\n";
		s += t+"\t<waterHeight>" + vrtWaterHeight + "</waterHeight>\n";
        s += t+"\t<outflowRate>" + vrtOutflowRate + "</outflowRate>\n";
        s += t+"</config>\n";
        s += t+"<model>\n";
        // The model section writes the speed and the current variable names, including any names
        // loaded from XML.
        s += t+"\t<speed>" + spSpeed + "</speed>\n";
        s += t+"\t<time>" + vnTime + "</time>\n";
		s += t+"\t<tankLevel>" + vnTankLevel + "</tankLevel>\n";
        s += t+"\t<tankDiameter>" + vnTankDiameter + "</tankDiameter>\n";
        s += t+"\t<flowFromTap>" + vnFlowFromTap + "</flowFromTap>\n";
        s += t+"\t<holeDiameter>" + vnHoleDiameter + "</holeDiameter>\n";
		s += t+"\t<waterHeight>" + vnWaterHeight + "</waterHeight>\n";
        s += t+"\t<outflowRate>" + vnOutflowRate + "</outflowRate>\n";
        s += t+"</model>\n";
        s += "</JvtTankLab>\n";

        return s;

    }


}
