/*
 * Acts as the local hub between colab tool windows, phenomena and the Broker: instantiate builds a
 * window from a fixed set of class names, adds it to the desktop, records it in tList and runs it
 * with a configuration chosen by leader status. Events from tools go out through sendEvent and
 * sendEventLog, which stamp sender, room and type into the event table before handing it to the
 * Broker. Incoming events and vectors are fanned out to the tList entries and their subwindows by
 * sendUpdateEvent and sendUpdateVector. Variable, action and object requests are forwarded to the
 * Broker, while many listener and location methods return fixed values or do nothing.
 */
package colab.um.environment;

import colab.all.vt.JvtGraph;
import colab.all.vt.JvtTable;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.JColab;
import colab.um.broker.Broker;
import colab.um.broker.BrokerStore;
import colab.um.broker.util.ColabObjectDetails;
import colab.um.vt.JColabWindow;
import colab.um.vt.JvtCircuitLab;
import colab.um.vt.JvtEditor;
import colab.um.vt.JvtHelp;
import colab.um.vt.JvtMeteoDb;
import colab.um.vt.JvtRCLab;
import colab.um.vt.JvtRCLab2;
import colab.um.vt.JvtTankLab;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;
import colab.utwente.vt.pocketmoney.JvtPocketMoneyLab;
import colab.utwente.vt.processcoordinator.ProcessCoordinator;
import colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinus;
import colab.utwente.vt.reporteditor.JvtReportEditor;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDesktopPane;

