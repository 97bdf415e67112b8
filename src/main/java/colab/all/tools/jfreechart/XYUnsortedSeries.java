package colab.all.tools.jfreechart;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.general.Series;
import org.jfree.data.general.SeriesException;
import org.jfree.data.xy.XYDataItem;

/**
 * A time series data structure used to draw real time series.
 *
 */
public class XYUnsortedSeries extends Series {

  /** The series of (x, y) items. */
  List data;

  /** The maximum number of items for the series. */
  private int maximumItemCount = Integer.MAX_VALUE;
  
  /**
   * A flag that controls whether duplicate x-values are allowed.
   */
  private boolean allowDuplicateXValues;


  private double scale =1.0;
  private double offset =1.0;
  private double ymin = Double.MAX_VALUE;
  private double ymax = -Double.MAX_VALUE;
  private boolean bnormalized = false;
  


  /**
   * Creates a new empty series.  By default, duplicate (x, y) values are
   * allowed.  Note that the maximum item count is set to
   * <code>Integer.MAX_VALUE</code> by default - refer to
   * {@link #setMaximumItemCount(int)} for a full description.
   *
   * @param name  the series name (<code>null</code> not permitted).
   */
  public XYUnsortedSeries(String name) {
    this(name, true);
  }
  /**
   * Constructs a new xy-series that contains no data.
   *
   * @param name  the series name (<code>null</code> not permitted).
   * @param allowDuplicateXValues  a flag that controls whether duplicate
   *     x-values are allowed.
   */
  public XYUnsortedSeries(String name, boolean allowDuplicateXValues) {
    super(name);
    this.allowDuplicateXValues = allowDuplicateXValues;
    this.data = new ArrayList();
  }

  private double getRealY(int index) {
	  return ((XYDataItem)data.get(index)).getY().doubleValue();
  }

  //If it is true always return normalized data.
  public void setNormalizedY (boolean normalized) {
	  if (!normalized) {
		  bnormalized = false;
		  scale = 1; offset = 0.;
		  return;
	  }
	  updateScale();
	  bnormalized = true;
  }
  
  public boolean isNormalized(){
	  return bnormalized;
  }
  
  public void updateMinMaxY() {
	  int n = getItemCount();
	  if (n<2) return;
	  ymax = getRealY(0);
	  ymin = getRealY(0);
	  double y;
	  for (int i=1;i<n;i++) {
		  y = getRealY(i);
		  if (y>ymax) ymax =  y;
		  if (y<ymin) ymin = y;
	  }
	  updateScale();
  }
  
  public void updateScale() {
	  if (ymin!=ymax) {
		  scale =1.0/(ymax-ymin);
		  offset = -ymin*scale;
	  }
	  else {
		  scale = 1.; offset = .5 - ymin;
		  
	  }
  }

  /**
   * Returns the number of items in the series.
   *
   * @return the item count.
   */
  public int getItemCount() {
    return this.data.size();
  }

  /**
   * Returns the maximum number of items that will be retained in the series.
   * The default value is <code>Integer.MAX_VALUE</code>.
   *
   * @return The maximum item count.
   *
   * @see #setMaximumItemCount(int)
   */
  public int getMaximumItemCount() {
    return this.maximumItemCount;
  }

  /**
   * Sets the maximum number of items that will be retained in the series.
   * If you add a new item to the series such that the number of items will
   * exceed the maximum item count, then the FIRST element in the series is
   * automatically removed, ensuring that the maximum item count is not
   * exceeded.
   *
   * @param maximum  the maximum (requires >= 0).
   */
  public void setMaximumItemCount(int maximum) {
    this.maximumItemCount = maximum;
  }

  /**
   * Appends the specified data pair to the end of the series (no sorting).
   *
   * @param pair  the (x, y) values <code>null</code> not permitted.
   *
   * @throws IllegalArgumentException if <code>pair</code> is <code>null</code>.
   */
  public void add(XYDataItem pair)
    throws SeriesException {
    if (pair == null) {
        throw new IllegalArgumentException(
        		"XYUnsortedSeries.add(...): null item not allowed."
        );
    }
    
    double y = pair.getY().doubleValue();
    if (y>ymax) ymax = y;
    if (y<ymin) ymin = y;
    
    this.data.add(pair);
    if (this.getItemCount() > this.maximumItemCount) {
        this.data.remove(0);
        updateMinMaxY();
    }
  }
  

