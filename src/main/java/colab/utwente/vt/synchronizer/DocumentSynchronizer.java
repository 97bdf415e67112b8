/*
 * Keeps the full text of named Swing documents the same across sessions. Every insert, remove or
 * attribute change in a registered document sends its whole current text as a StringInfo. Text
 * arriving as a colab event or a selection state replaces the local text only when it differs. A
 * static timestamp spaces such replacements at least 10 ms apart.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

public class DocumentSynchronizer extends BaseSynchronizer implements DocumentListener {

    private static Logger logger = Logger.getLogger(
            "colab.utwente.vt.synchronizer.ScrollBarSynchronizer");
    private AttributeSet defaultDocumentAttributeSet;

    public DocumentSynchronizer(Synchronizer synchronizer) {
        super(synchronizer, "document");
        defaultDocumentAttributeSet = new SimpleAttributeSet();
    }

    public void addDocument(Document document, String name) {
        // The listener is attached only when addObject accepts the name, so a rejected
        // registration causes no events.
        if (addObject(document, name)) {
            document.addDocumentListener(this);
        }
    }

    /**
     * The listener is detached before the name is dropped, so no edit after this call is reported.
     */
    public void removeDocument(Document document, String name) {
        document.removeDocumentListener(this);
        removeObject(name);
    }

    public void handleColabEvent(Object data) {
        // Incoming data must be a StringInfo; any other type throws ClassCastException.
        StringInfo documentInfo = (StringInfo) data;

        realSetDocumentState(documentInfo.getName(), documentInfo.getValue(), true);
    }

    public void handleSelectectionState(SelectionState selectionState) {
        // For selection states the key names the document and the first id carries its whole text.
        realSetDocumentState(selectionState.getKey(), selectionState.getId1(), false);
    }

    /**
     * Static, so the pacing is shared by every DocumentSynchronizer instance and every document
     * they hold.
     */
    private static long nextUpdateAllowedTime = 0l;

    private void realSetDocumentState(String key, String value, boolean saveInModel) {

        Document document = (Document) getObjectByName(key);
        if (document != null) {
            try {
                // Documents that are not registered under the key are ignored.
                String currentText = document.getText(0, document.getLength());

                // update only when the text of document differ to new update
                if (!currentText.equals(value)) {

                    // E.g. the last update at t gives t + 10; a new one at t + 4 waits 6 ms, and
                    // one at t + 12 does not wait at all.
                    long waitTime = nextUpdateAllowedTime - System.currentTimeMillis();
                    if (waitTime > 0) {
                        try {
                            Thread.sleep(waitTime);
                        } catch (InterruptedException ex) {
                            // ignored, nextUpdateAllowedTime is set again below
                        }
                    }
                    blockObject(document);
                    setText(document, value);
                    unBlockObject(document);

                    nextUpdateAllowedTime = System.currentTimeMillis() + 10l;
                }
            } catch (BadLocationException ex) {
                logger.log(Level.SEVERE, "Failed to remove and insert text", ex);
            }
        }
    }

    /**
     * Replaces the whole text of the document.
     *
     * @param doc the document to change
     * @param text Text to be inserted into document
     */
    private void setText(Document doc, String text) {
        try {
            // AbstractDocument.replace removes the old text and inserts the new in a single call;
            // other documents get a separate remove and insert.
            if (doc instanceof AbstractDocument) {
                ((AbstractDocument) doc).replace(0, doc.getLength(), text,
                        null);
            } else {
                doc.remove(0, doc.getLength());
                doc.insertString(0, text, null);
            }
        } catch (BadLocationException ex) {
            logger.log(Level.SEVERE, "Failed to remove and insert text", ex);
        }
    }

    public void insertUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    public void removeUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    public void changedUpdate(DocumentEvent e) {
        documentChanged(e);
    }

    private void documentChanged(DocumentEvent e) {
        Document document = e.getDocument();

        // Edits in documents with no registered name are not sent.
        String name = getNameByObject(document);
        if (name != null) {
            try {
                // The whole text is sent on each edit, not the changed range, so the receiver can
                // assign it directly.
                String value = document.getText(0, document.getLength());
                StringInfo info = new StringInfo(name, value);
                sendVisualToolEvent(info);
            } catch (BadLocationException ex) {
                logger.log(Level.SEVERE, "Failed to get text", ex);
            }
        }
    }
}
