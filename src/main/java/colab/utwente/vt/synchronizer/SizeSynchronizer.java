/*
 * Mirrors the size of named AWT components between sessions. A resize of a registered component is
 * sent as an Integer2Info holding width and height, and the same pair is recorded with
 * setSelectedId as two decimal strings. A colab event or selection state for a name applies that
 * size with setSize, and only a colab event records it again. Of the component callbacks only
 * componentResized does any work.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.logging.Logger;

/**
 * This object synchronizes the dimensions of Component type objects.
 */
public class SizeSynchronizer extends BaseSynchronizer implements ComponentListener {

    private static Logger logger = Logger.getLogger(
            "colab.utwente.vt.synchronizer.SizeSynchronizer");

    public SizeSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "windowSize");
    }

    /**
     * The component listener is attached only when addObject accepts the name.
     */
    public void addComponent(Component component, String name) {
        if (addObject(component, name)) {
            component.addComponentListener(this);
        }
    }

    public void removeComponent(Component component, String name) {
        component.removeComponentListener(this);
        removeObject(name);
    }

    /**
     * Invoked when the component's size changes.
     */
    public void componentResized(ComponentEvent e) {
        Component component = e.getComponent();
        String name = getNameByObject(component);
        if (name != null) {
            Integer2Info sizeInfo = new Integer2Info(name, component.getWidth(), component.getHeight());
            sendVisualToolEvent(sizeInfo);
            // Width and height become the first and second ids as decimal strings, e.g. 800 and
            // 600 give "800" and "600".
            setSelectedId(sizeInfo.getName(), "" + sizeInfo.getValue1(), "" + sizeInfo.getValue2());

        }
    }

    /**
     * Invoked when the component's position changes.
     */
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Invoked when the component has been made visible.
     */
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Invoked when the component has been made invisible.
     */
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Incoming data must be an Integer2Info; its first value is the width and its second the
     * height.
     */
    public void handleColabEvent(Object data) {
        Integer2Info sizeInfo = (Integer2Info) data;

        realSetComponentSize(sizeInfo.getName(), sizeInfo.getValue1(),
                sizeInfo.getValue2(), true);
    }

    public void handleSelectectionState(SelectionState selectionState) {
        // Both ids are parsed as decimal integers; a missing or non-numeric id throws
        // NumberFormatException before any component is touched.
        realSetComponentSize(selectionState.getKey(), Integer.parseInt(selectionState.getId1()),
                Integer.parseInt(selectionState.getId2()), false);
    }

    /**
     * Unlike the split pane and document cases, the size is applied even when it already matches.
     */
    private void realSetComponentSize(String key, int width, int height, boolean saveInModel) {
        Component component = (Component) getObjectByName(key);
        if (component != null) {
            blockObject(component);
            component.setSize(width, height);
            unBlockObject(component);
            // Only colab events are recorded again; a selection state is not written back, since
            // it is already that record.
            if (saveInModel) {
                setSelectedId(key, "" + width, "" + height);
            }
        }
    }
}
