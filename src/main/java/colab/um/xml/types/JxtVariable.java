/*
 * Holds one variable's descriptor and attributes, writes them as indented XML lines and reads them
 * back from a parsed element. loadXML only overwrites the fields whose tags it finds, so absent
 * tags keep their current values. Unknown tags print a warning and are skipped.
 */
package colab.um.xml.types;

import nanoxml.XMLElement;

import java.util.Enumeration;

/**
 * A variable of a model, dataset or phenomenon context: its descriptor (symbol),
 * value type ("double", "integer", "date", "boolean", "string"), unit, quantity,
 * range and visibility. XML: the inner lines of a <variable> element.
 */
public class JxtVariable {

    private JxtIntID descriptor = new JxtIntID();
    private String type = "double";
    private String unit = "";
    private String quantity = "";
    private String range = "";
    private boolean visible = true;

    public JxtVariable() {
    }

    public JxtIntID getDescriptor() {
        return descriptor;
    }

    public String getSymbol() {
        return descriptor.getSymbol();
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRange() {
        return range;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setDescriptor(JxtIntID aDescriptor) {
        descriptor = aDescriptor;
    }

    public void setSymbol(String s) {
        // Changes the current descriptor object in place, so a JxtIntID passed to setDescriptor
        // sees the new symbol too.
        descriptor.setSymbol(s);
    }

    public void setType(String s) {
        type = s;
    }

    public void setUnit(String s) {
        unit = s;
    }

    public void setQuantity(String s) {
        quantity = s;
    }

    public void setRange(String s) {
        range = s;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    /**
     * st is the indent put before each line, and the symbol gets one more tab: st="\t" gives
     * "\t<descriptor>\n\t\t<symbol>x</symbol>\n\t</descriptor>\n" and so on.
     */
    public String getXML(String st) {
        String s = "";
        s += st + "<descriptor>\n";
        s += descriptor.getXML(st + "\t");
        s += st + "</descriptor>\n";
        s += st + "<type>" + type + "</type>\n";
        s += st + "<unit>" + escapeXML(unit) + "</unit>\n";
        s += st + "<quantity>" + escapeXML(quantity) + "</quantity>\n";
        s += st + "<range>" + escapeXML(range) + "</range>\n";
        // Writes "true" or "false", which the visible branch of loadXML reads back.
        s += st + "<visible>" + visible + "</visible>\n";
        return s;
    }

    /** The text with the XML special characters &, < and > escaped */
    public static String escapeXML(String v) {
        if (v == null) {
            return v;
        }
        // & is replaced first so the & of the entities added next is not escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c".
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public void loadXML(XMLElement exml) {
        // Child order does not matter; if a tag repeats, the last one wins.
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if (tag.equals("descriptor")) {
                // A fresh descriptor leaves any JxtIntID shared through setDescriptor unchanged.
                descriptor = new JxtIntID();
                descriptor.loadXML(c);
            } else if (tag.equals("type")) {
                type = c.getContent();
            } else if (tag.equals("unit")) {
                unit = c.getContent();
            } else if (tag.equals("quantity")) {
                quantity = c.getContent();
            } else if (tag.equals("range")) {
                range = c.getContent();
            } else if (tag.equals("visible")) {
                // Any other text after trimming, such as "TRUE" or "yes", gives false.
                visible = c.getContent().trim().equals("true");
            } else {
                System.err.println("Warning: Unknown variable tag. Can not process. Ignoring!!");
            }
        }
    }
}
