package colab.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
  public void hashIsTypeableAndDependsOnTheConfigId() {
    PasswordChecker.setMethod("hash");
    for (int i = 0; i < 300; i++) { // covers hash codes with negative bytes
      String p = PasswordChecker.getPassword("user " + i, "c1");
      assertTrue(p, p.matches("[A-Za-z0-9+-]{5}"));
      assertEquals(p, PasswordChecker.getPassword(" User " + i, "c1"));
      assertFalse(p.equals(PasswordChecker.getPassword("user " + i, "c2")));
    }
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
