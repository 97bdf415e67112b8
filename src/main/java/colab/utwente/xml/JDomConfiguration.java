/*
 * Parses XML status strings with one shared SAX builder, checks them, and passes the root element
 * to a subclass, which decides whether to accept it. The constructor wires in the entity resolver
 * and the counting error handler, and turns off external entities. Schema validation is switched
 * on only when the subclass asks for it, the environment is stand-alone, the OS is Windows and
 * Java 5 is supported. The root kept by the last parse is what getStatus prints back in pretty
 * format.
 */
package colab.utwente.xml;

import colab.um.environment.Environment;
import colab.utwente.vt.utils.VersionUtils;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public abstract class JDomConfiguration {
	private static Logger logger = Logger.getLogger("colab.utwente.xml.ColabConfiguration");
	private SAXBuilder builder;
	private XmlParserErrorHandler myErrorHandler;
	private Document statusDocument;
	private Element statusRoot;
	private Format format;
	private XMLOutputter xmlOutputter;
	/**
	 * Becomes true only after a parse whose root the subclass accepted; a later failed parse does
	 * not reset it.
	 */
	private boolean xmlParsed = false;
	
	public JDomConfiguration() {
		format = Format.getPrettyFormat();
		xmlOutputter = new XMLOutputter(format);
		builder = new SAXBuilder();
		myErrorHandler = new XmlParserErrorHandler();
		builder.setEntityResolver(new ColabEntityResolver()); // entity resolver is needed to remap xsd file names to the store directory
		builder.setErrorHandler(myErrorHandler); // to prevent normal error printing by Sax
		// external entities are not expanded, to avoid reading arbitrary files or urls
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The checks run in this order and the first one that fails decides which reason is
		// logged; only when all of them pass are validation and the Apache schema feature switched
		// on.
		if (!isValidateXml()) {
			logger.info("xml validation is turned off");
		} else if (!Environment.isStandAloneVersion()) {
			logger.info("xml validating disabled, because schema validation is not supported in the server version");
		} else if (!isSchemaValidatingPlatform()) {
			logger.info("xml validating disabled, because schema validation is only supported under windows");
		} else if (VersionUtils.supportsJavaMainVersion(5)) {
			builder.setValidation(true);
			builder.setFeature("http://apache.org/xml/features/validation/schema", true);
		} else {
			logger.info("xml validating disabled, because schema validation is not supported in this version of java");
		}
	}
	
	private boolean isSchemaValidatingPlatform() {
		String osName = System.getProperty("os.name");
		if (osName != null) {
			// For example "Windows XP" lower-cases to "windows xp" and passes, while "Linux" does
			// not.
			return osName.toLowerCase().startsWith("windows");
		} else {
			return false;
		}
	}
	
	public abstract boolean setStatus(Element statusElement);
	
	public abstract String getXmlRootName();
	
	public abstract boolean isValidateXml();
	
	public boolean setStatus(String xmlStatus) {
		return setStatus(xmlStatus, null);
	}

	public boolean setStatus(String xmlStatus, String sourceName) {
		Document newDocument;
		Element newRoot;
		try {
			StringReader reader = new StringReader(xmlStatus);
			InputSource input = new org.xml.sax.InputSource(reader);
			// The source name and zeroed counts must be set before build, since the handler counts
			// during parsing and the check below reads the totals.
			myErrorHandler.setSourceName(sourceName);
			myErrorHandler.resetCount();
			newDocument = builder.build(input);
			newRoot = newDocument.getRootElement();
		} catch(Exception ex) {
			logger.log(Level.SEVERE, "Errors during parsing xml status", ex);
			return false;
		}
		// Counts errors and fatal errors only, so a document that raises just warnings still
		// passes.
		if (myErrorHandler.hasErrorsOccured()) {
			if (sourceName != null) {
				logger.severe("Errors occured during parsing of the "+sourceName+" xml code");
			} else {
				logger.severe("Errors occured during parsing of the xml:\n"+xmlStatus);				
			}
			return false;
		}
		if (!newRoot.getName().equals(getXmlRootName())) {
			logger.severe("Wrong xml root node ("+newRoot.getName()+"), expected "+getXmlRootName());
			return false;
		} else {			
			// The new document and root are kept before the subclass sees them, so getStatus
			// returns them even if setStatus(Element) returns false.
			statusDocument = newDocument;
			statusRoot = newRoot;
			if (setStatus(statusRoot)) {
				xmlParsed = true;
				return true;
			} else
				return false;
		}
	}
	
	public String getStatus() {
		StringWriter stringWriter = new StringWriter();
		try {
			xmlOutputter.output(statusRoot, stringWriter);
		} catch(IOException ex) {
				logger.log(Level.SEVERE, "error occured during xmlOutputter", ex);
				return null;
		}
		return stringWriter.toString();
	}

	/**
	 * @return Returns the xmlParsed.
	 */
	public boolean isXmlParsed() {
		return xmlParsed;
	}
}
