/*
 * An event describing a change of the selected goal, carrying the previously and now selected
 * goals, either of which may be null.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

public class GoalSelectionEvent extends EventObject {
    private GoalModel previousSelectedGoal;
    private GoalModel nowSelectedGoal;

    public GoalSelectionEvent(Object source, GoalModel previousSelectedGoal, GoalModel nowSelectedGoal) {
        super(source);
        this.previousSelectedGoal = previousSelectedGoal;
        this.nowSelectedGoal = nowSelectedGoal;
    }

    public GoalModel getNowSelectedGoal() {
        return nowSelectedGoal;
    }

    public GoalModel getPreviousSelectedGoal() {
        return previousSelectedGoal;
    }

    /**
     * Prints goal titles instead of GoalModel.toString, which would expand every subgoal. A
     * missing goal is printed as "null".
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(getClass().getName());
        result.append("{source=");
        result.append(source);
        result.append(",previousSelectedGoal=");
        if (previousSelectedGoal == null) {
            result.append("null");
        } else {
            result.append(previousSelectedGoal.getTitle());
        }
        result.append(",nowSelectedGoal=");
        if (nowSelectedGoal == null) {
            result.append("null");
        } else {
            result.append(nowSelectedGoal.getTitle());
        }
        result.append("}");
        return result.toString();
    }

}
