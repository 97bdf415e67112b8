package colab.um.ode;

import colab.um.tools.JTools;

/**
 * Variable of the ODE solver. Types: 0 time, 1 auxiliary, 2 stock (expr is its
 * derivative), 3 constant, 4 graph (initExpr is its x variable). value is the
 * committed value, valueTmp the working value of an integration step.
 */
public class JOdeVar {
	private String name;
	private int type;
	private String initExpr;
	private String expr;
	private double value = 0.0;
	private double valueTmp = 0.0;

	public JOdeVar(String name, int type, String initExpr, String expr) {
		this.name = name;
		this.type = type;
		this.initExpr = initExpr;
		this.expr = expr;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getInitExpr() {
		return initExpr;
	}

	public String getExpr() {
		return expr;
	}

	public double getValue() {
		return value;
	}

	public double getValueTmp() {
		return valueTmp;
	}

	// sets both expressions (a value set by the user)
	public void setExpr(String s) {
		initExpr = s;
		expr = s;
	}

	// sets committed and working value
	public void setValue(double d) {
		value = d;
		valueTmp = d;
	}

	public void setValueTmp(double d) {
		valueTmp = d;
	}

	public void valueToTmp() {
		valueTmp = value;
	}

	public static boolean isNumber(String s) {
		return JTools.isNumber(s);
	}
}
