package colab.um.ode;

import colab.um.parser.JParserException;
import colab.um.parser.JParserExpr;
import colab.um.parser.JParserVar;
import colab.um.tools.JTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs a model with JOdeInt: keeps the variables in evaluation order (a variable after
 * the variables of its initial expression), advances one output interval per step()
 * and gives the committed values.
 */
public class JOdeSolver {
	// method names, index = JOdeInt constant
	private static final String[] METHODS = {"Euler", "Runge-Kutta 2", "Runge-Kutta 4", "Runge-Kutta 45"};

	private Vector vVars = new Vector();       // JOdeVar, in evaluation order after compileModel
	private Hashtable hVars = new Hashtable(); // name -> JOdeVar
	private Hashtable hLinked = new Hashtable();
	private JParserExpr parser = new JParserExpr();
	private JOdeInt ode = null;

	private double startTime = 0.0;
	private double stopTime = 10.0;
	private double stepTime = 0.1;
	private double currentTime = 0.0;
	private int method = JOdeInt.EULER;

	public JOdeSolver() {
	}

	public void clearVars() {
		vVars.clear();
		hVars.clear();
		parser.clearVars();
		ode = null;
	}

	public void addVar(String name, int type, String initExpr, String expr) {
		JOdeVar v = new JOdeVar(name, type, initExpr, expr);
		vVars.add(v);
		hVars.put(name, v);
	}

	// graph or dataset variable: yName follows xName through the tables of values (Strings)
	public void addGraph(String yName, String xName, String xType, String methodI, String methodE,
						 Vector xValues, Vector yValues) {
		JParserVar pv = new JParserVar(yName, 0.0);
		pv.setGraph(xName, methodI, methodE, toDoubles(xValues), toDoubles(yValues));
		parser.addVar(pv);
		addVar(yName, 4, xName, yName);
	}

	private static Vector toDoubles(Vector v) {
		Vector d = new Vector();
		for (int i = 0; i < v.size(); i++)
			d.add(Double.valueOf(JTools.cnvString2double((String) v.elementAt(i))));
		return d;
	}

	public void setup(double start, double stop, double step, String method) {
		setup(start, stop, step, currentTime, method);
	}

	public void setup(double start, double stop, double step, double current, String method) {
		startTime = start;
		stopTime = stop;
		stepTime = step;
		currentTime = current;
		this.method = JOdeInt.EULER;
		for (int i = 0; i < METHODS.length; i++) {
			if (METHODS[i].equals(method)) this.method = i;
		}
		if (ode != null) newInt();
	}

	public void compileModel() throws Exception {
		Vector order = new Vector();
		for (int i = 0; i < vVars.size(); i++)
			sort((JOdeVar) vVars.elementAt(i), order, new Vector());
		vVars = order;
		reset();
	}

	private void sort(JOdeVar v, Vector order, Vector path) throws Exception {
		if (order.contains(v)) return;
		if (path.contains(v))
			throw new JOdeException("Circular definition of '" + v.getName() + "'");
		path.add(v);
		Vector deps = parser.getVariables(v.getInitExpr());
		for (int i = 0; i < deps.size(); i++) {
			JOdeVar d = (JOdeVar) hVars.get(deps.elementAt(i));
			if (d != null) sort(d, order, path);
		}
		path.remove(v);
		order.add(v);
	}

	private void newInt() {
		JOdeVar[] a = new JOdeVar[vVars.size()];
		vVars.copyInto(a);
		ode = new JOdeInt(a, parser, method, stepTime, stopTime);
	}

	public void reset() throws Exception {
		currentTime = startTime;
		evalVars(true);
		newInt();
	}

	// puts time and stocks (initial values if bInit) into the parser, evaluates the others
	private void evalVars(boolean bInit) throws JParserException {
		for (int i = 0; i < vVars.size(); i++) {
			JOdeVar v = (JOdeVar) vVars.elementAt(i);
			if (v.getType() == 0) {
				if (bInit) v.setValue(startTime);
			} else if (v.getType() == 2) {
				if (bInit) v.setValue(parser.evaluate(v.getInitExpr()));
			} else {
				v.setValue(parser.evaluate(v.getExpr()));
			}
			parser.setVar(v.getName(), v.getValue());
		}
	}

	public double getStartTime() {
		return startTime;
	}

	public double getStopTime() {
		return stopTime;
	}

	public double getStepTime() {
		return stepTime;
	}

	public double getCurrentTime() {
		return currentTime;
	}

	// name -> value as String
	public Hashtable getValues() {
		Hashtable h = new Hashtable();
		for (Enumeration e = vVars.elements(); e.hasMoreElements();) {
			JOdeVar v = (JOdeVar) e.nextElement();
			h.put(v.getName(), String.valueOf(v.getValue()));
		}
		return h;
	}

	public boolean hasMoreSteps() {
		return ode != null && currentTime < stopTime - stepTime * 1.e-6;
	}

	public boolean isFirstStep() {
		return currentTime == startTime;
	}

	// one output interval (the last one ends at the stop time); RKF45 takes its own steps within it
	public void step() throws Exception {
		double eps = stepTime * 1.e-6;
		double target = currentTime + stepTime;
		if (target > stopTime - eps) target = stopTime;
		while (target - currentTime > eps) {
			if (method != JOdeInt.RKF45 || ode.getStepTime() > target - currentTime)
				ode.setStepTime(target - currentTime);
			ode.step(currentTime);
			double h = (method == JOdeInt.RKF45) ? ode.getNewStepTime() : ode.getStepTime();
			currentTime = (target - currentTime - h > eps) ? currentTime + h : target;
			for (int i = 0; i < vVars.size(); i++) {
				JOdeVar v = (JOdeVar) vVars.elementAt(i);
				if (v.getType() == 0) v.setValue(currentTime);
				else if (v.getType() == 2) v.setValue(v.getValueTmp());
			}
			evalVars(false);
		}
	}

	// a constant or auxiliary set by the user keeps that value (its expression is replaced)
	public void setValue(String name, double value) {
		hLinked = new Hashtable();
		JOdeVar v = (JOdeVar) hVars.get(name);
		if (v == null) return;
		Hashtable before = getValues();
		if (v.getType() == 1 || v.getType() == 3) v.setExpr(String.valueOf(value));
		v.setValue(value);
		try {
			evalVars(false);
		} catch (JParserException ex) {
			System.err.println("JOdeSolver->setValue exception: " + ex);
		}
		Hashtable after = getValues();
		for (Enumeration e = after.keys(); e.hasMoreElements();) {
			String s = (String) e.nextElement();
			if (s.equals(name) || !after.get(s).equals(before.get(s))) hLinked.put(s, after.get(s));
		}
	}

	// the variable set by the last setValue and those it changed: name -> value as String
	public Hashtable getLinkedVars() {
		return hLinked;
	}
}
