/*
 * Draws and edits a link from point1 to point2 that is either one straight segment or two segments
 * bent at the control point c1. flowType picks the route: LINEAL uses point1→point2, while CTRL_1
 * and CTRL_2 both route point1→c1→point2 and differ only in which segment carries the centre
 * marker. Three marker objects, one per end and one at the centre, are re-aimed and moved by
 * updateSubobjects after each geometry change. Dragging an end goes through movePoint, which picks
 * a helper by handle and by which of f1 and f2 is null. The helper rewrites both ends and c1
 * through setP1 or setP2, lining them up on shared x or y coordinates, and movePoint then calls
 * updateSubobjects.
 */
package colab.um.draw;

import java.awt.Graphics2D;
import java.awt.Point;

public class JdFlow extends JdLink implements Cloneable {

    public static final int AS = 5;

    public static final int FS = 1;

    public static final int LINEAL = 0;

    public static final int CTRL_1 = 1;

    public static final int CTRL_2 = 2;

    /**
     * Read by drawing, hit-testing, getCenter and updateSubobjects; setP1 and setP2 only ever
     * store LINEAL or CTRL_1, so CTRL_2 arises only through setFlowType, setFlowTypeStr or clone.
     */
    private int flowType = LINEAL;

    /**
     * While the flow is LINEAL the code keeps this equal to point2 (updateSubobjects, setP1 and
     * movePoint copy point2 in), so the helpers' tests of c1 against an endpoint or against f1/f2
     * containment always see a defined value.
     */
    public Point c1;

    /**
     * Placed at getCenter; getFigureAt checks it before the two end markers.
     */
    private JdFlowCtr flowCtrl;

    /**
     * End marker at point1; drawn and returned by getFigureAt only while f1 is null.
     */
    private JdFlowSrc flowSrc1;

    /**
     * End marker at point2; drawn and returned by getFigureAt only while f2 is null.
     */
    private JdFlowSrc flowSrc2;

    public JdFlow(String label) {
	super(6);
	this.setLabel(label);
	this.setLabelShow(false);
	c1 = new Point();
	flowSrc1 = new JdFlowSrc(this, getPoint1());
	flowSrc2 = new JdFlowSrc(this, getPoint2());
	flowCtrl = new JdFlowCtr(this, getCenter());
    }

    public Object clone() {
	JdFlow obj = (JdFlow) super.clone();
	obj.setFlowType(flowType);
	obj.c1 = new Point();
	// flowType and c1 must be copied before aFlowCtrl is built, because obj.getCenter() for CTRL_1
	// and CTRL_2 is the midpoint of a segment ending at c1.
	obj.setCtrlPoint1(c1);

	// Each marker is constructed around obj rather than this, with its direction or orientation
	// carried over, so the copy's markers follow the copy.
	JdFlowSrc aFlowSrc1 = new JdFlowSrc(obj, obj.getPoint1());
	aFlowSrc1.setDirection(flowSrc1.getDirection());
	JdFlowSrc aFlowSrc2 = new JdFlowSrc(obj, obj.getPoint2());
	aFlowSrc2.setDirection(flowSrc2.getDirection());
	JdFlowCtr aFlowCtrl = new JdFlowCtr(obj, obj.getCenter());
	aFlowCtrl.setVertical(flowCtrl.isVertical());

	obj.setFlowSrc1(aFlowSrc1);
	obj.setFlowSrc2(aFlowSrc2);
	obj.setFlowCtrl(aFlowCtrl);

	return obj;
    }

    public void setCtrlPoint1(int x, int y) {
	c1.x = x;
	c1.y = y;
    }

    public void setCtrlPoint1(Point p) {
	// Copies the coordinates, so later changes to p do not move the bend.
	c1.x = p.x;
	c1.y = p.y;
    }

    public Point getCtrlPoint1() {
	// Returns the live field: changing the returned Point moves the bend without updateSubobjects
	// running.
	return c1;
    }

    public int getFlowType() {
	return flowType;
    }

    public void changeCtrlPoint(Point p) {
	// Stores p itself rather than its coordinates, so the bend then changes whenever the caller's
	// Point does.
	c1 = p;
    }

    public JdFlowCtr getFlowCtrl() {
	return flowCtrl;
    }

    public JdFlowSrc getFlowSrc1() {
	return flowSrc1;
    }

    public JdFlowSrc getFlowSrc2() {
	return flowSrc2;
    }

    public void setFlowCtrl(JdFlowCtr flowCtrl) {
	this.flowCtrl = flowCtrl;
    }

