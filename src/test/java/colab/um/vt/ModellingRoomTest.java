/*
 * Tests the modelling room's tools from a started program. The room starts once for the whole
 * class, and a recorder tool is added to the environment's visual tools. For each phenomenon id,
 * the recorder keeps the last value table whose time entry is a string. Because all tests share
 * the running room and the last table, each test that draws begins with newModel. Commands reach
 * tools through actionPerformed, and results come back either through last, read with value, or
 * through a tool's status. Loops that wait for the background run poll every 100 ms, up to 100
 * times.
 */
package colab.um.vt;

import static org.junit.Assert.assertEquals;

import colab.um.ColabStart;
import colab.um.draw.JdEditor;
import colab.um.draw.JdFlow;
import colab.um.draw.JdObject;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.xml.model.JxmModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JSpinner;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the modelling room (store/init_colab/room.xml) through its tools, from the program's start. */
public class ModellingRoomTest {
  /* the last values of a step each phenomenon sent to the room's tools, by phenomenon id */
  private static Hashtable last = new Hashtable();

  @BeforeClass
  public static void start() throws Exception {
    ColabStart.start("room");
    // The recorder only stores tables; its other methods do nothing, and a room of -1 is returned.
    ColabStart.env().getVisualTools().put("recorder", new ColabTool() {
      public void updateVector(long phId, Hashtable values) {
        // Only tables whose time is a string are kept, so other updates never overwrite a
        // phenomenon's last step.
        if (values.get("time") instanceof String) last.put(new Long(phId), values);
      }
      public void run(Environment e, String parameters) {}
      public void updateValue(long phId, Variable v) {}
      public void updateEvent(ColabEvent e) {}
      public String getColabToolName() { return "recorder"; }
      public String getStatus() { return ""; }
      public Vector getSubwindows() { return new Vector(); }
      public int getRoom() { return -1; }
    });
  }

  private static JvtEditor editor() throws Exception {
    return (JvtEditor) ColabStart.tool("JvtEditor");
  }

  private static void command(JvtEditor ed, String cmd) {
    ed.actionPerformed(new ActionEvent(ed, 0, cmd));
  }

  /**
   * The figure is found by its current label and given a new name, expression and unit in a single
   * call.
   */
  private static void specify(JvtEditor ed, JdObject o, String name, String expr) {
    Hashtable h = new Hashtable();
    h.put("label", name);
    h.put("expr", expr);
    h.put("unit", "?");
    ed.setFigureProperties(o.getLabel(), h);
  }

  /* A new view with a stock level drained by the flow out = k*level (k named after the flow's formula uses it) */
  private static JvtEditor drawDrain() throws Exception {
    JvtEditor ed = editor();
    command(ed, "newModel");
    JdEditor jd = ed.getEditor();
    // Kind 1 is the stock and kind 3 the constant. Relations from both into the flow let the
    // flow's formula use them.
    JdObject s = jd.addObject(1, 100, 100), k = jd.addObject(3, 200, 40);
    JdFlow f = jd.addFlow(s, null, null, new Point(300, 100));
    jd.addRelation(s, f);
    jd.addRelation(k, f);
    specify(ed, s, "level", "100");
    // The formula uses the constant's default label, which is then renamed to k, so the rename
    // must carry into the formula.
    specify(ed, f, "out", k.getLabel() + "*level");
    specify(ed, k, "k", "0.5");
    return ed;
  }

  /* The editor's command on the event thread; its input dialog is answered with the value */
  private static void answer(final JvtEditor ed, final String cmd, String value) throws Exception {
    // The command runs on the event thread, and the input dialog it opens is answered with the
    // given value.
    ColabStart.answer(new Runnable() {
      public void run() {
        command(ed, cmd);
      }
    }, new Object[] {value});
  }

  /**
   * Throws if phenomenon phId has not sent a table yet, which is why the wait in the first test
   * checks containsKey first.
   */
  private static double value(long phId, String name) {
    return Double.parseDouble((String) ((Hashtable) last.get(new Long(phId))).get(name));
  }

