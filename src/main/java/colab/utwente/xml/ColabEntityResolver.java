package colab.utwente.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ColabEntityResolver implements EntityResolver {
	private static Logger logger = Logger.getLogger("colab.utwente.xml.ColabEntityResolver");
	/**
	 * Creates a new ColabEntityResolver.
	 */
	public ColabEntityResolver() {
	}


	/**
	 *  Allow the application to resolve external entities.
	 *
	 *  <p>The parser will call this method before opening any external
	 *  entity except the top-level document itself, including the external
	 *  DTD subset, external entities referenced within the DTD, and
	 *  external entities referenced within the document element: the
	 *  application may request that the parser resolve them itself, or
	 *  return some alternative data.</p>
	 *
	 *  <p>If the system identifier is a URL, the parser must resolve it
	 *  fully before reporting it to the application.</p>
	 *
	 *
	 * @param publicId The public identifier of the external entity
	 *        being referenced, or null if none was supplied.
	 * @param systemId The system identifier of the external entity
	 *        being referenced.
	 * @return An InputSource object describing the new input source,
	 *         or null to request that the parser open a regular URI
	 *         connection to the system identifier.
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		if (systemId.startsWith("file:")) {
			File entityFile = new File(systemId);
			if (!entityFile.exists()) {
				File userDir = new File(System.getProperty("user.dir")); // xsd files are looked up relative to the working directory
				if (userDir.exists()) {
					File xsdDir = new File(userDir, "store\\xsd");
					if(!xsdDir.exists()) {
						xsdDir = new File(userDir, "xsd");
					}
					if (xsdDir.exists()) {
						File realEntityFile = new File(xsdDir, entityFile.getName());
						if (realEntityFile.exists()) {
							FileReader fileReader = null;
							try {
								fileReader = new FileReader(realEntityFile);
								return new InputSource(fileReader);
							} catch(FileNotFoundException ex) {
								logger.log(Level.SEVERE, "Failed to open existing file", ex);
								return null;
							}
						}
					}
				}
			}
		}
		return null;
	}
}