    public void setFlowSrc1(JdFlowSrc flowSrc1) {
	this.flowSrc1 = flowSrc1;
    }

    public void setFlowSrc2(JdFlowSrc flowSrc2) {
	this.flowSrc2 = flowSrc2;
    }

    public void setFlowType(int flowType) {
	this.flowType = flowType;
    }

    public String getFlowTypeStr() {
	String ret;
	ret = "linal";
	switch (flowType) {
	case LINEAL:
	    ret = "lineal";
	    break;
	case CTRL_1:
	    ret = "ctrl_1";
	    break;
	case CTRL_2:
	    ret = "ctrl_2";
	    break;
	}
	return ret;
    }

    public void setFlowTypeStr(String s) {
	// s must be non-null since equals is called on it; an unrecognised string leaves flowType
	// unchanged.
	if (s.equals("lineal")) {
	    flowType = LINEAL;
	} else if (s.equals("ctrl_1")) {
	    flowType = CTRL_1;
	} else if (s.equals("ctrl_2")) {
	    flowType = CTRL_2;
	}
    }

    public void updateSubobjects() {
	// Gets one direction per end from the current route, aims the three markers with them, then
	// moves the markers.
	Point a = getPoint1();
	Point b = getPoint2();
	int d1, d2;
	d1 = d2 = 0;
	switch (flowType) {
	case LINEAL:
	    // Restores c1 == point2 for straight flows so a later switch to a bent type or a drag
	    // starts from a defined bend.
	    setCtrlPoint1(b); /* Point 2 as control */
	    d1 = JdTools.direction(a.x, a.y, b.x, b.y);
	    d2 = JdTools.direction(b.x, b.y, a.x, a.y);
	    flowSrc1.setupDirection(d1);
	    flowSrc2.setupDirection(d2);
	    // The centre marker sits on a–b here and on a–c1 in CTRL_1, so it takes d1; in CTRL_2 it
	    // sits on c1–b and takes d2.
	    flowCtrl.setupDirection(d1);
	    break;
	case CTRL_1:
	    d1 = JdTools.direction(a.x, a.y, c1.x, c1.y);
	    d2 = JdTools.direction(b.x, b.y, c1.x, c1.y);
	    flowSrc1.setupDirection(d1);
	    flowSrc2.setupDirection(d2);
	    flowCtrl.setupDirection(d1);
	    break;
	case CTRL_2:
	    d1 = JdTools.direction(a.x, a.y, c1.x, c1.y);
	    d2 = JdTools.direction(b.x, b.y, c1.x, c1.y);
	    flowSrc1.setupDirection(d1);
	    flowSrc2.setupDirection(d2);
	    flowCtrl.setupDirection(d2);
	    break;
	}
	// Moving comes after aiming; getCenter reads the flowType and c1 current at this point.
	flowCtrl.move(getCenter());
	flowSrc1.move();
	flowSrc2.move();
	updateHandles();
    }

    private void drawArrow(Graphics2D g, int x2, int y2, int d) {
	// Draws an arrowhead with its tip at (x2,y2) and a 10-pixel base 5 pixels back, leaving a
	// 2-pixel gap where the doubled shaft ends. For d = 1 and tip (100,50): base pieces 99→95 and
	// 101→105 at y 55, sides from (95,55) and (105,55) to the tip. Any d outside 1–4 draws
	// nothing.
	switch (d) {
	case 1: /* Up direction */
	    g.drawLine(x2 - 1, y2 + 5, x2 - 5, y2 + 5);
	    g.drawLine(x2 + 1, y2 + 5, x2 + 5, y2 + 5);
	    g.drawLine(x2 - 5, y2 + 5, x2, y2);
	    g.drawLine(x2 + 5, y2 + 5, x2, y2);
	    break;
	case 2: /* Down direction */
	    g.drawLine(x2 - 1, y2 - 5, x2 - 5, y2 - 5);
	    g.drawLine(x2 + 1, y2 - 5, x2 + 5, y2 - 5);
	    g.drawLine(x2 - 5, y2 - 5, x2, y2);
	    g.drawLine(x2 + 5, y2 - 5, x2, y2);
	    break;
	case 3: /* Left direction */
	    g.drawLine(x2 + 5, y2 - 1, x2 + 5, y2 - 5);
	    g.drawLine(x2 + 5, y2 + 1, x2 + 5, y2 + 5);
	    g.drawLine(x2 + 5, y2 - 5, x2, y2);
	    g.drawLine(x2 + 5, y2 + 5, x2, y2);
	    break;
	case 4: /* Right direction */
	    g.drawLine(x2 - 5, y2 - 1, x2 - 5, y2 - 5);
	    g.drawLine(x2 - 5, y2 + 1, x2 - 5, y2 + 5);
	    g.drawLine(x2 - 5, y2 - 5, x2, y2);
	    g.drawLine(x2 - 5, y2 + 5, x2, y2);
	    break;
	}
    }