  @Test
  public void aModelDrawnInTheEditorRunsToItsStopTime() throws Exception {
    JvtEditor ed = drawDrain();
    Hashtable h = new Hashtable();
    h.put("stop", "2");
    h.put("method", "Runge-Kutta 4");
    ed.setProperties(h);
    command(ed, "run");
    // Waits until phenomenon 1 has reported time 2.0, for up to 10 s.
    for (int i = 0; i < 100 && !(last.containsKey(new Long(1)) && value(1, "time") == 2.0); i++) Thread.sleep(100);
    assertEquals(2.0, value(1, "time"), 0.0);
    // The exact solution is 100 * exp(-0.5 * 2) = 100/e, about 36.79; RK4 comes within 1e-5 of it.
    assertEquals(100 * Math.exp(-0.5 * 2), value(1, "level"), 1e-5);
    assertEquals(0.5 * value(1, "level"), value(1, "out"), 1e-9);
  }

  /** A renamed constant is renamed in the formulas; a model changed after two steps runs again from its start */
  @Test
  public void aChangedModelRunsAgainFromItsStart() throws Exception {
    JvtEditor ed = drawDrain();
    assertEquals("k*level", ed.getModel().getObject("out").getExpr());
    command(ed, "step");
    command(ed, "step");
    specify(ed, ed.getModel().getObject("k"), "k", "0.1");
    // With k now 0.1, one Euler step of 0.1 from 100 gives 100 - 0.1 * (0.1 * 100) = 99.
    command(ed, "step");
    // one Euler step of 0.1 from the start
    assertEquals(0.1, value(1, "time"), 1e-9);
    assertEquals(99.0, value(1, "level"), 1e-9);
  }

  @Test
  public void aSavedModelOpensAgainEqual() throws Exception {
    JvtEditor ed = drawDrain();
    JxmModel m = ed.getEditor().getXmModel();
    m.setSymbol("drain");
    // The model is saved under the name drain, replaced by a new model, then opened by that name
    // and compared line by line.
    answer(ed, "saveModel", "drain");
    command(ed, "newModel");
    answer(ed, "openModel", "drain");
    assertEquals(JvtEditorTest.lines(m), JvtEditorTest.lines(ed.getEditor().getXmModel()));
  }

  @Test
  public void aModelLinkOfTheHelpOpensTheModelInTheEditor() throws Exception {
    // The help page loads in the background, so the test waits until it shows a model: link.
    JEditorPane page = (JEditorPane) ColabStart.find((JvtHelp) ColabStart.tool("JvtHelp"), JEditorPane.class, null);
    for (int i = 0; i < 100 && page.getText().indexOf("model:") < 0; i++) Thread.sleep(100);
    // The greedy leading .* picks the last model: link on the page.
    String href = page.getText().replaceAll("(?s).*href=\"(model:[^\"]*)\".*", "$1");
    // The link is passed as the event's description with a null URL, as is done for non-URL
    // schemes.
    page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, null, href));
    assertEquals("cooling", editor().getModel().getSymbol());
    assertEquals("k*(temperature-room_temperature)", editor().getModel().getObject("cooling").getExpr());
  }

  /** Tap closed: sqrt(level) falls linearly, d/dt sqrt(h) = -(hole/tank diameter)^2 sqrt(2g)/2; Euler steps of 1 s */
  @Test
  public void theTankDrainsToTheLevelTheModelPredicts() throws Exception {
    JvtTankLab lab = (JvtTankLab) ColabStart.tool("JvtTankLab");
    ((JSpinner) ColabStart.find(lab, JSpinner.class, "spFlowFromTap")).setValue(new Double(0));
    for (int i = 0; i < 60; i++) lab.actionPerformed(new ActionEvent(lab, 0, "step"));
    String level = lab.getStatus().replaceAll("(?s).*?<waterHeight>(.*?)<.*", "$1");
    // The level starts at 0.2, the hole is 0.02 and the tank 0.5, over 60 s: sqrt(0.2) - 0.0016 *
    // sqrt(19.62)/2 * 60 is about 0.2346, so the level is about 0.055.
    double r = Math.sqrt(0.2) - 0.02 * 0.02 / (0.5 * 0.5) * Math.sqrt(2 * 9.81) / 2 * 60;
    assertEquals(r * r, Double.parseDouble(level), 1e-3);
    // The tank lab's phenomenon, id 6, has reached time 60 after the 60 steps.
    assertEquals(60.0, value(6, "time"), 0.0);
  }
}
