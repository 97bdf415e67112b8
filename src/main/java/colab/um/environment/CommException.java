/*
 * ColabException subtype for Comm failures; ColabException handlers also catch it.
 */
package colab.um.environment;

public class CommException extends ColabException {

  public CommException(String cause) {
    super(cause);
  }
}
