package colab.utwente.vt.processcoordinator;

import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Base of the tree models: keeps the root and the listeners and finds paths;
 *  subclasses give the children.
 */
public abstract class TreeModelAdaptor implements TreeModel {

  private Object root = null;
  private ArrayList treeModelListeners = new ArrayList();

  public Object getRoot() {
    return root;
  }

  /** Sets the root (may be null) and tells the listeners the whole tree changed */
  public void setRoot(Object root) {
    this.root = root;
    fireTreeStructureChanged(root == null ? null : new Object[] {root});
  }

  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  public void addTreeModelListener(TreeModelListener listener) {
    if (!treeModelListeners.contains(listener)) {
      treeModelListeners.add(listener);
    }
  }

  public void removeTreeModelListener(TreeModelListener listener) {
    treeModelListeners.remove(listener);
  }

  /** Returns the nodes from the root down to node, or null if node is not in the tree */
  public Object[] getPathToRoot(Object node) {
    if (root == null) {
      return null;
    }
    ArrayList path = new ArrayList();
    path.add(root);
    if (findPath(path, node)) {
      return path.toArray();
    }
    return null;
  }

  private boolean findPath(ArrayList path, Object node) {
    Object last = path.get(path.size() - 1);
    if (last == node) {
      return true;
    }
    for (int i = 0; i < getChildCount(last); i++) {
      path.add(getChild(last, i));
      if (findPath(path, node)) {
        return true;
      }
      path.remove(path.size() - 1);
    }
    return false;
  }

  /** Tells the listeners the subtree below node changed; nothing when node is not in the tree */
  public void nodeStructureChanged(Object node) {
    Object[] path = getPathToRoot(node);
    if (path != null) {
      fireTreeStructureChanged(path);
    }
  }

  private void fireTreeStructureChanged(Object[] path) {
    TreeModelEvent event = new TreeModelEvent(this, path);
    for (int i = 0; i < treeModelListeners.size(); i++) {
      ((TreeModelListener)treeModelListeners.get(i)).treeStructureChanged(event);
    }
  }
}
