/*
 * Builds a fixed-size subwindow for an editor's simulation settings. It has a speed slider and a
 * settings area that swaps between a simple view (stop time, output interval) and an advanced view
 * (start, stop, step, integration method). loadProperties fills every field from a string
 * Hashtable. OK calls saveProperties, which builds a new Hashtable from whichever view is showing,
 * hands it to the parent editor and closes the window. Toggling the view is echoed to other sites
 * as an AdvancedViewEvent through the parent, and received ones are applied in
 * receiveVisualToolEvent. run binds the shared components to an Environment under fixed ids and
 * registers this window for tool events.
 */
package colab.um.vt;

import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.swing.JColabComboBox;
import colab.um.vt.swing.JColabSlider;
import colab.um.vt.swing.JColabTextField;
import colab.um.vt.util.JuEnv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Properties window for the simulation settings of the editor.
 */
public class JvtEditorPro extends JColabWindow implements ActionListener, ChangeListener
{	
	/* Simulation speed */
	private JPanel pSpeed;
	/**
	 * Its title is rewritten with the current slider value by stateChanged and loadProperties.
	 */
	private TitledBorder tbSpeed;
		private JColabSlider sbSpeed;
	/* Advanced or simple simulation parameters view */
	private JPanel configSettingPanel;
	/**
	 * Its text switches between lblSimplePanel and lblAdvancedPanel in setAdvancedView.
	 */
	private TitledBorder configSettingPanelTitle;
	/* Advanced config component */
	private JPanel settingPanel;
		private JPanel pStart; 
			private JLabel lblStart;
			private JColabTextField txtStart;
		private JPanel pStop;
			private JLabel lblStop;
			private JColabTextField txtStop;
		private JPanel pStep;	
			private JLabel lblStep;
			private JColabTextField txtStep;
		private JPanel pMethod;
			private JLabel lblMethod;
			private JColabComboBox cbMethod;

	/* Simple config component */
	private JPanel simpleSettingPanel;
		private JPanel pEnd;
			private JLabel lblEnd;
			private JColabTextField txtEnd;
		private JPanel pInterval;	
			private JLabel lblInterval;
			private JColabTextField txtInterval;
			
	/* Dialog's controls buttons */
	private JPanel buttonPanel;
		private JButton btnAdvanced;
		private JButton btnOK;
		private JButton btnCancel;
		
	/**
	 * Prefix of the speed title; the slider value is appended to it.
	 */
	private String sbSpeedText;
	private String lblStepTime;
	private String lblOutputInterval;
	private String lblAdvancedPanel;
	private String lblSimplePanel;
	/**
	 * The advanced button's text doubles as the view state: it shows msgSimplified exactly while
	 * the advanced panel is displayed, and actionPerformed and saveProperties test that. Both
	 * literals are replaced by resource strings in initComponents.
	 */
	private String msgAdvanced = "Advanced";	
	private String msgSimplified = "Simplified";
	
	/**
	 * Both are taken from lblStep's default foreground in initComponents; actionPerformed gives
	 * lblStep iColor for Runge-Kutta 45 and nColor for other methods.
	 */
	public Color nColor;
	public Color iColor;

  	
	/**
	 * Receives close and view events and the saved Hashtable, and decides through
	 * allowAdvancedView whether the advanced button is offered.
	 */
	private JvtEditor parent;
	
	private Environment vtEnv;
	
	/** Creates new form JvtEditorPro */
	public JvtEditorPro(JvtEditor p)
	{
		parent = p;
		
		initComponents ();
		
		setBorder(BorderFactory.createEtchedBorder());
		// Set title and icon
		setTitle(JTools.getAppResourceString("EditorPropertiesTitle"));
		setFrameIcon(new ImageIcon(JTools.getSysResourceImage("EditorProperties")));
		
		// Overrides the size chosen by pack() in initComponents, so the resource size wins.
		setSize(JTools.getSysResourceSize("EditorProperties"));
		
		setResizable(false);
		setMaximizable(false);
	}

