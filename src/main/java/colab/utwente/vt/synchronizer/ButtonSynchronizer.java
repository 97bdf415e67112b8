package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;

/**
 * This object synchronizes clicks on AbstractButtons and passes the
 * events on to be broadcast to other users (clients).
 *
 */
public class ButtonSynchronizer extends BaseSynchronizer implements ActionListener {

    /**
     * Logger object
     */
    private static Logger logger = Logger.getLogger(
            "colab.utwente.vt.synchronizer.ButtonSynchronizer");

    public ButtonSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "button");
    }

    public void addButton(AbstractButton button, String name) {
        if (addObject(button, name)) {
            button.addActionListener(this);
        }
    }

    public void removeButton(AbstractButton button, String name) {
        button.removeActionListener(this);
        removeObject(name);
    }

    public void handleColabEvent(Object data) {
        String name = (String) data;

        realSetButtonState(name);
    }

    public void handleSelectectionState(SelectionState selectionState) {
        realSetButtonState(selectionState.getKey());
    }

    private void realSetButtonState(String key) {
        AbstractButton button = (AbstractButton) getObjectByName(key);
        if (button != null) {
            blockObject(button);
            button.doClick();
            unBlockObject(button);
        }
    }

    /**
     * Here we get informed about an event for a AbstractButton. This event is sent further
     * to the other clients if we can find the button in our list.
     * This object is added as a listener when the addButton() function is used
     */
    public void actionPerformed(ActionEvent e) {
        String name = getNameByObject(e.getSource());
        if (name != null) {
            sendVisualToolEvent(name);

        }
    }
}
