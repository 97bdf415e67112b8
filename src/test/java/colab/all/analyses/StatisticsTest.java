/*
 * Checks that Statistics interpolates between samples for the median and quartiles, and when its
 * linear correlation is defined.
 */
package colab.all.analyses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatisticsTest {

  @Test
  public void medianAndQuartilesBetweenSamplesAreInterpolated() {
    double[] even = {4, 1, 3, 2};
    // Sorted, the samples are 1, 2, 3, 4: the median 2.5 lies halfway between 2 and 3, Q1 1.25 a
    // quarter of the way from 1 to 2, and Q3 3.75 three quarters of the way from 3 to 4.
    assertEquals(2.5, Statistics.median(even), 1e-12);
    assertEquals(1.25, Statistics.firstQuartile(even), 1e-12);
    assertEquals(3.75, Statistics.thirdQuartile(even), 1e-12);
    assertArrayEquals(new double[] {4, 1, 3, 2}, even, 0);  // JvtStats reuses the arrays
  }

  @Test
  public void lineairCorrelationOfTheCommonPartOrUndefined() {
    // different lengths: the common part; constant or single pairs: undefined
    assertEquals(1.0, Statistics.lineairCorrelation(new double[] {1, 2, 3}, new double[] {2, 4, 6, 0}), 1e-12);
    assertTrue(Double.isNaN(Statistics.lineairCorrelation(new double[] {1, 2, 3}, new double[3])));
    assertTrue(Double.isNaN(Statistics.lineairCorrelation(new double[] {1}, new double[] {2})));
  }
}
