/*
 * Mirrors the text of registered JTextPane instances between collaborators. A local document edit
 * is traced back to its pane and sent as a StringInfo under the pane's registered name. Incoming
 * StringInfo events and stored selection states are written into the pane found by that name. Each
 * registration also keys the pane by its Document, so document events can be matched to it.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class TextPaneSynchronizer extends BaseSynchronizer implements DocumentListener
{
    private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.ScrollBarSynchronizer");

    /**
     * Maps each registered pane's Document to the pane, because a DocumentEvent only exposes the
     * document.
     */
    private Hashtable textPanes = new Hashtable();

    public TextPaneSynchronizer(Synchronizer synchronizer)
    {
        super(synchronizer, "textPane");
    }

    public void addTextPane(JTextPane textPane, String id)
    {
        // The document listener and the map entry are added only when the base class accepts the
        // registration, so a rejected id leaves the pane unobserved.
        if(addObject(textPane, id))
        {
            textPanes.put(textPane.getDocument(), textPane);
            textPane.getDocument().addDocumentListener(this);
        }
    }

    public void removeTextPane(JTextPane textPane, String id)
    {
        textPane.getDocument().removeDocumentListener(this);

        removeObject(id);
    }

    public void handleColabEvent(Object info)
    {
        StringInfo sInfo = (StringInfo)info;

        realSetTextState(sInfo.getName(), sInfo.getValue(), true);
    }

    @Override
    public void handleSelectectionState( SelectionState selectionState )
    {
        realSetTextState(selectionState.getKey(), selectionState.getId1(), false);
    }

    private void realSetTextState(String id, String text, boolean storeId)
    {
        JTextPane textPane = (JTextPane)getObjectByName(id);

        if(textPane != null)
        {
            // Skipping equal text avoids rewriting the pane, which would fire this class's
            // document listener for no real change.
            if(!textPane.getText().equals(text))
            {
                // setText replaces the content by a remove and then an insert, each reported
                // synchronously to documentChanged, so both calls happen while the pane is
                // blocked.
                blockObject(textPane);

                textPane.setText(text);

                unBlockObject(textPane);
            }
        }
    }

    class TextSetter implements Runnable
    {
        JTextPane textPane;
        String text;

        TextSetter(JTextPane textPane, String text)
        {
            this.textPane = textPane;
            this.text = text;
        }

        public void run()
        {
            textPane.setText(text);
        }
    }

    public void insertUpdate(DocumentEvent event)
    {
        documentChanged(event);
    }

    public void removeUpdate(DocumentEvent event)
    {
        documentChanged(event);
    }

    public void changedUpdate(
        DocumentEvent event)
    {
        documentChanged(event);
    }

    private void documentChanged(DocumentEvent event)
    {
        Document doc = event.getDocument();

        // Events from a document that has no entry in the map give null and are ignored.
        JTextPane textPane = (JTextPane)textPanes.get(doc);

        if(textPane != null)
        {
            String id = getNameByObject(textPane);

            if(id != null)
            {
                // Notify everybody about the change
                StringInfo sInfo = new StringInfo(id, textPane.getText());

                sendVisualToolEvent(sInfo);
            }
        }
    }
}
