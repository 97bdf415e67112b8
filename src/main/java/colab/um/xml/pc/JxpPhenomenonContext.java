/*
 * Reads a phenomenon context from an XML file or string with nanoxml and keeps its variables in
 * document order. Both readers parse into an XMLElement; readXML then rejects any root other than
 * phenomenonContext, and loadXML fills a new instance. Every failure is printed and ends in null
 * rather than an exception. The getters build a fresh Vector or Hashtable from the stored list on
 * each call, so changing what they return does not change the context.
 */
package colab.um.xml.pc;

import nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Variables offered by a phenomenon (lab, database):
 * <phenomenonContext><descriptor>..</descriptor><variables><variable>..</variable>*</variables></phenomenonContext>
 */

public class JxpPhenomenonContext {

	/**
	 * JxtVariable objects in the order their variable elements appear, taken from all variables
	 * elements.
	 */
	private Vector variables = new Vector();

	/**
	 * Returns variable names in a Vector. Vector elements: variable symbol strings.
	 */
	public Vector getVariableNames() {
		Vector v = new Vector();
		for (Enumeration e = variables.elements() ; e.hasMoreElements() ;) {
			v.add(((JxtVariable)e.nextElement()).getSymbol());
		}
		return v;
	}

	/**
	 * Returns variables in a Hashtable. Hashtable keys: variable symbol strings.
	 * Hashtable elements: JxtVariable.
	 */
	public Hashtable getVariables() {
		// The table is keyed by symbol, so when two variables share a symbol the later one
		// replaces the earlier, while getVariableNames keeps both.
		Hashtable h = new Hashtable();
		for (Enumeration e = variables.elements() ; e.hasMoreElements() ;) {
			JxtVariable var = (JxtVariable)e.nextElement();
			h.put(var.getSymbol(), var);
		}
		return h;
	}

	//--------------------------------------------------------------------------
	// Load XML functions.

	/**
	 * loadXML from xml file.
	 */
	public static JxpPhenomenonContext readFileXML(String file) {

		XMLElement xmlRoot = new XMLElement();
		FileReader reader = null;

		try {
			reader = new FileReader(file);
			xmlRoot.parseFromReader(reader);
		} catch(Exception e) {
			System.err.println("Error. Can not read source xml file " + file + " !. Exception: " + e.toString());
			return null;
		} finally {
			// The reader is closed whether parsing worked or not; readXML then works on the tree
			// that was already parsed.
			if (reader != null) {
				try { reader.close(); } catch(Exception e) {
					System.err.println("JxpPhenomenonContext readFileXML error. Can not close "+ file + ".");
				}
			}
		}

		return readXML(xmlRoot);
	}

	/**
	 * loadXML from xml string.
	 */
	public static JxpPhenomenonContext readStringXML(String xml) {

		XMLElement xmlRoot = new XMLElement();
		try {
			xmlRoot.parseString(xml);
		} catch(Exception e) {
			System.err.println("Error. Can not read source xml string data.");
			System.err.println(e.toString());
			return null;
		}

		return readXML(xmlRoot);
	}

	private static JxpPhenomenonContext readXML(XMLElement xmlRoot) {

		// Check : phenomenon context XML
		if (!xmlRoot.getName().equals("phenomenonContext")) {
			System.err.println("PhenomenonContext - content is not a PhenomenonContext !");
			return null;
		}

		JxpPhenomenonContext pc = new JxpPhenomenonContext();
		pc.loadXML(xmlRoot);
		return pc;
	}

	/**
	 * Loads the variables from a <phenomenonContext> element; the descriptor (phenomenon name) is not kept.
	 */
	private void loadXML(XMLElement exml) {

		// Each variables element adds its variable children to the same list, so several such
		// elements are merged; descriptor is skipped, and any other tag only prints a warning.
		for (Enumeration e = exml.getChildren().elements() ; e.hasMoreElements() ;) {
			XMLElement c = (XMLElement)e.nextElement();
			String tag = c.getName();

			if (tag.equals("variables")) {
				for (Enumeration ev = c.getChildren().elements() ; ev.hasMoreElements() ;) {
					XMLElement cv = (XMLElement)ev.nextElement();
					if (cv.getName().equals("variable")) {
						JxtVariable var = new JxtVariable();
						var.loadXML(cv);
						variables.add(var);
					} else {
						System.err.println("Warning: Unknown variables tag. Can not process. Ignoring!!");
					}
				}
			} else if (!tag.equals("descriptor")) {
				System.err.println("Warning: Unknown PC tag. Can not process. Ignoring!!");
			}
		}
	}
}
