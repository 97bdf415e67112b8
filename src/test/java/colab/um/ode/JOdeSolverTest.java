/*
 * Tests of the ODE solver. Each test registers variables by name, with a kind number, a starting
 * expression and an update expression, then calls setup with start, stop, step, a fourth value and
 * the method name. compileModel must run after every addVar and before any step. Results are read
 * back as strings through getValues or getLinkedVars. In these tests kind 0 is the time variable,
 * 1 an auxiliary, 2 a stock whose update is its derivative, and 3 a user-settable constant.
 */
package colab.um.ode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class JOdeSolverTest {

  private static double value(JOdeSolver s, String name) {
    // getValues maps each variable name to its current value as a string, so the value is parsed
    // before it is compared.
    return Double.parseDouble((String) s.getValues().get(name));
  }

  /** Variables added against their dependency order: s' = b, b = 2*g, g = GRAPH of a (y = x), a = time+1. */
  @Test
  public void evaluatesAuxiliariesAndGraphsInDependencyOrder() throws Exception {
    JOdeSolver s = new JOdeSolver();
    s.addVar("s", 2, "0.0", "+b");
    s.addVar("b", 1, "2*g", "2*g");
    s.addGraph("g", "a", "double", "linear", "linear",
        new Vector(Arrays.asList(new String[] {"0.0", "10.0"})), new Vector(Arrays.asList(new String[] {"0.0", "10.0"})));
    s.addVar("a", 1, "time+1", "time+1");
    s.addVar("time", 0, "0.0", "time+0.5");
    // Start 0, stop 1 and step 0.5, so two steps reach t = 1.
    s.setup(0.0, 1.0, 0.5, 0.0, "Runge-Kutta 4");
    s.compileModel();
    // At t = 0, a = 1, the graph y = x gives g = 1, and b = 2*1 = 2, even though b was added
    // before g and a.
    assertEquals(2.0, value(s, "b"), 0.0);
    s.step();
    s.step();
    // s = t^2 + 2t, which RK4 integrates exactly
    assertEquals(3.0, value(s, "s"), 1e-12);
    // At t = 1, a = 2, so the identity graph gives g = 2.
    assertEquals(2.0, value(s, "g"), 1e-12);

    // c and d refer to each other, so the compile must fail with a message that names the cycle.
    s.addVar("c", 1, "d", "d");
    s.addVar("d", 1, "c+1", "c+1");
    try {
      s.compileModel();
      fail();
    } catch (JOdeException ex) {
      assertTrue(ex.getMessage().indexOf("Circular") >= 0);
    }
  }

  @Test
  public void aConstantSetByTheUserReplacesItsExpression() throws Exception {
    JOdeSolver s = new JOdeSolver();
    s.addVar("k", 3, "1+1", "1+1");
    s.addVar("d", 1, "k*10", "k*10");
    s.addVar("s", 2, "k", "+k");
    s.setup(0.0, 1.0, 0.5, 0.0, "Runge-Kutta 2");
    s.compileModel();
    // At compile time k evaluates its expression 1+1 = 2; setValue replaces that with 3, and d,
    // which depends on k, is recomputed at once to 3*10.
    s.setValue("k", 3.0);
    assertEquals("30.0", s.getLinkedVars().get("d"));
    // After reset the stock's starting expression k is read again, so s starts at 3 rather than 2.
    s.reset();
    assertEquals(3.0, value(s, "s"), 0.0);
    s.step();
    // With RK2, s' = k = 3 over one step of 0.5 gives 3 + 0.5*3 = 4.5.
    assertEquals(4.5, value(s, "s"), 1e-12);
  }

  @Test
  public void stepsAtTheOutputIntervalUpToTheStopTime() throws Exception {
    String[] methods = {"Euler", "Runge-Kutta 45"};
    for (int m = 0; m < methods.length; m++) {
      JOdeSolver s = new JOdeSolver();
      s.addVar("time", 0, "0.0", "time+0.3");
      s.addVar("s", 2, "1.0", "-s");
      // With an output interval of 0.3 and a stop of 1.0, the steps land at 0.3, 0.6 and 0.9, and
      // the last step is shortened so it ends exactly at 1.0.
      s.setup(0.0, 1.0, 0.3, 0.0, methods[m]);
      s.compileModel();
      assertTrue(s.isFirstStep());
      Vector times = new Vector();
      while (s.hasMoreSteps()) {
        s.step();
        // Rounding to 1e-9 removes the floating-point drift that builds up from adding 0.3
        // repeatedly.
        times.add(Double.valueOf(Math.round(s.getCurrentTime() * 1e9) / 1e9));
      }
      assertEquals(Arrays.asList(new Double[] {0.3, 0.6, 0.9, 1.0}), times);
      assertEquals(s.getCurrentTime(), value(s, "time"), 0.0);
      assertFalse(s.isFirstStep());
    }
  }

  /** Runge-Kutta 45 controls its error alike for a stock below zero and its mirror above zero. */
  @Test
  public void controlsTheErrorOfANegativeStock() throws Exception {
    double[] end = new double[2];
    for (int k = 0; k < 2; k++) {
      JOdeSolver s = new JOdeSolver();
      s.addVar("time", 0, "0.0", "time+2");
      s.addVar("s", 2, k == 0 ? "1.0" : "-1.0", "-s");
      s.setup(0.0, 10.0, 2.0, 0.0, "Runge-Kutta 45");
      s.compileModel();
      while (s.hasMoreSteps()) s.step();
      end[k] = value(s, "s");
    }
    assertEquals(Math.exp(-10), end[0], 1e-6);
    // The run started from -1 must end at the exact negation of the run started from 1, so the
    // step control may not depend on the stock's sign.
    assertEquals(-end[0], end[1], 1e-12);
  }
}
