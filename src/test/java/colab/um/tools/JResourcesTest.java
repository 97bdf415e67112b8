/*
 * Tests the resource lookups of JTools against test bundles. Constructing JTools replaces the
 * static appresources and sysresources, so load saves the previous ones and restore puts them back
 * for the tests that follow. The lookups cover strings, sizes, bounds, images found beside the
 * bundle or at the class path root, a locale switch, a toolbar built from a list key, and a
 * menubar.
 */
package colab.um.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Locale;

import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JResourcesTest {
  private JResources app, sys;

  @Before
  public void load() {
    app = JTools.appresources;
    sys = JTools.sysresources;
    new JTools("colab.um.tools.TestApp", "colab.um.tools.TestSys");
  }

  @After
  public void restore() {
    JTools.appresources = app;
    JTools.sysresources = sys;
  }

  @Test
  public void stringsSizesBoundsAndFiles() {
    // A missing key gives null rather than an exception.
    assertNull(JTools.getAppResourceString("nowhere"));
    assertEquals(new Dimension(600, 400), JTools.getSysResourceSize("Room"));
    assertEquals(new Rectangle(10, 20, 300, 200), JTools.getSysResourceBounds("Room"));
    assertNotNull(JTools.getSysResourceImage("open"));  // beside the bundle
    assertNotNull(JTools.getSysResourceImage("lockTB"));  // from the class path root
    // An image whose key exists but whose file is missing also gives null.
    assertNull(JTools.getSysResourceImage("lost"));     // no such file
    assertNull(JTools.getSysResourceImage("nowhere"));
    // After the locale switch, keys are looked up in the Dutch bundle first.
    JTools.setAppLocale("colab.um.tools.TestApp", new Locale("nl", "NL"));
    assertEquals("Kamer", JTools.getAppResourceString("RoomTitle"));
    assertEquals("Open", JTools.getAppResourceString("openTooltip"));
  }

  @Test
  public void toolbarFromList() {
    JToolBar tb = JTools.createToolbarH("roomToolbar", null);
    // Built from the list in the given order, the toolbar holds the four components named in the
    // trailing comment.
    assertEquals(4, tb.getComponentCount()); // button, separator, toggle button, glue
    assertEquals("Open", JTools.getButton(tb, "open").getToolTipText());
    assertNotNull(JTools.getToggleButton(tb, "lockTB"));
    // A missing list key gives an empty menubar, not null.
    assertEquals(0, JTools.createMenubar("nowhere", null).getMenuCount());
  }
}
