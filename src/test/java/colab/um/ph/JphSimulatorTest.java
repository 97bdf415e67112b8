/*
 * Tests the simulator phenomenon from a model given as XML. A stock, level, starting at the
 * constant begin = 100, is drained by out = rate*level with rate 0.5, over time 0 to 1 with step
 * 0.1. For each integration method the test runs the phenomenon in an Environment that records
 * what setVector receives and the phAction of each event. It then sets the step field and presses
 * step eleven times. The last recorded level is compared with 100 times the method's one-step
 * growth factor raised to the tenth power.
 */
package colab.um.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class JphSimulatorTest {

  /**
   * varspec builds one variable entry: the symbol inside a descriptor, followed by its
   * specification.
   */
  private static String varspec(String name, String spec) {
    return "<varspec><variable><descriptor><symbol>" + name + "</symbol></descriptor></variable>"
        + "<specification>" + spec + "</specification></varspec>";
  }

  /** A stock drained by rate*stock, loaded from model XML and stepped as the simulator's toolbar does. */
  @Test
  public void runsAModelFileWithEachMethod() throws Exception {
    if (JTools.appresources == null) new JTools("colab.resources.JColabApp", "colab.resources.JColabSys");
    String[] methods = {"Euler", "Runge-Kutta 2", "Runge-Kutta 4", "Runge-Kutta 45"};
    // x is rate times step, 0.5 * 0.1 = 0.05.
    double x = 0.5 * 0.1;
    // For level' = -0.5*level, one step multiplies the level by the Taylor series of exp(-x) cut
    // after order 1 for Euler, order 2 for RK2 and order 4 for RK4; RK45 is checked against
    // exp(-x) itself.
    double[] factor = {1 - x, 1 - x + x * x / 2, 1 - x + x * x / 2 - x * x * x / 6 + x * x * x * x / 24, Math.exp(-x)};
    for (int m = 0; m < methods.length; m++) {
      String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<model xmlns=\"http://www.co-lab.nl/xml\">"
          + "<descriptor><symbol>drain</symbol></descriptor><variables>"
          + varspec("time", "<timeSpec><time start=\"0.0\" stop=\"1.0\"/><integration method=\"" + methods[m]
              + "\" step=\"0.1\"/></timeSpec>")
          + varspec("level", "<stockSpec><initial>begin</initial><outflow>out</outflow></stockSpec>")
          + varspec("out", "<auxSpec><expression>rate*level</expression><exprType>0</exprType></auxSpec>")
          + varspec("rate", "<auxSpec><expression>0.5</expression><exprType>0</exprType></auxSpec>")
          + varspec("begin", "<constSpec><expression>100.0</expression></constSpec>")
          + "</variables></model>";
      final Vector sent = new Vector();
      final Vector actions = new Vector();
      Environment env = new Environment(1L) {
        public void setVector(Hashtable h) {
          sent.add(h);
        }
        public void sendEvent(ColabTool tool, ColabEvent e) {
          actions.add(e.values.get("phAction"));
        }
      };
      JphSimulator sim = new JphSimulator(1L, "JphSimulator");
      sim.run(env, xml);
      // the time panel's step field, set as a user sets it, keeps the model's method
      Variable step = new Variable();
      step.name = "spStepTime";
      step.value = "0.1";
      sim.setValue(step);
      // Eleven presses give eleven tables, the last at time 1.0, with the level matching ten
      // applications of the factor.
      for (int i = 0; i < 11; i++) sim.performAction("step");

      assertEquals(methods[m], 11, sent.size());
      Hashtable last = (Hashtable) sent.lastElement();
      assertEquals("1.0", last.get("time"));
      double level = Double.parseDouble((String) last.get("level"));
      // RK45 chooses its own inner steps, so it gets the looser tolerance, 1e-6.
      assertEquals(methods[m], 100 * Math.pow(factor[m], 10), level, m == 3 ? 1e-6 : 1e-9);
      assertEquals(0.5 * level, Double.parseDouble((String) last.get("out")), 1e-9);
      // Once time reaches the stop, the simulator sends an event whose action is stop.
      assertTrue(actions.contains("stop"));
    }
  }
}
