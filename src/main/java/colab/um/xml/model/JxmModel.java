/*
 * Holds a model as one descriptor plus seven Hashtables (variable specs, stocks, auxiliaries,
 * constants, datasets, flows, relations), each keyed by its elements' symbols, and converts the
 * model to and from XML. Reading goes readFileXML or readStringXML, then loadXML, then
 * variablesAnalysis and layoutAnalysis, then nodesAnalysis and linksAnalysis; each child element
 * builds an object that goes in through its matching add method. getXML writes the same tables
 * back out, with varspecs under variables and node and link tables under layout. The time spec is
 * a separate field that updateSpecTime finds by scanning varspecs, so it must run after the
 * varspecs are loaded.
 */
package colab.um.xml.model;

import nanoxml.XMLElement;
import colab.um.xml.types.JxtIntID;
import colab.um.xml.types.JxtVariable;

import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class to store Jxs model description.
 */

public class JxmModel {

	/**
	 * Starts non-null so that setSymbol works on a model built with the no-argument constructor;
	 * loadXML replaces it with a parsed descriptor.
	 */
	private JxtIntID descriptor = new JxtIntID();
	/**
	 * Putting an element whose symbol is already present replaces the earlier one. Hashtable
	 * enumeration order is not insertion order, so the written XML may list elements in a
	 * different order than they were read or added.
	 */
	private Hashtable varspecs = new Hashtable();
	private Hashtable stocks = new Hashtable();
	private Hashtable auxs = new Hashtable();
	private Hashtable cons = new Hashtable();
	private Hashtable datasets = new Hashtable();
	private Hashtable flows = new Hashtable();
	private Hashtable relations = new Hashtable();

	/**
	 * Specification objs.
	 */
	private JxmSpecTime tSpec = null;

	/**
	 * If you set bShort to true, getXML method does not generate
	 * layout node informations.
	 */
	private boolean bShort = false;

	public JxmModel() {
	}

	/**
	 * Sets the symbol on the default descriptor created in the field initializer.
	 */
	public JxmModel(String aSymbol) {
		setSymbol(aSymbol);
	}

	//--------------------------------------------------------------------------
	// GETs

	public JxtIntID getDescriptor() {
		// Returns the field itself, so changes made through it change this model.
		return descriptor;
	}

	public String getSymbol() {
		return descriptor.getSymbol();
	}

	/**
	 * Returns the live table; removing the time varspec through it leaves tSpec pointing at the
	 * old spec until setSpecTime or updateSpecTime runs.
	 */
	public Hashtable getVarSpecs() {
		return varspecs;
	}

	public Hashtable getStocks() {
		return stocks;
	}

	public Hashtable getAuxs() {
		return auxs;
	}

	public Hashtable getCons() {
		return cons;
	}

	public Hashtable getDatasets() {
		return datasets;
	}

	public Hashtable getFlows() {
		return flows;
	}

	public Hashtable getRelations() {
		return relations;
	}

	//--------------------------------------------------------------------------
	// SETs

	public void setDescriptor(JxtIntID aDescriptor) {
		descriptor = aDescriptor;
	}

	public void setSymbol(String aSymbol) {
		descriptor.setSymbol(aSymbol);
	}

	//--------------------------------------------------------------------------
	// ADDs

	//
	// Varspecs

	public void addVarSpec(JxmVarSpec aVarSpec) {
		// The key is taken once, when the element is added; if the element's symbol changes later,
		// the key stays the same, and a remove by the new symbol finds nothing.
		varspecs.put(aVarSpec.getSymbol(), aVarSpec);
	}

	//
	// Common nodes

	public void addStock(JxmStock aNode) {
		stocks.put(aNode.getSymbol(), aNode);
	}

	public void addAux(JxmAux aNode) {
		auxs.put(aNode.getSymbol(), aNode);
	}

	public void addConst(JxmConst aNode) {
		cons.put(aNode.getSymbol(), aNode);
	}

	public void addDataset(JxmDataset aNode) {
		datasets.put(aNode.getSymbol(), aNode);
	}

	//
	// Common links

	public void addFlow(JxmFlow aLink) {
		flows.put(aLink.getSymbol(), aLink);
	}

	public void addRelation(JxmRelation aLink) {
		relations.put(aLink.getSymbol(), aLink);
	}

	//--------------------------------------------------------------------------
	// Clear / Remove object list

	//
	// Varspecs

	public void clearVarSpecs() {
		// Clearing does not reset tSpec, which keeps its last value.
		varspecs.clear();
	}
	public void removeVarSpec(String s) {
		// Removing an absent symbol does nothing; a null key makes Hashtable throw
		// NullPointerException.
		varspecs.remove(s);
	}

	//
	// Common nodes

