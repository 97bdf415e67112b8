package colab.um.environment;

/** This exception indicates a tool related error

*/
public class ColabToolException extends ColabException {

  public ColabToolException (String cause) {
    super(cause);
  }

}
