/*
 * Draws a stock node as a rectangle over its bounds, with a "?" in the middle while it has no
 * expression or dataset.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
  Represents a JdNode of the type stock.
*/
public class JdStock extends JdNode implements Cloneable {

	/**
	 * A default 48 x 32 box centred on x, y: (100, 50) gives (76, 34) to (124, 66).
	 */
	public JdStock(String on, int x, int y) {
		super(1);
		setLabel(on);
		setCenter(x, y, 48, 32);
	}

	public JdStock(String on, Point a, Point b) {
		super(1);
		setLabel(on);
		setPoint1(a);
		setPoint2(b);
	}

	public void draw(Graphics2D g) {
		super.draw(g);
		Rectangle r = getBounds();
		g.drawRect(r.x, r.y, r.width, r.height);
		if (!isSpecified()) drawObjectString(g, "?", 0);
	}
}
