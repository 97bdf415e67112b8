package colab.utwente.vt.processcoordinatorminus;

import static colab.utwente.vt.processcoordinator.ProcessCoordinatorModelTest.canonical;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProcessCoordinatorMinusModelTest {

  /**
   * Goals and notes share one id number, and the highest here is 7, so the next added ones are
   * goal8 and note9.
   */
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
    // goal4 is nested in goal1 and is still found by its id.
    assertEquals("Measure it", model.getGoalNoteModel("goal4").getLastSavedContent());
  }

  /** adds a goal and a note, as the Add goal and Add note buttons do */
  private static GoalNoteModel[] addGoalAndNote(ProcessCoordinatorMinusModel model) {
    return new GoalNoteModel[] {model.getNewGoalNoteModel("goal"), model.getNewGoalNoteModel("note")};
  }

  @Test
  public void addedGoalAndNoteGetTheIdsAnotherCopyGives() throws Exception {
    // two users' copies of the tool in one program: both hold the status before either adds
    ProcessCoordinatorMinusModel ann = new ProcessCoordinatorMinusModel();
    // Ids depend only on the status that was loaded, so two copies that load the same status hand
    // out the same ids without talking to each other.
    ann.setStatus(PC2_MINUS);
    ProcessCoordinatorMinusModel bob = new ProcessCoordinatorMinusModel();
    bob.setStatus(PC2_MINUS);
    GoalNoteModel[] annAdded = addGoalAndNote(ann);
    GoalNoteModel[] bobAdded = addGoalAndNote(bob);

    assertEquals("goal8", annAdded[0].getId());
    assertEquals("note9", annAdded[1].getId());
    assertEquals(annAdded[0].getId(), bobAdded[0].getId());
    assertEquals(annAdded[1].getId(), bobAdded[1].getId());
    assertSame(annAdded[1], ann.getGoalNoteModel("note9"));
    assertEquals(2, ann.getGoalTreeModel().getChildCount(ann.getGoalTreeModel().getRoot()));

    // a later copy loads the status with the added ones and goes on numbering from there
    ProcessCoordinatorMinusModel carl = new ProcessCoordinatorMinusModel();
    carl.setStatus(ann.getStatus());
    // carl's status already holds note9, so numbering goes on at 10.
    assertEquals("goal10", carl.getNewGoalNoteModel("goal").getId());
  }
}
