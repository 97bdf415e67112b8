package colab.all.tools.jfreechart;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.AbstractXYDataset;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;

/**
 * A collection of {@link XYUnsortedSeries} objects that can be used as a dataset.
 * 
 *
 */
public class XYUnsortedSeriesCollection extends AbstractXYDataset implements XYDataset {
  private List data = new ArrayList();

  /**
   * Constructs a collection to hold multiple <code>XYUnsortedSeries</code> items.
   */
  public XYUnsortedSeriesCollection() {
	  super();
  }

  /**
   * Constructs a collection to contain the specified series.
   *
   * @param series  the series.
   */
  public XYUnsortedSeriesCollection(XYUnsortedSeries series) {
    this();
    if (series!=null) data.add(series);
  }

  /**
   * Adds a series to the collection.
   * <P>
   * Notifies all registered listeners that the dataset has changed.
   *
   * @param series  the series (<code>null</code> not permitted).
   */
  public void addSeries(XYUnsortedSeries series) {
    if (series == null) {
        throw new IllegalArgumentException("XYUnsortedSeriesCollection.addSeries(...): cannot add null series.");
    }
    this.data.add(series);
    this.fireDatasetChanged();
  }

  /**
   * Returns the number of series in the collection.
   *
   * @return The series count.
   */
  public int getSeriesCount() {
    return this.data.size();
  }

  /**
   * Returns a series from the collection.
   *
   * @param series  the series index (in the range <code>0</code> to
   *                <code>getSeriesCount() - 1</code>).
   *
   * @return The series.
   *
   * @see #getSeriesCount()
   */
  public XYUnsortedSeries getSeries(int series) {
    // check arguments...
    if ((series < 0) || (series >= getSeriesCount())) {
        throw new IllegalArgumentException("XYUnsortedSeriesCollection.getSeries(" +series + "): index outside valid range.");
    }

    // fetch the series...
    XYUnsortedSeries ts = (XYUnsortedSeries) this.data.get(series);
    return ts;
  }

  /**
   * Returns the name of a series.
   *
   * @param series  the series index (in the range <code>0</code> to
   *                <code>getSeriesCount() - 1</code>).
   *
   * @return The name of the series.
   *
   * @see #getSeriesCount()
   */
  public String getSeriesName(int series) {
    return getSeries(series).getName();
  }

  /**
   * Returns the number of items in the specified series.
   *
   * @param series  the series index (in the range <code>0</code> to
   *                <code>getSeriesCount() - 1</code>).
   *
   * @return The item count.
   */
  public int getItemCount(int series) {
    return getSeries(series).getItemCount();
  }

  /**
   * Returns the x-value for an item within a series.
   *
   * @param series  the series index (in the range <code>0</code> to
   *                <code>getSeriesCount() - 1</code>).
   * @param item  the item index (in the range <code>0</code> to
   *                <code>getItemCount(series) - 1</code>).
   *
   * @return The x-value.
   */
  public Number getX(int series, int item) {
    XYUnsortedSeries ts = (XYUnsortedSeries) this.data.get(series);
    XYDataItem dp = ts.getDataPair(item);
    return dp.getX();
  }

  /**
   * Returns the y-value for an item within a series.
   *
   * @param series  the series index (in the range <code>0</code> to
   *                <code>getSeriesCount() - 1</code>).
   * @param index  the item index (in the range <code>0</code> to
   *                <code>getItemCount(series) - 1</code>).
   *
   * @return The y-value.
   */
  public Number getY(int series, int index) {
    XYUnsortedSeries ts = (XYUnsortedSeries) this.data.get(series);
    XYDataItem dp = ts.getDataPair(index);
    return dp.getY();
  }

  /**
   * Removes all the series from the collection and notifies
   * all registered listeners.
   */
  public void removeAllSeries() {
    for (int i = 0; i < this.data.size(); i++) {
      XYUnsortedSeries series = (XYUnsortedSeries) this.data.get(i);
    }
    this.data.clear();
    fireDatasetChanged();
  }

  /**
   * Removes one series from the collection and notifies
   * all registered listeners.
   *
   * @param series  the series to remove (<code>null</code> not permitted).
   */
  public void removeSeries(XYUnsortedSeries series) {
    // check arguments...
    if (series == null) {
        throw new IllegalArgumentException("XYUnsortedSeriesCollection.removeSeries(...): cannot remove null series.");
    }

    // remove the series...
    if (this.data.contains(series)) {
      this.data.remove(series);
      fireDatasetChanged();
    }
  }

  /**
   * Removes one series from the collection and notifies
   * all registered listeners.
   *
   * @param series The series index (zero-based).
   */
  public void removeSeries(int series) {
    // check arguments...
    if ((series < 0) || (series >= getSeriesCount())) {
        throw new IllegalArgumentException("XYUnsortedSeriesCollection.getSeries(...): index outside valid range.");
    }

    // fetch the series, then remove it.
    XYUnsortedSeries ts = (XYUnsortedSeries) this.data.get(series);
    this.data.remove(series);
    fireDatasetChanged();
  }
  
  public void fireDatasetChanged (boolean norm) {
	  if (norm) {
		  for (int i=0;i<data.size();i++) {
			  
			  getSeries(i).updateScale();
		  }
	  }
	  
	  fireDatasetChanged();
  }
  
  public int getMaxCounts() {
	  int n = 0;
	  for (int i=0;i<data.size();i++) {
		  int ni = getSeries(i).getItemCount();
		  if (ni>n) n = ni;
	  }
	  return n;
  }
}
