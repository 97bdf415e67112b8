/*
 * Draws and edits a relation link as a Bezier curve. The end points are JdObject's point1 and
 * point2, and the two control points c1 and c2 are kept here. The constructor and clone pass all
 * four points to a JdBezier, which then answers bounds, hit tests, translation and drawing.
 * movePoint keeps the ends on the borders of the attached figures f1 and f2 when they are set.
 */
package colab.um.draw;

import colab.um.tools.JTools;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
  A relation (type 5): a Bezier arrow from the figure at point1 to the figure at point2,
  with the picture of its relation type (JxmRelation types) in the middle.
*/
public class JdRelation extends JdLink implements Cloneable {
	/**
	 * Shared by all relations and filled in draw the first time a relation type is drawn; relType
	 * indexes it, so it must stay within 0..7.
	 */
	private static Image[] images = new Image[8];
	private Point c1 = new Point();
	private Point c2 = new Point();
	private JdBezier bezier;
	private int relType = 0;

	public JdRelation(String label) {
		super(5);
		setLabel(label);
		setLabelShow(false);
		bezier = new JdBezier(getPoint1(), c1, c2, getPoint2(), null);
	}

	/**
	 * super.clone gives the copy its own end points, but c1, c2 and bezier would still be the
	 * original's. They are replaced here so that editing the copy cannot reshape the original
	 * curve.
	 */
	public Object clone() {
		JdRelation obj = (JdRelation)super.clone();
		obj.c1 = new Point(c1);
		obj.c2 = new Point(c2);
		obj.bezier = new JdBezier(obj.getPoint1(), obj.c1, obj.c2, obj.getPoint2(), null);
		return obj;
	}

	public int getRelType() { return relType; }
	public void setRelType(int t) { relType = t; }
	public Point getCtrlPoint1() { return c1; }
	public Point getCtrlPoint2() { return c2; }

	public void setCtrlPoint1(Point p) { c1.setLocation(p); }
	public void setCtrlPoint2(Point p) { c2.setLocation(p); }

	/** Straight curve between the end points */
	public void linealize() {
		bezier.linealizeCtrlPoints();
		updateHandles();
	}

	public Hashtable getProperties() {
		Hashtable h = super.getProperties();
		h.put("relType", new Integer(relType));
		// The ends are stored by the names of the attached figures, and only when a figure is
		// attached and named; setProperties here reads back only relType.
		if (f1 != null && f1.getName() != null) h.put("relStart", f1.getName());
		if (f2 != null && f2.getName() != null) h.put("relStop", f2.getName());
		return h;
	}

	public void setProperties(Hashtable h) {
		super.setProperties(h);
		if (h.containsKey("relType")) relType = ((Integer)h.get("relType")).intValue();
	}

	protected Point[] getHandlePoints() {
		return new Point[] { getPoint1(), getPoint2(), c1, c2 };
	}

	/** Handles 1, 2 move an end (snapped to the border of its figure), 3, 4 a control point */
	public void movePoint(int handle, int x, int y) {
		switch (handle) {
		// The control point moves by the same offset as the end, so the curve keeps its shape
		// there. For example, end (10, 10), c1 (30, 10) and a drag to (15, 20) give c1 (35, 20).
		// The end is then snapped to f1's border in the direction of c1.
		case 1:
			c1.translate(x - getPoint1().x, y - getPoint1().y);
			setPoint1(f1 != null ? f1.conectionWith(c1.x, c1.y) : new Point(x, y));
			break;
		case 2:
			c2.translate(x - getPoint2().x, y - getPoint2().y);
			setPoint2(f2 != null ? f2.conectionWith(c2.x, c2.y) : new Point(x, y));
			break;
		case 3: c1.setLocation(x, y); break;
		case 4: c2.setLocation(x, y); break;
		}
		updateHandles();
	}

	public Rectangle getBounds() {
		return bezier.getBounds();
	}

	public boolean contains(int x, int y) {
		return bezier.contains(x, y);
	}

	public void translate(int dx, int dy) {
		bezier.translate(dx, dy);
		updateHandles();
	}

	public void draw(Graphics2D g) {
		super.draw(g);
		// Each picture is loaded once per type and reused by every relation of that type.
		if (relType > 0 && images[relType] == null)
			images[relType] = new ImageIcon(JTools.getSysResourceImage("ESQrel" + relType)).getImage();
		bezier.setImage(relType > 0 ? images[relType] : null);
		bezier.draw(g, !equalPoints(), isSelected(), f1 == null || f2 == null, f2, relType > 0);
	}
}
