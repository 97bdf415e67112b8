package colab.utwente.accesschecker;

/**
 * CollaborationUserName -> ExternalName
 */
public interface NameChecker {

	/**
	 * Check the external name for validity and convert it to a valid CollaborationUserName.
	 * @throws IllegalArgumentException If the external name is not valid
	 */
	public String checkAndCleanName(String externalName) throws IllegalArgumentException;

}
