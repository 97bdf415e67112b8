/*
 * Declares how tools are listed, created by name, destroyed by a reference string, handed over for
 * applet or chat-tree use, and reported ready. Every method may throw ToolManagerException.
 */
package colab.um.environment;

import java.util.Vector;

public interface ToolManager {
	public Vector getTools() throws ToolManagerException;
	public ColabTool createTool(String name) throws ToolManagerException;
	public void destroyTool(String ref) throws ToolManagerException;
	public void useColabAppletTool(ColabTool tool) throws ToolManagerException;
	public void useChatTreeTool(ColabTool tool) throws ToolManagerException;
	public void statusReady(ColabTool tool) throws ToolManagerException;
}