	public void clearStocks() {
		stocks.clear();
	}
	public void removeStock(String s) {
		stocks.remove(s);
	}

	public void clearAuxs() {
		auxs.clear();
	}
	public void removeAux(String s) {
		auxs.remove(s);
	}

	public void clearConst() {
		cons.clear();
	}
	public void removeConst(String s) {
		cons.remove(s);
	}

	public void clearDatasets() {
		datasets.clear();
	}
	public void removeDataset(String s) {
		datasets.remove(s);
	}

	//
	// Common links

	public void clearFlows() {
		flows.clear();
	}
	public void removeFlow(String s) {
		flows.remove(s);
	}

	public void clearRelations() {
		relations.clear();
	}
	public void removeRelation(String s) {
		relations.remove(s);
	}

	//--------------------------------------------------------------------------
	// Spec Time specificacion functions

	/**
	 * Operacions related to the Time spec.
	 */

	public void addDefaultSpecTime() {
		// New time variable
		tSpec = new JxmSpecTime();
		// Add this SpecTime to the model
		JxtVariable v = new JxtVariable();
		// The variable's descriptor and the varspec key both use the time spec's symbol, so
		// getVariableNames and getVariables list the time variable under that one name.
		v.setDescriptor(new JxtIntID(tSpec.getSymbol()));
		JxmVarSpec vs = new JxmVarSpec(tSpec.getSymbol(), v, tSpec);
		// Replaces any existing varspec that has the same symbol.
		addVarSpec(vs);
	}

	public JxmSpecTime getSpecTime() {
		return tSpec;
	}

	public void setSpecTime(JxmSpecTime t) {
		tSpec = t;
	}

	public static void updateSpecTime(JxmModel m) {
		// The first SPEC_TIME spec found wins, and Hashtable order decides which one that is when
		// there are several. If none is found, tSpec keeps its previous value and is not set to
		// null.
		for (Enumeration e = m.getVarSpecs().elements() ; e.hasMoreElements() ;) {
			JxmSpec vs = ((JxmVarSpec)e.nextElement()).getSpec();
			// Varspecs with no spec are skipped rather than checked for type.
			if (vs != null) {
				if (vs.getType() == JxmSpec.SPEC_TIME) {
					m.setSpecTime((JxmSpecTime)vs);	return;
				}
			}
		}
	}

	//--------------------------------------------------------------------------

	/**
	 * Returns variable names in a Vector. Vector elements: variable symbol strings.
	 */

	public Vector getVariableNames() {

		Vector v = new Vector();

		// One entry per varspec, taken from the varspec's own symbol, in Hashtable order.
		for (Enumeration e = varspecs.elements() ; e.hasMoreElements() ;) {
			JxmVarSpec varspec = (JxmVarSpec)e.nextElement();
			v.add(varspec.getSymbol());
		}

		return v;

	}

	/**
	 * Returns variables in a Hashtable. Hashtable keys: variable symbol strings.
	 * Hashtable elements: JxtVariable.
	 */

	public Hashtable getVariables() {

		Hashtable h = new Hashtable();

		for (Enumeration e = varspecs.elements() ; e.hasMoreElements() ;) {
			JxtVariable var = ((JxmVarSpec)e.nextElement()).getVariable();
			// Keys come from each variable's symbol, not the varspec key, so two varspecs whose
			// variables share a symbol leave only the last one enumerated.
			h.put(var.getSymbol(), var);
		}

		return h;

	}

	/**
	 * Returns measure units in a Vector. Vector elements: measure unit strings.
	 */

	public Vector getModelUnits() {

		// The Hashtable acts as a set. For units "m", "s", "m" the result holds two strings in no
		// defined order.
		Hashtable h = new Hashtable();
		Vector v = new Vector();

		for (Enumeration e = varspecs.elements() ; e.hasMoreElements() ;) {
			JxmVarSpec varspec = (JxmVarSpec)e.nextElement();
			String s = varspec.getSpec().getUnit();
			if (!h.containsKey(s)) {
				h.put(s, s);
			}
		}

		for (Enumeration e = h.keys() ; e.hasMoreElements() ;) {
			v.add((String)e.nextElement());
		}

		return v;

	}

	//--------------------------------------------------------------------------
	// getXML functions

	public String getShortXML(String st, boolean bHeader) {
		// bShort is instance state that getXML reads, so the short form is made by turning it on
		// for one call and then back off.
		bShort=true;
		String s = getXML(st, bHeader);
		bShort=false;
		return s;
	}
	
