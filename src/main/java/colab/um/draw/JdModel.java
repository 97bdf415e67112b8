package colab.um.draw;

import colab.um.tools.JTools;
import colab.um.xml.model.JxmAux;
import colab.um.xml.model.JxmConst;
import colab.um.xml.model.JxmDataset;
import colab.um.xml.model.JxmFlow;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmNode;
import colab.um.xml.model.JxmRelation;
import colab.um.xml.model.JxmSpec;
import colab.um.xml.model.JxmSpecAux;
import colab.um.xml.model.JxmSpecConst;
import colab.um.xml.model.JxmSpecDataset;
import colab.um.xml.model.JxmSpecStock;
import colab.um.xml.model.JxmSpecTime;
import colab.um.xml.model.JxmStock;
import colab.um.xml.model.JxmVarSpec;
import colab.um.xml.types.JxtIntID;
import colab.um.xml.types.JxtVariable;

import java.awt.Graphics2D;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
  The figures of one model, its simulation settings and the conversion to and from JxmModel.
  A flow is a variable (auxSpec or datasetSpec) named like the flow; it is an outflow of the stock
  at its point1 and an inflow of the stock at its point2.
*/
public class JdModel {
	/** Label positions of the model XML, index = JdObject label position */
	private static final String[] LABEL_POS = { "center", "north", "south", "west", "east" };

	/** links first, so that nodes are drawn over them and found first */
	private Vector objects = new Vector();
	private String symbol = "";
	private double start = 0.0;
	private double stop = 10.0;
	private double step = 0.1;
	private String method = "Euler";
	private String timeUnit = "?";

	public String getSymbol() { return symbol; }
	public double getStart() { return start; }
	public void setStart(double d) { start = d; }
	public double getStop() { return stop; }
	public void setStop(double d) { stop = d; }
	public double getStep() { return step; }
	public void setStep(double d) { step = d; }
	public String getMethod() { return method; }
	public void setMethod(String s) { method = s; }

	public Vector getObjects() {
		return objects;
	}

	public void addObject(JdObject o) {
		if (o instanceof JdLink) objects.insertElementAt(o, 0);
		else objects.add(o);
	}

	public void removeObject(JdObject o) {
		objects.remove(o);
	}

	public JdObject getObject(String label) {
		for (int i = 0; i < objects.size(); i++) {
			JdObject o = (JdObject)objects.elementAt(i);
			if (o.getLabel().equals(label)) return o;
		}
		return null;
	}

