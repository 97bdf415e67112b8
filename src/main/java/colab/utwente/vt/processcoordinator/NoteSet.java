package colab.utwente.vt.processcoordinator;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/** A set of notes belonging to a goal model.
 */
public class NoteSet {
  private static Logger logger =
    Logger.getLogger("colab.utwente.vt.processcoordinator.NoteSet");
  private GoalModel goalModel;
  private boolean changeable;
  private Element noteSetElement;
  private Attribute time;
  private Element general, monitor, evidence;
  private boolean changed;

  /** Creates a <code>NoteSet</code>
   *  @param ns     JDOM representation of a <code>NoteSet</code>.
   *  @param changeable  if <code>true</code>, the note set may be changed.
   *  @param goalModel   the goal model the note set is for.
   */
  public NoteSet(Element ns, boolean changeable, GoalModel goalModel) {
    noteSetElement = ns;
    this.changeable = changeable;
    this.goalModel = goalModel;
    changed = false;
    time = noteSetElement.getAttribute ("time");
    if (time == null) {
      time = new Attribute ("time", "0");
      noteSetElement.setAttribute(time);
      changed = true;
    }
    general = getElement("general");
    monitor = getElement("monitor");
    evidence = getElement("evidence");
    if (changeable)
      changed();
  }

  public NoteSet () {
    goalModel = null;
    changeable = false;
    noteSetElement = null;
    time = null;
    general = null;
    monitor = null;
    evidence = null;
    changed = false;
  }

  /** Gets the child with a given name of the root, creating one if
   *  needed.
   *  @param name  the name of the child to get
   *  @return      The element
   */
  private Element getElement(String name) {
    Element el = noteSetElement.getChild(name);
    if (el == null) {
      el = new Element(name);
      noteSetElement.addContent(el);
      changed = true;
    }
    return el;
  }

  /** Returns the general notes.
   *  @return the general notes
   */
  public String getGeneralNotes() {
    return general.getText();
  }

  /** Returns the monitor notes.
   *  @return the monitor notes
   */
  public String getMonitorNotes() {
    return monitor.getText();
  }

  /** Returns the evidence notes.
   *  @return the evidence notes
   */
  public String getEvidenceNotes() {
    return evidence.getText();
  }

  /** Returns the time these notes were updated.
   *  @return time in milliseconds after 1970
   */
  public long getTime() {
    try {
      return time.getLongValue();
    }
    catch (DataConversionException ex) {
      logger.log(Level.SEVERE, "time not a long value", ex);
      return 0;
    }
  }

  /** Sets the general notes
   *  @param generalNotes  the new notes
   *  @return true if the notes have changed, false otherwise
   */
  public boolean setGeneralNotes(String generalNotes) {
    boolean noteChanged = realSetGeneralNotes(generalNotes);
    if (noteChanged)
      changed();
    return noteChanged;
  }

  /** Sets the monitor notes
   *  @param monitorNotes  the new notes
   *  @return true if the notes have changed, false otherwise
   */
  public boolean setMonitorNotes(String monitorNotes) {
    boolean monitorChanged = realSetMonitorNotes (monitorNotes);
    if (monitorChanged)
      changed();
    return monitorChanged;
  }

  /** Set the evidence notes
   *  @param evidenceNotes   the new notes
   *  @return true if the notes have changed, false otherwise
   */
  public boolean setEvidenceNotes(String evidenceNotes) {
    boolean evidenceChanged = realSetEvidenceNotes (evidenceNotes);
    if (evidenceChanged)
      changed();
    return evidenceChanged;
  }

  /** Sets all the notes from a NoteSet
   *  @param noteSet the notes to set from
   */
  public void setNoteFromNoteSet(NoteSet noteSet) {
    changed |= realSetGeneralNotes (noteSet.getGeneralNotes());
    changed |= realSetMonitorNotes (noteSet.getMonitorNotes());
    changed |= realSetEvidenceNotes (noteSet.getEvidenceNotes());
    changed ();
  }

  /** Erase all notes in this <code>NoteSet</code>
   */
  public void clear () {
    changed |= realSetGeneralNotes ("");
    changed |= realSetMonitorNotes ("");
    changed |= realSetEvidenceNotes ("");
    changed ();
  }

  /** Sets the general notes without changing the time
   *  @param generalNotes   the new notes
   *  @return true if the notes have changed, false otherwise
   */
  public boolean realSetGeneralNotes(String generalNotes) {
    if (!getGeneralNotes().equals(generalNotes)) {
      general.setText (generalNotes);
      return true;
    }
    return false;
  }

  /** Sets the monitor notes without changing the time
   *  @param monitorNotes  the new notes
   *  @return true if the notes have changed, false otherwise
   */
  public boolean realSetMonitorNotes(String monitorNotes) {
    if (!getMonitorNotes().equals(monitorNotes)) {
      monitor.setText (monitorNotes);
      return true;
    }
    return false;
  }

  /** Set the evidence notes without changing the time
   *  @param evidenceNotes   the new notes
   *  @return true if the notes have changed, false otherwise
   */
  public boolean realSetEvidenceNotes(String evidenceNotes) {
    if (!getEvidenceNotes().equals(evidenceNotes)) {
      evidence.setText (evidenceNotes);
      return true;
    }
    return false;
  }

  /** Notifies the document that the notes have changed.
   */
  public void changed() {
    if (!changeable)
      throw new UnsupportedOperationException("Cannot change this NoteSet");
    if (changed) {
      time.setValue(""+System.currentTimeMillis());
      goalModel.xmlChanged(goalModel);
      changed = false;
    }
  }

  public String toString () {
    StringBuffer buf = new StringBuffer();
    buf.append("NoteSet{goalModel=");
    buf.append(goalModel.getTitle());
    buf.append(",changeable=");
    buf.append(changeable);
    buf.append(",time=");
    buf.append(new Date(getTime()));
    buf.append(",general=");
    buf.append(getGeneralNotes());
    buf.append(",monitor=");
    buf.append(getMonitorNotes());
    buf.append(",evidence=");
    buf.append(getEvidenceNotes());
    buf.append("}");
    return buf.toString();
  }

  /** Get the JDOM representation of the NoteSet
   */
  public Element getNoteSetElement () {
    return noteSetElement;
  }

  /** Return the goalModel
   */
  public GoalModel getGoalModel () {
    return goalModel;
  }
}
