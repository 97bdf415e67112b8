/*
 * Shows the subgoal tree of the current main goal, with the selected subgoal's HTML description
 * and hints and a button that opens the note editor for it. A main goal event from
 * valueChanged(GoalSelectionEvent) clears the text and puts the new main goal at the root of the
 * goal tree model. A tree selection runs selectedGoalChanged, which fills the description and
 * hints and enables the notes button. Hints are either shown at once or kept in the hints field
 * until the hints button is pressed, as the model's isHintBehindButton decides.
 * setProcessCoordinatorModel has to run before any selection or main goal event, because those
 * handlers read the model.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.utils.StringUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class GoalView extends TreePanel implements MainGoalSelectionListener, TreeSelectionListener {
  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.GoalView");

  /**
   * Last goal handed to selectedGoalChanged. It lets a repeated selection be skipped, and it is
   * the goal used for button logging and the note editor.
   */
  private GoalModel selectedGoal = null;

  private JLabel subgoalsLabel = new JLabel();
  /**
   * Starts with no model; setProcessCoordinatorModel installs the goal tree model.
   */
  private JTree subgoalsTree = new JTree((TreeModel)null);
  private JScrollPane subgoalsTreeScroll = new JScrollPane(subgoalsTree);

  private JButton notesButton = new JButton();

  private JLabel descriptionLabel = new JLabel();
  private JEditorPane descriptionPanel = new JEditorPane("text/html", "");
  private JScrollPane descriptionScroll = new JScrollPane(descriptionPanel);

  private JLabel hintsLabel = new JLabel();
  private JButton hintsButton = new JButton();
  private JEditorPane hintsPanel = new JEditorPane("text/html", "");
  private JScrollPane hintsScroll = new JScrollPane(hintsPanel);

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Hint text held back while hints sit behind the button; setText stores it and
   * hintsButton_actionPerformed shows it.
   */
  private String hints = "";

  private GoalTreeCellRenderer goalTreeCellRenderer;
  private GoalTreeCellEditor goalTreeCellEditor;

  Border border1 = BorderFactory.createEmptyBorder(2, 0, 2, 0);
  /**
   * Builds the layout only, with no synchronizer hookup; a failure in jbInit is logged instead of
   * thrown.
   */
  private GoalView() {
    try  {
      jbInit();
    }
    catch(Exception exception) {
      logger.log(Level.SEVERE, "An exception occured during jbInit", exception);
    }
  }

  /**
   * Builds the UI, then registers the tree, the three scroll panes and the hints button with the
   * synchronizer under the names given; any exception is printed, which leaves the panel only
   * partly connected.
   */
  public GoalView(ProcessCoordinator processCoordinator) {
    super(processCoordinator);

    try {
      jbInit();

      // Connect
      processCoordinator.getSynchronizer().addTreeExpansion(this.subgoalsTree,
          "goalTree");
      processCoordinator.getSynchronizer().addTreeSelection(this.subgoalsTree,
          "goalTree");

      processCoordinator.getSynchronizer().addScrollPane(this.subgoalsTreeScroll,
          "goalTree");
      processCoordinator.getSynchronizer().addScrollPane(this.descriptionScroll,
          "goalDescription");
      processCoordinator.getSynchronizer().addScrollPane(this.hintsScroll,
          "goalHint");
      processCoordinator.getSynchronizer().addButton(this.hintsButton,
          "hintBehindButton");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    createTreeComponents();

    this.subgoalsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.
            SINGLE_TREE_SELECTION);
    // Editing is switched on so that GoalTreeCellEditor, which is built on a check box, can act on
    // tree nodes.
    this.subgoalsTree.setEditable(true);

    this.subgoalsTree.setExpandsSelectedPaths(true);

    this.setLayout(gridBagLayout1);

    this.subgoalsLabel.setText(ProcessCoordinator.getResourceString(
        "_GoalsLabel"));

    this.notesButton.setText(ProcessCoordinator.getResourceString(
        "_AddEditNoteButton"));
    // Stays disabled until a selected goal reports that prompts are available.
    this.notesButton.setEnabled(false);
    this.notesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        notesButton_actionPerformed(e);
      }
    });

    this.descriptionLabel.setText(ProcessCoordinator.getResourceString(
        "_DescriptionLabel"));

    this.hintsLabel.setText(ProcessCoordinator.getResourceString(
        "_HintsLabel"));

    this.hintsButton.setText(ProcessCoordinator.getResourceString(
        "_HintsButton"));
    this.hintsButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hintsButton_actionPerformed(e);
      }
    });
    // Enabled only by setText, when the hint text is not empty in button mode.
    this.hintsButton.setEnabled(false);

    this.descriptionPanel.setEditable(false);

    this.hintsPanel.setEditable(false);

    this.descriptionScroll.setHorizontalScrollBarPolicy(JScrollPane.
        HORIZONTAL_SCROLLBAR_NEVER);
    this.hintsScroll.setHorizontalScrollBarPolicy(JScrollPane.
        HORIZONTAL_SCROLLBAR_NEVER);

    // Rows: 0 label, 1 tree, 2 notes button, 3 description label, 4 description, 6 hints. Row 5 is
    // kept free for the hints label or button that setProcessCoordinatorModel adds. The tree,
    // description and hints rows have weight 1.0, so they share the extra height.
    this.add(this.subgoalsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 5), 363, 0));
    this.add(this.subgoalsTreeScroll, new GridBagConstraints(0, 1, 1, 1, 1.0,
        1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 5, 0, 5), 319, 0));
    this.add(this.notesButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(2, 5, 2, 5), 337, 0));
    this.add(this.descriptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 5), 337, 0));
    this.add(this.descriptionScroll, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 5, 0, 5), 0, 0));
    this.add(this.hintsScroll, new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 5), 0, 0));

    subgoalsTree.addTreeSelectionListener(this);
  }

  /**
   * Replaces the renderer and editor with new instances; the tree model is left as it is.
   */
  public void updateUIAfterRoomChange() {
    this.createTreeComponents();
  }
  private void createTreeComponents() {
    this.goalTreeCellRenderer = new GoalTreeCellRenderer();
    this.goalTreeCellEditor = new GoalTreeCellEditor(new JCheckBox());

    this.subgoalsTree.setCellRenderer(goalTreeCellRenderer);
    this.subgoalsTree.setCellEditor(goalTreeCellEditor);
  }

  public String getViewName() {
    return "goalView";
  }

  /**
   * Installs the goal tree model and root visibility, then puts either the hints button or the
   * hints label in row 5. The getParent checks stop a component from being added twice or removed
   * when absent. For example, two calls with isHintBehindButton true leave the button in once and
   * the label out.
   */
  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
    super.setProcessCoordinatorModel(processCoordinatorModel);
    this.subgoalsTree.setModel(processCoordinatorModel.getGoalTreeModel());
    this.subgoalsTree.setRootVisible(this.getProcessCoordinatorModel().isShowGoalTreeRoot());

    // Create a hint component: a button or text label
    Component hintLabelRemoveComponent = null;
    Component hintLabelAddComponent = null;
    if ( this.getProcessCoordinatorModel().isHintBehindButton() ) {
      hintLabelRemoveComponent = this.hintsLabel;
      hintLabelAddComponent = this.hintsButton;
    }
    else {
      hintLabelRemoveComponent = this.hintsButton;
      hintLabelAddComponent = this.hintsLabel;
    }
    // Now remove and add the components to the view
    if ( hintLabelRemoveComponent != null &&
            hintLabelRemoveComponent.getParent() != null ) {
      this.remove(hintLabelRemoveComponent);
    }
    if ( hintLabelAddComponent != null &&
            hintLabelAddComponent.getParent() == null ) {
      this.add(hintLabelAddComponent, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(2, 5, 2, 5), 367, 0));
    }
  }

  public void setSelectionFromXml() { }

  /**
   * Clears the text and cancels any cell edit in progress before the tree root is replaced; the
   * new root is null when no main goal is selected.
   */
  public void valueChanged(GoalSelectionEvent e) {
    clearText();

    this.goalTreeCellEditor.cancelCellEditing();

    getProcessCoordinatorModel().getGoalTreeModel().setRoot(e.getNowSelectedGoal());
  }

  /**
   * If anything is selected, the last component of the event's path is cast to GoalModel, so every
   * node is expected to be a GoalModel; an empty selection passes null.
   */
  public void valueChanged(TreeSelectionEvent e) {
    if (this.subgoalsTree.getSelectionCount() > 0) {
      TreePath treePath = e.getPath();

      selectedGoalChanged((GoalModel)treePath.getLastPathComponent());
    }
    else {
      selectedGoalChanged(null);
    }
  }

  /**
   * Compares by reference, so reselecting the same goal does nothing and revealed hints stay on
   * screen. Null disables the notes button and clears the text.
   */
  private void selectedGoalChanged(GoalModel selectedGoal) {
    if (selectedGoal == this.selectedGoal) {
      return;
    }

    this.selectedGoal = selectedGoal;

    if (this.selectedGoal != null) {
      String descriptionToDisplay = "";
      String hintsToDisplay = "";

      descriptionToDisplay = this.selectedGoal.getDescription();
      hintsToDisplay = this.selectedGoal.getHint();

      setText(descriptionToDisplay, hintsToDisplay);

      // The notes button is enabled only when the goal has prompts.
      this.notesButton.setEnabled(this.selectedGoal.isPromptsAvailable());
    }
    else {
      this.notesButton.setEnabled(false);
      clearText();
    }
  }

  /**
   * Builds the path from the root to goalModel through TreeModelAdaptor and selects it. This fires
   * valueChanged(TreeSelectionEvent), and setExpandsSelectedPaths(true) makes the tree expand the
   * ancestors.
   */
  public void selectGoalModel(GoalModel goalModel) {
    TreeModelAdaptor model = (TreeModelAdaptor)subgoalsTree.getModel();
    TreePath selectionPath = new TreePath(model.getPathToRoot(goalModel));
    subgoalsTree.setSelectionPath(selectionPath);
  }

  /**
   * Also disables the hints button; the hints field keeps its old text until the next setText.
   */
  private void clearText() {
    this.descriptionPanel.setText("");
    this.hintsPanel.setText("");
    this.hintsButton.setEnabled(false);
  }

  /**
   * Setting the caret to 0 scrolls each pane back to the top. In button mode the hints pane is
   * blanked, the text is stored, and the button is enabled only when StringUtils.isEmpty(hints) is
   * false; otherwise the hints are shown directly.
   */
  private void setText(String description, String hints) {
    this.descriptionPanel.setText(description);
    this.descriptionPanel.setCaretPosition(0);
    if ( getProcessCoordinatorModel().isHintBehindButton() ) {
      this.hintsPanel.setText("");
      this.hints = hints;
      this.hintsButton.setEnabled( ! StringUtils.isEmpty(hints) );
    }
    else {
      this.hintsPanel.setText(hints);
      this.hintsPanel.setCaretPosition(0);
    }
  }

  /**
   * Logs the action, shows the stored hints and disables the button, so hints are revealed once
   * until setText re-enables the button for another goal.
   */
  public void hintsButton_actionPerformed(ActionEvent e) {
    logButtonAction("showHints", "goalPanel", this.selectedGoal);

    this.hintsPanel.setText(this.hints);
    this.hintsPanel.setCaretPosition(0);

    this.hintsButton.setEnabled(false);
  }

  /**
   * selectedGoal is non-null here only when the button was enabled, which selectedGoalChanged does
   * only for a goal with prompts.
   */
  public void notesButton_actionPerformed(ActionEvent e) {
    logButtonAction("takeEditNote", "goalPanel", this.selectedGoal);

    this.getProcessCoordinator().openNoteEditor(this.selectedGoal);
  }
}
