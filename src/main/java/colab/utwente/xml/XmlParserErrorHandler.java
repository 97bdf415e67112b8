package colab.utwente.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlParserErrorHandler implements ErrorHandler {
	private int nrOfErrors;
	private int nrOfWarnings;
	private int nrOfFatalErrors;
	private String sourceName;
	
	/**
	 * Constructor.
	 */
	public XmlParserErrorHandler() {
		resetCount();
	}
	
	/**
	 * Saxparser calls this method on error event.
	 */
	public void error(SAXParseException exception) throws SAXException {
		nrOfErrors++;
		report("Error", exception);
	}
	
	/**
	 * Saxparser calls this method on fatal error event.
	 */
	public void fatalError(SAXParseException exception) throws SAXException {
		nrOfFatalErrors++;
		report("Fatal error", exception);
	}
	
	/**
	 * Saxparser calls this method on warning event.
	 */
	public void warning(SAXParseException exception) throws SAXException {
		nrOfWarnings++;
		report("Warning", exception);
	}
	
	/**
	 * Method for reporting the saxparser error. Just print
	 * the message to standard error.
	 */
	private void report(String label, SAXParseException exception){
		String source = "";
		if (sourceName != null){
			source = sourceName;
		}
		
		if ((exception.getPublicId() != null)||(exception.getSystemId() != null)){
			source += "(publicId="+exception.getPublicId()
			+ ",systemId="+exception.getSystemId()+")";
		}
		
		String errorMessage = label+" in "+ source +
		", line "+ exception.getLineNumber() +
		", column "+exception.getColumnNumber() +
		"\n: "+ exception.getMessage();
		
		System.err.println(errorMessage);
	}

	/**
	 * Resets the error count.
	 */
	public void resetCount(){
		nrOfWarnings = 0;
		nrOfErrors = 0;
		nrOfFatalErrors = 0;
	}

	/**
	 * Getter for <code>nrOfErrors</code>. 
	 */
	public int getNrOfErrors(){
		return nrOfErrors;
	}
	/**
	 * Getter for <code>nrOfWarnings</code>. 
	 */
	public int getNrOfWarnings(){
		return nrOfWarnings;
	}

	/**
	 * Getter for <code>nrOfFatalErrors</code>
	 */
	public int getNrOfFatalErrors(){
		return nrOfFatalErrors;
	}

	/**
	 * Getter for <code>sourceName</code> indicating the 
	 * source of the parsed xml
	 */
	public String getSourceName(){
		return sourceName;
	}

	public boolean hasErrorsOccured() {
		return nrOfErrors + nrOfFatalErrors > 0;
	}
	
	/**
	 * Setter for <code>sourceName</code> indicating the 
	 * source of the parsed xml (ie that is used for displaying in errormessages).
	 */
	public void setSourceName(String sourceName){
		this.sourceName = sourceName;
	}
}
