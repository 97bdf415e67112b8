/*
 * Callback that receives a GoalSelectionEvent when the selected main goal changes.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventListener;

public interface MainGoalSelectionListener extends EventListener
{
  public void valueChanged(GoalSelectionEvent e);
}
