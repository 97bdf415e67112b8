package colab.utwente.vt.synchronizer;

import colab.um.environment.ColabEvent;
import colab.um.vt.JColabWindow;
import colab.utwente.vt.processcoordinator.BaseColabTool;
import colab.utwente.vt.processcoordinator.BaseColabToolModel;
import colab.utwente.vt.processcoordinator.GoalModel;
import colab.utwente.vt.processcoordinator.GoalModelCompleteSynchronizer;
import colab.utwente.vt.processcoordinator.GraphModelView;
import colab.utwente.vt.processcoordinator.MainGoalSynchronizer;
import colab.utwente.vt.processcoordinator.NoteEditor;
import colab.utwente.vt.processcoordinator.NoteEditorVisibilitySynchronizer;
import colab.utwente.vt.processcoordinator.ProcessCoordinator;
import colab.utwente.vt.processcoordinator.ProcessCoordinatorModel;
import colab.utwente.vt.processcoordinator.SelectionState;
import colab.utwente.vt.processcoordinator.TreeExpansionSynchronizer;
import colab.utwente.vt.processcoordinator.TreeSelectionSynchronizer;
import colab.utwente.vt.processcoordinatorminus.Editor;
import colab.utwente.vt.processcoordinatorminus.EditorVisibilitySynchronizer;
import colab.utwente.vt.processcoordinatorminus.GoalNoteTreeSelectionSynchronizer;
import colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinus;
import colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinusModel;

import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.Document;

/**
 * Class Synchronizer synchronizes all objects among users.
 *
 * In the synhronizer the following generic terms are used:
 * <UL>
 * <LI>Type: used on top level in ColabEvent and ProcessCoordinatorModel</LI>
 * <LI>Name: actually used to store these objects. Used as key for storage within ColabEvent and ProcessCoordinatorModel</LI>
 * <LI>source: used on top level in ColabEvent and ProcessCoordinatorModel. Indicates what subsynchronizer must handlethis object</LI>
 * </UL>
 *
 * The synchronizer receives all object from ColabEvents and can also send ColabEvents.
 *
 * Object sending/receiving is blocked during initialising or while leaving
 * the room.
 *
 * Each synchronizer is responsible for synchronizing a particular type of objects.
 * All these synchronizer handle the VisualToolEvents using the table in the ColabEvent.
 */
public class Synchronizer {
    private static Logger logger =
            Logger.getLogger("colab.utwente.vt.synchronizer.Synchronizer");

    private final static boolean logSynchronizer = false;

    private BaseColabTool colabTool;
    private BaseColabToolModel colabToolModel;
    private boolean initialising;
    private boolean leavingRoom;

    private ButtonSynchronizer buttonSynchronizer;
    private ScrollBarSynchronizer scrollBarSynchronizer;
    private DocumentSynchronizer documentSynchronizer;
    private SizeSynchronizer sizeSynchronizer;
    private NoteEditorVisibilitySynchronizer noteEditorVisibilitySynchronizer;
    private SplitPaneSynchronizer splitPaneSynchronizer;
    private TabbedPaneSynchronizer tabbedPaneSynchronizer;
    private TreeExpansionSynchronizer treeExpansionSynchronizer;
    private TreeSelectionSynchronizer treeSelectionSynchronizer;
    private MainGoalSynchronizer mainGoalSynchronizer;
    private GoalNoteTreeSelectionSynchronizer goalNoteTreeSelectionSynchronizer;
    private EditorVisibilitySynchronizer editorVisibilitySynchronizer;
    private VisibilitySynchronizer visibilitySynchronizer;
    private ToggleButtonSynchronizer toggleButtonSynchronizer;
    private TextPaneSynchronizer textPaneSynchronizer;
    private GoalModelCompleteSynchronizer goalModelCompleteSynchronizer;

