package colab.all.analyses;

import java.util.Arrays;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

/**
 * Descriptive statistics of the table (JvtStats). The caller's arrays are never reordered.
 * Quartiles and median: position p*(n+1) in the sorted values, interpolated;
 * variation: sample variance (n-1).
 */
public class Statistics {

  public static int numSamp(double[] y) {
    return y.length;
  }

  public static double mean(double[] y) {
    return StatUtils.mean(y);
  }

  public static double median(double[] y) {
    return StatUtils.percentile(y, 50);
  }

  public static double firstQuartile(double[] y) {
    return StatUtils.percentile(y, 25);
  }

  public static double thirdQuartile(double[] y) {
    return StatUtils.percentile(y, 75);
  }

  public static double variation(double[] y) {
    return StatUtils.variance(y);
  }

  public static double standardDeviation(double[] y) {
    return Math.sqrt(StatUtils.variance(y));
  }

  public static double minimum(double[] y) {
    return StatUtils.min(y);
  }

  public static double maximum(double[] y) {
    return StatUtils.max(y);
  }

  public static double sum(double[] y) {
    return StatUtils.sum(y);
  }

  // Pearson correlation of the pairs (x[i], y[i]) up to the shorter length; NaN if undefined
  public static double lineairCorrelation(double[] x, double[] y) {
    int n = Math.min(x.length, y.length);
    if (n < 2) return Double.NaN;
    return new PearsonsCorrelation().correlation(Arrays.copyOf(x, n), Arrays.copyOf(y, n));
  }
}
