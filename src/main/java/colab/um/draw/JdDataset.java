/*
 * A type-4 node of the model drawing, shown as a box with a header line and a middle column, plus
 * a question mark while it is unspecified.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
  Represents a JdNode of the type dataset, drawn as a small table.
*/
public class JdDataset extends JdNode implements Cloneable {

	public JdDataset(String on, int x, int y) {
		super(4);
		setLabel(on);
		setCenter(x, y, 36, 28);
	}

	public JdDataset(String on, Point a, Point b) {
		super(4);
		setLabel(on);
		setPoint1(a);
		setPoint2(b);
	}

	public void draw(Graphics2D g) {
		super.draw(g);
		Rectangle r = getBounds();
		g.drawRect(r.x, r.y, r.width, r.height);
		// The header line sits a quarter of the way down: 7 pixels for a box 28 high.
		g.drawLine(r.x, r.y + r.height / 4, r.x + r.width, r.y + r.height / 4);
		g.drawLine(r.x + r.width / 2, r.y, r.x + r.width / 2, r.y + r.height);
		if (!isSpecified()) drawObjectString(g, "?", 0);
	}
}
