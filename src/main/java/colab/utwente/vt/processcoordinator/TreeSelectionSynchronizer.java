/*
 * Carries the selected node of a goal or note tree to the other copies of the tool. A local
 * selection reaches valueChanged, which sends the goal id and note set index and records them with
 * setSelectedId. A received event goes through handleColabEvent to realSetTreeSelection, which
 * selects the same node and records it too; handleSelectectionState restores a stored selection
 * without recording it. processCoordinatorModel must be set before any goal id arrives, since
 * realSetTreeSelection looks goals up in it.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.StringInfo;
import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.utils.StringUtils;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Synchronizes the selected node of the goal tree and the note tree: a goal
 *  (its id) or a saved note set (goal id and note set index); null for none.
 */
public class TreeSelectionSynchronizer extends BaseSynchronizer implements TreeSelectionListener
{
  private ProcessCoordinatorModel processCoordinatorModel;

  /** selected goal id (value) with the note set index, null when the goal itself is selected */
  static class TreeSelectionInfo extends StringInfo
  {
    private String noteSetIndex;

    TreeSelectionInfo(String name, String goalId, String noteSetIndex)
    {
      super(name, goalId);
      this.noteSetIndex = noteSetIndex;
    }

    String getNoteSetIndex()
    {
      return noteSetIndex;
    }
  }

  public TreeSelectionSynchronizer(Synchronizer synchronizer)
  {
    super(synchronizer, "treeSelection");
  }

  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel)
  {
    this.processCoordinatorModel = processCoordinatorModel;
  }

  public void addTree(JTree tree, String name)
  {
    // The selection listener is attached only when addObject accepts the tree under that name.
    if (addObject(tree, name)) {
      tree.addTreeSelectionListener(this);
    }
  }

  public void handleColabEvent(Object data)
  {
    TreeSelectionInfo selectionInfo = (TreeSelectionInfo)data;
    realSetTreeSelection(selectionInfo.getName(), selectionInfo.getValue(), selectionInfo.getNoteSetIndex(), true);
  }

  public void handleSelectectionState(SelectionState selectionState)
  {
    realSetTreeSelection(selectionState.getKey(), selectionState.getId1(), selectionState.getId2(), false);
  }

  private void realSetTreeSelection(String key, String goalId, String noteSetIndex, boolean saveInModel)
  {
    JTree tree = (JTree)getObjectByName(key);
    if (tree != null) {
      Object node = null;
      if (!StringUtils.isEmpty(goalId)) {
        GoalModel goalModel = processCoordinatorModel.getGoalModel(goalId);
        node = goalModel;
        if (goalModel != null && !StringUtils.isEmpty(noteSetIndex)) {
          // The index travels as a string; a value that is not a decimal number makes
          // Integer.parseInt throw NumberFormatException.
          node = goalModel.getNoteSet(Integer.parseInt(noteSetIndex));
        }
      }
      Object[] path = null;
      if (node != null) {
        // The tree model must be a TreeModelAdaptor. A node that is not in this tree gives a null
        // path, and the selection is then cleared.
        path = ((TreeModelAdaptor)tree.getModel()).getPathToRoot(node);
      }
      // Swing calls valueChanged synchronously from clearSelection and setSelectionPath, so the
      // block spans the whole change.
      blockObject(tree);
      if (path == null) {
        tree.clearSelection();
      } else {
        tree.setSelectionPath(new TreePath(path));
      }
      unBlockObject(tree);
      if (saveInModel) {
        setSelectedId(key, goalId, noteSetIndex);
      }
    }
  }

  public void valueChanged(TreeSelectionEvent event)
  {
    JTree tree = (JTree)event.getSource();
    String treeName = getNameByObject(tree);
    if (treeName != null) {
      String goalId = null;
      String noteSetIndex = null;
      TreePath selectionPath = tree.getSelectionPath();
      if (selectionPath != null) {
        Object node = selectionPath.getLastPathComponent();
        // Any node that is not a goal model is taken to be a NoteSet.
        if (NoteTreeModel.objectIsAGoalModel(node)) {
          goalId = ((GoalModel)node).getId();
        } else {
          NoteSet noteSet = (NoteSet)node;
          goalId = noteSet.getGoalModel().getId();
          // For a note set at index 2 of goal "g1", this sends goalId "g1" and noteSetIndex "2",
          // which realSetTreeSelection parses back with Integer.parseInt.
          noteSetIndex = "" + noteSet.getGoalModel().getNoteSetIndex(noteSet);
        }
      }
      TreeSelectionInfo selectionInfo = new TreeSelectionInfo(treeName, goalId, noteSetIndex);
      sendVisualToolEvent(selectionInfo);
      setSelectedId(treeName, goalId, noteSetIndex);
    }
  }
}
