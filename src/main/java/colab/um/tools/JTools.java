/*
 * Builds Swing menus, popup menus, toolbars and button panels from resource keys, and provides
 * helpers for strings, numbers, colors, dates and sorted collections. The two static JResources
 * fields are shared by every caller. sysresources supplies the key lists and images, and
 * appresources supplies labels and tooltips, so both must be set by the constructor before any
 * builder runs. Each key becomes the action command of the component it creates, and the state
 * setters find components again by comparing action commands. When text fails to parse, the
 * conversion helpers return a default, and some also print a message to standard error.
 */
package colab.um.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

//------------------------------------------------------------------------------
public class JTools {
  //--- members ---
  public static JResources appresources;
  /**
   * Both fields are static, so each new JTools replaces the resources for the whole program, not
   * only for that instance.
   */
  public static JResources sysresources;

  //--- constructors ---
  public JTools(String appRes, String sysRes) {
    appresources = new JResources(appRes);
    sysresources = new JResources(sysRes);
  }

  /**
   * Replaces only the application resources, so menu structure and images stay the same while
   * labels and tooltips follow the new locale. Components that were already built keep their old
   * text.
   */
  public static void setAppLocale(String appRes, Locale aLocale) {
    appresources = new JResources(appRes, aLocale);
  }

  public static String getAppResourceString(String aName) {
    return appresources.getResourceString(aName);
  }

  public static String getSysResourceString(String aName) {
    return sysresources.getResourceString(aName);
  }

  /**
   * The system getters append a fixed suffix to the name, so getSysResourceImage("open") looks up
   * "openImage". The builders below use the same "Image" convention.
   */
  public static URL getSysResourceFile(String aName) {
    return sysresources.getResource(aName + "File");
  }

  public static URL getSysResourceImage(String aName) {
    return sysresources.getResource(aName + "Image");
  }

  public static Rectangle getSysResourceBounds(String aName) {
    return sysresources.getResourceBounds(aName + "Bounds");
  }

  public static Dimension getSysResourceSize(String aName) {
    return sysresources.getResourceDimension(aName + "Size");
  }

  public static Vector getAppResourceVector(String aName) {
    Vector v = new Vector();
    String s = getAppResourceString(aName);
    // Empty tokens are dropped, so "a;;b" yields the two elements a and b.
    StringTokenizer t = new StringTokenizer(s , ";", false);
    while (t.hasMoreTokens()) v.addElement(t.nextToken());

    return v;
  }

  public static String getAppResourceString(String aName, String replacement) {
    String s = appresources.getResourceString(aName);
    // Only the first "%1" is replaced. For example, "Copy %1 to %1" with "x" gives "Copy x to %1".
    int i = s.indexOf("%1");
    if(i >= 0) {
      s = s.substring(0 , i) + replacement + s.substring(i + 2);
    }
    return s;
  }

  //--- create user interface components ---
  public static JMenuBar createMenubar(String aMenuBar, ActionListener l) {
    JMenu m;
    JMenuBar mb = new JMenuBar();
    // Each token is itself a key that createMenu tokenizes again into item keys, giving two levels
    // of key lists.
    String[] menuKeys = sysresources.tokenizeResourceString(aMenuBar);
    for (int i = 0; i < menuKeys.length; i++) {
        m = createMenu(menuKeys[i], l);
        if(m != null) mb.add(m);
    }
    return mb;
  }

