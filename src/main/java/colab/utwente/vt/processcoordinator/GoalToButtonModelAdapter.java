/*
 * A button model tied to a goal's completed flag: selecting or deselecting the button sets the
 * goal's flag to match.
 */
package colab.utwente.vt.processcoordinator;

import javax.swing.DefaultButtonModel;

public class GoalToButtonModelAdapter extends DefaultButtonModel {
    private GoalModel goalModel;

    /**
     * Clearing stateMask resets all button state bits, and the superclass call shows the goal's
     * flag without writing it back to the goal.
     */
    protected void setGoalModel(GoalModel goalModel) {
        this.goalModel = goalModel;
        stateMask = 0;
        super.setSelected(goalModel.isCompleted());
    }

    public void setSelected(boolean b) {
        if (goalModel != null) {
            goalModel.setCompleted(b);
        }
        super.setSelected(b);
    }

}
