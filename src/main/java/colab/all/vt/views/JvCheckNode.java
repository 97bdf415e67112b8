package colab.all.vt.views;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with a check box state; in dig-in selection mode (the only one
 * used) selecting a node selects all its children too.
 */
public class JvCheckNode extends DefaultMutableTreeNode {

  public final static int DIG_IN_SELECTION = 4;

  private boolean isSelected;

  public JvCheckNode(Object userObject) {
    this(userObject, true, false);
  }

  public JvCheckNode(Object userObject, boolean allowsChildren, boolean isSelected) {
    super(userObject, allowsChildren);
    this.isSelected = isSelected;
  }

  public int getSelectionMode() {
    return DIG_IN_SELECTION;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
    Enumeration e = children();
    while (e.hasMoreElements()) {
      ((JvCheckNode) e.nextElement()).setSelected(isSelected);
    }
  }
}
