/*
 * Loads a collaboration setup from a JDOM element tree whose root is named colabConfig and exposes
 * it through getters. setStatus walks the root once. It builds a Documentation for each
 * documentation child, holding a title, a description, a language and a derived two-letter code.
 * It then reads the config id, the password ids, the phenomena names, and either one room tool
 * list or five per-area tool lists, depending on whether a floorSetup element exists. Language
 * getters look a Documentation up by its exact language string, and the selected getters read
 * whichever one setSelectedLanguage last stored.
 */
package colab.um;

import colab.utwente.xml.JDomConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.jdom.Element;

public class ColabConfiguration extends JDomConfiguration {
  private static Logger logger = Logger.getLogger(ColabConfiguration.class
      .getName());

  private String fileName;

  /**
   * Keyed by the language attribute exactly as written, so lookups are case-sensitive; if two
   * documentation elements share a language, the later one replaces the earlier here while
   * languages keeps both entries.
   */
  private HashMap documentations = new HashMap(); // maps String language ->
                                                  // Documentation

  private String[] languages; // array of Strings, same order as in file

  /**
   * Null until a language is selected; a single documentation element selects itself in setStatus,
   * otherwise callers must call setSelectedLanguage.
   */
  private Documentation selectedDocumentation = null; // language selected by
                                                      // user

  private String configId = null;

  private String[] passwordIds = null;

  private String[] phenomenas;

  /**
   * Defaults to true and is recomputed by setStatus; when true only roomTools is filled, when
   * false only the five floor-area arrays are.
   */
  private boolean roomSetup = true; // if false then FloorSetup

  private String[] roomTools;

  private String[] floorTools;

  private String[] hallTools;

  private String[] meetingTools;

  private String[] theoryTools;

  private String[] labTools;

  public static final String DUTCH = "dutch";

  public static final String ENGLISH = "english";

  public static final String SPANISH = "spanish";

  // inner class that stores documentation for a single language
  private class Documentation {

    // fields
    private String language;

    private String title;

    private String description;

    private String languageCode;

    // CONSTRUCTOR
    Documentation(Element documentation) {
      // Reads one documentation element: its language attribute plus the whitespace-normalized
      // text of its title and description children, each null when that child is missing.
      this.language = documentation.getAttributeValue(LANGUAGE);
      this.title = documentation.getChildTextNormalize(TITLE);
      this.description = documentation.getChildTextNormalize(DESCRIPTION);
      this.languageCode = getLanguageCode(this.language);
    }

    // PUBLIC ACCESMETHODS
    String getLanguage() {
      return language;
    }

    String getLanguageCode() {
      return languageCode;
    }

    String getTitle() {
      return title;
    }

    String getDescription() {
      return description;
    }

    // String representation
    public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(this.getClass().getName());
      buffer.append("{title=");
      buffer.append(this.getTitle());
      buffer.append(",description=");
      buffer.append(this.getDescription());
      buffer.append(",language=");
      buffer.append(this.getLanguage());
      buffer.append(",languageCode=");
      buffer.append(this.getLanguageCode());
      buffer.append("}");
      return buffer.toString();
    }

    // PRIVATE METHODS

