package colab.utwente.vt.processcoordinator;

import java.util.logging.Logger;

/** A model for a tree of <code>GoalModel</code>s and <code>NoteSet</code>s.
 */
public class NoteTreeModel extends TreeModelAdaptor {
  private static Logger logger =
    Logger.getLogger("colab.utwente.vt.processcoordinator.NoteTreeModel");

  /** Returns the number of children of node
   */
  public int getChildCount(Object node) {
    if (objectIsAGoalModel(node)) {
      GoalModel goalModelNode = (GoalModel)node;
      int nrOfSubGoals = goalModelNode.getNrOfSubgoals();
      int nrOfNoteSets = goalModelNode.getNrOfNoteSets();
      return nrOfSubGoals+nrOfNoteSets;
    }
    else
      return 0; // a NoteSet has no children
  }

  public static boolean objectIsAGoalModel(Object object) {
    if (GoalModel.class.isAssignableFrom(object.getClass()))
      return true;
    else if (NoteSet.class.isAssignableFrom(object.getClass()))
      return false;
    else
      logger.severe
        ("object is not a GoalModel or a NoteSet, but a "+object.getClass().getName());
    return false;
  }

  /** Returns whether the specified node is a leaf
   */
  public boolean isLeaf(Object node) {
    return getChildCount(node)==0;
  }

  /** Returns the child of parent at the given index
   */
  public Object getChild(Object parent, int index) {
    if (objectIsAGoalModel(parent)) {
      GoalModel goalModelParent = (GoalModel)parent;
      int nrOfSubGoals = goalModelParent.getNrOfSubgoals();
      if (index<nrOfSubGoals)
        return goalModelParent.getSubgoal(index);
      else
        return goalModelParent.getNoteSet(index-nrOfSubGoals);
    }
    else
      return null; // a NoteSet has no children
  }

  /** Returns the index of child in parent.
   */
  public int getIndexOfChild(Object parent, Object child) {
    if (objectIsAGoalModel(child)) {
      GoalModel goalModelParent = (GoalModel)parent;
      GoalModel goalModelChild = (GoalModel)child;
      return goalModelParent.getSubgoalIndex(goalModelChild);
    }
    else {
      GoalModel goalModelParent = (GoalModel)parent;
      NoteSet noteSetChild = (NoteSet)child;
      int nrOfSubGoals = goalModelParent.getNrOfSubgoals();
      return nrOfSubGoals+goalModelParent.getNoteSetIndex(noteSetChild);
    }
  }

  public boolean shows (GoalModel goalModel) {return true;}

}
