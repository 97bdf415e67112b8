/*
 * Builds a panel with a read-only, word-wrapped prompt at the top and an editable note in a scroll
 * pane filling the rest. Callers set text with setPrompt and setNote and read the note back with
 * getNote.
 */
package colab.utwente.vt.processcoordinator;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class PromptView extends JPanel
{
  private JTextArea jPrompt = new JTextArea();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JEditorPane jNote = new JEditorPane();
  private Border border3 = BorderFactory.createLineBorder(Color.black,1);

  public PromptView()
  {
    try {
      // Any exception from jbInit is only printed, so the panel can come back partly built.
      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setPrompt(String prompt)
  {
    jPrompt.setText(prompt);
  }

  public void setNote(String note)
  {
    jNote.setText(note);
  }

  /** Return the note
   * @return the note text
   */
  public String getNote()
  {
    return jNote.getText();
  }

  private void jbInit() throws Exception
  {
    // These placeholder texts stay visible until setPrompt or setNote replaces them.
    jPrompt.setText("jTextArea1");
    jPrompt.setLineWrap(true);
    jPrompt.setWrapStyleWord(true);
    jPrompt.setBorder(border3);
    jPrompt.setEditable(false);
    this.setLayout(borderLayout1);
    jNote.setBorder(null);
    jNote.setText("jEditorPane1");
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    this.add(jPrompt, BorderLayout.NORTH);
    this.add(jScrollPane1, BorderLayout.CENTER);
    // The note pane becomes the viewport's view, so only the note scrolls while the prompt stays
    // fixed in the north slot.
    jScrollPane1.getViewport().add(jNote);
  }
}
