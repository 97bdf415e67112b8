package colab.um.xml.model;

import nanoxml.XMLElement;

public class JxmSpec {

	// Expression types

	public static final int EXPR_QUANTITATIVE = 0;
	public static final int EXPR_QUALITATIVE = 1;
	public static final int EXPR_DATASET = 2;
	public static final int EXPR_GRAPH = 3;

	// Specification types

	public static final int SPEC_NONE = 0;
	public static final int SPEC_TIME = 1;
	public static final int SPEC_CONST = 2;
	public static final int SPEC_AUX = 3;
	public static final int SPEC_DATASET = 4;
	public static final int SPEC_STOCK = 5;

	public int type = 0;
	public String symbol = "symbol";
	public String unit = "?";
	public int exprType = JxmSpec.EXPR_QUANTITATIVE;

	public JxmSpec() {}

	// GETs

	public int getType() { return type; }
	public int getExprType() { return exprType; }
	public String getSymbol() { return symbol; }
	public String getUnit() { return unit; }

	// SETs

	public void setType(int aSpecType) { type=aSpecType; }
	public void setExprType(int aExprType) { exprType=aExprType; }
	public void setSymbol(String aSymbol) { symbol=aSymbol; }
	public void setUnit(String aUnit) { unit=aUnit; }

	/**
	 * Replaces the '>' and '<' characters in the string with
	 * xml entity references.
	 * @param s String to be changed.
	 */
	public String replaceXMLSymbols(String s) {
		if (s==null) { return s; }
		String n = s.replaceAll(">","&gt;");
		n = n.replaceAll("<","&lt;");
		return n;
	}
	
	/**
	 * Generic method for getXML().
	 * This function must be redefined in each specification function.
	 * Usually adds the <specName> overwritten tags. st is a tab-space
	 * offset used to indent rows (for example when storing files).
	 */
	public String getXML(String st) {
		return "";
	}

	// loadXML

	public void loadXML(XMLElement xml) {}

}
