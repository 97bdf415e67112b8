package colab.um;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import colab.um.broker.Broker;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.JColabWindow;

/**
 * Test helper: starts Co-Lab as JColab.main does with -defaultId and -config, on a fresh copy of
 * store/. One start per JVM (the broker is static); run() starts the README command in a child JVM.
 */
public class ColabStart {
  /** the copy of store/, in a directory of its own */
  public static File store;
  public static JColab frame;

  public static JColab start(String config) throws Exception {
    store = copyStore();
    JColab.bStaticStoreLocation = store.getAbsolutePath();
    JColab.bAskId = false; // -defaultId
    frame = new JColab(null, config);
    frame.setVisible(true);
    return frame;
  }

  /** a fresh copy of store/, in a directory of its own */
  public static File copyStore() throws Exception {
    File copy = new File(Files.createTempDirectory("colab").toFile(), "store");
    copy(new File("store"), copy);
    return copy;
  }

  /** the environment of the leader's room */
  public static Environment env() {
    return Broker.getLeaderRoom().getEnvironment();
  }

  /** the leader's tool with this colab tool name, or null */
  public static ColabTool tool(String name) throws Exception {
    return tool(env(), name);
  }

  /** the tool with this colab tool name in env, or null */
  public static ColabTool tool(Environment env, String name) throws Exception {
    for (Enumeration e = env.getVisualTools().elements(); e.hasMoreElements();) {
      ColabTool t = (ColabTool) e.nextElement();
      if (t.getColabToolName().equals(name))
        return t;
    }
    return null;
  }

  /** developer mode (JColab.bStandAlone false): adds a user's room as the menu command "user" does, returns its environment */
  public static Environment addUser() {
    frame.jcMenuItemActionPerformed(new ActionEvent(frame, 0, "user"));
    JInternalFrame[] rooms = ((JDesktopPane) find(frame.getContentPane(), JDesktopPane.class, null)).getAllFrames();
    for (int i = 0; i < rooms.length; i++)
      if (rooms[i] instanceof BaseColabLocation && ((BaseColabLocation) rooms[i]).getUserLogin().equals("user" + Broker.getRoomUsers().size()))
        return ((BaseColabLocation) rooms[i]).getEnvironment();
    return null;
  }

  /**
   * Runs "java colab.um.JColab args" (through main below) in a child JVM, in the directory holding
   * this store, and returns what it printed.
   */
  public static String run(File store, String args) throws Exception {
    File out = new File(store.getParentFile(), "out.txt");
    String[] a = args.split(" ");
    String[] cmd = new String[4 + a.length];
    cmd[0] = System.getProperty("java.home") + "/bin/java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = "colab.um.ColabStart";
    System.arraycopy(a, 0, cmd, 4, a.length);
    Process p = new ProcessBuilder(cmd).directory(store.getParentFile()).redirectOutput(out).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    if (!p.waitFor(120, TimeUnit.SECONDS))
      p.destroyForcibly();
    return new String(Files.readAllBytes(out.toPath()), "UTF-8");
  }

  /** child JVM: JColab.main(args), then one line per tool and phenomenon created, then exit */
  public static void main(String[] args) throws Exception {
    JColab.main(args);
    for (Enumeration e = env().getVisualTools().elements(); e.hasMoreElements();) {
      Object t = e.nextElement();
      if (t instanceof JColabWindow) {
        JColabWindow w = (JColabWindow) t;
        System.out.println("tool " + w.getColabToolName() + " " + w.isVisible() + " " + w.getX() + "," + w.getY() + "," + w.getWidth() + "," + w.getHeight());
      }
    }
    for (int id = 1; id <= JColab.phenomenaNamesArray.length; id++)
      if (Broker.getPhenomenon(id) != null)
        System.out.println("phenomenon " + Broker.getPhenomenonName(id) + " " + id);
    System.exit(0);
  }

  /** the number of the tool's sub-windows that are visible */
  public static int shown(JColabWindow tool) {
    int n = 0;
    for (int i = 0; i < tool.getSubwindows().size(); i++)
      if (((Component) tool.getSubwindows().get(i)).isVisible()) n++;
    return n;
  }

  /** runs the event queue a few rounds, so the other users' echo of a window shown or hidden has come back, as it has by a user's next click */
  public static void settle() throws Exception {
    for (int i = 0; i < 5; i++)
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {}
      });
  }

  /** the first component of this class (and name, unless null) in c's tree, or null */
  public static Component find(Container c, Class type, String name) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component x = c.getComponent(i);
      if (type.isInstance(x) && (name == null || name.equals(x.getName()))) return x;
      if (x instanceof Container && (x = find((Container) x, type, name)) != null) return x;
    }
    return null;
  }

  /** runs the command on the event thread and answers the input dialogs it opens with the values, in turn */
  public static void answer(Runnable command, Object[] values) throws Exception {
    SwingUtilities.invokeLater(command);
    for (int k = 0; k < values.length; k++) {
      JOptionPane p = null;
      for (int i = 0; p == null && i < 100; i++) {
        Thread.sleep(100);
        Window[] w = Window.getWindows();
        for (int j = 0; p == null && j < w.length; j++)
          if (w[j].isShowing()) p = (JOptionPane) find(w[j], JOptionPane.class, null);
      }
      final JOptionPane q = p;
      final Object v = values[k];
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          q.setInputValue(v);
          q.setValue(new Integer(JOptionPane.OK_OPTION));
        }
      });
    }
    settle();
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
