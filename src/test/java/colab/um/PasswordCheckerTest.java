/*
 * Checks the hash method of PasswordChecker: five typeable characters, independent of case and
 * surrounding spaces, and different for another configuration id; also checks that bad user names
 * are refused.
 */
package colab.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PasswordCheckerTest {

  @Test
  public void hashIsTypeableAndDependsOnTheConfigId() {
    PasswordChecker.setMethod("hash");
    for (int i = 0; i < 300; i++) { // covers hash codes with negative bytes
      String p = PasswordChecker.getPassword("user " + i, "c1");
      assertTrue(p, p.matches("[A-Za-z0-9+-]{5}"));
      // A leading space and capital letters give the same password.
      assertEquals(p, PasswordChecker.getPassword(" User " + i, "c1"));
      assertFalse(p.equals(PasswordChecker.getPassword("user " + i, "c2")));
    }
  }

  @Test
  public void refusesBadNames() {
    // Null, a two-letter name, a leading digit and a hyphen must each throw
    // IllegalArgumentException.
    String[] bad = {null, "ab", "1abc", "ab-c"};
    for (int i = 0; i < bad.length; i++) {
      try {
        PasswordChecker.getPassword(bad[i], null);
        fail("accepted " + bad[i]);
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}
