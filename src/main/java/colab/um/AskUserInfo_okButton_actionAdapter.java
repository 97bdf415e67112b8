/*
 * Forwards every action event it receives, unchanged, to okButton_actionPerformed on the
 * AskUserInfo instance given at construction.
 */
package colab.um;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AskUserInfo_okButton_actionAdapter implements ActionListener {
   private AskUserInfo adaptee;
   AskUserInfo_okButton_actionAdapter(AskUserInfo adaptee) {
      // Set once in the constructor; actionPerformed calls through it.
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.okButton_actionPerformed(e);
   }
}
