/*
 * Checks that a SimpleTimeSeries in a SimpleTimeSeriesCollection keeps its millisecond items, that
 * the collection reports normalised y values, and that a clone can be changed while the original
 * keeps its three items.
 */
package colab.all.tools.jfreechart;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeriesDataItem;
import org.junit.Test;

public class SimpleTimeSeriesTest {

  @Test
  public void millisecondItemsNormalisedValuesAndClone() {
    SimpleTimeSeriesCollection c = new SimpleTimeSeriesCollection();
    SimpleTimeSeries s = new SimpleTimeSeries("M: x");
    s.setNormalizedY(true);
    c.addSeries(s);
    s.delete(0, s.getItemCount() - 1);  // as clearPlotData on an empty series
    s.addOrUpdate(new Millisecond(new Date(1000)), new Double(4));
    s.addOrUpdate(new Millisecond(new Date(1001)), new Double(2));
    s.add(new TimeSeriesDataItem(new Millisecond(new Date(1500)), 3));
    c.fireDatasetChanged(true);
    assertEquals(1001L, c.getX(0, 1).longValue());
    // Normalised between the minimum 2 and the maximum 4: 4 gives 1, 2 gives 0 and 3 gives 0.5.
    assertEquals(1.0, c.getY(0, 0).doubleValue(), 1e-12);
    assertEquals(0.0, c.getY(0, 1).doubleValue(), 1e-12);
    assertEquals(0.5, c.getY(0, 2).doubleValue(), 1e-12);

    SimpleTimeSeries copy = (SimpleTimeSeries) c.getSeries(0).clone();
    // While normalising is on, the clone also returns 0.5; once it is off and item 0 is deleted,
    // item 1 holds the raw 3.
    assertEquals(0.5, copy.getValue(2).doubleValue(), 1e-12);
    copy.setNormalizedY(false);
    copy.delete(0, 0);
    assertEquals(3.0, copy.getDataItem(1).getValue().doubleValue(), 0);
    assertEquals(3, s.getItemCount());
  }
}
