/*
 * Tests a whiteboard shared between a leader and other users in developer mode. start() opens one
 * session with a second user, puts both users in room 4 and fetches each user's whiteboard tool.
 * draw and drawing choose a figure button and drag out the figure with synthetic mouse events on
 * the event thread. The tests check the result in three places: the XML file saved by the other
 * user, the status of the other and of a newly added user, and a figure's size after a resize
 * drag. The static leader and other are shared by all tests, so figures drawn in one test are
 * still on the board in the next.
 */
package colab.teos.vt.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import colab.um.ColabStart;
import colab.um.JColab;
import colab.um.environment.Environment;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** the floor's whiteboard in developer mode: the leader draws, a second user's whiteboard follows */
public class JvtWhiteBoardTest {
  static JvtWhiteBoard leader;
  static JvtWhiteBoard other;

  /**
   * The whole session is started once for the class, so every test reuses the same users and
   * boards.
   */
  @BeforeClass
  public static void start() throws Exception {
    // Developer mode must be set before the start, because ColabStart.addUser works only in that
    // mode.
    JColab.bStandAlone = false;
    ColabStart.start("floor");
    // addUser uses the frame created by start, so it must come after it.
    Environment otherEnv = ColabStart.addUser();
    ColabStart.env().setRoomNumber(4); // both users are in the meeting room
    otherEnv.setRoomNumber(4);
    leader = (JvtWhiteBoard) ColabStart.tool("JvtWhiteboard");
    other = (JvtWhiteBoard) ColabStart.tool(otherEnv, "JvtWhiteboard");
  }

  /** chooses the figure's button (1 Rectangle .. 4 Text in the tool column) and drags it out on the board */
  static void draw(JvtWhiteBoard wb, int button, int x, int y, int width, int height) throws Exception {
    // invokeAndWait runs the clicks and mouse events on the Swing event thread and returns only
    // once they have been handled.
    SwingUtilities.invokeAndWait(drawing(wb, button, x, y, width, height));
  }

  static Runnable drawing(final JvtWhiteBoard wb, final int button, final int x, final int y, final int width, final int height) {
    return new Runnable() {
      public void run() {
        ((JButton) ((Container) wb.getContentPane().getComponent(2)).getComponent(button + 1)).doClick();
        JLayeredPane area = (JLayeredPane) ColabStart.find(wb.getContentPane(), JLayeredPane.class, null);
        // Press at (x,y), drag to the opposite corner, then release there; for 10,20,60,40 the
        // drag ends at (70,60).
        area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
        area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_DRAGGED, 0, 0, x + width, y + height, 1, false, MouseEvent.BUTTON1));
        area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_RELEASED, 0, 0, x + width, y + height, 1, false, MouseEvent.BUTTON1));
      }
    };
  }

  @Test
  public void drawingSavedByTheOtherUsersSaveIsInTheStore() throws Exception {
    // Width and height 0 make press, drag and release all land at (5,5), which the assertion below
    // checks leaves nothing at x 5.
    draw(leader, 1, 5, 5, 0, 0); // a click without a drag leaves no figure
    draw(leader, 1, 10, 20, 60, 40);
    other.sendAction("save", "tank"); // what the Save button of a non-leader does
    String saved = new String(Files.readAllBytes(new File(ColabStart.store,
        "users/floor/en/-defaultUser-/colabobjects/wblist/wblist/tank.xml").toPath()), "UTF-8");
    // The saved XML writes x, y, width and height on consecutive lines, in that order.
    assertTrue(saved, saved.contains("<object>Rectangle</object>")
        && saved.contains("<x>10</x>\n<y>20</y>\n<width>60</width>\n<height>40</height>") && !saved.contains("<x>5</x>"));
  }

  @Test
  public void leadersDrawingReachesTheOtherUserAndANewUsersStart() throws Exception {
    draw(leader, 2, 100, 120, 60, 40);
    // answer runs the drawing with invokeLater and types the text into the input dialog it opens;
    // the status then holds it escaped as &lt; and &amp;.
    ColabStart.answer(drawing(leader, 4, 200, 50, 30, 10), new Object[] {"T < 20 & rising"}); // its text is asked for
    String figure = "<object>Oval</object>";
    assertTrue(other.getStatus(), other.getStatus().contains(figure) && other.getStatus().contains("<x>100</x>\n<y>120</y>"));
    // A user added after the drawing starts from the leader's status and so gets both figures.
    JvtWhiteBoard third = (JvtWhiteBoard) ColabStart.tool(ColabStart.addUser(), "JvtWhiteboard");
    assertTrue(third.getStatus(), third.getStatus().contains(figure) && third.getStatus().contains("<Text>T &lt; 20 &amp; rising</Text>"));
  }

  @Test
  public void aResizeDraggedBelowTheMinimumAndBackKeepsItsSize() throws Exception {
    draw(leader, 1, 300, 200, 80, 60);
    // A one-element array lets the Runnable hand the figure's size back to the test thread.
    final Dimension[] size = new Dimension[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        Component[] figures = ((Container) ColabStart.find(leader.getContentPane(), JLayeredPane.class, null)).getComponents();
        Component figure = null;
        for (int i = 0; i < figures.length; i++)
          if (figures[i].getX() == 300) figure = figures[i];
        // Coordinates are relative to the 80x60 figure: pressing at (78,58) grabs it 2 pixels
        // inside its bottom-right corner, then the corner is dragged to (40,30), past the origin
        // to (-10,-10) and back to (-5,-5).
        int[][] moves = {{MouseEvent.MOUSE_MOVED, 78, 58}, {MouseEvent.MOUSE_PRESSED, 78, 58},
            {MouseEvent.MOUSE_DRAGGED, 40, 30}, {MouseEvent.MOUSE_DRAGGED, -10, -10}, {MouseEvent.MOUSE_DRAGGED, -5, -5}};
        for (int i = 0; i < moves.length; i++)
          figure.dispatchEvent(new MouseEvent(figure, moves[i][0], 0, 0, moves[i][1], moves[i][2], 1, false, MouseEvent.BUTTON1));
        size[0] = figure.getSize();
      }
    });
    // The 2-pixel offset from the press gives 40+2 by 30+2.
    assertEquals(new Dimension(42, 32), size[0]); // the corner's drag to (40,30), no jump after the smallest size
  }
}
