/*
 * Checks that XYLayout places children at their constraint offsets inside the panel's border, and
 * sizes the panel to the children's far edges.
 */
package colab.all.tools.XYLayout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class XYLayoutTest {

  @Test
  public void placesAtConstraintsOrPreferredSize() {
    JPanel p = new JPanel(new XYLayout());
    p.setBorder(BorderFactory.createEmptyBorder(2, 3, 0, 0));
    JButton b = new JButton("b");
    JLabel l = new JLabel("a label");
    p.add(b, new XYConstraints(5, 10, 50, 20));
    p.add(l, new XYConstraints(30, 40, 0, -1));
    Dimension pl = l.getPreferredSize();
    p.setSize(300, 200);
    p.doLayout();
    // The border's left 3 and top 2 shift each constraint, so 5,10 becomes 8,12; the label's width
    // 0 and height -1 yield its preferred size.
    assertEquals(new Rectangle(8, 12, 50, 20), b.getBounds());
    assertEquals(new Rectangle(33, 42, pl.width, pl.height), l.getBounds());
    assertEquals(new Dimension(3 + Math.max(55, 30 + pl.width), 2 + 40 + pl.height), p.getPreferredSize());
  }
}
