package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.logging.Logger;

import javax.swing.JScrollBar;

/**
 * This object synchronizes JScrollBar objects and passes the
 * events on to be broadcast to other users (clients) and
 * to our model.
 *
 */
public class ScrollBarSynchronizer extends BaseSynchronizer implements AdjustmentListener {

    /**
     * Logger object
     */
    private static Logger logger = Logger.getLogger(
            "colab.utwente.vt.synchronizer.ScrollBarSynchronizer");

    public ScrollBarSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "scrollbar");
    }

    public void addScrollBar(JScrollBar scrollBar, String name) {
        if (addObject(scrollBar, name)) {
            scrollBar.addAdjustmentListener(this);
        }
    }

    public void removeScrollBar(JScrollBar scrollBar, String name) {
        scrollBar.removeAdjustmentListener(this);
        removeObject(name);
    }

    public void handleColabEvent(Object data) {
        IntegerInfo intInfo = (IntegerInfo) data;
        realSetScrollBarState(intInfo.getName(), intInfo.getValue(), true);
    }

    public void handleSelectectionState(SelectionState selectionState) {
        realSetScrollBarState(selectionState.getKey(), Integer.parseInt(selectionState.getId1()), false);
    }

    private void realSetScrollBarState(String key, int value, boolean saveInModel) {
        JScrollBar scrollBar = (JScrollBar) getObjectByName(key);
        if (scrollBar != null) {
            // avoid to update again when the value is already set
            if (scrollBar.getValue() != value) {
                blockObject(scrollBar);
                scrollBar.setValue(value);
                unBlockObject(scrollBar);
                if (saveInModel) {
                    setSelectedId(key, "" + value, null);
                }
            }
        }
    }

    /**
     * The scroll bar value has changed, take the new value and
     * store it in our model.
     * This object is added as a listener when the addScrollBar() function is used
     * @param e Our event
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        String name = getNameByObject(e.getSource());
        if (name != null) {

            IntegerInfo scrollBarInfo = new IntegerInfo(name, e.getValue());
            sendVisualToolEvent(scrollBarInfo);
            setSelectedId(scrollBarInfo.getName(), "" + scrollBarInfo.getValue(), null);

        }
    }
}
