/*
 * Passes each item selection change unchanged to configurationSelector_itemStateChanged on the
 * AskUserInfo instance it was built with.
 */
package colab.um;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AskUserInfo_configurationSelector_itemAdapter implements ItemListener {

    private AskUserInfo adaptee;

    AskUserInfo_configurationSelector_itemAdapter(AskUserInfo adaptee) {
	// Kept for the listener's lifetime; no null check is done.
	this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
	adaptee.configurationSelector_itemStateChanged(e);
    }
}
