package colab.utwente.vt.reporteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;
import colab.um.broker.Broker;
import colab.um.broker.BrokerStore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

public class JvtReportEditorStartTest {

  private static String text(JvtReportEditor editor) throws Exception {
    Document document = editor.ekitCore.getExtendedHtmlDoc();
    return document.getText(0, document.getLength());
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
