/*
 * Synchronizes whether registered AWT components are visible, under a channel name chosen by the
 * caller. Local show and hide events are sent to the other nodes and also written to the process
 * model. Remote BooleanInfo events apply the state and store it, while stored selection states
 * only apply it. Remote and stored states go through changeVisibility, and only when they differ
 * from the current visibility.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

public class VisibilitySynchronizer extends BaseSynchronizer implements
    ComponentListener
{
    private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.VisibilitySynchronizer");

    /**
     * Constructor
     */
    public VisibilitySynchronizer(Synchronizer synchronizer, String colabName)
    {
        super(synchronizer, colabName);
    }

    public void addComponent(Component component, String id)
    {
        if(addObject(component, id))
        {
            component.addComponentListener(this);
        }
    }

    public void removeComponent(Component component, String id)
    {
        component.removeComponentListener(this);

        removeObject(id);
    }

    /**
     * componentHidden and componentShown are the only callbacks used; moves and resizes are
     * ignored.
     */
    public void componentHidden(ComponentEvent event)
    {
        componentChangedVisibiltyEvent(event, false);
    }

    public void componentMoved(ComponentEvent event)
    {
    }

    public void componentResized(ComponentEvent event)
    {
    }

    public void componentShown(ComponentEvent event)
    {
        componentChangedVisibiltyEvent(event, true);
    }

    private void componentChangedVisibiltyEvent(ComponentEvent event,
        boolean visible)
    {
        // A component with no registered name gives null and produces neither an event nor a
        // stored state.
        String id = getNameByObject(event.getSource());

        if(id != null)
        {
            // We send the information to the other nodes
            BooleanInfo bInfo = new BooleanInfo(id, visible);

            sendVisualToolEvent(bInfo);

            // Set the information in the process model
            setSelectedId(bInfo.getName(), Boolean.toString(bInfo.isValue()), null);
        }
    }

    public void handleColabEvent(Object info)
    {
        BooleanInfo bInfo = (BooleanInfo)info;

        realSetComponentVisibility(bInfo.getName(), bInfo.isValue(), true);
    }

    @Override
    public void handleSelectectionState( SelectionState selectionState )
    {
        // Boolean.valueOf reads only "true", ignoring case, as visible; any other text, null
        // included, hides the component.
        realSetComponentVisibility(selectionState.getKey(), Boolean.valueOf(selectionState.getId1()), false);
    }

    private void realSetComponentVisibility(String id, boolean visible, boolean storeId)
    {
        Component component = (Component)getObjectByName(id);

        if(component != null)
        {
            if(component.isVisible() != visible)
            {
                blockObject(component);

                changeVisibility(component, visible);

                unBlockObject(component);

                // Only remote events store the new state; restoring from a stored selection state
                // does not write it back.
                if(storeId)
                {
                    setSelectedId(id, Boolean.toString(visible), null);
                }
            }
        }
    }

    /**
     * This is where every remote or stored state is applied, so overriding it changes how both
     * take effect.
     */
    public void changeVisibility(Component component, boolean visible)
    {
        component.setVisible(visible);
    }
}
