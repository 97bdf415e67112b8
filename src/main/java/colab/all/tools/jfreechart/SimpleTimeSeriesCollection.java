package colab.all.tools.jfreechart;

import org.jfree.data.time.TimeSeriesCollection;

/**
 * A collection of {@link SimpleTimeSeries} objects that can be used as a dataset
 * (x = milliseconds of the item's period).
 */
public class SimpleTimeSeriesCollection extends TimeSeriesCollection {

  public SimpleTimeSeries getSeries(int series) {
    return (SimpleTimeSeries) super.getSeries(series);
  }

  public void fireDatasetChanged(boolean norm) {
    if (norm) {
      for (int i = 0; i < getSeriesCount(); i++) {
        getSeries(i).updateScale();
      }
    }
    fireDatasetChanged();
  }
}
