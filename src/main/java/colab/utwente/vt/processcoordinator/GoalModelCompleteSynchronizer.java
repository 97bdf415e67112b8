/*
 * Keeps goal completion in step between local GoalModels and other participants through
 * BaseSynchronizer, under the name "goalModelCompleted". Local changes reach stateChanged, which
 * sends them out and records them as selection state. Incoming events and restored selection state
 * set the goal's flag while the goal is blocked.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.BooleanInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.util.logging.Logger;

public class GoalModelCompleteSynchronizer extends BaseSynchronizer implements GoalModelCompleteChangeListener {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.GoalModelCompleteSynchronizer");


    public GoalModelCompleteSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "goalModelCompleted");
    }

    /**
     * Listens to the goal only when addObject returns true.
     */
    public void addGoalModel(GoalModel goalModel, String name) {
        if (addObject(goalModel, name)) {
            goalModel.addGoalModelCompleteChangeListener(this);
        }
    }

    public void removeGoalModel(GoalModel goalModel, String name) {
        goalModel.removeGoalModelCompleteChangeListener(this);
        removeObject(name);
    }


    /**
     * An incoming BooleanInfo names a goal by the name it was registered under; applying it also
     * records the new value as selection state.
     */
    public void handleColabEvent(Object o) {
        BooleanInfo booleanInfo = (BooleanInfo) o;
        realSetGoalModelCompletedState(booleanInfo.getName(), booleanInfo.isValue(), true);
    }

    /**
     * id1 holds the flag as text; Boolean.valueOf yields true only for "true", ignoring case. The
     * restored value is not stored again.
     */
    public void handleSelectectionState(SelectionState selectionState) {
        realSetGoalModelCompletedState(selectionState.getKey(), Boolean.valueOf(selectionState.getId1()).booleanValue(), false);
    }

    /**
     * Ignores unknown names and values that already match.
     */
    private void realSetGoalModelCompletedState(String key, boolean completed, boolean storeInSelectionState) {
        GoalModel goalModel = (GoalModel) getObjectByName(key);
        if (goalModel != null) {
            if (goalModel.isCompleted() != completed) {
                // setCompleted calls back into stateChanged on this object, so that callback runs
                // while the goal is blocked.
                blockObject(goalModel);
                goalModel.setCompleted(completed);
                unBlockObject(goalModel);
                if (storeInSelectionState) {
                    setSelectedId(key, Boolean.toString(completed), null);
                }
            }
        }
    }

    /**
     * Sources that were never registered have no name and are ignored.
     */
    public void stateChanged(GoalModelCompleteChangeEvent e) {
        String name = getNameByObject(e.getSource());
        if (name!= null) {
            BooleanInfo booleanInfo = new BooleanInfo(name, e.isCompleted());
            sendVisualToolEvent(booleanInfo);
            setSelectedId(booleanInfo.getName(), Boolean.toString(booleanInfo.isValue()), null);
        }
    }

}
