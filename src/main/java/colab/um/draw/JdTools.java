package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
  Geometry used by the figures.
*/
public class JdTools {

	/**
	  Where point 1 lies seen from point 2: 1 up, 2 down, 3 left, 4 right (the larger
	  distance decides), 0 if the points are equal.
	*/
	public static int direction(int x1, int y1, int x2, int y2) {
		int dx = x1 - x2;
		int dy = y1 - y2;
		if (dx == 0 && dy == 0) return 0;
		if (Math.abs(dy) > Math.abs(dx)) return dy < 0 ? 1 : 2;
		return dx < 0 ? 3 : 4;
	}

	public static Point lineCenter(int x1, int y1, int x2, int y2) {
		return new Point((x1 + x2) / 2, (y1 + y2) / 2);
	}

	/** True if x, y is at most 3 pixels from the segment */
	public static boolean lineContainsPoint(int x1, int y1, int x2, int y2, int x, int y) {
		return Line2D.ptSegDist(x1, y1, x2, y2, x, y) <= 3.0;
	}

	public static long length(int x1, int y1, int x2, int y2) {
		return Math.round(Math.sqrt((double)(x2 - x1) * (x2 - x1) + (double)(y2 - y1) * (y2 - y1)));
	}

	/** Filled arrow head with its base at x1, y1 and its tip at x2, y2 */
	public static void drawClosedArrow(Graphics2D g, int x1, int y1, int x2, int y2) {
		double d = Math.max(1.0, length(x1, y1, x2, y2));
		int nx = (int)Math.round(-(y2 - y1) * 4 / d);
		int ny = (int)Math.round((x2 - x1) * 4 / d);
		Polygon p = new Polygon();
		p.addPoint(x2, y2);
		p.addPoint(x1 + nx, y1 + ny);
		p.addPoint(x1 - nx, y1 - ny);
		g.fillPolygon(p);
		g.drawPolygon(p);
	}

	public static Point ovalConnectionWith(Rectangle r, int x, int y) {
		return border(r, x, y, 0);
	}

	public static Point rhombusConnectionWith(Rectangle r, int x, int y) {
		return border(r, x, y, 1);
	}

	public static Point rectConnectionWith(Rectangle r, int x, int y) {
		return border(r, x, y, 2);
	}

	/* Point where the ray from the center of r to x, y leaves the oval (0), rhombus (1) or rectangle (2) in r */
	private static Point border(Rectangle r, int x, int y, int shape) {
		double cx = r.x + r.width / 2.0;
		double cy = r.y + r.height / 2.0;
		double u = Math.abs(x - cx) / Math.max(r.width / 2.0, 0.5);
		double v = Math.abs(y - cy) / Math.max(r.height / 2.0, 0.5);
		double n = (shape == 0) ? Math.sqrt(u * u + v * v) : (shape == 1) ? u + v : Math.max(u, v);
		if (n == 0.0) return new Point((int)cx, (int)cy);
		return new Point((int)Math.round(cx + (x - cx) / n), (int)Math.round(cy + (y - cy) / n));
	}
}
