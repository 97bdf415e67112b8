/*
 * Builds two models in the leader's room editor and checks that a second user's editor starts with
 * the same models. The first model has an object, a flow and stop 20. The second has two objects,
 * one a dataset whose methods are set from the resource vectors. The new user's editor must match
 * the second model's sorted XML lines, selection and undo model, and switching its view to the
 * first model's symbol must give back that model and its stop. It ends by typing into the
 * specification's unit field.
 */
package colab.um.vt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import colab.um.ColabStart;
import colab.um.JColab;
import colab.um.draw.JdEditor;
import colab.um.draw.JdObject;
import colab.um.tools.JTools;
import colab.um.xml.model.JxmModel;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** The room's model editor in developer mode: a second user's editor starts from the leader's status. */
public class JvtEditorTest {

  public static Vector lines(JxmModel m) {
    // The model's XML is compared line by line, as a vector of single lines.
    Vector v = new Vector(Arrays.asList(m.getXML("", true).split("\n")));
    // Sorting makes the comparison ignore the order in which the elements were written.
    return JTools.sortVector(v);
  }

  @Test
  public void theLeadersStatusGivesTheSameModelsToANewUser() throws Exception {
    JColab.bStandAlone = false;
    ColabStart.start("room");
    JvtEditor ed = (JvtEditor) ColabStart.tool("JvtEditor");
    JdEditor jd = ed.getEditor();
    JdObject s = jd.addObject(1, 100, 100);
    jd.addFlow(s, null, null, new Point(300, 100));
    Hashtable h = new Hashtable();
    h.put("stop", "20");
    ed.setProperties(h);
    // The first model's symbol is kept so the second user's view can be switched back to it later.
    String firstView = ed.getModel().getSymbol();
    Vector first = lines(jd.getXmModel());
    // The newModel action starts the second model, which the same JdEditor then shows.
    ed.actionPerformed(new ActionEvent(ed, 0, "newModel"));
    jd.addObject(2, 50, 50);
    // the dataset methods are kept as "linear" and "horizontal", whatever the dialog shows
    JdObject d = jd.addObject(4, 50, 150);
    h = new Hashtable();
    h.put("label", d.getLabel());
    h.put("expr", "");
    h.put("unit", "?");
    h.put("dsName", "ds");
    h.put("dsInput", "time");
    h.put("dsOutput", "y");
    h.put("dsMethodI", JTools.getAppResourceVector("EditorDsMethodsI").elementAt(1));
    h.put("dsMethodE", JTools.getAppResourceVector("EditorDsMethodsE").elementAt(0));
    ed.setFigureProperties(d.getLabel(), h);
    assertEquals("horizontal", d.getDsMethodI());
    assertEquals("linear", d.getDsMethodE());
    Vector second = lines(jd.getXmModel());

    // The user is added only after both models exist, so its editor must rebuild them from the
    // leader's status.
    JvtEditor ed2 = (JvtEditor) ColabStart.tool(ColabStart.addUser(), "JvtEditor");
    assertEquals(second, lines(ed2.getEditor().getXmModel()));
    assertEquals(jd.getSelectedObjects(), ed2.getEditor().getSelectedObjects());
    assertNotNull(ed2.getEditor().getSelection().getUndoModel());
    ed2.setViewVT(firstView);
    assertEquals(first, lines(ed2.getEditor().getXmModel()));
    // The stop set through setProperties must survive the transfer along with the first model.
    assertEquals(20.0, ed2.getModel().getStop(), 0.0);

    // the specification's unit is free text, typed as the keys do
    JTextField unit = (JTextField) ((JComboBox) ed.wSpec.getColabComponents().elementAt(2)).getEditor().getEditorComponent();
    // Clearing first and then inserting with replaceSelection goes through the same insertion as
    // typed keys.
    unit.setText("");
    unit.replaceSelection("km per h");
    assertEquals("km per h", unit.getText());
  }
}
