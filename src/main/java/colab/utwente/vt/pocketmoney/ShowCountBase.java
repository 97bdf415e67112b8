package colab.utwente.vt.pocketmoney;

/** This class is to be used as base for controls implementing the ShowCount interface, for its extended usage of ResizedDetectingPanel. */
public class ShowCountBase extends ResizedDetectingPanel implements ShowCount {

	

	private int count = 3;

	private int maxCount = 10;

	private boolean negative = false;



	/** Gets the current number of items to be displayed. */
	public int getCount()
	{
		return this.count;
	}


	/** Sets the current number of items to be displayed, e.g. 5 or 1/2. Should not be higher than MaxCount */
	public void setCount(int count) {
		if ((count < 0) || (count > this.maxCount)){
			throw new IllegalArgumentException("Tried to set count ("+count+"), but this is lower then 0 or greater then "+this.maxCount);
		}
		this.count = count;
	}


	/** Sets the maximum number of items that fit on this object, e.g. for drawing a StackController's remainder of one, set MaxCount to 1/2. */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}


	/** Gets the maximum number of items that fit on this object. */
	public int getMaxCount()
	{
		return this.maxCount;
	}


	/** Sets whether the indicated number is negative on unset. Set it to negative will display the number as a negative number, probably indicated by different background color. */
	public void setNegative(boolean negative) {
		this.negative = negative;
	}


	/** Returns whether the indicated number is negative or not. */
	public boolean isNegative() {
		return this.negative;
	}
	
	
	

} // class ShowCountBase
