/*
 * A small square handle at one point of a JdObject; dragging it changes the owner rather than the
 * handle.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
  Selection handle of an object; dragging it calls getOwner().movePoint(index, x, y).
*/
public class JdHandle extends JdFigure {
	private JdObject owner;
	private int index;
	private Point p = new Point();

	public JdHandle(JdObject aOwner, int aIndex) {
		owner = aOwner;
		index = aIndex;
	}

	public JdObject getOwner() {
		return owner;
	}

	public void setLocation(Point a) {
		p.setLocation(a);
	}

	public Rectangle getBounds() {
		// The hit area is 6 x 6, one pixel wider than the 5 x 5 square that is drawn.
		return new Rectangle(p.x - 3, p.y - 3, 6, 6);
	}

	public boolean contains(int x, int y) {
		return getBounds().contains(x, y);
	}

	/**
	 * Leaves p unchanged: the handle gets its new place only through setLocation.
	 */
	public void translate(int dx, int dy) {
		owner.movePoint(index, p.x + dx, p.y + dy);
	}

	public void draw(Graphics2D g) {
		g.fillRect(p.x - 2, p.y - 2, 5, 5);
	}

	public boolean isHandle() {
		return true;
	}
}
