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
    return asTreeCell(check, tree, node.toString(), node.isSelected(), selected);
  }

  /** The check box with the text, checked or not, in the font and colours of a (selected) cell of the tree */
  public static JCheckBox asTreeCell(JCheckBox check, JTree tree, String text, boolean checked, boolean selected) {
    check.setText(text);
    check.setSelected(checked);
    check.setFont(tree.getFont());
    check.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
    check.setBackground(UIManager.getColor(selected ? "Tree.selectionBackground" : "Tree.textBackground"));
    return check;
  }
}
