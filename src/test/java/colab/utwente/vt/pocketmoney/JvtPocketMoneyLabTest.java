package colab.utwente.vt.pocketmoney;

import static org.junit.Assert.assertEquals;

import colab.um.ColabStart;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JSpinner;

import org.junit.Test;

public class JvtPocketMoneyLabTest {

  private static void set(JvtPocketMoneyLab lab, String name, double value) {
    Container c = (Container) ColabStart.find(lab, ValueSetSliderSpinner.class, name);
    ((JSpinner) ColabStart.find(c, JSpinner.class, null)).setValue(new Double(value));
  }

  /** Each week the wallet gets age/2 and loses 3 per evening out, 1 + friends evenings a week */
  @Test
  public void theWalletAfterFiveWeeks() throws Exception {
    ColabStart.start("room");
    JvtPocketMoneyLab lab = (JvtPocketMoneyLab) ColabStart.tool("JvtPocketMoneyLab");
    set(lab, "leeftijd", 16);
    set(lab, "aantal_vrienden", 1);
    for (int i = 0; i < 5; i++) lab.actionPerformed(new ActionEvent(lab, 0, "step"));
    String wallet = lab.getStatus().replaceAll("(?s).*?<vnWallet>(.*?)<.*", "$1");
    assertEquals(10 + 5 * (8 - 3 * 2), Double.parseDouble(wallet), 1e-9);
  }
}
