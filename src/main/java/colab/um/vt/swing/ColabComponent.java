/*
 * Defines the Swing component contract for a collaborative environment: bind to it, choose which
 * events to send, and exchange visual-tool events.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;

public interface ColabComponent {

	public void setEnvironment(Environment env, ColabTool tool, String name);
	public void sendEvents(boolean on);
	public void sendOnlyFocusEvents(boolean on);
	public void sendOnlyLeaderEvents(boolean on);
	public void sendVisualToolEvent(Object object);
	public void receiveVisualToolEvent(ColabEvent e);

	}
