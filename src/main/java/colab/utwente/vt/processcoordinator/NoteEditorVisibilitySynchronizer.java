/*
 * Shares which note editors are visible over the "noteEditorStatus" channel, where each editor is
 * registered by name and watched through component events. Showing and hiding go through the
 * ProcessCoordinator's sub-window methods rather than plain setVisible. A name not found in the
 * registry is resolved through its goal, so both the model and the coordinator must be set before
 * such a lookup.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.synchronizer.VisibilitySynchronizer;

import java.awt.Component;

public class NoteEditorVisibilitySynchronizer extends VisibilitySynchronizer
{
    private ProcessCoordinator processCoordinator = null;
    private ProcessCoordinatorModel processCoordinatorModel = null;

    public NoteEditorVisibilitySynchronizer(Synchronizer synchronizer)
    {
        super(synchronizer, "noteEditorStatus");
    }

    public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel)
    {
        this.processCoordinatorModel = processCoordinatorModel;
    }

    public void setProcessCoordinator(ProcessCoordinator processCoordinator)
    {
        this.processCoordinator = processCoordinator;
    }

    public void addComponent(Component component, String name)
    {
        // Generic components are refused with an error, so only NoteEditors enter the registry
        // through this class and the cast in changeVisibility holds.
        throw new IllegalAccessError("addComponent may not by used in this class");
    }

    public void removeComponent(Component component, String name)
    {
        throw new IllegalAccessError("removeComponent may not by used in this class");
    }

    public void addNoteEditor(NoteEditor noteEditor, String name)
    {
        if (addObject(noteEditor, name))
        {
            // Component events from the editor are heard only when addObject reports it as added.
            noteEditor.addComponentListener(this);
        }
    }

    public void removeNoteEditor(NoteEditor noteEditor, String name)
    {
        noteEditor.removeComponentListener(this);
        removeObject(name);
    }

    public Object getObjectByName(String name)
    {
        // Names missing from the registry are treated as goal ids: the goal is fetched from the
        // model and the coordinator is asked for that goal's editor.
        Object noteEditor = super.getObjectByName(name);

        if (noteEditor == null)
        {
            GoalModel goalModel = processCoordinatorModel.getGoalModel(name);
            noteEditor = processCoordinator.getNoteEditor(goalModel);
        }

        return noteEditor;
    }

    public void changeVisibility(Component component, boolean visible)
    {
        NoteEditor noteEditor = (NoteEditor)component;

        // Visible opens the editor as a sub-window of the coordinator. Invisible hides it there.
        if (visible)
        {
            processCoordinator.vtwOpenSubWindow(noteEditor);
        }
        else
        {
            processCoordinator.vtwHideSubWindow(noteEditor);
        }
    }
}
