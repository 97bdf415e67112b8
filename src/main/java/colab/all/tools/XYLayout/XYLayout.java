/*
 * Places each child of a container at the fixed position and size held in its XYConstraints,
 * offset by the container's insets. The container's preferred and minimum size is the union of the
 * visible children's bounds.
 */
package colab.all.tools.XYLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Absolute layout: every component is placed at the position and size of its
 * XYConstraints (inside the container's insets).
 */
public class XYLayout implements LayoutManager2 {

  /**
   * Maps each component to its XYConstraints; a component without an entry is placed at 0, 0 with
   * its preferred size.
   */
  private Hashtable constraints = new Hashtable();

  public void addLayoutComponent(Component comp, Object c) {
    // Any other kind of constraint object leaves the table unchanged.
    if (c instanceof XYConstraints) constraints.put(comp, c);
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
    constraints.remove(comp);
  }

  private Rectangle getBounds(Component comp) {
    XYConstraints c = (XYConstraints) constraints.get(comp);
    if (c == null) c = new XYConstraints();
    // The preferred size is asked for only when width or height is 0 or less. For example, (10,
    // 20, 0, 50) with a preferred size of 80 x 30 gives the rectangle 10, 20, 80, 50.
    Dimension d = (c.width <= 0 || c.height <= 0) ? comp.getPreferredSize() : null;
    return new Rectangle(c.x, c.y, c.width > 0 ? c.width : d.width, c.height > 0 ? c.height : d.height);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component comp = parent.getComponent(i);
      Rectangle r = getBounds(comp);
      comp.setBounds(in.left + r.x, in.top + r.y, r.width, r.height);
    }
  }

  // union of the component rectangles
  public Dimension preferredLayoutSize(Container parent) {
    // Starts as the point 0, 0, so the size always reaches from the origin; hidden children do not
    // count here but are still laid out.
    Rectangle u = new Rectangle();
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component comp = parent.getComponent(i);
      if (comp.isVisible()) u = u.union(getBounds(comp));
    }
    Insets in = parent.getInsets();
    return new Dimension(u.x + u.width + in.left + in.right, u.y + u.height + in.top + in.bottom);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent) {
    return 0.5f;
  }

  public void invalidateLayout(Container parent) {
  }
}
