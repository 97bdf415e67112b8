/*
 * Enters one user name and a configuration id, generates the password list once for each of the
 * three methods in the choice box, and matches the first line of each list against the form
 * expected for that method.
 */
package colab.utwente.accesschecker.generate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PasswordsFrameTest {

  @Test
  public void generatesAListForEachMethod() {
    PasswordsFrame frame = new PasswordsFrame();
    frame.jUserNamesText.setText("Anna Smit\n");
    frame.jConfigId.setText("c1");
    String[] first = {"anna smit", "tims anna", "[A-Za-z0-9+-]{5}"};
    assertEquals(3, frame.jPasswordMethods.getItemCount());
    for (int i = 0; i < 3; i++) {
      frame.jPasswordMethods.setSelectedIndex(i);
      frame.jGenerateButton_actionPerformed(null);
      String line = frame.jPasswordsTextArea.getText().split("\n")[0];
      assertTrue(line, line.matches(first[i]));
    }
    frame.dispose();
  }
}
