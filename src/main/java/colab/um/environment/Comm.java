/*
 * Listeners are ColabTool instances, added or removed either for a single ColabEvent or all at
 * once, under parallel tool and plain method families. sendEvent passes an event on behalf of a
 * tool, and every method reports failure through the checked CommException.
 */
package colab.um.environment;

/** Class to support communication between tools.. 
      */

public interface Comm {

  public void addToolListenerEvent(ColabTool listener,ColabEvent event) throws CommException;

  public void addToolListenerEvents(ColabTool listener) throws CommException;

  public void addListenerEvent(ColabTool listener,ColabEvent event) throws CommException;

  public void addListenerEvents(ColabTool listener) throws CommException;

  public void removeListenerEvent(ColabTool listener,ColabEvent event) throws CommException;

  public void removeListenerEvents(ColabTool listener) throws CommException;

  public void removeToolListenerEvent(ColabTool listener,ColabEvent event) throws CommException;

  public void removeToolListenerEvents(ColabTool listener,ColabEvent event) throws CommException;

  public void sendEvent(ColabTool tool, ColabEvent event) throws CommException;
}
