package colab.utwente.accesschecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AccessCheckerTest {

  /** AskUserInfo's checker gives the password of the teacher's list, whatever checker is made after it. */
  @Test
  public void aCheckerKeepsItsMethod() {
    String listed = new AccessChecker("hash").getPassword("Anna Smit", "groupB");
    AccessChecker login = new AccessChecker("hash");
    // Making a checker with another method must not change the method of one made before it.
    new AccessChecker("reverse");
    assertEquals(listed, login.getPassword("Anna Smit", "groupB"));
  }

  /** JColab -pwMethod and the startup file: an unknown method is refused with its name in the message. */
  @Test
  public void unknownMethodIsRefused() {
    try {
      new AccessChecker("md5");
      fail("accepted md5");
    } catch (IllegalArgumentException expected) {
      // The message must name the refused method.
      assertTrue(expected.getMessage().indexOf("md5") >= 0);
    }
  }
}
