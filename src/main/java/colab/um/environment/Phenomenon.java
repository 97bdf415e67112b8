/*
 * Contract for a simulation that an Environment starts with run and an init text, then drives
 * through model selection, variable values and named actions.
 */
package colab.um.environment;

import java.util.Hashtable;

public interface Phenomenon {

	public void run(Environment env, String initFile) throws PhenomenonException;
    public void setModel(String modelName, String modelFile, String modelDir) throws PhenomenonException;
    public void setValue(Variable variable) throws PhenomenonException;
    public void performAction(String actionId) throws PhenomenonException;
    public void performAction(String actionId, Hashtable params) throws PhenomenonException;


}
