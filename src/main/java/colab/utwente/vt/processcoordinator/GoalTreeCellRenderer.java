package colab.utwente.vt.processcoordinator;

import colab.all.vt.views.JvCheckRenderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/** Tree cell renderer for the goal tree: a check box showing the title and
 *  whether the goal is completed, as the GoalTreeCellEditor edits it.
 **/
public class GoalTreeCellRenderer implements TreeCellRenderer {

  private JCheckBox checkBox = new JCheckBox();

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    GoalModel goalModel = (GoalModel)value;
    return JvCheckRenderer.asTreeCell(checkBox, tree, goalModel.getTitle(), goalModel.isCompleted(), sel);
  }
}
