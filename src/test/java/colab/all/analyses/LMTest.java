/*
 * Fits each LMfunc to noise-free samples of itself and checks that the known parameters come back.
 * fit samples a function at known parameters and starts the solver from ones, with one parameter
 * fixed at its true value. It then calls solve again from the returned parameters for as long as
 * chi-squared keeps falling.
 */
package colab.all.analyses;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LMTest {

  // data from the true parameters, start at 1 (JvtAnalyses' default) except the fixed one,
  // then solve again from the found parameters while chi-squared decreases, as JvtAnalyses does
  private void fit(LMfunc f, double[] truth, int fixedIndex, double x0, double x1) throws LMException {
    double[] x = new double[30], y = new double[30];
    for (int i = 0; i < x.length; i++) {
      // Thirty evenly spaced points from x0 to x1 inclusive: for -3..3, i = 0 gives -3 and i = 29
      // gives 3.
      x[i] = x0 + (x1 - x0) * i / (x.length - 1);
      y[i] = f.val(x[i], truth);
    }
    double[] guess = new double[truth.length];
    boolean[] fixed = new boolean[truth.length];
    for (int k = 0; k < guess.length; k++) guess[k] = 1.0;
    guess[fixedIndex] = truth[fixedIndex];
    fixed[fixedIndex] = true;
    LM lm = new LM();
    double chisq = Double.MAX_VALUE, oldchisq;
    int n = 0;
    // n only grows after a pass that lowered chi-squared, because && skips ++n otherwise, so there
    // are at most 25 passes.
    do {
      oldchisq = chisq;
      lm.solve(f, guess, x, y, fixed);
      chisq = lm.getChiSquared();
      guess = lm.getParams();
    } while (chisq < oldchisq && ++n < 25);
    String name = f.getClass().getSimpleName();
    // Tolerance 0: the fixed parameter must come back exactly unchanged.
    assertEquals(name, truth[fixedIndex], guess[fixedIndex], 0);
    for (int k = 0; k < truth.length; k++) assertEquals(name + " a" + k, truth[k], guess[k], 1e-4);
    assertEquals(name, 0.0, chisq, 1e-8);
    assertEquals(name, 1.0, lm.getLinearCorrelation(), 1e-9);
  }

  @Test
  public void fitsEveryFunctionWithAFixedParameter() throws LMException {
    fit(new LMfunc.LMLin(), new double[] {2, -1}, 1, -3, 3);
    fit(new LMfunc.LMExp(), new double[] {2, 0.5, 1}, 2, 0, 3);
    fit(new LMfunc.LMSquare(), new double[] {2, 3, 1, 0.5}, 0, 0, 5);
    fit(new LMfunc.LMLn(), new double[] {1.5, -2, 12, -1}, 3, -5, 0);  // most points outside ln's domain at the start
    fit(new LMfunc.LMSin(), new double[] {2, 1.3, 0.5, 1}, 1, 0, 5);
    fit(new LMfunc.LMReci1(), new double[] {3, 2, 1, 0.5}, 2, 0, 5);
    fit(new LMfunc.LMReci2(), new double[] {2, 1, 1, -1}, 1, 0, 5);
  }
}