    /**
     * Creates a new <code>Synchronizer</code> instance.
     *
     * @param colabTool a <code>BaseColabTool</code> instance
     */
    public Synchronizer(BaseColabTool colabTool) {
        this.colabTool = colabTool;
        initialising = true;
        leavingRoom = false;

        buttonSynchronizer = new ButtonSynchronizer(this);
        scrollBarSynchronizer = new ScrollBarSynchronizer(this);
        documentSynchronizer = new DocumentSynchronizer(this);
        sizeSynchronizer = new SizeSynchronizer(this);
        noteEditorVisibilitySynchronizer = new NoteEditorVisibilitySynchronizer(this);
        splitPaneSynchronizer = new SplitPaneSynchronizer(this);
        tabbedPaneSynchronizer = new TabbedPaneSynchronizer(this);
        treeExpansionSynchronizer = new TreeExpansionSynchronizer(this);
        treeSelectionSynchronizer = new TreeSelectionSynchronizer(this);
        mainGoalSynchronizer = new MainGoalSynchronizer(this);
        goalNoteTreeSelectionSynchronizer = new GoalNoteTreeSelectionSynchronizer(this);
        editorVisibilitySynchronizer = new EditorVisibilitySynchronizer(this);
        visibilitySynchronizer = new VisibilitySynchronizer(this,"visibility");
        toggleButtonSynchronizer = new ToggleButtonSynchronizer(this);
        textPaneSynchronizer = new TextPaneSynchronizer(this);
        goalModelCompleteSynchronizer = new GoalModelCompleteSynchronizer(this);
    }

    /**
     * Sets the tool model to use in the synchronizer.
     *
     * @param processCoordinatorModel a <code>BaseColabToolModel</code> instance
     */
    public void setBaseColabToolModel(BaseColabToolModel processCoordinatorModel) {
        colabToolModel = processCoordinatorModel;
    }

