/*
 * Checks startup against the shipped configuration files. configured pulls the tool and phenomenon
 * names out of a configuration's XML. The room test starts in this JVM, changes and saves the
 * leader's status, and then starts child JVMs on the same store copy, with and without -noStatus.
 * The floor test only reads what a child JVM prints about its tools and phenomena.
 */
package colab.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import colab.um.broker.Broker;
import colab.um.vt.JColabWindow;

public class JColabStartTest {

  /** the names between <tag> and </tag> in the shipped configuration */
  private static Vector configured(String config, String tag) throws Exception {
    // Reads the shipped store, not the copy the test runs on.
    String xml = new String(Files.readAllBytes(new File("store/init_colab/" + config + ".xml").toPath()), "UTF-8");
    Vector v = new Vector();
    // Only names made of word characters are matched.
    Matcher m = Pattern.compile("<" + tag + ">(\\w+)</" + tag + ">").matcher(xml);
    while (m.find())
      v.add(m.group(1));
    assertFalse(v.isEmpty());
    return v;
  }

  @Test
  public void roomComesUpAndItsStatusSavedAtExitComesBackAtTheNextStart() throws Exception {
    ColabStart.start("room");
    Vector tools = configured("room", "tool");
    for (int i = 0; i < tools.size(); i++) // the report editor's status is its HTML alone: it starts hidden
      assertTrue((String) tools.get(i), ((JColabWindow) ColabStart.tool((String) tools.get(i))).isVisible()
          != tools.get(i).equals("JvtReportEditor"));
    // Phenomenon ids are one more than the index in JColab.phenomenaNames.
    Vector phenomena = configured("room", "phenomena");
    for (int i = 0; i < phenomena.size(); i++)
      assertEquals(phenomena.get(i), Broker.getPhenomenonName(JColab.phenomenaNames.indexOf(phenomena.get(i)) + 1));

    JColabWindow graph = (JColabWindow) ColabStart.tool("JvtGraph");
    // The graph's starting bounds, in the format that ColabStart.main prints, captured before they
    // are changed.
    String initial = "tool JvtGraph true " + graph.getX() + "," + graph.getY() + "," + graph.getWidth() + "," + graph.getHeight();
    graph.setBounds(7, 9, 333, 222);
    ((JColabWindow) ColabStart.tool("JvtHelp")).setVisible(false);
    Broker.saveLeaderStatus(); // as JColab.jcExitForm does when the user quits
    // One status file per configured tool, named leader/5 followed by the tool name and .xml.
    for (int i = 0; i < tools.size(); i++)
      assertTrue(new File(ColabStart.store, "users/room/en/-defaultUser-/leader/5" + tools.get(i) + ".xml").exists());

    // The child runs on the same store copy, so the saved bounds and the hidden help window must
    // come back; with -noStatus, the initial bounds and a visible help window come back instead.
    String next = ColabStart.run(ColabStart.store, "-defaultId -config room");
    assertTrue(next, next.contains("tool JvtGraph true 7,9,333,222") && next.contains("tool JvtHelp false "));
    String fresh = ColabStart.run(ColabStart.store, "-defaultId -config room -noStatus");
    assertTrue(fresh, fresh.contains(initial) && fresh.contains("tool JvtHelp true "));
  }

  @Test
  public void floorComesUpWithEveryToolAndPhenomenon() throws Exception {
    // Runs on a store copy of its own, apart from the one the room test changed.
    String out = ColabStart.run(ColabStart.copyStore(), "-defaultId -config floor");
    Vector tools = configured("floor", "tool");
    for (int i = 0; i < tools.size(); i++)
      assertTrue(out, out.contains("tool " + tools.get(i) + " "));
    Vector phenomena = configured("floor", "phenomena");
    for (int i = 0; i < phenomena.size(); i++)
      assertTrue(out, out.contains("phenomenon " + phenomena.get(i) + " "));
  }
}
