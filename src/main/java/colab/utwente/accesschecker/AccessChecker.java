package colab.utwente.accesschecker;

import colab.um.PasswordChecker;

import java.util.Arrays;
import java.util.Collection;

/**
 * Checks a user name and gives its password with the chosen password generator:
 * "same", "reverse" or "hash" (name rules and methods are those of colab.um.PasswordChecker).
 */
public class AccessChecker implements NameChecker {

	private static final String[] PASSWORD_GENERATOR_NAMES = {PasswordChecker.SAME, PasswordChecker.REVERSE, PasswordChecker.HASH};

	private PasswordGenerator passwordGenerator = new PasswordSame();

	public AccessChecker() {
	}

	/**
	 * @throws IllegalArgumentException if the method is unknown
	 */
	public AccessChecker(String method) {
		setPasswordGenerator(method);
	}

	public Collection getPasswordGeneratorNames() {
		return Arrays.asList(PASSWORD_GENERATOR_NAMES);
	}

	/**
	 * @throws IllegalArgumentException if the method is unknown
	 */
	public void setPasswordGenerator(final String method) {
		PasswordChecker.setMethod(method);
		if (PasswordChecker.SAME.equalsIgnoreCase(method))
			passwordGenerator = new PasswordSame();
		else
			passwordGenerator = new PasswordGenerator() {
				public String getPassword(String name, String id) {
					return getCheckerPassword(method, name, id);
				}
			};
	}

	public String checkAndCleanName(String externalName) throws IllegalArgumentException {
		return getCheckerPassword(PasswordChecker.SAME, externalName, null);
	}

	/**
	 * @param id a configuration's password id or null
	 * @throws IllegalArgumentException if the name is not valid
	 */
	public String getPassword(String name, String id) {
		return passwordGenerator.getPassword(checkAndCleanName(name), id);
	}

	private static synchronized String getCheckerPassword(String method, String name, String id) {
		PasswordChecker.setMethod(method);
		return PasswordChecker.getPassword(name, id);
	}
}
