/*
 * Callback for receivers told that a goal's note editor was opened.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventListener;

public interface NoteEditorStatusListener extends EventListener
{
    public void noteEditorOpened(NoteEditorStatusEvent noteEditorStatusEvent);
}
