package colab.utwente.vt.pocketmoney;

public interface ShowCount {


	/** Sets the current number of items to be displayed, e.g. 5 or 1/2. Should not be higher than MaxCount */
	public void setCount(int count);


	/** Gets the current number of items to be displayed. */
	public int getCount();


	/** Sets the maximum number of items that fit on this object, e.g. for drawing a StackController's remainder of one, set MaxCount to 1/2. */
	public void setMaxCount(int maxCount);


	/** Gets the maximum number of items that fit on this object. */
	public int getMaxCount();


	/** Sets whether the indicated number is negative on unset. Set it to negative will display the number as a negative number, probably indicated by different background color. */
	public void setNegative(boolean negative);


	/** Returns whether the indicated number is negative or not. */
	public boolean isNegative();

}
