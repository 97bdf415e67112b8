package colab.all.vt.views;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws the variables (JvCheckNode leaves) as check boxes and the view nodes as labels.
 */
public class JvCheckRenderer implements TreeCellRenderer {

  private JCheckBox check = new JCheckBox();
  private DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    JvCheckNode node = (JvCheckNode) value;
    if (node.getAllowsChildren())
      return label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    check.setText(node.toString());
    check.setSelected(node.isSelected());
    check.setFont(tree.getFont());
    check.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
    check.setBackground(UIManager.getColor(selected ? "Tree.selectionBackground" : "Tree.textBackground"));
    return check;
  }
}
