/*
 * Mirrors the divider position of named JSplitPanes between sessions. A change of the
 * "dividerLocation" property on a registered pane is sent as an IntegerInfo and recorded with
 * setSelectedId, using the position as the first id and null as the second. A colab event or
 * selection state moves the divider only when it differs from the current position, and only a
 * colab event records it again.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JSplitPane;

/**
 * This object synchronizes the divider location of JSplitPane objects.
 */
public class SplitPaneSynchronizer extends BaseSynchronizer implements PropertyChangeListener {

    /**
     * Logger object
     */
    private static Logger logger = Logger.getLogger(
            "colab.utwente.vt.synchronizer.SplitPaneSynchronizer");

    public SplitPaneSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "splitPane");
    }

    public void addSplitPane(JSplitPane splitPane, String name) {
        if (addObject(splitPane, name)) {
            // The listener is limited to the "dividerLocation" property, so other property changes
            // on the pane never reach propertyChange.
            splitPane.addPropertyChangeListener("dividerLocation", this);
        }
    }

    public void removeSplitPane(JSplitPane splitPane, String name) {
        splitPane.removePropertyChangeListener("dividerLocation", this);
        removeObject(name);
    }

    /**
     * Invoked when the divider location of a split pane changes.
     * @param evt the property change event
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = getNameByObject(evt.getSource());
        if (name != null) {
            // The new value of that property is cast to Integer, which the unboxing below relies
            // on.
            Integer devider = (Integer) evt.getNewValue();

            IntegerInfo splitPaneInfo = new IntegerInfo(name, devider.intValue());
            sendVisualToolEvent(splitPaneInfo);
            setSelectedId(splitPaneInfo.getName(), "" + splitPaneInfo.getValue(), null);

        }
    }

    public void handleColabEvent(Object data) {
        IntegerInfo intInfo = (IntegerInfo) data;
        realSetSplitPaneState(intInfo.getName(), intInfo.getValue(), true);
    }

    public void handleSelectectionState(SelectionState selectionState) {
        // The first id must be a decimal integer; anything else throws NumberFormatException.
        realSetSplitPaneState(selectionState.getKey(), Integer.parseInt(selectionState.getId1()), false);
    }

    private void realSetSplitPaneState(String key, int value, boolean saveInModel) {
        JSplitPane splitPane = (JSplitPane) getObjectByName(key);
        if (splitPane != null) {
            // Skipping an equal position avoids setting the divider and raising a property change
            // that would only repeat the current state.
            if (splitPane.getDividerLocation() != value) {
                blockObject(splitPane);
                splitPane.setDividerLocation(value);
                unBlockObject(splitPane);
                if (saveInModel) {
                    setSelectedId(key, "" + value, null);
                }
            }
        }
    }
}