	/**
	 * Only the simple panel is placed in the settings area here; the advanced panel is attached
	 * later by setAdvancedView.
	 */
	private void initComponents()
	{
		/* Speed slider */
		sbSpeed = new JColabSlider(JSlider.HORIZONTAL, 0, 1000, 0);
		// Range 0 to 1000 with major ticks every 250 and minor ticks every 50.
		sbSpeed.setName("sbSpeed");
		sbSpeed.setMinorTickSpacing(50);
		sbSpeed.setPaintLabels(true);
		sbSpeed.setPaintTicks(true);
		sbSpeed.setMajorTickSpacing(250);
		sbSpeed.setMinimumSize(new Dimension(80, 46));

		pSpeed = new JPanel(new BorderLayout());
		tbSpeed = new TitledBorder(new EtchedBorder());
				
		sbSpeedText = JTools.getAppResourceString("PropertiesStepLabel");
		// The title shows a fixed 25 until stateChanged or loadProperties rewrites it with the
		// slider's actual value.
		tbSpeed.setTitle(new StringBuffer().append(sbSpeedText).append("25").toString());

		pSpeed.setBorder(tbSpeed);
		pSpeed.add(sbSpeed, BorderLayout.CENTER);
		
		configSettingPanel = new JPanel (new BorderLayout ());
		configSettingPanelTitle = new TitledBorder(new EtchedBorder());
		
		lblAdvancedPanel = JTools.getAppResourceString("PropertiesAdvancedPanelLabel");
		lblSimplePanel = JTools.getAppResourceString("PropertiesSimplePanelLabel");
		
		configSettingPanelTitle.setTitle(lblSimplePanel);
		configSettingPanel.setBorder(configSettingPanelTitle);
			/* Advanced Setting */	
			settingPanel = new JPanel (new GridLayout (4, 1));
			settingPanel.setBorder (new EmptyBorder (2, 2, 2, 2));
				pStart = new JPanel (new GridLayout (1, 2));
					lblStart = new JLabel (JTools.getAppResourceString("PropertiesStartTimeLabel"));
					txtStart = new JColabTextField (4);
					txtStart.setValue(0.0);
					pStart.add (lblStart);
					pStart.add (txtStart);		
				pStop = new JPanel (new GridLayout (1, 2));
					lblStop =	new JLabel (JTools.getAppResourceString("PropertiesStopTimeLabel"));
					txtStop = new JColabTextField (4);
					txtStop.setValue(0.0);					
					pStop.add (lblStop);
					pStop.add (txtStop);
				pStep = new JPanel (new GridLayout (1, 2));
					// Both strings are kept so actionPerformed can switch lblStep between a
					// step-time and an output-interval caption.
					lblStepTime =	JTools.getAppResourceString("PropertiesStepTimeLabel");
					lblOutputInterval = JTools.getAppResourceString("PropertiesOutputIntervalLabel");
					lblStep = new JLabel (lblStepTime);
					nColor = lblStep.getForeground();
					iColor = lblStep.getForeground();
					
					txtStep = new JColabTextField (5);
					txtStep.setValue(0.0);					
					pStep.add (lblStep);
					pStep.add (txtStep);
				pMethod = new JPanel (new BorderLayout ());
					lblMethod = new JLabel (new StringBuffer()
										.append(JTools.getAppResourceString("PropertiesMethodLabel"))
										.append ("  ").toString ());
					cbMethod = new JColabComboBox ();
					// These item strings are compared literally elsewhere ("Runge-Kutta 45" in
					// setAdvancedView and actionPerformed), so renaming one here needs the same
					// change there.
					cbMethod.addItem ("Euler");
					cbMethod.addItem ("Runge-Kutta 2");
					cbMethod.addItem ("Runge-Kutta 4");
					cbMethod.addItem ("Runge-Kutta 45");
					pMethod.add (lblMethod, BorderLayout.WEST);
					pMethod.add (cbMethod, BorderLayout.CENTER);
					settingPanel.add (pStart);
					settingPanel.add (pStop);
					settingPanel.add (pStep);
					settingPanel.add (pMethod); 
		/* configuration Setting*/	
		configSettingPanel = new JPanel (new BorderLayout ());
		configSettingPanelTitle = new TitledBorder(new EtchedBorder());
		
		lblAdvancedPanel = JTools.getAppResourceString("PropertiesAdvancedPanelLabel");
		lblSimplePanel = JTools.getAppResourceString("PropertiesSimplePanelLabel");
		
		configSettingPanelTitle.setTitle(lblSimplePanel);
		configSettingPanel.setBorder(configSettingPanelTitle);
			/* Simple Setting */	
			simpleSettingPanel = new JPanel (new GridLayout (4, 1));
			simpleSettingPanel.setBorder (new EmptyBorder (2, 2, 2, 2));
				// p1 and p2 hold only blank labels; they fill the first and last rows of the
				// four-row grid, leaving stop time and interval in the middle rows.
				JPanel p1 = new JPanel (new GridLayout (1, 2));
					JLabel l11 = new JLabel (" ");
					JLabel l12 = new JLabel (" ");
					p1.add (l11);
					p1.add (l12);		
				JPanel p2 = new JPanel (new GridLayout (1, 2));
					JLabel l21 =	new JLabel (" ");
					JLabel l22 = new JLabel (" ");
					p2.add (l21);
					p2.add (l22);
				pEnd = new JPanel (new GridLayout (1, 2));
				 	lblEnd =	new JLabel (JTools.getAppResourceString("PropertiesStopTimeLabel"));
					txtEnd = new JColabTextField (4);
					txtEnd.setValue(0.0);					
					pEnd.add (lblEnd);
					pEnd.add (txtEnd);
				pInterval = new JPanel (new GridLayout (1, 2));
					lblInterval =	new JLabel (JTools.getAppResourceString("PropertiesOutputIntervalLabel"));
					txtInterval = new JColabTextField (4);
					// Unlike the other fields, the interval starts at 0.1 rather than 0.0.
					txtInterval.setValue(0.1);					
					pInterval.add (lblInterval);
					pInterval.add (txtInterval);
				simpleSettingPanel.add (p1);
				simpleSettingPanel.add (pEnd);
				simpleSettingPanel.add (pInterval);
				simpleSettingPanel.add (p2); 
		/* Add panels to configuration panel */					
		configSettingPanel.add (simpleSettingPanel, BorderLayout.CENTER);
		/* Buttons */
		buttonPanel = new JPanel();
		buttonPanel.setLayout (new FlowLayout());
			btnOK = new JButton();
				btnOK.setText (JTools.getAppResourceString("PropertiesOkLabel"));
			buttonPanel.add (btnOK, null);	
			btnCancel = new JButton();
				btnCancel.setText (JTools.getAppResourceString("PropertiesCancelLabel"));
			buttonPanel.add (btnCancel, null);
			btnAdvanced = new JButton();
			// Resource texts replace the literal defaults before the button gets its text; the
			// view checks compare against these replaced values.
			msgAdvanced = JTools.getAppResourceString("PropertiesAdvancedLabel");
			msgSimplified = JTools.getAppResourceString("PropertiesSimplifiedLabel");
				btnAdvanced.setText(msgAdvanced);
			/* Add panels to button panel */
			buttonPanel.add (btnAdvanced, null);
		/* Events of components */	
		btnOK.setActionCommand ("ok");
		btnOK.addActionListener (this);
		btnCancel.setActionCommand ("cancel");
		btnCancel.addActionListener (this);
		btnAdvanced.setActionCommand ("advanced");
		btnAdvanced.addActionListener (this);	
		// The combo box sends "method", which actionPerformed handles by updating the step label.
		cbMethod.setActionCommand ("method");
		cbMethod.addActionListener (this);
		sbSpeed.addChangeListener (this);	
		/* Add panels to content pane */
		JPanel topMain = new JPanel ();
		topMain.setLayout (new BorderLayout ());

			topMain.add (pSpeed, BorderLayout.NORTH);
			topMain.add (configSettingPanel, BorderLayout.CENTER);
			topMain.add (buttonPanel, BorderLayout.SOUTH);
			
		setContentPane(topMain);
		/* size */
		pack();
		/* Register keys to components */
		getRootPane ().registerKeyboardAction (this, "escape",
						KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0), 
						JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Enter and Tab both send "next", which actionPerformed turns into a forward focus move;
		// Escape sends "escape", which closes the window.
		getRootPane ().registerKeyboardAction (this, "next", 
						KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0), 
						JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane ().registerKeyboardAction (this, "next", 
						KeyStroke.getKeyStroke (KeyEvent.VK_TAB, 0), 
						JComponent.WHEN_IN_FOCUSED_WINDOW);												
	}

