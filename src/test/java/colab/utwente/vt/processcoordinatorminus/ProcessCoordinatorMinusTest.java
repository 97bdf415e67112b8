package colab.utwente.vt.processcoordinatorminus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;
import colab.um.JColab;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/** in developer mode: a second user's goals and notes follow the leader's */
public class ProcessCoordinatorMinusTest {

  /** Add goal, type the text in the editor that opens (the only one shown to either user), Save and close; returns the new goal */
  private static GoalNoteModel addGoal(final ProcessCoordinatorMinus pc, final ProcessCoordinatorMinus other, final TreeModel goals, final String text) throws Exception {
    final GoalNoteModel[] added = new GoalNoteModel[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((JButton) ((Container) pc.getContentPane().getComponent(1)).getComponent(0)).doClick(); // Add goal
        added[0] = (GoalNoteModel) goals.getChild(goals.getRoot(), goals.getChildCount(goals.getRoot()) - 1);
      }
    });
    ColabStart.settle();
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Editor editor = pc.getEditor(added[0]);
        assertTrue(editor.isVisible());
        assertEquals(1, ColabStart.shown(pc));
        assertEquals(1, ColabStart.shown(other));
        editor.getContent().setText(text);
        ((JButton) ((Container) editor.getContentPane().getComponent(1)).getComponent(1)).doClick(); // save and close
        assertTrue(!editor.isVisible());
      }
    });
    ColabStart.settle();
    return added[0];
  }

  @Test
  public void goalsAddedAndSavedInTheirEditorsAreInBothUsersGoalListsAndStatus() throws Exception {
    JColab.bStandAlone = false;
    ColabStart.start("room");
    ProcessCoordinatorMinus other = (ProcessCoordinatorMinus) ColabStart.tool(ColabStart.addUser(), "vtProcessCoordinatorMinus");
    ProcessCoordinatorMinus pc = (ProcessCoordinatorMinus) ColabStart.tool("vtProcessCoordinatorMinus");
    TreeModel goals = ((JTree) ColabStart.find(pc.getContentPane(), JTree.class, null)).getModel();
    assertEquals(1, goals.getChildCount(goals.getRoot())); // from its init_vt file
    GoalNoteModel first = addGoal(pc, other, goals, "Measure the outflow");
    GoalNoteModel second = addGoal(pc, other, goals, "Compare with the model");
    assertEquals("Measure the outflow", first.getLastSavedContent());
    assertEquals("Compare with the model", second.getLastSavedContent());
    assertTrue(pc.getStatus(), pc.getStatus().matches("(?s).*<goal id=\"" + second.getId() + "\">\\s*<content>Compare with the model</content>.*"));
    // whether a selection keeps an empty idRef2 depends on when the start's shown events are handled, which is timing
    assertEquals(pc.getStatus().replace(" idRef2=\"\"", ""), other.getStatus().replace(" idRef2=\"\"", ""));
  }
}