    public void drawFlowLine(Graphics2D g) {
	// Draws the shaft as two strokes one pixel either side of the centre line, stopping 5 pixels
	// short of point2 so it meets the arrowhead's base.
	int d = 0;
	Point a = getPoint1();
	Point b = getPoint2();
	switch (flowType) {
	case LINEAL:
	    // d is taken from point2 back toward point1, so in case 1 the shaft ends at b.y + 5, the
	    // same side as the base drawArrow draws for d = 1.
	    d = JdTools.direction(b.x, b.y, a.x, a.y);
	    switch (d) {
	    case 1: /* Up direction */
		g.drawLine(a.x - 1, a.y, b.x - 1, b.y + 5);
		g.drawLine(a.x + 1, a.y, b.x + 1, b.y + 5);
		break;
	    case 2: /* Down direction */
		g.drawLine(a.x - 1, a.y, b.x - 1, b.y - 5);
		g.drawLine(a.x + 1, a.y, b.x + 1, b.y - 5);
		break;
	    case 3: /* Left direction */
		g.drawLine(a.x, a.y - 1, b.x + 5, b.y - 1);
		g.drawLine(a.x, a.y + 1, b.x + 5, b.y + 1);
		break;
	    case 4: /* Right direction */
		g.drawLine(a.x, a.y - 1, b.x - 5, b.y - 1);
		g.drawLine(a.x, a.y + 1, b.x - 5, b.y + 1);
		break;
	    }
	    drawArrow(g, b.x, b.y, d);
	    break;
	case CTRL_1:
	case CTRL_2:
	    // For bent types the arrow follows only the last segment c1→point2; the a.x < c1.x and a.y
	    // < c1.y tests choose the offset each stroke takes at c1, so the two strokes stay parallel
	    // around the corner without crossing.
	    d = JdTools.direction(b.x, b.y, c1.x, c1.y);
	    switch (d) {
	    case 1: /* Up direction */
		if (a.x < c1.x) {
		    g.drawLine(a.x, a.y + 1, c1.x + 1, c1.y + 1);
		    g.drawLine(c1.x + 1, c1.y + 1, b.x + 1, b.y + 5);
		    g.drawLine(a.x, a.y - 1, c1.x - 1, c1.y - 1);
		    g.drawLine(c1.x - 1, c1.y - 1, b.x - 1, b.y + 5);
		} else {
		    g.drawLine(a.x, a.y + 1, c1.x - 1, c1.y + 1);
		    g.drawLine(c1.x - 1, c1.y + 1, b.x - 1, b.y + 5);
		    g.drawLine(a.x, a.y - 1, c1.x + 1, c1.y - 1);
		    g.drawLine(c1.x + 1, c1.y - 1, b.x + 1, b.y + 5);
		}
		break;
	    case 2: /* Down direction */
		if (a.x < c1.x) {
		    g.drawLine(a.x, a.y - 1, c1.x + 1, c1.y - 1);
		    g.drawLine(c1.x + 1, c1.y - 1, b.x + 1, b.y - 5);
		    g.drawLine(a.x, a.y + 1, c1.x - 1, c1.y + 1);
		    g.drawLine(c1.x - 1, c1.y + 1, b.x - 1, b.y - 5);
		} else {
		    g.drawLine(a.x, a.y - 1, c1.x - 1, c1.y - 1);
		    g.drawLine(c1.x - 1, c1.y - 1, b.x - 1, b.y - 5);
		    g.drawLine(a.x, a.y + 1, c1.x + 1, c1.y + 1);
		    g.drawLine(c1.x + 1, c1.y + 1, b.x + 1, b.y - 5);
		}
		break;
	    case 3: /* Left direction */
		if (a.y < c1.y) {
		    g.drawLine(a.x + 1, a.y, c1.x + 1, c1.y + 1);
		    g.drawLine(c1.x + 1, c1.y + 1, b.x + 5, b.y + 1);
		    g.drawLine(a.x - 1, a.y, c1.x - 1, c1.y - 1);
		    g.drawLine(c1.x - 1, c1.y - 1, b.x + 5, b.y - 1);
		} else {
		    g.drawLine(a.x + 1, a.y, c1.x + 1, c1.y - 1);
		    g.drawLine(c1.x + 1, c1.y - 1, b.x + 5, b.y - 1);
		    g.drawLine(a.x - 1, a.y, c1.x - 1, c1.y + 1);
		    g.drawLine(c1.x - 1, c1.y + 1, b.x + 5, b.y + 1);
		}
		break;
	    case 4: /* Right direction */
		if (a.y < c1.y) {
		    g.drawLine(a.x - 1, a.y, c1.x - 1, c1.y + 1);
		    g.drawLine(c1.x - 1, c1.y + 1, b.x - 5, b.y + 1);
		    g.drawLine(a.x + 1, a.y, c1.x + 1, c1.y - 1);
		    g.drawLine(c1.x + 1, c1.y - 1, b.x - 5, b.y - 1);
		} else {
		    g.drawLine(a.x - 1, a.y, c1.x - 1, c1.y - 1);
		    g.drawLine(c1.x - 1, c1.y - 1, b.x - 5, b.y - 1);
		    g.drawLine(a.x + 1, a.y, c1.x + 1, c1.y + 1);
		    g.drawLine(c1.x + 1, c1.y + 1, b.x - 5, b.y + 1);
		}
		break;
	    }
	    drawArrow(g, b.x, b.y, d);
	    break;
	}
    }

