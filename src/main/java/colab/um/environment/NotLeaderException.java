/*
 * ControlException subtype that carries only a message string.
 */
package colab.um.environment;

/**
 * Title:        JColab
 * Description:  Environment
 */
public class NotLeaderException extends ControlException {
   public NotLeaderException(String cause) {
        // Adds no state; the message goes straight up.
        super(cause);
    }
}
