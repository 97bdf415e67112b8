/*
 * Shows a centred splash frame with a message label and a progress bar running from zero to the
 * panel count given to the constructor, and it becomes visible as soon as it is constructed.
 * Callers advance it with incProgressBar or setLabelAndInc while loading. Closing the window ends
 * the whole application through System.exit.
 */
package colab.um;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class JColabSplash extends JFrame {

  private int totalPanels;
  private int currentProgressValue;

  private JLabel progressLabel = null;
  private JProgressBar progressBar = null;



  /** Creates new form JColabSplash */
  public JColabSplash(int numPanels, String title) {
    totalPanels=numPanels;
    initComponents(title);
  }

  private void initComponents(String title)  {
    this.setTitle(title);
    this.setSize(JTools.getSysResourceSize("ColabSplash"));

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });

    // Width and height are read after setSize so they can size the label and centre the frame;
    // e.g. a 400 by 300 frame on a 1920 by 1080 screen is placed at 760, 390.
    int w = getWidth();
    int h = getHeight();

    this.getContentPane().setLayout(new BorderLayout());

    JPanel progressPanel =
      new JPanel() {
      public Insets getInsets() {
        return new Insets(40, 30, 20, 30);
      }
    };
    progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));
    this.getContentPane().add(progressPanel, BorderLayout.CENTER);
    Dimension d = new Dimension(w, 20);
    progressLabel = new JLabel(JTools.getAppResourceString("ColabSplashLoadingMsg"));
    progressLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
    progressLabel.setMaximumSize(d);
    progressLabel.setPreferredSize(d);
    progressPanel.add(progressLabel);

    progressPanel.add(Box.createRigidArea(new Dimension(1, 20)));

    // The maximum equals numPanels, so one incProgressBar call per loaded panel fills the bar
    // exactly.
    progressBar = new JProgressBar(0, totalPanels);
    progressBar.setStringPainted(true);
    progressLabel.setLabelFor(progressBar);
    progressBar.setAlignmentX(Component.CENTER_ALIGNMENT);
    progressPanel.add(progressBar);

    // center the splash on the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    this.setLocation(screenSize.width / 2 - w / 2,
                     screenSize.height / 2 - h / 2);

    getContentPane().add(progressPanel, BorderLayout.CENTER);

    this.show();
  }


  /** Exit the Application */
  private void exitForm(WindowEvent evt) {
    System.exit(0);
  }


  public void incProgressBar(int n) {
    // The counter itself is not limited, but the bar's model keeps the displayed value between
    // zero and totalPanels.
    currentProgressValue += n;
    progressBar.setValue(currentProgressValue);
  }

  public void incProgressBar() {
    currentProgressValue++;
    progressBar.setValue(currentProgressValue);
  }

  public void setProgressLabel(String t) {
    progressLabel.setText(t);
  }

  public void setLabelAndInc(String t) {
    setProgressLabel(t);
    incProgressBar();
  }

}
