package colab.um.broker;

/**
 * A colab object kept in the store: a model, dataset or drawing.
 * Its file is colabobjects/<type>/<subtype>/<name>.xml (or .zip), see BrokerStore.
 */
public class ColabObject {

  private long objectId;
  private String name;
  private String type;
  private String subtype;

  // the description is not kept: nothing reads it
  public ColabObject(long objectId, String name, String description, String type, String subtype) {
    this.objectId = objectId;
    this.name = name;
    this.type = type;
    this.subtype = subtype;
  }

  public long getObjectId() {
    return objectId;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getSubtype() {
    return subtype;
  }

  /** the object's XML as stored ("" when it cannot be read) */
  public String getXML() {
    return BrokerStore.loadColabObject(this);
  }
}
