/*
 * Declares the calls a client makes on a phenomenon context: setting and reading variables,
 * performing named actions, registering ColabTool listeners for values, vectors and loaded
 * objects, and saving, loading and deleting stored objects. Most calls take a long level, and some
 * have overloads without one. Setting a single variable, performing actions and saving, loading or
 * deleting objects may also throw NotLeaderException. Reads, setVector and listener registration
 * throw only PhenomenonContextException.
 */
package colab.um.environment;

import java.util.Hashtable;
import java.util.Vector;

public interface PhenomenonContext {
	void setValue(Variable var,long level) throws PhenomenonContextException,NotLeaderException;
	void setVector(Hashtable tab) throws PhenomenonContextException;
	void getValue(Variable var,long level) throws PhenomenonContextException;
	void getValue(Variable var) throws PhenomenonContextException;
	void addListenerValue(ColabTool tool,long level,String var) throws PhenomenonContextException;
	void removeListenerValue(ColabTool tool,long level,String var) throws PhenomenonContextException;
	void addListenerVector(ColabTool tool,long level,Vector vect,long refreshTime) throws PhenomenonContextException;
	/**
	 * Unlike addListenerVector, removal is given only the tool and refresh time, with no level or
	 * variable vector.
	 */
	void removeListenerVector(ColabTool tool,long refreshTime) throws PhenomenonContextException;
	void performAction(String act,long level) throws PhenomenonContextException,NotLeaderException;
	void performAction(String act,Hashtable params,long level) throws PhenomenonContextException,NotLeaderException;
	Hashtable getPhenomenaShortDetails()throws PhenomenonContextException;
	void saveObject(String type,String owner,String referred,String name,String description,String accessRights)throws PhenomenonContextException,NotLeaderException;
	void loadObject(long key)throws PhenomenonContextException,NotLeaderException;
	/**
	 * Same as loadObject(key) but with an extra stamp argument.
	 */
	void loadObject(long key,long stamp)throws PhenomenonContextException,NotLeaderException;
	void deleteObject(long key)throws PhenomenonContextException,NotLeaderException;
	void addLoadObjectListener(ColabTool tool,String type,String owner,long level)throws PhenomenonContextException;
	/**
	 * Takes only the tool, with no type, owner or level.
	 */
	void removeLoadObjectListener(ColabTool tool)throws PhenomenonContextException;
	Hashtable getObjectsShortDetails(String referrer,String type)throws PhenomenonContextException;
	Vector getVariableNames(long level)throws PhenomenonContextException;
	Vector getActionNames(long level)throws PhenomenonContextException;
	Vector getVariableNames()throws PhenomenonContextException;
	Vector getActionNames()throws PhenomenonContextException;
}
