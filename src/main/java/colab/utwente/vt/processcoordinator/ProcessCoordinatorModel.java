/*
 * Holds the state of a process-coordinator tool, loaded from an XML status whose top-level
 * children are dispatched by tag in setStatusFromMainChild to readers for goals, a clickable image
 * map, room cues, options and default prompts. The goal hierarchy must be loaded before the map,
 * because map areas are attached to its subgoals by id. Option reading converts the cue intervals
 * from seconds to milliseconds and resets the two timestamps that the cue-timing queries measure
 * elapsed time from. XML fragments for cues and prompts are turned into Swing-style HTML snippets
 * by getDisplayHtmlContent.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.utils.XmlUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ProcessCoordinatorModel extends BaseColabToolModel
{
  private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.ProcessCoordinatorModel");

  private Synchronizer synchronizer;

  private GoalModel goalModel = null;
  private GoalTreeModel goalTreeModel = null;
  private NoteTreeModel noteTreeModel = null;

  private String graphBackgroundImageName = null;
  private Color graphBackgroundColor = null;

  /**
   * Display options, all false until an options element is read.
   */
  private boolean autoDeselectModel = false;
  private boolean showGoalTreeRoot = false;
  private boolean hintBehindButton = false;
  private boolean showCues = false;
  private boolean showTimedCues = false;
  private boolean showRoomChangeCues = false;

  /**
   * Cue intervals in milliseconds; the status gives them in seconds and readOptionsFromStatus
   * multiplies by 1000.
   */
  private int timedCueTime = 0;
  private int noCueAfterRoomChangeTime = 0;
  private int noNextCueTime = 0;

  /**
   * Timestamps from System.currentTimeMillis(), set by resetCueTime and resetRoomChangeTime; the
   * cue-timing queries measure elapsed time from these.
   */
  private long lastCueShowTime;
  private long lastRoomChangeTime;

  /**
   * Maps the prompt names "general", "monitor" and "evidence" to HTML strings; other names return
   * null from getDefaultPrompt.
   */
  private Hashtable defaultPrompts;

  // Cues indexed by room number; a null entry means: no cue for that room
  private String[] cues;

  /**
   * One pretty-printing outputter, reused by getDisplayHtmlContent for every fragment.
   */
  private Format format;
  private XMLOutputter xmlOutputter;

  public ProcessCoordinatorModel(Synchronizer synchronizer)
  {
    this.synchronizer = synchronizer;
    format = Format.getPrettyFormat();
    xmlOutputter = new XMLOutputter(format);
    defaultPrompts = new Hashtable();
    // Five slots so room numbers 1 to 4 can be used directly as indexes; slot 0 is never filled
    // here.
    cues = new String[5];
    goalTreeModel = new GoalTreeModel();
    noteTreeModel = new NoteTreeModel();
  }

  /** Sets the status
   * @param xmlStatus the status as an xml string
   * @return true upon success
   */
  public boolean setStatus(String xmlStatus)
  {
    // Empties both trees before the new status is applied, so nodes from an earlier status do not
    // stay visible.
    goalTreeModel.setRoot(null); // clear tree
    noteTreeModel.setRoot(null); // clear tree
    return super.setStatus(xmlStatus);
  }

  @Override
  public String getXmlRootName()
  {
    return "pc2";
  }

  public boolean setStatusFromMainChild (Element mainChild)
  {
    String tag = mainChild.getName();
    if (tag.equals("goals")) {
      // Replaces the whole goal hierarchy; a later "model" element looks up its map areas in it.
      goalModel = GoalModel.loadGoalModelFromXml(mainChild, null, this);
    } else if (tag.equals("model")) {
      readModelFromStatus(mainChild);
    } else if (tag.equals("cues")) {
      readCuesFromStatus(mainChild);
    } else if (tag.equals("options")) {
      readOptionsFromStatus(mainChild);
    } else if (tag.equals("defaultPrompts")) {
      readDefaultPromptsFromStatus(mainChild);
    } else {
      return super.setStatusFromMainChild(mainChild);
    }
    return true;
  }

  private void readModelFromStatus(Element element) {
    String graphBackgroundColorString = element.getAttributeValue("backgroundColor");
    if (graphBackgroundColorString != null) {
      try {
        graphBackgroundColor = Color.decode(graphBackgroundColorString);
      } catch (NumberFormatException ex) {
        logger.warning("the backgroundColor attribute '" + graphBackgroundColorString +
                "' does not specify a color");
      }
    }

    // Only img and map children are understood; any other tag is logged and skipped.
    Iterator iterator = element.getChildren().iterator();

    while (iterator.hasNext()) {
      Element child = (Element) iterator.next();
      String tag = child.getName();
      if (tag.equals("img")) {
        graphBackgroundImageName = child.getAttributeValue("src");
      } else if (tag.equals("map")) {
        readMapFromStatus(child);
      } else {
        logger.warning("unknown tag '" + tag + "'");
      }
    }
  }

  /**
   * Each rect area is linked to the subgoal whose id equals its href. This needs goalModel to be
   * loaded already, otherwise the getSubgoal call fails on null. An area with an unknown id, bad
   * coords or a non-rect shape is logged and ignored; a second area with the same id replaces the
   * first rectangle.
   */
  private void readMapFromStatus(Element element) {
    Iterator iterator = element.getChildren().iterator();

    while (iterator.hasNext()) {
      Element child = (Element) iterator.next();
      String tag = child.getName();
      if (tag.equals("area")) {
        String shape = child.getAttributeValue("shape");
        if ((shape == null) || shape.equals("rect")) {
          String coords = child.getAttributeValue("coords");
          String href = child.getAttributeValue("href");
          GoalModel goal = goalModel.getSubgoal(href);
          if (goal == null) {
            logger.warning("Cannot find subgoal with id '" + href + "'");
          } else {
            Rectangle rect = coordsToRectangle(coords);
            if (rect == null) {
              logger.warning("the coords attribute '" + coords +
                      "' does not specify a rectangle");
            } else {
              if (goal.getRectangle() != null) {
                logger.warning("href '" + href + "' is already used, the previous rectangle will be overridden");
              }
              goal.setRectangle(rect);
            }
          }
        } else {
          logger.warning("the shape attribute must be rect, but is " + shape);
        }
      } else {
        logger.warning("unknown tag '" + tag + "'");
      }
    }
  }

  /**
   * Parses "x1,y1,x2,y2" corner coordinates into a Rectangle, e.g. "10,20,110,70" gives x=10,
   * y=20, width=100, height=50. Returns null for null input, any token count other than four, or a
   * token that is not an integer (spaces around a number make parseInt fail).
   */
  private Rectangle coordsToRectangle(String coords) {
    Rectangle rectangle = null;
    if (coords != null) {
      StringTokenizer st = new StringTokenizer(coords, ",");
      if (st.countTokens() == 4) {
        rectangle = new Rectangle();
        try {
          rectangle.x = Integer.parseInt(st.nextToken());
          rectangle.y = Integer.parseInt(st.nextToken());
          rectangle.width = Integer.parseInt(st.nextToken()) - rectangle.x;
          rectangle.height = Integer.parseInt(st.nextToken()) - rectangle.y;
        } catch (NumberFormatException ex) {
          rectangle = null; // NOT a correct rectangle
        }
      }
    }
    return rectangle;
  }

  private void readCuesFromStatus(Element cuesElement)
  {
    // A missing room child gives null, meaning no cue for that room.
    cues[1] = getDisplayHtml(cuesElement.getChild("hall"));
    cues[2] = getDisplayHtml(cuesElement.getChild("theory"));
    cues[3] = getDisplayHtml(cuesElement.getChild("lab"));
    cues[4] = getDisplayHtml(cuesElement.getChild("meeting"));
  }

  private void readOptionsFromStatus(Element element)
  {
    // If one option fails, the options before it keep their new values and the rest keep their old
    // ones.
    try {
      autoDeselectModel = XmlUtils.getBooleanChildValue(element, "autoDeselectModel");
      showGoalTreeRoot = XmlUtils.getBooleanChildValue(element, "showGoalTreeRoot");
      hintBehindButton = XmlUtils.getBooleanChildValue(element, "hintBehindButton");
      showCues = XmlUtils.getBooleanChildValue(element, "showCues");
      showTimedCues = XmlUtils.getBooleanChildValue(element, "showTimedCues");
      showRoomChangeCues = XmlUtils.getBooleanChildValue(element, "showRoomChangeCues");
      timedCueTime = 1000 * XmlUtils.getIntChildValue(element,"timedCueTime");
      noCueAfterRoomChangeTime = 1000 * XmlUtils.getIntChildValue(element,"noCueAfterRoomChangeTime");
      noNextCueTime = 1000 * XmlUtils.getIntChildValue(element,"noNextCueTime");
    } catch (Exception ex) {
      logger.log(Level.WARNING, "An exception occured during reading of the options", ex);
    }
    // Starts both cue timers from now, so no cue falls due right after options are loaded.
    resetCueTimes();
  }

  private void readDefaultPromptsFromStatus(Element defaultPromptsElement)
  {
    defaultPrompts.put("general", getDisplayHtmlContent(defaultPromptsElement.getChild("general")));
    defaultPrompts.put("monitor", getDisplayHtmlContent(defaultPromptsElement.getChild("monitor")));
    defaultPrompts.put("evidence", getDisplayHtmlContent(defaultPromptsElement.getChild("evidence")));
  }

  /**
   * Returns null when no goals have been loaded or the id is unknown.
   */
  public GoalModel getGoalModel(String id)
  {
    if (goalModel != null) {
      return goalModel.getSubgoal(id);
    }
    return null;
  }

  public void resetCueTimes()
  {
    resetCueTime();
    resetRoomChangeTime();
  }

  public void resetCueTime()
  {
    lastCueShowTime = System.currentTimeMillis();
  }

  public void resetRoomChangeTime()
  {
    lastRoomChangeTime = System.currentTimeMillis();
  }

 public void modelChanged(GoalModel goalModel)
 {
   // Listeners are told first; the note tree is rebuilt only when it currently displays this goal.
   fireModelChangesEvent(new ModelChangedEvent(this, goalModel));
   if (noteTreeModel.shows(goalModel)) {
     noteTreeModel.nodeStructureChanged(goalModel);
   }
 }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ProcessCoordinatorModel{modelImageName=");
    buffer.append(graphBackgroundImageName);
    buffer.append(",autoDeselectModel=");
    buffer.append(autoDeselectModel);
    buffer.append(",showGoalTreeRoot=");
    buffer.append(showGoalTreeRoot);
    buffer.append(",hintBehindButton=");
    buffer.append(hintBehindButton);
    buffer.append(",goalModel=");
    buffer.append(goalTreeModel);
    buffer.append("}");
    return buffer.toString();
  }

  /**
   * @return the graphBackgroundImageName
   */
  public String getGraphBackgoundImageName()
  {
    return graphBackgroundImageName;
  }
  /**
   * @return the graphBackgroundColor
   */
  public Color getGraphBackgroundColor()
  {
    return graphBackgroundColor;
  }

  /**
   * @return the goalModel
   */
  public GoalModel getRootGoalModel()
  {
    return goalModel;
  }

  /**
   * @return the goalTreeModel
   */
  public GoalTreeModel getGoalTreeModel()
  {
    return goalTreeModel;
  }

  /**
   * @return the autoDeselectModel
   */
  public boolean isAutoDeselectModel()
  {
    return autoDeselectModel;
  }

  /**
   * @return the showGoalTreeRoot
   */
  public boolean isShowGoalTreeRoot()
  {
    return showGoalTreeRoot;
  }

  /**
   * @return the hintBehindButton
   */
  public boolean isHintBehindButton()
  {
    return hintBehindButton;
  }

  /**
   * @return the noteTreeModel
   */
  public NoteTreeModel getNoteTreeModel()
  {
    return noteTreeModel;
  }

  /**
   * @return the showCues
   */
  public boolean isShowCues()
  {
    return showCues;
  }

  /**
   * @return the synchronizer
   */
  public Synchronizer getSynchronizer()
  {
    return synchronizer;
  }

  /**
   * @return the timedCueTime
   */
  public int getTimedCueTime()
  {
    return timedCueTime;
  }

  /**
   * @return the noCueAfterRoomChangeTime
   */
  public int getNoCueAfterRoomChangeTime()
  {
    return noCueAfterRoomChangeTime;
  }

  /**
   * @return the noNextCueTime
   */
  public int getNoNextCueTime()
  {
    return noNextCueTime;
  }

  /**
   * @return the showRoomChangeCues
   */
  public boolean isShowRoomChangeCues()
  {
    // showCues is the master switch: room-change cues need both flags.
    return showRoomChangeCues && showCues;
  }

  public boolean isShowTimedCues()
  {
    return showTimedCues && showCues;
  }

  /**
   * isAllowRoomChangeCue
   *
   * @return boolean
   */
  public boolean isAllowRoomChangeCue()
  {
    // A room-change cue is allowed only if at least noNextCueTime ms have passed both since the
    // last cue and since the last room change. Example: with noNextCueTime 10000, a cue 12000 ms
    // ago and a room change 8000 ms ago give false.
    if (isShowRoomChangeCues()) {
      long timeAfterLastCue = System.currentTimeMillis()-lastCueShowTime;
      boolean allowOnTimeAfterLastCue = (timeAfterLastCue >= getNoNextCueTime());
      long timeAfterLastRoomChange = System.currentTimeMillis()-lastRoomChangeTime;
      boolean allowOnTimeAfterLastRoomChange = (timeAfterLastRoomChange >= getNoNextCueTime());
      return (allowOnTimeAfterLastCue && allowOnTimeAfterLastRoomChange);
    } else {
      return false;
    }
  }

  public boolean XXXXisAllowTimedCue()
  {
    long timeAfterLastRoomChange = System.currentTimeMillis()-lastRoomChangeTime;
    return timeAfterLastRoomChange < getNoCueAfterRoomChangeTime();
  }

  /**
   * Milliseconds until the next timed cue, negative when it is overdue. The due time is
   * lastCueShowTime plus timedCueTime, but if that falls within the quiet period after the last
   * room change it is pushed to the end of that period. Example: timedCueTime 60000, last cue
   * 50000 ms ago gives 10000; room change 5000 ms ago with a 30000 ms quiet period gives
   * 5000+10000 < 30000, so the result becomes 25000.
   */
  public long getTimeToTimedCue()
  {
    long timeToTimedCue =  lastCueShowTime+getTimedCueTime()-System.currentTimeMillis();
    long timeAfterLastRoomChange = System.currentTimeMillis()-lastRoomChangeTime;
    if (timeAfterLastRoomChange+timeToTimedCue < getNoCueAfterRoomChangeTime()) {
      timeToTimedCue = getNoCueAfterRoomChangeTime()-timeAfterLastRoomChange;
    }
    return timeToTimedCue;
  }

  public String getDisplayHtml(Element element)
  {
    // A null element yields null, which readCuesFromStatus keeps as "no cue for this room".
    if (element == null) {
      return null;
    }
    return "<html><body>"+getDisplayHtmlContent(element)+"</body></html>";
  }

  /**
   * Serializes the element, turns every "<br />" into "<br>", then strips the element's own start
   * and end tags and wraps the rest in a small sans-serif font tag. Example: "<lab>Go on</lab>"
   * has name length 3, so substring(5, length-6) gives "Go on". Output shorter than
   * 2*nameLength+5, the size of "<name></name>", such as a self-closed empty element, gives an
   * empty font tag. Returns null if serialization fails.
   */
  public String getDisplayHtmlContent(Element element)
  {
    StringWriter stringWriter = new StringWriter();
    try {
      xmlOutputter.output(element, stringWriter);
    } catch (IOException ex) {
      logger.log(Level.SEVERE, "error occured during xmlOutputter", ex);
      return null;
    }
    int nameLength = element.getName().length();
    StringBuffer buffer = stringWriter.getBuffer();
    for (int i = buffer.indexOf("<br />"); i >=0; i = buffer.indexOf("<br />")) {
      // Deletes the space and slash at offsets 3 and 4; each pass removes one match, so the loop
      // ends.
      buffer.delete(i+3, i+5);
    }
    if (buffer.length() < 2*nameLength+5) {
      return "<font face='SansSerif' size='-1'></font>";
    }
    return "<font face='SansSerif' size='-1'>"+buffer.substring(nameLength+2, buffer.length()-nameLength-3)+"</font>";
  }

  public String getDefaultPrompt (String name)
  {
    return (String)defaultPrompts.get(name);
  }

  /**
   * getRoomCue
   *
   * @param roomNr the room number
   * @return String
   */
  public String getRoomCue(int roomNr)
  {
    // Valid for room numbers 1 to 4; 0 always gives null and numbers outside 0 to 4 throw
    // ArrayIndexOutOfBoundsException.
    return cues[roomNr];
  }
}
