/*
 * Saves a model and a dataset through BrokerStore into a temporary store, then checks that a new
 * Broker lists them and that their XML reads back. It also checks that saving the working database
 * only changes the object in memory.
 */
package colab.um.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColabObjectTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The directories that the store is built from in the temporary folder.
   */
  private static final String[] STORE_DIRS = {"init_colab", "init_vt", "init_ph", "html", "users",
      "colabobjects/model/model", "colabobjects/dataset/dataset", "colabobjects/wblist/wblist"};

  /** Saved as Broker.saveObject does, then listed again by the next session's Broker. */
  @Test
  public void savedObjectsAreListedAgain() throws Exception {
    File store = tmp.getRoot();
    for (int i = 0; i < STORE_DIRS.length; i++)
      assertTrue(new File(store, STORE_DIRS[i]).mkdirs());
    // The static directory is set before BrokerStore is created for the user anna.
    BrokerStore.setStaticDirectory(store.getPath());
    new BrokerStore(null, "", "en", "anna");

    String xml = "<model><descriptor><symbol>decay</symbol></descriptor></model>\n";
    BrokerStore.saveColabObject(BrokerStore.getColabObject("decay", "a model", "model", "model"), xml);
    // A dataset is saved as bytes rather than as XML text.
    BrokerStore.saveColabObject(BrokerStore.getColabObject("run1", "a dataset", "dataset", "dataset"), new byte[] {1, 2});

    // A new Broker lists the objects found in the store.
    new Broker(null);
    assertTrue(Broker.getObjectsShortDetails("model", "model").contains("decay"));
    Hashtable datasets = Broker.getObjectsShortDetails("dataset", "dataset");
    assertEquals(1, datasets.size());
    assertTrue(datasets.contains("run1"));
    assertEquals(xml, BrokerStore.getColabObject("decay", "", "model", "model").getXML());
    // A name that was never saved reads back as the empty string.
    assertEquals("", BrokerStore.getColabObject("missing", "", "model", "model").getXML());

    // the working database is kept in memory, not in the user's store
    ColabObject currentData = new ColabObject(-1, "CurrentData", "working database", "metamodel", "phenomenonContext");
    BrokerStore.saveColabObject(currentData, "<phenomenonContext/>");
    assertEquals("<phenomenonContext/>", currentData.getXML());
    // No file is made for the working database.
    assertTrue(!BrokerStore.getColabObjectFile(currentData).exists());
  }
}
