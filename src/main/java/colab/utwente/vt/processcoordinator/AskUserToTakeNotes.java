/*
 * Shows a modal yes/no "Cue" dialog with the HTML room cue for a room, records the answer in a log
 * event, and, when a link in the cue was clicked, brings the tool window forward and selects the
 * goal the link names. askUserToTakeNote is the entry point: it refuses overlapping calls, stores
 * the rooms, and runs run() either directly (room change) or on the Swing event thread through
 * invokeAndWait, so both paths block until the dialog closes. hyperlinkUpdate disposes the dialog
 * on a link click, and run() treats the resulting CLOSED_OPTION as a link choice. The room fields
 * and the answer flag are shared between the calling thread and the thread running run().
 */
package colab.utwente.vt.processcoordinator;

import colab.um.vt.util.JuEnv;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AskUserToTakeNotes implements Runnable, HyperlinkListener {

    private static Logger logger =
        Logger.getLogger("colab.utwente.vt.processcoordinator.AskUserToTakeNotes");
    private ProcessCoordinator processCoordinator;
    private ProcessCoordinatorModel model;
    private int inRoom;
    private int toRoom;
    private boolean roomChange = false;
    private boolean userWantsToTakeNotes = false;
    private boolean askingUserToTakeNotes = false;

    /**
     * Holds the cue HTML. It is created once and reused, so each question only replaces its text.
     */
    private JEditorPane roomCueView = new JEditorPane("text/html", "");
    private JOptionPane pane;
    private JDialog dialog;
    private String goalSelectedByHyperLink;
    /**
     * Guards only the test-and-set of askingUserToTakeNotes, so that a second concurrent caller
     * fails instead of opening a second dialog.
     */
    private Object syncObject = new Object();

    public AskUserToTakeNotes(ProcessCoordinator processCoordinator,
                              ProcessCoordinatorModel model) {
        this.processCoordinator = processCoordinator;
        this.model = model;
        roomCueView.addHyperlinkListener(this);
        roomCueView.setEditable(false);
    }

    /**
     * Returns true when the user chose yes or clicked a link, and false for no. It throws
     * IllegalStateException if another question is still open.
     */
    public boolean askUserToTakeNote(int inRoom, int toRoom, boolean roomChange)
        throws IllegalStateException {

        synchronized(syncObject) {
            if (askingUserToTakeNotes) throw new IllegalStateException();
            askingUserToTakeNotes = true;
        }

        this.inRoom = inRoom;
        this.toRoom = toRoom;
        this.roomChange = roomChange;

        userWantsToTakeNotes = false;
        try {
            // Room-change cues run on the caller's thread. Timeout cues are handed to the event
            // thread and waited for, so the return value is read only after run() has set it.
            if (roomChange) {
                run();
            }
            else {
                SwingUtilities.invokeAndWait(this);
            }
        }
        catch(java.lang.reflect.InvocationTargetException ex) {
            logger.log(Level.WARNING, "Exception during asking user", ex);
        }
        catch(InterruptedException ex) {
            logger.log(Level.WARNING, "Exception during asking user", ex);
        }

        askingUserToTakeNotes = false;
        return userWantsToTakeNotes;
    }

    //java.lang.Runnable
    public void run() {
        userWantsToTakeNotes = false;
        long startTime = System.currentTimeMillis();

        String cue = model.getRoomCue(inRoom);
        roomCueView.setText(cue);

        // Cleared before showing, so a leftover goal from an earlier link click cannot be logged
        // or selected this time.
        goalSelectedByHyperLink = null;
        int answer = showRoomCueOption(
            roomCueView, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
            null, null, null);

        long endTime = System.currentTimeMillis();
        Hashtable values = new Hashtable();
        values.put("startTime", new Long(startTime));
        values.put("endTime", new Long(endTime));
        // The time the dialog was open, in milliseconds. For example, start 1000 and end 4500 give
        // 3500.
        values.put("usedTime", new Long(endTime-startTime));
        values.put("answer", new Integer(answer));
        values.put("inRoom", new Integer(inRoom));

        model.resetCueTime();

        boolean hyperlinkSelected = false;
        switch(answer) {
            case JOptionPane.YES_OPTION:
                processCoordinator.vtwShowWindow();
                userWantsToTakeNotes = true;
                break;
            case JOptionPane.NO_OPTION:
                userWantsToTakeNotes = false;
                break;
            case JOptionPane.CANCEL_OPTION:
                userWantsToTakeNotes = true;
                break;
            // Any close without a button gives CLOSED_OPTION, and this counts it as a link choice.
            // When no link set goalSelectedByHyperLink, only the window is shown.
            case JOptionPane.CLOSED_OPTION:
                hyperlinkSelected = true;
                userWantsToTakeNotes = true;
                break;
        }

        values.put("takeNote", userWantsToTakeNotes);
        String eventType = null;
        if (roomChange) {
            eventType = "roomChangeCue";
            values.put("toRoom", new Integer(toRoom));
        }
        else {
            eventType = "timeOutCue";
        }
        if (hyperlinkSelected) {
            processCoordinator.vtwShowWindow();
            if (goalSelectedByHyperLink != null) {
                values.put("goalModel", goalSelectedByHyperLink);
            }
        }
        JuEnv.sendLogEvent(
            processCoordinator.getEnvironment(), processCoordinator, eventType, values);

        if (hyperlinkSelected) {
            processCoordinator.vtwShowWindow();
            if (goalSelectedByHyperLink != null) {
                // Selection is done after logging. The sub-goals view is updated only if the graph
                // view accepted the goal and returned it.
                processCoordinator.selectSubGoalsViewTab();

                GoalModel selectGoalModel = model.getGoalModel(goalSelectedByHyperLink);
                if (selectGoalModel != null) {
                    GoalModel selectedGoalModel =
                        processCoordinator.graphModelView.selectGoalModel(selectGoalModel);
                    if (selectedGoalModel != null) {
                        processCoordinator.subGoalsView.selectGoalModel(selectGoalModel);
                    }
                }
            }
        }
    }


    /**
     * Works like a blocking option dialog, but keeps pane and dialog in fields so hyperlinkUpdate
     * can dispose the dialog. With options null it returns the button's Integer value (YES_OPTION
     * or NO_OPTION). With an options array it returns the index of the chosen option. Any other
     * outcome gives CLOSED_OPTION.
     */
    private int showRoomCueOption(
        Object message,
        int messageType,
        int optionType,
        Icon icon,
        Object[] options,
        Object initialValue) {
        pane = new JOptionPane(message, messageType, optionType, icon, options, initialValue);

        dialog = pane.createDialog(processCoordinator, "Cue");
        dialog.show();
        Object selectedValue = pane.getValue();

        if(selectedValue == null)
          return JOptionPane.CLOSED_OPTION;
        if(options == null) {
            if(selectedValue instanceof Integer)
                return ((Integer)selectedValue).intValue();
            return JOptionPane.CLOSED_OPTION;
        }
        int maxCounter = options.length;
        for(int counter = 0; counter < maxCounter; counter++)
            if (options[counter].equals(selectedValue))
                return counter;
        return JOptionPane.CLOSED_OPTION;
    }

    //javax.swing.event.HyperlinkListener
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only activated links that come from the cue view count. The link's description is kept
        // as the goal name, and the dialog is closed so that show() returns.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (roomCueView == e.getSource()) {
                goalSelectedByHyperLink = e.getDescription();
                dialog.dispose();
            }
        }
    }
}
