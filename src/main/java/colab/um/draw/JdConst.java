package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Hashtable;

/**
  Represents a JdNode of the type constant.
*/
public class JdConst extends JdNode implements Cloneable {
	/**
	  Constructor
	  @param on the label for the node
	  @param x the x coordinate for the definition rectangle
	  @param y the y coordinate for the definition rectangle
	*/
	public JdConst(String on, int x, int y) {
		super(3);
		// set basic params:
		setLabel(on);
    	setLabelShow(true);
    	setLabelPos(2);
    	setCenter(x, y, 32, 32);
	}

	/**
	  Constructor
	  @param on the label for the node
	  @param a the origin point for the connector
	  @param b the end point for the connector
	*/
	public JdConst(String on,Point a, Point b) {
		super(3);

		// set basic params:
		setLabel(on);
		setLabelShow(true);
		setLabelPos(2);

		// set the connection points:
		setPoint1(a);
		setPoint2(b);
	}

    public Object clone() {
		JdConst obj = (JdConst)super.clone();
		return obj;
	}

	/**
	  Get the polygon containing the node.
	  @return the polygon drawable
	*/
	public Polygon getPolygon() {
		Point a = getPoint1();
		Point b = getPoint2();
		Point p = getCenter();

		int[] x = new int[4];
		int[] y = new int[4];

		x[0] = a.x; y[0] = p.y;
		x[1] = p.x; y[1] = a.y;
		x[2] = b.x; y[2] = p.y;
		x[3] = p.x; y[3] = b.y;

		Polygon po = new Polygon(x, y, 4);
		return po;
	}

	/**
	  Serialized conversion
	  @return table Hashtable with the used params
	*/
	public Hashtable getProperties() {
		// call base method
		Hashtable h = super.getProperties();
		return h;
	}

	/**
	  Serialized deconversion
	  @param h Hashtable with the used params
	*/
	public void setProperties(Hashtable h) {
		// call base method
		super.setProperties(h);
	}

	/**
	  Determines if a point x, y is contained in the node (uses getPolygon()).
	  @param x the x coordinate
	  @param y the y coordinate
	  @return true if the node contains the point, otherwise false
	*/
	public boolean contains(int x, int y) {
		Polygon p = getPolygon();
		return p.contains(x, y);
	}

	/**
	  Returns the connection point  to the shape
	  @param x the x coordinate
	  @param y the y coordinate
	  @return the connection point
	*/
	public Point conectionWith(int x, int y) {
		return JdTools.rhombusConnectionWith(getBounds(), x, y);
	}

   /**
    Draw the node to the associated context
	@param g the 2D graphics for to drawing
   */
	public void draw(Graphics2D g) {
		super.draw(g);
		Polygon p = getPolygon();
		g.drawPolygon(p);

		// fill in the draw area if enhanced
		if(isEnhanced())
			g.fillPolygon(p);

		if(!isSpecified()) {
			if (isEnhanced()) g.setColor(g.getBackground());
			drawObjectString(g, "?", 0);
		}
	}
}