    /*
     * Is possible redefined in inheritance, to contains a figure of the object.
     */
    public boolean containsFigure(JdFigure figure) {
	// The three markers, compared by identity, count as part of this flow besides whatever the
	// superclass reports.
	boolean b = super.containsFigure(figure);
	return (b || flowCtrl == figure || flowSrc1 == figure || flowSrc2 == figure);
    }

    /* Complex cases about connection points and figures on points */
    private void setP1(int x2, int y2, int x1, int y1, int cx, int cy) 
    {
	// Arguments are point2 first, then point1, then the bend. A bend equal to point1 is no real
	// corner, so the flow becomes LINEAL and c1 moves to point2 to keep that type's invariant; any
	// other bend yields CTRL_1.
	setPoint1(x1, y1);
	setPoint2(x2, y2);
	setCtrlPoint1(cx, cy);
	if (x1 == cx && y1 == cy) {
	    flowType = LINEAL;
	    setCtrlPoint1(x2, y2);
	} else {
	    flowType = CTRL_1;
	}
    }

    /* Point P1 is free, P2 is free */
    private void moveP1X(int x, int y) 
    {
	Point b = getPoint2();
	// A straight free flow stays straight by dragging point2 along. Example: point2 (100,200),
	// drop at (120,50) with direction 1 gives setP1(120,200,120,50,120,50): ends (120,50) and
	// (120,200), bend on point1, so LINEAL. With no direction point2 collapses onto the drop
	// point.
	if (flowType == LINEAL) {
	    int d = JdTools.direction(x, y, b.x, b.y);
	    switch (d) {
	    case 1: /* Up direction */
	    case 2:
		setP1(x, b.y, x, y, x, y);
		break;
	    case 3: /* Left direction */
	    case 4: /* Right direction */
		setP1(b.x, y, x, y, x, y);
		break;
	    default: /* no direction */
		setP1(x, y, x, y, x, y);
		break;
	    }
	} else {
	    // A bend lying on point2 is replaced by an elbow built from the drop point and point2's
	    // coordinates, while point2 itself stays fixed.
	    if(c1.x==b.x && c1.y==b.y) {
		int d = JdTools.direction(x, y, b.x, b.y);
		switch (d) {
		case 1: /* Up direction */
		case 2:
		    setP1(b.x, b.y, x, y, x, b.y);
		    break;
		case 3: /* Left direction */
		case 4: /* Right direction */
		    setP1(b.x, b.y, x, y, b.x, y);
		    break;
		default: /* no direction */
		    setP1(b.x, b.y, x, y, x, y);
		    break;
		}
	    }else{
		// Otherwise the orientation of the fixed segment c1–point2 is kept: for up or down the
		// elbow goes to (b.x, y), so that segment stays vertical and the new first segment is
		// horizontal.
		int d = JdTools.direction(c1.x, c1.y, b.x, b.y);
		switch (d) {
		case 1: /* Up direction */
		case 2:
		    setP1(b.x, b.y, x, y, b.x, y);
		    break;
		case 3: /* Left direction */
		case 4: /* Right direction */
		    setP1(b.x, b.y, x, y, x, b.y);
		    break;
		default: /* no direction */
		    setP1(b.x, b.y, x, y, x, y);
		    break;
		}
	    }
	}
    }

