/*
 * Checks how VersionUtils splits java.version into main version, sub-version and revision, for old
 * 1.x strings and for newer ones.
 */
package colab.utwente.vt.utils;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class VersionUtilsTest {

  /** Loads VersionUtils afresh under the given java.version and returns main, sub and revision. */
  private static String read(String version) throws Exception {
    String old = System.getProperty("java.version");
    System.setProperty("java.version", version);
    try {
      URL classes = VersionUtils.class.getProtectionDomain().getCodeSource().getLocation();
      // A class loader with no parent loads VersionUtils again from its own location, so any value
      // read when the class is initialised comes from the property set above.
      Class c = Class.forName(VersionUtils.class.getName(), true, new URLClassLoader(new URL[] {classes}, null));
      return c.getMethod("getJavaMainVersion").invoke(null) + "." + c.getMethod("getJavaSubVersion").invoke(null)
          + "." + c.getMethod("getJavaRevision").invoke(null);
    } finally {
      // The old property is restored even on failure, so later tests see the real version.
      System.setProperty("java.version", old);
    }
  }

  @Test
  public void readsOldAndNewVersionStrings() throws Exception {
    // For example, "1.4.2_05" gives 4.2.5: the leading 1 is dropped and the update number becomes
    // the revision.
    assertEquals("4.2.5", read("1.4.2_05"));
    assertEquals("8.0.392", read("1.8.0_392"));
    assertEquals("17.0.21", read("17.0.21"));
    assertEquals("21.0.0", read("21"));
  }
}
