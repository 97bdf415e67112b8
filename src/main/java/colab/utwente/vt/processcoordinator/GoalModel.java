/*
 * Builds a tree of goals from JDOM elements, each node reading its id, completed flag, display
 * texts, prompts, note sets and nested goal or subgoal children, and registering itself with the
 * coordinator's synchronizer. Completion changes and saved notes are written back into the XML
 * elements the node holds, then reported upward through xmlChanged to the coordinator model.
 * Completion changes also go to registered listeners. A node must be loaded before setCompleted or
 * saveNotes is called, because those methods write into the loaded root and notes elements.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.utils.StringUtils;
import colab.utwente.vt.utils.XmlUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.jdom.Element;
import org.jdom.output.Format;

public class GoalModel {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.GoalModel");


    /**
     * Read from the "id" attribute; it is the name the synchronizer registers this goal under and
     * the key getSubgoal(String) matches.
     */
    private String id;

    private String title;
    private String tooltip;
    private String description;
    private String hint;
    private String generalPrompt;
    private String monitorPrompt;
    private String evidencePrompt;
    private boolean completed;
    /**
     * Child GoalModel nodes in document order, followed by any added through addSubgoal.
     */
    private ArrayList subgoals;
    /**
     * Not read from XML; it holds only what setRectangle stored, so it is null until then.
     */
    private Rectangle rectangle;
    /**
     * Null for the top goal; used by the xmlChanged fallback and to build the notes title path.
     */
    private GoalModel parent;
    /**
     * Element this goal was loaded from; setCompleted writes the "completed" attribute into it, so
     * it must be loaded first.
     */
    private Element root;

    /**
     * Stored NoteSets in order: first the noteSet children read at load time, then one per
     * saveNotes call, so the last entry is the newest.
     */
    private ArrayList notes;
    /**
     * The loaded "notes" element; saveNotes appends new noteSet children to it, so it stays null
     * unless the goal had a notes child.
     */
    private Element notesElement;
    private NoteSet currentNoteSet;

    private ProcessCoordinatorModel processCoordinatorModel;

    private static Format format = Format.getPrettyFormat();

    /**
     * Raw list of GoalModelCompleteChangeListener objects, notified in registration order;
     * duplicates are never added.
     */
    private ArrayList goalModelCompleteChangeListeners = new ArrayList();

    /**
     * Creates the node, loads it, and only then registers it under its id, since the id is only
     * known after loading. Because loading calls this method for every nested goal, a whole
     * subtree is registered, with children registered before their parent.
     */
    public static GoalModel loadGoalModelFromXml(Element goalElement, GoalModel parent, ProcessCoordinatorModel processCoordinatorModel) {
        GoalModel result = new GoalModel(parent, processCoordinatorModel);
        result.loadFromXmlStatus(goalElement);

        processCoordinatorModel.getSynchronizer().addGoalModel(result, result.getId());

        return result;
    }

    /**
     * generalPrompt starts as "General" and monitorPrompt and evidencePrompt as null; a prompts
     * element replaces all three.
     */
    private GoalModel(GoalModel parent, ProcessCoordinatorModel processCoordinatorModel) {
        subgoals = new ArrayList();
        notes = new ArrayList();
        this.parent = parent;
        this.processCoordinatorModel = processCoordinatorModel;
        generalPrompt = "General";
        root = null;
    }

    /**
     * Reads the attributes, then walks the children in order. Text fields take the last matching
     * tag, unknown tags are logged and skipped, and subgoals and note sets are appended rather
     * than replaced, so a second call on the same node adds to the existing lists.
     */
    public void loadFromXmlStatus(Element e) {
        root = e;
        id = e.getAttributeValue("id");
        completed = XmlUtils.getBooleanAttributeValue(root, "completed");
        Iterator i = e.getChildren().iterator();
        while (i.hasNext()) {
            Element child = (Element) i.next();
            String tag = child.getName();
            if (tag.equals("title")) {
                title = child.getTextNormalize();
            } else if (tag.equals("tooltip")) {
                tooltip = getDisplayHtml(child);
            } else if (tag.equals("description")) {
                description = getDisplayHtml(child);
            } else if (tag.equals("hint")) {
                hint = getDisplayHtml(child);
            } else if (tag.equals("prompts")) {
                // Each prompt missing from the prompts element falls back to the coordinator's
                // default for that tag name.
                generalPrompt = getPrompt(child, "general");
                monitorPrompt = getPrompt(child, "monitor");
                evidencePrompt = getPrompt(child, "evidence");
            } else if (tag.equals("notes")) {
                loadNotesFromXmlStatus(child);
            } else if (tag.equals("goal") || tag.equals("subgoal")) {
                // Both tag names produce a child node whose parent is this goal, loaded
                // recursively.
                subgoals.add(loadGoalModelFromXml(child, this, processCoordinatorModel));
            } else {
                logger.warning("unknown tag '" + tag +"'");
            }
        }
    }

    private String getDisplayHtml(Element parent) {
        return processCoordinatorModel.getDisplayHtml(parent);
    }
    private String getDisplayHtmlContent(Element parent) {
        return processCoordinatorModel.getDisplayHtmlContent(parent);
    }

    /**
     * Example: a prompts element holding only a general child gives that child's HTML content for
     * "general" and getDefaultPrompt("monitor") for "monitor".
     */
    private String getPrompt(Element prompts, String tag) {
        Element promptElement = prompts.getChild(tag);
        if (promptElement != null) {
            return getDisplayHtmlContent(promptElement);
        }
        return processCoordinatorModel.getDefaultPrompt(tag);
    }

    private void loadNotesFromXmlStatus(Element notesElement) {
        this.notesElement = notesElement;

        // The true flag marks this set as the current one, unlike the false flag used for the
        // stored history below.
        currentNoteSet = new NoteSet(notesElement.getChild("currentNoteSet"), true, this);
        Iterator i = notesElement.getChildren("noteSet").iterator();
        while (i.hasNext()) {
            Element noteSet = (Element) i.next();
            NoteSet set = new NoteSet(noteSet, false, this);
            notes.add(set);
        }
    }

    /**
     * Walks the listeners by index in registration order.
     */
    private void fireGoalModelCompleteChangeEvent(GoalModelCompleteChangeEvent goalModelCompleteChangeEvent) {
        for (int i = 0; i < goalModelCompleteChangeListeners.size(); i++) {
            GoalModelCompleteChangeListener goalModelCompleteChangeListener = (GoalModelCompleteChangeListener) goalModelCompleteChangeListeners.get(i);
            goalModelCompleteChangeListener.stateChanged(goalModelCompleteChangeEvent);
        }
    }

    public void addGoalModelCompleteChangeListener(GoalModelCompleteChangeListener goalModelCompleteChangeListener) {
        if (!goalModelCompleteChangeListeners.contains(goalModelCompleteChangeListener)) {
            goalModelCompleteChangeListeners.add(goalModelCompleteChangeListener);
        }
    }

    public void removeGoalModelCompleteChangeListener(GoalModelCompleteChangeListener goalModelCompleteChangeListener) {
        if (goalModelCompleteChangeListeners.contains(goalModelCompleteChangeListener)) {
            goalModelCompleteChangeListeners.remove(goalModelCompleteChangeListener);
        }
    }

    /**
     * Each subgoal is appended through its own toString, so the output nests the whole subtree.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("GoalModel{");
        result.append("id=");
        result.append(id);
        result.append(",title=");
        result.append(title);
        result.append(",rectangle=");
        result.append(rectangle);
        result.append(",tooltip=");
        result.append(tooltip);
        result.append(",description=");
        result.append(description);
        result.append(",hint=");
        result.append(hint);
        result.append(",generalPrompt=");
        result.append(generalPrompt);
        result.append(",monitorPrompt=");
        result.append(monitorPrompt);
        result.append(",evidencePrompt=");
        result.append(evidencePrompt);
        result.append(",completed=");
        result.append(completed);
        result.append(",subgoals=[");
        for (int i = 0; i < subgoals.size(); i++) {
            if (i > 0) {
                result.append(",");
            }
            result.append(getSubgoal(i));
        }
        result.append("]}");
        return result.toString();
    }

    public void addSubgoal(GoalModel goalModel) {
        subgoals.add(goalModel);
    }

    public void removeSubgoal(GoalModel goalModel) {
        subgoals.remove(goalModel);
    }

    public int getNrOfSubgoals() {
        return subgoals.size();
    }

    public GoalModel getSubgoal(int index) {
        return (GoalModel) subgoals.get(index);
    }

    /**
     * Depth-first search that checks this node first, then each child and that child's subtree
     * before moving on to the next child. Example: a grandchild's id is found through the first
     * child's recursive call. Returns null when no node in the subtree matches.
     */
    public GoalModel getSubgoal(String id) {
        if (id.equals(getId())) {
            return this;
        }
        for (int i = 0; i < subgoals.size(); i++) {
            GoalModel goalModel = getSubgoal(i);
            if (id.equals(goalModel.id)) {
                return goalModel;
            } else {
                GoalModel subGoal = goalModel.getSubgoal(id);
                if (subGoal != null) {
                    return subGoal;
                }
            }
        }
        return null;
    }

    public int getSubgoalIndex(GoalModel goalModel) {
        return subgoals.indexOf(goalModel);
    }

    public int getNrOfNoteSets() {
        return notes.size();
    }

    public NoteSet getNoteSet(int index) {
        return (NoteSet) notes.get(index);
    }

    public int getNoteSetIndex(NoteSet noteSet) {
        return notes.indexOf(noteSet);
    }

    /**
     * Returns the newest note set, or null when there are none.
     */
    public NoteSet getLastNoteSet() {
        int nrOfNoteSets = getNrOfNoteSets();
        if (nrOfNoteSets > 0) {
            return (NoteSet) notes.get(nrOfNoteSets-1);
        }
        return null;
    }

    /**
     * Reports the change to the coordinator model if this node has one; otherwise it passes the
     * request up to the parent, keeping the original goal as the argument so the receiver learns
     * which node changed.
     */
    protected void xmlChanged(GoalModel goalModel) {
        if (processCoordinatorModel != null) {
            processCoordinatorModel.modelChanged(goalModel);
        } else if (parent != null) {
            parent.xmlChanged(goalModel);
        } else {
            logger.finer("xmlChanged, but can't report it");
        }
    }

    private void xmlChanged() {
        xmlChanged(this);
    }

    public void currentNoteChanged(String generalNote, String monitorNote, String evidenceNote) {
    }

    /**
     * Builds a noteSet element with general, monitor and evidence children and a time stamp. It
     * appends the element both to the notes XML and, wrapped in a NoteSet, to the notes list, so
     * the two stay in the same order. It then reports the change and resets the coordinator's cue
     * time. A notes element must have been loaded.
     */
    public void saveNotes(String generalText, String monitorText, String evidenceText) {
        Element newNoteSet = new Element("noteSet");
        Element genText = new Element("general");
        newNoteSet.addContent(genText);
        genText.setText(generalText);
        Element monText = new Element("monitor");
        newNoteSet.addContent(monText);
        monText.setText(monitorText);
        Element eviText = new Element("evidence");
        newNoteSet.addContent(eviText);
        eviText.setText(evidenceText);
        // Stores the time as decimal milliseconds since the epoch.
        newNoteSet.setAttribute("time", "" + System.currentTimeMillis());
        notesElement.addContent(newNoteSet);
        notes.add(new NoteSet(newNoteSet, false, this));
        xmlChanged();

        processCoordinatorModel.resetCueTime();
    }

    public GoalModel getParent() {
        return parent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
    /**
     * Acts only when the value actually changes, so setting the same value again neither rewrites
     * XML nor fires an event. The attribute is updated before listeners run, and the event
     * snapshots isCompleted, so listeners see the new value.
     */
    public void setCompleted(boolean completed) {
        if (this.completed != completed) {
            this.completed = completed;
            root.setAttribute("completed", Boolean.toString(completed));
            xmlChanged();
            fireGoalModelCompleteChangeEvent(new GoalModelCompleteChangeEvent(this));
        }
    }

    public String getTitle() {
        return title;
    }
    /**
     * Joins the non-empty titles from the top goal down to this one with " - ". Example: titles
     * "Plan", "", "Test" along the path give "Plan - Test".
     */
    public String getNotesTitle() {
        StringBuffer result = new StringBuffer();
        getNotesTitle(result);
        return result.toString();
    }

    /**
     * Recurses to the parent first so ancestor titles come first. A separator is added only when
     * this title is non-empty and something has already been written.
     */
    private void getNotesTitle(StringBuffer result) {
        String title = getTitle();
        if (parent != null) {
            parent.getNotesTitle(result);
            if (!StringUtils.isEmpty(title)) {
                if (result.length() > 0) {
                    result.append(" - ");
                }
            }
        }
        if (!StringUtils.isEmpty(title)) {
            result.append(title);
        }
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        return hint;
    }

    public boolean isCompleted() {
        return completed;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    public String getGeneralPrompt() {
        return generalPrompt;
    }
    public String getEvidencePrompt() {
        return evidencePrompt;
    }
    public String getMonitorPrompt() {
        return monitorPrompt;
    }

    public NoteSet getCurrentNoteSet() {
        return currentNoteSet;
    }

    public String getId() {
        return id;
    }


    /**
     * True only when all three prompts are non-empty.
     */
    public boolean isPromptsAvailable() {
        return !StringUtils.isEmpty(generalPrompt) &&
               !StringUtils.isEmpty(monitorPrompt) &&
               !StringUtils.isEmpty(evidencePrompt);
    }


    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }
}
