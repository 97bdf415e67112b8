package colab.utwente.accesschecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AccessCheckerTest {

  /** AskUserInfo: the typed password must be the one of one of the configuration's password ids. */
  @Test
  public void loginCheckComparesWithThePasswordOfTheConfigId() {
    String listed = new AccessChecker("hash").getPassword("Anna Smit", "groupB");
    AccessChecker login = new AccessChecker("hash");
    new AccessChecker("reverse"); // another checker does not change this one's method
    assertEquals(listed, login.getPassword(" anna smit ", "groupB"));
    assertFalse(listed.equals(login.getPassword("Anna Smit", "groupA")));
  }

  /** JColab -pwMethod and the startup file: an unknown method is refused with its name in the message. */
  @Test
  public void unknownMethodIsRefused() {
    try {
      new AccessChecker("md5");
      fail("accepted md5");
    } catch (IllegalArgumentException expected) {
      assertTrue(expected.getMessage().indexOf("md5") >= 0);
    }
  }
}
