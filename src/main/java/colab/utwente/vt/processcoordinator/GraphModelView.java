/*
 * Draws the main goals, which are the direct subgoals of the root goal, as toggle buttons placed
 * on a background image, and tells MainGoalSelectionListeners when the selected main goal changes.
 * Each button is stored by goal title in goals, and a button's action command defaults to its
 * text, so a click can be mapped back to its goal. Clicks, selectGoalModel, setSelectedGoalModel
 * and stateChanged all end in selectedGoalChanged, which fires an event only when the selected
 * button actually changes. setProcessCoordinatorModel builds the buttons, so it must run before
 * any selection.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.utils.ImageTools;
import colab.utwente.vt.utils.JImagePanel;
import colab.utwente.vt.utils.StringUtils;

import colab.all.tools.XYLayout.XYConstraints;
import colab.all.tools.XYLayout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GraphModelView extends JImagePanel
  implements ActionListener, ChangeListener {

  private static Logger logger =
      Logger.getLogger("colab.utwente.vt.processcoordinator.GraphModelView");

  private ProcessCoordinator processCoordinator = null;
  private ProcessCoordinatorModel processCoordinatorModel = null;

  /**
   * Keeps the toggle buttons mutually exclusive and can also clear them all, which stateChanged
   * uses.
   */
  private ClearableButtonGroup buttonGroup = new ClearableButtonGroup();
  /**
   * Maps a goal title to its GoalModelButton; if two main goals share a title, the later put
   * replaces the earlier one.
   */
  private Hashtable goals = new Hashtable();

  /**
   * The selected pair, or null when no main goal is selected.
   */
  private GoalModelButton selectedGoal = null;
  private ArrayList goalSelectionListeners = new ArrayList();

  /**
   * Pairs a goal with its button, so a single title lookup gives both.
   */
  private class GoalModelButton {
    private final GoalModel goalModel;
    private final JToggleButton goalButton;

    private GoalModelButton(GoalModel goalModel, JToggleButton goalButton) {
      this.goalModel = goalModel;
      this.goalButton = goalButton;
    }
  }

  private XYLayout xyLayout = new XYLayout();

  public GraphModelView() {
    super();

    try {
      jbInit();
    }
    catch(Exception exception) {
      logger.log(Level.SEVERE, "An exception occured during jbInit", exception);
    }
  }

  /**
   * Registers the panel with the synchronizer under "graphModelView"; exceptions are printed.
   */
  public GraphModelView(ProcessCoordinator processCoordinator) {
    this.processCoordinator = processCoordinator;

    try  {
      jbInit();

      processCoordinator.getSynchronizer().
          addGraphModelView(this, "graphModelView");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * XYLayout places each button at the absolute XYConstraints taken from its goal's rectangle.
   */
  private void jbInit() throws Exception {
    this.setLayout(xyLayout);
  }

  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
    this.processCoordinatorModel = processCoordinatorModel;
    setBackground();
    setMainGoals();
  }

  public void setSelectionFromXml() { }

  /**
   * An id with no goal, or a goal with no button, clears the selection; listeners are told only if
   * something was selected before.
   */
  public void selectGoalModel(String id) {
    selectGoalModel(processCoordinatorModel.getGoalModel(id));
  }

  /**
   * Uses findGoalModelButton, which walks up the ancestors, so selecting a deep subgoal selects
   * its main goal's button. Returns that main goal, or null.
   */
  public GoalModel selectGoalModel(GoalModel selectGoalModel) {
    GoalModel returnValue = null;
    GoalModelButton selectGoalModelButton = null;

    if ( selectGoalModel != null) {
      selectGoalModelButton = findGoalModelButton(selectGoalModel);
    }
    if ( selectGoalModelButton != null ) {
      selectGoalModelButton.goalButton.setSelected(true);
      returnValue = selectGoalModelButton.goalModel;
    }
    selectedGoalChanged(selectGoalModelButton);
    return returnValue;
  }

  /**
   * Example: for subgoal "B1" whose parent is main goal "B", the lookup of "B1" misses and the
   * lookup of "B" returns its button. The result is null once the root's parent chain ends.
   */
  private GoalModelButton findGoalModelButton(GoalModel theGoalModel) {
    GoalModelButton goalModelButton = null;
    GoalModel goalModel = theGoalModel;
    while ( goalModel != null) {
      goalModelButton = (GoalModelButton) this.goals.get(goalModel.getTitle());
      if ( goalModelButton != null ) {
        return goalModelButton;
      }
      goalModel = goalModel.getParent();
    }
    return null;
  }

  /**
   * Matches the exact title only, with no walk up the ancestors, and does nothing when the button
   * is already the selected one; otherwise it deselects the old button first.
   */
  public void setSelectedGoalModel(GoalModel goalModel) {
    GoalModelButton selectGoalModelButton = null;
    if ( goalModel != null) {
      selectGoalModelButton = (GoalModelButton) this.goals.get(goalModel.getTitle());
    }
    if ( selectGoalModelButton != this.selectedGoal ) {
      if ( this.selectedGoal != null ) {
        this.selectedGoal.goalButton.setSelected(false);
      }
      if ( selectGoalModelButton != null ) {
        selectGoalModelButton.goalButton.setSelected(true);
      }
      selectedGoalChanged(selectGoalModelButton);
    }
  }

  /**
   * Resolves the image name as a resource relative to this class; a missing image only logs a
   * warning. The image size becomes the minimum and preferred size. The colour is applied whether
   * or not an image was found.
   */
  private void setBackground() {
    if ( ! StringUtils.isEmpty(processCoordinatorModel.getGraphBackgoundImageName()) ) {
      Icon image =
          ImageTools.getImageIcon(
              this.getClass().getResource(
                  processCoordinatorModel.getGraphBackgoundImageName()));
      if ( image==null ) {
        logger.warning("Cannot find graph model backgound image '"
                           + processCoordinatorModel.getGraphBackgoundImageName()
                           + "'");
      }
      else {
        this.setImage(image);
        Dimension minimumSize = new Dimension(image.getIconWidth(),
                                              image.getIconHeight());
        this.setMinimumSize(minimumSize);
        this.setPreferredSize(minimumSize);
      }
    }
    Color backgroundColor = processCoordinatorModel.getGraphBackgroundColor();
    if ( backgroundColor != null ) {
      this.setBackground(backgroundColor);
    }
  }

  /**
   * Only direct subgoals of the root that have a rectangle get a button and a map entry; any other
   * subgoal cannot be selected here. A tooltip is set only when it is not empty.
   */
  private void setMainGoals() {
    GoalModel rootGoalModel = processCoordinatorModel.getRootGoalModel();
    if ( rootGoalModel != null ) {
      for ( int i=0; i < rootGoalModel.getNrOfSubgoals(); i++ ) {
        GoalModel goalModel = rootGoalModel.getSubgoal(i);

        JToggleButton toggleButton = new JToggleButton(goalModel.getTitle());

        String tooltip = goalModel.getTooltip();
        if ( ! StringUtils.isEmpty(tooltip) ) {
          toggleButton.setToolTipText(tooltip);
        }
        Rectangle rect = goalModel.getRectangle();
        if (rect != null) {
          GoalModelButton goalModelButton =
              new GoalModelButton(goalModel, toggleButton);
          this.goals.put(goalModel.getTitle(), goalModelButton);

          toggleButton.addActionListener(this);

          this.add(toggleButton, new XYConstraints(rect.x, rect.y,
              rect.width, rect.height));

          this.buttonGroup.add(toggleButton);
        }
      }
    }
  }

  /**
   * The action command is the button text, which is the goal title, so the lookup returns the
   * clicked pair.
   */
  public void actionPerformed(ActionEvent e) {
    GoalModelButton newSelectedGoal = (GoalModelButton) this.goals.get(e.getActionCommand());
    selectedGoalChanged(newSelectedGoal);
  }

  /**
   * The event is built before the field is updated, so it carries both the previous goal and the
   * new one (either may be null); it is fired after the update and logged at FINE.
   */
  private void selectedGoalChanged(GoalModelButton newSelectedGoal) {
    if ( newSelectedGoal != this.selectedGoal ) {

      GoalModel previousSelectedGoal = null;
      if ( this.selectedGoal != null ) {
        previousSelectedGoal = this.selectedGoal.goalModel;
      }

      GoalModel nowSelectedGoal = null;
      if ( newSelectedGoal != null ) {
        nowSelectedGoal = newSelectedGoal.goalModel;
      }

      GoalSelectionEvent goalSelectionEvent =
          new GoalSelectionEvent(this, previousSelectedGoal, nowSelectedGoal);

      this.selectedGoal = newSelectedGoal;

      String selectedGoalTitle = "";
      if ( this.selectedGoal != null ) {
        selectedGoalTitle = this.selectedGoal.goalModel.getTitle();
      }
      logger.fine("An other goal selected: "+selectedGoalTitle);

      fireGoalSelectionEvent(goalSelectionEvent);
    }
  }

  /**
   * Listeners are notified in the order they were added.
   */
  private void fireGoalSelectionEvent(GoalSelectionEvent goalSelectionEvent) {
    for (int i=0; i < goalSelectionListeners.size(); i++) {
      MainGoalSelectionListener listener =
          (MainGoalSelectionListener)goalSelectionListeners.get(i);
      listener.valueChanged(goalSelectionEvent);
    }
  }

  /**
   * Duplicates are ignored, so each listener gets one call per change.
   */
  public void addGoalSelectionListener(MainGoalSelectionListener listener)
  {
    if (!goalSelectionListeners.contains(listener)) {
      goalSelectionListeners.add(listener);
    }
  }

  public void removeGoalSelectionListener(MainGoalSelectionListener listener)
  {
    if (goalSelectionListeners.contains(listener)) {
      goalSelectionListeners.remove(listener);
    }
  }

  /**
   * Any change event clears all buttons and notifies listeners with null, but only when a goal is
   * currently selected.
   */
  public void stateChanged(ChangeEvent e) {
    if ( selectedGoal != null ) {
      buttonGroup.clearSelection();
      selectedGoalChanged(null);
    }
  }
}