	/**
	 * xml format.
	 */
	public String getXML(String st, boolean bHeader) {

		// st is a prefix added to every line; nested elements get st plus one more tab, so output
		// made with an empty st starts at column zero.
		StringBuffer s = new StringBuffer();

		// Without the header the result has no declaration and no model root, so it is a fragment
		// to put inside other XML. The closing model tag further down depends on the same flag.
		if (bHeader) {
			s.append(st+"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			s.append(st+"<model xmlns=\"http://www.co-lab.nl/xml\" " +
				"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
				"xsi:schemaLocation=\"http://www.co-lab.nl/xml Model.xsd\">\n");
		}

		// Descriptor
		s.append(st+"<descriptor>\n");
		s.append(descriptor.getXML(st+"\t"));
		s.append(st+"</descriptor>\n");

		// Varspecs
		if (varspecs.size()>0) {
			// The variables element is left out entirely when there are no varspecs.
			s.append(st+"<variables>\n");
			for (Enumeration e = varspecs.elements() ; e.hasMoreElements() ;) {
				s.append(((JxmVarSpec)e.nextElement()).getXML(st+"\t"));
			}
			s.append(st+"</variables>\n");
		}

		// Layout
		if (!bShort) {
			// Layout appears only if some node or link table has entries, and nodes and links each
			// appear only if their own tables do. For example, a model with one flow and no nodes
			// gives layout containing only links.
			if (stocks.size()>0 || auxs.size()>0 || cons.size()>0 || datasets.size()>0 || flows.size()>0 || relations.size()>0) {

				s.append(st+"<layout>\n");

				// Nodes
				if (stocks.size()>0 || auxs.size()>0 || cons.size()>0 || datasets.size()>0) {
					s.append(st+"\t<nodes>\n");
					// Nodes are written grouped by kind: stocks, then auxiliaries, constants and
					// datasets, whatever order they had when read.
					for (Enumeration e = stocks.elements() ; e.hasMoreElements() ;) s.append(((JxmStock)e.nextElement()).getXML(st+"\t\t"));
					for (Enumeration e = auxs.elements() ; e.hasMoreElements() ;) s.append(((JxmAux)e.nextElement()).getXML(st+"\t\t"));
					for (Enumeration e = cons.elements() ; e.hasMoreElements() ;) s.append(((JxmConst)e.nextElement()).getXML(st+"\t\t"));
					for (Enumeration e = datasets.elements() ; e.hasMoreElements() ;) s.append(((JxmDataset)e.nextElement()).getXML(st+"\t\t"));
					s.append(st+"\t</nodes>\n");
				}

				// Links
				if (flows.size()>0 || relations.size()>0) {
					s.append(st+"\t<links>\n");
					for (Enumeration e = flows.elements() ; e.hasMoreElements() ;) s.append(((JxmFlow)e.nextElement()).getXML(st+"\t\t"));
					for (Enumeration e = relations.elements() ; e.hasMoreElements() ;) s.append(((JxmRelation)e.nextElement()).getXML(st+"\t\t"));
					s.append(st+"\t</links>\n");
				}

				s.append(st+"</layout>\n");

			}
		}

		if (bHeader) s.append(st+"</model>");

		return s.toString();

	}

	/**
	 * Writes model XML to file. Returns true, if no errors are found.
	 */
	public boolean writeFileXML(String file) {
		try {
			// An exception from opening, building or writing is caught and printed, and false is
			// returned; true only means all of these steps finished.
			FileWriter fout = new FileWriter(file);
			String s = getXML("", true);
			fout.write(s);
			fout.close();
		} catch(Exception e) {
			System.err.println("Error. Can not write xml file. Exception: " + e.toString());
			return false;
		}
		return true;
	}

	//--------------------------------------------------------------------------
	// Load XML functions.

	/**
	 * loadXML from xml file.
	 */
	public static JxmModel readFileXML(String file) {

		XMLElement xmlRoot = new XMLElement();
		FileReader reader = null;

		try {
			reader = new FileReader(file);
			// Parses the whole file into one nanoxml element tree; a read or parse error returns
			// null after logging.
			xmlRoot.parseFromReader(reader);
		} catch(Exception e) {
			System.err.println("Error. Can not read source xml file !. Exception: " + e.toString());
			return null;
		} finally {
			// Runs whether or not parsing succeeded; a failure to close is only logged and does
			// not change the result.
			if (reader != null) {
				try { reader.close(); } catch(Exception e) {
					System.err.println("JxmModel readFileXML error. Can not close "+ file + ".");
					System.err.println(e.toString());
				}
			}
		}

		// Check : model XML
		if (!xmlRoot.getName().equals("model")) {
			System.err.println("Model - content file is not a Model !");
			return null;
		}

		// Load model structure
		JxmModel jxmModel = new JxmModel();
		// loadXML already ends with updateSpecTime, so the call that follows repeats the same
		// scan.
		jxmModel.loadXML(xmlRoot);

		// Update spec time for this model
		JxmModel.updateSpecTime(jxmModel);

		return jxmModel;

	}