  public static JMenu createMenu(String aMenu, ActionListener l) {
    // A "-" key adds a separator, and a key ending in "CB" makes a checkbox item. Each item's text
    // comes from key + "Label" in the application resources, and its icon comes from key + "Image"
    // when that resource is found.
    String[] itemKeys = sysresources.tokenizeResourceString(aMenu);
    JMenu menu = new JMenu(getAppResourceString(aMenu + "Label"));
    for (int i = 0; i < itemKeys.length; i++) {
      if (itemKeys[i].equals("-")) {
        menu.addSeparator(); }
      else {
        JMenuItem mi;
        if (itemKeys[i].endsWith("CB")) {
          mi = new JCheckBoxMenuItem(getAppResourceString(itemKeys[i] + "Label"));
        } else {
          mi = new JMenuItem(getAppResourceString(itemKeys[i] + "Label"));
        }
        URL url = sysresources.getResource(itemKeys[i] + "Image");
        if (url != null) {
            mi.setHorizontalTextPosition(SwingConstants.RIGHT);
            mi.setIcon(new ImageIcon(url));
        }
        // The raw key is the action command, which is what the listener receives and what
        // setMenuState and the other setters match against.
        mi.setActionCommand(itemKeys[i]);
        mi.addActionListener(l);        
        menu.add(mi); }
    }
    return menu;
  }
  /**
   * Searches the menu recursively and changes every item whose command matches, not just the
   * first. The JCheckBoxMenuItem and JMenu tests must come before the JMenuItem test because both
   * are JMenuItem subclasses: a submenu is searched inside rather than matched itself. Only
   * checkboxes receive bState. getItem returns null for separators, which fail every instanceof
   * test and are skipped.
   */
  public static void setMenuState(JMenu m, String aCmd,
          boolean bEnabled, boolean bState, boolean bVisible) {
    JCheckBoxMenuItem cb; JMenuItem mi;
    for (int i = 0; i < m.getItemCount(); i++) {
      mi = m.getItem(i);
      if(mi instanceof JCheckBoxMenuItem) {
        cb = (JCheckBoxMenuItem) mi;
        if(cb.getActionCommand().equals(aCmd)) {
          cb.setVisible(bVisible);
          cb.setEnabled(bEnabled);
          cb.setState(bState);
        }
      }
      else if(mi instanceof JMenu) {
        setMenuState((JMenu)mi, aCmd, bEnabled, bState, bVisible);
      }
      else if((mi instanceof JMenuItem)) {
        if(mi.getActionCommand().equals(aCmd)) {
          mi.setVisible(bVisible);
          mi.setEnabled(bEnabled);
        }
      }
    }
  }

