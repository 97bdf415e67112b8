package colab.utwente.vt.processcoordinatorminus;

import static colab.utwente.vt.processcoordinator.ProcessCoordinatorModelTest.canonical;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProcessCoordinatorMinusModelTest {

  static final String PC2_MINUS = "<pc2Minus>"
      + "<goals><goal id='goal1'><content>Find the period</content>"
      + "<goal id='goal4'><content>Measure it</content></goal></goal></goals>"
      + "<notes><note id='note7'><content>Longer string, slower swing</content></note></notes>"
      + "<selections><selection type='treeSelectionMinus' key='goals' idRef='goal4' idRef2=''/></selections>"
      + "</pc2Minus>";

  @Test
  public void statusIsWrittenBackUnchanged() throws Exception {
    ProcessCoordinatorMinusModel model = new ProcessCoordinatorMinusModel();
    assertTrue(model.setStatus(PC2_MINUS));
    assertEquals(canonical(PC2_MINUS), canonical(model.getStatus()));
    assertEquals("Measure it", model.getGoalNoteModel("goal4").getLastSavedContent());
  }

  /** loads the status as a client does and adds a goal and a note */
  private static GoalNoteModel[] addGoalAndNote(ProcessCoordinatorMinusModel model, String status) {
    model.setStatus(status);
    return new GoalNoteModel[] {model.getNewGoalNoteModel("goal"), model.getNewGoalNoteModel("note")};
  }

  @Test
  public void addedGoalAndNoteGetTheIdsAnotherClientGives() throws Exception {
    ProcessCoordinatorMinusModel ann = new ProcessCoordinatorMinusModel();
    GoalNoteModel[] annAdded = addGoalAndNote(ann, PC2_MINUS);
    ProcessCoordinatorMinusModel bob = new ProcessCoordinatorMinusModel();
    GoalNoteModel[] bobAdded = addGoalAndNote(bob, PC2_MINUS);

    assertEquals("goal8", annAdded[0].getId());
    assertEquals("note9", annAdded[1].getId());
    assertEquals(annAdded[0].getId(), bobAdded[0].getId());
    assertEquals(annAdded[1].getId(), bobAdded[1].getId());
    assertSame(annAdded[1], ann.getGoalNoteModel("note9"));
    assertEquals(2, ann.getGoalTreeModel().getChildCount(ann.getGoalTreeModel().getRoot()));

    // a later client loads the status with the added ones and goes on numbering from there
    ProcessCoordinatorMinusModel carl = new ProcessCoordinatorMinusModel();
    GoalNoteModel[] carlAdded = addGoalAndNote(carl, ann.getStatus());
    assertEquals("goal10", carlAdded[0].getId());
  }
}
