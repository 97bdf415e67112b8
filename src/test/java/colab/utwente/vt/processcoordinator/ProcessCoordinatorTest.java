/*
 * In developer mode with a second user, writes a general note for one sub-goal, then saves and
 * closes it. It then opens the notes of another sub-goal and checks that only that editor is
 * shown, for both users. Finally it saves a note there and finds it in the history tree and the
 * leader's status. Each GUI step runs on the event thread through invokeAndWait, and
 * ColabStart.settle between steps lets the other user's echo of a shown or hidden window come back
 * before the next check.
 */
package colab.utwente.vt.processcoordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;
import colab.um.JColab;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** in developer mode, with a second user */
public class ProcessCoordinatorTest {

  /** selects the sub-goal in the map and its goal view, and presses Notes... */
  private static NoteEditor openNotes(ProcessCoordinator pc, GoalModel goal) {
    // The map selects the goal's parent first, so that the goal view below can select the sub-goal
    // itself.
    pc.graphModelView.selectGoalModel(goal.getParent());
    pc.subGoalsView.selectGoalModel(goal);
    pc.subGoalsView.notesButton_actionPerformed(null);
    // The editor is looked up per goal after the button press.
    return pc.getNoteEditor(goal);
  }

  @Test
  public void noteSavedInTheNoteEditorIsInTheHistoryAndTheStatus() throws Exception {
    JColab.bStandAlone = false;
    ColabStart.start("room");
    // The second user is added before the leader's tool is fetched, so both tools exist before any
    // note is opened.
    final ProcessCoordinator other = (ProcessCoordinator) ColabStart.tool(ColabStart.addUser(), "vtProcessCoordinator");
    final ProcessCoordinator pc = (ProcessCoordinator) ColabStart.tool("vtProcessCoordinator");
    final ProcessCoordinatorModel model = pc.historyView.getProcessCoordinatorModel();
    final GoalModel goal = model.getGoalModel("runExperiment"); // sub-goal of the map's "Experiment"
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Gives a note to a different sub-goal, so the later count of shown editors checks that
        // the closed editor stays closed.
        openNotes(pc, model.getGoalModel("readHelp")).getGeneralNote().setText("Read it");
      }
    });
    ColabStart.settle();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pc.getNoteEditor(model.getGoalModel("readHelp")).closeButton_actionPerformed(null); // save and close
      }
    });
    ColabStart.settle();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        openNotes(pc, goal);
      }
    });
    ColabStart.settle();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        NoteEditor editor = pc.getNoteEditor(goal);
        assertTrue(editor.isVisible());
        assertEquals(1, ColabStart.shown(pc)); // no other sub-goal's notes open with these, for either user
        assertEquals(1, ColabStart.shown(other));
        editor.getGeneralNote().setText("The level drops fast");
        editor.saveButton_actionPerformed(null);
      }
    });
    JTree history = (JTree) ColabStart.find(pc.historyView, JTree.class, null);
    // The history tree is rooted at the goal's parent, and the saved note set is the goal's first
    // child.
    assertEquals(goal.getParent(), history.getModel().getRoot());
    NoteSet saved = (NoteSet) history.getModel().getChild(goal, 0);
    assertEquals("The level drops fast", saved.getGeneralNotes());
    assertTrue(pc.getStatus(), pc.getStatus().contains("<general>The level drops fast</general>"));
  }
}
