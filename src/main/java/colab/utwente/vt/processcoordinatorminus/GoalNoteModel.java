package colab.utwente.vt.processcoordinatorminus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * A goal or a note written by the learners, kept in its element of the
 * &lt;pc2Minus&gt; status:
 * <pre>
 * &lt;goals&gt; &lt;goal id="goal1"&gt;&lt;content&gt;text&lt;/content&gt; &lt;goal .../&gt;* &lt;/goal&gt;* &lt;/goals&gt;
 * &lt;notes&gt; &lt;note id="note2"&gt;&lt;content&gt;text&lt;/content&gt; &lt;note .../&gt;* &lt;/note&gt;* &lt;/notes&gt;
 * </pre>
 * The roots (&lt;goals&gt;, &lt;notes&gt;) have no id. New ids are the type plus
 * a number following the highest one in the tool's own goals and notes (they
 * share the numbering), so every copy of the tool that holds the same status and
 * replays the same additions gives the same ids.
 */
public class GoalNoteModel {

    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.GoalNoteModel");

    private String type;
    private String id;
    private Element root;
    private ArrayList children = new ArrayList();
    private ProcessCoordinatorMinusModel model;
    private ProcessCoordinatorMinus processCoordinatorMinus;

    public static GoalNoteModel loadGoalNoteModelFromXml(Element element, GoalNoteModel parent, String type,
            ProcessCoordinatorMinusModel model) {
        GoalNoteModel result = new GoalNoteModel(element, type, model);
        Iterator iterator = element.getChildren(type).iterator();
        while (iterator.hasNext()) {
            result.children.add(loadGoalNoteModelFromXml((Element) iterator.next(), result, type, model));
        }
        return result;
    }

    public static GoalNoteModel createNewGoalNoteModel(GoalNoteModel parent, String type,
            ProcessCoordinatorMinusModel model) {
        int number = 1 + Math.max(((GoalNoteModel) model.getGoalTreeModel().getRoot()).getHighestIdNumber(),
                ((GoalNoteModel) model.getNoteTreeModel().getRoot()).getHighestIdNumber());
        Element element = new Element(type);
        element.setAttribute("id", type + number);
        element.addContent(new Element("content"));
        parent.root.addContent(element);
        GoalNoteModel result = new GoalNoteModel(element, type, model);
        parent.children.add(result);
        model.modelChanged(parent);
        return result;
    }

    private GoalNoteModel(Element root, String type, ProcessCoordinatorMinusModel model) {
        this.root = root;
        this.type = type;
        this.model = model;
        id = root.getAttributeValue("id");
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setProcessCoordinatorMinus(ProcessCoordinatorMinus processCoordinatorMinus) {
        this.processCoordinatorMinus = processCoordinatorMinus;
    }

    public String getLastSavedContent() {
        String content = root.getChildText("content");
        return content == null ? "" : content;
    }

    /** stores the text as the saved content, in the status too */
    public void saveContent(String content) {
        Element contentElement = root.getChild("content");
        if (contentElement == null) {
            contentElement = new Element("content");
            root.addContent(contentElement);
        }
        contentElement.setText(content);
        model.modelChanged(this);
    }

    /** logs an action of this goal's or note's editor, with the text it shows */
    public void logEditorAction(String action, String content) {
        Hashtable values = new Hashtable();
        values.put("action", action);
        values.put(type, id);
        values.put("content", content);
        processCoordinatorMinus.sendLogEvent("buttonPressed", values);
    }

    public int getNrOfChildren() {
        return children.size();
    }

    public GoalNoteModel getChild(int index) {
        return (GoalNoteModel) children.get(index);
    }

    public int getChildIndex(GoalNoteModel child) {
        return children.indexOf(child);
    }

    /** returns the highest number ending the ids of this goal or note and its descendants, 0 if none */
    private int getHighestIdNumber() {
        int highest = 0;
        if (id != null && id.startsWith(type)) {
            try {
                highest = Integer.parseInt(id.substring(type.length()));
            } catch (NumberFormatException ex) {
                logger.warning("id '" + id + "' does not end with a number");
            }
        }
        for (int i = 0; i < children.size(); i++) {
            highest = Math.max(highest, getChild(i).getHighestIdNumber());
        }
        return highest;
    }

    /** returns this goal or note or the descendant with the given id, or null */
    public GoalNoteModel getGoalNote(String id) {
        if (id.equals(this.id)) {
            return this;
        }
        for (int i = 0; i < children.size(); i++) {
            GoalNoteModel found = getChild(i).getGoalNote(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
