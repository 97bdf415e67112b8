/*
 * Checked base exception for the environment, carrying only a message string.
 */
package colab.um.environment;

public class ColabException extends Exception {

  public ColabException(String error) {
    super(error);
  }
}
