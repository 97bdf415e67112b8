package colab.um.ode;

/**
 * Checked exception that carries only a message string.
 */
public class JOdeException extends Exception {
	public JOdeException(String s) {
	  super(s);
	}
}