    /* Point P1 is attached, P2 is free */
    private void moveP1A(int x, int y) 
    {
	// Only drops inside f1 change anything. pa and pb act as f1's two corners: point1 is put at
	// pb.y for up, pa.y for down, pb.x for left and pa.x for right; a direction outside 1–4
	// changes nothing.
	if (f1.contains(x, y)) {
	    Point a = getPoint1();
	    Point b = getPoint2();
	    Point pa, pb;
	    pa = f1.getPoint1();
	    pb = f1.getPoint2();

	    // Straight case: point2 moves onto the drop's axis, so both ends share x or y and the bend
	    // equals point1, giving LINEAL.
	    if (flowType == LINEAL || f1.contains(c1.x, c1.y)) {
		int d = JdTools.direction(x, y, b.x, b.y);
		switch (d) {
		case 1: /* Up direction */
		    setP1(x, b.y, x, pb.y, x, pb.y);
		    break;
		case 2: /* Down direction */
		    setP1(x, b.y, x, pa.y, x, pa.y);
		    break;
		case 3: /* Left direction */
		    setP1(b.x, y, pb.x, y, pb.x, y);
		    break;
		case 4: /* Right direction */
		    setP1(b.x, y, pa.x, y, pa.x, y);
		    break;
		}
	    } else {
		// Bent case: point2 stays, point1 slides along f1 with the drop, and the elbow takes one
		// coordinate from the drop and the other from point2.
		int d = JdTools.direction(a.x, a.y, c1.x, c1.y);
		switch (d) {
		case 1: /* Up direction */
		    setP1(b.x, b.y, x, pb.y, x, b.y);
		    break;
		case 2: /* Down direction */
		    setP1(b.x, b.y, x, pa.y, x, b.y);
		    break;
		case 3: /* Left direction */
		    setP1(b.x, b.y, pb.x, y, b.x, y);
		    break;
		case 4: /* Right direction */
		    setP1(b.x, b.y, pa.x, y, b.x, y);
		    break;
		}
	    }
	}
    }

    /* Point P1 is free, P2 is attached */
    private void moveP1B(int x, int y) 
    {
	// A drop inside f2 collapses both ends and the bend onto that point; setP2 then finds the bend
	// on point2 and makes it LINEAL, and draw skips a flow whose ends are equal.
	if (f2.contains(x, y)) {
	    setP2(x, y, x, y, x, y);
	    return;
	}
	Point b = getPoint2();
	Point pa, pb;
	pa = f2.getPoint1();
	pb = f2.getPoint2();
	// Straight flows let point2 slide along f2 to follow the drop; bent ones keep point2's
	// coordinate.
	int x1 = (flowType == LINEAL) ? x : b.x;
	int y1 = (flowType == LINEAL) ? y : b.y;
	// Example: f2 corners (100,100) and (200,150), LINEAL, drop at (150,40):
	// setP1(150,100,150,40,150,40) gives a vertical straight line from (150,40) to (150,100).
	if ((x > pa.x) && (x < pb.x) && (y < pa.y)) { /* up of f2 */
	    setP1(x1, pa.y, x, y, x1, y);
	} else if ((x > pa.x) && (x < pb.x) && (y > pb.y)) { /* down of f2 */
	    setP1(x1, pb.y, x, y, x1, y);
	} else if ((y > pa.y) && (y < pb.y) && (x < pa.x)) { /* left of f2 */
	    setP1(pa.x, y1, x, y, x, y1);
	} else if ((y > pa.y) && (y < pb.y) && (x > pb.x)) { /* right of f2 */
	    setP1(pb.x, y1, x, y, x, y1);
	} else if ((y < pa.y) && (pa.y == b.y)) { /* up of b */
	    setP1(b.x, pa.y, x, y, b.x, y);
	} else if ((y > pb.y) && (pb.y == b.y)) { /* down of b */
	    setP1(b.x, pb.y, x, y, b.x, y);
	} else if (x < pa.x) { /* left of b */
	    setP1(pa.x, b.y, x, y, x, b.y);
	} else if (x > pb.x) { /* right of b */
	    setP1(pb.x, b.y, x, y, x, b.y);
	}
    }

