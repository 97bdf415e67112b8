/*
 * Model functions for LM: val gives the model value at x for parameters a, and grad gives the
 * partial derivative with respect to a[k], which LM uses to build the Jacobian. LMInner applies
 * the chain rule once for a*g(b*x + c) + d, so each of its subclasses supplies only g and its
 * derivative dg.
 */
package colab.all.analyses;

/**
 * A model function y = f(x; a) fitted by LM, with its partial derivatives df/da[k].
 */
public abstract class LMfunc {

  public abstract double val(double x, double[] a);

  /**
   * k is an index into a; LM asks only for the indices of unfixed parameters.
   */
  public abstract double grad(double x, double[] a, int k);

  // a*x + b
  public static class LMLin extends LMfunc {
    public double val(double x, double[] a) { return a[0] * x + a[1]; }
    public double grad(double x, double[] a, int k) { return k == 0 ? x : 1.0; }
  }

  // a*x^2 + b*x + c
  public static class LMQuad extends LMfunc {
    /**
     * Horner form of the same polynomial.
     */
    public double val(double x, double[] a) { return x * (a[0] * x + a[1]) + a[2]; }
    public double grad(double x, double[] a, int k) { return k == 0 ? x * x : (k == 1 ? x : 1.0); }
  }

  // a*exp(b*x) + c
  public static class LMExp extends LMfunc {
    public double val(double x, double[] a) { return a[0] * Math.exp(a[1] * x) + a[2]; }
    public double grad(double x, double[] a, int k) {
      double e = Math.exp(a[1] * x);
      // Any k other than 0 or 1 is taken as the constant term c.
      return k == 0 ? e : (k == 1 ? a[0] * x * e : 1.0);
    }
  }

  // a*g(b*x + c) + d
  static abstract class LMInner extends LMfunc {
    abstract double g(double t);
    abstract double dg(double t);

    public double val(double x, double[] a) { return a[0] * g(a[1] * x + a[2]) + a[3]; }

    /**
     * Chain rule with t = b*x + c. Example for LMSquare with a = {2, 3, 1, 5} and x = 1: t = 4,
     * val = 2*2 + 5 = 9, and grad for k = 1 is 2*0.25*1 = 0.5; any k from 3 up returns 1.
     */
    public double grad(double x, double[] a, int k) {
      double t = a[1] * x + a[2];
      switch (k) {
        case 0: return g(t);
        case 1: return a[0] * dg(t) * x;
        case 2: return a[0] * dg(t);
        default: return 1.0;
      }
    }
  }

  // a*sqrt(b*x+c) + d
  public static class LMSquare extends LMInner {
    double g(double t) { return Math.sqrt(t); }
    double dg(double t) { return 0.5 / Math.sqrt(t); }
  }

  // a*ln(b*x+c) + d
  public static class LMLn extends LMInner {
    double g(double t) { return Math.log(t); }
    double dg(double t) { return 1.0 / t; }
  }

  // a*sin(b*x+c) + d
  public static class LMSin extends LMInner {
    double g(double t) { return Math.sin(t); }
    double dg(double t) { return Math.cos(t); }
  }

  // a/(b*x+c) + d
  public static class LMReci1 extends LMInner {
    double g(double t) { return 1.0 / t; }
    double dg(double t) { return -1.0 / (t * t); }
  }

  // a/(b*x+c)^2 + d
  public static class LMReci2 extends LMInner {
    double g(double t) { return 1.0 / (t * t); }
    double dg(double t) { return -2.0 / (t * t * t); }
  }
}
