package colab.um.tools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

//------------------------------------------------------------------------------
// A resource bundle read by key: strings, resource files, sizes, bounds, lists.
public class JResources {
  //--- members ---
  private ResourceBundle resources;
  private String resPath; // package of the bundle, e.g. "/colab/resources/"

  //--- constructors ---
  public JResources(String bundleName) {
    this(bundleName, Locale.getDefault());
  }

  public JResources(String bundleName, Locale aLocale) {
    resources = ResourceBundle.getBundle(bundleName, aLocale);
    resPath = "/" + bundleName.substring(0, bundleName.lastIndexOf('.') + 1).replace('.', '/');
  }

  // null when the key is missing
  public String getResourceString(String aKey) {
    try {
      return resources.getString(aKey);
    } catch (MissingResourceException ex) {
      return null;
    }
  }

  // the file named by the key's value: "/a/b.gif" from the class path root,
  // "b.gif" beside the bundle; null when the key or the file is missing
  public URL getResource(String aKey) {
    String name = getResourceString(aKey);
    if (name == null) return null;
    if (!name.startsWith("/")) name = resPath + name;
    return JResources.class.getResource(name);
  }

  // value "w,h"
  public Dimension getResourceDimension(String aKey) {
    int[] v = getResourceInts(aKey, 2);
    if (v == null) return null;
    return new Dimension(v[0], v[1]);
  }

  // value "x,y,w,h"
  public Rectangle getResourceBounds(String aKey) {
    int[] v = getResourceInts(aKey, 4);
    if (v == null) return null;
    return new Rectangle(v[0], v[1], v[2], v[3]);
  }

  // value split on white space; empty when the key is missing
  public String[] tokenizeResourceString(String aKey) {
    String s = getResourceString(aKey);
    if (s == null) return new String[0];
    StringTokenizer t = new StringTokenizer(s);
    String[] items = new String[t.countTokens()];
    for (int i = 0; i < items.length; i++) items[i] = t.nextToken();
    return items;
  }

  private int[] getResourceInts(String aKey, int n) {
    String s = getResourceString(aKey);
    if (s == null) {
      System.err.println("JResources: missing resource '" + aKey + "'");
      return null;
    }
    int[] v = new int[n];
    StringTokenizer t = new StringTokenizer(s, ", ", false);
    for (int i = 0; i < n && t.hasMoreTokens(); i++)
      v[i] = JTools.StrToInt(t.nextToken(), "error in resource '" + aKey + "'");
    return v;
  }
}
