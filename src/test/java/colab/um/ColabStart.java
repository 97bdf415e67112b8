package colab.um;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;

import colab.um.broker.Broker;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;

/**
 * Test helper: starts Co-Lab as JColab.main does (stand-alone, -defaultId, -config), on a fresh copy of
 * store/ whose startup file does not ask for the user id. One start per JVM (the broker is static).
 */
public class ColabStart {
  public static File store;
  public static JColab frame;

  public static JColab start(String config) throws Exception {
    store = Files.createTempDirectory("colabstore").toFile();
    copy(new File("store"), store);
    File startup = new File(store, "init_colab/colab.xml");
    String xml = new String(Files.readAllBytes(startup.toPath()), "UTF-8");
    Files.write(startup.toPath(), xml.replace("<askId>true</askId>", "<askId>false</askId>").getBytes("UTF-8"));
    JColab.bStaticStoreLocation = store.getAbsolutePath();
    JColab.bDynamicStoreLocation = store.getAbsolutePath();
    frame = new JColab(null, config);
    frame.setVisible(true);
    return frame;
  }

  /** the environment of the leader's room */
  public static Environment env() {
    return Broker.getLeaderRoom().getEnvironment();
  }

  /** the leader's tool with this colab tool name, or null */
  public static ColabTool tool(String name) throws Exception {
    for (Enumeration e = env().getVisualTools().elements(); e.hasMoreElements();) {
      ColabTool t = (ColabTool) e.nextElement();
      if (t.getColabToolName().equals(name))
        return t;
    }
    return null;
  }

  private static void copy(File from, File to) throws Exception {
    if (from.isDirectory()) {
      to.mkdirs();
      String[] names = from.list();
      for (int i = 0; i < names.length; i++)
        copy(new File(from, names[i]), new File(to, names[i]));
    } else {
      Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
