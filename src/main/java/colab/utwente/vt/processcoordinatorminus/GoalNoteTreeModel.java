package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.processcoordinator.TreeModelAdaptor;

/** A model for a tree of <code>GoalNoteModel</code>s (the goals or the notes). */
public class GoalNoteTreeModel extends TreeModelAdaptor {

    public int getChildCount(Object parent) {
        return ((GoalNoteModel) parent).getNrOfChildren();
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public Object getChild(Object parent, int index) {
        return ((GoalNoteModel) parent).getChild(index);
    }

    public int getIndexOfChild(Object parent, Object child) {
        return ((GoalNoteModel) parent).getChildIndex((GoalNoteModel) child);
    }

    /** true if the goal or note is in this tree */
    public boolean shows(GoalNoteModel goalNoteModel) {
        return getPathToRoot(goalNoteModel) != null;
    }
}
