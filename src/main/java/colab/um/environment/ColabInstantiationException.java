/*
 * Exception whose cause message passes unchanged to ControlException's constructor.
 */
package colab.um.environment;

public class ColabInstantiationException extends ControlException {

  public ColabInstantiationException(String cause) {
    super(cause);
  }
}
