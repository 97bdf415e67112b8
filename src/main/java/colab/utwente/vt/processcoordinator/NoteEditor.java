/*
 * Internal window in which a learner writes three notes for one goal, general, monitor and
 * evidence, each under a read-only HTML prompt taken from the GoalModel. Every edit is copied into
 * the goal's current NoteSet. The save and save-and-close buttons are enabled only while the text
 * differs from the last saved set, which is held as three baseline strings. Saving hands the texts
 * to GoalModel.saveNotes and makes them the new baseline, while discarding reloads the last saved
 * set. Button presses are logged through the ProcessCoordinator, and the buttons and scroll panes
 * are registered with its synchronizer under goal-based names.
 */
package colab.utwente.vt.processcoordinator;

import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;

public class NoteEditor extends JColabWindow implements DocumentListener,
        ComponentListener
{
    private static java.util.logging.Logger logger =
            java.util.logging.Logger.getLogger("colab.utwente.vt.processcoordinator.NoteEditor");

    /**
     * The tool name and the resource name share one value.
     */
    public static final String colabToolName = "ProcessCoordinatorNoteEditor";
    public static final String resourceName = "ProcessCoordinatorNoteEditor";

    private ProcessCoordinator processCoordinator;
    private GoalModel goalModel;
    /**
     * The goal's working note set. It is updated on every keystroke, so it also holds unsaved
     * text.
     */
    private NoteSet currentNoteSet;
    /**
     * Last saved set, fetched again from the goal on every reset. It is null when nothing has been
     * saved yet.
     */
    private NoteSet initialNoteSet;

    private JLabel goalName = new JLabel();
    private JPanel promptsPanel = new JPanel();
    private JPanel saveButtonPanel = new JPanel();
    private JButton saveButton = new JButton();
    private JButton closeButton = new JButton();
    private BorderLayout mainBorderLayout = new BorderLayout();
    private JEditorPane generalPrompt = new JEditorPane("text/html", "");
    private JScrollPane generalScrollPane1 = new JScrollPane();
    private JTextPane generalNote = new JTextPane();
    private JEditorPane monitorPrompt = new JEditorPane("text/html", "");
    private JScrollPane monitorScrollPane1 = new JScrollPane();
    private JTextPane monitorNote = new JTextPane();
    private JEditorPane evidencePrompt = new JEditorPane("text/html", "");
    private JScrollPane evidenceScrollPane1 = new JScrollPane();
    private JTextPane evidenceNote = new JTextPane();
    private GridBagLayout promptGridBagLayout = new GridBagLayout();
    private Border promptBorder =
        BorderFactory.createLineBorder(Color.black, 1);

    /**
     * Texts of the last saved notes, the baseline compared in checkSaveButtonStatus. They must be
     * non-null before that method runs, which resetNotes ensures.
     */
    private String initialGeneralNote;
    private String initialMonitorNote;
    private String initialEvidenceNote;

    /**
     * Only read and written through its accessor pair. Nothing in this class changes it on its
     * own.
     */
    private boolean beingOpened = false;
    JButton discardButton = new JButton();
    private Border nameBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);

    /**
     * Builds the widgets only and leaves the goal fields null, so a working editor needs the
     * two-argument constructor. Errors from building the layout are printed, not thrown.
     */
    public NoteEditor() 
    {
        try 
        {
            jbInit();
            setTitle(ProcessCoordinator.getResourceString("NoteEditorTitle"));
            setFrameIcon(new ImageIcon(JTools.getSysResourceImage(
                    "ProcessCoordinatorNoteEditor")));
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor that must be used to create this class. See jbInit for the
     * initialization of the components.
     * 
     * @param processCoordinator - the <code>ProcessCoordinator</code> object.
     * @param goalModel - the model of the goal to be operated on, belonging to
     *            the <code>ProcessCoordinator</code> 
     */
    public NoteEditor(ProcessCoordinator processCoordinator,
            GoalModel goalModel)
    {
        this();
        this.processCoordinator = processCoordinator;
        this.goalModel = goalModel;
        // The current set comes from the goal itself, so edits made here land directly in the
        // goal's working notes.
        currentNoteSet = goalModel.getCurrentNoteSet();
        initialNoteSet = goalModel.getLastNoteSet();

        goalName.setText(goalModel.getNotesTitle());

        // Prompts are wrapped in an html body because the prompt panes were created with the
        // text/html content type.
        generalPrompt.setText("<html><body>" + goalModel.getGeneralPrompt()
                + "</body></html>");
        monitorPrompt.setText("<html><body>" + goalModel.getMonitorPrompt()
                + "</body></html>");
        evidencePrompt.setText("<html><body>" + goalModel.getEvidencePrompt()
                + "</body></html>");

        // Resetting fills the baseline strings and the pane text before any document listener is
        // attached, so loading the text does not count as an edit.
        resetNotes();
        setNoteSetNotes(currentNoteSet);

        generalNote.getDocument().addDocumentListener(this);
        monitorNote.getDocument().addDocumentListener(this);
        evidenceNote.getDocument().addDocumentListener(this);

        checkSaveButtonStatus();

        // Buttons are registered under the goal title with a one-letter prefix per button. Scroll
        // panes are registered under the goal id with a one-letter prefix per note.
        processCoordinator.getSynchronizer().addButton(discardButton,
                "D_" + goalModel.getTitle());
        processCoordinator.getSynchronizer().addButton(closeButton,
                "C_" + goalModel.getTitle());
        processCoordinator.getSynchronizer().addButton(saveButton,
                "S_" + goalModel.getTitle());
        processCoordinator.getSynchronizer().addScrollPane(generalScrollPane1,
                "G_" + goalModel.getId());
        processCoordinator.getSynchronizer().addScrollPane(monitorScrollPane1,
                "M_" + goalModel.getId());
        processCoordinator.getSynchronizer().addScrollPane(evidenceScrollPane1,
                "E_" + goalModel.getId());
    }

    public void addWindowEventLoggingAttributes(Hashtable h)
    {
        // The goal id is added only when the editor was built for a goal.
        if (goalModel != null)
        {
            h.put("goal", goalModel.getId());
        }
    }

    /**
     * contains the initialization of the components.
     * 
     * @exception Exception
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(mainBorderLayout);
        this.setSize(JTools.getSysResourceSize("ProcessCoordinatorNoteEditor"));

        // The frame has no close box, so closing is left to the buttons, which hide the window.
        this.setClosable(false);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.setMaximizable(false);
        goalName.setBorder(nameBorder);
        goalName.setText("Name of goal");
        closeButton.setText(ProcessCoordinator
                .getResourceString("_EditorSaveAndCloseButton"));
        closeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                closeButton_actionPerformed(e);
            }
        });
        discardButton.setActionCommand("discard");
        discardButton.setText(ProcessCoordinator
                .getResourceString("_EditorDiscardAndCloseButton"));
        discardButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                discardButton_actionPerformed(e);
            }
        });
        saveButtonPanel.add(discardButton);
        saveButtonPanel.add(closeButton);
        saveButton.setText(ProcessCoordinator
                .getResourceString("_EditorSaveButton"));
        saveButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveButton_actionPerformed(e);
            }
        });
        saveButtonPanel.add(saveButton);
        // Placeholder prompt text, replaced in the constructor.
        generalPrompt.setText("The prompt");
        generalPrompt.setBorder(promptBorder);
        generalPrompt.setEditable(false);
        // Prompts are not focusable, so focus traversal skips them.
        generalPrompt.setFocusable(false);
        monitorPrompt.setText("The prompt");
        monitorPrompt.setBorder(promptBorder);
        monitorPrompt.setEditable(false);
        monitorPrompt.setFocusable(false);
        evidencePrompt.setText("The prompt");
        evidencePrompt.setBorder(promptBorder);
        evidencePrompt.setEditable(false);
        evidencePrompt.setFocusable(false);

        // A null key set makes each note pane inherit the focus traversal keys of its container
        // instead of using the text component's own set.
        generalNote.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                null);
        generalNote.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                null);
        monitorNote.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                null);
        monitorNote.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                null);
        evidenceNote.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                null);
        evidenceNote.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                null);

        generalScrollPane1
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        generalScrollPane1.getViewport().add(generalNote);
        monitorScrollPane1
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        monitorScrollPane1.getViewport().add(monitorNote);
        evidenceScrollPane1
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        evidenceScrollPane1.getViewport().add(evidenceNote);
        promptsPanel.setLayout(promptGridBagLayout);
        getContentPane().add(promptsPanel, BorderLayout.CENTER);
        getContentPane().add(saveButtonPanel, BorderLayout.SOUTH);
        getContentPane().add(goalName, BorderLayout.NORTH);
        // Prompts sit on grid rows 0, 2 and 4 with zero weight and fill only horizontally. The
        // note panes sit on rows 1, 3 and 5 with weight 1.0, so extra height is shared equally
        // among the three notes. Every cell gets 13 pixels of internal vertical padding, and all
        // cells except the general pair get a 2-pixel bottom inset.
        promptsPanel.add(
                generalScrollPane1,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 13));
        promptsPanel.add(
                monitorScrollPane1,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 2, 0), 0, 13));
        promptsPanel.add(
                evidenceScrollPane1,
                new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 2, 0), 0, 13));
        promptsPanel.add(
                generalPrompt,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                        0, 13));
        promptsPanel.add(
                monitorPrompt,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0),
                        0, 13));
        promptsPanel.add(
                evidencePrompt,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0),
                        0, 13));
    }

    public static String getResourceName() {
        return resourceName;
    }

    /**
     * run code: mainly just opens window
     * 
     */
    public void run(Environment e, String config) {
        // A failure in the base run is only logged. The editor still registers for tool events and
        // reports itself ready.
        try {
            super.run(e, config);
            this.setResizable(true);
            this.setMaximizable(false);
        } catch (Exception ex) {
            logger.log(Level.INFO, "exception during super.run", ex);
        }

        JuEnv.envAddToolListenerEvents(e, this);
        JuEnv.envStatusReady(e, this);
    }

    /**
     * @return colab tool name
     */
    public String getColabToolName() {
        return colabToolName;
    }

    /**
     * Hears no window events: all note editors of the tool share one tool name, and
     * which of them shows is shared by goal (NoteEditorVisibilitySynchronizer).
     */
    public void updateEvent(ColabEvent e) {
    }

    public boolean isBeingOpened() {
        return beingOpened;
    }

    public JTextPane getGeneralNote()
    {
        return generalNote;
    }

    public JTextPane getEvidenceNote()
    {
        return evidenceNote;
    }

    public JTextPane getMonitorNote()
    {
        return monitorNote;
    }

    //========================================================================
    //
    // Button and widget handlers
    //
    //========================================================================

    public void discardButton_actionPerformed(ActionEvent e)
    {
        // Logging comes before the reset, so the record holds the text being discarded.
        logButtonAction("discard");
        // The reset also overwrites the goal's current note set with the last saved one, and is
        // followed by hiding the window.
        resetNotes();
        setVisible(false);
    }

    public void closeButton_actionPerformed(ActionEvent e)
    {
        logButtonAction("saveAndClose");
        // Saves only when there are unsaved changes. The window is hidden in either case.
        if (saveButton.isEnabled())
        {
            saveNotes();
        }
        setVisible(false);
    }

    public void saveButton_actionPerformed(ActionEvent e)
    {
        logButtonAction("save");
        saveNotes();
    }

    private void logButtonAction(String action)
    {
        // Each log entry carries the full text of all three notes at the time of the press, not
        // just what changed.
        Hashtable values = new Hashtable();
        values.put("action", action);
        values.put("goal", goalModel.getId());
        values.put("generalNote", generalNote.getText());
        values.put("monitorNote", monitorNote.getText());
        values.put("evidenceNote", evidenceNote.getText());
        processCoordinator.sendLogEvent("buttonPressed", values);
    }

    private void saveNotes()
    {
        // After saving, the saved texts become the new baseline, which disables save and
        // save-and-close until the next edit.
        goalModel.saveNotes(generalNote.getText(), monitorNote.getText(),
                evidenceNote.getText());
        initialGeneralNote = generalNote.getText();
        initialMonitorNote = monitorNote.getText();
        initialEvidenceNote = evidenceNote.getText();
        checkSaveButtonStatus();
    }

    //========================================================================
    //
    // DocumentListener methods
    //
    //========================================================================

    public void insertUpdate(DocumentEvent e)
    {
        documentChanged(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
        documentChanged(e);
    }

    public void changedUpdate(DocumentEvent e)
    {
        documentChanged(e);
    }

    /**
     * Each document event copies the whole text of the edited pane into the matching field of the
     * current note set, then rechecks the buttons.
     */
    private void documentChanged(DocumentEvent e)
    {
        if (generalNote.getDocument() == e.getDocument())
        {
            currentNoteSet.setGeneralNotes(generalNote.getText());
        }
        else if (monitorNote.getDocument() == e.getDocument())
        {
            currentNoteSet.setMonitorNotes(monitorNote.getText());
        }
        else if (evidenceNote.getDocument() == e.getDocument())
        {
            currentNoteSet.setEvidenceNotes(evidenceNote.getText());
        }
        else
        {
            logger.severe("received a DocumentEvent from an unknwon document");
        }
        checkSaveButtonStatus();
    }

    /**
     * Only the final text is compared. For example, with a baseline general note "abc", typing "d"
     * gives "abcd", which differs, so both buttons are enabled. Deleting the "d" restores equality
     * and disables them again.
     */
    private void checkSaveButtonStatus()
    {
        boolean notesChanged = false;
        // The |= keeps the flag true once any of the three notes differs.
        notesChanged |= !(initialGeneralNote.equals(generalNote.getText()));
        notesChanged |= !(initialMonitorNote.equals(monitorNote.getText()));
        notesChanged |= !(initialEvidenceNote.equals(evidenceNote.getText()));
        closeButton.setEnabled(notesChanged);
        saveButton.setEnabled(notesChanged);
    }

    //========================================================================
    //
    // Note editor window event handlers
    //
    //========================================================================

    public void noteEditorOpened(InternalFrameEvent e)
    {
    }

    public void noteEditorClosing(InternalFrameEvent e)
    {
    }

    /**
     * With unsaved changes the user is asked first. showConfirmDialog offers yes, no and cancel,
     * and yes equals OK_OPTION. Yes saves and hides, no discards and hides, and cancel keeps the
     * window open. Closing the dialog returns CLOSED_OPTION, which falls to the default branch, is
     * logged and leaves the window shown.
     */
    public void noteEditorHidden(ComponentEvent e)
    {
        if (saveButton.isEnabled())
        {
            int userAnswer = JOptionPane.showConfirmDialog(this,
                    "Do you want save this note?");
            switch (userAnswer)
            {
            case JOptionPane.CANCEL_OPTION:
                break;
            case JOptionPane.OK_OPTION:
                saveNotes();
                setVisible(false);
                break;
            case JOptionPane.NO_OPTION:
                resetNotes();
                setVisible(false);
                break;
            default:
                logger.severe("Unexpected userAnswer: " + userAnswer);
            }
        }
        else
        {
            setVisible(false);
        }
    }

    public void noteEditorIconified(InternalFrameEvent e)
    {
    }

    public void noteEditorDeiconnified(InternalFrameEvent e)
    {
    }

    public void noteEditorActivated(InternalFrameEvent e)
    {
    }

    public void noteEditorDeactivated(InternalFrameEvent e)
    {
    }

    /**
     * Reloads the last saved set from the goal and copies it into the current set, or clears the
     * current set when none exists. Its texts, or empty strings, become the new baseline before
     * the panes and buttons are refreshed. When this runs after the listeners are attached,
     * setting the text fires document events that write the same text back into the current set.
     */
    private void resetNotes()
    {
        initialNoteSet = goalModel.getLastNoteSet();
        if (initialNoteSet != null)
        {
            currentNoteSet.setNoteFromNoteSet(initialNoteSet);
            initialGeneralNote = initialNoteSet.getGeneralNotes();
            initialMonitorNote = initialNoteSet.getMonitorNotes();
            initialEvidenceNote = initialNoteSet.getEvidenceNotes();
        }
        else
        {
            currentNoteSet.clear();
            initialGeneralNote = "";
            initialMonitorNote = "";
            initialEvidenceNote = "";
        }
        setNoteSetNotes(currentNoteSet);
        checkSaveButtonStatus();
    }

    /**
     * setText replaces the whole document content of each pane.
     */
    private void setNoteSetNotes(NoteSet noteSet)
    {
        generalNote.setText(noteSet.getGeneralNotes());
        monitorNote.setText(noteSet.getMonitorNotes());
        evidenceNote.setText(noteSet.getEvidenceNotes());
    }

    public void setBeingOpened(boolean beingOpened)
    {
        this.beingOpened = beingOpened;
    }
}
