package colab.um.draw;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
  The valve of a flow, at its center; it shows the flow's label and relations may end at it.
*/
public class JdFlowCtr extends JdFigure {
	private JdFlow flow;
	private Point c = new Point();
	/** true when the flow runs vertically at the valve */
	private boolean vertical = false;

	public JdFlowCtr(JdFlow aFlow, Point p) {
		flow = aFlow;
		c.setLocation(p);
	}

	public JdFlow getParent() {
		return flow;
	}

	public String getName() {
		return flow.getLabel();
	}

	public boolean isFlowCtr() {
		return true;
	}

	public boolean isVertical() {
		return vertical;
	}

	public void setVertical(boolean b) {
		vertical = b;
	}

	/** Direction of the flow at the valve: 1, 2 vertical, 3, 4 horizontal */
	public void setupDirection(int d) {
		if (d == 1 || d == 2) vertical = true;
		else if (d == 3 || d == 4) vertical = false;
	}

	public void move(Point p) {
		c.setLocation(p);
	}

	public Point getCenter() {
		return new Point(c);
	}

	public Rectangle getBounds() {
		return new Rectangle(c.x - 8, c.y - 8, 16, 16);
	}

	public boolean contains(int x, int y) {
		return getBounds().contains(x, y);
	}

	public Point conectionWith(int x, int y) {
		return JdTools.ovalConnectionWith(getBounds(), x, y);
	}

	public void translate(int dx, int dy) {
		c.translate(dx, dy);
	}

	/** A bow tie across the pipe and the flow label beside it */
	public void draw(Graphics2D g) {
		Polygon p = new Polygon();
		if (vertical) {
			p.addPoint(c.x - 6, c.y - 7); p.addPoint(c.x + 6, c.y - 7); p.addPoint(c.x - 6, c.y + 7); p.addPoint(c.x + 6, c.y + 7);
		} else {
			p.addPoint(c.x - 7, c.y - 6); p.addPoint(c.x - 7, c.y + 6); p.addPoint(c.x + 7, c.y - 6); p.addPoint(c.x + 7, c.y + 6);
		}
		g.setColor(g.getBackground());
		g.fillPolygon(p);
		g.setColor(flow.getColor());
		g.drawPolygon(p);
		String s = flow.isSpecified() ? flow.getLabel() : flow.getLabel() + " ?";
		FontMetrics fm = g.getFontMetrics();
		if (vertical) g.drawString(s, c.x + 10, c.y + fm.getAscent() / 2);
		else g.drawString(s, c.x - fm.stringWidth(s) / 2, c.y + 9 + fm.getAscent());
	}
}
