/*
 * Keeps the selected state of registered toggle buttons in step. A local model change is sent as a
 * BooleanInfo under the button's name. A remote BooleanInfo sets the button and stores the value,
 * while a stored selection state restores it without storing it again.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.logging.Logger;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ToggleButtonSynchronizer extends BaseSynchronizer implements
    ChangeListener
{
    private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.CheckBoxSynchronizer");

    /**
     * Constructor
     */
    public ToggleButtonSynchronizer(Synchronizer synchronizer)
    {
        super(synchronizer, "toggleButton");
    }

    public void addToggleButton(JToggleButton toggleButton, String id)
    {
        if(addObject(toggleButton, id))
        {
            toggleButton.addChangeListener(this);
        }
    }

    public void removeToggleButton(JToggleButton toggleButton, String id)
    {
        toggleButton.removeChangeListener(this);

        removeObject(id);
    }

    public void handleColabEvent(Object info)
    {
        BooleanInfo bInfo = (BooleanInfo)info;

        realSetButtonState(bInfo.getName(), bInfo.isValue(), true);
    }

    public void handleSelectectionState( SelectionState selectionState )
    {
        // The stored value is text: Boolean.valueOf gives true only for "true" in any case, so
        // "TRUE" selects the button while "yes" or null deselects it.
        realSetButtonState(selectionState.getKey(), Boolean.valueOf(selectionState.getId1()), false);
    }

    private void realSetButtonState(String id, boolean newState, boolean storeId)
    {
        JToggleButton button = (JToggleButton)getObjectByName(id);

        if(button != null)
        {
            // Only a real change is applied and, for remote events, stored as "true" or "false"
            // through setSelectedId; a value that matches the current state does nothing.
            if(button.isSelected() != newState)
            {
                blockObject(button);

                button.setSelected(newState);

                unBlockObject(button);

                if(storeId)
                {
                    setSelectedId(id, Boolean.toString(newState), null);
                }
            }
        }
    }

    /**
     * A ChangeListener on a button is called for any model change, such as rollover or press, not
     * only selection, so each such change sends the current selected state again.
     */
    public void stateChanged(ChangeEvent changeEvent)
    {
        JToggleButton button =
            (JToggleButton)changeEvent.getSource();

        String id = getNameByObject(button);

        if(id != null)
        {
            // Notify everybody about the change
            BooleanInfo bInfo = new BooleanInfo(id, button.isSelected());

            sendVisualToolEvent(bInfo);
        }
    }
}
