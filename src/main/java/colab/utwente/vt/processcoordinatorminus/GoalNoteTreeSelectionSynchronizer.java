/*
 * Keeps the selected goal or note of named trees in step between users. A local selection change
 * goes out as a StringInfo of tree name and id, and is also passed to setSelectedId. A received
 * StringInfo, or a SelectionState, is applied to the tree registered under that name. The model
 * must be set before a non-empty id arrives, because ids are resolved through it.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.processcoordinator.SelectionState;
import colab.utwente.vt.processcoordinator.TreeModelAdaptor;
import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.StringInfo;
import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.utils.StringUtils;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Synchronizes the selected goal or note (its id, null for none) of the goals and notes trees. */
public class GoalNoteTreeSelectionSynchronizer extends BaseSynchronizer implements TreeSelectionListener
{
    private ProcessCoordinatorMinusModel processCoordinatorMinusModel;

    public GoalNoteTreeSelectionSynchronizer(Synchronizer synchronizer)
    {
        super(synchronizer, "treeSelectionMinus");
    }

    public void setProcessCoordinatorMinusModel(ProcessCoordinatorMinusModel processCoordinatorMinusModel)
    {
        this.processCoordinatorMinusModel = processCoordinatorMinusModel;
    }

    /**
     * The listener is added only when addObject accepts the tree, so a refused registration leaves
     * the tree without this listener.
     */
    public void addTree(JTree tree, String name)
    {
        if (addObject(tree, name))
        {
            tree.addTreeSelectionListener(this);
        }
    }

    /**
     * A received event carries the tree name and the selected id. Passing true also records the id
     * through setSelectedId.
     */
    public void handleColabEvent(Object data)
    {
        StringInfo selectionInfo = (StringInfo)data;
        realSetTreeSelection(selectionInfo.getName(), selectionInfo.getValue(), true);
    }

    /**
     * Restores a selection from the key and first id of the state, without recording it through
     * setSelectedId.
     */
    public void handleSelectectionState(SelectionState selectionState)
    {
        realSetTreeSelection(selectionState.getKey(), selectionState.getId1(), false);
    }

    private void realSetTreeSelection(String key, String id, boolean saveInModel)
    {
        JTree tree = (JTree)getObjectByName(key);
        if (tree != null)
        {
            Object[] path = null;
            // A null or empty id leaves the path null, so the selection is cleared. The same
            // happens when getPathToRoot gives null for a goal or note outside this tree.
            if (!StringUtils.isEmpty(id))
            {
                path = ((TreeModelAdaptor)tree.getModel()).getPathToRoot(processCoordinatorMinusModel.getGoalNoteModel(id));
            }
            blockObject(tree);
            if (path == null)
            {
                tree.clearSelection();
            }
            else
            {
                tree.setSelectionPath(new TreePath(path));
            }
            unBlockObject(tree);
            if (saveInModel)
            {
                setSelectedId(key, id, null);
            }
        }
    }

    public void valueChanged(TreeSelectionEvent event)
    {
        JTree tree = (JTree)event.getSource();
        String treeName = getNameByObject(tree);
        // Events from trees that have no registered name are ignored.
        if (treeName != null)
        {
            TreePath selectionPath = tree.getSelectionPath();
            // With nothing selected, the id stays null, and that null is both sent and recorded.
            String id = null;
            if (selectionPath != null)
            {
                id = ((GoalNoteModel)selectionPath.getLastPathComponent()).getId();
            }
            StringInfo selectionInfo = new StringInfo(treeName, id);
            sendVisualToolEvent(selectionInfo);
            setSelectedId(treeName, id, null);
        }
    }
}
