package colab.um.environment;

/**
 * Message-only exception that every ToolManager method declares, built on ColabException.
 */
public class ToolManagerException extends ColabException {
	public ToolManagerException(String mess) {
		super(mess);
	}
}
