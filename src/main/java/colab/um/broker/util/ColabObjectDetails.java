/*
 * Holds a copy of a ColabObject's id, name, type and subtype, taken once when it is constructed,
 * plus XML text and a byte array that stay null until they are set. Every accessor reads or writes
 * its field directly, without checks.
 */
package colab.um.broker.util;

import colab.um.broker.ColabObject;

/**
 * Represents a ColabObject including XML and Data.
 */
public class ColabObjectDetails {

  
  private long id;
  private String name;
  private String type;
  private String subType;
  /**
   * Null until setXML is called, because the constructor does not fill it.
   */
  private String xml;
  private byte[] data;
  
  /**
   * Contructor for the Object Details.
   * @param colabObject - the object
   */
  public ColabObjectDetails(ColabObject colabObject) {
    this.id = colabObject.getObjectId();
    this.name = colabObject.getName();
    this.type = colabObject.getType();
    this.subType = colabObject.getSubtype();
  }
  
  public long getId() {
    return this.id;
  }
  public String getName() {
    return this.name;
  }
  public String getType() {
    return this.type;
  }
  public String getSubtype() {
    return this.subType;
  }
  public String getXML() {
    return this.xml;
  }
  public byte[] getData() {
    return this.data;
  }
  public void setIf(long aId) {
    this.id = aId;
  }
  public void setName(String name) {
    this.name = name;
  }
  public void setType(String type) {
    this.type = type;
  }
  public void setSubtype(String subtype) {
    this.subType = subtype;
  }
  public void setXML(String xml) {
    this.xml = xml;
  }
  /**
   * Keeps the caller's array itself, so later changes to that array show through getData.
   */
  public void setData(byte[] data) {
    this.data = data;
  }
  
  
}
