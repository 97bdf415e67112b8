/*
 * Abstract base for process coordinator panels that hold the coordinator and model and report
 * button presses as log events. The coordinator comes only from the one-argument constructor and
 * stays null otherwise. The model is set afterwards through setProcessCoordinatorModel.
 */
package colab.utwente.vt.processcoordinator;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JPanel;

public abstract class TreePanel extends JPanel
{
  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.TreePanel");

  private ProcessCoordinator processCoordinator;
  private ProcessCoordinatorModel processCoordinatorModel;

  private class ScrollBarInfo implements Serializable
  {
    String name;
    int value;

    ScrollBarInfo (String name, int value)
    {
      this.name = name;
      this.value = value;
    }

    public String toString()
    {
      return "ScrollBarInfo{name="+name+",value="+value+"}";
    }
  }

  public TreePanel()
  {
  }

  public TreePanel(ProcessCoordinator processCoordinator)
  {
    this();
    this.processCoordinator = processCoordinator;
  }

  public ProcessCoordinator getProcessCoordinator()
  {
    return processCoordinator;
  }

  public ProcessCoordinatorModel getProcessCoordinatorModel()
  {
    return processCoordinatorModel;
  }

  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel)
  {
    this.processCoordinatorModel = processCoordinatorModel;
  }

  /**
   * Empty hook that subclasses can override to refresh after a room change.
   */
  public void updateUIAfterRoomChange()
  {
    // Do nothing
  }

  public void logButtonAction(String action, String panel, GoalModel goal)
  {
    // Hashtable rejects null keys and values, so action, panel and the goal's id must be non-null,
    // and so must goal itself.
    Hashtable values = new Hashtable();
    values.put("action", action);
    values.put("part", panel);
    values.put("goal", goal.getId());
    // After the no-argument constructor, getProcessCoordinator returns null and this call fails.
    getProcessCoordinator().sendLogEvent("buttonPressed", values);
  }
}
