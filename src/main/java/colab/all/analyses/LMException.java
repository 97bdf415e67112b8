package colab.all.analyses;

/**
 * Thrown when a Levenberg-Marquardt fit fails.
 */
public class LMException extends Exception {

  public LMException(String message) {
    super(message);
  }
}
