/*
 * Represents an auxiliary spec with an expression, unit and expression type, written as an auxSpec
 * element with three child elements and read back by matching child tag names. Each constructor
 * chains to the one-argument form, so type is always set to SPEC_AUX.
 */
package colab.um.xml.model;

import colab.um.tools.JTools;
import nanoxml.XMLElement;

import java.util.Enumeration;

public class JxmSpecAux extends JxmSpec {

	private String expr = "";

	public JxmSpecAux(String aSymbol) {
		type=SPEC_AUX;
		symbol = aSymbol;
	}

	public JxmSpecAux(String aSymbol, String aExpr) {
		this(aSymbol);
		expr = aExpr;
	}

	public JxmSpecAux(String aSymbol, String aExpr, String aUnit) {
		this(aSymbol, aExpr);
		setUnit(aUnit);
	}

	// GETs
	public String getExpr() { return expr; }
	// SETs
	public void setExpr(String s) { expr=s; }

	// getXML

	public String getXML(String st) {

		String s = "";

		s += st+"<auxSpec>\n";
		// Only the expression goes through replaceXMLSymbols; the unit is written as it stands.
		s += st+"\t<expression>"+replaceXMLSymbols(expr)+"</expression>\n";
		s += st+"\t<unit>"+getUnit()+"</unit>\n";
		s += st+"\t<exprType>"+getExprType()+"</exprType>\n";
		s += st+"</auxSpec>\n";

		return s;

	}

	// loadXML

	public void loadXML(XMLElement exml) {

		Enumeration e = exml.getChildren().elements();
		XMLElement c;
		String tag;

		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();

			// Children may come in any order; an unknown tag only prints a warning, and a missing
			// child leaves its earlier value in place.
			if (tag.equals("expression")) { expr = c.getContent(); }
			else if (tag.equals("unit")) { setUnit(c.getContent()); }
			else if (tag.equals("exprType")) { setExprType(JTools.StrToInt(c.getContent(), "Bad SpecAux expression type")); }
			else System.err.println("Warning: Unknown auxSpec tag. Can not process. Ignoring!!");

		}

	}

}
