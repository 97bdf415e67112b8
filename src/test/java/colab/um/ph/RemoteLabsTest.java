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

  private JColabPH start(JColabPH ph, int port) throws Exception {
    if (port > 0) {
      server = new RemoteLabServer(port);
      new Thread(server).start();
    }
    if (env == null) env = new RecordingEnvironment(ph.getPhenomenonId());
    ph.run(env, "");
    return ph;
  }

  private static JColabPH lab(int n) {
    if (JTools.appresources == null) new JTools("colab.resources.JColabApp", "colab.resources.JColabSys");
    if (n == 2) return new JphCircuitLab(2L, "JphCircuitLab");
    return n == 4 ? (JColabPH) new JphRCLab(4L, "JphRCLab") : new JphRCLab2(5L, "JphRCLab2");
  }

  private static Hashtable params(String[] kv) {
    Hashtable h = new Hashtable();
    for (int i = 0; i < kv.length; i += 2) h.put(kv[i], kv[i + 1]);
    return h;
  }

  private static double at(Hashtable h, String name, int i) {
    return Double.parseDouble((String) ((Vector) h.get(name)).get(i));
  }

  @After
  public void close() throws Exception {
    if (server != null) server.close();
  }

  /** E0: resistor in series with the load, linear; E2: diode, blocks below zero and drops voltage above. */
  @Test
  public void circuitLabSweepsTheChosenCircuit() throws Exception {
    JColabPH ph = start(lab(2), 1800);
    ph.performAction("run", params(new String[] {"experiment", "E0"}));
    ph.performAction("run", params(new String[] {"experiment", "E2"}));
    assertEquals("VI experiment done.", env.infos.get(0));
    Hashtable e0 = (Hashtable) env.vectors.get(0), e2 = (Hashtable) env.vectors.get(1);
    int n = ((Vector) e0.get("voltage")).size();
    assertTrue(n >= 100);
    assertEquals(n, ((Vector) e0.get("current")).size());
    assertEquals(-2.5, at(e0, "voltage", 0), 1e-9);
    for (int i = 0; i < n; i++) assertEquals(at(e0, "voltage", i), at(e0, "current", i), 0.011);
    assertEquals(0.0, at(e2, "current", 0), 1e-9);
    assertEquals(-5.0, at(e2, "voltage", 0), 1e-9);
    double v = at(e2, "voltage", 95), c = at(e2, "current", 95);
    assertTrue(c > 1 && v - c > 0.5 && v - c < 1.5); // 1k resistor (c mA gives c V) and a diode drop
  }

  /** The measured charge/discharge follows the phenomenon's own calculated curve with the circuit's tau. */
  @Test
  public void rcLabChargesAndDischargesTheCapacitor() throws Exception {
    JColabPH ph = start(lab(4), 1800);
    ph.performAction("run", params(new String[] {"rc", "1", "cmd", "charge"}));
    ph.performAction("run", params(new String[] {"rc", "2", "cmd", "discharge"}));
    assertEquals("RC experiment done.", env.infos.get(0));
    Hashtable charge = (Hashtable) env.vectors.get(0), discharge = (Hashtable) env.vectors.get(1);
    assertEquals(1386, ((Vector) charge.get("voltage")).size());
    assertEquals(0.0101, at(charge, "time", 7), 1e-9);
    assertEquals(5 * (1 - Math.exp(-7 * 0.0014425 / 0.01)), at(charge, "voltage", 7), 1e-4);
    assertEquals(5.0, at(charge, "voltage", 1385), 1e-4);
    for (int i = 0; i < 1386; i += 50)
      assertEquals(at(discharge, "voltageC", i), at(discharge, "voltage", i), 2e-4);
  }

  /** Samples per second and number of samples shape the series; the resistor sets the time constant. */
  @Test
  public void rcLab2SamplesTheChosenResistor() throws Exception {
    JColabPH ph = start(lab(5), 1801);
    ph.performAction("run", params(new String[] {"resistor", "0", "action", "charge", "frequency", "10", "samples", "20"}));
    ph.performAction("run", params(new String[] {"resistor", "2", "action", "charge", "frequency", "10", "samples", "20"}));
    assertEquals("RC2 experiment done.", env.infos.get(0));
    Hashtable r0 = (Hashtable) env.vectors.get(0), r2 = (Hashtable) env.vectors.get(1);
    assertEquals(20, ((Vector) r0.get("voltage")).size());
    assertEquals("1.9000", ((Vector) r0.get("time")).get(19));
    assertEquals(0.0, at(r0, "voltage", 0), 1e-9);
    assertEquals(5 * (1 - Math.exp(-1)), at(r0, "voltage", 1), 1e-4);
    assertTrue(at(r2, "voltage", 1) < at(r0, "voltage", 1) && at(r2, "voltage", 19) > 4);
  }

  /** Without the lab server each tool gets the phenomenon's error message and no series. */
  @Test
  public void unreachableLabReportsAndGoesOn() throws Exception {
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
