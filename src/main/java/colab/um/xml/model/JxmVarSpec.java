/*
 * Pairs a variable with an optional specification object and serializes both as one varspec XML
 * element. loadXML rebuilds the variable from its variable child and copies its symbol, then hands
 * the specification child to specAnalysis. specAnalysis picks the spec subclass from the child's
 * tag name and lets that object parse its own content. A null spec is allowed and simply leaves
 * out the specification element on output.
 */
package colab.um.xml.model;

import nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.util.Enumeration;

/**
 * An object of this class associates a variable to its specification
 */
public class JxmVarSpec {

    private String symbol = "symbol";
    private JxtVariable variable = new JxtVariable();
    private JxmSpec spec = null;

    public JxmVarSpec() {
    }

    public JxmVarSpec(String s) {
        symbol = s;
    }

    public JxmVarSpec(String s, JxtVariable v, JxmSpec vs) {
        symbol = s;
        variable = v;
        spec = vs;
    }

    public String getSymbol() {
        return symbol;
    }

    public JxtVariable getVariable() {
        return variable;
    }

    public JxmSpec getSpec() {
        return spec;
    }

    public void setSymbol(String s) {
        symbol = s;
    }

    public void setVariable(JxtVariable v) {
        variable = v;
    }

    public void setSpec(JxmSpec s) {
        spec = s;
    }

    public String getXML(String st) {
        String s = "";
        s += st + "<varspec>\n";
        s += st + "\t<variable>\n";
        s += variable.getXML(st + "\t\t");
        s += st + "\t</variable>\n";

        // Without a spec only the variable is written, so reloading that output into a new object
        // keeps spec null.
        if (spec != null) {
            s += st + "\t<specification>\n";
            s += spec.getXML(st + "\t\t");
            s += st + "\t</specification>\n";
        }

        s += st + "</varspec>\n";
        return s;
    }

    public void loadXML(XMLElement exml) {
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            // Order matters: the symbol taken here is what specAnalysis passes to the new spec, so
            // if specification came before variable in the XML, the spec would get the previous
            // symbol instead.
            if (tag.equals("variable")) {
                variable = new JxtVariable();
                variable.loadXML(c);
                symbol = variable.getSymbol();
            } else if (tag.equals("specification")) {
                specAnalysis(c);
            } else {
                System.err.println("Warning: Unknown varspec tag. Can not process. Ignoring!!");
            }
        }
    }

    private void specAnalysis(XMLElement exml) {
        // Each recognized child replaces spec with a new object, so when several spec tags appear
        // the last one wins, and an unknown tag leaves spec as it was.
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if (tag.equals("timeSpec")) {
                spec = new JxmSpecTime(symbol);
                spec.loadXML(c);
            } else if (tag.equals("auxSpec")) {
                spec = new JxmSpecAux(symbol);
                spec.loadXML(c);
            } else if (tag.equals("datasetSpec")) {
                spec = new JxmSpecDataset(symbol);
                spec.loadXML(c);
            } else if (tag.equals("constSpec")) {
                spec = new JxmSpecConst(symbol);
                spec.loadXML(c);
            } else if (tag.equals("stockSpec")){
                spec = new JxmSpecStock(symbol);
                spec.loadXML(c);
            } else {
                System.err.println("Warning: Unknown specification tag. Can not process. Ignoring!!");
            }
        }
    }
}
