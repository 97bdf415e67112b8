package colab.um.environment;

/**
 * Exception built from a message alone, handed to ColabException.
 */
public class PhenomenonException extends ColabException {
	public PhenomenonException(String mess) {
		super(mess);
	}
}
