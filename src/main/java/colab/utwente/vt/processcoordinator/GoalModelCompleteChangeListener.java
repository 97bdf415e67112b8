/*
 * Callback for objects that want to be told when a goal's completed flag changes.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventListener;

public interface GoalModelCompleteChangeListener extends EventListener {
    public void stateChanged(GoalModelCompleteChangeEvent e);
}
