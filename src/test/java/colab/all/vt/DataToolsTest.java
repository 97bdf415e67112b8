/*
 * Drives the graph, table and tank tools of one started room through their toolbar buttons and
 * dialogs, and checks the data each job yields. Helpers press toolbar buttons with answers ready
 * for the dialogs they open, tick variables, and open saved datasets to find their view id. The
 * tank is stepped by action events, and its values are read back from the graph's series and the
 * table's rows. Datasets that were saved, as well as sub-ranges and fits, are opened again from
 * the store, and their values are compared.
 */
package colab.all.vt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import colab.all.vt.views.JvCheckSetCheckedNodes;
import colab.all.vt.views.JvVar;
import colab.all.vt.views.JvView;
import colab.um.ColabStart;
import colab.um.vt.JvtTankLab;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.jfree.data.xy.XYDataset;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the graph and the table of the modelling room (store/init_colab/room.xml), from the program's start. */
public class DataToolsTest {
  /**
   * Shared by every test; set once in start, so later tests see the datasets and windows earlier
   * tests left open.
   */
  private static JvtGraph graph;
  private static JvtTable table;

  @BeforeClass
  public static void start() throws Exception {
    // Starts the room configuration on a fresh copy of the store.
    ColabStart.start("room");
    graph = (JvtGraph) ColabStart.tool("JvtGraph");
    table = (JvtTable) ColabStart.tool("JvtTable");
  }

  /* presses the tool's toolbar button; the dialogs it opens are answered with the values in turn */
  private static void press(Container tool, String cmd, Object[] answers) throws Exception {
    // Takes the first toolbar in the tool's component tree; every button with a matching action
    // command is clicked through answer, which fills in the dialogs in order.
    JToolBar tb = (JToolBar) ColabStart.find(tool, JToolBar.class, null);
    for (int i = 0; i < tb.getComponentCount(); i++)
      if (tb.getComponent(i) instanceof AbstractButton && cmd.equals(((AbstractButton) tb.getComponent(i)).getActionCommand())) {
        final AbstractButton b = (AbstractButton) tb.getComponent(i);
        ColabStart.answer(new Runnable() {
          public void run() {
            b.doClick();
          }
        }, answers);
      }
  }

  private static void tick(JvCheckSetCheckedNodes tool, String[] vars) {
    // Each ticked name maps to "true"; only these names are passed to setCheckedNodes.
    Hashtable h = new Hashtable();
    for (int i = 0; i < vars.length; i++)
      h.put(vars[i], "true");
    tool.setCheckedNodes(h);
  }

  /* opens the saved dataset from the table and returns its view id */
  private static String open(String name) throws Exception {
    press(table, "tableOpen", new Object[] {name});
    // Looks through view ids DS1 to DS12 and returns the first whose dataset symbol equals name,
    // or null when none does.
    for (int i = 1; i <= 12; i++)
      if (table.getDataset("DS" + i) != null && table.getDataset("DS" + i).getSymbol().equals(name))
        return "DS" + i;
    return null;
  }

  /* the name the view choice dialog shows for this view */
  private static String choice(String view) {
    // The choice dialog lists views as "view: symbol" passed through getVarDisplay.
    return JvView.getVarDisplay(view + ": " + table.getDataset(view).getSymbol());
  }

  private static Vector values(String view, String var) {
    return ((JvVar) graph.getVTdata(view).get(var)).getValues();
  }

  private static JvtTankLab tankRun(int steps) throws Exception {
    JvtTankLab lab = (JvtTankLab) ColabStart.tool("JvtTankLab");
    // Sends reset and then one step command per step; the tests expect one more value than steps,
    // six after five and four after three.
    lab.actionPerformed(new ActionEvent(lab, 0, "reset"));
    for (int i = 0; i < steps; i++)
      lab.actionPerformed(new ActionEvent(lab, 0, "step"));
    return lab;
  }

