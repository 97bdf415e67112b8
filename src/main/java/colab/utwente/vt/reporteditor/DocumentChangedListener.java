package colab.utwente.vt.reporteditor;

import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;

import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.util.Hashtable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * Listens to the report document and sends each change to the report editors
 * of the other users, in the values JvtReportEditor's receiver reads: change
 * type, offset from the body start, length, inserted text and the structure
 * below the body. As JvtReportEditor.sendVisualToolEvent, only the leader sends.
 */
public class DocumentChangedListener implements DocumentListener {

  private JvtReportEditor editor;
  /** false until the editor is shown, and while a received change is applied */
  private boolean enabled = false;

  public DocumentChangedListener(JvtReportEditor editor) {
    this.editor = editor;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void insertUpdate(DocumentEvent e) {
    sendDocumentChange(e);
  }

  public void removeUpdate(DocumentEvent e) {
    sendDocumentChange(e);
  }

  public void changedUpdate(DocumentEvent e) {
    sendDocumentChange(e);
  }

  private void sendDocumentChange(DocumentEvent e) {
    if (!enabled || editor.isBlockDocumentChangeEvents() || !editor.isLeader()) {
      return;
    }
    ExtendedHTMLDocument document = (ExtendedHTMLDocument) e.getDocument();
    Hashtable values = new Hashtable();
    values.put("typeVT", ReporterConstants.documentChanged);
    values.put(ReporterConstants.changeType, e.getType().toString());
    values.put(ReporterConstants.offset, new Integer(e.getOffset() - document.getBodyStartOffset()));
    values.put(ReporterConstants.length, new Integer(e.getLength()));
    try {
      if (e.getType() == DocumentEvent.EventType.INSERT) {
        values.put(ReporterConstants.text, document.getText(e.getOffset(), e.getLength()));
      }
      StructureChangeDetails structureChangeDetails = StructureChangeDetails.createStructureChangeDetails(e);
      if (structureChangeDetails != null) {
        values.put(ReporterConstants.structureChanges, structureChangeDetails);
      }
      editor.getEnvironment().sendEvent(editor, new ColabEvent("VisualToolEvent", values, editor.getUser()));
    } catch (BadLocationException ex) {
      System.err.println(editor.getUser() + ": cannot read the inserted text, " + ex.getMessage());
    } catch (CommException ex) {
      System.err.println(editor.getUser() + ": failed to send the document change, " + ex.getMessage());
    }
  }
}