  /**
   * Adds a double/double data pair to the series.
   *
   * @param x  the x-value.
   * @param y  the y-value.
   */
  public void add(double x, double y)
    throws SeriesException {

    add(new Double(x), new Double(y));

  }

  /**
   * Adds a double/Number data pair to the series.
   *
   * @param x  the x-value.
   * @param y  the y-value.
   */
  public void add(double x, Number y)
    throws SeriesException {

    add(new Double(x), y);

  }


  /**
   * Adds a Number/Number data pair to the series.
   *
   * @param x  the x-value.
   * @param y  the y-value.
   */
  public void add(Number x, Number y)
    throws SeriesException {
    XYDataItem pair = new XYDataItem(x, y);
    add(pair);
  }

  /**
   * Deletes a range of items from the series.
   *
   * @param start  the start index (zero-based).
   * @param end  the end index (zero-based).
   */
  public void delete(int start, int end) {
    for (int i = start; i <= end; i++) {
      this.data.remove(start);  // each time we remove an item, the
                                // list gets smaller...
    }
    updateMinMaxY();
  }

  /**
   * Removes all data pairs from the series.
   */
  public void clear() {
    if (this.data.size() > 0) {
      this.data.clear();
      ymin = Double.MAX_VALUE;
      ymax = -Double.MAX_VALUE;
      fireSeriesChanged();
    }
  }

  /**
   * Returns a data pair from the series.
   *
   * @param index  the item index (in the range <code>0</code> to
   *               <code>getItemCount()</code> - 1).
   *
   * @return The data pair.
   */
  public XYDataItem getDataPair(int index) {
	  if (bnormalized) {
		  XYDataItem xyd = (XYDataItem)data.get(index); 
		  XYDataItem xyd2 = new XYDataItem (xyd.getX(), new Double(xyd.getY().doubleValue()*scale + offset ));
		  xyd = null;
		return xyd2;
	  }
	  else
		return (XYDataItem) this.data.get(index);
  }
  
  
  /**
   * Returns the x-value for an item within the series.
   *
   * @param index  the item index (in the range <code>0</code> to
   *               <code>getItemCount()</code> - 1).
   *
   * @return The x-value.
   */
  public Number getXValue(int index) {
    XYDataItem pair = getDataPair(index);
    return pair.getX();
  }

  /**
   * Returns the y-value for an item within the series.
   *
   * @param index  the item index (in the range <code>0</code> to
   *               <code>getItemCount()</code> - 1).
   *
   * @return The y-value.
   */
  public Number getYValue(int index) {
    XYDataItem pair = getDataPair(index);
    return pair.getY();
  }

  /**
   * Updates the value of an item in the series.
   *
   * @param index  the item index.
   * @param y  the new value.
   */
  public void update(int index, Number y) {
    XYDataItem pair = (XYDataItem) this.data.get(index);
    pair.setY(y);
    updateMinMaxY();
  }


  /**
   * Returns a clone of the series.  The data items in the clone
   * are copies of the original items.
   *
   * @return A clone.
   */
  public Object clone() {
    Object clone = createCopy(0, getItemCount() - 1);
    return clone;
  }

  public void setNormalizeParameters (boolean normalized, double ymin, double ymax, double scale, double offset) {
	  bnormalized = normalized;
	  this.ymax = ymax;
	  this.ymin = ymin;
	  this.scale = scale;
	  this.offset = offset;
  }

  /**
   * Creates a new series by copying a subset of the data in this series.
   *
   * @param start  the index of the first item to copy.
   * @param end  the index of the last item to copy.
   *
   * @return A series containing a copy of this series from start until end.
   */
  public XYUnsortedSeries createCopy(int start, int end) {

    XYUnsortedSeries copy = null;
    
    try {
        copy = (XYUnsortedSeries)super.clone();
    }
    catch (CloneNotSupportedException cnse) {
        cnse.printStackTrace();
    }

    copy.data = new ArrayList();
    if (this.data.size() > 0) {
      for (int index = start; index <= end; index++) {
        try {
          XYDataItem pair = (XYDataItem) this.data.get(index);
          XYDataItem clone = (XYDataItem) pair.clone();
          copy.add(clone);
        }
        catch (SeriesException e) {
        	System.err.println(
                "XYUnsortedSeries.createCopy(): unable to add cloned data pair."
            );
        }
        catch (CloneNotSupportedException cnse) {
            cnse.printStackTrace();
        }
      }
    }
    copy.setNormalizeParameters(this.bnormalized, this.ymin, this.ymax, this.scale, this.offset);
    return copy;
  }
}