	/** The link from the variable named from to the variable named to, or null */
	public JdLink getLink(String from, String to) {
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof JdLink) {
				JdLink l = (JdLink)o;
				if (l.getFigure1() != null && l.getFigure2() != null
					&& from.equals(l.getFigure1().getName()) && to.equals(l.getFigure2().getName()))
					return l;
			}
		}
		return null;
	}

	/** The links with an end at f (or at the valve of the flow f) */
	public Vector getLinks(JdFigure f) {
		JdFigure c = valve(f);
		Vector v = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			Object o = objects.elementAt(i);
			if (o instanceof JdLink && o != f) {
				JdLink l = (JdLink)o;
				if (l.getFigure1() == f || l.getFigure2() == f || l.getFigure1() == c || l.getFigure2() == c) v.add(l);
			}
		}
		return v;
	}

	/** After f has moved: the links at f follow it, and the relations at the valves of moved flows */
	public void updateLinks(JdFigure f) {
		Vector v = getLinks(f);
		for (int i = 0; i < v.size(); i++) {
			JdLink l = (JdLink)v.elementAt(i);
			l.updatePoints((l.getFigure1() == f || l.getFigure2() == f) ? f : valve(f));
			if (l instanceof JdFlow) updateLinks(l);
		}
	}

	/**
	  Moves the objects together: nodes first, then links, then the links at them follow
	  (moving and following one object at a time would let the flows between them slide).
	*/
	public void moveObjects(Vector v, int dx, int dy) {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < v.size(); i++) {
				JdObject o = (JdObject)v.elementAt(i);
				if ((o instanceof JdLink) == (pass == 1)) o.translate(dx, dy);
			}
		}
		for (int i = 0; i < v.size(); i++) updateLinks((JdFigure)v.elementAt(i));
	}

	/** The handle of a selected object at x, y, otherwise the node, otherwise the link (or its part) */
	public JdFigure getFigureAt(int x, int y) {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = objects.size() - 1; i >= 0; i--) {
				JdFigure f = ((JdObject)objects.elementAt(i)).getFigureAt(x, y);
				if (f != null && (pass == 1 || f.isHandle())) return f;
			}
		}
		return null;
	}

	public void draw(Graphics2D g) {
		for (int i = 0; i < objects.size(); i++) ((JdObject)objects.elementAt(i)).draw(g);
	}

	/** Properties of o for the specification dialog, with the variables linked to it by relations */
	public Hashtable getProperties(JdObject o) {
		Hashtable h = o.getProperties();
		JdFigure c = valve(o);
		Vector linked = new Vector();
		Vector linkedRel = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			Object r = objects.elementAt(i);
			if (r instanceof JdRelation && ((JdRelation)r).getFigure2() == c && ((JdRelation)r).getFigure1() != null) {
				String s = ((JdRelation)r).getFigure1().getName();
				linked.add(s);
				linkedRel.add(s + "[" + ((JdRelation)r).getRelType() + "]");
			}
		}
		h.put("linked", linked);
		h.put("linkedRel", linkedRel);
		return h;
	}

	//-- JxmModel -> figures

	/** Replaces the figures and settings by those of the model */
	public void setXmModel(JxmModel m) {
		objects.clear();
		symbol = m.getSymbol();
		JxmSpecTime t = m.getSpecTime();
		if (t != null) {
			start = t.getStart();
			stop = t.getStop();
			step = t.getStep();
			method = t.getMethod();
			timeUnit = t.getUnit();
		}
		setXmModelObjects(m);
	}

	/** Adds the figures of the model; returns their names */
	public Vector setXmModelObjects(JxmModel m) {
		Vector names = new Vector();
		Hashtable specs = m.getVarSpecs();
		addNodes(m.getStocks(), 1, specs, names);
		addNodes(m.getAuxs(), 2, specs, names);
		addNodes(m.getCons(), 3, specs, names);
		addNodes(m.getDatasets(), 4, specs, names);
		for (Enumeration e = m.getFlows().elements(); e.hasMoreElements();) {
			JxmFlow x = (JxmFlow)e.nextElement();
			JdFlow f = new JdFlow(x.getSymbol());
			f.setColor(x.getColor());
			f.setPoint1(x.getPoint1());
			f.setPoint2(x.getPoint2());
			f.setCtrlPoint1(x.getCtrlPoint1());
			f.setFlowTypeStr(x.getType());
			f.setFigure1(getObject(x.getStart()));
			f.setFigure2(getObject(x.getEnd()));
			f.updateSubobjects();
			add(f, specs, names);
		}
		for (Enumeration e = m.getRelations().elements(); e.hasMoreElements();) {
			JxmRelation x = (JxmRelation)e.nextElement();
			JdRelation r = new JdRelation(x.getSymbol());
			r.setColor(x.getColor());
			r.setPoint1(x.getPoint1());
			r.setPoint2(x.getPoint2());
			r.setCtrlPoint1(x.getCtrlPoint1());
			r.setCtrlPoint2(x.getCtrlPoint2());
			r.setRelType(x.getType());
			r.setFigure1(valve(getObject(x.getStart())));
			r.setFigure2(valve(getObject(x.getEnd())));
			add(r, specs, names);
		}
		return names;
	}

	private void addNodes(Hashtable nodes, int type, Hashtable specs, Vector names) {
		for (Enumeration e = nodes.elements(); e.hasMoreElements();) {
			JxmNode n = (JxmNode)e.nextElement();
			JdNode o;
			switch (type) {
			case 1: o = new JdStock(n.getSymbol(), n.getPoint1(), n.getPoint2()); break;
			case 2: o = new JdAux(n.getSymbol(), n.getPoint1(), n.getPoint2()); break;
			case 3: o = new JdConst(n.getSymbol(), n.getPoint1(), n.getPoint2()); break;
			default: o = new JdDataset(n.getSymbol(), n.getPoint1(), n.getPoint2());
			}
			int pos = Arrays.asList(LABEL_POS).indexOf(n.getLabel());
			o.setLabelPos(pos < 0 ? 2 : pos);
			o.setColor(n.getColor());
			add(o, specs, names);
		}
	}

	/* Where the links at f end: f, for a flow its valve */
	private static JdFigure valve(JdFigure f) {
		return (f instanceof JdFlow) ? ((JdFlow)f).getFlowCtrl() : f;
	}

	private void add(JdObject o, Hashtable specs, Vector names) {
		JxmVarSpec vs = (JxmVarSpec)specs.get(o.getLabel());
		JxmSpec s = (vs == null) ? null : vs.getSpec();
		if (s != null) {
			o.setUnit(s.getUnit());
			o.setExprType(s.getExprType());
			switch (s.getType()) {
			case JxmSpec.SPEC_CONST: o.setExpr(((JxmSpecConst)s).getExpr()); break;
			case JxmSpec.SPEC_AUX: o.setExpr(((JxmSpecAux)s).getExpr()); break;
			case JxmSpec.SPEC_STOCK: o.setExpr(((JxmSpecStock)s).getInitial()); break;
			case JxmSpec.SPEC_DATASET:
				JxmSpecDataset d = (JxmSpecDataset)s;
				o.setDataset(d.getDsName(), d.getDsInput(), d.getDsOutput(), d.getDsMethodI(), d.getDsMethodE());
				o.setExpr("DATASET(" + d.getDsName() + "," + d.getDsInput() + "," + d.getDsOutput() + ","
					+ d.getDsMethodI() + "," + d.getDsMethodE() + ")");
			}
		}
		addObject(o);
		names.add(o.getLabel());
	}

	//-- figures -> JxmModel

	/** The whole model: time specification, figures and variable specifications */
	public JxmModel getXmModel() {
		JxmModel m = new JxmModel(symbol);
		m.addDefaultSpecTime();
		JxmSpecTime t = m.getSpecTime();
		t.setStart(start);
		t.setStop(stop);
		t.setStep(step);
		t.setMethod(method);
		t.setUnit(timeUnit);
		Hashtable h = new Hashtable();
		for (int i = 0; i < objects.size(); i++) {
			JdObject o = (JdObject)objects.elementAt(i);
			h.put(o.getLabel(), o);
		}
		getXmModelObjects(m, h);
		return m;
	}

	/** Adds the objects (values of the table) to m; link ends at objects not in the table are left free */
	public void getXmModelObjects(JxmModel m, Hashtable objects) {
		for (Enumeration e = objects.elements(); e.hasMoreElements();) {
			JdObject o = (JdObject)e.nextElement();
			String s = o.getLabel();
			String lp = LABEL_POS[o.getLabelPos()];
			JxmSpec spec = null;
			switch (o.getType()) {
			case 1:
				m.addStock(new JxmStock(s, o.getPoint1(), o.getPoint2(), lp, o.getColor()));
				JxmSpecStock ss = new JxmSpecStock(s, o.getExpr(), o.getUnit());
				for (Enumeration e2 = objects.elements(); e2.hasMoreElements();) {
					JdObject f = (JdObject)e2.nextElement();
					if (f instanceof JdFlow && ((JdFlow)f).getFigure2() == o) ss.addInflow(f.getLabel());
					if (f instanceof JdFlow && ((JdFlow)f).getFigure1() == o) ss.addOutflow(f.getLabel());
				}
				spec = ss;
				break;
			case 2:
				m.addAux(new JxmAux(s, o.getPoint1(), o.getPoint2(), lp, o.getColor()));
				spec = variableSpec(o);
				break;
			case 3:
				m.addConst(new JxmConst(s, o.getPoint1(), o.getPoint2(), lp, o.getColor()));
				spec = new JxmSpecConst(s, o.getExpr(), o.getUnit());
				break;
			case 4:
				m.addDataset(new JxmDataset(s, o.getPoint1(), o.getPoint2(), lp, o.getColor()));
				spec = variableSpec(o);
				break;
			case 5:
				JdRelation r = (JdRelation)o;
				m.addRelation(new JxmRelation(s, r.getPoint1(), r.getPoint2(), r.getCtrlPoint1(), r.getCtrlPoint2(),
					nameIn(r.getFigure1(), objects), nameIn(r.getFigure2(), objects), r.getColor(), r.getRelType()));
				break;
			case 6:
				JdFlow f = (JdFlow)o;
				m.addFlow(new JxmFlow(s, f.getPoint1(), f.getPoint2(), f.getCtrlPoint1(), nameIn(f.getFigure1(), objects),
					nameIn(f.getFigure2(), objects), f.getFlowTypeStr(), f.getColor()));
				spec = variableSpec(o);
				break;
			}
			if (spec != null) {
				JxtVariable v = new JxtVariable();
				v.setDescriptor(new JxtIntID(s));
				v.setUnit(o.getUnit());
				m.addVarSpec(new JxmVarSpec(s, v, spec));
			}
		}
	}

	/* auxSpec, or datasetSpec for datasets and variables with a dataset */
	private static JxmSpec variableSpec(JdObject o) {
		if (o.getType() == 4 || JTools.hasValue(o.getDsName()))
			return new JxmSpecDataset(o.getLabel(), o.getUnit(), o.getDsName(), o.getDsInput(), o.getDsOutput(),
				o.getDsMethodI(), o.getDsMethodE());
		JxmSpecAux a = new JxmSpecAux(o.getLabel(), o.getExpr(), o.getUnit());
		a.setExprType(o.getExprType());
		return a;
	}

	/* Name of the figure if its object is in the table */
	private static String nameIn(JdFigure f, Hashtable objects) {
		JdFigure o = (f instanceof JdFlowCtr) ? ((JdFlowCtr)f).getParent() : f;
		return (o != null && objects.contains(o)) ? f.getName() : null;
	}
}
