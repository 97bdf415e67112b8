/*
 * Models a circular node sized either as a 32x32 box around a center or between two connection
 * points, with its label shown at position 2. Hit-testing treats it as a circle, connections come
 * from the oval helper in JdTools, and drawing outlines the oval, fills it when enhanced, then
 * adds a "?" or a zigzag mark.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
  Represents a JdNode of the type auxiliar.
*/
public class JdAux extends JdNode implements Cloneable {
	public JdAux(String on, int x, int y) {
		super(2);
		// set basic params:
		setLabel(on);
    setLabelShow(true);
    setLabelPos(2);
    setCenter(x, y, 32, 32);
	}

	public JdAux(String on, Point point1, Point point2) {
		super(2);

		// set basic params:
		setLabel(on);
		setLabelShow(true);
		setLabelPos(2);

		// set the connection points:
		setPoint1(point1);
		setPoint2(point2);
	}

    public Object clone() {
		JdAux obj = (JdAux)super.clone();
		return obj;
	}

	// Object serialization
	public Hashtable getProperties() {
		// call base method
		Hashtable h = super.getProperties();
		return h;
	}

	// Object serialization
	public void setProperties(Hashtable h) {
		// call base method
		super.setProperties(h);
	}

	public boolean contains(int x, int y) {
		Rectangle r = getBounds();
		Point p = getCenter();
		// A point is inside when its distance from the center is at most half the bounds width:
		// with 32-wide bounds, distance 16 is inside and 17 is not.
		long d = JdTools.length(p.x, p.y, x, y);
		return d <= r.width / 2.0;
	}

	public Point conectionWith(int x, int y) {
		return JdTools.ovalConnectionWith(getBounds(), x, y);
	}

	public void draw(Graphics2D g) {
		super.draw(g);
		Rectangle r = getBounds();
		g.drawOval(r.x, r.y, r.width, r.height);

		// fill in the draw area if enhanced
		if(isEnhanced())
			g.fillOval(r.x + 2, r.y + 2, r.width - 4, r.height - 4);

		if(!isSpecified()) {
			// When the oval is filled, the mark is drawn in the background color so it stays
			// visible on the fill.
			if (isEnhanced()) g.setColor(g.getBackground());
			if(getExprType() == 0) drawObjectString(g, "?", 0);
		}
		else {
			// Draws a zigzag of three segments with a 2x2 dot at each of its four corners,
			// spanning about 16 pixels across the center.
			if(getExprType() == 3) {
				Point p = getCenter();
				g.drawLine(p.x - 8, p.y + 6, p.x - 3, p.y - 4);
				g.drawLine(p.x - 3, p.y - 4, p.x + 3, p.y + 3);
				g.drawLine(p.x + 3, p.y + 3, p.x + 8, p.y - 4);
				g.fillOval(p.x - 9, p.y + 6, 2, 2);
				g.fillOval(p.x - 4, p.y - 4, 2, 2);
				g.fillOval(p.x + 2, p.y + 3, 2, 2);
				g.fillOval(p.x + 7, p.y - 4, 2, 2);
			}
		}
	}

}