    /* Point P1 is attached, P2 is attached */
    private void moveP1AB(int x, int y) 
    {
	// The f2 end is settled first as if f1 were null; if that collapsed the flow the method stops.
	// Otherwise a drop inside f1 re-places point1, starting from the points moveP1B just wrote.
	moveP1B(x, y); 
	if(equalPoints())
	    return;
	if (f1.contains(x, y)) {
	    Point a = getPoint1();
	    Point b = getPoint2();
	    Point pa, pb;
	    pa = f1.getPoint1();
	    pb = f1.getPoint2();

	    if (flowType == LINEAL || f1.contains(c1.x, c1.y)) {
		// Straight case: point1 starts at point2's coordinates with one swapped for f1's bound, so
		// it lines up with point2.
		int x1 = b.x;
		int y1 = b.y;
		int d = JdTools.direction(x, y, b.x, b.y);
		switch (d) {
		case 1: /* Up direction */
		    y1 = pb.y;
		    break;
		case 2: /* Down direction */
		    y1 = pa.y;
		    break;
		case 3: /* Left direction */
		    x1 = pb.x;
		    break;
		case 4: /* Right direction */
		    x1 = pa.x;
		    break;
		}
		setP1(b.x, b.y, x1, y1, x1, y1);
	    } else {
		// Bent case: point1 keeps its coordinates except the bound one and c1 is kept; setP1 still
		// makes it LINEAL if point1 lands on c1.
		int x1 = a.x;
		int y1 = a.y;
		int d = JdTools.direction(a.x, a.y, c1.x, c1.y);
		switch (d) {
		case 1: /* Up direction */
		    y1 = pb.y;
		    break;
		case 2: /* Down direction */
		    y1 = pa.y;
		    break;
		case 3: /* Left direction */
		    x1 = pb.x;
		    break;
		case 4: /* Right direction */
		    x1 = pa.x;
		    break;
		}
		setP1(b.x, b.y, x1, y1, c1.x, c1.y);
	    }
	}
    }
    /* end of P1 */

    /* Complex cases about connection points and figures on points */
    private void setP2(int x1, int y1, int x2, int y2, int cx, int cy) 
    {
	// Same as setP1 but with point1 first. A bend on point2 makes LINEAL, and c1 already equals
	// point2 then, so no reset is needed.
	setPoint1(x1, y1);
	setPoint2(x2, y2);
	setCtrlPoint1(cx, cy);
	if (x2 == cx && y2 == cy) {
	    flowType = LINEAL;
	} else {
	    flowType = CTRL_1;
	}
    }

    /* Point P1 is free, P2 is free */
    private void moveP2X(int x, int y) 
    {
	Point a = getPoint1();
	// Works as moveP1X with the ends swapped: a straight flow drags point1 along, a bend on point1
	// becomes an elbow, and otherwise the orientation of c1–point1 is kept.
	if (flowType == LINEAL) {
	    int d = JdTools.direction(x, y, a.x, a.y);
	    switch (d) {
	    case 1: /* Up direction */
	    case 2:
		setP2(x, a.y, x, y, x, y);
		break;
	    case 3: /* Left direction */
	    case 4: /* Right direction */
		setP2(a.x, y, x, y, x, y);
		break;
	    default: /* no direction */
		setP2(x, y, x, y, x, y);
		break;
	    }
	} else {
	    if (c1.x == a.x && c1.y == a.y) {
		int d = JdTools.direction(x, y, a.x, a.y);
		switch (d) {
		case 1: /* Up direction */
		case 2:
		    setP2(a.x, a.y, x, y, x, a.y);
		    break;
		case 3: /* Left direction */
		case 4: /* Right direction */
		    setP2(a.x, a.y, x, y, a.x, y);
		    break;
		default: /* no direction */
		    setP2(a.x, a.y, x, y, x, y);
		    break;
		}
	    }else{
		int d = JdTools.direction(c1.x, c1.y, a.x, a.y);
		switch (d) {
		case 1: /* Up direction */
		case 2:
		    setP2(a.x, a.y, x, y, a.x, y);
		    break;
		case 3: /* Left direction */
		case 4: /* Right direction */
		    setP2(a.x, a.y, x, y, x, a.y);
		    break;
		default: /* no direction */
		    setP2(a.x, a.y, x, y, x, y);
		    break;
		}
	    }
	}
    }