    // TODO: This code is not good cause if you add new languages you have to
    // reedit the code to add the language codes. It is better that the
    // name of the configuration files deppend on the language codes
    private String getLanguageCode(String language) {
      // Matching ignores case, so English and ENGLISH both give en; any other value, including a
      // missing language attribute, falls through to the warning and the en default, e.g. french
      // logs a warning and yields en.
      if (DUTCH.equalsIgnoreCase(language)) {
        return "nl";
      } else if (ENGLISH.equalsIgnoreCase(language)) {
        return "en";
      } else if (SPANISH.equalsIgnoreCase(language)) {
        return "es";
      }
      logger.warning("Cannot find language code for " + language);
      return "en"; // default language
    }
  } // End of Documentation

  // CONSTRUCTOR
  public ColabConfiguration(String fileName) {
    super();
    this.fileName = fileName;
  }

  /**
   * Quite simple: yes we want the validation of the document ...
   *
   * @return boolean
   */
  public boolean isValidateXml() {
    return true;
  }

  public String getXmlRootName() {
    return COLAB_CONFIG;
  }

  /**
   * Reads the configuration from the root element.
   */
  public boolean setStatus(Element root) {
    // [1] Get the languages (documentation)
    {
      List documentationChildren = root.getChildren(DOCUMENTATION);
      // Sized from the child list so languages keeps document order with one entry per
      // documentation element, duplicates included.
      this.languages = new String[documentationChildren.size()];

      // retrieve documentation for all languages
      for (int i = 0; i < languages.length; i++) {
        Documentation documentation = new Documentation((Element) documentationChildren
            .get(i));
        this.documentations.put(documentation.getLanguage(), documentation);
        this.languages[i] = documentation.getLanguage();
      }

      // With zero or several languages nothing is selected here and the selected getters return
      // null until setSelectedLanguage is called; with exactly one it becomes the selection
      // automatically.
      if (this.languages.length == 1) { // only if one is defined we can
        // selected it, by default
        this.setSelectedLanguage(this.languages[0]);
      }
    }

    // [2] Configuration Identifier
    {
      this.configId = root.getChildTextNormalize(CONFIG_ID);
    }

    // [3] Get Passwords
    {
      // passwordId elements are read directly under the root; when there are none the result is an
      // empty array rather than null.
      this.passwordIds = this.getNameList(root, PASSWORD_ID);
    }

    // [4] Get phenomenas
    {
      // The phenomenas element must exist, because getNameList calls getChildren on it and a
      // missing element throws NullPointerException.
      this.phenomenas = this
          .getNameList(root.getChild(PHENOMENAS), PHENOMENA);
    }

    // [5] Get I/O tools in rooms
    {
      Element floorSetup = root.getChild(FLOOR_SETUP);
      // The presence of floorSetup alone decides the mode; a document with both floorSetup and
      // roomSetup is treated as a floor setup and its roomSetup is ignored.
      this.roomSetup = (floorSetup == null); // the only source to determine
      // the roomSetup

      if (this.roomSetup) { // get the room tools
        Element roomSetup = root.getChild(ROOM_SETUP);
        // In room mode the roomSetup element is required for the same reason as phenomenas, and
        // the five floor-area arrays are left untouched.
        this.roomTools = this.getNameList(roomSetup, TOOL);
      } else { // get the tools from the different floors
        // Each of the floor, hall, meeting, theory and lab children must be present under
        // floorSetup; roomTools is left untouched in this branch.
        Element floor = floorSetup.getChild(FLOOR);
        this.floorTools = this.getNameList(floor, TOOL);
        Element hall = floorSetup.getChild(HALL);
        this.hallTools = this.getNameList(hall, TOOL);
        Element meeting = floorSetup.getChild(MEETING);
        this.meetingTools = this.getNameList(meeting, TOOL);
        Element theory = floorSetup.getChild(THEORY);
        this.theoryTools = this.getNameList(theory, TOOL);
        Element lab = floorSetup.getChild(LAB);
        this.labTools = this.getNameList(lab, TOOL);
      }
    }

    // Always reports success; a malformed tree surfaces as an exception from the steps above,
    // never as a false return.
    return true;
  }

  /**
   * Utility method to get an array of names from a list of Elements. Expected
   * structure is: <name>name1</name> <name>name2</name>
   */
  private String[] getNameList(Element root, String childName) {
    List list = root.getChildren(childName);
    // Returns names in document order with surrounding whitespace trimmed, e.g. <tool> chat
    // </tool><tool>map</tool> gives {chat, map}; no matching children gives a zero-length array.
    String[] names = new String[list.size()];

    int i = 0;
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      Element element = (Element) iterator.next();
      names[i] = element.getTextTrim();
      i++;
    }
    return names;
  }

  // PUBLIC METHODS
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.getClass().getName());
    buffer.append("{[");
    // Iterates languages, so setStatus must have run first or this throws NullPointerException.
    for (int i = 0; i < this.languages.length; i++) {
      buffer.append(this.getDocumentation(this.languages[i]));
      buffer.append(",");
    }
    buffer.append("],configId=");
    buffer.append(this.getConfigId());
    buffer.append(",passwordIds=");
    buffer.append(this.getPasswordIds());
    buffer.append(",phenomenas=");
    buffer.append(this.getPhenomenas());
    buffer.append(",roomSetup=");
    buffer.append(this.isRoomSetup());
    buffer.append(",roomTools=");
    buffer.append(this.getRoomTools());
    buffer.append(",floorTools=");
    buffer.append(this.getFloorTools());
    buffer.append(",hallTools=");
    buffer.append(this.getHallTools());
    buffer.append(",meetingTools=");
    buffer.append(this.getMeetingTools());
    buffer.append(",theoryTools=");
    buffer.append(this.getTheoryTools());
    buffer.append(",labTools=");
    buffer.append(this.getLabTools());
    buffer.append("}");
    return buffer.toString();
  }

  public void setSelectedLanguage(String language) {
    // An unknown language logs a warning and sets the selection to null rather than keeping the
    // previous one.
    this.selectedDocumentation = this.getDocumentation(language);
  }

  // ACCESSOR METHODS
  public String[] getFloorTools() {
    return floorTools;
  }

  public String[] getHallTools() {
    return hallTools;
  }

  public String[] getLabTools() {
    return labTools;
  }

  public String[] getLanguages() {
    return languages;
  }

  private Documentation getDocumentation(String language) {
    // Exact, case-sensitive key match against the language attribute, so dutch and Dutch are
    // different keys.
    Documentation documentation = (Documentation) this.documentations
        .get(language);
    if (documentation == null) {
      logger.warning("Tried to get documentation for unsupported language, "
          + language);
    }
    return documentation;
  }

  public String getTitle(String language) {
    // Returns null for a language without documentation, after the warning logged by
    // getDocumentation.
    return getTitle(this.getDocumentation(language));
  }

  private String getTitle(Documentation documentation) {
    if (documentation != null) {
      return documentation.getTitle();
    }
    return null;
  }

  public String getDescription(String language) {
    return getDescription(this.getDocumentation(language));
  }

  private String getDescription(Documentation documentation) {
    if (documentation != null) {
      return documentation.getDescription();
    }
    return null;
  }

  public String getLanguageCode(String language) {
    // Unlike the code stored in Documentation, which falls back to en, this returns null when no
    // documentation element has the language; e.g. getLanguageCode("french") gives null, while a
    // documentation element whose language is french stores en.
    return getLanguageCode(this.getDocumentation(language));
  }

  private String getLanguageCode(Documentation documentation) {
    if (documentation != null) {
      return documentation.getLanguageCode();
    }
    return null;
  }

  public String getSelectedTitle() {
    // Reads the current selection, so the result follows each setSelectedLanguage call and is null
    // while nothing is selected.
    return getTitle(this.selectedDocumentation);
  }

  public String getSelectedDescription() {
    return getDescription(this.selectedDocumentation);
  }

  public String getSelectedLanguageCode() {
    return getLanguageCode(this.selectedDocumentation);
  }

  public String getSelectedLanguage() {
    if (this.selectedDocumentation != null) {
      return this.selectedDocumentation.getLanguage();
    }
    return null;
  }

  public String getConfigId() {
    return configId;
  }

  public String[] getPasswordIds() {
    return passwordIds;
  }

  public String[] getMeetingTools() {
    return meetingTools;
  }

  public String[] getPhenomenas() {
    return phenomenas;
  }

  public String[] getTheoryTools() {
    return theoryTools;
  }

  public boolean isRoomSetup() {
    return roomSetup;
  }

  public String[] getRoomTools() {
    return roomTools;
  }

  public String getFileName() {
    return fileName;
  }

  // CONSTANTS
  private static final String COLAB_CONFIG = "colabConfig";

  private static final String DOCUMENTATION = "documentation";

  private static final String LANGUAGE = "language";

  private static final String TITLE = "title";

  private static final String DESCRIPTION = "description";

  private static final String CONFIG_ID = "configId";

  private static final String PASSWORD_ID = "passwordId";

  private static final String PHENOMENAS = "phenomenas";

  private static final String PHENOMENA = "phenomena";

  private static final String NAME = "name";

  private static final String ROOM_SETUP = "roomSetup";

  private static final String TOOL = "tool";

  private static final String FLOOR_SETUP = "floorSetup";

  private static final String FLOOR = "floor";

  private static final String HALL = "hall";

  private static final String MEETING = "meeting";

  private static final String THEORY = "theory";

  private static final String LAB = "lab";
} // End of ColabConfiguration
