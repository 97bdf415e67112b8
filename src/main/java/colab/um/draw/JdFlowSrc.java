package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
  Source or sink (a cloud) at a free end of a flow. The point is the flow's own end point,
  the cloud lies on the side of it given by the direction (1 up, 2 down, 3 left, 4 right).
*/
public class JdFlowSrc extends JdFigure {
	private JdFlow flow;
	private Point p;
	private int direction = 3;
	private Rectangle r = new Rectangle();

	public JdFlowSrc(JdFlow aFlow, Point point) {
		flow = aFlow;
		p = point;
		move();
	}

	public JdFlow getParent() {
		return flow;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int d) {
		direction = d;
		move();
	}

	/** Takes the direction if it is one (ends on the same point have none) */
	public void setupDirection(int d) {
		if (d >= 1 && d <= 4) direction = d;
	}

	/** Places the cloud again at the end point */
	public void move() {
		switch (direction) {
		case 1: r.setBounds(p.x - 12, p.y - 16, 24, 16); break;
		case 2: r.setBounds(p.x - 12, p.y, 24, 16); break;
		case 3: r.setBounds(p.x - 24, p.y - 8, 24, 16); break;
		default: r.setBounds(p.x, p.y - 8, 24, 16); break;
		}
	}

	public Rectangle getBounds() {
		return new Rectangle(r);
	}

	public boolean contains(int x, int y) {
		return r.contains(x, y);
	}

	public void translate(int dx, int dy) {
		p.translate(dx, dy);
		move();
	}

	public void draw(Graphics2D g) {
		int w = r.width / 2;
		int h = r.height / 2;
		g.drawOval(r.x, r.y + h / 2, w, h);
		g.drawOval(r.x + w, r.y + h / 2, w, h);
		g.drawOval(r.x + w / 2, r.y, w, h);
		g.drawOval(r.x + w / 2, r.y + h, w, h);
	}
}