    /* Point P2 is free, P1 is attached */
    private void moveP2A(int x, int y) 
    {
	// Works as moveP1B against f1: a drop inside f1 collapses the flow, straight flows slide
	// point1 along f1, and bent ones keep point1's coordinate.
	if (f1.contains(x, y)) {
	    setP2(x, y, x, y, x, y);
	    return;
	}
	Point a = getPoint1();
	Point pa, pb;
	pa = f1.getPoint1();
	pb = f1.getPoint2();
	int x1 = (flowType == LINEAL) ? x : a.x;
	int y1 = (flowType == LINEAL) ? y : a.y;
	if ((x > pa.x) && (x < pb.x) && (y < pa.y)) { /* up of f1 */
	    setP2(x1, pa.y, x, y, x1, y);
	} else if ((x > pa.x) && (x < pb.x) && (y > pb.y)) { /* down of f1 */
	    setP2(x1, pb.y, x, y, x1, y);
	} else if ((y > pa.y) && (y < pb.y) && (x < pa.x)) { /* left of f1 */
	    setP2(pa.x, y1, x, y, x, y1);
	} else if ((y > pa.y) && (y < pb.y) && (x > pb.x)) { /* right of f1 */
	    setP2(pb.x, y1, x, y, x, y1);
	} else if ((y < pa.y) && (pa.y == a.y)) { /* up of a */
	    setP2(a.x, pa.y, x, y, a.x, y);
	} else if ((y > pb.y) && (pb.y == a.y)) { /* down of a */
	    setP2(a.x, pb.y, x, y, a.x, y);
	} else if (x < pa.x) { /* left of a */
	    setP2(pa.x, a.y, x, y, x, a.y);
	} else if (x > pb.x) { /* right of a */
	    setP2(pb.x, a.y, x, y, x, a.y);
	}
    }

    /* Point P2 is attached, P1 is free */
    private void moveP2B(int x, int y) {
	if (f2.contains(x, y)) {
	    // Works as moveP1A against f2: nothing changes for a drop outside f2 or a direction
	    // outside 1–4.
	    Point a = getPoint1();
	    Point b = getPoint2();
	    Point pa, pb;
	    pa = f2.getPoint1();
	    pb = f2.getPoint2();

	    if (flowType == LINEAL || f2.contains(c1.x, c1.y)) {
		int d = JdTools.direction(x, y, a.x, a.y);
		switch (d) {
		case 1: /* UP direction */
		    setP2(x, a.y, x, pb.y, x, pb.y);
		    break;
		case 2: /* Down direction */
		    setP2(x, a.y, x, pa.y, x, pa.y);
		    break;
		case 3: /* Left direction */
		    setP2(a.x, y, pb.x, y, pb.x, y);
		    break;
		case 4: /* Right direction */
		    setP2(a.x, y, pa.x, y, pa.x, y);
		    break;
		}
	    } else {
		int d = JdTools.direction(b.x, b.y, c1.x, c1.y);
		switch (d) {
		case 1: /* UP direction */
		    setP2(a.x, a.y, x, pb.y, x, a.y);
		    break;
		case 2: /* Down direction */
		    setP2(a.x, a.y, x, pa.y, x, a.y);
		    break;
		case 3: /* Left direction */
		    setP2(a.x, a.y, pb.x, y, a.x, y);
		    break;
		case 4: /* Right direction */
		    setP2(a.x, a.y, pa.x, y, a.x, y);
		    break;
		}
	    }
	}
    }

    /* Point P2 is attached, P1 is attached */
    private void moveP2AB(int x, int y) 
    {
	// Settles the f1 end through moveP2A, stops if that collapsed the flow, then re-places point2
	// against f2 when the drop is inside it.
	moveP2A(x, y); 
	if(equalPoints())
	    return;
	if (f2.contains(x, y)) {
	    Point a = getPoint1();
	    Point b = getPoint2();
	    Point pa, pb;
	    pa = f2.getPoint1();
	    pb = f2.getPoint2();

	    if (flowType == LINEAL || f2.contains(c1.x, c1.y)) {
		int x1 = a.x;
		int y1 = a.y;
		int d = JdTools.direction(x, y, a.x, a.y);
		switch (d) {
		case 1: /* UP direction */
		    y1 = pb.y;
		    break;
		case 2: /* Down direction */
		    y1 = pa.y;
		    break;
		case 3: /* Left direction */
		    x1 = pb.x;
		    break;
		case 4: /* Right direction */
		    x1 = pa.x;
		    break;
		}
		setP2(a.x, a.y, x1, y1, x1, y1);
	    } else {
		int x1 = b.x;
		int y1 = b.y;
		int d = JdTools.direction(b.x, b.y, c1.x, c1.y);
		switch (d) {
		case 1: /* UP direction */
		    y1 = pb.y;
		    break;
		case 2: /* Down direction */
		    y1 = pa.y;
		    break;
		case 3: /* Left direction */
		    x1 = pb.x;
		    break;
		case 4: /* Right direction */
		    x1 = pa.x;
		    break;
		}
		setP2(a.x, a.y, x1, y1, c1.x, c1.y);
	    }
	}
    }

