/*
 * Runs the report editor on the floor with a second user, both in room 4. It edits the leader's
 * report through its text pane and toolbar, then checks that the other user's copy shows the same
 * text and the same status. Finally it saves the leader status and builds a fresh editor from the
 * saved leader file, which must show the same text, the bold markup and the same status.
 */
package colab.utwente.vt.reporteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;
import colab.um.JColab;
import colab.um.broker.Broker;
import colab.um.broker.BrokerStore;
import colab.um.environment.Environment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

/** the floor's report editor in developer mode: the leader writes, a second user's report follows */
public class JvtReportEditorTest {

  /**
   * Returns the plain text of the HTML document, without markup, so formatting does not affect the
   * text comparisons.
   */
  private static String text(JvtReportEditor editor) throws Exception {
    Document document = editor.ekitCore.getExtendedHtmlDoc();
    return document.getText(0, document.getLength());
  }

  @Test
  public void reportOfTheLeaderReachesTheOtherUserAndComesBackFromTheStatusSavedAtExit() throws Exception {
    JColab.bStandAlone = false;
    ColabStart.start("floor");
    Environment otherEnv = ColabStart.addUser();
    ColabStart.env().setRoomNumber(4); // both users are in the meeting room
    otherEnv.setRoomNumber(4);
    final JvtReportEditor editor = (JvtReportEditor) ColabStart.tool("JvtReportEditor");
    JvtReportEditor other = (JvtReportEditor) ColabStart.tool(otherEnv, "JvtReportEditor");
    assertEquals("Report of the group", text(editor)); // from its init_vt file
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.setVisible(true); // as its tool button does: it starts hidden
        // "Report of the group" is 19 characters long, so the caret sits at its end and the text
        // becomes "Report of the group\nThe tank empties". In that text, offsets 24 to 28 cover
        // "tank", and 6 to 19 cover " of the group".
        editor.ekitCore.getTextPane().setCaretPosition(19);
        editor.ekitCore.getTextPane().replaceSelection("\nThe tank empties");
        editor.ekitCore.getTextPane().select(24, 28);
        JToolBar toolBar = (JToolBar) ColabStart.find(editor.getContentPane(), JToolBar.class, null);
        // The Bold button is found by its text, and its action is fired with the text pane as the
        // event source so that it acts on that pane's selection.
        for (int i = 0; i < toolBar.getComponentCount(); i++)
          if (toolBar.getComponent(i) instanceof AbstractButton && "Bold".equals(((AbstractButton) toolBar.getComponent(i)).getText()))
            ((AbstractButton) toolBar.getComponent(i)).getAction().actionPerformed(
                new ActionEvent(editor.ekitCore.getTextPane(), 0, "Bold")); // its Bold button, with the text pane in focus
        editor.ekitCore.getTextPane().select(6, 19);
        editor.ekitCore.getTextPane().replaceSelection("");
      }
    });
    // This empty task returns only after the events queued by the edits above have run, so the
    // other copy is checked after them.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    assertEquals("Report\nThe tank empties", text(other));
    assertEquals(editor.getStatus(), other.getStatus());
    // After saveLeaderStatus, BrokerStore.loadColabLeaderFile below reads the saved status.
    Broker.saveLeaderStatus(); // as leaving Co-Lab does

    // A new editor in the same room, run with the loaded leader file, plays the part of the report
    // editor at the next start.
    JvtReportEditor next = new JvtReportEditor(); // the report editor of the next start
    next.setRoom(editor.getRoom());
    next.run(ColabStart.env(), BrokerStore.loadColabLeaderFile(next));
    assertEquals("Report\nThe tank empties", text(next));
    assertTrue(next.getStatus(), next.getStatus().contains("<b>tank</b>"));
    assertEquals(editor.getStatus(), next.getStatus());
  }
}
