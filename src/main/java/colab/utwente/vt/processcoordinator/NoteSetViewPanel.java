package colab.utwente.vt.processcoordinator;

import java.util.Hashtable;

import javax.swing.JEditorPane;

/** Panel for showing the notes of a <code>NoteSet</code>.
 */
public class NoteSetViewPanel extends JEditorPane {
  private static final String NOTE_SET_HTML_START = "<html><body>";
  private static final String NOTE_SET_HTML_END = "</body></html>";
  private static final String PROMPT_HTML_START = "<p>";
  private static final String PROMPT_HTML_END = "</p>";
  private static final String LABEL_HTML_START = "";
  private static final String LABEL_HTML_END = "";
  private static final String NOTES_HTML_START = "<br>";
  private static final String NOTES_HTML_END = "";

  private Hashtable noteSetHtmlTexts = new Hashtable();

	/** Creates a new NoteSetViewPanel
	 */
	public NoteSetViewPanel() {
		super("text/html", "");
	}

  /** Sets the NoteSet to show
   *  @param noteSet  the noteSet to show or <code>null</code> if no note must be shown
   */
  public void setNoteSet(NoteSet noteSet) {
    if (noteSet!=null) {
      setText (getNoteSetHtmlText(noteSet));
      setCaretPosition (0);
    }
    else
      setText("");
  }

  /** Gets the html text of a noteSet
   * @param noteSet the NoteSet
   * @return the html text to show
   */
  private String getNoteSetHtmlText (NoteSet noteSet) {
    String htmlText = (String) noteSetHtmlTexts.get(noteSet);
    if (htmlText==null) {
      htmlText = generateNoteSetHtmlText(noteSet);
      noteSetHtmlTexts.put(noteSet, htmlText);
    }
    return htmlText;
  }

  /** Generates the html text of a noteSet
   * @param noteSet the NoteSet
   * @return the html text to show
   */
  private String generateNoteSetHtmlText (NoteSet noteSet) {
    StringBuffer buf = new StringBuffer ();
    buf.append (NOTE_SET_HTML_START);

    buf.append (PROMPT_HTML_START);
    buf.append (LABEL_HTML_START);
    buf.append (noteSet.getGoalModel().getGeneralPrompt());
    buf.append (LABEL_HTML_END);
    buf.append (NOTES_HTML_START);
    buf.append (noteSet.getGeneralNotes());
    buf.append (NOTES_HTML_END);
    buf.append (PROMPT_HTML_END);

    buf.append (PROMPT_HTML_START);
    buf.append (LABEL_HTML_START);
    buf.append (noteSet.getGoalModel().getMonitorPrompt());
    buf.append (LABEL_HTML_END);
    buf.append (NOTES_HTML_START);
    buf.append (noteSet.getMonitorNotes());
    buf.append (NOTES_HTML_END);
    buf.append (PROMPT_HTML_END);

    buf.append (PROMPT_HTML_START);
    buf.append (LABEL_HTML_START);
    buf.append (noteSet.getGoalModel().getEvidencePrompt());
    buf.append (LABEL_HTML_END);
    buf.append (NOTES_HTML_START);
    buf.append (noteSet.getEvidenceNotes());
    buf.append (NOTES_HTML_END);
    buf.append (PROMPT_HTML_END);

    buf.append (NOTE_SET_HTML_END);

    return buf.toString();
  }
}
