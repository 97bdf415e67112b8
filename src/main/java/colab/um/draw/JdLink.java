package colab.um.draw;

import java.awt.Point;
import java.awt.Rectangle;

/**
  A link of the model (5 relation, 6 flow) from point1 to point2.
  f1 and f2 are the figures the ends are attached to (null if free).
*/
public abstract class JdLink extends JdObject {
	protected JdFigure f1 = null;
	protected JdFigure f2 = null;
	/** place of each end relative to the upper left corner of its figure */
	private Point o1 = new Point();
	private Point o2 = new Point();

	public JdLink(int aType) {
		super(aType);
	}

	public Object clone() {
		JdLink obj = (JdLink)super.clone();
		obj.o1 = new Point(o1);
		obj.o2 = new Point(o2);
		return obj;
	}

	public JdFigure getFigure1() {
		return f1;
	}

	public JdFigure getFigure2() {
		return f2;
	}

	public void setFigure1(JdFigure f) {
		f1 = f;
		fixOffsets();
	}

	public void setFigure2(JdFigure f) {
		f2 = f;
		fixOffsets();
	}

	public boolean equalPoints() {
		return getPoint1().equals(getPoint2());
	}

	public void updateHandles() {
		super.updateHandles();
		fixOffsets();
	}

	private void fixOffsets() {
		if (f1 != null) o1.setLocation(getPoint1().x - f1.getPoint1().x, getPoint1().y - f1.getPoint1().y);
		if (f2 != null) o2.setLocation(getPoint2().x - f2.getPoint1().x, getPoint2().y - f2.getPoint1().y);
	}

	/** The end at the figure follows it: the end keeps its place on the figure (kept inside its box) */
	public void updatePoints(JdFigure figure) {
		Point a = (figure != null && figure == f1) ? follow(f1, o1) : null;
		Point b = (figure != null && figure == f2) ? follow(f2, o2) : null;
		if (a != null) movePoint(1, a.x, a.y);
		if (b != null) movePoint(2, b.x, b.y);
		fixOffsets();
	}

	private static Point follow(JdFigure f, Point o) {
		Rectangle r = f.getBounds();
		Point q = f.getPoint1();
		return new Point(Math.max(r.x + 1, Math.min(q.x + o.x, r.x + r.width - 1)),
			Math.max(r.y + 1, Math.min(q.y + o.y, r.y + r.height - 1)));
	}
}