	/**
	 * Reached by Escape, OK and Cancel; it tells the parent the subwindow is closing before the
	 * superclass closes it.
	 */
	public void doDefaultCloseAction()
	{
		parent.sendVisualToolEvent("CloseSubwindowEvent", "JvtEditorPro", "true");
		
		super.doDefaultCloseAction();
	}

	/**
	 * b selects the advanced view. bChangeValues only matters when switching to advanced: the
	 * simple values are copied over and start is reset to 0. Switching to simple always copies
	 * stop and step back. Example: simple view with end 10 and interval 0.1, switched with
	 * bChangeValues, gives start 0, stop 10, step 0.1 and Runge-Kutta 45.
	 */
	private void setAdvancedView (boolean b, boolean bChangeValues)
	{
		// Both panels are removed first so that exactly one ends up in the centre, whichever was
		// shown before.
		configSettingPanel.remove (simpleSettingPanel);
		configSettingPanel.remove (settingPanel);

		if (b)
		{
			configSettingPanelTitle.setTitle(lblAdvancedPanel);
			configSettingPanel.add (settingPanel, BorderLayout.CENTER);
			btnAdvanced.setText (msgSimplified);
			
			if (bChangeValues)
			{
				// Set the new values for the advanced view
				txtStart.setValue(0.0);
				txtStop.setValue(txtEnd.getValue());
				txtStep.setValue(txtInterval.getValue());
				cbMethod.setSelectedItem("Runge-Kutta 45");
			}
		}
		else
		{
			btnAdvanced.setText (msgAdvanced);
			configSettingPanelTitle.setTitle(lblSimplePanel);
			configSettingPanel.add (simpleSettingPanel, BorderLayout.CENTER);
			
			// Set the new values for the simple view
			txtEnd.setValue(txtStop.getValue());
			txtInterval.setValue(txtStep.getValue());
			cbMethod.setSelectedItem("Runge-Kutta 45");
		}

		// The panel's child changed after layout, so it must be laid out and repainted again to
		// show the swap.
		validate ();
		getContentPane ().repaint ();
	}
	
