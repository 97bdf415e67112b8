/*
 * A JxmNode subtype whose getXML passes "nconst" as the second argument to the inherited
 * two-argument getXML.
 */
package colab.um.xml.model;

import java.awt.Color;
import java.awt.Point;

public class JxmConst extends JxmNode {

  public JxmConst() {
    super();
  }

  public JxmConst(String aSymbol, Point a, Point b, String lp, Color c) {
    super(aSymbol, a, b, lp, c);
  }

  public String getXML(String st) {
    return super.getXML(st, "nconst");
  }
}
