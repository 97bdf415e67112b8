package colab.um.environment;

/**
 * Message-only exception that PhenomenonContext methods declare; the message goes to
 * ColabException.
 */
public class PhenomenonContextException extends ColabException {
	public PhenomenonContextException(String mess) {
		super(mess);
	}
}
