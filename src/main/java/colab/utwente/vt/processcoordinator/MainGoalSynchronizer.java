/*
 * Keeps the goal selected in each registered GraphModelView in step over a shared "mainGoal"
 * channel, keyed by the name under which the view was registered. A local selection arrives
 * through valueChanged and is turned into a StringInfo holding the view name and goal id, which is
 * sent on and recorded with setSelectedId. A received event goes the other way, through
 * realSetMainGoalSelectionState, into the view. The process coordinator model must be set before
 * any event with a non-null id arrives, since ids are resolved through it.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.BaseSynchronizer;
import colab.utwente.vt.synchronizer.StringInfo;
import colab.utwente.vt.synchronizer.Synchronizer;

public class MainGoalSynchronizer extends BaseSynchronizer implements MainGoalSelectionListener
{
    private static java.util.logging.Logger logger = 
        java.util.logging.Logger.getLogger("colab.utwente.vt.processcoordinator.MainGoalSynchronizer");
    private ProcessCoordinatorModel processCoordinatorModel;

    public MainGoalSynchronizer(Synchronizer synchronizer)
    {
        super(synchronizer, "mainGoal");
    }

    public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel)
    {
        this.processCoordinatorModel = processCoordinatorModel;
    }

    public void addGraphModelView(GraphModelView graphModelView, String name)
    {
        // Listening starts only when addObject reports the view as added.
        if (addObject(graphModelView, name))
            graphModelView.addGoalSelectionListener(this);
    }

    public void removeGraphModelView(GraphModelView graphModelView, String name)
    {
        graphModelView.removeGoalSelectionListener(this);
        removeObject(name);
    }

    public void handleColabEvent(Object data)
    {
        StringInfo goalInfo = (StringInfo)data;
        // A received value is also recorded as the selected id, unlike a selection state handed in
        // through handleSelectectionState.
        realSetMainGoalSelectionState(goalInfo.getName(), goalInfo.getValue(), true);
    }

    public void handleSelectectionState(SelectionState selectionState)
    {
        realSetMainGoalSelectionState(selectionState.getKey(), selectionState.getId1(), false);
    }

    /**
     * Keys that name no registered view are ignored. A null id clears the view's selection instead
     * of looking up a goal.
     */
    private void realSetMainGoalSelectionState(String key, String id, boolean saveInModel)
    {
        GraphModelView graphModelView = (GraphModelView)getObjectByName(key);
        if (graphModelView != null)
        {
            GoalModel goalModel = null;
            if (id != null)
            {
                goalModel = processCoordinatorModel.getGoalModel(id);
            }

            graphModelView.setSelectedGoalModel(goalModel);

            if (saveInModel)
            {
                setSelectedId(key, id, null);
            }
        }
    }

    public void valueChanged(GoalSelectionEvent event)
    {
        String graphModelViewName;

        // Only events from views registered here are forwarded. Any other source gives a null name
        // and is dropped.
        graphModelViewName = getNameByObject(event.getSource());

        if (graphModelViewName != null)
        {
            String goalModelId = null;
            GoalModel goalModel = event.getNowSelectedGoal();
            if (goalModel != null)
            {
                goalModelId = goalModel.getId();
            }
            StringInfo goalInfo = new StringInfo(graphModelViewName,
                    goalModelId);
            sendVisualToolEvent(goalInfo);
            setSelectedId(goalInfo.getName(), goalInfo.getValue(), null);
        }
    }
}
