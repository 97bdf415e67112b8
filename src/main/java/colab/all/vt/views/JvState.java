/*
 * Holds a view's state as a Hashtable from string keys to String or Vector values. The setters add
 * entries or overwrite existing ones, and the getters cast the value to the expected type. After
 * cleanUp the table is null. The setters then recreate it and hasKeysViewState returns false, but
 * the getters and delViewState would throw NullPointerException.
 */
package colab.all.vt.views;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JvState {

private Hashtable hState;

  public JvState() {
  	hState= new Hashtable();
  }
  
  public boolean hasKeysViewState() {
  	if (hState == null) return false;
  	return hState.size()>0;
  }
  
  public Hashtable getViewState() {
  	return hState;
  }
  
  public void delViewState() {
  	hState.clear();
  }
  
  /**
   * Throws ClassCastException if the key holds a Vector.
   */
  public String getViewStateString(String key) {
    return (String) hState.get(key);
  }

  public Vector getViewStateVector(String key) {
    return (Vector) hState.get(key);
  }

  /**
   * Copies h's entries one by one, so keys absent from h keep their old values.
   */
  public void setViewState(Hashtable h) {
  	if (hState == null) hState= new Hashtable();
    Enumeration e =  h.keys();
    String s;
    while (e.hasMoreElements()) {
       s = (String)e.nextElement();
       hState.put(s,h.get(s));
   	}
  }

  public void setViewState(String key, String value) {
  	if (hState == null) hState= new Hashtable();
  	hState.put(key, value);
  }
  
  public void setViewState(String key, Vector v) {
  	if (hState == null) hState= new Hashtable();
  	hState.put(key, v);
  }

  public void cleanUp () {
  	hState.clear();
  	hState=null;
  	}
}
