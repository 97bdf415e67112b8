/*
 * A tree cell editor that shows a goal as a checkbox labelled with its title and writes the
 * checkbox state into the goal's completed flag while editing. Opening the editor resets three
 * flags: the first isCellEditable call is refused, and the first press on the checkbox is ignored.
 * The component rejects every vetoable property change.
 */
package colab.utwente.vt.processcoordinator;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GoalTreeCellEditor extends DefaultCellEditor implements ChangeListener, CellEditorListener, VetoableChangeListener {
    /**
     * False until isCellEditable has been called once since the editor component was built; that
     * first call only sets it.
     */
    private boolean selected;
    /**
     * True from getTreeCellEditorComponent until editingStopped or editingCanceled; stateChanged
     * writes to the goal only while it is set.
     */
    private boolean editing;
    private boolean firstclick = true;

    private GoalModel goalModel;

    // Ignores the press of the first click after the editor is opened
    private class CheckBoxModel extends JToggleButton.ToggleButtonModel {
        public void setPressed(boolean b) {
            if (!firstclick) {
                super.setPressed(b);
            }
            firstclick = false;
        }
    }

    private CheckBoxModel checkBoxModel = new CheckBoxModel();

    public GoalTreeCellEditor(JCheckBox checkBox) {
        super(checkBox);
        checkBox.setModel(checkBoxModel);
        selected = false;
        editing = false;
        goalModel = null;
        checkBox.addChangeListener(this);
        checkBox.addVetoableChangeListener(this);
        this.addCellEditorListener(this);
    }

    /**
     * The checkbox is set from the goal's own flag, so the change event this triggers finds
     * nothing to write. The flags are then reset for the new editing session.
     */
    public Component getTreeCellEditorComponent(JTree tree,
                                                Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf, int row) {
        JCheckBox renderer = (JCheckBox) super.getTreeCellEditorComponent(
            tree, value, isSelected, expanded, leaf, row);
        goalModel = (GoalModel) value;
        renderer.setSelected(goalModel.isCompleted());
        renderer.setText(goalModel.getTitle());
        selected = false;
        editing = true;
        firstclick = true;

        return renderer;
    }

    /**
     * The first call after the component is built returns false and arms the check. After that,
     * only a mouse event with more than one click returns true. Example: a single click returns
     * false and a later double click returns true.
     */
    public boolean isCellEditable(EventObject isEditableEvt) {
        if (!selected) {
            selected = true;
            return false;
        }
        if (isEditableEvt instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) isEditableEvt;
            if (me.getClickCount() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removals are ignored, so every listener added, including this editor, stays registered.
     */
    public void removeCellEditorListener(CellEditorListener l) {
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Returns true without calling the superclass, so no editing-stopped notification is fired
     * from here.
     */
    public boolean stopCellEditing() {
        return true;
    }

    /**
     * Writes the checkbox state only while editing a goal and only when it differs from the goal's
     * flag.
     */
    public void stateChanged(ChangeEvent e) {
        if (goalModel != null && editing) {
            JCheckBox cb = (JCheckBox) e.getSource();
            if (goalModel.isCompleted() != cb.isSelected()) {
                goalModel.setCompleted(cb.isSelected());
            }
        }
    }

    public void editingStopped(ChangeEvent e) {
        editing = false;
    }

    public void editingCanceled(ChangeEvent e) {
        editing = false;
    }

    /**
     * Refuses every vetoable property change on the checkbox, with an empty message.
     */
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        throw new PropertyVetoException("", evt);
    }

}
