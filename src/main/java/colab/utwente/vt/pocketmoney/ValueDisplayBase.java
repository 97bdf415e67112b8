package colab.utwente.vt.pocketmoney;

import colab.um.tools.JTools;

import java.awt.Font;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/** Base class for classes that can display numeric values with text like "Active power" and real world units like Watt and a range between real min/max values. */
public class ValueDisplayBase extends JPanel {

	protected final int minBarValue = 0;
	
	protected int maxBarValue = 10;
	
	protected final Font labelFont = new Font("Dialog", Font.PLAIN, 10);

	protected String title;
	protected double min;
	protected double max;
	protected double step;
	
	protected double value;

	protected String unit;
	protected String format;
	
	protected String labelText;

	/**
	 * These match the literal placeholders {min}, {max} and {unit} in the title, which are filled
	 * in to build labelText.
	 */
	private static Pattern minimumPattern = Pattern.compile("\\{min}");
	private static Pattern maximumPattern = Pattern.compile("\\{max}");
	private static Pattern unitPattern = Pattern.compile("\\{unit}");

	
	/**
	 * Constructor.
	 * @param title The title text, displayed above the spinner
	 * @param min Minimal real value.
	 * @param max Maximum real value.
	 * @param step Smallest step from one real value to another, will also be the smallest distance a bar
	 * @param unit Human-readable real-world measurement unit.
	 * @param format Java format for number display.
	 */
	public ValueDisplayBase(String title, double min, double max, double step, String unit, String format) {
		this.title = title;
		this.min = min;
		this.max = max;
		this.step = step;
		this.unit = unit;
		this.format = format;
		
		// The shown value starts at max until setValue is called.
		this.value = max;

		// Creating label text from measurement unit, minimum and maximum:
		this.labelText = title;
		this.labelText = minimumPattern.matcher(this.labelText).replaceAll(JTools.customFormat(format, min));
		this.labelText = maximumPattern.matcher(this.labelText).replaceAll(JTools.customFormat(format, max));
		// The unit is quoted because replaceAll would otherwise treat any $ or \ in it as a group
		// reference or escape.
		this.labelText = unitPattern.matcher(this.labelText).replaceAll(Matcher.quoteReplacement(unit));

		// Converting the real value ranges to bar value ranges:
		this.maxBarValue = (int)Math.round( (max-min)/step );
	}
	

	/**
	 * Example with min 0, max 5 and step 0.5: maxBarValue is 10, so real 2.26 maps to 4.52 and
	 * rounds to bar 5.
	 */
	public int realToBarValue(double realValue){
		// Linearly map the real range [min, max] onto the bar range [0, maxBarValue], clamped to that range.
		int barValue = 0 + (int)Math.round( (realValue - this.min)/(this.max-this.min) * (this.maxBarValue-0) );
		if (barValue < 0){
			barValue = 0;
		}else if (barValue > this.maxBarValue){
			barValue = this.maxBarValue;
		}
		
		return barValue;
	}
	
	
	/**
	 * This is not clamped, so bar values outside 0..maxBarValue give real values outside min..max.
	 */
	public double barToRealValue(int barValue){
		// Linearly map the bar range [0, maxBarValue] back onto the real range [min, max].
		double realValue = this.min + (1.0*barValue - 0.0)/(1.0*this.maxBarValue - 0.0) * (this.max - this.min);
		
		return realValue;
	}

	
	
	public void setValue(double newValue){
		this.value = newValue;
	}
	
	public double getValue(){
		return this.value;
	}
	
	

} // class ValueDisplayBase
