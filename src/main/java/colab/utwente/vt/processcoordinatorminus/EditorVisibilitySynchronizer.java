/*
 * Shows and hides the goal and note editors in step, each editor named by its goal or note id.
 * Registered editors are watched through component events, and changeVisibility opens or hides the
 * sub window through ProcessCoordinatorMinus. Both setters must be called before a name that is
 * not yet registered is looked up, since getObjectByName then asks the model and the tool for the
 * editor.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.synchronizer.VisibilitySynchronizer;

import java.awt.Component;

/** Synchronizes the showing and hiding of the goal and note editors (named by the goal or note id). */
public class EditorVisibilitySynchronizer extends VisibilitySynchronizer
{
    private ProcessCoordinatorMinus processCoordinatorMinus = null;
    private ProcessCoordinatorMinusModel processCoordinatorMinusModel = null;

    public EditorVisibilitySynchronizer(Synchronizer synchronizer)
    {
        super(synchronizer, "editorStatus");
    }

    public void setProcessCoordinatorMinusModel(ProcessCoordinatorMinusModel processCoordinatorMinusModel)
    {
        this.processCoordinatorMinusModel = processCoordinatorMinusModel;
    }

    public void setProcessCoordinatorMinus(ProcessCoordinatorMinus processCoordinatorMinus)
    {
        this.processCoordinatorMinus = processCoordinatorMinus;
    }

    public void addEditor(Editor editor, String name)
    {
        if (addObject(editor, name))
        {
            editor.addComponentListener(this);
        }
    }

    public void removeEditor(Editor editor, String name)
    {
        // The listener is removed before the name is dropped, so the editor no longer reports
        // shows or hides here.
        editor.removeComponentListener(this);
        removeObject(name);
    }

    /** an editor that does not exist yet is made */
    public Object getObjectByName(String name)
    {
        Object editor = super.getObjectByName(name);

        if (editor == null)
        {
            GoalNoteModel goalNoteModel = processCoordinatorMinusModel.getGoalNoteModel(name);
            editor = processCoordinatorMinus.getEditor(goalNoteModel);
        }

        return editor;
    }

    public void changeVisibility(Component component, boolean visible)
    {
        Editor editor = (Editor)component;

        if (visible)
        {
            processCoordinatorMinus.vtwOpenSubWindow(editor);
        }
        else
        {
            processCoordinatorMinus.vtwHideSubWindow(editor);
        }
    }
}
