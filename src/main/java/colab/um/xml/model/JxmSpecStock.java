/*
 * Holds a stock's specification: an initial-value expression, a unit, and ordered lists of inflow
 * and outflow names. The constructors chain, so each one adds a piece on top of the symbol and
 * type code set first. getXML writes these values as a stockSpec block indented by the given
 * prefix. loadXML reads the same child tags back and appends the flows to whatever lists already
 * exist.
 */
package colab.um.xml.model;

import nanoxml.XMLElement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Specification class for Stock elements
 *
 */
public class JxmSpecStock extends JxmSpec {

    /**
     * initial value
     */
    private String initial = "0.0";
    /**
     * a vector containig the Strings with the names of the inflows
     */
    private Vector inflow = new Vector();
    /**
     * a vector containig the Strings with the names of the outflows
     */
    private Vector outflow = new Vector();

    public JxmSpecStock(String aSymbol) {
        // Every constructor reaches this one, so each stock spec gets type 5 and its symbol before
        // any other field is set.
        type = 5;
        symbol = aSymbol;
    }

    public JxmSpecStock(String aSymbol, String initExpr) {
        this(aSymbol);
        initial = initExpr;
    }

    public JxmSpecStock(String aSymbol, String initExpr, String aUnit) {
        this(aSymbol, initExpr);
        setUnit(aUnit);
    }

    public JxmSpecStock(String aSymbol, String initExpr, String aUnit, Vector fIn, Vector fOut) {
        this(aSymbol, initExpr, aUnit);
        addInflows(fIn);
        addOutflows(fOut);
    }

    public String getInitial() {
        return initial;
    }

    /**
     * Returns the list itself rather than a copy, so a caller's changes alter this spec.
     */
    public Vector getInflow() {
        return inflow;
    }

    public Vector getOutflow() {
        return outflow;
    }

    public void setInitial(String initExpr) {
        initial = initExpr;
    }

    public void addInflow(String name) {
        inflow.add(name);
    }

    public void addOutflow(String name) {
        outflow.add(name);
    }

    /**
     * Copies the names one at a time; an element that is not a String makes the cast throw
     * ClassCastException.
     */
    public void addInflows(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            inflow.add((String) v.elementAt(i));
        }
    }

    public void addOutflows(Vector v) {
        for (int i = 0; i < v.size(); i++) {
            outflow.add((String) v.elementAt(i));
        }
    }

    public void clearInflow() {
        inflow.clear();
    }

    public void clearOutflow() {
        outflow.clear();
    }

    @Override
    public String getXML(String st) {
        String s = "";
        s += st + "<stockSpec>\n";
        // Only the initial expression passes through replaceXMLSymbols; the unit and flow names
        // are written as they are.
        s += st + "\t<initial>" + replaceXMLSymbols(initial) + "</initial>\n";
        s += st + "\t<unit>" + getUnit() + "</unit>\n";
        for (int i = 0; i < inflow.size(); i++) {
            s += st + "\t<inflow>" + (String) inflow.elementAt(i) + "</inflow>\n";
        }
        for (int i = 0; i < outflow.size(); i++) {
            s += st + "\t<outflow>" + (String) outflow.elementAt(i) + "</outflow>\n";
        }
        s += st + "</stockSpec>\n";
        return s;
    }

    @Override
    public void loadXML(XMLElement exml) {
        // Unknown tags only print a warning; inflow and outflow tags append, so loading twice
        // without clearing repeats each flow.
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if (tag.equals("initial")) {
                initial = c.getContent();
            } else if (tag.equals("unit")) {
                setUnit(c.getContent());
            } else if (tag.equals("inflow")) {
                addInflow(c.getContent());
            } else if (tag.equals("outflow")) {
                addOutflow(c.getContent());
            } else {
                System.err.println("Warning: Unknown stockSpec tag. Can not process. Ignoring!!");
            }
        }
    }
}
