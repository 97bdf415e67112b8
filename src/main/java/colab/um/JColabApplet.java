/*
 * Applet that builds one JColab window from the "config" parameter during init and shows a "CoLab"
 * button that reveals that window when it is hidden.
 */
package colab.um;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JApplet;

public class JColabApplet extends JApplet implements ActionListener {
  /**
   * Static, so shared by every applet instance in the JVM; stays null if construction throws
   * IOException.
   */
  public static JColab jColabFrame=null;

  /**
   * Construct the applet
   */
  public JColabApplet() {
  }

  /**
   * Initialize the applet
   */
  public void init() {
    String configFile=getParameter("config");
    try {
      jColabFrame = new JColab(this,configFile);
    } catch (IOException ex) {
      // TODO: comment the println() before publishing
      System.err.println("An exception occured during the creation of JColab, "+ex.getMessage());
      ex.printStackTrace(System.err);
    }

    getContentPane().setLayout(new BorderLayout());
    Button  b = new java.awt.Button("CoLab");
    b.addActionListener(this);
    getContentPane().add(b, BorderLayout.CENTER);
  }

  /**
   * Actionlistener
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    // The AWT button's action command defaults to its label, so this matches the button built in
    // init.
    if (cmd.equals("CoLab")) {
      if (jColabFrame != null && !jColabFrame.isVisible())
        jColabFrame.setVisible(true);
    }
  }
}