    /**
     * Sets the processCoordinatorModel to use in the synchronizer.
     *
     * @param processCoordinatorModel a <code>ProcessCoordinatorModel</code> instance
     */
    public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
        setBaseColabToolModel(processCoordinatorModel);
        noteEditorVisibilitySynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
        treeExpansionSynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
        treeSelectionSynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
        mainGoalSynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
    }

    public void setProcessCoordinator(ProcessCoordinator processCoordinator) {
        noteEditorVisibilitySynchronizer.setProcessCoordinator(processCoordinator);
    }

    /**
     * Sets the processCoordinatorMinusModel to use in the synchronizer.
     *
     * @param processCoordinatorMinusModel a <code>ProcessCoordinatorMinusModel</code> instance
     */
    public void setProcessCoordinatorMinusModel(ProcessCoordinatorMinusModel processCoordinatorMinusModel) {
        setBaseColabToolModel(processCoordinatorMinusModel);
        goalNoteTreeSelectionSynchronizer.setProcessCoordinatorMinusModel(processCoordinatorMinusModel);
        editorVisibilitySynchronizer.setProcessCoordinatorMinusModel(processCoordinatorMinusModel);
    }

    public void setProcessCoordinatorMinus(ProcessCoordinatorMinus processCoordinatorMinus) {
        editorVisibilitySynchronizer.setProcessCoordinatorMinus(processCoordinatorMinus);
    }

    /**
     * Sets the leaving of room status.
     *
     * @param leavingRoom a <code>boolean</code> value
     */
    public void setLeavingRoom(boolean leavingRoom) {
        this.leavingRoom = leavingRoom;
    }

    /**
     * Sends a visual tool event intended for the sincronizer.
     * Only sent when not initialising or leaving the room.
     *
     * @param type a <code>String</code> value
     * @param source a <code>Object</code> value
     * @param data a <code>Object</code> value
     */
    public void sendVisualToolEvent(String type, Object source, Object data) {
        if (initialising || leavingRoom) {
            return;
        }

        colabTool.sendVisualToolEvent(type, source, data);
    }

    /**
     * Sets the selected id for the corresponding tool model.
     * Only performed when not initialising or leaving the room.
     *
     * @param type a <code>String</code> value
     * @param key a <code>String</code> value
     * @param id a <code>String</code> value
     * @param id2 a <code>String</code> value
     */
    public void setSelectedId(String type, String key, String id, String id2) {
        if (initialising || leavingRoom) {
            return;
        }

        colabToolModel.setSelectedId(type, key, id, id2);
    }

    public void removeId(String type, String key) {
        colabToolModel.removeId(type, key);
    }

    /**
     * Sets all selection states included in the types array.
     *
     * @param types a <code>String[]</code> value
     */
    public void setSelectionFromXml(String[] types) {
        initialising = true;
        try {
            SelectionState[] selectionStates = colabToolModel.getSelectionStatesFromXml();
            if (selectionStates != null) {
                for (int i = 0; i < types.length; i++) {
                    handleSelectionStates(selectionStates, types[i]);
                }
            }
        } finally {
            initialising = false;
        }
    }

    /**
     * Sets all selection states.
     */
    public void setSelectionFromXml() {
        initialising = true;
        try {
            SelectionState[] selectionStates = colabToolModel.getSelectionStatesFromXml();
            if (selectionStates != null) {
                handleSelectionStates(selectionStates, "mainGoal");
                handleSelectionStates(selectionStates, "windowSize");
                handleSelectionStates(selectionStates, "tabbedPane");
                handleSelectionStates(selectionStates, "treeExpand");
                handleSelectionStates(selectionStates, "treeSelection");
                handleSelectionStates(selectionStates, "treeSelectionMinus");
                handleSelectionStates(selectionStates, "splitPane");
                handleSelectionStates(selectionStates, "toggleButton");
                handleSelectionStates(selectionStates, "goalModelCompleted");
                handleSelectionStates(selectionStates, "visibility");
                handleSelectionStates(selectionStates, "noteEditorStatus");
                handleSelectionStates(selectionStates, "editorStatus");

                handleSelectionStates(selectionStates, "document");
                handleSelectionStates(selectionStates, "textPane");
                handleSelectionStates(selectionStates, "scrollbar");
            }
        } finally {
            initialising = false;
        }
    }

    /**
     * Internal method that sets the indivudual selection states by type.
     *
     * @param selectionStates a <code>SelectionState[]</code> value
     * @param type a <code>String</code> value
     */
    private void handleSelectionStates(SelectionState[] selectionStates, String type) {
        for (int i = 0; i < selectionStates.length; i++) {
            if (type.equals(selectionStates[i].getType())) {

                logger.fine(new StringBuffer().append("Trying to handle ").append(selectionStates[i]).toString());

                if ("scrollbar".equals(selectionStates[i].getType())) {
                    scrollBarSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("treeExpand".equals(selectionStates[i].getType())) {
                    treeExpansionSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("treeSelection".equals(selectionStates[i].getType())) {
                    treeSelectionSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("treeSelectionMinus".equals(selectionStates[i].getType())) {
                    goalNoteTreeSelectionSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("splitPane".equals(selectionStates[i].getType())) {
                    splitPaneSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("tabbedPane".equals(selectionStates[i].getType())) {
                    tabbedPaneSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("windowSize".equals(selectionStates[i].getType())) {
                    sizeSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("mainGoal".equals(selectionStates[i].getType())) {
                    mainGoalSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("visibility".equals(selectionStates[i].getType())) {
                    visibilitySynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("noteEditorStatus".equals(selectionStates[i].getType())) {
                    noteEditorVisibilitySynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("editorStatus".equals(selectionStates[i].getType())) {
                    editorVisibilitySynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("document".equals(selectionStates[i].getType())) {
                    documentSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("button".equals(selectionStates[i].getType())) {
                    buttonSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("toggleButton".equals(selectionStates[i].getType())) {
                    toggleButtonSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("textPane".equals(selectionStates[i].getType())) {
                    textPaneSynchronizer.handleSelectectionState(selectionStates[i]);
                } else if ("goalModelCompleted".equals(selectionStates[i].getType())) {
                    goalModelCompleteSynchronizer.handleSelectectionState(selectionStates[i]);
                } else {
                    logger.info(new StringBuffer().append("Unknown type in selection state ").append(selectionStates[i])
                    .toString());
                }
            }
        }
    }

    /**
     * Processes an event and distributes to the corresponding synchronizer type.
     *
     * @param event a <code>ColabEvent</code> instance
     */
    public void handleColabEvent(ColabEvent event) {
        if (event.user.equals(colabTool.getUser())) {
            // events sent by this user are ignored
            logger.info(new StringBuffer().append(colabTool.getUser()).append(": ignoring ColabEvent").toString());
            return;
        }
        if (event.name.equals("VisualToolEvent") &&
                "synchronizer".equals(event.values.get("typeVT"))) {
            String actionType = (String) event.values.get("source");
            Object data = event.values.get("data");

            if ("scrollbar".equals(actionType)) {
                scrollBarSynchronizer.handleColabEvent(data);
            } else if ("treeExpand".equals(actionType)) {
                treeExpansionSynchronizer.handleColabEvent(data);
            } else if ("treeSelection".equals(actionType)) {
                treeSelectionSynchronizer.handleColabEvent(data);
            } else if ("treeSelectionMinus".equals(actionType)) {
                goalNoteTreeSelectionSynchronizer.handleColabEvent(data);
            } else if ("splitPane".equals(actionType)) {
                splitPaneSynchronizer.handleColabEvent(data);
            } else if ("tabbedPane".equals(actionType)) {
                tabbedPaneSynchronizer.handleColabEvent(data);
            } else if ("windowSize".equals(actionType)) {
                sizeSynchronizer.handleColabEvent(data);
            } else if ("mainGoal".equals(actionType)) {
                mainGoalSynchronizer.handleColabEvent(data);
            } else if ("visibility".equals(actionType)) {
                visibilitySynchronizer.handleColabEvent(data);
            } else if ("noteEditorStatus".equals(actionType)) {
                noteEditorVisibilitySynchronizer.handleColabEvent(data);
            } else if ("editorStatus".equals(actionType)) {
                editorVisibilitySynchronizer.handleColabEvent(data);
            } else if ("document".equals(actionType)) {
                documentSynchronizer.handleColabEvent(data);
            } else if ("button".equals(actionType)) {
                buttonSynchronizer.handleColabEvent(data);
            } else if ("toggleButton".equals(actionType)) {
                toggleButtonSynchronizer.handleColabEvent(data);
            } else if ("textPane".equals(actionType)) {
                textPaneSynchronizer.handleColabEvent(data);
            } else if ("goalModelCompleted".equals(actionType)) {
                goalModelCompleteSynchronizer.handleColabEvent(data);
            } else  {
                logger.info(new StringBuffer().append("Unknown action ").append(actionType).toString());
            }
        } else {
            logger.info(new StringBuffer().append("Colab event is not meant for me, ").append(event).toString());
        }
    }

    /**
     * Adds a scrollpane with a name.
     *
     * @param scrollPane a <code>JScrollPane</code> instance
     * @param name a <code>String</code> value
     */
    public void addScrollPane(JScrollPane scrollPane, String name) {
        JScrollBar scrollBar = scrollPane.getHorizontalScrollBar();
        if (scrollBar != null) {
            addScrollBar(scrollBar, new StringBuffer().append(name).append("H").toString());
        }
        scrollBar = scrollPane.getVerticalScrollBar();
        if (scrollBar != null) {
            addScrollBar(scrollBar, new StringBuffer().append(name).append("V").toString());
        }
    }

    /**
     * Remves a named scrollpane.
     *
     * @param scrollPane a <code>JScrollPane</code> instance
     * @param name a <code>String</code> value
     */
    public void removeScrollPane(JScrollPane scrollPane, String name) {
        JScrollBar scrollBar = scrollPane.getHorizontalScrollBar();
        if (scrollBar != null) {
            removeScrollBar(scrollBar, new StringBuffer().append(name).append("H").toString());
        }
        scrollBar = scrollPane.getVerticalScrollBar();
        if (scrollBar != null) {
            removeScrollBar(scrollBar, new StringBuffer().append(name).append("V").toString());
        }
    }

    /**
     * Adds a scrollbar with a name.
     *
     * @param scrollBar a <code>JScrollBar</code> instance
     * @param name a <code>String</code> value
     */
    public void addScrollBar(JScrollBar scrollBar, String name) {
        scrollBarSynchronizer.addScrollBar(scrollBar, name);
    }

    /**
     * Removes a named scrollbar.
     *
     * @param scrollBar a <code>JScrollBar</code> instance
     * @param name a <code>String</code> value
     */
    public void removeScrollBar(JScrollBar scrollBar, String name) {
        scrollBarSynchronizer.removeScrollBar(scrollBar, name);
    }

    /**
     * Adds a tree with a unique name to the tree expansion synchronizer.
     *
     * @param tree a <code>JTree</code> instance
     * @param name a <code>String</code> value
     */
    public void addTreeExpansion(JTree tree, String name) {
        treeExpansionSynchronizer.addTree(tree, name);
    }

    /**
     * Adds a tree with a unique name to the tree selection synchronizer.
     *
     * @param tree a <code>JTree</code> instance
     * @param name a <code>String</code> value
     */
    public void addTreeSelection(JTree tree, String name) {
        treeSelectionSynchronizer.addTree(tree, name);
    }

    /**
     * Adds a tree with a unique name to the goal note tree selection synchronizer.
     *
     * @param tree a <code>JTree</code> instance
     * @param name a <code>String</code> value
     */
    public void addTreeSelectionMinus(JTree tree, String name) {
        goalNoteTreeSelectionSynchronizer.addTree(tree, name);
    }

    /**
     * Adds a split pane with a unique name.
     *
     * @param splitPane a <code>JSplitPane</code> instance
     * @param name a <code>String</code> value
     */
    public void addSplitPane(JSplitPane splitPane, String name) {
        splitPaneSynchronizer.addSplitPane(splitPane, name);
    }

    /**
     * Adds a tabbed pane with a unique name.
     *
     * @param tabbedPane a <code>JTabbedPane</code> instance
     * @param name a <code>String</code> value
     */
    public void addTabbedPane(JTabbedPane tabbedPane, String name) {
        tabbedPaneSynchronizer.addTabbedPane(tabbedPane,name);
    }

    /**
     * Adds a window with a unique name for size syncronization.
     *
     * @param window a <code>JColabWindow</code> instance
     * @param name a <code>String</code> value
     */
    public void addWindowForSize(JColabWindow window, String name) {
        sizeSynchronizer.addComponent(window, name);
    }

    /**
     * Removes a window with a unique name from the size synchronization.
     *
     * @param window a <code>JColabWindow</code> instance
     * @param name a <code>String</code> value
     */
    public void removeWindowForSize(JColabWindow window, String name) {
        sizeSynchronizer.removeComponent(window, name);
    }

    /**
     * Adds a window with a unique name for visibility syncronisation.
     *
     * @param window a <code>JColabWindow</code> instance
     * @param name a <code>String</code> value
     */
    public void addWindowForVisibility(JColabWindow window, String name) {
        visibilitySynchronizer.addComponent(window, name);
    }

    /**
     * Adds a graph model view with a unique name.
     *
     * @param graphModelView a <code>GraphModelView</code> instance
     * @param name a <code>String</code> value
     */
    public void addGraphModelView(GraphModelView graphModelView, String name) {
        mainGoalSynchronizer.addGraphModelView(graphModelView, name);
    }

    /**
     * Adds a note editor with a unique name.
     * The note editor is added to the visibility and size synchronization.
     * Its three note text panes are added to the text pane synchronization.
     *
     * @param noteEditor a <code>NoteEditor</code> instance.
     * @param name a <code>String</code> value
     */
    public void addNoteEditor(NoteEditor noteEditor, String name) {
        noteEditorVisibilitySynchronizer.addNoteEditor(noteEditor, name);
        addWindowForSize(noteEditor, name);

        addTextPane(noteEditor.getGeneralNote(), new StringBuffer().append(name).append("_G").toString());
        addTextPane(noteEditor.getEvidenceNote(), new StringBuffer().append(name).append("_E").toString());
        addTextPane(noteEditor.getMonitorNote(), new StringBuffer().append(name).append("_M").toString());
    }

    /**
     * Removes a note editor with a unique name.
     * The note editor is removed from the visibility and size synchronization.
     * Its three note text panes are removed from the text pane synchronization.
     *
     * @param noteEditor a <code>NoteEditor</code> instance
     * @param name a <code>String</code> value
     */
    public void removeNoteEditor(NoteEditor noteEditor, String name) {
        noteEditorVisibilitySynchronizer.removeNoteEditor(noteEditor, name);
        removeWindowForSize(noteEditor, name);

        removeTextPane(noteEditor.getGeneralNote(), new StringBuffer().append(name).append("_G").toString());
        removeTextPane(noteEditor.getEvidenceNote(), new StringBuffer().append(name).append("_E").toString());
        removeTextPane(noteEditor.getMonitorNote(), new StringBuffer().append(name).append("_M").toString());
    }

    /**
     * Adds an editor with a unique name.
     * The editor is added to the visibility and size synchronization,
     * its text pane to the text pane synchronization.
     *
     * @param editor an <code>Editor</code> instance
     * @param name a <code>String</code> value
     */
    public void addEditor(Editor editor, String name) {
        editorVisibilitySynchronizer.addEditor(editor, name);
        addWindowForSize(editor, name);
        addTextPane(editor.getContent(), name);
    }

    /**
     * Removes an editor with a unique name.
     * The text pane is also deleted from these synchronization.
     *
     * @param editor an <code>Editor</code> instance
     * @param name a <code>String</code> value
     */
    public void removeEditor(Editor editor, String name) {
        editorVisibilitySynchronizer.removeEditor(editor, name);
        removeWindowForSize(editor, name);
        removeTextPane(editor.getContent(), name);
    }

    /**
     * Adds a document with a unique name.
     *
     * @param document a <code>Document</code> instance
     * @param name a <code>String</code> value
     */
    public void addDocument(Document document, String name) {
        documentSynchronizer.addDocument(document, name);
    }

    /**
     * Removes a document with a unique name.
     *
     * @param document a <code>Document</code> instance
     * @param name a <code>String</code> value
     */
    public void removeDocument(Document document, String name) {
        documentSynchronizer.removeDocument(document, name);
    }

    /**
     * Adds a button with unique name.
     *
     * @param button a <code>AbstractButton</code> instance
     * @param name a <code>String</code> value
     */
    public void addButton(AbstractButton button, String name) {
        buttonSynchronizer.addButton(button, name);
    }

    /**
     * Removes a button with unique name.
     *
     * @param button a <code>AbstractButton</code> instance
     * @param name a <code>String</code> value
     */
    public void removeButton(AbstractButton button, String name) {
        buttonSynchronizer.removeButton(button, name);
    }

    /**
     * Adds a toggle button with unique name.
     *
     * @param button a <code>JToggleButton</code> instance
     * @param name a <code>String</code> value
     */
    public void addToggleButton(JToggleButton button, String name) {
        toggleButtonSynchronizer.addToggleButton(button, name);
    }

    /**
     * Removes a toggle button with unique name.
     *
     * @param button a <code>JToggleButton</code> instance
     * @param name a <code>String</code> value
     */
    public void removeToggleButton(JToggleButton button, String name) {
        toggleButtonSynchronizer.removeToggleButton(button, name);
    }

    /**
     * Adds a JTexpane with a unique name.
     *
     * @param textPane a <code>JTextPane</code> instance
     * @param name a <code>String</code> value
     */
    public void addTextPane(JTextPane textPane, String name) {
        textPaneSynchronizer.addTextPane(textPane, name);
    }

    /**
     * Removes a JTexpane with a unique name.
     *
     * @param textPane a <code>JTextPane</code> instance
     * @param name a <code>String</code> value
     */
    public void removeTextPane(JTextPane textPane, String name) {
        textPaneSynchronizer.removeTextPane(textPane, name);
    }

    /**
     * Adds a goal model with a unique name.
     *
     * @param goalModel a <code>GoalModel</code> instance
     * @param name a <code>String</code> value
     */
    public void addGoalModel(GoalModel goalModel, String name) {
        goalModelCompleteSynchronizer.addGoalModel(goalModel, name);
    }
}
