package colab.utwente.vt.processcoordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProcessCoordinatorTest {

  @Test
  public void noteSavedInTheNoteEditorIsInTheHistoryAndTheStatus() throws Exception {
    ColabStart.start("floor");
    final ProcessCoordinator pc = (ProcessCoordinator) ColabStart.tool("vtProcessCoordinator");
    final ProcessCoordinatorModel model = pc.historyView.getProcessCoordinatorModel();
    final GoalModel goal = model.getGoalModel("runExperiment"); // sub-goal of the map's "Experiment"
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pc.graphModelView.selectGoalModel(goal.getParent());
        pc.subGoalsView.selectGoalModel(goal);
        pc.subGoalsView.notesButton_actionPerformed(null);
        NoteEditor editor = pc.getNoteEditor(goal);
        assertTrue(editor.isVisible());
        editor.getGeneralNote().setText("The level drops fast");
        editor.saveButton_actionPerformed(null);
      }
    });
    JTree history = (JTree) ColabStart.find(pc.historyView, JTree.class, null);
    assertEquals(goal.getParent(), history.getModel().getRoot());
    NoteSet saved = (NoteSet) history.getModel().getChild(goal, 0);
    assertEquals("The level drops fast", saved.getGeneralNotes());
    assertTrue(pc.getStatus(), pc.getStatus().contains("<general>The level drops fast</general>"));
  }
}
