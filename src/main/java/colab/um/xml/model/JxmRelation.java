/*
 * Adds two control points and a relation type code to a link, writing them as one lrelation XML
 * element and reading them back from a parsed nanoxml element. loadXML lets the superclass read
 * the shared attributes first, then reads the type and the control points.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;
import nanoxml.XMLElement;

import java.awt.Color;
import java.awt.Point;

public class JxmRelation extends JxmLink {

	/**
	 * Relation type codes 0 to 7 kept in type; R_FX is both the field's default and the fallback
	 * when the type attribute is absent on load.
	 */
	public static final int R_FX = 0;
	public static final int R_UNKNOWN = 1;
	public static final int R_LINEAR_P = 2;
	public static final int R_LINEAR_N = 3;
	public static final int R_EXP_P = 4;
	public static final int R_EXP_N = 5;
	public static final int R_ASYM_P = 6;
	public static final int R_ASYM_N = 7;

	private int type = 0;
	private Point c1 = new Point();
	private Point c2 = new Point();

	public JxmRelation() { }
	
	public JxmRelation(String aSymbol, Point a, Point b, Point c, Point d, String fStart, String fEnd, Color co, int rType) {
		super(aSymbol, a, b, fStart, fEnd, co);
		setCtrlPoint1(c);
		setCtrlPoint2(d);
		type = rType;
	}

	//-- GETs

	public Point getCtrlPoint1() {
		return c1;
	}

	public Point getCtrlPoint2() {
		return c2;
	}

	public int getType() {
		return type;
	}

	//-- SETs

	public void setCtrlPoint1(Point p) {
		c1.x = p.x;
		c1.y = p.y;
	}

	public void setCtrlPoint2(Point p) {
		c2.x =p. x;
		c2.y = p.y;
	}

	public void setType(int rType) {
		type = rType;
	}

	//-- getXML()

	public String getXML(String st) {

		String s = "";
		String sf = "";
		String fcs = JTools.cnvColor2String(getColor());

		// start and end attributes appear only when non-null, while type is always written; with
		// start null, end "B" and type 2, sf becomes ' end="B" type="2"'.
		if (getStart()!=null) sf = " start=\""+getStart()+"\"";
		if (getEnd()!=null) sf+= " end=\""+getEnd()+"\"";
		sf+= " type=\""+type+"\"";

		s+=st+"<lrelation symbol=\""+getSymbol()+"\""+sf+" x1=\"";
		s+=getPoint1().x+"\" y1=\""+getPoint1().y+"\" x2=\"";
		s+=getPoint2().x+"\" y2=\""+getPoint2().y+"\" cx1=\"";
		s+=c1.x+"\" cy1=\""+c1.y+"\" cx2=\""+c2.x+"\" cy2=\""+c2.y;
		s+="\" color=\""+fcs+"\"";
		s+="/>\n";

		return s;

	}

	//-- loadXML()

	public void loadXML(XMLElement exml) {

		super.loadXML(exml);

		type = exml.getIntAttribute("type", JxmRelation.R_FX);

		// One Point is reused for both control points; this works because setCtrlPoint1 copies the
		// coordinates instead of keeping p, otherwise c1 and c2 would end up as the same object.
		Point p = new Point();
		p.x = exml.getIntAttribute("cx1");
		p.y = exml.getIntAttribute("cy1");
		setCtrlPoint1(p);
		p.x = exml.getIntAttribute("cx2");
		p.y = exml.getIntAttribute("cy2");
		setCtrlPoint2(p);

	}

}
