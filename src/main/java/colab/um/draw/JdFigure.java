package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
  Base of everything drawn by the model editor: objects, handles, flow valves and flow sources.
  It is not an AWT component.
*/
public abstract class JdFigure {

	public abstract Rectangle getBounds();

	public abstract boolean contains(int x, int y);

	public abstract void draw(Graphics2D g);

	public abstract void translate(int dx, int dy);

	public Point getCenter() {
		Rectangle r = getBounds();
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** Upper left corner */
	public Point getPoint1() {
		Rectangle r = getBounds();
		return new Point(r.x, r.y);
	}

	/** Lower right corner */
	public Point getPoint2() {
		Rectangle r = getBounds();
		return new Point(r.x + r.width, r.y + r.height);
	}

	/** Point of the figure border on the way from its center to x, y */
	public Point conectionWith(int x, int y) {
		return JdTools.rectConnectionWith(getBounds(), x, y);
	}

	/** Name of the model variable the figure stands for, or null */
	public String getName() {
		return null;
	}

	public boolean isObject() {
		return false;
	}

	public boolean isFlowCtr() {
		return false;
	}

	public boolean isHandle() {
		return false;
	}
}
