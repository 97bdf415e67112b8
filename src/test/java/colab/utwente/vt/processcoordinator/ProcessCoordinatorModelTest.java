/*
 * Tests the process coordinator model in two ways: that its status survives a round trip, and that
 * a note-tree selection is shared between two users. The first test loads a complete pc2 document
 * and compares it with the model's own output, after canonical has normalised both. The second
 * test builds two Client objects, each with its own model, synchronizer and JTree. The events that
 * ann's synchronizer sends are collected in a list, and the test passes them by hand to bob's
 * synchronizer.
 */
package colab.utwente.vt.processcoordinator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import colab.um.environment.ColabEvent;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

public class ProcessCoordinatorModelTest {

  static final String PC2 = "<pc2>"
      + "<defaultPrompts><general>What?</general><monitor>How?</monitor><evidence>Why?</evidence></defaultPrompts>"
      + "<goals><goal id='g1' completed='false'><title>Orientation</title><description><b>Look</b> around</description>"
      + "<prompts><general>Say it</general></prompts>"
      + "<notes><currentNoteSet time='5'><general>draft</general><monitor/><evidence/></currentNoteSet>"
      + "<noteSet time='3'><general>first</general><monitor>m</monitor><evidence>e</evidence></noteSet></notes>"
      + "<goal id='g11' completed='true'><title>Read</title></goal></goal></goals>"
      + "<model backgroundColor='#FFFFFF'><img src='model.gif'/><map><area shape='rect' coords='1,2,30,40' href='g1'/></map></model>"
      + "<cues><hall>h</hall><theory>t</theory><lab>l</lab><meeting>m</meeting></cues>"
      + "<options><autoDeselectModel>false</autoDeselectModel><showGoalTreeRoot>true</showGoalTreeRoot>"
      + "<hintBehindButton>false</hintBehindButton><showCues>false</showCues><showTimedCues>false</showTimedCues>"
      + "<showRoomChangeCues>false</showRoomChangeCues><timedCueTime>60</timedCueTime>"
      + "<noCueAfterRoomChangeTime>10</noCueAfterRoomChangeTime><noNextCueTime>30</noNextCueTime></options>"
      + "<selections><selection type='treeSelection' key='noteTree' idRef='g1' idRef2='0'/></selections>"
      + "</pc2>";

  /**
   * Parsing with JDOM and printing in compact format makes whitespace and quote style irrelevant
   * to the comparison; ProcessCoordinatorMinusModelTest imports this method too.
   */
  public static String canonical(String xml) throws Exception {
    return new XMLOutputter(Format.getCompactFormat()).outputString(new SAXBuilder().build(new StringReader(xml)));
  }

  @Test
  public void statusIsWrittenBackUnchanged() throws Exception {
    ProcessCoordinatorModel model = new ProcessCoordinatorModel(new Synchronizer(null));
    assertTrue(model.setStatus(PC2));
    assertEquals(canonical(PC2), canonical(model.getStatus()));
  }

  /** one user's process coordinator: its model, note tree (showing goal g1) and the events it sends */
  static class Client {
    /**
     * Each event the synchronizer sends is appended here in order, so index 0 holds the first
     * selection change and index 1 the second.
     */
    ArrayList sent = new ArrayList();
    /**
     * The anonymous tool wraps type, source and data in a VisualToolEvent ColabEvent from user
     * "ann" and stores it in sent.
     */
    Synchronizer synchronizer = new Synchronizer(new BaseColabTool() {
      public void sendVisualToolEvent(String type, Object source, Object data) {
        Hashtable values = new Hashtable();
        values.put("typeVT", type);
        values.put("source", source);
        values.put("data", data);
        sent.add(new ColabEvent("VisualToolEvent", values, "ann"));
      }
    });
    ProcessCoordinatorModel model = new ProcessCoordinatorModel(synchronizer);
    JTree noteTree = new JTree(model.getNoteTreeModel());

    /**
     * The status is loaded before the tree root is set to goal g1. The tree is registered under
     * noteTree, the key of the stored selection, before setSelectionFromXml applies that
     * selection.
     */
    Client() {
      model.setStatus(PC2);
      synchronizer.setProcessCoordinatorModel(model);
      model.getNoteTreeModel().setRoot(model.getGoalModel("g1"));
      synchronizer.addTreeSelection(noteTree, "noteTree");
      synchronizer.setSelectionFromXml();
    }

    Object selected() {
      // Returns the last node of the selected path, or null when nothing is selected.
      return noteTree.getSelectionPath() == null ? null : noteTree.getSelectionPath().getLastPathComponent();
    }
  }

  @Test
  public void treeSelectionIsRestoredSentAppliedAndStored() throws Exception {
    Client ann = new Client();
    Client bob = new Client();
    GoalModel g1 = ann.model.getGoalModel("g1");
    // The stored selection has idRef g1 and idRef2 0, which selects note set 0 of g1.
    assertSame(g1.getNoteSet(0), ann.selected());

    // Selecting g11, the first subgoal of g1, makes ann's synchronizer send its first event.
    ann.noteTree.setSelectionPath(new TreePath(new Object[] {g1, g1.getSubgoal(0)}));
    bob.synchronizer.handleColabEvent((ColabEvent)ann.sent.get(0));
    assertSame(bob.model.getGoalModel("g11"), bob.selected());
    // The applied selection is also written into bob's status, with idRef2 empty for a goal node.
    assertTrue(bob.model.getStatus().contains("idRef=\"g11\" idRef2=\"\""));

    // Clearing the selection sends a second event, and applying it leaves bob with no selection.
    ann.noteTree.clearSelection();
    bob.synchronizer.handleColabEvent((ColabEvent)ann.sent.get(1));
    assertEquals(null, bob.selected());
  }
}