  @Test
  public void tankValuesReachTheGraphSeriesAndTheTableRows() throws Exception {
    // The variable is ticked in both tools before the run, since the assertions read it from both.
    tick(graph, new String[] {"PH6: Level_in_tank"});
    tick(table, new String[] {"PH6: Level_in_tank"});
    JvtTankLab lab = tankRun(5);
    XYDataset s = graph.getXYDataset();
    JvtTableModel rows = (JvtTableModel) ((JTable) ColabStart.find(table, JTable.class, null)).getModel();
    int col = rows.getColumnIndex("PH6: Level_in_tank");
    Vector cells = new Vector(); // rows of a dataset opened before hold no tank value
    // Counts only filled cells, so rows from other datasets do not add to the six.
    for (int r = 0; r < rows.getRowCount(); r++)
      if (rows.getValueAt(r, col) != null && !"".equals(rows.getValueAt(r, col)))
        cells.add(rows.getValueAt(r, col));
    assertEquals("T: Level_in_tank", s.getSeriesName(0));
    assertEquals(6, s.getItemCount(0));
    assertEquals(6, cells.size());
    for (int i = 0; i < 6; i++) {
      // The x value of item i is i, for items 0 to 5.
      assertEquals(i, s.getXValue(0, i), 0.0);
      // Table cells hold text, which is parsed and compared with the graph's y value to within
      // 1e-4.
      assertEquals(s.getYValue(0, i), Double.parseDouble(cells.get(i).toString()), 1e-4);
    }
    // (?s) lets the pattern run over line breaks; the lazy group takes the text from <waterHeight>
    // up to the next <, and the whole status is replaced by it.
    String level = lab.getStatus().replaceAll("(?s).*?<waterHeight>(.*?)<.*", "$1");
    // The last point on the graph is the water height that the tank reports.
    assertEquals(Double.parseDouble(level), s.getYValue(0, 5), 1e-9);
  }

  @Test
  public void aSavedDatasetOpensWithTheSameValues() throws Exception {
    tankRun(3);
    // The first dialog of graphSave is answered with the view to save and the second with the
    // name.
    press(graph, "graphSave", new Object[] {"T: Water tank", "tankrun"});
    String view = open("tankrun");
    // PH6 is the source view; the reopened view must have the same variables, each with the same
    // values.
    Hashtable saved = graph.getVTdata("PH6");
    assertEquals(saved.keySet(), graph.getVTdata(view).keySet());
    for (java.util.Iterator i = saved.keySet().iterator(); i.hasNext();) {
      String var = (String) i.next();
      assertEquals(var, values("PH6", var), values(view, var));
    }
    // Three steps give four time values.
    assertEquals(4, values(view, "time").size());
  }

  @Test
  public void statisticsOfTheShippedDataset() throws Exception {
    String view = open("cooling_data");
    tick(table, new String[] {view + ": temperature", view + ": time"});
    // The statistics dialog is answered with the view's display name from choice.
    press(table, "tableStats", new Object[] {choice(view)});
    JTabbedPane tabs = (JTabbedPane) ColabStart.find((JvtStats) table.getSubwindows().get(0), JTabbedPane.class, null);
    JTable stats = (JTable) ((JScrollPane) tabs.getComponentAt(0)).getViewport().getView();
    JTable cor = (JTable) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
    // Expected rows for time, in the order of the trailing comment; they agree with one another,
    // since N 11 and sum 165 give a mean of 15, and the SD is the square root of the variance 99.
    double[] time = {11, 15, 15, 6, 24, 99, Math.sqrt(99), 0, 30, 165}; // N, mean, median, Q1, Q3, variance, SD, min, max, sum
    // Column 2 of the statistics table belongs to time.
    assertEquals(JvView.getVarDisplay(view + ": time"), stats.getColumnName(2));
    for (int r = 0; r < time.length; r++)
      assertEquals(time[r], Double.parseDouble((String) stats.getValueAt(r, 2)), 1e-12);
    // In the correlation table, cell (1,2) is time with itself; (0,2) and its mirror (1,1) hold
    // the correlation between temperature and time.
    assertEquals("1.0", cor.getValueAt(1, 2));
    assertEquals(-0.9269431347942123, Double.parseDouble((String) cor.getValueAt(0, 2)), 1e-12);
    assertEquals(cor.getValueAt(0, 2), cor.getValueAt(1, 1));
  }

