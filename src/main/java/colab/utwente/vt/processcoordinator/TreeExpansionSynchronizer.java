/*
 * Keeps the expanded or collapsed state of named goal model trees in step between participants. A
 * local expand or collapse reaches treeExpanded or treeCollapsed, which sends the tree name, goal
 * model id and flag through sendVisualToolEvent and records them with setSelectedId. Incoming data
 * arrives through handleColabEvent, and stored states arrive through handleSelectectionState. Both
 * find the tree by name and the goal model by id, then expand or collapse the path to it.
 * setProcessCoordinatorModel must be called before either incoming path runs.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.StringBooleanInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class TreeExpansionSynchronizer extends BaseSynchronizer implements TreeExpansionListener
{
  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.TreeExpansionSynchronizer");

  private ProcessCoordinatorModel processCoordinatorModel;

  public TreeExpansionSynchronizer(Synchronizer synchronizer)
  {
    super(synchronizer, "treeExpand");
  }

  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel)
  {
    this.processCoordinatorModel = processCoordinatorModel;
  }

  public void addTree(JTree tree, String name)
  {
    // The listener is attached only when addObject reports success.
    if (addObject(tree, name)) {
      tree.addTreeExpansionListener(this);
    }
  }

  public void removeSplitPane(JTree tree, String name)
  {
    tree.removeTreeExpansionListener(this);
    removeObject(name);
  }

  public void handleColabEvent(Object data)
  {
    StringBooleanInfo treeExpansionInfo = (StringBooleanInfo)data;
    // Remote changes are also saved (saveInModel true). The data must be a StringBooleanInfo, or
    // the cast throws.
    realSetTreeExpansionSelectionState(treeExpansionInfo.getName(), treeExpansionInfo.getValue1(), treeExpansionInfo.isValue2(), true);
  }

  public void handleSelectectionState(SelectionState selectionState)
  {
    // Boolean.valueOf gives true only for "true" in any case, so a null or other id2 collapses the
    // path.
    realSetTreeExpansionSelectionState (selectionState.getKey(), selectionState.getId1(), Boolean.valueOf(selectionState.getId2()), false);
  }

  private void realSetTreeExpansionSelectionState(String key, String goalModelId, boolean expand, boolean saveInModel) {
    JTree tree = (JTree) getObjectByName(key);
    // An unknown tree name makes the call do nothing. A missing id is only logged.
    if (tree != null) {
      if (goalModelId == null) {
        logger.info("No goal model id specified for "+key);
        return;
      }
      GoalModel goalModel = processCoordinatorModel.getGoalModel(goalModelId);
      if (goalModel == null) {
        logger.info("Cannot goal model for "+goalModelId);
        return;
      }
      // The cast requires the tree's model to be a TreeModelAdaptor.
      Object[] objectsPath = ((TreeModelAdaptor)tree.getModel()).getPathToRoot(goalModel);
      // expandPath and collapsePath can call this listener's treeExpanded or treeCollapsed
      // synchronously, so the change is made between blockObject and unBlockObject on the tree.
      blockObject(tree);
      if (expand) {
        tree.expandPath(new TreePath(objectsPath));
      } else {
        tree.collapsePath(new TreePath(objectsPath));
      }
      unBlockObject(tree);
      if (saveInModel) {
        // The flag is stored as "true" or "false", the text that handleSelectectionState parses
        // back.
        setSelectedId(key, goalModelId, ""+expand);
      }
    }
  }

  public void treeExpanded(TreeExpansionEvent event)
  {
    sendTreeExpansionEvent(event, true);
  }

  public void treeCollapsed(TreeExpansionEvent event)
  {
    sendTreeExpansionEvent(event, false);
  }

  private void sendTreeExpansionEvent(TreeExpansionEvent event, boolean expand)
  {
    JTree tree = (JTree) event.getSource();
    String treeName = getNameByObject(tree);
    // Events from trees not registered by name are ignored. The expanded node must be a GoalModel,
    // or the cast throws.
    if (treeName != null) {
      TreePath treePath = event.getPath();
      GoalModel goalModel = (GoalModel)treePath.getLastPathComponent();
      StringBooleanInfo treeExpansionInfo = new StringBooleanInfo(treeName, goalModel.getId(), expand);
      sendVisualToolEvent(treeExpansionInfo);
      setSelectedId(treeExpansionInfo.getName(), treeExpansionInfo.getValue1(), ""+treeExpansionInfo.isValue2());
    }
  }
}