	/**
	 * "method" is tested before the JComboBox-source branch, so the method combo's events update
	 * the label instead of only moving focus.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String aCmd = e.getActionCommand();
		
		if (aCmd.equals("escape"))
		{
			doDefaultCloseAction();
		}
		else
		if (aCmd.equals("method"))
		{
			String s = (String)cbMethod.getSelectedItem();
			lblStep.setForeground( s.equals("Runge-Kutta 45") ? iColor : nColor);
			// With Runge-Kutta 45 selected, the third advanced row is captioned as an output
			// interval instead of a step time.
			lblStep.setText(s.equals("Runge-Kutta 45") ? lblOutputInterval : lblStepTime);
		}
		else
		if (aCmd.equals("next") || (e.getSource() instanceof JComboBox))
		{
			// Move the focus on to the next component
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (c != null) c.transferFocus();
		}
		else
		if (aCmd.equals("ok"))
		{
			saveProperties();
			
			doDefaultCloseAction();
		}
		else
		if (aCmd.equals("cancel"))
		{
			doDefaultCloseAction();
		}
		else
		if (aCmd.equals("advanced"))
		{
			// In simple view the button reads msgAdvanced, so the negation gives true and the
			// advanced view opens. The button then reads msgSimplified, so the event below carries
			// true. Clicking again reverses both.
			setAdvancedView (! btnAdvanced.getText ().equals (msgSimplified), true);
			
			// Send an event to the other sites
			parent.sendVisualToolEvent("AdvancedViewEvent", "JvtEditorPro", btnAdvanced.getText().equals(msgSimplified));
		}
	}

	/**
	 * Shows the slider value in the speed title
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Example: with the slider at 500, the title becomes sbSpeedText followed by "500".
		int v = ((JSlider)e.getSource()).getValue();

		tbSpeed.setTitle(new StringBuffer().append(sbSpeedText).append(String.valueOf(v)).toString());
		
		pSpeed.repaint();
	}

	
	/* Event received from other editors */
	public void receiveVisualToolEvent(ColabEvent e)
	{
		// Only VisualToolEvent is handled; "typeVT" names the kind, and for AdvancedViewEvent
		// "data" is a Boolean. The received view is applied with value copying, like a local
		// click, and is not sent on again.
		if (!e.name.equals("VisualToolEvent")) return;
		
		String type = (String) e.values.get("typeVT");
		
		Object data = e.values.get("data");
		
		if (type.equals("AdvancedViewEvent"))
		{
			boolean b = ((Boolean)data).booleanValue();
			// setSelected does not change the button's text; the text, which holds the view state,
			// is updated by setAdvancedView.
			btnAdvanced.setSelected(b);
			
			// Change view
			setAdvancedView(b, true);
		}
	}
	
