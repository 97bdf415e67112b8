package colab.utwente.vt.processcoordinatorminus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class ProcessCoordinatorMinusTest {

  @Test
  public void goalAddedAndSavedInItsEditorIsInTheGoalListAndTheStatus() throws Exception {
    ColabStart.start("room");
    final ProcessCoordinatorMinus pc = (ProcessCoordinatorMinus) ColabStart.tool("vtProcessCoordinatorMinus");
    final TreeModel goals = ((JTree) ColabStart.find(pc.getContentPane(), JTree.class, null)).getModel();
    assertEquals(1, goals.getChildCount(goals.getRoot())); // from its init_vt file
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        pc.addGoalButton_actionPerformed(null);
        Editor editor = pc.getEditor((GoalNoteModel) goals.getChild(goals.getRoot(), 1));
        assertTrue(editor.isVisible());
        editor.getContent().setText("Explain why the tank empties");
        ((JButton) ((Container) editor.getContentPane().getComponent(1)).getComponent(1)).doClick(); // save and close
        assertTrue(!editor.isVisible());
      }
    });
    GoalNoteModel added = (GoalNoteModel) goals.getChild(goals.getRoot(), 1);
    assertEquals("Explain why the tank empties", added.getLastSavedContent());
    assertTrue(pc.getStatus(), pc.getStatus().matches("(?s).*<goal id=\"" + added.getId() + "\">\\s*<content>Explain why the tank empties</content>.*"));
  }
}
