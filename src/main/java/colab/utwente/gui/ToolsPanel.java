/*
 * Shows a single column of tool buttons and, when one is clicked, passes the key registered for
 * that button to the JColabFloor. Each addVT call builds a button and records it, with its key,
 * under its title. All buttons share one listener. On a click, the listener uses the button's
 * action command to find the key and calls colabFloor.selectTool with it.
 */
package colab.utwente.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ToolsPanel extends JPanel
{
  private static Logger logger = Logger.getLogger("colab.utwente.gui.ToolsPanel");;

  /**
   * Both maps use the title as key; selectTool later finds the tool key by the clicked button's
   * action command, so that command must equal the title.
   */
  private HashMap vtButtons = new HashMap();
  private HashMap vtKeys = new HashMap();

  private GridLayout buttonGridLayout = new GridLayout();

  /**
   * Caps how many buttons are placed in the panel; later titles are still recorded in the maps but
   * get no visible button.
   */
  private static final int maxNrOfButtons = 8;
  private static final int buttonHeight = 22;

  private final JColabFloor colabFloor;

  private class ToolSelectAction implements ActionListener{
    public void actionPerformed(ActionEvent e) { selectTool(e);};
  }
  
  /**
   * One listener instance is attached to every button; replacing it through XXsetToolSelectAction
   * only affects buttons created afterwards.
   */
  private ToolSelectAction toolSelectAction = new ToolSelectAction();

  public ToolsPanel() {
    this(null);
  }

  public ToolsPanel(JColabFloor colabFloor) {
    this.colabFloor = colabFloor;

    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void XXsetToolSelectAction(ToolSelectAction toolSelectAction) {
    this.toolSelectAction = toolSelectAction;
  }

  void jbInit() throws Exception {
    this.setLayout(buttonGridLayout);

    // One column of eight rows with a 2 pixel gap, so each button takes one slot of the
    // fixed-height panel.
    buttonGridLayout.setColumns(1);
    buttonGridLayout.setRows(8);
    buttonGridLayout.setVgap(2);
    // Minimum, maximum and preferred sizes are all set alike so layout managers keep the panel at
    // exactly this size.
    Dimension panelSize = new Dimension(20, 194);
    this.setMinimumSize(panelSize);
    this.setMaximumSize(panelSize);
    this.setPreferredSize(panelSize);
  }

  private JComponent createVtButton(String title, String tooltip, Icon icon) {
    JButton vtButton = ColabFactory.createColabJButton(title);
    if (icon != null) {
      vtButton.setIcon(icon);
    }
    vtButton.setHorizontalAlignment(SwingConstants.LEFT);
    vtButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    vtButton.setIconTextGap(12);

    vtButton.addActionListener(toolSelectAction);
    vtButton.setToolTipText(tooltip);

    return vtButton;
  }


  /**
   * Add a new VT.
   *
   * @param title    Name of the VT
   * @param tooltip  Tooltip of the VT
   * @param key      Key that identifies this VT
   */
  public void addVT(String title, String tooltip, Object key) {
    JComponent vtButton = createVtButton(title, tooltip, ColabFactory.getIcon(title + "Icon.png"));
    vtButtons.put(title, vtButton);
    vtKeys.put(title, key);

    // A repeated title replaces both map entries without growing the map, so the new button is
    // still added while the count is at most eight.
    if (vtButtons.size() <= maxNrOfButtons) {
      this.add(vtButton);
    }
  }
  
  public void addVT(String title, String tooltip, Icon icon, Object key) {
	    JComponent vtButton = createVtButton(title, tooltip, icon);
	    vtButtons.put(title, vtButton);
	    vtKeys.put(title, key);

	    if (vtButtons.size() <= maxNrOfButtons) {
	      this.add(vtButton);
	    }
	  }

  public void removeVT(String title) {
    JComponent vtButton = (JComponent) vtButtons.get(title);
    if (vtButton != null) {
      this.remove(vtButton);
    }
  }


  private void selectTool(ActionEvent e) {
    // An action command that matches no stored title only logs a warning; no tool is selected.
    Object key = vtKeys.get(e.getActionCommand());
    if (key != null) {
      colabFloor.selectTool(key);
    }
    else {
      logger.warning("Cannot key for button " + e.getActionCommand());
    }
  }

}
