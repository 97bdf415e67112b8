/*
 * Replaces ButtonGroup's bookkeeping with its own button list and selected model, so
 * clearSelection can leave no button selected. add keeps only the first selected button and
 * deselects later ones. setSelected ignores a false request, so a button cannot be turned off
 * through the group.
 */
package colab.utwente.vt.processcoordinator;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

public class ClearableButtonGroup extends ButtonGroup {

  protected Vector myButtons = new Vector();
  ButtonModel mySelection = null;

  public void add(AbstractButton b) {
    if (b == null)
      return;
    myButtons.addElement(b);

    if (b.isSelected()) {
      if (mySelection == null)
        mySelection = b.getModel();
      else
        b.setSelected(false);
      }
    b.getModel().setGroup(this);
   }

  public void remove(AbstractButton b) {
    if (b == null)
        return;
    myButtons.removeElement(b);

    if (b.getModel() == mySelection)
        mySelection = null;
    b.getModel().setGroup(null);
   }

  public Enumeration getElements() {
    return myButtons.elements();
  }

  public ButtonModel getSelection() {
    return mySelection;
  }

  /**
   * The old selection is replaced in mySelection before it is deselected. The model's own callback
   * into the group then sees the new state and does nothing more.
   */
  public void setSelected(ButtonModel m, boolean b) {
    if (b && m != null && m != mySelection) {
      ButtonModel oldSelection = mySelection;
      mySelection = m;
      if (oldSelection != null)
        oldSelection.setSelected(false);
      m.setSelected(true);
    }
  }

  /**
   * The field is cleared first, so the deselect callback from the old model finds no selection to
   * undo.
   */
  public void clearSelection() {
    if(mySelection != null) {
      ButtonModel oldSelection = mySelection;
      mySelection = null;
      oldSelection.setSelected(false);
    }
  }

  public boolean isSelected(ButtonModel m) {
    return m == mySelection;
  }

  public int getButtonCount() {
    if (myButtons == null)
        return 0;

    return myButtons.size();
  }
}
