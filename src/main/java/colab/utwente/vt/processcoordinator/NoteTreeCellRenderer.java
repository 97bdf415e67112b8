/*
 * Renders each node of the goal and notes tree: goals show their title, and note sets show a
 * formatted time followed by their general notes. The constructor loads four icons once, and each
 * render call builds the label, lets the default renderer set it up, then swaps in an icon chosen
 * by node kind and state.
 */
package colab.utwente.vt.processcoordinator;

import colab.um.tools.JTools;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Tree cell renderer for the goal and notes tree
 **/
public class NoteTreeCellRenderer extends DefaultTreeCellRenderer {

  public static final String resourceName = "ProcessCoordinator";

  private DateFormat dateFormat;

  private ImageIcon goalWithoutNotesIcon;
  private ImageIcon closedGoalWithNotesIcon;
  private ImageIcon openGoalWithNotesIcon;
  private ImageIcon noteIcon;

  public NoteTreeCellRenderer () {
    // The locale's default date-time format, reused for every note row.
    dateFormat = DateFormat.getDateTimeInstance();

    goalWithoutNotesIcon = new
      ImageIcon(JTools.getSysResourceImage(resourceName+"GoalWithoutNotes"));
    closedGoalWithNotesIcon = new
      ImageIcon(JTools.getSysResourceImage(resourceName+"ClosedGoalWithNotes"));
    openGoalWithNotesIcon = new
      ImageIcon(JTools.getSysResourceImage(resourceName+"OpenGoalWithNotes"));
    noteIcon = new
      ImageIcon(JTools.getSysResourceImage(resourceName+"Note"));
  }

  /** Overridden to compute label.
   **/
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    String title = "";

    if (NoteTreeModel.objectIsAGoalModel(value)) {
      GoalModel goalModel = (GoalModel)value;
      title = goalModel.getTitle();
    }
    else {
      // Any node that is not a goal is cast to NoteSet.
      NoteSet noteSet = (NoteSet)value;
      String timeLabel = dateFormat.format(new Date(noteSet.getTime()));
      title = timeLabel + ": " + noteSet.getGeneralNotes();
    }

    // The computed title is passed instead of the node, so the default renderer displays it as the
    // label text.
    Component redererComponent =
      super.getTreeCellRendererComponent(tree, title, sel, expanded, leaf,
      row, hasFocus);

    // Runs after the super call, which sets its own icon that would otherwise win.
    if (NoteTreeModel.objectIsAGoalModel(value)) {
      // A leaf goal has no notes beneath it; other goals show open or closed by expansion.
      if (leaf)
        setIcon (goalWithoutNotesIcon);
      else if (expanded)
        setIcon (openGoalWithNotesIcon);
      else
        setIcon (closedGoalWithNotesIcon);
    }
    else
      setIcon (noteIcon);

    return redererComponent;
  }
}
