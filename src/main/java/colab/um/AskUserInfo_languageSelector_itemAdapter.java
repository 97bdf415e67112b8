/*
 * Passes each item state change, selection or deselection alike, unchanged to
 * languageSelector_itemStateChanged on the stored AskUserInfo instance.
 */
package colab.um;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AskUserInfo_languageSelector_itemAdapter implements ItemListener {

    private AskUserInfo adaptee;

    AskUserInfo_languageSelector_itemAdapter(AskUserInfo adaptee) {
	this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
	adaptee.languageSelector_itemStateChanged(e);
    }
}
