/*
 * A password generator that ignores the id and returns the name itself as the password.
 */
package colab.utwente.accesschecker;

public class PasswordSame implements PasswordGenerator {

	public String getPassword(String name, String id) {
		return name;
	}

}
