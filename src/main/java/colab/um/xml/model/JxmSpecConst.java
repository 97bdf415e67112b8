/*
 * Holds a constant's defining expression and unit, writing them as a constSpec XML fragment with
 * getXML and reading the same child elements back with loadXML. The constructors chain so that
 * each one sets the type code 2 and the symbol first.
 */
package colab.um.xml.model;

import nanoxml.XMLElement;

import java.util.Enumeration;

/**
 * Specification class for Constant elements
 *
 */
public class JxmSpecConst extends JxmSpec {

    /**
     * expression used to calculate the constant initial value.
     */
    private String expr = "";

    public JxmSpecConst(String aSymbol) {
        type = 2;
        symbol = aSymbol;
    }

    public JxmSpecConst(String aSymbol, String aExpr) {
        this(aSymbol);
        expr = aExpr;
    }

    public JxmSpecConst(String aSymbol, String aExpr, String aUnit) {
        this(aSymbol, aExpr);
        setUnit(aUnit);
    }

    public String getExpr() {
        return expr;
    }

    public void setExpr(String s) {
        expr = s;
    }

    @Override
    public String getXML(String st) {
        String s = "";
        s += st + "<constSpec>\n";
        // The expression goes through the inherited replaceXMLSymbols before it is embedded, while
        // the unit is written exactly as getUnit returns it.
        s += st + "\t<expression>" + replaceXMLSymbols(expr) + "</expression>\n";
        s += st + "\t<unit>" + getUnit() + "</unit>\n";
        s += st + "</constSpec>\n";
        return s;
    }

    @Override
    public void loadXML(XMLElement exml) {
        // Children are applied in document order, so a repeated expression or unit tag overwrites
        // the earlier one, and a field with no matching tag keeps its current value.
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if (tag.equals("expression")) {
                expr = c.getContent();
            } else if (tag.equals("unit")) {
                setUnit(c.getContent());
            } else {
                System.err.println("Warning: Unknown constSpec tag. Can not process. Ignoring!!");
            }
        }
    }
}
