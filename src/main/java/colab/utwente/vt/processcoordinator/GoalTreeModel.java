/*
 * Presents the GoalModel tree to a JTree: every node is a GoalModel and its children are its
 * subgoals in list order.
 */
package colab.utwente.vt.processcoordinator;

import java.util.logging.Logger;

public class GoalTreeModel extends TreeModelAdaptor {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.GoalTreeModel");


    public int getChildCount(Object parent) {
        GoalModel goalModelParent = (GoalModel) parent;
        return goalModelParent.getNrOfSubgoals();
    }

    /**
     * A goal with no subgoals is a leaf.
     */
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public Object getChild(Object parent, int index) {
        GoalModel goalModelParent = (GoalModel) parent;
        return goalModelParent.getSubgoal(index);
    }

    /**
     * Returns -1 when the child is not in the parent's subgoal list.
     */
    public int getIndexOfChild(Object parent, Object child) {
        GoalModel goalModelParent = (GoalModel) parent;
        GoalModel goalModelChild = (GoalModel) child;
        return goalModelParent.getSubgoalIndex(goalModelChild);
    }

    /**
     * Every goal is reported as shown.
     */
    public boolean shows(GoalModel goalModel) {
        return true;
    }

}
