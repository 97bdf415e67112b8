/*
 * Event object naming the goal whose note editor it concerns. Its toString prints the goal's
 * title, or null, rather than the whole goal.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

public class NoteEditorStatusEvent extends EventObject
{
    private GoalModel goalModel;

    public NoteEditorStatusEvent(Object source,
                                 GoalModel goalModel)
    {
        super(source);
        this.goalModel = goalModel;
    }

    public GoalModel getGoalModel()
    {
        return goalModel;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("{source=");
        buffer.append(source);
        buffer.append(",goalModel=");
        // A null goal is accepted by the constructor and printed as null.
        if (goalModel == null)
        {
            buffer.append("null");
        }
        else
        {
            buffer.append(goalModel.getTitle());
        }
        buffer.append("}");

        return buffer.toString();
    }
}