    /**
     * Looks only at items placed directly in each top-level menu and does not descend into
     * submenus. The null check skips separators.
     */
    public static void setCBMenuState(JMenuBar aMenu, String aCmd, boolean bSelected) {
        for (int i = 0; i < aMenu.getMenuCount(); i++) {
            JMenu m = aMenu.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                if (m.getItem(j) != null
                        && m.getItem(j).getActionCommand().equals(aCmd)) {
                    m.getItem(j).setSelected(bSelected);
                }
            }
        }
    }

  /**
   * Same search as setCBMenuState, but changes the enabled flag instead of the selection.
   */
  public static void setMenuButtonEnabled(JMenuBar aMenu, String aCmd, boolean bEnabled) {
    for (int i =0; i < aMenu.getMenuCount(); i++) {
      JMenu m = aMenu.getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++) {
        if (m.getItem(j) != null
          && m.getItem(j).getActionCommand().equals(aCmd)) {
            m.getItem(j).setEnabled(bEnabled);
        }
      }
    }
  }

  /**
   * Returns the first matching JButton or null. JToggleButton is not a JButton subclass, so toggle
   * buttons are never returned here.
   */
  public static JButton getButton(JToolBar aToolBar, String aCmd) {
    Component c; JButton b;
    for (int i = 0; i < aToolBar.getComponentCount(); i++) {
      c = aToolBar.getComponent(i);
      if (c instanceof JButton) {
        b = (JButton) c;
        if (b.getActionCommand().equals(aCmd)) {
            return b;
        }
      }
    }
    return null;
  }

  public static JToggleButton getToggleButton(JToolBar aToolBar, String aCmd) {
    Component c; JToggleButton b;
    for (int i = 0; i < aToolBar.getComponentCount(); i++) {
      c = aToolBar.getComponent(i);
      if (c instanceof JToggleButton) {
        b = (JToggleButton) c;
        if (b.getActionCommand().equals(aCmd)) {
            return b;
        }
      }
    }
    return null;
  }
  /**
   * Affects only a plain JButton, so toggle buttons with the same command are left alone.
   */
  public static void setToolBarButtonEnabled(JToolBar aToolBar, String aCmd, boolean bEnabled) {
    JButton btn = getButton(aToolBar, aCmd);
    if(btn != null) btn.setEnabled(bEnabled);
  }

  /**
   * Covers both plain and toggle buttons. Struts and glue are not AbstractButtons and are skipped.
   */
  public static void setToolBarEnabled(JToolBar aToolBar, boolean bEnabled) {
    Component c; AbstractButton btn;
    for (int i = 0; i < aToolBar.getComponentCount(); i++) {
      c = aToolBar.getComponent(i);
      if (c instanceof AbstractButton) {
        btn = (AbstractButton) c;
        btn.setEnabled(bEnabled);
      }
    }
  }

  /**
   * Works like a radio group: the matching toggle is selected and every other toggle is
   * deselected. If no toggle has aCmd, all of them end up deselected.
   */
  public static void setToolBarToggleButtonSelected(JToolBar aToolBar, String aCmd) {
    Component c; JToggleButton btn;
    for (int i = 0; i < aToolBar.getComponentCount(); i++) {
      c = aToolBar.getComponent(i);
      if (c instanceof JToggleButton) {
        btn = (JToggleButton) c;
        btn.setSelected(btn.getActionCommand().equals(aCmd));
      }
    }
  }

  public static void unselectToolBarToggleButton(JToolBar aToolBar) {
      for (int i = 0; i < aToolBar.getComponentCount(); i++) {
          if (aToolBar.getComponent(i) instanceof JToggleButton) {
              JToggleButton btn = (JToggleButton) aToolBar.getComponent(i);
              btn.setSelected(false);
          }
      }
  }
  public static JPanel createButtonPanel(String btnPanel, ActionListener l) {
    JButton b; String tip;
    JPanel btnpanel = new JPanel();
    String[] btnKeys = sysresources.tokenizeResourceString(btnPanel);
    
    // The buttons share one row with one equal-width column per key. Each button's label comes
    // from key + "Label" and its tooltip from key + "Tooltip".
    btnpanel.setLayout(new GridLayout(1 , btnKeys.length));
    for (int i = 0; i < btnKeys.length; i++) {
      tip = getAppResourceString(btnKeys[i] + "Tooltip");
      b = new JButton(getAppResourceString(btnKeys[i] + "Label"));
      if (tip != null) b.setToolTipText(tip);
      b.setActionCommand(btnKeys[i]);
      b.addActionListener(l);
      btnpanel.add(b);
    }
    return btnpanel;

  }

  public static JToolBar createToolbarH(String tbStr, ActionListener l) {
      return createToolbar(tbStr, l, SwingConstants.HORIZONTAL);
  }
  public static JToolBar createToolbarV(String tbStr, ActionListener l) {
      return createToolbar(tbStr, l, SwingConstants.VERTICAL);
  }

  public static JToolBar createToolbar(String tbStr, ActionListener l, int orientation) {
    AbstractButton b; String tip; JToggleButton bcb;
    // A "-" key becomes a 5-pixel strut along the bar's direction. A key ending in "TB" becomes a
    // toggle button, and any other key becomes a JButton showing key + "Image". Both anonymous
    // subclasses report a vertical alignment of 0.5 so the buttons line up on the bar's center.
    JToolBar toolbar = new JToolBar(orientation);
    String[] toolKeys = sysresources.tokenizeResourceString(tbStr);

    for (int i = 0; i < toolKeys.length; i++) {
      if (toolKeys[i].equals("-")) {
        if (orientation == SwingConstants.HORIZONTAL) {
            toolbar.add(Box.createHorizontalStrut(5));
        } else {
            toolbar.add(Box.createVerticalStrut(5));
        }
      }
      else{
        URL url = sysresources.getResource(toolKeys[i] + "Image");
        if (toolKeys[i].endsWith("TB")) {
          // create ToggleButton
          bcb = new JToggleButton(new ImageIcon(url)) {
             public float  getAlignmentY() { return 0.5f; }
          };
          b = bcb;
        }
        else b = new JButton(new ImageIcon(url)) {
            public float  getAlignmentY() { return 0.5f; }
        };
        // Clicking a button then does not pull keyboard focus away from the component that had it.
        b.setRequestFocusEnabled(false);
	    b.setMargin(new Insets(1, 1, 1, 1));
        b.setActionCommand(toolKeys[i]);
        // A null listener is allowed here, unlike the menu builders, for callers that only want
        // the buttons.
        if(l != null) b.addActionListener(l);

        tip = getAppResourceString(toolKeys[i] + "Tooltip");
        if (tip != null) b.setToolTipText(tip);
        
        toolbar.add(b);

      }

    }
    // Trailing glue takes up the spare space, so the buttons stay packed at the start of the bar.
    if (orientation == SwingConstants.HORIZONTAL) {
        toolbar.add(Box.createHorizontalGlue());
    } else {
        toolbar.add(Box.createVerticalGlue());
    }
    
    toolbar.setFloatable(false);
    return toolbar;
  }

  /**
   * Same construction as the resource-string variant, but the caller supplies the keys directly.
   * Images and tooltips are still looked up in the two resource sets.
   */
  public static JToolBar createToolbar(String[] toolKeys, ActionListener l, int orientation) {
    AbstractButton b; String tip; JToggleButton bcb;
    JToolBar toolbar = new JToolBar(orientation);

    for (int i = 0; i < toolKeys.length; i++) {
      if (toolKeys[i].equals("-")) {
        if (orientation == SwingConstants.HORIZONTAL) {
            toolbar.add(Box.createHorizontalStrut(5));
        } else {
            toolbar.add(Box.createVerticalStrut(5));
        }
      }
      else{
        URL url = sysresources.getResource(toolKeys[i] + "Image");
        if (toolKeys[i].endsWith("TB")) {
          // create ToggleButton
          bcb = new JToggleButton(new ImageIcon(url)) {
             public float  getAlignmentY() { return 0.5f; }
          };
          b = bcb;
        }
        else b = new JButton(new ImageIcon(url)) {
            public float  getAlignmentY() { return 0.5f; }
        };
        b.setRequestFocusEnabled(false);
	    b.setMargin(new Insets(1, 1, 1, 1));
        b.setActionCommand(toolKeys[i]);
        if(l != null) b.addActionListener(l);

        tip = getAppResourceString(toolKeys[i] + "Tooltip");
        if (tip != null) b.setToolTipText(tip);
        
        toolbar.add(b);

      }

    }
    if (orientation == SwingConstants.HORIZONTAL) {
        toolbar.add(Box.createHorizontalGlue());
    } else {
        toolbar.add(Box.createVerticalGlue());
    }

    toolbar.setFloatable(false);
    return toolbar;
  }


  public static JPopupMenu createPopupMenu(String pmStr, ActionListener l) {
    // Four item kinds are chosen by key suffix. "CB" makes a checkbox, and "LB" makes a disabled
    // blue label with no listener. "SM" makes a submenu built by createMenu from that key, with
    // the listener attached to its items. Any other key makes a plain item.
    String[] itemKeys = sysresources.tokenizeResourceString(pmStr);
    JPopupMenu menu = new JPopupMenu(getAppResourceString(pmStr + "Label"));
    for (int i = 0; i < itemKeys.length; i++) {
      if (itemKeys[i].equals("-")) {
        menu.addSeparator(); }
      else {
        JMenuItem mi;
        if (itemKeys[i].endsWith("CB")) { // checkbox item
          mi = new JCheckBoxMenuItem(getAppResourceString(itemKeys[i] + "Label"));
          mi.addActionListener(l);
        } else if (itemKeys[i].endsWith("LB")) { // non selectable label
          mi = new JMenuItem(getAppResourceString(itemKeys[i] + "Label"));
          mi.setBackground(Color.blue);
          mi.setEnabled(false);
        } else if (itemKeys[i].endsWith("SM")) { // submenu
          mi = createMenu(itemKeys[i], l);
        } else { // normal button item
          mi = new JMenuItem(getAppResourceString(itemKeys[i] + "Label"));
          mi.addActionListener(l);
        }
        // Every kind gets the key as its command, including labels and submenus, so
        // setPopupMenuState and setPopupMenuLabel can find them.
        mi.setActionCommand(itemKeys[i]);        
        menu.add(mi);
        URL url = sysresources.getResource(itemKeys[i] + "Image");
        if (url != null) {
            mi.setHorizontalTextPosition(SwingConstants.RIGHT);
            mi.setIcon(new ImageIcon(url));
        }
      }
    }
    return menu;
  }

  /**
   * Walks the popup's components rather than menu items, so separators simply fail every
   * instanceof test. A submenu whose own command matches is hidden or disabled as a whole.
   * Otherwise its items are searched through setMenuState.
   */
  public static void setPopupMenuState(JPopupMenu aPopupMenu, String aCmd,
          boolean bEnabled, boolean bState, boolean bVisible) {
    JCheckBoxMenuItem cb; JMenuItem mi; JMenu sm;
    Component c;
    for (int i = 0; i < aPopupMenu.getComponentCount(); i++) {
      c = aPopupMenu.getComponent(i);
      if(c instanceof JCheckBoxMenuItem) {
        cb = (JCheckBoxMenuItem) c;
        if(cb.getActionCommand().equals(aCmd)) {
          cb.setVisible(bVisible);
          cb.setEnabled(bEnabled);
          cb.setState(bState);
        }
      }
      else if(c instanceof JMenu) {
          sm = ((JMenu) c);
          if(sm.getActionCommand().equals(aCmd)) {
            sm.setVisible(bVisible);
            sm.setEnabled(bEnabled);
          }
          else setMenuState(sm, aCmd, bEnabled, bState, bVisible);
      }
      else if((c instanceof JMenuItem)) {
        mi = ((JMenuItem) c);
        if(mi.getActionCommand().equals(aCmd)) {
          mi.setVisible(bVisible);
          mi.setEnabled(bEnabled);
        }
      }
    }
  }

  /**
   * Searches only the popup's direct children. A submenu can match as a whole, since JMenu is a
   * JMenuItem, but items inside it are not renamed.
   */
  public static void setPopupMenuLabel(JPopupMenu aPopupMenu, String aCmd, String aLabel) {
    JMenuItem mi;
    Component c;
    for (int i = 0; i < aPopupMenu.getComponentCount(); i++) {
      c = aPopupMenu.getComponent(i);
      if((c instanceof JMenuItem)) {
        mi = ((JMenuItem) c);
        if(mi.getActionCommand().equals(aCmd)) {
          mi.setText(aLabel);
        }
      }
    }
  }

  //--- format methods ---
  public static String customFormat(String pattern, double value ) {
    // Starts from the default locale's number format, so separators follow that locale. For
    // example, pattern "0.00" and value 3.14159 give "3.14" in an English locale and "3,14" in a
    // German one.
    DecimalFormat formatter = (DecimalFormat) DecimalFormat.getNumberInstance( );
    formatter.applyPattern(pattern);
    String result = formatter.format( value );
    return result;
  }

  public static String customFormatDot(String pattern, double value) {
    String s = customFormat(pattern, value);
    // Turns every comma into a dot, so the German "3,14" from customFormat becomes "3.14".
    return s.replace(',','.');
  }

  //--- test values ---
  public static boolean hasValue(String s) {
    if(s == null) return false;
    // Only null and "" count as empty; a string of spaces has a value.
    if(s.length() < 1) return false;
    return true;
  }
  
  public static boolean isValidValue(String regex, String s) {
    // The whole string must match the expression, not just part of it.
    return Pattern.matches(regex, s);
  }

  public static boolean isNumber(String s) {
    // Accepts values like "-12", "3.5" and "1e-3", but rejects ".5" and "5." because digits are
    // required on both sides of the dot.
    Pattern p = Pattern.compile("[+-]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
    return p.matcher(s).matches();
  }

  // reverse keys-values (clone)
  public static Hashtable invertHashtable(Hashtable h) {
    Hashtable n = new Hashtable();
    Object o;
    for (Enumeration e = h.keys() ; e.hasMoreElements() ;) {
      o = e.nextElement();
      // Values become keys and keys become values. If two keys share a value, only one survives,
      // and which one depends on the enumeration order.
      n.put(h.get(o),o);
    }
    return n;
  }

  public static Vector sortHashtableKeys(Hashtable h) {
    Vector v = new Vector();
    Object[] s = h.keySet().toArray();
    // Arrays.asList wraps the copied array, and sorting it in place is allowed because sort only
    // replaces elements. All keys must be mutually comparable, or sort throws ClassCastException.
    List l = Arrays.asList(s);
    Collections.sort(l);
    for (Iterator i = l.iterator(); i.hasNext();) {
      v.add(i.next());
    }
    return v;
  }

 public static Vector sortHashtableKeys(Hashtable h, Comparator c) {
    Vector v = new Vector();
    Object[] s = h.keySet().toArray();
    List l = Arrays.asList(s);
    // The comparator decides the order, so the keys need not implement Comparable themselves.
    Collections.sort(l, c);
    for (Iterator i = l.iterator(); i.hasNext();) {
      v.add(i.next());
    }
    return v;
  }

  public static Vector sortHashtableValues(Hashtable h) {
    Vector v = new Vector();
    // Duplicate values are kept, so the result can be longer than the number of distinct values.
    Object[] s = h.values().toArray();
    List l = Arrays.asList(s);
    Collections.sort(l);
    for (Iterator i = l.iterator(); i.hasNext();) {
      v.add(i.next());
    }
    return v;
  }

  public static Vector sortVector(Vector v) {
    Vector vs = new Vector();
    // The source vector is copied first, so it keeps its original order.
    Object[] s = v.toArray();
    List l = Arrays.asList(s);
    Collections.sort(l);
    for (Iterator i = l.iterator(); i.hasNext();) {
      vs.add(i.next());
    }
    return vs;
  }

  public static Vector sortArray(Object[] s) {
    Vector vs = new Vector();
    // The list is backed by the caller's array, so sorting reorders that array as well as filling
    // the returned vector.
    List l = Arrays.asList(s);
    Collections.sort(l);
    for (Iterator i = l.iterator(); i.hasNext();) {
      vs.add(i.next());
    }
    return vs;
  }

  /**
   * Returns 0 when the text is not a valid double, giving no sign of the failure.
   */
  public static double cnvString2double(String s) {
    double value = 0;
      try {
         value = Double.parseDouble(s);
      } catch (NumberFormatException ex) {
      }
    return value;
  }

  /**
   * Returns 0 when the text is not a valid int, including null, which Integer.parseInt rejects
   * with NumberFormatException.
   */
  public static int cnvString2int(String s) {
    int value = 0;
      try {
          value = Integer.parseInt(s);
      } catch (NumberFormatException ex) {
      }
    return value;
  }

  public static String cnvColor2String(Color c) {
    // Produces "r,g,b" without alpha, in the form cnvString2Color reads back. For example,
    // Color(255,128,0) gives "255,128,0".
    String sc = String.valueOf(c.getRed());
    sc += "," +String.valueOf(c.getGreen());
    sc += "," +String.valueOf(c.getBlue());
    return sc;
  }
  public static Color cnvString2Color(String c) {
    if(c == null) { System.err.println("JTools.cnvString2Color: color is null!"); return Color.black;}
    int r = 0; int g = 0; int b = 0;

    // Commas and spaces both separate components, so "255, 128,0" parses. Missing components stay
    // 0: "255" gives (255,0,0). A component outside 0 to 255 makes the Color constructor throw
    // IllegalArgumentException.
    StringTokenizer cst = new StringTokenizer(c, ", ", false);
    if (cst.hasMoreTokens()) 
      r = StrToInt(cst.nextToken(), "error in resource r color '" + c + "'");
    if (cst.hasMoreTokens()) 
      g = StrToInt(cst.nextToken(), "error in resource g color '" + c + "'");
    if (cst.hasMoreTokens()) 
      b = StrToInt(cst.nextToken(), "error in resource b color '" + c + "'");

    return new Color(r, g, b);
  }

  /**
   * On unparsable text this prints errMsg with the bad value and returns 0, so callers cannot tell
   * a failure from a real zero.
   */
  public static int StrToInt(String s, String errMsg) {
    int i = 0;
      try {
        i = Integer.parseInt(s);
      } catch (NumberFormatException ex) {
        System.err.println(errMsg +". Not valid integer value: '" +s +"'");
    }
    return i;
  }

  public static String StrToIntFmt(String s, String fmt, String errMsg) {
    // The text is parsed to an int (0 on failure) and then formatted with the given DecimalFormat
    // pattern.
    return JTools.customFormat(fmt, JTools.StrToInt(s, errMsg));
  }

  public static double StrToDouble(String value, String errMsg) {
    double d = 0.0;
    
    try {
       d = Double.parseDouble(value);
    } catch (NumberFormatException ex) {
        System.err.println(errMsg +". Not valid double value: '" +value +"'");
    }
    return d;
  }

  public static boolean StrToBoolean(String value, String errMsg) {
    // Matches case-insensitively, so "TRUE" gives true. Null, empty or any other text prints an
    // error and gives false.
    if(JTools.hasValue(value)) {
        if("true".equalsIgnoreCase(value)) return true;
        else if("false".equalsIgnoreCase(value)) return false;
    }
    System.err.println(errMsg +". Not valid boolean value: '" +value +"'");
    return false;
  }
    
  public static String StrToDoubleFmt(String s, String fmt, String errMsg) {
    return JTools.customFormat(fmt, JTools.StrToDouble(s, errMsg));
  }

  public static Date StrToDate(String value, String errMsg) {
    // If every pattern fails, the result is the current time. The patterns with a time part are
    // tried before the date-only ones. SimpleDateFormat.parse does not need to consume the whole
    // text, so a date-only pattern would accept a date-time string and silently drop its time.
    Date d = new Date();
      try {
          SimpleDateFormat date_fmtA = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          d = date_fmtA.parse(value);
      } catch( ParseException exA) {
          try {
              SimpleDateFormat date_fmtB =
               new SimpleDateFormat("dd/MM/yy HH:mm:ss");
              d = date_fmtB.parse(value);
          } catch( ParseException exB) {
              try {
                  SimpleDateFormat date_fmtC =
                   new SimpleDateFormat("dd/MM/yy");
                  d = date_fmtC.parse(value);
              } catch( ParseException exC) {
                  try {
                      SimpleDateFormat date_fmtD =
                       new SimpleDateFormat("yyyy-MM-dd");
                      d = date_fmtD.parse(value);
                  } catch( ParseException exD) {
                      System.err.println
                       (errMsg +". Not a valid date value: '" +value +"'. "
                       +"Valid date format: dd/MM/yy [HH:mm:ss] or yyyy-MM-dd [HH:mm:ss]");
                  }
              }
          }
      }
      return d;
  }

  public static String DateToStr(Date d, String fmt) {
      // The pattern is applied with the default locale, so month and day names follow it.
      SimpleDateFormat fmtA = new SimpleDateFormat(fmt);
      return fmtA.format(d);
  }

  public static boolean StrToBoolean(String s) {
      // Unlike the two-argument StrToBoolean, everything except the exact lowercase "false" is
      // true, so "FALSE" and "" give true. A null argument throws NullPointerException.
      return !s.equals("false");
  }
  public static String BooleanToStr(boolean b) {
      String s;
      if (b) {
          s = "true";
      } else {
          s = "false";
      }
      return s;
  }

    /**
     * returns current time as HH:mm:ss
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }
}
