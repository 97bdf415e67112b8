/*
 * Fits an LMfunc model's parameters to the points (x[i], y[i]) by Levenberg-Marquardt least
 * squares, varying only the parameters not marked fixed. The value and Jacobian functions share
 * one working copy of the parameters and write the optimizer's free values into it before each
 * evaluation. The fitted parameters, their sum of squared residuals and their correlation with the
 * data are kept for the getters.
 */
package colab.all.analyses;

import org.apache.commons.math3.analysis.MultivariateMatrixFunction;
import org.apache.commons.math3.analysis.MultivariateVectorFunction;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresProblem;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.optim.ConvergenceChecker;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

/**
 * Levenberg-Marquardt least-squares fit of an LMfunc to (x, y); parameters marked
 * fixed keep their initial value. The minimisation is done by commons-math3; one
 * solve stops after MAX_ITER iterations, the caller restarts from getParams().
 */
public class LM {

  private static final int MAX_ITER = 100;
  private static final double OUT_OF_DOMAIN = 1e100;

  /**
   * Full parameter vector with the fixed entries included, or null before the first successful
   * solve.
   */
  private double[] params = null;
  private double chisq = 0.0;
  private double lincor = 0.0;

  public void solve(final LMfunc f, double[] initialParams, final double[] x, double[] y,
      boolean[] fixed) throws LMException {
    // Working copy, so the caller's array is not changed.
    final double[] a = (double[]) initialParams.clone();
    int nfree = 0;
    // Example: fixed = {false, true, false} gives free = {0, 2} and start = {a[0], a[2]}.
    for (int k = 0; k < a.length; k++) if (!fixed[k]) nfree++;
    final int[] free = new int[nfree];
    double[] start = new double[nfree];
    for (int k = 0, j = 0; k < a.length; k++) {
      if (!fixed[k]) { free[j] = k; start[j++] = a[k]; }
    }

    // points outside the function's domain give a huge (finite) residual and no gradient
    MultivariateVectorFunction value = new MultivariateVectorFunction() {
      public double[] value(double[] p) {
        // This must run first: the optimizer passes only the free values, and a supplies the fixed
        // ones.
        setFree(a, free, p);
        double[] v = new double[x.length];
        for (int i = 0; i < x.length; i++) v[i] = finite(f.val(x[i], a), OUT_OF_DOMAIN);
        return v;
      }
    };
    MultivariateMatrixFunction jacobian = new MultivariateMatrixFunction() {
      public double[][] value(double[] p) {
        setFree(a, free, p);
        double[][] j = new double[x.length][free.length];
        // Column k is the derivative with respect to a[free[k]]; non-finite entries become 0.
        for (int i = 0; i < x.length; i++)
          for (int k = 0; k < free.length; k++) j[i][k] = finite(f.grad(x[i], a, free[k]), 0.0);
        return j;
      }
    };
    ConvergenceChecker<LeastSquaresProblem.Evaluation> stop = new ConvergenceChecker<LeastSquaresProblem.Evaluation>() {
      public boolean converged(int iteration, LeastSquaresProblem.Evaluation previous, LeastSquaresProblem.Evaluation current) {
        // Stops once the iteration count reaches MAX_ITER; the maxIterations limit below is one
        // higher.
        return iteration >= MAX_ITER;
      }
    };
    try {
      LeastSquaresProblem problem = new LeastSquaresBuilder().model(value, jacobian).target(y)
          .start(start).checker(stop).maxEvaluations(100 * MAX_ITER).maxIterations(MAX_ITER + 1).build();
      setFree(a, free, new LevenbergMarquardtOptimizer().optimize(problem).getPoint().toArray());
    } catch (RuntimeException ex) {
      // Optimizer failures become LMException, and params, chisq and lincor keep their previous
      // values.
      throw new LMException("LM fit failed: " + ex.getMessage());
    }
    params = a;
    double[] fit = new double[x.length];
    chisq = 0.0;
    for (int i = 0; i < x.length; i++) {
      fit[i] = f.val(x[i], a);
      // Uses the raw model values, so a point outside the domain makes chisq NaN or infinite.
      chisq += (y[i] - fit[i]) * (y[i] - fit[i]);
    }
    // Needs at least two points.
    lincor = new PearsonsCorrelation().correlation(y, fit);
  }

  private static void setFree(double[] a, int[] free, double[] p) {
    for (int k = 0; k < free.length; k++) a[free[k]] = p[k];
  }

  private static double finite(double d, double replacement) {
    return Double.isNaN(d) || Double.isInfinite(d) ? replacement : d;
  }

  public double[] getParams() {
    return params;
  }

  public double getChiSquared() {
    return chisq;
  }

  // correlation between the data and the fitted values
  public double getLinearCorrelation() {
    return lincor;
  }
}
