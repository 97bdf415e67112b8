/*
 * Runs the remote-lab phenomena through performAction("run") with string parameters, as their
 * tools do. start launches a RemoteLabServer on its own thread when given a positive port, then
 * runs the phenomenon in a RecordingEnvironment. Every phenomenon started within one test shares
 * that environment, so its vectors and infos collect the results of all of them in order. close
 * shuts the server down after each test so the next test can bind the port again.
 */
package colab.um.ph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.tools.JTools;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The remote-lab phenomena run as their tools call them, against the stand-in lab server. */
public class RemoteLabsTest {
  private RecordingEnvironment env;
  private RemoteLabServer server;

  /**
   * A port of 0 starts no server. The environment is created only on the first call in a test,
   * with that phenomenon's id, and later phenomena reuse it; JUnit makes a new instance for each
   * test, so each test begins with a null env.
   */
  private JColabPH start(JColabPH ph, int port) throws Exception {
    if (port > 0) {
      server = new RemoteLabServer(port);
      // The server runs on its own thread so it can answer the phenomenon while the test thread
      // waits for the result.
      new Thread(server).start();
    }
    if (env == null) env = new RecordingEnvironment(ph.getPhenomenonId());
    ph.run(env, "");
    return ph;
  }

  /**
   * n = 2 gives the circuit lab, 4 the RC lab, and any other number the second RC lab. The cast
   * gives the conditional expression a common type.
   */
  private static JColabPH lab(int n) {
    if (JTools.appresources == null) new JTools("colab.resources.JColabApp", "colab.resources.JColabSys");
    if (n == 2) return new JphCircuitLab(2L, "JphCircuitLab");
    return n == 4 ? (JColabPH) new JphRCLab(4L, "JphRCLab") : new JphRCLab2(5L, "JphRCLab2");
  }

  /**
   * kv alternates keys and values; an odd length would index past the end.
   */
  private static Hashtable params(String[] kv) {
    Hashtable h = new Hashtable();
    for (int i = 0; i < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
    return h;
  }

  /**
   * Series arrive as Vectors of strings, so the element is parsed.
   */
  private static double at(Hashtable h, String name, int i) {
    return Double.parseDouble((String) ((Vector) h.get(name)).get(i));
  }

  @After
  public void close() throws Exception {
    if (server != null) server.close();
  }

  /** The phenomenon splits each swept level (-5..5 V by 0.1) into the load's voltage and the 1k resistor's current. */
  @Test
  public void circuitLabParsesTheSweep() throws Exception {
    start(lab(2), 1800).performAction("run", params(new String[] {"experiment", "E2"}));
    assertEquals("VI experiment done.", env.infos.get(0));
    Hashtable e2 = (Hashtable) env.vectors.get(0);
    assertEquals(101, ((Vector) e2.get("voltage")).size());
    assertEquals(101, ((Vector) e2.get("current")).size());
    // Sweeping -5 to 5 V in steps of 0.1 gives 101 levels, and the two parts at each index add up
    // to the level; for example, i = 50 is 0 V.
    for (int i = 0; i < 101; i++) assertEquals(-5 + 0.1 * i, at(e2, "voltage", i) + at(e2, "current", i), 0.011);
  }

  /** The phenomenon's time axis (1.4425 ms a sample) and its calculated curve with the chosen circuit's tau. */
  @Test
  public void rcLabGivesTheTimeAndTheCalculatedCurve() throws Exception {
    JColabPH ph = start(lab(4), 1800);
    ph.performAction("run", params(new String[] {"rc", "1", "cmd", "charge"}));
    ph.performAction("run", params(new String[] {"rc", "2", "cmd", "discharge"}));
    assertEquals("RC experiment done.", env.infos.get(0));
    Hashtable charge = (Hashtable) env.vectors.get(0), discharge = (Hashtable) env.vectors.get(1);
    int n = ((Vector) charge.get("voltage")).size();
    assertEquals(n, ((Vector) charge.get("time")).size());
    assertEquals(n, ((Vector) charge.get("voltageC")).size());
    // The seventh sample's exact time is 7 * 1.4425 ms = 0.0100975 s. The series shows 0.0101, so
    // times are rounded to four decimals, while the calculated curve uses the exact time.
    double t = 7 * 0.0014425;
    assertEquals(0.0101, at(charge, "time", 7), 1e-9);
    // rc 1 charges toward 4.89 V with tau 0.01 s. The discharge of rc 2 starts from its first
    // measured voltage and decays with tau 0.1 s.
    assertEquals(4.89 * (1 - Math.exp(-t / 0.01)), at(charge, "voltageC", 7), 1e-4);
    assertEquals(at(discharge, "voltage", 0) * Math.exp(-t / 0.1), at(discharge, "voltageC", 7), 1e-4);
  }

  /** Samples per second set the time step, the number of samples the series' size. */
  @Test
  public void rcLab2SamplesAtTheChosenRate() throws Exception {
    start(lab(5), 1801).performAction("run",
        params(new String[] {"resistor", "0", "action", "charge", "frequency", "10", "samples", "20"}));
    assertEquals("RC2 experiment done.", env.infos.get(0));
    Hashtable r0 = (Hashtable) env.vectors.get(0);
    assertEquals(20, ((Vector) r0.get("voltage")).size());
    // At 10 samples a second the step is 0.1 s, so sample 19 is at 1.9 s, printed with four
    // decimals.
    assertEquals("1.9000", ((Vector) r0.get("time")).get(19));
  }

  /** Without the lab server each tool gets the phenomenon's error message and no series. */
  @Test
  public void unreachableLabReportsAndGoesOn() throws Exception {
    // With no server, each phenomenon reports its own error, and the last of the three is the RC2
    // lab's.
    start(lab(2), 0).performAction("run", params(new String[] {"experiment", "E1"}));
    start(lab(4), 0).performAction("run", params(new String[] {"rc", "2", "cmd", "charge"}));
    start(lab(5), 0).performAction("run",
        params(new String[] {"resistor", "1", "action", "discharge", "frequency", "50", "samples", "10"}));
    assertTrue(env.infos.contains("error connecting to VI remote laboratory !"));
    assertTrue(env.infos.contains("error connecting to RC remote laboratory !"));
    assertEquals("error connecting to RC2 remote laboratory !", env.infos.lastElement());
    assertEquals(0, env.vectors.size());
  }
}
