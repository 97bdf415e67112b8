/*
 * Error raised when an expression fails to compile or uses an unknown variable.
 */
package colab.um.parser;

public class JParserException extends Exception {
	public JParserException(String s) {
	  super(s);
	}
}
