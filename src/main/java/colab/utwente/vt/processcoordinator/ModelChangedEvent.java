/*
 * Event object carrying the goal whose model changed. Its toString shows that goal's title, or
 * null, instead of the whole goal.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventObject;

public class ModelChangedEvent extends EventObject
{
    private GoalModel changedGoal;

    public ModelChangedEvent(Object source, GoalModel changedGoal)
    {
        super(source);
        this.changedGoal = changedGoal;
    }

    public GoalModel getChangedGoal()
    {
        return changedGoal;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append("{source=");
        buffer.append(source);
        buffer.append(",changedGoal=");
        // A null goal is accepted by the constructor and printed as null.
        if (changedGoal == null)
        {
            buffer.append("null");
        }
        else
        {
            buffer.append(changedGoal.getTitle());
        }
        buffer.append("}");

        return buffer.toString();
    }
}
