/*
 * Describes a variable whose values come from a named dataset: the input and output names plus the
 * interpolation and extrapolation method names, all kept as plain strings alongside the inherited
 * unit. getXML writes them as a datasetSpec fragment in a fixed child order, and loadXML reads
 * those same tags back, so a fragment produced by one can be reloaded by the other. getExpr folds
 * the fields into a single readable summary.
 */
package colab.um.xml.model;

import nanoxml.XMLElement;

import java.util.Enumeration;

/**
 * Specification class for Dataset elements
 */
public class JxmSpecDataset extends JxmSpec {

    /**
     * variables used to store data informations on the associated Dataset
     * element.
     */
    public String dsName = "";
    public String dsInput = "";
    public String dsOutput = "";
    public String dsMethodI = "";
    public String dsMethodE = "";

    public JxmSpecDataset(String aSymbol) {
        type = 4;
        symbol = aSymbol;
    }

    /**
     * Chains to the one-argument constructor first, so the type code 4 and the symbol are set
     * before the unit and dataset fields.
     */
    public JxmSpecDataset(String aSymbol, String aUnit, String aDS, String input, String output, String mint, String mext) {
        this(aSymbol);
        setUnit(aUnit);
        setDsName(aDS);
        setDsInput(input);
        setDsOutput(output);
        setDsMethodI(mint);
        setDsMethodE(mext);
    }

    public String getDsName() {
        return dsName;
    }

    public String getDsInput() {
        return dsInput;
    }

    public String getDsOutput() {
        return dsOutput;
    }

    public String getDsMethodI() {
        return dsMethodI;
    }

    public String getDsMethodE() {
        return dsMethodE;
    }

    /**
     * Builds a display string rather than a parsable expression; for example, name d1, input t,
     * output y and methods linear and const give "DS: d1, X: t , Y: y, INT: linear, EXT: const".
     */
    public String getExpr() {
        return "DS: " + dsName + ", X: " + dsInput + " , Y: " + dsOutput + ", INT: " + dsMethodI + ", EXT: " + dsMethodE;
    }

    public void setDsName(String aDS) {
        dsName = aDS;
    }

    public void setDsInput(String input) {
        dsInput = input;
    }

    public void setDsOutput(String output) {
        dsOutput = output;
    }

    public void setDsMethodI(String mint) {
        dsMethodI = mint;
    }

    public void setDsMethodE(String mext) {
        dsMethodE = mext;
    }

    @Override
    public String getXML(String st) {
        String s = "";
        s += st + "<datasetSpec>\n";
        s += st + "\t<dataset>" + getDsName() + "</dataset>\n";
        s += st + "\t<input>" + getDsInput() + "</input>\n";
        s += st + "\t<output>" + getDsOutput() + "</output>\n";
        s += st + "\t<interpolation>" + getDsMethodI() + "</interpolation>\n";
        s += st + "\t<extrapolation>" + getDsMethodE() + "</extrapolation>\n";
        s += st + "\t<unit>" + getUnit() + "</unit>\n";
        s += st + "</datasetSpec>\n";
        return s;
    }

    @Override
    public void loadXML(XMLElement exml) {
        // Each recognized child overwrites one field, so the last of a repeated tag wins, fields
        // absent from the XML keep their earlier values, and unknown tags only print a warning.
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if (tag.equals("dataset")) {
                dsName = c.getContent();
            } else if (tag.equals("input")) {
                dsInput = c.getContent();
            } else if (tag.equals("output")) {
                dsOutput = c.getContent();
            } else if (tag.equals("interpolation")) {
                dsMethodI = c.getContent();
            } else if (tag.equals("extrapolation")) {
                dsMethodE = c.getContent();
            } else if (tag.equals("unit")) {
                setUnit(c.getContent());
            } else {
                System.err.println("Warning: Unknown datasetSpec tag. Can not process. Ignoring!!");
            }
        }
    }
}
