package colab.um;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Stand-in for the applet host (a browser's Java plug-in), which Java 17 no longer has: it gives
 * JColabApplet its "config" parameter, calls init() and shows the applet in a frame.
 * Usage: java -cp target/colab.jar colab.um.JColabAppletHost [config]
 */
public class JColabAppletHost implements AppletStub {
  private String config;

  public JColabAppletHost(String config) {
    this.config = config;
  }

  public boolean isActive() { return true; }

  public URL getDocumentBase() { return getCodeBase(); }

  public URL getCodeBase() {
    try {
      return new File(".").toURI().toURL();
    } catch (MalformedURLException ex) {
      return null;
    }
  }

  public String getParameter(String name) {
    return "config".equals(name) ? config : null;
  }

  public AppletContext getAppletContext() { return null; }

  public void appletResize(int width, int height) {}

  public static void main(String[] args) {
    JColabApplet applet = new JColabApplet();
    applet.setStub(new JColabAppletHost(args.length > 0 ? args[0] : null));
    applet.init();
    JFrame frame = new JFrame("Co-Lab");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(applet);
    frame.setSize(200, 100);
    frame.setVisible(true);
    applet.start();
  }
}
