package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.logging.Logger;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class TabbedPaneSynchronizer handles the synchronisation of tabbed panes.
 */
public class TabbedPaneSynchronizer extends BaseSynchronizer
implements ChangeListener {
    private static Logger logger =
            Logger.getLogger("colab.utwente.vt.synchronizer.SplitPaneSynchronizer");

    /**
     * Creates a new tabbed pane synchronizer related to the main synchronizer.
     *
     * @param synchronizer the main synchronizer
     */
    public TabbedPaneSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "tabbedPane");
    }

    /**
     * Adds a tabbed pane and registers as listener.
     *
     * @param tabbedPane the tabbed pane to add
     * @param name the name of the tabbed pane
     */
    public void addTabbedPane(JTabbedPane tabbedPane, String name) {
        if (addObject(tabbedPane, name)) {
            tabbedPane.addChangeListener(this);
        }
    }

    /**
     * Removes a tabbed pane and its listener.
     *
     * @param tabbedPane the tabbed pane to remove
     * @param name the name of the pane to remove
     */
    public void removeTabbedPane(JTabbedPane tabbedPane, String name) {
        tabbedPane.removeChangeListener(this);
        removeObject(name);
    }

    /**
     * Called by Swing when the state of the tabbed pane changes.
     * This information is sent to the remote users.
     *
     * @param e a <code>ChangeEvent</code> instance
     */
    public void stateChanged(ChangeEvent e) {
        JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
        String name = getNameByObject(tabbedPane);

        if (name != null) {
            IntegerInfo integerInfo = new IntegerInfo(name, tabbedPane.getSelectedIndex());

            sendVisualToolEvent(integerInfo);
            setSelectedId(integerInfo.getName(), ""+integerInfo.getValue(), null);
        }
    }

    /**
     * Process information received from remote users.
     * If changed, the local state is updated.
     *
     * @param data the received information
     */
    public void handleColabEvent(Object data) {
        IntegerInfo integerInfo = (IntegerInfo) data;

        realSetTabbedPaneState(integerInfo.getName(), integerInfo.getValue(), true);
    }

    /**
     * Sets the local state to the old state from the log.
     */
    public void handleSelectectionState(SelectionState selectionState) {
        realSetTabbedPaneState(selectionState.getKey(), Integer.parseInt(selectionState.getId1()), false);
    }

    /**
     * Sets the local state to external information.
     */
    private void realSetTabbedPaneState(String name, int selectedTab, boolean setInModel) {
        JTabbedPane tabbedPane = (JTabbedPane) getObjectByName(name);

        if (tabbedPane != null && tabbedPane.getSelectedIndex() != selectedTab) {
            blockObject(tabbedPane);
            tabbedPane.setSelectedIndex(selectedTab);
            unBlockObject(tabbedPane);
            if (setInModel) {
                setSelectedId(name, ""+selectedTab, null);
            }
        }
    }
}