	/**
	 * loadXML from xml string.
	 */
	public static JxmModel readStringXML(String xml) {

		XMLElement xmlRoot = new XMLElement();
		try {
			// Unparsable text returns null after logging; a root other than model returns null
			// without any message.
			xmlRoot.parseString(xml);
		} catch(Exception e) {
			System.err.println("Error. Can not read source xml string data.");
			System.err.println(e.toString());
			return null;
		}

		// Check : model XML
		if (!xmlRoot.getName().equals("model")) return null;

		// Load model structure
		JxmModel jxmModel = new JxmModel();
		jxmModel.loadXML(xmlRoot);

		return jxmModel;

	}

	/**
	 * readShortXML.
	 */
	public static String readShortXML(String xml) {
		// Parses the XML and writes it back with the header but without layout, returning null
		// when the input could not be loaded.
		JxmModel jxmModel = readStringXML(xml);
		if (jxmModel == null) return null;
		return jxmModel.getShortXML("", true);
	}

	/**
	 * Loads model from an xml element.
	 */
	public void loadXML(XMLElement exml) {

		XMLElement c;
		String tag;
		JxtIntID i;

		// Children are handled in document order. Loading adds to the existing tables without
		// clearing them, so loading into a filled model merges, with matching symbols replaced. A
		// later descriptor overrides an earlier one, and unknown tags are logged and skipped.
		for(Enumeration e = exml.getChildren().elements() ; e.hasMoreElements() ;) {

			c = (XMLElement)e.nextElement();
			tag = c.getName();

			if (tag.equals("descriptor")) {
				i = new JxtIntID();
				i.loadXML(c);
				setDescriptor(i);
			} else if (tag.equals("variables")) {
				variablesAnalysis(c);
			} else if (tag.equals("layout")) {
				layoutAnalysis(c);
			} else {
				System.err.println("Warning: Unknown PC tag. Can not process. Ignoring!!");
			}

		}

		// Update spec time for this model
		JxmModel.updateSpecTime(this);

	}

	/**
	 * Only varspec children are loaded; any other tag is logged and ignored.
	 */
	private void variablesAnalysis(XMLElement exml) {

		Enumeration e = exml.getChildren().elements();
		XMLElement c;
		String tag;

		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();

			if (tag.equals("varspec")) {
				JxmVarSpec var = new JxmVarSpec();
				var.loadXML(c);
				addVarSpec(var);
			} else {
				System.err.println("Warning: Unknown variables tag. Can not process. Ignoring!!");
			}

		}

	}

	/**
	 * Handles nodes and links sections; either may be missing or repeated, and repeats add to the
	 * same tables.
	 */
	private void layoutAnalysis(XMLElement exml) {

		Enumeration e = exml.getChildren().elements();
		XMLElement c;
		String tag;

		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();

			if (tag.equals("nodes")) {
				nodesAnalysis(c);
			} else if (tag.equals("links")) {
				linksAnalysis(c);
			} else {
				System.err.println("Warning: Unknown layout tag. Can not process. Ignoring!!");
			}

		}

	}

	/**
	 * The tag names decide which class parses each node; each parsed node is stored under its own
	 * symbol.
	 */
	private void nodesAnalysis(XMLElement exml) {

		Enumeration e = exml.getChildren().elements();
		XMLElement c;
		String tag;

		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();

			if (tag.equals("nstock")) {
				JxmStock stock = new JxmStock();
				stock.loadXML(c);
				addStock(stock);
			} else if (tag.equals("naux")) {
				JxmAux aux = new JxmAux();
				aux.loadXML(c);
				addAux(aux);
			} else if (tag.equals("nconst")) {
				JxmConst con = new JxmConst();
				con.loadXML(c);
				addConst(con);
			} else if (tag.equals("ndataset")) {
				JxmDataset ds = new JxmDataset();
				ds.loadXML(c);
				addDataset(ds);
			} else {
				System.err.println("Warning: Unknown nodes tag. Can not process. Ignoring!!");
			}

		}

	}

	/**
	 * Only lflow and lrelation are recognised; each parsed link is stored under its symbol,
	 * replacing any earlier link with that symbol.
	 */
	private void linksAnalysis(XMLElement exml) {

		Enumeration e = exml.getChildren().elements();
		XMLElement c;
		String tag;

		while (e.hasMoreElements()) {
			c = (XMLElement)e.nextElement();
			tag = c.getName();

			if (tag.equals("lflow")) {
				JxmFlow flow = new JxmFlow();
				flow.loadXML(c);
				addFlow(flow);
			} else if (tag.equals("lrelation")) {
				JxmRelation rel = new JxmRelation();
				rel.loadXML(c);
				addRelation(rel);
			} else {
				System.err.println("Warning: Unknown links tag. Can not process. Ignoring!!");
			}

		}

	}

}
