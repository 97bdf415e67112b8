/*
 * Holds a diagram element's symbol, two points, label and color, and turns them into one
 * self-closing XML element and back from a parsed nanoxml element. Subclasses supply the element
 * name by overriding getXML(String), which can delegate to getXML(String, String), and loadXML
 * reads the same attribute names that method writes.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;
import nanoxml.XMLElement;

import java.awt.Color;
import java.awt.Point;

public class JxmNode {

	private String symbol = "symbol";
	private String label = "south";
	private Color fc = Color.black;
	private Point p1 = new Point();
	private Point p2 = new Point();

	public JxmNode() { }
	
	public JxmNode(String aSymbol, Point a, Point b, String lp, Color c) {
		symbol = aSymbol;
		setPoint1(a);
		setPoint2(b);
		label = lp;
		fc = c;
	}

	//-- GETs

	public String getSymbol() {
		return symbol;
	}

	public Color getColor() {
		return fc;
	}

	public Point getPoint1() {
		return p1;
	}

	public Point getPoint2() {
		return p2;
	}

	public String getLabel() {
		return label;
	}

	//-- SETs

	public void setSymbol(String aSymbol) {
		symbol = aSymbol;
	}

	public void setColor(Color c) {
		fc = c;
	}

	/**
	 * Copies the coordinates into the node's own Point, so later changes to the caller's Point do
	 * not move the node.
	 */
	public void setPoint1(Point p) {
		p1.x = p.x;
		p1.y = p.y;
	}

	public void setPoint2(Point p) {
		p2.x = p.x;
		p2.y = p.y;
	}

	public void setLabel(String s) {
		label = s;
	}

	//-- getXML()

	// redefined in each node class with its element name
	public String getXML(String st) {
		return "";
	}

	/**
	 * st is the indentation prefix; symbol A with points (1,2) and (3,4) gives <name symbol="A"
	 * x1="1" y1="2" x2="3" y2="4" label="south" color="..."/> and a newline.
	 */
	public String getXML(String st, String nodeName) {

		String s = "";
		String fcs = JTools.cnvColor2String(fc);

		s += st+"<"+nodeName;
		s +=" symbol=\""+symbol+"\"";
		s +=" x1=\""+p1.x+"\"";
		s +=" y1=\""+p1.y+"\"";
		s +=" x2=\""+p2.x+"\"";
		s +=" y2=\""+p2.y+"\"";
		s +=" label=\""+label+"\"";
		s +=" color=\""+fcs+"\"";
		s+="/>\n";

		return s;

	}

	//-- loadXML()

	public void loadXML(XMLElement exml) {

		symbol = exml.getStringAttribute("symbol");
		p1.x = exml.getIntAttribute("x1");
		p1.y = exml.getIntAttribute("y1");
		p2.x = exml.getIntAttribute("x2");
		p2.y = exml.getIntAttribute("y2");
		label = exml.getStringAttribute("label");

		// Color is replaced only when the attribute is present; otherwise the current color, black
		// by default, stays.
		String s = exml.getStringAttribute("color");
		if (s!=null) fc = JTools.cnvString2Color(s);
	
	}

}
