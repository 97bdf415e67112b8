package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.processcoordinator.BaseColabToolModel;

import java.util.logging.Logger;

import org.jdom.Element;

/** 
 * goals: set of all goals, in an hierarchical structure
 * notes: set of all notes, in an hierarchical structure
 */
public class ProcessCoordinatorMinusModel extends BaseColabToolModel {

    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinusModel");

    /** root of goals */
    private GoalNoteModel goals;

    /** root of notes */
    private GoalNoteModel notes;
    
    private GoalNoteTreeModel goalTreeModel=null;

    private GoalNoteTreeModel noteTreeModel=null;

    
    public ProcessCoordinatorMinusModel(){
        super();
        goalTreeModel=new GoalNoteTreeModel();
        noteTreeModel=new GoalNoteTreeModel();
    }
    
    public String getXmlRootName() {
        return "pc2Minus";
    }

    public boolean setStatus(String xmlStatus){
        boolean result = super.setStatus(xmlStatus);
        goalTreeModel.setRoot(goals);
        noteTreeModel.setRoot(notes);
        return result;
    }
    
    public boolean setStatusFromMainChild(Element mainChild) {
        String tag = mainChild.getName();
        if (tag.equals("goals")){
            goals = GoalNoteModel.loadGoalNoteModelFromXml(mainChild,null,"goal",this);
        } else if (tag.equals("notes")){
            notes = GoalNoteModel.loadGoalNoteModelFromXml(mainChild,null,"note",this);
        } else {
            return super.setStatusFromMainChild(mainChild);
        }
        return true;
    }

    public GoalNoteModel getNewGoalNoteModel(String type) {
        GoalNoteModel parent = null;
        if ("goal".equals(type)){
            parent = goals;
        } else if ("note".equals(type)){
            parent = notes;
        } else {
            parent = goals;
            logger.warning("Unknown type "+type+", assumed to be of type "+"goal");
        }
        GoalNoteModel goalNoteModel = GoalNoteModel.createNewGoalNoteModel(parent,type,this);
        return goalNoteModel;
    }


    /** returns a tree model for the goal hierarchy */
    public GoalNoteTreeModel getGoalTreeModel() {
        return goalTreeModel;
    }

    /** returns a tree model for the notes hierarchy */
    public GoalNoteTreeModel getNoteTreeModel() {
        return noteTreeModel;
    }

    /**
     * generates a node structure changed message
     * 
     * @param goalNoteModel
     *            model that has to be changed
     */
    public void modelChanged(GoalNoteModel goalNoteModel) {
        /*
         * The following is a hack: We want to signal the TreeModelListeners
         * that a part of the tree model has changed. The TreeModelEvent has as
         * main parameter a TreePath, which is a chain of one or more TreeNodes.
         * It would be much easier if the TreePath was just the last
         * TreeNode/GoalNoteModel, but we have to comply to the API here. We test
         * whether the goal or note model is shown in the tree and then send the
         * notification. If the tree does not show the object, no notification
         * is sent.
         */
        if (goalTreeModel.shows(goalNoteModel)) {
            goalTreeModel.nodeStructureChanged(goalNoteModel);
        }
        if (noteTreeModel.shows(goalNoteModel)) {
            noteTreeModel.nodeStructureChanged(goalNoteModel);
        }
    }


    /**
     * updates model after an edit session (check if this can be removed or move
     * to another method and change accordingly)
     * 
     * @param goalNoteModel
     *            that was possibly changed
     */
    public void updateTrees(GoalNoteModel goalNoteModel) {
        if (goalNoteModel == null) {
            // update both trees
            goalTreeModel.setRoot(goals);
            noteTreeModel.setRoot(notes);
        } else {
            // get from goalNoteModel in what type of tree it belongs
            if ("goal".equals(goalNoteModel.getType())){
                goalTreeModel.setRoot(goals);
            } else if ("note".equals(goalNoteModel.getType())){
                noteTreeModel.setRoot(notes);
            } else {
                logger.warning("Unknown GoalNoteModel type "+goalNoteModel.getType());
            }
        }
    }

    /** returns the goal or note with the given id */
    public GoalNoteModel getGoalNoteModel(String id){
        if (id.startsWith("goal")){
            return getGoalModel(id);
        }
        if (id.startsWith("note")){
            return getNoteModel(id);
        }
        logger.warning("unknown type of id "+id);
        return null;
    }

    /** returns the goal with the given id */
    public GoalNoteModel getGoalModel(String id){
        return goals.getGoalNote(id);
    }

    /** returns the note with the given id */
    public GoalNoteModel getNoteModel(String id){
        return notes.getGoalNote(id);
    }
}
