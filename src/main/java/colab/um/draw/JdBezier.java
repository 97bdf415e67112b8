package colab.um.draw;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;

/**
  A Bezier curve is an elemental path to build a Draw curved JdArrow
*/
public class JdBezier {
	/**
    The origin point of the master line
	*/
    public Point p1;
	/**
    The end point of the master line
	*/
    public Point p2;
	/**
    The first control point
	*/
    public Point c1;
	/**
    The second control point
	*/
    public Point c2;
	/**
    The image drawn in the middle of the path
	*/
        private Image rImage = null;

	/**
	  Constructor
	  @param start the origin point of the cubic spline
	  @param ctrl1 the first control point for the spline
	  @param ctrl2 the second control point for the spline
	  @param end the end point of the cubic spline
	  @param aImg the image drawn in the middle of the path
	*/
	public JdBezier(Point start, Point ctrl1, Point ctrl2, Point end, Image aImg) {
		// Stores the caller's Point objects without copying, so translate and the control-point
		// updates move those same objects for every holder.
		p1 = start;
		p2 = end;
		c1 = ctrl1;
		c2 = ctrl2;
                rImage = aImg;
}
	/**
	  Set the image drawn in the middle of the path
	  @param aImg the image
	*/
        public void setImage(Image aImg) {
            rImage = aImg;
        }
	/**
	  Get the approximated point which represent the arrow extreme
	  @param point: the point
	  @param center: the middle point
	  @return the point
	*/
        public Point getArrowPoint2(Point point, Point center) {
		// Pulls point 9 pixels toward center, e.g. point (100,0) and center (0,0) give (91,0).
		// Equal points give NaN scaled by 0, which casts to 0, so point itself is returned.
		int dmq = 9;
		int dmc = distance(point, center);
		double r = 1.0 * dmq / dmc;
		int xq = point.x - (int)(r * (point.x - center.x));
		int yq = point.y - (int)(r * (point.y - center.y));
		return new Point(xq, yq);
	}
	/**
	  Get the approximated point which represent the arrow extreme
	  @param point: the point
	  @param center: the middle point
	  @return the point
	*/
	public Point getArrowPoint(Point point, Point center) {
		// Pushes point 9 pixels beyond itself, away from center, e.g. center (0,0) and point
		// (100,0) give (109,0). Equal points give center back.
		int dp = distance(center, point);
		int dq = dp + 9;
		double r = 1.0 * dq / dp;
		int xq = center.x + (int)(r * (point.x - center.x));
		int yq = center.y + (int)(r * (point.y - center.y));
		return new Point(xq, yq);
	}
	/**
	  Get the approximated distance for use with the method
	  @param from the from point
	  @param to the to point
	  @return the distance
	*/
	public int distance(Point from, Point to) {
		// Truncated to int, and the squares are int products, so coordinate differences above
		// about 46340 overflow before the square root.
		return (int)Math.sqrt((to.x - from.x) * (to.x - from.x) + (to.y - from.y) * (to.y - from.y));
	}
	/**
	  Get the point on the path at a given parameter t in the range [0,1].
	  @param t the curve parameter (1 = end of the path)
	  @return the point
	*/
	public Point getPointAt(double t) {
		double q = 1 - t;
		// Factored Bernstein form q^3*p1 + 3q^2t*c1 + 3qt^2*c2 + t^3*p2, with q = 1 - t. t = 0
		// gives p1 and t = 1 gives p2. Casting truncates toward zero.
		return new Point((int)(q * q * (q * p1.x + 3.0 * t * c1.x) +
					 (3.0 * q * c2.x + p2.x * t) * t * t),
					(int)(q * q * (q * p1.y + 3.0 * t * c1.y) +
					 (3.0 * q * c2.y + p2.y * t) * t * t));
	}
	/**
	  Determine if a point x, y is contained in the path.
      To be contained, a sampled point of the path must be within the rectangle (x - 3, y - 3), (6 x 6).
	  @param x the x coordinate
	  @param y the y coordinate
	  @return true if the path contains the point, otherwise false
	*/
	public boolean contains(int x, int y) {
		// A 6 x 6 box starting at x - 3 covers x - 3 through x + 2, so the hit area is not
		// centred.
		Rectangle r = new Rectangle(x - 3, y - 3, 6, 6);
        // q is stepped together with t so that it stays 1 - t. Accumulated 0.01 steps may stop
        // short of exactly t = 1.
        double q = 1;
		double t = 0;
    	while(t <= 1) {
			if(r.contains((int)(q * q * (q * p1.x + 3.0 * t * c1.x) +
					 (3.0 * q * c2.x + p2.x * t) * t * t),
				      (int)(q * q * (q * p1.y + 3.0 * t * c1.y) +
					 (3.0 * q * c2.y + p2.y * t) * t * t)))
				return true;
			t += 0.01; q -= 0.01;
		}
		return false;
	}
	/**
	  Get the bounding box of the end and control points
	  @return a rectangle containing all the end and control points
	*/
	public Rectangle getMaxBounds() {
		// By the convex hull property the curve always lies inside this box. Width or height is
		// zero when all four points share a coordinate.
		int left = Math.min(Math.min(p1.x, p2.x), Math.min(c1.x, c2.x));
		int top = Math.min(Math.min(p1.y, p2.y), Math.min(c1.y, c2.y));
		int right = Math.max(Math.max(p1.x, p2.x), Math.max(c1.x, c2.x));
		int bottom = Math.max(Math.max(p1.y, p2.y), Math.max(c1.y, c2.y));
		return new Rectangle(left, top, right - left, bottom - top);
	}
	/**
	  Get the bounds of the path
	  @return a rectangle that represents the bounding box
	*/
	public Rectangle getBounds() {
		CubicCurve2D.Double cubic = new CubicCurve2D.Double(p1.x, p1.y, c1.x, c1.y, c2.x, c2.y, p2.x, p2.y);
		Area a = new Area(cubic);
		// A straight or degenerate curve encloses no area, so fall back to the bounds of the
		// curve, which include the control points.
		if (a.isEmpty())
			return cubic.getBounds();
		return a.getBounds();
	}
	/**
	  Calculate de longitud of a the path (approximate)
      Samples the Bezier path in steps of 0.1 over t=[0,1].
	  @return the length
	*/
	public int length() {
            double t, l = 0.0, q = 1;
            t = 0;
            int x0 = (int)(q * q * (q * p1.x + 3.0 * t * c1.x) +
					 (3.0 * q * c2.x + p2.x * t) * t * t);
            int y0 = (int)(q * q * (q * p1.y + 3.0 * t * c1.y) +
					 (3.0 * q * c2.y + p2.y * t) * t * t);
            // Ten chords of a polyline through truncated sample points, so the result is a lower
            // estimate of the arc length.
            q = 0.9; t = 0.1;
	    while(t <= 1) {
		int x1 = (int) (q * q * (q * p1.x + 3.0 * t * c1.x) +
					 (3.0 * q * c2.x + p2.x * t) * t * t);
                    int y1 = (int) (q * q * (q * p1.y + 3.0 * t * c1.y) +
					 (3.0 * q * c2.y + p2.y * t) * t * t);
                    l += Math.sqrt( (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0) ) ;
                    x0 = x1;
                    y0 = y1;
                    t += 0.1;
                    q -= 0.1;
	    }
            return (int)l;
	}
	/**
	  Linealize the path points.
	*/
	public void linealizeCtrlPoints() {
		// Puts the controls at the thirds of the chord, giving a straight path, e.g. p1 (0,0) and
		// p2 (90,0) give c1 (30,0) and c2 (60,0). Coincident ends put both controls on them.
		double d = distance(p1, p2);
		double ux = (d == 0.0 ? 0.0 : (double)(p2.x - p1.x) / d);
		double uy = (d == 0.0 ? 0.0 : (double)(p2.y - p1.y) / d);
		c1.x = p1.x + (int)(d / 3 * ux);
		c2.x = p2.x - (int)(d / 3 * ux);
		c1.y = p1.y + (int)(d / 3 * uy);
		c2.y = p2.y - (int)(d / 3 * uy);
	}
	/**
	  Set the first control point.
	  @param point for to take de components x and y for the first control point
	*/
	public void updateCtrlPoint1(Point point) {
		// The length is taken with the current controls, before c1 moves. c1 is placed on the side
		// of p1 away from point.
		double d3 = (double)length() / 3;
		double dp = distance(p1, point);
		double ux = (dp == 0.0 ? 0.0 : (double)(p1.x - point.x) / dp);
		double uy = (dp == 0.0 ? 0.0 : (double)(p1.y - point.y) / dp);
		c1.x = p1.x + (int)(d3 * ux);
		c1.y = p1.y + (int)(d3 * uy);
	}
	/**
	  Set the second control point.
	  @param point for to take de components x and y for the second control point
	*/
	public void updateCtrlPoint2(Point point) {
		// c2 is placed on the side of p2 away from point, at a third of the current length.
		double d3 = (double)length() / 3;
		double dp = distance(p2, point);
		double ux = (dp == 0.0 ? 0.0 : (double)(point.x - p2.x) / dp);
		double uy = (dp == 0.0 ? 0.0 : (double)(point.y - p2.y) / dp);
		c2.x = p2.x - (int)(d3 * ux);
		c2.y = p2.y - (int)(d3 * uy);
	}
	/**
	  Translates the bezier curve by a certain relative displacement
	  @param aux for to take de travel in x
	  @param auy for to take de travel in y
	*/
	public void translate(int aux, int auy)	{
		p1.translate(aux, auy);
		p2.translate(aux, auy);
		c1.translate(aux, auy);
		c2.translate(aux, auy);
	}
	/**
	  Draw the Path.
	  @param g where draw.
          @param bDraw show arrow
          @param bControl show points
          @param bDashed draw the path dashed
          @param figure select arrow points in function of center or in not(null)
          @param bBox show a image instead middle point
	*/
	public void draw(Graphics2D g, boolean bDraw, boolean bControl, boolean bDashed, JdFigure figure, boolean bBox) {
		Point ap = null;
                Point mp = null;
		if(figure == null)
			ap = getArrowPoint2(p2, c2);
		else
			ap = getArrowPoint(p2, figure.getCenter());

		CubicCurve2D.Double cubic = new CubicCurve2D.Double();
		// The curve ends at the arrow point, not at p2, so the arrowhead fills the gap up to p2.
		cubic.setCurve(p1.x, p1.y, c1.x, c1.y, c2.x, c2.y, ap.x, ap.y);
                if (bDashed) {
                   // Save the default stroke.
                   Stroke s1 = g.getStroke();
                   // Set the dash stroke.
                   float[] dash = {3};
		   Stroke s2 = new BasicStroke(1.0f,
		     				BasicStroke.CAP_ROUND,
                               			BasicStroke.JOIN_ROUND,
                               			1.0f,
                               			dash,
                               			1.0f);
		   g.setStroke(s2);
                   g.draw(cubic);
    		   g.setStroke(s1);
                }
                else {
                   g.draw(cubic);
                   // See the image
                   if ((bBox) && (rImage!=null)) {
                     mp = getPointAt(0.5);
                     g.drawImage(rImage, mp.x - 7, mp.y - 6, null);
                     g.drawRect(mp.x - 7, mp.y - 6, 14, 12);
                   }
                }

		g.drawOval(p1.x - 2, p1.y - 2, 4, 4);
		if(bDraw) {
			JdTools.drawClosedArrow(g, ap.x, ap.y, p2.x, p2.y);
			if(bControl) {
                            // Draw image zone
                            if ((rImage!=null) && (mp!=null)) {
                              g.drawRect(mp.x - 8, mp.y - 7, 16, 14);
                            }
			    // Save the default stroke.
                            Stroke s1 = g.getStroke();
                            // Set the dash stroke.
                            float[] dash = {4};
			      Stroke s2 = new BasicStroke(1.0f,
		     				BasicStroke.CAP_ROUND,
                               			BasicStroke.JOIN_ROUND,
                               			1.0f,
                               			dash,
                               			1.0f);
			    g.setStroke(s2);

			    // Draw the line
			    g.drawLine(p1.x, p1.y, c1.x, c1.y);
			    g.drawLine(p2.x, p2.y, c2.x, c2.y);

			    g.setStroke(s1);
                        }
                }
	}

}
