package colab.um.draw;

import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

/**
  A model object: node (1 stock, 2 auxiliary, 3 constant, 4 dataset) or link (5 relation, 6 flow).
  It holds the label, the defining points, the colour and the variable specification
  (unit, expression, expression type and dataset fields).
*/
public abstract class JdObject extends JdFigure implements Cloneable {
	private int type;
	private String label = "";
	private boolean labelShow = true;
	/** label position: 0 center, 1 north, 2 south, 3 west, 4 east */
	private int labelPos = 2;
	private Point p1 = new Point();
	private Point p2 = new Point();
	private Color color = Color.black;
	private boolean selected = false;
	private String unit = "?";
	private String expr = "";
	private int exprType = 0;
	private String dsName = "";
	private String dsInput = "";
	private String dsOutput = "";
	private String dsMethodI = "";
	private String dsMethodE = "";
	private Vector handles = new Vector();

	public JdObject(int aType) {
		type = aType;
	}

	public Object clone() {
		try {
			JdObject o = (JdObject)super.clone();
			o.p1 = new Point(p1);
			o.p2 = new Point(p2);
			o.handles = new Vector();
			o.selected = false;
			return o;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public int getType() { return type; }
	public String getLabel() { return label; }
	public void setLabel(String s) { label = s; }
	public String getName() { return label; }
	public void setLabelShow(boolean b) { labelShow = b; }
	public int getLabelPos() { return labelPos; }
	public void setLabelPos(int pos) { labelPos = pos; }
	public Color getColor() { return color; }
	public void setColor(Color c) { color = c; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean b) { selected = b; }
	/** Highlighted (filled) drawing of the nodes, which nothing asks for */
	public boolean isEnhanced() { return false; }
	public String getUnit() { return unit; }
	public void setUnit(String s) { unit = s; }
	public String getExpr() { return expr; }
	public void setExpr(String s) { expr = s; }
	public int getExprType() { return exprType; }
	public void setExprType(int t) { exprType = t; }
	public String getDsName() { return dsName; }
	public String getDsInput() { return dsInput; }
	public String getDsOutput() { return dsOutput; }
	public String getDsMethodI() { return dsMethodI; }
	public String getDsMethodE() { return dsMethodE; }

	public void setDataset(String name, String input, String output, String methodI, String methodE) {
		dsName = name;
		dsInput = input;
		dsOutput = output;
		dsMethodI = methodI;
		dsMethodE = methodE;
	}

	/** True if the variable has an expression (or a dataset) */
	public boolean isSpecified() {
		return JTools.hasValue(expr) || JTools.hasValue(dsName);
	}

	public boolean isObject() {
		return true;
	}

	//-- points

	public Point getPoint1() { return p1; }
	public Point getPoint2() { return p2; }

	public void setPoint1(Point p) { setPoint1(p.x, p.y); }
	public void setPoint2(Point p) { setPoint2(p.x, p.y); }

	public void setPoint1(int x, int y) {
		p1.x = x;
		p1.y = y;
	}

	public void setPoint2(int x, int y) {
		p2.x = x;
		p2.y = y;
	}

	/** Places a w x h box centred at x, y */
	public void setCenter(int x, int y, int w, int h) {
		setPoint1(x - w / 2, y - h / 2);
		setPoint2(x - w / 2 + w, y - h / 2 + h);
	}

	public Rectangle getBounds() {
		return new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
	}

	public boolean contains(int x, int y) {
		return getBounds().contains(x, y);
	}

	public void translate(int dx, int dy) {
		p1.translate(dx, dy);
		p2.translate(dx, dy);
		updateHandles();
	}

	/** Moves the point a handle stands for (1 point1, 2 point2) */
	public void movePoint(int handle, int x, int y) {
		if (handle == 1) setPoint1(x, y);
		else if (handle == 2) setPoint2(x, y);
		updateHandles();
	}

	//-- handles

	/** Points where the selection handles are, handle index = position + 1 */
	protected Point[] getHandlePoints() {
		return new Point[] { p1, p2 };
	}

	public void updateHandles() {
		syncHandles();
	}

	private void syncHandles() {
		Point[] p = getHandlePoints();
		if (handles.size() != p.length) {
			handles.clear();
			for (int i = 0; i < p.length; i++) handles.add(new JdHandle(this, i + 1));
		}
		for (int i = 0; i < p.length; i++) ((JdHandle)handles.elementAt(i)).setLocation(p[i]);
	}

	/** True if the figure is this object or one of its parts */
	public boolean containsFigure(JdFigure figure) {
		return figure == this || handles.contains(figure);
	}

	/** The handle (if selected) or the object at x, y, or null */
	public JdFigure getFigureAt(int x, int y) {
		if (selected) {
			syncHandles();
			for (int i = 0; i < handles.size(); i++) {
				JdHandle h = (JdHandle)handles.elementAt(i);
				if (h.contains(x, y)) return h;
			}
		}
		return contains(x, y) ? this : null;
	}

	//-- serialization (the keys of the specification dialog)

	public Hashtable getProperties() {
		Hashtable h = new Hashtable();
		h.put("label", label);
		h.put("type", new Integer(type));
		h.put("unit", unit);
		h.put("expr", expr);
		h.put("exprType", new Integer(exprType));
		if (JTools.hasValue(dsName)) {
			h.put("dsName", dsName);
			h.put("dsInput", dsInput);
			h.put("dsOutput", dsOutput);
			h.put("dsMethodI", dsMethodI);
			h.put("dsMethodE", dsMethodE);
		}
		return h;
	}

	public void setProperties(Hashtable h) {
		if (h.containsKey("label")) label = (String)h.get("label");
		if (h.containsKey("unit")) unit = (String)h.get("unit");
		if (h.containsKey("expr")) expr = (String)h.get("expr");
		if (h.containsKey("exprType")) exprType = ((Integer)h.get("exprType")).intValue();
		if (h.containsKey("dsName"))
			setDataset((String)h.get("dsName"), (String)h.get("dsInput"), (String)h.get("dsOutput"),
				(String)h.get("dsMethodI"), (String)h.get("dsMethodE"));
	}

	//-- drawing

	/** Sets the colour, draws the label and, if selected, the handles */
	public void draw(Graphics2D g) {
		g.setColor(color);
		if (labelShow) drawObjectString(g, label, labelPos);
		if (selected) {
			syncHandles();
			for (int i = 0; i < handles.size(); i++) ((JdHandle)handles.elementAt(i)).draw(g);
		}
	}

	/** Draws s at a position of the bounds: 0 center, 1 north, 2 south, 3 west, 4 east */
	public void drawObjectString(Graphics2D g, String s, int pos) {
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(s);
		Rectangle r = getBounds();
		Point c = getCenter();
		int x = c.x - w / 2;
		int y = c.y + fm.getAscent() / 2 - 1;
		switch (pos) {
		case 1: y = r.y - fm.getDescent() - 2; break;
		case 2: y = r.y + r.height + fm.getAscent() + 1; break;
		case 3: x = r.x - w - 3; break;
		case 4: x = r.x + r.width + 3; break;
		}
		g.drawString(s, x, y);
	}
}
