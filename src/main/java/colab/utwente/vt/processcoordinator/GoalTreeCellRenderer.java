package colab.utwente.vt.processcoordinator;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/** Tree cell renderer for the goal tree: a check box showing the title and
 *  whether the goal is completed, as the GoalTreeCellEditor edits it.
 **/
public class GoalTreeCellRenderer implements TreeCellRenderer {

  private JCheckBox checkBox = new JCheckBox();

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    GoalModel goalModel = (GoalModel)value;
    checkBox.setText(goalModel.getTitle());
    checkBox.setSelected(goalModel.isCompleted());
    checkBox.setFont(tree.getFont());
    checkBox.setForeground(UIManager.getColor(sel ? "Tree.selectionForeground" : "Tree.textForeground"));
    checkBox.setBackground(UIManager.getColor(sel ? "Tree.selectionBackground" : "Tree.textBackground"));
    return checkBox;
  }
}
