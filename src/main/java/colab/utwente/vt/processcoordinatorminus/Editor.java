/*
 * A non-closable internal window in which the learners edit the text of one goal or note held by a
 * GoalNoteModel. The constructor builds the window, shows the last saved text and registers its
 * three buttons and its scroll pane with the tool's Synchronizer under names ending in the goal or
 * note id, so each editor's controls stay apart. Every button first logs its action with the text
 * on screen and then discards or saves that text. Discard and save-and-close also hide the window.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.um.environment.ColabEvent;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.utwente.vt.synchronizer.Synchronizer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/** Sub window in which the learners write one goal or note. */
public class Editor extends JColabWindow {

    private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.Editor");

    public static final String colabToolName = "ProcessCoordinatorMinusEditor";
    public static final String resourceName = "ProcessCoordinatorNoteEditor";

    private GoalNoteModel goalNoteModel;

    private JTextPane content = new JTextPane();
    private JScrollPane contentScroller = new JScrollPane(content);
    private JPanel buttonPanel = new JPanel();
    private JButton discardButton = new JButton();
    private JButton closeButton = new JButton();
    private JButton saveButton = new JButton();

    public Editor(ProcessCoordinatorMinus processCoordinatorMinus, GoalNoteModel goalNoteModel) {
        this.goalNoteModel = goalNoteModel;
        // A failure while building the window or reading its resources is only logged; the text
        // and the synchronizer registration below still happen.
        try {
            jbInit();
            setTitle(ProcessCoordinatorMinus.getResourceString(
                    "goal".equals(goalNoteModel.getType()) ? "_EditGoalButton" : "_EditNoteButton"));
            setFrameIcon(new ImageIcon(JTools.getSysResourceImage(resourceName)));
            setSize(JTools.getSysResourceSize(resourceName));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Initialize failed", ex);
        }
        content.setText(goalNoteModel.getLastSavedContent());

        Synchronizer synchronizer = processCoordinatorMinus.getSynchronizer();
        // The prefixes D_, C_, S_ and V_ keep the four controls of one editor apart; for a goal
        // with id "goal3", the save button is named "S_goal3".
        synchronizer.addButton(discardButton, "D_" + goalNoteModel.getId());
        synchronizer.addButton(closeButton, "C_" + goalNoteModel.getId());
        synchronizer.addButton(saveButton, "S_" + goalNoteModel.getId());
        synchronizer.addScrollPane(contentScroller, "V_" + goalNoteModel.getId());
    }

    private void jbInit() {
        setClosable(false);
        // With closing off and DO_NOTHING_ON_CLOSE, the buttons are the only way to hide the
        // window, so every hide passes through logging.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(true);
        setMaximizable(false);

        discardButton.setText(ProcessCoordinatorMinus.getResourceString("_EditorDiscardAndCloseButton"));
        discardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The text is logged before it is replaced, so the log keeps what was discarded.
                goalNoteModel.logEditorAction("discard", content.getText());
                // Resetting to the saved text means that reopening the editor shows the saved
                // version, not the discarded one.
                content.setText(goalNoteModel.getLastSavedContent());
                setVisible(false);
            }
        });
        closeButton.setText(ProcessCoordinatorMinus.getResourceString("_EditorSaveAndCloseButton"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goalNoteModel.logEditorAction("saveAndClose", content.getText());
                // Saving goes through GoalNoteModel.saveContent, which updates the status element
                // and calls modelChanged.
                goalNoteModel.saveContent(content.getText());
                setVisible(false);
            }
        });
        saveButton.setText(ProcessCoordinatorMinus.getResourceString("_EditorSaveButton"));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goalNoteModel.logEditorAction("save", content.getText());
                goalNoteModel.saveContent(content.getText());
            }
        });
        buttonPanel.add(discardButton);
        buttonPanel.add(closeButton);
        buttonPanel.add(saveButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentScroller, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /** the text pane with the goal or note being written */
    public JTextPane getContent() {
        return content;
    }

    public String getColabToolName() {
        return colabToolName;
    }

    /**
     * Hears no window events: all editors of the tool share one tool name, and which
     * of them shows is shared by id (EditorVisibilitySynchronizer).
     */
    public void updateEvent(ColabEvent e) {
    }
}
