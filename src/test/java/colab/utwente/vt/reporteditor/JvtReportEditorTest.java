package colab.utwente.vt.reporteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;
import colab.um.broker.Broker;
import colab.um.broker.BrokerStore;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class JvtReportEditorTest {

  /** an environment that hands every event of its tool to another user's report editor */
  static class Relay extends Environment {
    JvtReportEditor receiver;

    Relay(String user, boolean leader) {
      super(user, leader, "en", ".", null);
    }

    public void sendEvent(ColabTool tool, ColabEvent e) {
      receiver.updateEvent(e);
    }
  }

  private static String text(JvtReportEditor editor) throws Exception {
    Document document = editor.ekitCore.getExtendedHtmlDoc();
    return document.getText(0, document.getLength());
  }

  @Test
  public void changesOfTheLeaderGiveTheSameReportElsewhere() throws Exception {
    final JvtReportEditor ann = new JvtReportEditor();
    final JvtReportEditor bob = new JvtReportEditor();
    Relay annEnvironment = new Relay("ann", true);
    annEnvironment.receiver = bob;
    ann.run(annEnvironment, "<html><head></head><body><p>Pendulum</p></body></html>");
    bob.run(new Relay("bob", false), "<html><head></head><body><p>Pendulum</p></body></html>");
    ann.show();

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ann.ekitCore.getTextPane().setCaretPosition(8);
        ann.ekitCore.getTextPane().replaceSelection(" report\nThe period grows");
        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        ann.ekitCore.getExtendedHtmlDoc().setCharacterAttributes(2, 8, bold, false);
        ann.ekitCore.getTextPane().select(13, 17);
        ann.ekitCore.getTextPane().replaceSelection("");
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    assertEquals(text(ann), text(bob));
    assertEquals(ann.getStatus(), bob.getStatus());
  }

  @Test
  public void reportWrittenOnTheFloorComesBackFromTheStatusSavedAtExit() throws Exception {
    ColabStart.start("floor");
    final JvtReportEditor editor = (JvtReportEditor) ColabStart.tool("JvtReportEditor");
    assertEquals("Report of the group", text(editor)); // from its init_vt file
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.ekitCore.getTextPane().setCaretPosition(19);
        editor.ekitCore.getTextPane().replaceSelection("\nThe tank empties");
        editor.ekitCore.getTextPane().select(24, 28);
        JToolBar toolBar = (JToolBar) ColabStart.find(editor.getContentPane(), JToolBar.class, null);
        for (int i = 0; i < toolBar.getComponentCount(); i++)
          if (toolBar.getComponent(i) instanceof AbstractButton && "Bold".equals(((AbstractButton) toolBar.getComponent(i)).getText()))
            ((AbstractButton) toolBar.getComponent(i)).getAction().actionPerformed(
                new ActionEvent(editor.ekitCore.getTextPane(), 0, "Bold")); // its Bold button, with the text pane in focus
      }
    });
    Broker.saveLeaderStatus(); // as leaving Co-Lab does

    JvtReportEditor next = new JvtReportEditor(); // the report editor of the next start
    next.setRoom(editor.getRoom());
    next.run(ColabStart.env(), BrokerStore.loadColabLeaderFile(next));
    assertEquals("Report of the group\nThe tank empties", text(next));
    assertTrue(next.getStatus(), next.getStatus().contains("<b>tank</b>"));
    assertEquals(editor.getStatus(), next.getStatus());
  }
}
