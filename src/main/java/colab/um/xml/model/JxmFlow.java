/*
 * A JxmLink subtype that adds a control point and a type string to the inherited symbol,
 * endpoints, start, end and color. getXML writes all of these as one lflow element, and loadXML
 * reads them back.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;
import nanoxml.XMLElement;

import java.awt.Color;
import java.awt.Point;

public class JxmFlow extends JxmLink {

  /**
   * Defaults to "lineal"; loadXML replaces it with whatever the type attribute holds.
   */
  private String type = "lineal";
  /**
   * Owned point: setCtrlPoint1 copies the coordinates in, so the caller's Point stays separate,
   * while getCtrlPoint1 hands out this same object.
   */
  private Point c1 = new Point();

  public JxmFlow() {
    super();
  }

  public JxmFlow(String aSymbol, Point a, Point b, Point c,
                 String fStart, String fEnd, String fType, Color co) {
    super(aSymbol, a, b, fStart, fEnd, co);
    setCtrlPoint1(c);
    type = fType;
  }

  public Point getCtrlPoint1() {
    return c1;
  }

  public String getType() {
    return type;
  }

  public void setCtrlPoint1(Point p) {
    c1.x = p.x;
    c1.y = p.y;
  }

  public void setType(String fType) {
    type = fType;
  }

  public String getXML(String st) {
    String s = "";
    String sf = "";
    String fcs = JTools.cnvColor2String(getColor());

    // A null start or end is left out entirely, so the element carries only the attributes that
    // are set.
    if (getStart() != null) {
      sf = sf + " start=\"" + getStart() + "\"";
    }
    if (getEnd() != null) {
      sf = sf + " end=\"" + getEnd() + "\"";
    }
    s = s + st + "<lflow symbol=\"" + getSymbol() + "\"" + sf;

    s = s + " x1=\"" + getPoint1().x + "\" y1=\"" + getPoint1().y;
    s = s + "\" x2=\"" + getPoint2().x + "\" y2=\"" + getPoint2().y;
    s = s + "\" cx1=\"" + c1.x + "\" cy1=\"" + c1.y;
    s = s + "\" type=\"" + type;
    s = s + "\" color=\"" + fcs + "\"/>\n";
    return s;
  }

  public void loadXML(XMLElement exml) {
    // The parent reads the shared attributes first; cx1, cy1 and type are then added on top.
    super.loadXML(exml);
    Point p = new Point();
    p.x = exml.getIntAttribute("cx1");
    p.y = exml.getIntAttribute("cy1");
    setCtrlPoint1(p);
    type = exml.getStringAttribute("type");
  }
}
