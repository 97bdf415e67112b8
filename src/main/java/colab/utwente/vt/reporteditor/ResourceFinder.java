/*
 * Prepends one fixed header to each requested name and passes the result to JTools lookups for
 * files, images and strings.
 */
package colab.utwente.vt.reporteditor;

import colab.um.tools.JTools;

import java.net.URL;

public class ResourceFinder {

  /**
   * Concatenated with no separator, so header "img/" and name "a.png" give "img/a.png".
   */
  private String header;
  
  public ResourceFinder( String header){
    this.header = header;
  }
  
  public URL getResourceFile( String name) {
    return JTools.getSysResourceFile( header+name);
  }
  
  public URL getResourceImage( String name) {
    return JTools.getSysResourceImage( header+name);
  }
  
  public String getResourceString( String name) {
    return JTools.getSysResourceString( header+name);
  }
  
  /**
   * Uses JTools' app resource lookup, unlike the three sys lookups above.
   */
  public String getLanguageResourceString( String name) {
    return JTools.getAppResourceString( header+name);
  }
}