  @Test
  public void aSubRangeIsSavedAndOpensAsADataset() throws Exception {
    String view = open("cooling_data");
    press(table, "tableSubRange", new Object[] {choice(view)});
    // The parent of the first combo box is the form, whose components are then addressed by index.
    Container form = ((JComboBox) ColabStart.find((JvtSubRange) table.getSubwindows().get(1), JComboBox.class, null)).getParent();
    assertEquals(JvView.getVarDisplay(view + ": time"), ((JComboBox) form.getComponent(1)).getSelectedItem());
    // The form's combo boxes at 3 and 5 and its text fields at 7 and 9 are set next, and the
    // button at index 11 saves the range as cooling_sub.
    assertEquals("3", ((JComboBox) form.getComponent(3)).getItemAt(1));
    ((JComboBox) form.getComponent(3)).setSelectedIndex(2);
    ((JComboBox) form.getComponent(5)).setSelectedIndex(8);
    ((JTextField) form.getComponent(7)).setText("3");
    ((JTextField) form.getComponent(9)).setText("cooling_sub");
    ((AbstractButton) form.getComponent(11)).doClick();
    JxdDataset sub = table.getDataset(open("cooling_sub"));
    // The sub-range keeps three rows of the eleven.
    assertEquals("[6, 15, 24]", sub.getValues("time").toString());
    assertEquals("[58.6, 35.8, 26.4]", sub.getValues("temperature").toString());
  }

  /** y = 0.5x^2 - 2x + 3 plus a cubic orthogonal to 1, x, x^2 on x = 0..10: least squares gives the quadratic back */
  @Test
  public void aFitRecoversAQuadraticAndItsDatasetHoldsTheFit() throws Exception {
    // Built in memory with two double variables, time and y, eleven rows for x from 0 to 10.
    JxdDataset ds = new JxdDataset("parabola");
    String[] names = {"time", "y"};
    for (int k = 0; k < 2; k++) {
      JxtVariable v = new JxtVariable();
      v.setSymbol(names[k]);
      v.setType("double");
      v.setVisible(true);
      ds.addVariable(v);
    }
    for (int x = 0; x <= 10; x++) {
      ds.addValue("time", Integer.toString(x));
      // The cubic term is 0 at x = 5; at x = 0 it is 0.005 * (-125 + 89) = -0.18.
      ds.addValue("y", Double.toString(0.5 * x * x - 2 * x + 3 + 0.005 * (Math.pow(x - 5, 3) - 17.8 * (x - 5))));
    }
    // Saved straight into the store under the graph's objects, so that open can find it.
    JuTools.saveColabObject(ColabStart.env(), "JvtGraph", "parabola", "dataset: parabola", "dataset", "dataset", ds.getZipXML("", true));
    String view = open("parabola");
    tick(graph, new String[] {view + ": y"});
    press(graph, "graphAnalyses", new Object[] {choice(view)});
    // Sub-window 1 of the graph is taken as the analysis window opened by graphAnalyses.
    final JvtAnalyses fit = (JvtAnalyses) graph.getSubwindows().get(1);
    Container form = ((JComboBox) ColabStart.find(fit, JComboBox.class, null)).getParent();
    ((JComboBox) form.getComponent(3)).setSelectedItem("a*x^2 + b*x + c");
    ((AbstractButton) form.getComponent(18)).doClick();
    // Fields 6, 9 and 12 show a, b and c to four decimals.
    assertEquals("0.5000", ((JTextField) form.getComponent(6)).getText());
    assertEquals("-2.0000", ((JTextField) form.getComponent(9)).getText());
    assertEquals("3.0000", ((JTextField) form.getComponent(12)).getText());

    // Closing the analysis window opens a dialog asking for a name, which is answered with
    // parabola_fit.
    ColabStart.answer(new Runnable() {
      public void run() {
        fit.doDefaultCloseAction();
      }
    }, new Object[] {"parabola_fit"});
    JxdDataset saved = table.getDataset(open("parabola_fit"));
    for (int x = 0; x <= 10; x++)
      assertEquals(0.5 * x * x - 2 * x + 3, Double.parseDouble((String) saved.getValues("y").get(x)), 1e-6);
    assertFalse(fit.isVisible());
  }
}
