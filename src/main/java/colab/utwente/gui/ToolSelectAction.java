package colab.utwente.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class is used to generalize the behavior (an ActionListener)
 * of the tools selection from the floor and rooms toolbars.
 *
 */
public class ToolSelectAction implements ActionListener {
    private JColabFloor colabFloor;

    public ToolSelectAction(JColabFloor colabFloor) {
        this.colabFloor = colabFloor;
    }

    /**
     * Select the tool connected to the Button on the toolbar, which
     * event is already notified.
     */
    public void actionPerformed(ActionEvent ev) {
        colabFloor.selectTool(ev.getActionCommand());
    }
}
