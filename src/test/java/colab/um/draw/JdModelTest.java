/*
 * Checks the modelling editor's figure model. An XML model is passed through JdModel and back, and
 * must keep every specification and its layout lines. Figures are built by hand to test connection
 * points, moves and hit tests. JdEditor is used to test name and expression checks, and
 * qualitative expressions through delete and undo.
 */
package colab.um.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import colab.um.tools.JTools;
import colab.um.vt.JvtEditorTest;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmVarSpec;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class JdModelTest {

  @BeforeClass
  public static void resources() {
    new JTools("colab.resources.JColabApp", "colab.resources.JColabSys"); // the editor's messages, as JColab loads them
  }

  /**
   * Builds one varspec element; a null spec leaves out the specification element.
   */
  private static String varspec(String name, String unit, String spec) {
    return "<varspec><variable><descriptor><symbol>" + name + "</symbol></descriptor><type>double</type><unit>" + unit
        + "</unit><quantity></quantity><range></range><visible>true</visible></variable>"
        + (spec == null ? "" : "<specification>" + spec + "</specification>") + "</varspec>";
  }

  /**
   * Eight variables: a flow drain from water to sea, a flow rain into water with no start, and
   * relations r1 from k to drain and r2 from temp to g.
   */
  private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><model><descriptor><symbol>tank</symbol></descriptor><variables>"
      + varspec("time", "", "<timeSpec><unit>s</unit><time start=\"1.0\" stop=\"20.0\"/><integration method=\"Runge-Kutta 4\" step=\"0.5\"/></timeSpec>")
      + varspec("water", "l", "<stockSpec><initial>10</initial><unit>l</unit><inflow>rain</inflow><outflow>drain</outflow></stockSpec>")
      + varspec("sea", "l", "<stockSpec><initial>0</initial><unit>l</unit><inflow>drain</inflow></stockSpec>")
      + varspec("drain", "l/s", "<auxSpec><expression>k*water</expression><unit>l/s</unit><exprType>0</exprType></auxSpec>")
      + varspec("rain", "l/s", "<datasetSpec><dataset>weather</dataset><input>time</input><output>mm</output>"
          + "<interpolation>linear</interpolation><extrapolation>horizontal</extrapolation><unit>l/s</unit></datasetSpec>")
      + varspec("k", "1/s", "<constSpec><expression>0.1</expression><unit>1/s</unit></constSpec>")
      + varspec("g", "?", "<auxSpec><expression>GRAPH(time;g;linear;linear;0.00;1.00;0.00;1.00;2;[0.00,1.00])</expression><unit>?</unit><exprType>3</exprType></auxSpec>")
      + varspec("temp", "C", "<datasetSpec><dataset>weather</dataset><input>time</input><output>t</output>"
          + "<interpolation>linear</interpolation><extrapolation>linear</extrapolation><unit>C</unit></datasetSpec>")
      + "</variables><layout><nodes>"
      + "<nstock symbol=\"water\" x1=\"100\" y1=\"100\" x2=\"148\" y2=\"132\" label=\"south\" color=\"0,0,0\"/>"
      + "<nstock symbol=\"sea\" x1=\"300\" y1=\"100\" x2=\"348\" y2=\"132\" label=\"north\" color=\"0,0,255\"/>"
      + "<naux symbol=\"g\" x1=\"200\" y1=\"200\" x2=\"232\" y2=\"232\" label=\"east\" color=\"0,0,0\"/>"
      + "<nconst symbol=\"k\" x1=\"200\" y1=\"20\" x2=\"232\" y2=\"52\" label=\"south\" color=\"0,0,0\"/>"
      + "<ndataset symbol=\"temp\" x1=\"20\" y1=\"200\" x2=\"56\" y2=\"228\" label=\"west\" color=\"0,0,0\"/>"
      + "</nodes><links>"
      + "<lflow symbol=\"drain\" start=\"water\" end=\"sea\" x1=\"148\" y1=\"116\" x2=\"300\" y2=\"116\" cx1=\"300\" cy1=\"116\" type=\"lineal\" color=\"0,0,0\"/>"
      + "<lflow symbol=\"rain\" end=\"water\" x1=\"40\" y1=\"116\" x2=\"100\" y2=\"116\" cx1=\"100\" cy1=\"116\" type=\"lineal\" color=\"0,0,0\"/>"
      + "<lrelation symbol=\"r1\" start=\"k\" end=\"drain\" type=\"2\" x1=\"216\" y1=\"52\" x2=\"224\" y2=\"108\" cx1=\"216\" cy1=\"70\" cx2=\"224\" cy2=\"90\" color=\"0,0,0\"/>"
      + "<lrelation symbol=\"r2\" start=\"temp\" end=\"g\" type=\"0\" x1=\"56\" y1=\"214\" x2=\"200\" y2=\"216\" cx1=\"100\" cy1=\"214\" cx2=\"150\" cy2=\"216\" color=\"0,0,0\"/>"
      + "</links></layout></model>";

  @Test
  public void aModelKeepsItsNodesLinksFlowsAndSpecificationsThroughTheFigures() {
    JxmModel orig = JxmModel.readStringXML(XML);
    JdModel md = new JdModel();
    md.setXmModel(orig);
    // The copy is rebuilt from the figures, so the comparisons below test the round trip.
    JxmModel copy = md.getXmModel();

    Hashtable vs = orig.getVarSpecs();
    assertEquals(8, vs.size());
    assertEquals(vs.size(), copy.getVarSpecs().size());
    for (Enumeration e = vs.keys(); e.hasMoreElements();) {
      String k = (String) e.nextElement();
      assertEquals(((JxmVarSpec) vs.get(k)).getXML(""), ((JxmVarSpec) copy.getVarSpecs().get(k)).getXML(""));
    }
    assertEquals(JvtEditorTest.lines(orig), JvtEditorTest.lines(copy));

    // the figures behind it: flow ends at the stocks, relation at the valve of the flow
    JdFlow drain = (JdFlow) md.getObject("drain");
    assertSame(md.getObject("water"), drain.getFigure1());
    assertSame(md.getObject("sea"), drain.getFigure2());
    // The relation k to drain ends at the flow's control figure, not at the flow itself.
    assertSame(drain.getFlowCtrl(), md.getLink("k", "drain").getFigure2());
    Hashtable h = md.getProperties(drain);
    assertEquals(Arrays.asList(new String[] {"k"}), h.get("linked"));
    // The relation type 2 of r1 shows up in brackets after the name.
    assertEquals(Arrays.asList(new String[] {"k[2]"}), h.get("linkedRel"));
    assertEquals("r2", md.getLink("temp", "g").getLabel());
    // Links are looked up by direction: temp to g exists, g to temp does not.
    assertNull(md.getLink("g", "temp"));
  }

  @Test
  public void connectionPointsLieOnTheBorderTowardsThePoint() {
    Rectangle r = new Rectangle(0, 0, 40, 40);
    // For the 40 by 40 box, a point straight right gives the midpoint of the right border, and a
    // point on the diagonal gives the corner.
    assertEquals(new Point(40, 20), JdTools.rectConnectionWith(r, 100, 20));
    assertEquals(new Point(40, 40), JdTools.rectConnectionWith(r, 120, 120));
    // The oval meets the diagonal at 20 + 20 / sqrt(2), about 34.1, kept as 34.
    assertEquals(new Point(34, 34), JdTools.ovalConnectionWith(r, 120, 120));
    // The rhombus border has |dx| + |dy| = 20 from the centre, so the diagonal gives 10 + 10, that
    // is (30, 30); a point straight up gives the top vertex.
    assertEquals(new Point(30, 30), JdTools.rhombusConnectionWith(r, 120, 120));
    assertEquals(new Point(20, 0), JdTools.rhombusConnectionWith(r, 20, -50));
    // A point at the centre gives the centre.
    assertEquals(new Point(20, 20), JdTools.ovalConnectionWith(r, 20, 20));
    // where point 1 lies seen from point 2: the larger distance decides
    assertEquals(3, JdTools.direction(0, 0, 10, 9));
    assertEquals(1, JdTools.direction(0, 0, 9, 10));
    // Taken together: 3 when point 1 lies mostly to the left, 1 when mostly above, 4 when to the
    // right, and 0 when both points are the same.
    assertEquals(4, JdTools.direction(10, 0, 0, 0));
    assertEquals(0, JdTools.direction(5, 5, 5, 5));
  }

  @Test
  public void aFlowBetweenTwoStocksAndARelationAtItsValveMoveWithTheStocks() {
    JdModel md = new JdModel();
    JdStock a = new JdStock("a", 100, 100);
    JdStock b = new JdStock("b", 300, 100);
    JdConst k = new JdConst("k", 200, 0);
    JdFlow f = new JdFlow("f");
    f.setPoint1(124, 100);
    f.setPoint2(276, 100);
    f.setFigure1(a);
    f.setFigure2(b);
    // Builds the flow's control and end figures from its points and stock ends.
    f.updateSubobjects();
    JdRelation r = new JdRelation("r");
    r.setPoint1(200, 16);
    r.setCtrlPoint1(new Point(200, 40));
    r.setCtrlPoint2(new Point(200, 60));
    r.setFigure1(k);
    r.setPoint2(200, 92);
    r.setFigure2(f.getFlowCtrl());
    md.addObject(a);
    md.addObject(b);
    md.addObject(k);
    md.addObject(f);
    md.addObject(r);

    // a, f and b move down 10, while k and r stay; r's end still follows the flow's control, going
    // from 92 to 102.
    md.moveObjects(new Vector(Arrays.asList(new JdObject[] {a, f, b})), 0, 10);
    assertEquals(new Point(124, 110), f.getPoint1());
    assertEquals(new Point(276, 110), f.getPoint2());
    assertEquals(new Point(200, 110), f.getFlowCtrl().getCenter());
    assertEquals(new Point(200, 102), r.getPoint2());

    // b alone far down: the flow bends and enters b at its top border
    b.translate(0, 200);
    md.updateLinks(b);
    // With b far below, the flow becomes a single-control-point curve.
    assertEquals(JdFlow.CTRL_1, f.getFlowType());
    assertEquals(new Point(124, 110), f.getPoint1());
    assertEquals(new Point(277, 294), f.getPoint2());
    // The control point takes the end's x and the start's y, so the flow runs across and then
    // down.
    assertEquals(new Point(277, 110), f.getCtrlPoint1());
  }

  @Test
  public void hitTestsFindHandlesBeforeNodesBeforeLinks() {
    JdModel md = new JdModel();
    JdStock a = new JdStock("a", 100, 100);
    JdAux x = new JdAux("x", 300, 100);
    JdFlow f = new JdFlow("f");
    f.setPoint1(124, 100);
    f.setPoint2(224, 100);
    f.setFigure1(a);
    f.updateSubobjects();
    md.addObject(a);
    md.addObject(x);
    md.addObject(f);

    assertSame(a, md.getFigureAt(110, 100));
    assertSame(f, md.getFigureAt(140, 102));
    // 174 is the midpoint of 124 and 224, where the control sits.
    assertSame(f.getFlowCtrl(), md.getFigureAt(174, 100));
    // With no figure at its end, the flow has a second source figure past 224.
    assertSame(f.getFlowSrc2(), md.getFigureAt(240, 100));
    assertSame(x, md.getFigureAt(300, 115));
    assertNull(md.getFigureAt(315, 115));
    // Ten pixels below the flow line nothing is hit.
    assertNull(md.getFigureAt(140, 110));

    f.setSelected(true);
    // Once f is selected, a point next to its start hits a handle owned by f.
    JdFigure h = md.getFigureAt(123, 101);
    assertTrue(h.isHandle());
    assertSame(f, ((JdHandle) h).getOwner());
  }

  @Test
  public void invalidNamesAndExpressionsAreRefusedWithTheEditorsMessage() {
    JdEditor jd = new JdEditor();
    jd.setXmModel(new JxmModel("m"));
    JdObject s = jd.addObject(1, 50, 50);
    JdObject a = jd.addObject(2, 150, 50);
    // Types 1, 2 and 3 give Stock1, Auxiliary1 and Constant1, the names used below.
    JdObject k = jd.addObject(3, 150, 150);
    assertTrue(!jd.isValidName("2a"));
    // The editor's message carries the refused name.
    assertEquals(JTools.getAppResourceString("editorMsgBadName", "2a"), jd.getUserMessage());
    // Names already in use and time are refused; the message afterwards names time, the last one
    // checked.
    assertTrue(!jd.isValidName("Stock1") && !jd.isValidName("time"));
    assertEquals(JTools.getAppResourceString("editorMsgNameInUse", "time"), jd.getUserMessage());
    assertTrue(jd.isValidName("growth"));

    // an expression uses only time and the variables with a relation to it
    assertTrue(jd.addRelation(s, k) == null);
    jd.addRelation(k, a);
    // The linked list of Auxiliary1 holds only what has a relation to it, here Constant1.
    Vector linked = (Vector) jd.getModel().getProperties(a).get("linked");
    assertTrue(!jd.checkExpr("Auxiliary1", "Constant1*Stock1", linked, true));
    assertEquals(JTools.getAppResourceString("editorMsgNotLinked", "Stock1"), jd.getUserMessage());
    assertTrue(!jd.checkExpr("Auxiliary1", "Constant1*", linked, true));
    assertTrue(jd.getUserMessage().startsWith(JTools.getAppResourceString("editorMsgBadExpression", "")));
    assertTrue(jd.checkExpr("Auxiliary1", "Constant1*time", linked, true));
    // A constant may not use a variable; plain arithmetic passes.
    assertTrue(!jd.checkConstant("Constant1+1") && jd.checkConstant("2*3"));
  }

  @Test
  public void qualitativeVariablesFollowTheirRelationsThroughDeleteAndUndo() {
    JdEditor jd = new JdEditor();
    jd.setXmModel(new JxmModel("m"));
    // a is Auxiliary1, and x and y are Constant1 and Constant2.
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
    // Relation type 2 from Constant1 gives the term +Constant1, and type 5 from Constant2 gives
    // -exp(Constant2).
    assertEquals("-exp(Constant2)+Constant1", a.getExpr());

    jd.selectObject(x, false);
    jd.deleteSelection();
    // Deleting x also removes its relation and its term, leaving a, y and the relation from y to
    // a.
    assertEquals("-exp(Constant2)", a.getExpr());
    assertEquals(3, jd.getModel().getObjects().size());
    jd.undo();
    String e = jd.getModel().getObject("Auxiliary1").getExpr();
    // After undo, either order of the two terms is accepted.
    assertTrue(e.equals("Constant1-exp(Constant2)") || e.equals("-exp(Constant2)+Constant1"));
  }
}