public class Environment implements colab.um.environment.Comm
    , Control, PhenomenonContext {

    private static Logger logger = Logger.getLogger("colab.um.environment.Environment");

    /**
     * Registered tools, keyed by String.valueOf of the id from Broker.getNewColabtoolId; every
     * fan-out method walks this table, so a tool that is not put here receives no update events or
     * vectors.
     */
    private java.util.Hashtable tList = new java.util.Hashtable();

    //flag to indicate if some ColabTool is running on server side
    private boolean isServer = false;
    private String envUser = "unknown";
    private boolean isLeader = false;
    /**
     * Used by setVector as the phenomenon id; only the server constructor sets it, so on a client
     * it stays 0.
     */
    private long envPhenomenonId = 0;
    /**
     * Current room, written by setRoomNumber and stamped into outgoing events; getRoomName indexes
     * roomNames with it, so only 0 to 5 yield a name.
     */
    private int currentRoom = 0;
    private String languageCode; 
    private String htmlHomePath;
    private java.io.File modelDir;

    public static boolean isStandAloneVersion() {return true;};
    public static boolean isSingleUserMode() {return JColab.bStandAlone;};



 //  used for the server local (stand alone each phenomenon has an environment )
   public Environment(long phenomenonId) {
        // The server-side constructor leaves envUser as "unknown" and languageCode, htmlHomePath
        // and modelDir null.
        this.isServer = true;
        this.envPhenomenonId = phenomenonId;
    }

    //client side 
    public Environment(String user, boolean bLeader, String languageCode, String htmlHomePath, File modelDir) {
        this.envUser = user;
        this.isLeader = bLeader;
        this.languageCode = languageCode;
        this.htmlHomePath = htmlHomePath;

        this.modelDir = modelDir;
        // htmlHomePath must be non-null; a separator is appended when it is missing so callers can
        // concatenate file names, e.g. "help" becomes "help/" where the separator is "/".
        final String dirSeparator = System.getProperty("file.separator");
        if (!this.htmlHomePath.endsWith(dirSeparator)) {
            this.htmlHomePath = this.htmlHomePath + dirSeparator;
        }



        this.isServer = false;

    }

  // returns true if there is a tool of the same kind in the room
    private boolean isInRoom(String javaClass) {
        // Matches on the tool's name, not its id, so any one tool of that name is enough; a tool
        // whose name lookup throws is logged and skipped.
        for(java.util.Enumeration e = tList.elements(); e.hasMoreElements(); ) {
            try{
                ColabTool ve = (ColabTool)e.nextElement();
                String cn = ve.getColabToolName();
                if (cn.equals(javaClass)) return true;
            }
                catch (ColabToolException ex) {
                System.err.println("ColabTool getName() method reported exception: " + ex.toString());
            }
        }
        return false;
    }

 // there are two differences one tells the tool that it is locked the other that it is strong-controlled
public JColabWindow instantiate(String javaClass, JDesktopPane desktop, boolean strongControl, boolean strongControlTool, boolean useLeaderStatus, int room) {
    JColabWindow aVT = null;

   // The id is taken before the window is built and becomes its key in tList once the second
   // instantiate registers it.
   long colabtoolId = Broker.getNewColabtoolId();

      try {
         // Only these exact names are recognised, e.g. the whiteboard is matched as
         // "JvtWhiteboard" and the process coordinators by their "vt" prefixed names; any other
         // name is logged and null is returned before anything is added to the desktop or tList.
         if (javaClass.equals("JvtEditor")) {
             aVT = new JvtEditor();
        }
         else if (javaClass.equals("JvtTable")) {
             aVT = new JvtTable();
        } //colab.all.vt
         else if (javaClass.equals("JvtGraph")) {
             aVT = new JvtGraph();
        }
          else if (javaClass.equals("JvtCircuitLab")) {
             aVT = new JvtCircuitLab();
        }
         else if (javaClass.equals("JvtRCLab")) {
             aVT = new JvtRCLab();
        }
       else if (javaClass.equals("JvtRCLab2")) {
             aVT = new JvtRCLab2();
        }
        else if (javaClass.equals("JvtMeteoDb")) {
             aVT = new JvtMeteoDb();
        }
        else if (javaClass.equals("JvtTankLab")) {
             aVT = new JvtTankLab();
        }
        else if (javaClass.equals("JvtPocketMoneyLab")) {
             aVT = new JvtPocketMoneyLab();
        }
        else if (javaClass.equals("JvtHelp")) {
             aVT = new JvtHelp();
        }
        else if (javaClass.equals("JvtWhiteboard")) {
             aVT = new JvtWhiteBoard();
        }
            else if (javaClass.equals("JvtReportEditor")) {
             aVT = new JvtReportEditor();
        } //colab.utwente.vt.reporteditor
            else if (javaClass.equals("vtProcessCoordinator")) {
             aVT = new ProcessCoordinator();
        } //colab.utwente.vt.processcoordinator
            else if (javaClass.equals("vtProcessCoordinatorMinus")) {
             aVT = new ProcessCoordinatorMinus();
        } //colab.utwente.vt.processcoordinatorminus
            else {
             System.err.println("Evironment can not create the object of class: " + javaClass);
             return null;
        }
    } catch (Exception ex) {
        System.err.println("Evironment exception creating the object of class: " + javaClass + ". Exception: " +  ex.toString());
    }

     JColabWindow cw = (JColabWindow)aVT;
     // The room must be set before registration, because the second instantiate uses getRoom to
     // build the leader status key and sendUpdateEvent filters on it.
     cw.setRoom(room);

     cw.vtwSetStrongControl(strongControl);  // this has to be set even if not strong cntrl
     // strongControlTool only takes effect when strongControl is false; with strongControl true
     // the window is not locked here.
     if (!strongControl)   cw.vtwSetLocked(strongControlTool);
     desktop.add(aVT);

     // Registers, configures and runs the window; only after this does it receive update events.
     instantiate(colabtoolId, aVT , useLeaderStatus);

   return aVT;
 }

public void instantiate(long colabtoolId, ColabTool aVT, boolean useLeaderStatus) {
     // Registered before run, so the tool stays in tList even if loading its config or running it
     // throws.
     tList.put(String.valueOf(colabtoolId), aVT);
     try {
            // Non-window tools are run with this empty config.
            String config = "";
            if (aVT instanceof JColabWindow) {
                 // With useLeaderStatus the saved leader file is loaded; otherwise a leader loads
                 // the initial file, and a non-leader asks the Broker for the leader's current
                 // status and saves it as its local leader file. E.g. a non-leader's "JvtTable" in
                 // room 2 is looked up as "2_JvtTable", in room 0 simply as "JvtTable".
                 if (useLeaderStatus == true) {
                     config = BrokerStore.loadColabLeaderFile((JColabWindow)aVT);
                 } else {
                     if (isLeader) {
                        config = BrokerStore.loadColabInitFileVT((JColabWindow)aVT);
                     } else {
                        config = Broker.getLeaderStatus((aVT.getRoom() >= 1 && aVT.getRoom() <= 4 ? aVT.getRoom() + "_" : "") + aVT.getColabToolName()); // a floor keys room tools "<room>_<name>"
                        BrokerStore.saveColabLeaderFile((JColabWindow)aVT, config);
                     }
                 }
            }
            else {
                logger.warning("Cannot find config of non JColabWindow colab tool " + aVT.getColabToolName());
            }

            aVT.run(this, config);

            //sub windows of this window
            Vector v = aVT.getSubwindows();
            if (v != null) {
                for (int i=0;i < v.size();i++) {
                    ColabTool ct = (ColabTool)v.elementAt(i);
                    ct.run(this, "");
                }
            }

     } catch (Exception ex) {
         System.err.println("ColabTool run method reported exception: " + ex.toString());
            ex.printStackTrace();
     }
}

  public void instantiate(Phenomenon aPH, String javaClass) {

     try {
        String s = BrokerStore.loadColabInitFilePH(javaClass);
        aPH.run(this, s);
     }
     catch (Exception ex) {
         System.err.println("Phenomenon run method reported exception: " + ex.toString());
     }
 }

  //checks if there are received tool or user names to see if the event must be send to the colab tool
    private void sendToSubwindows(ColabEvent ev, ColabTool ct) {
           // With no tool or no user in the event, every subwindow gets it; otherwise only those
           // whose name equals the tool entry, and only when the event's user differs from
           // envUser. An exception from one subwindow ends delivery to the rest, since the try
           // wraps the whole loop.
           final String user = (String)ev.values.get("user");
           final String tool =  (String)ev.values.get("tool");
           try {
            Vector v = ct.getSubwindows();
            if (v == null) return;
            for (int i=0;i < v.size();i++) {
                ColabTool cts = (ColabTool)v.elementAt(i);
                if (tool == null || user == null){
                   cts.updateEvent(ev);
                }
                else {
                  if (cts.getColabToolName().equals(tool)) {
                    if (!envUser.equals(user)) {  // for nammed commands not sent to self
                         cts.updateEvent(ev);
                    }
                  }
                }
            }
        }
        catch (Exception ex) {
                    System.err.println("ColabTool updateEvent method reported exception: " + ex.toString());
                    ex.printStackTrace(System.err);
        }
    }

    public void sendUpdateEvent(ColabEvent ev) {
        final String user = (String)ev.values.get("user");
        final String tool =  (String)ev.values.get("tool");
        // Read as a Long, matching how sendEvent stores the room.
        final Long eventRoom = (Long)ev.values.get("room");
        for(java.util.Enumeration e = tList.elements(); e.hasMoreElements(); ) {
            try {
                ColabTool ct = (ColabTool)e.nextElement();

                long toolRoom = -1; // control tools and floor-wide tools hear every room
                if (ct instanceof JColabWindow) {
                    toolRoom = ct.getRoom();
                }

               // E.g. an event for room 3 skips a window in room 2 but reaches a window in room 3
               // and any non-window tool, whose room stays -1; an event without a room entry
               // reaches every tool.
               if (eventRoom != null  && toolRoom >= 0 &&
                   eventRoom.intValue() != toolRoom) continue;  // this is not for this tool

               // Top-level tools get a named event whenever the name matches, even from this same
               // user; the self check exists only in sendToSubwindows.
               if (tool == null || user == null){
                 ct.updateEvent(ev);
               }
                else {
                    if (ct.getColabToolName().equals(tool)) {
                       ct.updateEvent(ev);
                    }
                }
                // Subwindows are offered the event even when their parent's name did not match,
                // because their own names are checked inside.
                sendToSubwindows(ev, ct);
            }
            catch (colab.um.environment.ColabToolException ex) {
                System.err.println("ColabTool updateEvent method reported exception: " + ex.toString());
                ex.printStackTrace(System.err);
            }
        }
    }



   public void sendUpdateVector(long phenomenonId, Hashtable values) {

        // Vectors ignore rooms and names: every registered tool gets each one, with phenomenonId
        // passed through unchanged.
        for(java.util.Enumeration e = tList.elements(); e.hasMoreElements(); ) {
                    ColabTool ct = (ColabTool)e.nextElement();
            try {

                ct.updateVector(phenomenonId, values);
            }
            catch (colab.um.environment.ColabToolException ex) {
                System.err.println("ColabTool updateEvent method reported exception: " + ex.toString());
                   ex.printStackTrace(System.err);
            }
        }
    }

    /**
     * Returns the registry itself, so changes made by the caller alter which tools get events.
     */
    public Hashtable getVisualTools() { return tList;}

    /**
     * Listener registration does nothing here; delivery depends only on tList membership and the
     * room and name checks in sendUpdateEvent.
     */
    public void addToolListenerEvent(ColabTool tool, ColabEvent e) {}
    public void addListenerEvent(ColabTool tool, ColabEvent e)  {}
    public void addToolListenerEvents(ColabTool tool) {}
    public void addToolListenerRoomEvents(ColabTool tool) {}
    public void addToolListenerFloorEvents(ColabTool tool) throws colab.um.environment.CommException {}
    public void addListenerEvents(ColabTool tool) throws colab.um.environment.CommException {}
    public void removeListenerEvent(ColabTool tool, ColabEvent e) {}
    public void removeListenerEvents(ColabTool tool) {}
    public void removeToolListenerEvent(ColabTool tool, ColabEvent e) {}
    public void removeToolListenerEvents(ColabTool tool, ColabEvent e) {}

  //this is called from the colab tools so they can send events
  public void sendEvent(ColabTool tool, ColabEvent e) throws colab.um.environment.CommException {
    // Tool events get type "application", the sender's name and room, and currentRoom as target
    // room; if reading the tool's name throws, the event is still sent with only the entries added
    // before the failure.
    if (tool != null) {  // client colab tools use it
        e.values.put("type", "application");
        e.values.put("user", e.user);
        e.values.put("room", new Long(currentRoom));
       try {
            e.values.put("sender",tool.getColabToolName());
            e.values.put("senderRoom",new Long(tool.getRoom()));
            e.values.put("tool", tool.getColabToolName());
       }
        catch (Exception ex) {
            System.err.println("Environment sendEvent Exception: " + ex);
        }
        Broker.sendUpdateEvent(e);
   }
    else {  // internal
         // Internal events, those with a null tool such as resetLoadedDataset's, carry type
         // "internal"; when a phenomenonId is present, its name from the Broker becomes the
         // sender.
         e.values.put("type", "internal");   // so that it can get separated by others
         
         if (e.values.containsKey("phenomenonId")) {
            Long phId = (Long)e.values.get("phenomenonId");
            String phName = Broker.getPhenomenonName(phId);
            e.values.put("sender",phName);
         }
         
         // The values table is stored inside itself under "value".
         e.values.put("value", e.values);
         Broker.sendUpdateEvent(e);
    }
  }


  //this is called from the colab tools so they can send events
  public void sendEventLog(ColabTool tool, ColabEvent e) throws colab.um.environment.CommException {

     // A null table is replaced so the stamping below has somewhere to write; type
     // "applicationLog" keeps log events apart from application events.
     if (e.values == null) {
        e.values = new Hashtable();
     }
     try {
            e.values.put("sender",tool.getColabToolName());
            e.values.put("senderRoom",new Long(tool.getRoom()));
            e.values.put("type", "applicationLog");
            e.values.put("room", new Long(currentRoom));   
            e.values.put("user", e.user);
            
     }
        catch (Exception ex) {
            System.err.println("Environment sendEventLog Exception: " + ex);
     }   
      Broker.sendEventLog(e);  
  }


  public String getUserLogin() throws ControlException {
        return envUser;
    }

    /**
     * Display name, group and building are fixed strings, and the ids and floor below are all 0.
     */
    public String getUserName() {
        return "Name of " + envUser;
    }

    public String getGroupName()  {
     return "TestGroup";
   }

    public long getGroupId()  { return 0; }
    public String getBuildingName()  { return "TestBuilding";}

    public long getBuildingId() throws ControlException { return 0;}
    public long getFloorLevel() throws ControlException { return 0;}

    public long getFloorID() {return 0;}

    /**
     * Indexed by currentRoom: 0 gives "No room", 3 gives "Lab"; setRoomNumber does not check the
     * range, so other values make getRoomName throw ArrayIndexOutOfBoundsException.
     */
    private final String roomNames[] = {"No room", "Hall", "Theory", "Lab", "Meeting", "Test room" };
    public String getRoomName() {return roomNames[currentRoom];}

    public long getRoomNumber() {return currentRoom;}

    public String getServerIP() { return "localhost";}
    public String getWorkingLanguage() throws ControlException  { return languageCode; }

    public String getHtmlHomePath() {  return htmlHomePath; }
    public File getModelDir() {return modelDir; }

    public void setRoomNumber(int newRoomNumber) {
        currentRoom = newRoomNumber;
    }

    public java.util.Hashtable getUserLocation(String login) {
        // The same location is returned for any login: building 0, floor 0 and this environment's
        // current room.
        Hashtable ht = new Hashtable();
        ht.put("building",new Long(0));
        ht.put("floor",new Long(0));
        ht.put("room",new Long(currentRoom));
        return ht;
    }

    public boolean isLeader() throws ControlException {
        return isLeader;
    }

    /**
     * Only changes the local flag, which decides whether instantiate loads the initial file or
     * copies the leader's status.
     */
    public void setLeader(boolean b) {
        isLeader = b;
    }

    public void addControlEventsListener(ColabTool tool) {}
    public void removeControlEventsListener(ColabTool too) {}
    public void addRoomControlEventsListener(ColabTool tool) {}
    public void removeRoomControlEventsListener(ColabTool too) {}

    /**
     * The request carries this user's login as the event user, the tool's name under "tool" and
     * "environment" as sender.
     */
    public void askLeadership(ColabTool tool) {

        String ls = null;
        String lt = null;
        try {
          ls = getUserLogin();
          lt = tool.getColabToolName();
        }
        catch (Exception ex) {
          System.err.println("Environment askLeadership exception:" + ex.toString());
        }

        Hashtable h = new Hashtable();
        h.put("sender", "environment");
        h.put("tool", lt);

        ColabEvent e = new ColabEvent("askLeadership", h, ls);
        colab.um.broker.Broker.askLeadership(tool, e);
    }

    public void transferLeadership(ColabTool tool, String userLogin) {

        Hashtable h = new Hashtable();
        h.put("sender","environment");
        h.put("newLeader",userLogin);

        // Sent in the current user's name, with the new leader under "newLeader".
        ColabEvent e = new ColabEvent("transferLeadership",h,envUser);
        colab.um.broker.Broker.transferLeadership(tool, userLogin, e);
    }

    public void leaveSystem() {
            // Leaving asks the Broker to delete the room keyed by this user's login.
            colab.um.broker.Broker.deleteRoom(envUser);
    }



    public void setValue(Variable v, long phenomenonId) throws PhenomenonContextException, NotLeaderException {

        // The local phenomenon is updated first and a PhenomenonException there is only logged, so
        // the Broker is told of the value either way.
        Phenomenon aPH = colab.um.broker.Broker.getPhenomenon(phenomenonId);
        try {
          aPH.setValue(v);
        }
        catch (PhenomenonException ex) {
            System.err.println("Phenomenon setValue method reported exception: " + ex.toString());
        }
        Broker.setValue(phenomenonId, v);
    }

    public void setVector(java.util.Hashtable vector) throws PhenomenonContextException {
        Broker.setVector(vector, this.envPhenomenonId);
    }

    public void getValue(Variable v, long phenomenonId) {}
    public void getValue(Variable v) {}

    public void addListenerValue(ColabTool tool, long phenomenonId, String v) throws PhenomenonContextException {}
    public void removeListenerValue(ColabTool tool, long phenomenonId, String v) throws PhenomenonContextException {}

    public void addListenerVector(ColabTool tool, long phenomenonId, Vector variables, long frec) {}
    public void removeListenerVector(ColabTool tool, long phenomenonId) {}

    public void performAction(String actionId, long phenomenonId)
                throws PhenomenonContextException,  NotLeaderException {

        Phenomenon aPH = colab.um.broker.Broker.getPhenomenon(phenomenonId);
        try {
            aPH.performAction(actionId);
        }
        catch (PhenomenonException ex) {
            System.err.println("Phenomenon performAction method reported exception: " + ex.toString());
        }
        Broker.performAction(actionId, phenomenonId);
    }

    public void performAction(String actionId, Hashtable params, long phenomenonId)
                throws PhenomenonContextException, NotLeaderException {

        // Same order as the single-argument form; params reach the local phenomenon, but the
        // Broker call carries only the action id.
        Phenomenon aPH = colab.um.broker.Broker.getPhenomenon(phenomenonId);
        try {
            aPH.performAction(actionId,  params);
        }
        catch (PhenomenonException ex) {
            System.err.println("Phenomenon performAction method reported exception: " + ex.toString());
        }

        Broker.performAction(actionId, phenomenonId);

    }

    public Hashtable getPhenomenaShortDetails() {

        Hashtable h = Broker.getPhenomenaShortDetails();
        return h;
    }

    public String getPhenomenonDesc(long phenomenonId) {

         String s = Broker.getPhenomenonDesc(phenomenonId);
        return s;
    }


    public void saveObject(String name, String description, String type, String subtype, String xml, String toolName) {
        // Deleting any object with the same name, type and subtype first makes a save replace it
        // rather than add a second copy.
        deleteObject(name, type, subtype);
        Broker.saveObject(name, description, type, subtype, xml);
    }

    public void saveObject(String name, String description, String type, String subtype, byte[] data, String toolName) {
        deleteObject(name, type, subtype);
        Broker.saveObject(name, description, type, subtype, data);
    }

    public void deleteObject(String name, String type, String subtype) {

      // A negative id from the lookup means there is no such object, so nothing is deleted;
      // failures during deletion are only logged.
      long objId = JuTools.getColabObjectId(this, name, type, subtype);
      if (objId >= 0) {
         try {
            deleteObject(objId);
         }
         catch (Exception ex) {
           System.err.println("Environment->deleteObject Exception: " + ex);
         }
      }
    }


   public void XXsaveLocalObject(File file, String xml) {
            BrokerStore.writeFile(file, xml);
   }

   public void loadObject(long objectId) {
        Broker.loadObject(objectId);
   }

   public void loadObject(long objectId, long phenomenonId) {
        Broker.loadObject(objectId, phenomenonId);
   }

   public void deleteObject(long objectId) {
          Broker.deleteObject(objectId);
   }

   public void addLoadObjectListener(ColabTool tool, String type, String subType, long phenomenonId) {}

   public void addFloorControlEventsListener(ColabTool tool) throws ControlException {}

   public void removeLoadObjectListener(ColabTool tool) throws PhenomenonContextException {}

   public Hashtable getObjectsShortDetails(String type, String subtype) throws PhenomenonContextException {
           Hashtable h = Broker.getObjectsShortDetails(type, subtype);
           return h;
   }

   public Vector getVariableNames(long phenomenonId) {

        Vector v = Broker.getVariableNames(phenomenonId);
        return v;
   }

   public Hashtable getVariables(long phenomenonId) {

      Hashtable h = Broker.getVariables(phenomenonId);
      return h;
   }

   public JxdDataset getPhDataset(long phenomenonId) {
        // Each variable from the Broker is added with the values already held for its symbol or an
        // empty Vector, so every symbol has a value list; a null variable table yields an empty
        // dataset.
        JxdDataset envDS = new JxdDataset();
        Hashtable h = getVariables(phenomenonId);
        if (h == null) return envDS;
        JxtVariable dv;
        Enumeration vars = h.elements();
        while (vars.hasMoreElements()) {
               dv = (JxtVariable)vars.nextElement();
               envDS.addVariable(dv);
               Vector values = envDS.getValues(dv.getSymbol());
               if (values == null) values = new Vector();
               envDS.addValues(dv.getSymbol(), values);
        }
        return envDS;
   }

   public Vector getActionNames(long phenomenonId) {

        Vector v = Broker.getActionNames(phenomenonId);
        return v;
    }

    public Vector getVariableNames() throws PhenomenonContextException {
         // The forms without a phenomenon id always return a new empty vector.
         return new Vector();
    }

    public Vector getActionNames() throws PhenomenonContextException {
         return new Vector();
    }

    public void statusReady(ColabTool ct) throws ToolManagerException  {}


    public void addColabTool(ColabTool ct, String name, boolean be) {

        // Only window tools are run, with an empty config; the tool is not placed in tList, so
        // this environment delivers it no update events.
        if (ct instanceof JColabWindow) {
            JColabWindow colabWindow = (JColabWindow) ct;
            try {
                colabWindow.run(this, "");
            } catch (ColabToolException ex) {
                logger.log(Level.WARNING, "ColabToolException during .run  of colab tool " + name, ex);
            }
        }
    }

    public void addListenerPhEvents(ColabTool tool, long phenomenonId) {

    }

    public void addToolListenerPhNotesEvents(ColabTool tool, long phenomenonId) {
    }


    public Hashtable getObjectsInAllRooms(String type, String subtype) {
        return Broker.getObjectsInAllRooms(type, subtype);
    }

    public Hashtable getShortObjectsInAllRooms(String type, String subtype) {
        return Broker.getShortObjectsInAllRooms(type, subtype);
    }

    public ColabObjectDetails loadColabObject(String type, String subType, String name) throws PhenomenonContextException {
        return Broker.loadColabObject(type, subType, name);
    }


    public Enumeration getAllLoadedDataSymbols() {
        // Callers get null from this lookup and from getLoadedDataset, not an empty result.
        return null;
    }

    public JxdDataset getLoadedDataset(String s) throws ControlException  {
        return null;
    }

    public void removeLoadedDataset(String s)  {
    }


    public void resetLoadedDataset() {
        // Sent through sendEvent with a null tool, so it goes out as an internal event named
        // "removedatasets" with an otherwise empty table; send failures are logged.
        ColabEvent ev = new ColabEvent();
        Hashtable n = new Hashtable();
        ev.name = "removedatasets";
        ev.values = n ;
        try {
                    sendEvent(null, ev);
        }
        catch (Exception ex) {
            System.err.println("Error [resetdataset] sendEvent: " + ex);
        }
    }

}
