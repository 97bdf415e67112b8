package colab.utwente.vt.pocketmoney;

import static org.junit.Assert.assertEquals;

import colab.um.ColabStart;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JSpinner;

import org.junit.Test;

public class JvtPocketMoneyLabTest {

  private static void set(JvtPocketMoneyLab lab, String name, double value) {
    // The slider-spinner is found by name and its inner JSpinner set, as a user would set it.
    Container c = (Container) ColabStart.find(lab, ValueSetSliderSpinner.class, name);
    ((JSpinner) ColabStart.find(c, JSpinner.class, null)).setValue(new Double(value));
  }

  /** the value the lab shows and saves under this tag of its status */
  private static double shown(JvtPocketMoneyLab lab, String tag) {
    // The lazy match takes the first element with this tag in the status.
    return Double.parseDouble(lab.getStatus().replaceAll("(?s).*?<" + tag + ">(.*?)<.*", "$1"));
  }

  /** Each week the wallet gets age/2 and loses 3 per evening out, 1 + friends evenings a week */
  @Test
  public void theWalletAfterFiveWeeks() throws Exception {
    ColabStart.start("room");
    JvtPocketMoneyLab lab = (JvtPocketMoneyLab) ColabStart.tool("JvtPocketMoneyLab");
    set(lab, "leeftijd", 16);
    set(lab, "aantal_vrienden", 1);
    assertEquals(16, shown(lab, "vnAge"), 0); // the value set stays in the lab
    for (int i = 0; i < 5; i++) lab.actionPerformed(new ActionEvent(lab, 0, "step"));
    // Age 16 gives 8 a week; 1 + 1 friend gives 2 evenings at 3, so 6 spent; 10 + 5 * 2 = 20.
    assertEquals(10 + 5 * (8 - 3 * 2), shown(lab, "vnWallet"), 1e-9);
  }
}
