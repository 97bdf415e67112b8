/*
 * Callback interface for receivers of a ModelChangedEvent.
 */
package colab.utwente.vt.processcoordinator;

import java.util.EventListener;

public interface ModelChangedListener extends EventListener
{
    public void modelChanged(ModelChangedEvent modelChangedEvent);
}
