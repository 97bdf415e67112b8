package colab.um.draw;

import java.awt.Point;

/**
  A node of the model: its box runs from point1 (upper left) to point2 (lower right).
*/
public abstract class JdNode extends JdObject {

	public JdNode(int aType) {
		super(aType);
	}

	/** Resizes the node by a corner; the box stays at least 8 x 8 */
	public void movePoint(int handle, int x, int y) {
		Point a = getPoint1();
		Point b = getPoint2();
		if (handle == 1) setPoint1(Math.min(x, b.x - 8), Math.min(y, b.y - 8));
		else if (handle == 2) setPoint2(Math.max(x, a.x + 8), Math.max(y, a.y + 8));
		updateHandles();
	}
}