	/**
	 * Load the current properties in a table to the 
	 * components
	 */
	public void loadProperties(Hashtable h)
	{
		// The table holds strings under start, stop, step, method, speed and an optional
		// advancedView. Stop and step are parsed once and written into both views, so the two
		// views agree.
		double stop = JTools.StrToDouble((String)h.get("stop"), "Error in 'stop'");
		double step = JTools.StrToDouble((String)h.get("step"), "Error in 'step'");
		
		txtStart.setValue(JTools.StrToDouble((String)h.get("start"), "Error in 'start'"));
		txtStop.setValue(stop);
		txtStep.setValue(step);
		
		txtEnd.setValue(stop);
		txtInterval.setValue(step);
		
		cbMethod.setSelectedItem((String)h.get("method"));
		
		int v = JTools.StrToInt((String)h.get("speed"), "Error in 'speed'");

		sbSpeed.setValue(v);

		tbSpeed.setTitle(new StringBuffer().append(sbSpeedText).append(String.valueOf(v)).toString());
		
		if (parent.allowAdvancedView())
		{
			// Activate the button
			btnAdvanced.setVisible(true);
			
			// Without an advancedView key the advanced view is chosen. Passing false keeps the
			// loaded start, stop and step instead of overwriting them from the simple fields.
			boolean b = h.containsKey("advancedView") ? JTools.StrToBoolean((String)h.get("advancedView")) : true;
			
			// Set the view according to the advancedFlag
			setAdvancedView(b, false);
		}
		else
		{
			// Disable the button
			btnAdvanced.setVisible(false);
			
			// Simple view as default
			setAdvancedView(false, false);
		}
	}

	/**
	 * Saves the properties located in the components and passes
	 * them to the editor.
	 */
	private void saveProperties()
	{
		// Uses the same string keys that loadProperties reads, so a saved table can be loaded
		// again.
		Hashtable h = new Hashtable();
		
		h.put("method",(String)cbMethod.getSelectedItem());
		h.put("speed",String.valueOf(sbSpeed.getValue()));
		
		// The advanced view is showing when the button reads msgSimplified.
		if (btnAdvanced.getText().equals(msgSimplified))
		{
			h.put("start",String.valueOf(txtStart.getValue()));
			h.put("stop",String.valueOf(txtStop.getValue()));
			h.put("step",String.valueOf(txtStep.getValue()));
			h.put("advancedView", "true");
		}
		else
		{
			// The simple view has no start field, so start is saved as "0", and end and interval
			// are saved as stop and step.
			h.put("start","0");
			h.put("stop",String.valueOf(txtEnd.getValue()));
			h.put("step",String.valueOf(txtInterval.getValue()));
			h.put("advancedView", "false");
		}

		parent.setProperties(h);
	}
	
	/**
	 * Returns a vector with the colab components in this
	 * dialog.
	 */
	public Vector getColabComponents()
	{
		// The seven shared components, the same set that run binds to the environment.
		Vector v = new Vector();
		
		v.add(txtStart);
		v.add(txtStop);
		v.add(txtStep);
		v.add(cbMethod);
		v.add(sbSpeed);
		v.add(txtEnd);
		v.add(txtInterval);
		
		return v;
	}
	
	public void run(Environment e, String config)
	{
		try
		{
			// A failure in the superclass run is printed and ignored, so the components below are
			// still bound.
			super.run(e,config);
		}
		catch(Exception ex)
		{
			System.err.println("JvtEditorPro->run calling parent run method exception: "+ex);
		}
		
		vtEnv = e;
		
		// Set the environment to the components
		txtStart.setEnvironment(vtEnv, parent, "JvtEditorPro_txtStart");
		txtStop.setEnvironment(vtEnv, parent, "JvtEditorPro_txtStop");
		txtStep.setEnvironment(vtEnv, parent, "JvtEditorPro_txtStep");
		cbMethod.setEnvironment(vtEnv, parent, "JvtEditorPro_cbMethod");
		sbSpeed.setEnvironment(vtEnv, parent, "JvtEditorPro_sbSpeed");
		txtEnd.setEnvironment(vtEnv, parent, "JvtEditorPro_txtEnd");
		txtInterval.setEnvironment(vtEnv, parent, "JvtEditorPro_txtInterval");

		// Add the events
		JuEnv.envAddToolListenerEvents(vtEnv, this);

		// Sets the state of the window
		JuEnv.envStatusReady(vtEnv, this);
	}
	
	public String getColabToolName()
	{
		// The same string is used as the source name in the events this window sends through its
		// parent.
		return "JvtEditorPro";
	}

}
