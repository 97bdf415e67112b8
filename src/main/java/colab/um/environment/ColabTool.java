/*
 * Contract for a tool: run hands it an Environment and a parameter string, and the update methods
 * deliver a Variable, a ColabEvent or a Hashtable of values keyed by phenomenon id.
 */
package colab.um.environment;

import java.util.Hashtable;
import java.util.Vector;

public interface ColabTool {

  public void run(Environment environment, String parameters) throws ColabToolException;

  public void updateValue(long phenomenonId, Variable value) throws ColabToolException;

  public void updateEvent(ColabEvent event) throws ColabToolException;
    
  public String getColabToolName() throws ColabToolException;

  public void updateVector(long phenomenonId, Hashtable values) throws ColabToolException;
	
  public String getStatus() throws ColabToolException;

  public Vector getSubwindows() throws ColabToolException;

  /**
   * The only member declared without ColabToolException, so callers need no handler for it.
   */
  public int getRoom();
}
