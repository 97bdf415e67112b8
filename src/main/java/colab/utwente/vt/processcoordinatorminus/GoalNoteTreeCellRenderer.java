package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.utils.StringUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Tree cell renderer for the goals and notes trees: the first line of the
 *  saved content, or the id while nothing has been saved.
 **/
public class GoalNoteTreeCellRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        GoalNoteModel goalNoteModel = (GoalNoteModel) value;
        String title = goalNoteModel.getLastSavedContent().trim();
        int endOfLine = title.indexOf('\n');
        if (endOfLine >= 0) {
            title = title.substring(0, endOfLine);
        }
        if (StringUtils.isEmpty(title)) {
            title = goalNoteModel.getId();
        }
        return super.getTreeCellRendererComponent(tree, title, sel, expanded, leaf, row, hasFocus);
    }
}
