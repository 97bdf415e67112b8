/*
 * Declares how a password is derived from a name and an id.
 */
package colab.utwente.accesschecker;

/**
 * Password to ExternalPassword
 */
public interface PasswordGenerator {

	public String getPassword(String name, String id);

}
