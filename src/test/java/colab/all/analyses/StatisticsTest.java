package colab.all.analyses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class StatisticsTest {

  @Test
  public void tableStatisticsOfOddAndEvenSamples() {
    double[] odd = {5, 1, 3, 2, 4};
    assertEquals(5, Statistics.numSamp(odd));
    assertEquals(3.0, Statistics.mean(odd), 1e-12);
    assertEquals(3.0, Statistics.median(odd), 1e-12);
    assertEquals(1.5, Statistics.firstQuartile(odd), 1e-12);
    assertEquals(4.5, Statistics.thirdQuartile(odd), 1e-12);
    assertEquals(2.5, Statistics.variation(odd), 1e-12);
    assertEquals(Math.sqrt(2.5), Statistics.standardDeviation(odd), 1e-12);
    assertEquals(1.0, Statistics.minimum(odd), 0);
    assertEquals(5.0, Statistics.maximum(odd), 0);
    assertEquals(15.0, Statistics.sum(odd), 0);
    assertArrayEquals(new double[] {5, 1, 3, 2, 4}, odd, 0);  // JvtStats reuses the arrays

    double[] even = {4, 1, 3, 2};
    assertEquals(2.5, Statistics.median(even), 1e-12);
    assertEquals(1.25, Statistics.firstQuartile(even), 1e-12);
    assertEquals(3.75, Statistics.thirdQuartile(even), 1e-12);
    assertArrayEquals(new double[] {4, 1, 3, 2}, even, 0);
  }

  @Test
  public void lineairCorrelation() {
    double[] x = new double[200], line = new double[200], down = new double[200], noise = new double[200];
    Random r = new Random(7);
    for (int i = 0; i < x.length; i++) {
      x[i] = i;
      line[i] = 2 * i + 1;
      down[i] = 5 - 0.5 * i;
      noise[i] = r.nextGaussian();
    }
    assertEquals(1.0, Statistics.lineairCorrelation(x, line), 1e-12);
    assertEquals(-1.0, Statistics.lineairCorrelation(x, down), 1e-12);
    assertTrue(Math.abs(Statistics.lineairCorrelation(x, noise)) < 0.2);
    // different lengths: the common part; constant or single pairs: undefined
    assertEquals(1.0, Statistics.lineairCorrelation(new double[] {1, 2, 3}, new double[] {2, 4, 6, 0}), 1e-12);
    assertTrue(Double.isNaN(Statistics.lineairCorrelation(x, new double[200])));
    assertTrue(Double.isNaN(Statistics.lineairCorrelation(new double[] {1}, new double[] {2})));
  }
}
