/*
 * Shows a tree of the current main goal's subgoals and note sets above a split divider, with the
 * selected note set shown in a read-only NoteSetViewPanel and a button that opens the note editor.
 * A main goal event replaces the root of the note tree model. A tree selection works out the goal
 * and note set, and selectedGoalNoteChanged updates the view and the button. The tree, scroll
 * panes and split pane are registered with the synchronizer; setProcessCoordinatorModel must run
 * before any events arrive.
 */
package colab.utwente.vt.processcoordinator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HistoryView extends TreePanel implements MainGoalSelectionListener, TreeSelectionListener {
  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.HistoryView");

  private NoteTreeCellRenderer noteTreeCellRenderer;

  private GoalModel selectedGoal = null;

  /**
   * Starts with no model; setProcessCoordinatorModel installs the note tree model.
   */
  private JTree subgoalsNotesTree = new JTree((TreeModel)null);
  private JScrollPane subgoalsNotesTreeScroll = new JScrollPane(subgoalsNotesTree);

  private NoteSetViewPanel noteView = new NoteSetViewPanel();
  private JScrollPane noteViewScroll = new JScrollPane(noteView);

  private Border border1 = BorderFactory.createLineBorder(SystemColor.controlText,2);
  private JButton notesButton = new JButton();

  /**
   * Continuous layout is on; the tree is on top and the note view below.
   */
  private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
          subgoalsNotesTreeScroll, noteViewScroll);

  private BorderLayout borderLayout1 = new BorderLayout();

  public HistoryView() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Registers the tree's expansion, selection and scrolling, the note view scrolling and the split
   * divider with the synchronizer; exceptions are printed.
   */
  public HistoryView(ProcessCoordinator processCoordinator) {
    super(processCoordinator);

    try {
      jbInit();

      // Connect
      processCoordinator.getSynchronizer().addTreeExpansion(this.subgoalsNotesTree,
          "noteTree");
      processCoordinator.getSynchronizer().addTreeSelection(this.subgoalsNotesTree,
          "noteTree");
      processCoordinator.getSynchronizer().addScrollPane(this.subgoalsNotesTreeScroll,
          "noteTree");

      processCoordinator.getSynchronizer().addScrollPane(this.noteViewScroll,
          "noteNoteView");

      processCoordinator.getSynchronizer().addSplitPane(this.splitPane,
          "noteTree");

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    createTreeComponents();

    this.subgoalsNotesTree.setExpandsSelectedPaths(true);
    // Read-only tree, so no cell editor is installed, only a renderer.
    this.subgoalsNotesTree.setEditable(false);

    this.setLayout(borderLayout1);

    this.subgoalsNotesTree.setBorder(BorderFactory.createLineBorder(Color.black));
    this.noteView.setBorder(BorderFactory.createLineBorder(Color.black));

    this.noteView.setEditable(false);

    this.subgoalsNotesTreeScroll.setHorizontalScrollBarPolicy(JScrollPane.
        HORIZONTAL_SCROLLBAR_NEVER);

    this.notesButton.setText(ProcessCoordinator.getResourceString("_AddEditNoteButton"));
    this.notesButton.setEnabled(false);
    this.notesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        notesButton_actionPerformed(e);
      }
    });

    this.splitPane.setOneTouchExpandable(true);

    this.add(this.splitPane, BorderLayout.CENTER);
    this.add(this.notesButton, BorderLayout.SOUTH);

    subgoalsNotesTree.addTreeSelectionListener(this);
    // Puts the divider 100 pixels from the top at first.
    splitPane.setDividerLocation(100);
  }

  /**
   * Only the renderer is rebuilt; the model is kept.
   */
  public void updateUIAfterRoomChange() {
    this.createTreeComponents();
  }

  private void createTreeComponents() {
    this.noteTreeCellRenderer = new NoteTreeCellRenderer();

    this.subgoalsNotesTree.setCellRenderer(this.noteTreeCellRenderer);
  }

  public String getViewName() {
    return "noteView";
  }

  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
    super.setProcessCoordinatorModel(processCoordinatorModel);
    this.subgoalsNotesTree.setModel(processCoordinatorModel.getNoteTreeModel());
    // Uses the same isShowGoalTreeRoot flag as the goal tree.
    this.subgoalsNotesTree.setRootVisible(this.getProcessCoordinatorModel().isShowGoalTreeRoot());
  }

  public void setSelectionFromXml() { }

  /**
   * The root becomes null when no main goal is selected.
   */
  public void valueChanged(GoalSelectionEvent e) {
     this.getProcessCoordinatorModel().getNoteTreeModel().setRoot(e.getNowSelectedGoal());
  }

  /**
   * A node is either a GoalModel, as NoteTreeModel.objectIsAGoalModel reports, or a NoteSet that
   * supplies its owning goal. An empty selection leaves both null.
   */
  public void valueChanged(TreeSelectionEvent e) {
    GoalModel selectGoalModel = null;
    NoteSet selectNoteSet = null;

    if (this.subgoalsNotesTree.getSelectionCount() > 0) {
      TreePath treePath = e.getPath();

      Object selectedObject = treePath.getLastPathComponent();

      if (NoteTreeModel.objectIsAGoalModel(selectedObject)) {
        selectGoalModel = (GoalModel)selectedObject;
      }
      else {
        selectNoteSet = (NoteSet)selectedObject;
        selectGoalModel =  selectNoteSet.getGoalModel();
      }
    }

    selectedGoalNoteChanged(selectGoalModel, selectNoteSet);
  }

  /**
   * Three cases: no goal clears the view and disables the button; a goal alone is remembered but
   * still clears the view and disables the button; a note set is shown, its goal is remembered and
   * the button is enabled.
   */
  private void selectedGoalNoteChanged(GoalModel selectedGoal,
                                       NoteSet selectedNoteSet) {
    if (selectedGoal==null) {
      this.noteView.setNoteSet(null);
      selectedGoal=null;
      this.notesButton.setEnabled(false);
    }
    else if (selectedNoteSet==null) {
      this.selectedGoal=selectedGoal;
      this.noteView.setNoteSet(null);
     this.notesButton.setEnabled(false);
    }
    else {
      this.noteView.setNoteSet(selectedNoteSet);
      this.selectedGoal = selectedNoteSet.getGoalModel();

      this.notesButton.setEnabled(true);
    }
  }

  /**
   * Logged under "historyPanel", then opens the editor for the goal of the displayed note set.
   */
  public void notesButton_actionPerformed(ActionEvent e) {
    logButtonAction("takeEditNote", "historyPanel", this.selectedGoal);

    this.getProcessCoordinator().openNoteEditor(this.selectedGoal);
  }
}
