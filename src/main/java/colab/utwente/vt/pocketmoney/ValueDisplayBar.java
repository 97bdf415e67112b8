package colab.utwente.vt.pocketmoney;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ValueDisplayBar extends ValueDisplayBase {
	private BorderLayout borderLayout = new BorderLayout();
	private JLabel jLabel = new JLabel();
	private JProgressBar jValueBar = new JProgressBar();
	
	private Color positiveColor;
	private Color negativeColor;
	private boolean negativeColorSet; // Whether the color is NegativeColor, false means PositiveColor.
	
	private boolean showNegativeColor; // Whether to use different (NegativeColor) progress bar color when value is negative.
	
	/**
	 * Default (test) constructor.
	 */
	public ValueDisplayBar () {
		this("title", -10.0, 25.0, "test", "0.0");
	}

	/**
	 * Constructor.
	 * @param title Description (above) the number.
	 * @param min Minimum value.
	 * @param max Maximum value.
	 * @param unit Textual unit.
	 * @param format Java DecimalFormat, e.g. "0.0 va"
	 */
	public ValueDisplayBar (String title, double min, double max, String unit, String format) {
		super (title, min, max, (max-min)/1000, unit, format);
		try {
			jbInit();
			
			this.positiveColor = this.jValueBar.getForeground();
			this.negativeColor = new Color(204,122,122);  // Light red/orange.
			this.negativeColorSet = false;
			
			this.showNegativeColor = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	private void jbInit() throws Exception {
		this.setLayout(borderLayout);
		
		this.jLabel.setText(labelText);
		this.jLabel.setFont(this.labelFont);

		this.jValueBar.setMinimum(0);
		this.jValueBar.setMaximum(this.maxBarValue);
		this.jValueBar.setStringPainted(true);

		setValue(value);
		
		this.add(jLabel, BorderLayout.NORTH);
		this.add(jValueBar, BorderLayout.CENTER);
	}
	
	
	public void setValue(double newValue) {
		super.setValue(newValue);
		
		int barValue = realToBarValue(newValue);
		this.jValueBar.setValue(barValue);
		
		this.jValueBar.setString(JTools.customFormat(this.format, newValue));
		
		
		// Set foreground color:
		if (this.isShowNegativeColor()){
			boolean valueNegative = (this.value < 0);
			if (valueNegative != this.negativeColorSet){
				if (valueNegative){
					this.jValueBar.setForeground(this.negativeColor);
				}else{
					this.jValueBar.setForeground(this.getRealForeGroundColor());
				}
				this.negativeColorSet = valueNegative;
			}
		}
		
	}
	
	
	/**
	 * Gets foreground color of the normal, not-negative mode.
	 * @return the foreground color for non-negative values
	 */
	private Color getRealForeGroundColor(){
		
		// Determine whether the LookAndFeel is Metal:
		LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		if (lookAndFeel instanceof MetalLookAndFeel){
			// Yes, get its primary control color:
			MetalLookAndFeel metalLookAndFeel = (MetalLookAndFeel)lookAndFeel;
			return MetalLookAndFeel.getPrimaryControl();

		}else{
			// No, use at creation time saved foreground color:
			return this.positiveColor;
		}
	}
	
	
	
	
	public void setShowNegativeColor(boolean showNegativeColor){
		this.showNegativeColor = showNegativeColor;
	}
	
	public void setNegativeColor(Color negativeColor){
		this.negativeColor = negativeColor;
	}
	
	
	public boolean isShowNegativeColor(){
		return this.showNegativeColor;
	}

	public Color getNegativeColor(){
		return this.negativeColor;
	}
	

} // class ValueDisplayBar
