/*
 * Forwards every action event it receives, unchanged, to the cancelButton_actionPerformed method
 * of the AskUserInfo instance given at construction.
 */
package colab.um;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AskUserInfo_cancelButton_actionAdapter implements ActionListener {
   /**
    * Set once in the constructor; actionPerformed calls through it.
    */
   private AskUserInfo adaptee;
   AskUserInfo_cancelButton_actionAdapter(AskUserInfo adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.cancelButton_actionPerformed(e);
   }
}
