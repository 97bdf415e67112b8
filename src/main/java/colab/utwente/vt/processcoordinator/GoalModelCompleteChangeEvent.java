/*
 * An event whose source is a goal, carrying that goal's completed flag as it stood when the event
 * was created.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

public class GoalModelCompleteChangeEvent extends EventObject {
    /**
     * A snapshot taken in the constructor, so a later change to the goal does not alter this
     * event.
     */
    private boolean completed;

    public GoalModelCompleteChangeEvent(GoalModel goalModel) {
        super(goalModel);
        completed = goalModel.isCompleted();
    }

    public boolean isCompleted() {
        return completed;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getClass().getName());
        result.append("{source=");
        result.append(source);
        result.append(",completed=");
        result.append(completed);
        result.append("}");
        return result.toString();
    }

}
