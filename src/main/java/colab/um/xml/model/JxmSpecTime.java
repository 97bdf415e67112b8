/*
 * Holds the simulation clock settings, namely start and stop times, the integration method name
 * and the step size, defaulting to 0.0 to 10.0 with Euler at 0.1 and the symbol "time". getXML
 * writes these as attributes of time and integration child elements, and loadXML reads those
 * attributes back.
 */
package colab.um.xml.model;

import nanoxml.XMLElement;

import java.util.Enumeration;

/**
 * Specification class for Time elements
 *
 */
public class JxmSpecTime extends JxmSpec {

    /**
     * simulation start and stop times, integration method and step
     */
    private double start = 0.0;
    private double stop = 10.0;
    private String method = "Euler";
    private double step = 0.1;

    public JxmSpecTime() {
        type = 1;
        symbol = "time";
    }

    /**
     * Calls the no-argument constructor first so that the type code and defaults are set, then
     * replaces the default symbol.
     */
    public JxmSpecTime(String aSymbol) {
        this();
        symbol = aSymbol;
    }

    public double getStart() {
        return start;
    }

    public double getStop() {
        return stop;
    }

    public double getStep() {
        return step;
    }

    public String getMethod() {
        return method;
    }

    public void setStart(double d) {
        start = d;
    }

    public void setStop(double d) {
        stop = d;
    }

    public void setStep(double d) {
        step = d;
    }

    public void setMethod(String s) {
        method = s;
    }

    @Override
    public String getXML(String st) {
        String s = "";
        s += st + "<timeSpec>\n";
        s += st + "\t<unit>" + getUnit() + "</unit>\n";
        // Doubles are concatenated with Java's default formatting, so the default stop is written
        // as "10.0" and the step as "0.1".
        s += st + "\t<time start=\"" + start + "\" stop=\"" + stop + "\"/>\n";
        s += st + "\t<integration method=\"" + method + "\" step=\"" + step + "\"/>\n";
        s += st + "</timeSpec>\n";
        return s;
    }

    @Override
    public void loadXML(XMLElement exml) {
        for (Enumeration e = exml.getChildren().elements(); e.hasMoreElements();) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            // Start and stop are read together from one time element, and method and step from one
            // integration element.
            if (tag.equals("time")) {
                start = c.getDoubleAttribute("start");
                stop = c.getDoubleAttribute("stop");
            } else if (tag.equals("integration")) {
                method = c.getStringAttribute("method");
                step = c.getDoubleAttribute("step");
            } else if (tag.equals("unit")) {
                setUnit(c.getContent());
            } else {
                System.err.println("Warning: Unknown timeSpec tag. Can not process. Ignoring!!");
            }
        }
    }
}
