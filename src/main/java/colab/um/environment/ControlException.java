package colab.um.environment;

/** This exception indicates a control related error

*/
public class ControlException extends ColabException {

  public ControlException(String cause) {
    super(cause);
  }
}
