/*
 * Holds the state shared by links drawn between two points: a symbol, optional start and end
 * strings, a color and two endpoints, and loads them from XML attributes. Subtypes such as JxmFlow
 * add their own fields and write their own XML.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;
import nanoxml.XMLElement;

import java.awt.Color;
import java.awt.Point;

public class JxmLink {

  private String symbol = "symbol";
  /**
   * Null by default; JxmFlow leaves a null start or end out of its XML.
   */
  private String start = null;
  private String end = null;
  private Color fc = Color.black;
  /**
   * Both points are owned: setPoint1 and setPoint2 copy coordinates, while the getters return
   * these objects, so changing a returned Point moves the link.
   */
  private Point p1 = new Point();
  private Point p2 = new Point();

  public JxmLink() {
  }

  /**
   * The points are copied rather than kept, but the color is stored as given.
   */
  public JxmLink(String aSymbol, Point a, Point b, String fStart, String fEnd, Color co) {
    symbol=aSymbol;
    setPoint1(a);
    setPoint2(b);
    start=fStart;
    end=fEnd;
    fc=co;
  }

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

  public String getStart() {
    return start;
  }

  public String getEnd() {
    return end;
  }

  public void setSymbol(String aSymbol) {
    symbol=aSymbol;
  }

  public void setColor(Color c) {
    fc=c;
  }

  public void setPoint1(Point p) {
    p1.x = p.x;
    p1.y = p.y;
  }

  public void setPoint2(Point p) {
    p2.x = p.x;
    p2.y = p.y;
  }

  public void setStart(String fStart) {
    start=fStart;
  }

  public void setEnd(String fEnd) {
    end=fEnd;
  }

  public String getXML(String st, String linkName) {
    return "";
  }

  /**
   * x1, y1, x2 and y2 are read as integers into the existing points; the color changes only when
   * the attribute is present, and otherwise the previous color stays.
   */
  public void loadXML(XMLElement exml) {
    symbol = exml.getStringAttribute("symbol");
    p1.x = exml.getIntAttribute("x1");
    p1.y = exml.getIntAttribute("y1");
    p2.x = exml.getIntAttribute("x2");
    p2.y = exml.getIntAttribute("y2");
    start = exml.getStringAttribute("start");
    end = exml.getStringAttribute("end");
    String s = exml.getStringAttribute("color");
    if(s != null) fc = JTools.cnvString2Color(s);
  }
}
