package colab.all.vt.views;

import colab.um.tools.JTools;

/*
 * This class manages the views ids (VA[nn], PH[nn] and DS[nn]) naming
 *
 */


public class JvView {

  public static final int HS = 2; // length of the header string (VA, PH or DS)

  public static final String
      VAS = "VA",
      PHS = "PH",
      DSS = "DS";

  private static final int TYPE_LENGTH = DSS.length();

  public final static int
    T_UN = 0,
    T_VA = 1,
    T_PH = 2,
    T_DS = 3;


  public static final String VA_ID = JvView.VAS + "1"; // to be shown in the toolbar

  public static final int
      MAX_PH = 12, // PH1, PH2, ..., PH12
      MAX_DS = 12; // DS1, DS2, ..., DS12


  /*
   * flag for prefixing the variable name
   * with an 'x' (not used)
   */
  private static final boolean ADD_X_TO_NAME = false;

  /*
   * flag for the short text combining
   * the phenomena ID and the var name (not used)
   */
  private static final boolean USE_SHORT_VAR_DISPLAY = true;



// ***************
// ***************


  public static int getViewType(String vId) {
    int t = T_UN;
    String h = getViewIdHd(vId);
    if (h.equals(VAS))
      t = T_VA;
    else if (h.equals(PHS))
      t = T_PH;
    else if (h.equals(DSS))
      t = T_DS;
    return t;
  }


  /*
   * true if the name starts with PH
   */
  public static boolean isPHView(String vId) {
    String h = getViewIdHd(vId);
    if (h == null) return false;
    if (h.equals(PHS)) return true;
    else return false;
  }


  /*
   * true if the name starts with DS
   */
  public static boolean isDSView(String vId) {
    String h = getViewIdHd(vId);
    if (h == null) return false;
    if (h.equals(DSS)) return true;
    else return false;
  }


  public static String getViewIdHd(String vId) {
    return vId.substring(0, HS);
  }


  public static int getViewIdNu(String vId) {
    int i = 0;
    String value = vId.substring(HS);
    try {
      i = JTools.cnvString2int(value);
    } catch (NumberFormatException ex) {
      System.err.println("JvView getViewIdNu error. Not valid integer value: '" + value + "'");
    }
    return i;
  }


  /*
   * return the number of the view part (before ':')
   * -1 if the name has no ':'
   * the name is one of: PH#,DS#
   * where: # is an integer value
   * Example:
   *  'PH4:...' returns 4
   *  'DS3:...' returns 3
   */
  public static int getVarNameNu(String name) {
    if (!isViewAllVar(name)) return -1;
    int index = name.indexOf(':');
    return getViewIdNu(name.substring(0, index));
  }


// ***************
// ***************


  public static boolean isViewCommand(String aCmd) {
    return (getViewType(aCmd) > T_UN);
  }


  public static String createViewIdPh(long n) {
    return PHS + n;
  }


  public static String createViewIdDs(long n) {
    return DSS + n;
  }


  /*
   * The name is: 'PH/DS####: name of the variable'
   * returns the 'PH/DS####: ' part
   */
  public static String getVarViewPart(String name) {
    int index = name.indexOf(':');
    return name.substring(0, index + 2);
  }


  /*
   * Return
   * 'PH####' or an empty string
   */
  public static String getPHPart(String name) {
    int index = name.indexOf(':');
    if (index == -1) // No PH
      return "";
    else
      return name.substring(0, index);
  }


  public static String getPHIDNumberViewPart(String name) {
    int index = name.indexOf(':');
    return name.substring(0, index);
  }


  public static String getPHIDViewPart(String name) {
    return name.substring(0, TYPE_LENGTH);
  }


  public static String getVarNamePart(String name) {
    int index = name.indexOf(':');
    if (index == -1) // No PH
      return name;
    else {
      String varname = name.substring(index + 2);
      return varname;
    }
  }


  public static String getVarDisplay(String var) {
    String varDisplay = getVarDisplay(var, var);
    return varDisplay;
  }

  public static String getVarDisplay(String phenomena, String var) {
    String phenomenaId = getPhenomenaId(phenomena);
    String plainName = getPlainName(var);

    // for display purposes
    phenomenaId = getShortPhenomena(phenomenaId);

    String varDisplay = phenomenaId + ": " + plainName;
    return varDisplay;
  }



  // Short forms:
  // PH1 -> M
  // PH6 -> T
  // PH7 -> P
  // DS# -> D#



  private static String getShortPhenomena(String phenomena) {
    if ("PH1".equals(phenomena)) {
      return "M";
    } else if ("PH6".equals(phenomena)) {
      return "T";
    } else if ("PH7".equals(phenomena)) {
      return "P";
    } else if (phenomena.startsWith("DS")) {
      return "D" + phenomena.substring(2);
    } else {
      return phenomena;
    }
  }


  private static String getFullPhenomena(String phenomena) {
    if ("M".equals(phenomena)) {
      return "PH1";
    } else if ("T".equals(phenomena)) {
      return "PH6";
    } else if ("P".equals(phenomena)) {
      return "PH7";
    } else if (phenomena.startsWith("DS")) {
      return phenomena;
    } else if (phenomena.startsWith("D")) {
      return "DS" + phenomena.substring(1);
    } else {
      return phenomena;
    }
  }


  public static String getCompleteVarName(String phenomena, String var){
    String phenomenaId = getPhenomenaId(phenomena);
    String plainName = getPlainName(var);//strips the 'ID: ' prefix

    phenomenaId = getFullPhenomena(phenomenaId);

    return phenomenaId + ": " + plainName;
  }

  // PH3: xxxx --> PH3 || PH3: blabla --> PH3
  private static String getPhenomenaId(String name){
    int colonPos = name.indexOf(':');

    if (colonPos >= 0){
      return name.substring(0, colonPos);
    }else{
      return name;
    }
  }


  // PH3: xxxx --> xxxx
  private static String getPlainName(String name) {
    // PH3: g --> g
    int colonPos = name.indexOf(':');

    if (colonPos >= 0){
      return name.substring(colonPos + 2);
    }else{
      return name;
    }
  }


  public static boolean isViewAll(String vId) {
    return vId.equals(VA_ID);
  }

  /*** var names (displayed) ***/

  public static String createVarViewAll(String viewId, String name) {
    return viewId + ": " + name;
  }


  public static boolean isViewAllVar(String name) {
    boolean check = false;
    int index = name.indexOf(':');
    if (index != -1)
      check = true;
    return check;
  }


}
