/*
 * A JxmNode subtype whose getXML passes "naux" as the second argument to the inherited
 * two-argument getXML.
 */
package colab.um.xml.model;

import java.awt.Color;
import java.awt.Point;

public class JxmAux extends JxmNode {

  public JxmAux() {
    super();
  }

  public JxmAux(String aSymbol, Point a, Point b, String lp, Color c) {
    super(aSymbol, a, b, lp, c);
  }

  public String getXML(String st) {
    return super.getXML(st, "naux");
  }
}
