package colab.um.vt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import colab.um.draw.JdEditor;
import colab.um.draw.JdFlow;
import colab.um.draw.JdObject;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.ph.JphSimulator;
import colab.um.tools.JResources;
import colab.um.tools.JTools;
import colab.um.xml.model.JxmModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JDesktopPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JvtEditorTest {

  /** A value for every key: images (a class file), sizes, and ';' lists whose second item is "%1" */
  public static class Res extends ResourceBundle {
    protected Object handleGetObject(String key) {
      if (key.endsWith("Image")) return "/colab/um/vt/JvtEditorTest.class";
      if (key.endsWith("Size")) return "400,300";
      return key + ";%1;c;d;e;f";
    }

    public Enumeration getKeys() {
      return new Vector().elements();
    }
  }

  private JResources app, sys;
  private JphSimulator sim;
  private String saved;
  private Vector results = new Vector();
  private JDesktopPane desktop = new JDesktopPane();

  /* The leader's environment, reaching the store and simulator 1 as the Broker does */
  private Environment env = new Environment("anna", true, "en", "/tmp", null) {
    public void sendEvent(ColabTool tool, ColabEvent e) {}
    public void sendEventLog(ColabTool tool, ColabEvent e) {}
    public Hashtable getPhenomenaShortDetails() {
      Hashtable h = new Hashtable();
      h.put("JphSimulator", new Long(1));
      return h;
    }
    public void saveObject(String name, String d, String type, String subtype, String xml, String tool) {
      saved = xml;
    }
    public Hashtable getObjectsShortDetails(String type, String subtype) {
      Hashtable h = new Hashtable();
      h.put(new Long(7), "CurrentModel");
      return h;
    }
    public Hashtable getShortObjectsInAllRooms(String type, String subtype) {
      return new Hashtable();
    }
    public void loadObject(long id, long phId) {
      sim.setModel(saved, "model", "currentmodel");
    }
    public void setValue(Variable v, long phId) {
      sim.setValue(v);
    }
    public void performAction(String action, long phId) {
      sim.performAction(action);
    }
  };

  @Before
  public void setUp() {
    app = JTools.appresources;
    sys = JTools.sysresources;
    new JTools(Res.class.getName(), Res.class.getName());
    sim = new JphSimulator(1, "JphSimulator");
    sim.run(new Environment(1) {
      public void setVector(Hashtable v) {
        results.add(v);
      }
      public void sendEvent(ColabTool tool, ColabEvent e) {}
    }, "");
  }

  @After
  public void restore() {
    JTools.appresources = app;
    JTools.sysresources = sys;
  }

  private JvtEditor editor(String status) {
    JvtEditor ed = new JvtEditor();
    desktop.add(ed);
    ed.run(env, status);
    return ed;
  }

  private static Hashtable props(String label, String expr) {
    Hashtable h = new Hashtable();
    h.put("label", label);
    h.put("expr", expr);
    h.put("unit", "?");
    return h;
  }

  private double value(int i, String name) {
    return Double.parseDouble((String) ((Hashtable) results.elementAt(i)).get(name));
  }

  public static Vector lines(JxmModel m) {
    Vector v = new Vector(Arrays.asList(m.getXML("", true).split("\n")));
    return JTools.sortVector(v);
  }

  /** A renamed constant is renamed in the expressions; a model changed after two steps runs again from its start */
  @Test
  public void aChangedModelRunsAgainFromItsStart() {
    JvtEditor ed = editor("");
    JdEditor jd = ed.getEditor();
    JdObject s = jd.addObject(1, 100, 100);
    JdObject k = jd.addObject(3, 200, 40);
    JdFlow f = jd.addFlow(s, null, null, new Point(300, 100));
    ed.setFigureProperties(s.getLabel(), props("Stock1", "100"));
    ed.setFigureProperties(f.getLabel(), props("Flow1", "Constant1*Stock1"));
    ed.setFigureProperties(k.getLabel(), props("k", "0.5"));
    assertEquals("k*Stock1", f.getExpr());

    ed.actionPerformed(new ActionEvent(ed, 0, "step"));
    ed.actionPerformed(new ActionEvent(ed, 0, "step"));
    ed.setFigureProperties("k", props("k", "0.1"));
    ed.actionPerformed(new ActionEvent(ed, 0, "step"));
    // the values before the first step and after two steps, then again from 100 by one Euler step of 0.1
    assertEquals(99.0, value(4, "Stock1"), 1e-9);
  }

  @Test
  public void theStatusSavedAndRestoredGivesTheSameModels() {
    JvtEditor ed = editor("");
    JdEditor jd = ed.getEditor();
    JdObject s = jd.addObject(1, 100, 100);
    jd.addFlow(s, null, null, new Point(300, 100));
    Hashtable h = new Hashtable();
    h.put("stop", "20");
    ed.setProperties(h);
    Vector first = lines(jd.getXmModel());
    ed.actionPerformed(new ActionEvent(ed, 0, "newModel"));
    jd.addObject(2, 50, 50);
    // the dataset methods are kept as "linear" and "horizontal", whatever the dialog shows
    JdObject d = jd.addObject(4, 50, 150);
    h = props(d.getLabel(), "");
    h.put("dsName", "ds");
    h.put("dsInput", "time");
    h.put("dsOutput", "y");
    h.put("dsMethodI", JTools.getAppResourceVector("EditorDsMethodsI").elementAt(1));
    h.put("dsMethodE", JTools.getAppResourceVector("EditorDsMethodsE").elementAt(0));
    ed.setFigureProperties(d.getLabel(), h);
    assertEquals("horizontal", d.getDsMethodI());
    assertEquals("linear", d.getDsMethodE());
    Vector second = lines(jd.getXmModel());

    JvtEditor ed2 = editor(ed.getStatus());
    assertEquals(second, lines(ed2.getEditor().getXmModel()));
    assertEquals(jd.getSelectedObjects(), ed2.getEditor().getSelectedObjects());
    assertNotNull(ed2.getEditor().getSelection().getUndoModel());
    ed2.setViewVT("New model 1");
    assertEquals(first, lines(ed2.getEditor().getXmModel()));
    assertEquals(20.0, ed2.getModel().getStop(), 0.0);
  }

  @Test
  public void invalidNamesAndExpressionsAreRefusedWithTheEditorsMessage() {
    JdEditor jd = new JdEditor();
    jd.setXmModel(new JxmModel("m"));
    JdObject s = jd.addObject(1, 50, 50);
    JdObject a = jd.addObject(2, 150, 50);
    JdObject k = jd.addObject(3, 150, 150);
    assertTrue(!jd.isValidName("2a"));
    assertEquals("editorMsgBadName;2a;c;d;e;f", jd.getUserMessage());
    assertTrue(!jd.isValidName("Stock1") && !jd.isValidName("time"));
    assertEquals("editorMsgNameInUse;time;c;d;e;f", jd.getUserMessage());
    assertTrue(jd.isValidName("growth"));

    // an expression uses only time and the variables with a relation to it
    assertTrue(jd.addRelation(s, k) == null);
    jd.addRelation(k, a);
    Vector linked = (Vector) jd.getModel().getProperties(a).get("linked");
    assertTrue(!jd.checkExpr("Auxiliary1", "Constant1*Stock1", linked, true));
    assertEquals("editorMsgNotLinked;Stock1;c;d;e;f", jd.getUserMessage());
    assertTrue(!jd.checkExpr("Auxiliary1", "Constant1*", linked, true));
    assertTrue(jd.getUserMessage().startsWith("editorMsgBadExpression;"));
    assertTrue(jd.checkExpr("Auxiliary1", "Constant1*time", linked, true));
    assertTrue(!jd.checkConstant("Constant1+1") && jd.checkConstant("2*3"));
  }

  @Test
  public void qualitativeVariablesFollowTheirRelationsThroughDeleteAndUndo() {
    JdEditor jd = new JdEditor();
    jd.setXmModel(new JxmModel("m"));
    JdObject a = jd.addObject(2, 150, 50);
    JdObject x = jd.addObject(3, 50, 50);
    JdObject y = jd.addObject(3, 50, 150);
    Hashtable h = new Hashtable();
    h.put("relType", new Integer(2));
    jd.setObjectProperties(jd.addRelation(x, a).getLabel(), h);
    h.put("relType", new Integer(5));
    jd.setObjectProperties(jd.addRelation(y, a).getLabel(), h);
    h = new Hashtable();
    h.put("exprType", new Integer(1));
    jd.setObjectProperties(a.getLabel(), h);
    assertEquals("-exp(Constant2)+Constant1", a.getExpr());

    jd.selectObject(x, false);
    jd.deleteSelection();
    assertEquals("-exp(Constant2)", a.getExpr());
    assertEquals(3, jd.getModel().getObjects().size());
    jd.undo();
    String e = jd.getModel().getObject("Auxiliary1").getExpr();
    assertTrue(e.equals("Constant1-exp(Constant2)") || e.equals("-exp(Constant2)+Constant1"));
  }
}
