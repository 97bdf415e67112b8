package colab.all.tools.jfreechart;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * A time series of millisecond periods used to draw real time series:
 * no listener notification on every add (the plot thread fires the changes)
 * and optionally normalised values (as XYUnsortedSeries).
 */
public class SimpleTimeSeries extends TimeSeries {

  private double scale = 1.0;
  private double offset = 0.0;
  private boolean bnormalized = false;

  public SimpleTimeSeries(String name) {
    super(name, Millisecond.class);
    setNotify(false);
  }

  //If it is true always return normalized data.
  public void setNormalizedY(boolean normalized) {
    bnormalized = normalized;
    if (normalized) updateScale();
  }

  public void updateScale() {
    double ymin = Double.MAX_VALUE;
    double ymax = -Double.MAX_VALUE;
    for (int i = 0; i < getItemCount(); i++) {
      double y = super.getDataItem(i).getValue().doubleValue();
      if (y > ymax) ymax = y;
      if (y < ymin) ymin = y;
    }
    if (ymin != ymax) {
      scale = 1.0 / (ymax - ymin);
      offset = -ymin * scale;
    } else {
      scale = 1.0;
      offset = .5 - ymin;
    }
  }

  /**
   * Returns the item, with its value normalised while normalisation is on.
   */
  public TimeSeriesDataItem getDataItem(int index) {
    TimeSeriesDataItem item = super.getDataItem(index);
    if (!bnormalized) return item;
    return new TimeSeriesDataItem(item.getPeriod(), item.getValue().doubleValue() * scale + offset);
  }

  /**
   * Returns a copy of the series (items and normalisation state).
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException cnse) {
      cnse.printStackTrace();
      return null;
    }
  }
}
