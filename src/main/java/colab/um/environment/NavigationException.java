/*
 * Navigation error type built only from a message string.
 */
package colab.um.environment;

/**
 * Title:        JColab
 * Description:  Environment
 */
public class NavigationException extends ColabException {
   public NavigationException(String cause) {
        // The message is passed to ColabException as is.
        super(cause);
    }
}
