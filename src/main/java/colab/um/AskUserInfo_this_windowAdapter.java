/*
 * Handles only the window closing request and sends it to the AskUserInfo instance;
 * WindowAdapter's other callbacks stay empty.
 */
package colab.um;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AskUserInfo_this_windowAdapter extends WindowAdapter {
   private AskUserInfo adaptee;
   AskUserInfo_this_windowAdapter(AskUserInfo adaptee) {
      this.adaptee = adaptee;
   }
   /**
    * Closing fires when the window is asked to close, so this_windowClosed runs before any closed
    * event.
    */
   public void windowClosing(WindowEvent e) {
      adaptee.this_windowClosed(e);
   }
}
