/*
 * Immutable record of one selection: a type and a key, which SelectionStateKey uses for identity,
 * plus two free string values. TreeExpansionSynchronizer reads the key as a tree name, id1 as a
 * goal model id and id2 as an expand flag.
 */
package colab.utwente.vt.processcoordinator;

public class SelectionState
{
  private String type;
  private String key;
  private String id1;
  private String id2;

  public SelectionState (String type, String key, String id1, String id2)
  {
    this.type = type;
    this.key = key;
    this.id1 = id1;
    this.id2 = id2;
  }

  /**
   * @return the type
   */
  public String getType()
  {
    return type;
  }

  /**
   * @return the key
   */
  public String getKey()
  {
    return key;
  }

  /**
   * @return the id1
   */
  public String getId1()
  {
    return id1;
  }

  /**
   * @return the id2
   */
  public String getId2()
  {
    return id2;
  }

  public String toString()
  {
    return "SelectionState{type="+type+",key="+key+",id1="+id1+",id2="+id2+"}";
  }
}