    /* Move points by attached cases */
    public void movePoint(int handle, int x, int y) 
    {
	// c1 is reset before any helper reads it, since helpers compare it with the ends and test
	// whether f1 or f2 contains it.
	if (flowType == LINEAL) /* Point2 is de control point in this case */
	    setCtrlPoint1(getPoint2());
	// Handles other than 1 and 2 change no points but still refresh the markers below.
	switch (handle) {
	case 1: /* Point 1 handle */
	    if (f1 == null && f2 == null) {
		moveP1X(x, y);
		/* No connected */
	    } else if (f1 == null) {
		moveP1B(x, y);
		/* Connected only with f2 */
	    } else if (f2 == null) {
		moveP1A(x, y);
		/* Connected only with f1 */
	    } else {
		moveP1AB(x, y);
		/* Connected both extremes */
	    }
	    break;
	case 2: /* Point 2 handle */
	    if (f1 == null && f2 == null) {
		moveP2X(x, y);
		/* No connected */
	    } else if (f1 == null) {
		moveP2B(x, y);
		/* Connected only with f2 */
	    } else if (f2 == null) {
		moveP2A(x, y);
		/* Connected only with f1 */
	    } else {
		moveP2AB(x, y);
		/* Connected both extremes */
	    }
	    break;
	}
	// Every path ends here, so markers follow the new ends and bend even when a helper left the
	// geometry unchanged.
	updateSubobjects();
    }

    /* Update points by matching figures */
    public void updatePoints(JdFigure figure) 
    {
	super.updatePoints(figure);
	// The superclass's adjusted ends are only seen by the markers after this call.
	updateSubobjects();
    }

    public Point getCenter() 
    {
	// An unrecognised flowType returns (0,0).
	Point p = new Point();
	Point a = getPoint1();
	Point b = getPoint2();
	switch (flowType) {
	case LINEAL: /* AB */
	    p = JdTools.lineCenter(a.x, a.y, b.x, b.y);
	    break;
	case CTRL_1: /* AC */
	    p = JdTools.lineCenter(a.x, a.y, c1.x, c1.y);
	    break;
	case CTRL_2: /* CB */
	    p = JdTools.lineCenter(c1.x, c1.y, b.x, b.y);
	    break;
	}
	return p;
    }

    public boolean contains(int x, int y) 
    {
	// Bent flows hit on either segment; an unrecognised type never hits.
	boolean r = false;
	Point a = getPoint1();
	Point b = getPoint2();
	switch (flowType) {
	case LINEAL:
	    r = JdTools.lineContainsPoint(a.x, a.y, b.x, b.y, x, y);
	    break;
	case CTRL_1:
	case CTRL_2:
	    r = JdTools.lineContainsPoint(a.x, a.y, c1.x, c1.y, x, y)
		    || JdTools.lineContainsPoint(c1.x, c1.y, b.x, b.y, x, y);
	    break;
	}
	return r;
    }

    /* Moving shape of selected edition box */
    public void translate(int dx, int dy) 
    {
	// This override itself moves only c1 and the three markers, then refreshes the handles.
	c1.translate(dx, dy);
	flowCtrl.translate(dx, dy);
	flowSrc1.translate(dx, dy);
	flowSrc2.translate(dx, dy);
	updateHandles();
    }

    public JdFigure getFigureAt(int x, int y) {
	// Handles win over every marker; end markers are only hit while their end's f1 or f2 is null,
	// matching when draw shows them.
	JdFigure f = super.getFigureAt(x, y);
	if (f != null && f.isHandle()) {
	    return f;
	}
	if (flowCtrl.contains(x, y)) {
	    return flowCtrl;
	}
	if (f1 == null && flowSrc1.contains(x, y)) {
	    return flowSrc1;
	}
	if (f2 == null && flowSrc2.contains(x, y)) {
	    return flowSrc2;
	}
	return f;
    }

    public Point conectionWith(int x, int y) {
	// Connection points come from the rectangle returned by getBounds.
	return JdTools.rectConnectionWith(getBounds(), x, y);
    }

    /** Link drawing */
    public void draw(Graphics2D g) {
	// Nothing beyond the superclass's drawing appears once the ends coincide, as after a drop
	// inside f1 or f2.
	super.draw(g);
	g.setColor(getColor());
	if (!equalPoints()) {
	    drawFlowLine(g);
	    flowCtrl.draw(g);
	    if (f1 == null) {
		flowSrc1.draw(g);
	    }
	    if (f2 == null) {
		flowSrc2.draw(g);
	    }
	}
    }

}				/* End of JdFlow */
