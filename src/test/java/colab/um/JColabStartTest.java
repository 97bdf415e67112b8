package colab.um;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class JColabStartTest {
  @Test
  public void roomComesUpWithItsTools() throws Exception {
    ColabStart.start("room");
    assertNotNull(ColabStart.tool("JvtEditor"));
  }
}
