package colab.um.xml.model;

import java.awt.Color;
import java.awt.Point;

/**
 * An object of this class represents a Node of type Stock.
 *
 */
public class JxmStock extends JxmNode {

    public JxmStock() {
        super();
    }

    public JxmStock(String aSymbol, Point a, Point b, String lp, Color c) {
        super(aSymbol, a, b, lp, c);
    }

    @Override
    public String getXML(String st) {
        return super.getXML(st, "nstock");
    }
}
