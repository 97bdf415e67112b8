package colab.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class PasswordCheckerTest {

  @After
  public void restore() {
    PasswordChecker.setMethod(PasswordChecker.SAME);
  }

  @Test
  public void sameAndReverseUseTheCleanName() {
    PasswordChecker.setMethod("same");
    assertEquals("anna smit", PasswordChecker.getPassword("  Anna Smit ", "c1"));
    PasswordChecker.setMethod("REVERSE");
    assertEquals("tims anna", PasswordChecker.getPassword("Anna Smit", "c1"));
  }

  @Test
  public void refusesBadNamesAndMethods() {
    String[] bad = {null, "ab", "1abc", "ab-c"};
    for (int i = 0; i < bad.length; i++) {
      try {
        PasswordChecker.getPassword(bad[i], null);
        fail("accepted " + bad[i]);
      } catch (IllegalArgumentException expected) {
      }
    }
    try {
      PasswordChecker.setMethod("md5");
      fail("accepted md5");
    } catch (IllegalArgumentException expected) {
    }
  }
}
