package colab.um.xml.types;

import nanoxml.XMLElement;

import java.util.Enumeration;

/**
 * Identifier of a model, dataset, phenomenon context or variable: its symbol.
 * XML: the inner lines of a <descriptor> element.
 */
public class JxtIntID {

    private String symbol = "";

    public JxtIntID() {
    }

    public JxtIntID(String aSymbol) {
        symbol = aSymbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String s) {
        symbol = s;
    }

    public String getXML(String st) {
        return st + "<symbol>" + symbol + "</symbol>\n";
    }

    public void loadXML(XMLElement exml) {
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            if (c.getName().equals("symbol")) {
                symbol = c.getContent();
            } else {
                System.err.println("Warning: Unknown descriptor tag. Can not process. Ignoring!!");
            }
        }
    }
}
