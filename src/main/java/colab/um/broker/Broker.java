package colab.um.broker;

import colab.um.BaseColabLocation;
import colab.um.ColabConfiguration;
import colab.um.JColab;
import colab.um.JColabRoom;
import colab.um.broker.util.ColabObjectDetails;
import colab.um.ct.JColabCT;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.ColabToolException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.Phenomenon;
import colab.um.environment.PhenomenonException;
import colab.um.environment.Variable;
import colab.um.ph.JColabPH;
import colab.um.ph.JphCircuitLab;
import colab.um.ph.JphMeteoDb;
import colab.um.ph.JphRCLab;
import colab.um.ph.JphRCLab2;
import colab.um.ph.JphSimulator;
import colab.um.vt.JColabWindow;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.model.JxmModel;
import colab.um.xml.pc.JxpPhenomenonContext;
import colab.utwente.gui.JColabFloor;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is used internaly by COLAB system. It controls other 
 * COLAB classes, creates rooms and manages phenomena. 
 */
public class Broker {

    /**
     * List of ColabRoom and ColabFloor for all users
     */
    private static Hashtable rList = new Hashtable(); // rooms, key=user

    /**
     * Lis of phenomena
     */
    private static Hashtable pList = new Hashtable(); // real phenomena, key=phenomenonId as string

    /**
     * Current number of ColabTool
     */
    private static long ctNum = 0L;

    /**
     * Phenomena identifiers
     */
    public final static int PH_ODE = 1; // ODE simulator
    /**
     * These values are compared with phenomenonId in getVariableNames and getVariables, so a
     * phenomenon created under one of these ids is parsed with the format that id selects there.
     */
    public final static int PH_LAB = 2; // CircuitLab
    public final static int PH_DB = 3; // Database
    public final static int PH_RC = 4; // RCLab
    public final static int PH_RC2 = 5; // RCLab2
    public final static int PH_TANK = 6; // Tank simulator
    public final static int PH_POCKET_MONEY = 7; // PocketMoneySimulator

    /**
     * List of ColabObjects
     */
    private static Hashtable oList = new Hashtable(); // colab objects key=id

    /**
     * reference to coaborative environment configuration
     */
    public static ColabConfiguration colabConfiguration = null;

    // -------------------------------------------------------------------------
    // Broker
    // -------------------------------------------------------------------------
    /**
     * Broker Constructor
     * 
     * @param colabConfiguration reference to coaborative environment configuration
     */
    public Broker(ColabConfiguration colabConfiguration) {
        // The configuration and object list are static, so each new Broker replaces them for the
        // whole class. The static room methods read colabConfiguration, so a Broker must be built
        // before they are called.
        Broker.colabConfiguration =  colabConfiguration;

        // load ColabObjects into memory
        oList = BrokerStore.loadColabObjects();
    }

    // -------------------------------------------------------------------------
    // Creating Rooms
    // -------------------------------------------------------------------------
    /**
     * Creating a collaborative room for one user
     * 
     * @param aUser user's login
     * @param javaClass user's class
     * @param strongControl is strong control?
     * @param standAlone is stand alone application?
     * @param useLeaderStatus use saved initial status
     * @return collaborative room
     */
    public static JColabRoom createRoom(String aUser, String javaClass, 
            boolean strongControl, boolean standAlone, boolean useLeaderStatus) 
    {
        // create a ColabTool for this user
        JColabCT aControlTool = null;
        // Must be read before rList.put: the list is empty only for the first user, who becomes
        // leader. If the leader's room is removed while others remain, a later room is still
        // created as non-leader.
        boolean bLeader = rList.size() == 0; // first user is the leader
        // create environment
        Environment aEnv = new Environment(aUser, bLeader, colabConfiguration.getSelectedLanguageCode(), 
                BrokerStore.getHtmlDir().getAbsolutePath(), BrokerStore.getModelDir()); 
        // get a new (unique) Id
        long colabtoolId = getNewColabtoolId();

        // create a ControlTool 
        if (javaClass.equals("JctControl"))
            aControlTool = new JColabCT(colabtoolId);        

        // create a room namimg it like user's login
        JColabRoom aRoom = new JColabRoom(aEnv, aControlTool, strongControl, standAlone, 
                colabConfiguration.getRoomTools());
        // put the new room in the list
        rList.put(aUser, aRoom);

        // connect to environment
        aEnv.instantiate(colabtoolId, aControlTool, false);

        // A single room always uses room number 5; a floor places its tools in rooms -1 to 4, see
        // createFloor.
        aEnv.setRoomNumber(5);
        // add visual tools into this room
        addVisualTools(aRoom, colabConfiguration.getRoomTools(), strongControl, useLeaderStatus, 
            5);

        // send user list
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        // getRoomUsers runs after rList.put, so the joining user is already in the list sent, and
        // sendUpdateEvent also delivers it to the new room itself.
        h.put("list", getRoomUsers());
        ColabEvent e = new ColabEvent("userList", h, aUser);
        sendUpdateEvent(e);

        JColab.showBrokerMsg("created room for "+ aUser);

        // Only a joining non-leader does this; the first room has no leader layout to follow.
        if (!bLeader) {
            // redraw windows according to leader
            aRoom.sortColabWindows();
        }


        return aRoom;
    }

    // -------------------------------------------------------------------------
    // Deleting Rooms
    // -------------------------------------------------------------------------
    /**
     * Delete a room from collaborative environment
     * 
     * @param aUser collaborative room owner
     */
    public static void deleteRoom(String aUser) {
        // close window
        JColab.closeColabRoomFrame((JColabRoom)rList.get(aUser));

        // delete room
        rList.remove(aUser);

        // send user list
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        // The room was removed above, so the departing user is absent from this list and the
        // closed room does not receive the event.
        h.put("list", getRoomUsers());
        ColabEvent e = new ColabEvent("leaveUser", h, aUser);
        sendUpdateEvent(e);

        JColab.showBrokerMsg("deleted room of "+ aUser);                  
    }

    // -------------------------------------------------------------------------
    // Creating Floor
    // -------------------------------------------------------------------------
    /**
     * Creating a COLAB floor
     * 
     * @param aUser specified user
     * @param javaClass user's java class
     * @param strongControl is strong control?
     * @param standAlone is stand alone application?
     * @param useLeaderStatus does leader use saved initial status?
     * @return collaborative floor
     */
    public static JColabFloor createFloor(String aUser, String javaClass, 
            boolean strongControl, boolean standAlone, boolean useLeaderStatus) 
    {
        boolean bLeader = rList.size() == 0; // first user is the leader
        // create environment
        Environment aEnv = new Environment(aUser, bLeader, colabConfiguration.getSelectedLanguageCode(), 
                BrokerStore.getHtmlDir().getAbsolutePath(), BrokerStore.getModelDir()); 
        // get a new (unique) Id
        long colabtoolId = getNewColabtoolId();

        // create ColabFloor
        JColabFloor floor = new JColabFloor(aEnv, strongControl, standAlone, 
                colabConfiguration);
        // put the new floor in the list
        rList.put(aUser, floor);

        // connect to environment
        aEnv.instantiate(colabtoolId, floor.getLeaderControlTool(), false);

        // create tools (floor: -1, hall: 1, theory: 2, lab: 3, meeting: 4)
        addVisualTools(floor, colabConfiguration.getFloorTools(), strongControl, useLeaderStatus, -1);
        addVisualTools(floor, colabConfiguration.getHallTools(), strongControl, useLeaderStatus, 1);
        addVisualTools(floor, colabConfiguration.getTheoryTools(), strongControl, useLeaderStatus, 2);
        addVisualTools(floor, colabConfiguration.getLabTools(), strongControl, useLeaderStatus, 3);
        addVisualTools(floor, colabConfiguration.getMeetingTools(), strongControl, useLeaderStatus, 4);
        // Runs after all five tool groups are added, so it sees every tool of the floor at once.
        floor.hideToolsNotInRoom();

        // send user list
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        // The floor was put in rList above, so the list includes the joining user and the event
        // reaches this floor too.
        h.put("list", getRoomUsers());
        ColabEvent e = new ColabEvent("userList", h, aUser);
        sendUpdateEvent(e);
        JColab.showBrokerMsg("created floor for "+ aUser);

        // Switched on only at the end, after the tools are placed and the user list has gone out.
        floor.setUpdateRoomInEnvironment(true);
        return floor;
    }

    // -------------------------------------------------------------------------
    // Adding Tools
    // -------------------------------------------------------------------------
    /**
     * Add visual tools into collaborative location
     * 
     * @param floor collaborative location
     * @param toolNames tool's names
     * @param strongControl : strong control or weak control is active  
     * @param useLeaderStatus does leader use saved initial status?
     * @param room room number
     */
    private static void addVisualTools(BaseColabLocation floor, 
            String[] toolNames, boolean strongControl, boolean useLeaderStatus,
            int room) {
        // An empty array adds nothing. Each tool receives both the location-wide strongControl and
        // its own strongControlTool flag.
        for (int i=0; i<toolNames.length; i++) {
            // the listed tools are not strongControl, all others are
            boolean strongControlTool = true;
            // The test is a substring search in this space-separated list, so any name that occurs
            // anywhere inside it, including part of a listed name, counts as not strong-control.
            if ("JvtTable JvtGraph JvtHelp JvtWhiteboard JvtReportEditor vtProcessCoordinator"
                    .indexOf(toolNames[i]) >= 0) 
                strongControlTool = false;
            floor.addVisualTool(toolNames[i], strongControl, strongControlTool, 
                useLeaderStatus, room);
        }
    }

    // -------------------------------------------------------------------------
    // Deleting Floor
    // -------------------------------------------------------------------------
    /**
     * Delete a floor from collaborative environment
     * 
     * @param aUser collaborative floor owner
     */
    public static void deleteFloor(String aUser) {
        // close window
        JColab.closeColabRoomFrame((BaseColabLocation)rList.get(aUser));

        // delete room
        rList.remove(aUser);

        // send user list
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        // As in deleteRoom, the removed floor is neither in the list nor among the receivers.
        h.put("list", getRoomUsers());
        ColabEvent e = new ColabEvent("leaveUser", h, aUser);
        sendUpdateEvent(e);

        JColab.showBrokerMsg("deleted floor of "+ aUser);               
    }

    // -------------------------------------------------------------------------
    // save leader status
    // -------------------------------------------------------------------------
    /**
     * Save leader status
     */
    public static void saveLeaderStatus() {
        // getLeaderRoom returns null when no room is leader, for example after a transfer to an
        // unknown login.
        BaseColabLocation aRoom = getLeaderRoom();
        // get visual tools
        Hashtable h = aRoom.getVisualTools();
        Enumeration e = h.elements();
        while (e.hasMoreElements()) {
            ColabTool ct = (ColabTool)e.nextElement();
            String config = null;
            String ctname = null;
            try {
                ctname = ct.getColabToolName();
                config = ct.getStatus();
            } catch (ColabToolException ex) {
                System.err.println("Broker getLeaderStatus getStatus() ColabToolException:"+ ex.toString());            
            }
            if (config != null && ctname != null) {
                // Every visual tool in the leader's room is cast to JColabWindow here, so only
                // such windows can be registered as visual tools. A tool whose name or status
                // could not be read is skipped rather than saved empty.
                BrokerStore.saveColabLeaderFile((JColabWindow)ct, config);
            }
        }               
    }

    // -------------------------------------------------------------------------
    // get leader status
    // -------------------------------------------------------------------------
    /**
     * Get the status of a visual tool in the leader's room
     * 
     * @param vtName visual tool name
     * @return leader status or null if not found
     */
    public static String getLeaderStatus(String vtName) {
        Enumeration e = rList.elements();
        while (e.hasMoreElements()) {
            BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
            // Only leader rooms are searched. A leader room without the tool does not stop the
            // loop; later leader rooms, if any, are still checked.
            if (aRoom.isLeader()) {
                // get visual tools
                Hashtable h = aRoom.getVisualTools();
                ColabTool ct = (ColabTool)h.get(vtName);
                if (ct != null) {
                    String s = null;
                    try {
                        s = ct.getStatus();
                    } catch (ColabToolException ex) {
                        System.err.println("Broker getLeaderStatus getStatus() ColabToolException:"+ ex.toString());            
                    }
                    // Null here means getStatus failed, which callers cannot tell apart from a
                    // missing tool or no leader.
                    return s;
                }
            }           
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Finding the Leader Room
    // -------------------------------------------------------------------------
    /**
     * Get leader room
     * 
     * @return leader room
     */
    public static BaseColabLocation getLeaderRoom() {
        Enumeration e = rList.elements();
        while (e.hasMoreElements()) {
            BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
            if (aRoom.isLeader()) return aRoom;
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Update Mouse Location
    // -------------------------------------------------------------------------
    /**
     * Send leader mouse event to users
     * 
     * @param x mouse x position
     * @param y mouse y position
     */
    public static void leaderMouseEvent(int x, int y) {
        Enumeration e = rList.elements();
        while (e.hasMoreElements()) {
            BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
            // The leader's own room is skipped; only the other rooms receive the position.
            if (!aRoom.isLeader()) aRoom.leaderMouseEvent(x, y);
        }
    }

    // -------------------------------------------------------------------------
    // Creating Phenomenon
    // -------------------------------------------------------------------------
    /**
     * Create a phenomenon 
     * 
     * @param javaClass phenomenon's java class
     * @param phenomenonId phenomenon's identifier
     * @return the JColabPH 
     */
    public static JColabPH createPhenomenon(String javaClass, long phenomenonId) { 
        JColabPH aPhenomenon = null;
        // JphSimulator serves three class names; they differ only in the javaClass passed to it
        // and to instantiate.
        if (javaClass.equals("JphSimulator"))
            aPhenomenon = new JphSimulator(phenomenonId, javaClass);
        else if (javaClass.equals("JphCircuitLab"))
            aPhenomenon = new JphCircuitLab(phenomenonId, javaClass);
        else if (javaClass.equals("JphRCLab"))
            aPhenomenon = new JphRCLab(phenomenonId, javaClass);
        else if (javaClass.equals("JphRCLab2"))
            aPhenomenon = new JphRCLab2(phenomenonId, javaClass);
        else if (javaClass.equals("JphMeteoDb"))
            aPhenomenon = new JphMeteoDb(phenomenonId, javaClass);
        else if (javaClass.equals("JphTankSimulator"))
            aPhenomenon = new JphSimulator(phenomenonId, javaClass);
        else if (javaClass.equals("JphPocketMoneySimulator"))
            aPhenomenon = new JphSimulator(phenomenonId, javaClass);
        else
            JColab.showBrokerMsg("ERROR: phenomenon "+ javaClass +", Id: "+ phenomenonId +" undefined in broker!");

        // put the phenomenon in the list
        pList.put(String.valueOf(phenomenonId), aPhenomenon);

        // create environment
        Environment aEnv = new Environment(phenomenonId);

        // connect the new phenomenon
        aEnv.instantiate(aPhenomenon, javaClass);

        // Logged as created even when the class name was not recognised above.
        JColab.showBrokerMsg("created phenomenon "+ javaClass +", Id: "+ phenomenonId);
        return aPhenomenon;
    }

    // -------------------------------------------------------------------------
    // Getting Phenomenon
    // -------------------------------------------------------------------------
    /**
     * Gets the phenomenon specified by phenomenonId
     * 
     * @param phenomenonId phenomenon's identifier
     * @return phenomenon or null if not found
     */
    public static Phenomenon getPhenomenon(long phenomenonId) {
        // pList keys are the decimal string of the id, e.g. 3 becomes "3"; an id never created
        // yields null.
        Phenomenon aPH = (Phenomenon)pList.get(String.valueOf(phenomenonId));
        return aPH;
    }

    // -------------------------------------------------------------------------
    // Getting Phenomenon Name
    // -------------------------------------------------------------------------
    /**
     * Gets the phenomenon's name specified by phenomenonId
     * 
     * @param phenomenonId phenomenon's identifier
     * @return phenomenon's name
     */
    public static String getPhenomenonName(long phenomenonId) {
        // The id must be registered; the entry is cast to JColabPH, not just Phenomenon.
        JColabPH aPH = (JColabPH)pList.get(String.valueOf(phenomenonId));
        return aPH.getPhenomenonName();
    }

    // -------------------------------------------------------------------------
    // Getting Phenomenon Description
    // -------------------------------------------------------------------------
    /**
     * Gets the phenomenon's description specified by phenomenonId
     * 
     * @param phenomenonId phenomenon's identifier
     * @return phenomenon's description
     */
    public static String getPhenomenonDesc(long phenomenonId) {
        JColabPH aPH = (JColabPH)pList.get(String.valueOf(phenomenonId));
        return aPH.getPhenomenonDesc();
    }

    // -------------------------------------------------------------------------
    // Getting Room Users
    // -------------------------------------------------------------------------
    /**
     * Gets all users in the rooms as a Vector of Strings
     * 
     * @return the room users
     */
    public static Vector getRoomUsers() {
        Vector v = new Vector();

        // sort the key set
        Object[] s = rList.keySet().toArray();
        // Arrays.asList is backed by the array, so the sort reorders s only and leaves rList
        // untouched. The keys are user logins, so users come out in String order of their keys.
        List l = Arrays.asList(s);
        Collections.sort(l);
        Iterator i = l.iterator();

        while (i.hasNext()) {
            BaseColabLocation aRoom = (BaseColabLocation)rList.get(i.next());
            Environment rEnv = aRoom.getEnvironment();
            try {
                // A room whose login cannot be read is left out, so the vector can be shorter than
                // rList.
                v.add(rEnv.getUserLogin());
            } catch (ControlException ex) {
                System.err.println("Broker getRoomUsers ControlException:"+ ex.toString());            
            }
        }
        return v;
    }

    // -------------------------------------------------------------------------
    // Getting New Tool Id
    // -------------------------------------------------------------------------
    /**
     * Gets a new identifier for any ColabTool
     * 
     * @return new colabtool identifier
     */
    public static long getNewColabtoolId() {
        // Ids start at 1 because the counter starts at 0 and is incremented first.
        // getLastColabtoolId returns 0 until the first call.
        ctNum++;
        return ctNum;
    }

    // -------------------------------------------------------------------------
    // Getting Last Tool Id
    // -------------------------------------------------------------------------
    /**
     * Get the last used identifier 
     * 
     * @return last used colabtool dentifier 
     */
    public static long getLastColabtoolId() {
        return ctNum;
    }

    // -------------------------------------------------------------------------
    // Sending Update Events
    // -------------------------------------------------------------------------
    /** 
     * Send a ColabEvent to all rooms
     * 
     * @param ev the ColabEvent
     */
    public static void sendUpdateEvent(ColabEvent ev) {
        // send to any room
        Enumeration e = rList.elements();
        // Every room gets the event, including the room it came from. The event is logged once
        // afterwards, also when there are no rooms.
        while (e.hasMoreElements()) {
            BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
            Environment rEnv = aRoom.getEnvironment();
            rEnv.sendUpdateEvent(ev);
        }
        // save in logs
        BrokerLogs.saveLog(ev);
    }

    // -------------------------------------------------------------------------
    // Sending Event Log
    // -------------------------------------------------------------------------
    /**
     * Only save a ColabEvent in history (do not send immediately to the rooms)
     * 
     * @param ev the ColabEvent
     */
    public static void sendEventLog(ColabEvent ev) {
        // only save in history
        BrokerLogs.saveLog(ev);
    }

    // -------------------------------------------------------------------------
    // Sending Variables Vector to all rooms 
    // -------------------------------------------------------------------------
    /**
     * Send a variables vector to all rooms
     * 
     * @param phenomenonId phenomenon's identifier
     * @param vector the list of variables
     */
    public static void sendUpdateVector(long phenomenonId, Hashtable vector) {
        // send vector to any room
        Enumeration e = rList.elements();
        // Unlike sendUpdateEvent, variable vectors are delivered to the rooms but not logged.
        while (e.hasMoreElements()) {
            BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
            Environment rEnv = aRoom.getEnvironment();
            rEnv.sendUpdateVector(phenomenonId, vector);
        }
    }

    // -------------------------------------------------------------------------
    // Asking Leadership
    // -------------------------------------------------------------------------
    /**
     * Ask for leadership
     * 
     * @param tool visual tool asking leadership
     * @param e  ColabEvent
     */
    public static void askLeadership(ColabTool tool, ColabEvent e) {
        // send it to all the rooms
        sendUpdateEvent(e);
        // Only relays the request; leadership flags change in transferLeadership, not here.
        JColab.showBrokerMsg("askLeadership "+ e.user);
    }

    // -------------------------------------------------------------------------
    // Transferring Leadership
    // -------------------------------------------------------------------------
    /**
     * Transfer leadership
     * 
     * @param tool visual tool transferring leadership
     * @param userLogin transferring leadership user's login
     * @param ev ColabEvent
     */
    public static void transferLeadership(ColabTool tool, String userLogin, ColabEvent ev) {
        String newLeader = (String)ev.values.get("newLeader");

        String oldLeader = ev.user;
        // only the room of the new leader becomes leader
        Enumeration e = rList.elements();
        while (e.hasMoreElements()) {
            BaseColabLocation aRoom = (BaseColabLocation)e.nextElement();
            // Every room's flag is rewritten, so only the rooms whose login equals newLeader end
            // up as leader. If no login matches, or newLeader is null, no room is leader
            // afterwards and getLeaderRoom returns null.
            aRoom.setLeader( aRoom.getUserLogin().equals(newLeader) );
        }

        // Flags are set before broadcasting, so while the event is delivered each room's isLeader
        // already reflects the new leader.
        sendUpdateEvent(ev);
        JColab.showBrokerMsg("transferLeadership from "+ oldLeader +" to "+ newLeader);
    }

    // -------------------------------------------------------------------------
    // Set Variable Value
    // -------------------------------------------------------------------------
    /**
     * Report a variable value change for a phenomenon
     * 
     * @param phenomenonId phenomenon's identifier
     * @param v variable
     */
    public static void setValue(long phenomenonId, Variable v) {
        // Only logs the change; neither the phenomenon nor the rooms are touched.
        JColab.showBrokerMsg("setValue "+ v.name +"="+ v.value +" , PID: "+ phenomenonId);
    }

    // -------------------------------------------------------------------------
    // Set vector of Variable
    // -------------------------------------------------------------------------
    /**
     * Send a vector of variable values to all rooms
     * 
     * @param vector the list of variable to be modified
     * @param phenomenonId phenomenon's identifier
    */
    public static void setVector(Hashtable vector, long phenomenonId) {
        sendUpdateVector(phenomenonId, vector);
    }

    // -------------------------------------------------------------------------
    // Perform Action
    // -------------------------------------------------------------------------
    /**
     * Perform Action in phenomenon
     * 
     * @param actionId action to be performed
     * @param phenomenonId phenomenon's identifier
     */
    public static void performAction(String actionId, long phenomenonId) {
        // force sender of the original event
        Hashtable h = new Hashtable();
        h.put("sender", "environment");
        // Requires phenomenonId to be registered in pList.
        h.put("phenomenonName", getPhenomenonName(phenomenonId));
        h.put("phenomenonId", new Long(phenomenonId));
        h.put("actionId", actionId);
        // Built without a user, unlike the userList and leaveUser events.
        ColabEvent e = new ColabEvent("performAction", h);
        sendUpdateEvent(e);
        JColab.showBrokerMsg("performAction '"+ actionId +", PID: "+ phenomenonId);
    }

    // -------------------------------------------------------------------------
    // get phenomena information
    // -------------------------------------------------------------------------
    /**
     * Get shortDetails (name, id) of all phenomena available to the users
     * 
     * @return list of shortDetails
     */
    public static Hashtable getPhenomenaShortDetails() {
        Hashtable h = new Hashtable();
        Enumeration e = pList.elements();
        while(e.hasMoreElements()) {
            JColabPH aPH = (JColabPH)e.nextElement();
            // Keyed by name, so two phenomena with the same name leave one entry, whichever
            // Hashtable order visits last.
            h.put(aPH.getPhenomenonName(), new Long(aPH.getPhenomenonId()));
        }
        return h;
    }

    // -------------------------------------------------------------------------
    // Save ColabObject (model, dataset, ...) in the session
    // -------------------------------------------------------------------------
    /**
     * Save a ColabObject in the session.
     * Notify all users of changes - send xml details of the colabObject. 
     * 
     * @param name object's name
     * @param description object description
     * @param type object type
     * @param subtype object subtype
     * @param xml object xml details to save
     */
    public static void saveObject(String name, String description,     
            String type, String subtype, String xml) {

        JColab.showBrokerMsg("saveObject "+ name);

        // oList is keyed by the object id as a Long, so saving an object whose id is already
        // listed replaces that entry.
        ColabObject cObj = BrokerStore.getColabObject(name, description, type, subtype);

        // save ColabObject in the store
        BrokerStore.saveColabObject(cObj, xml);

        //  put ColabObject to oList
        oList.put(new Long(cObj.getObjectId()), cObj);

        // notify all rooms of the new ColabObject saved
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        h.put("objectType", cObj.getType());
        h.put("objectSubType", cObj.getSubtype());
        // The XML comes from the object after the store has saved it.
        h.put("xml", cObj.getXML());
        ColabEvent e = new ColabEvent("objectSaved", h);
        sendUpdateEvent(e);
        JColab.showBrokerMsg("saveObject "+ cObj.getName());
    }   

    // -------------------------------------------------------------------------
    // Save ColabObject (model, dataset, ...) in the session
    // -------------------------------------------------------------------------
    /**
     * Save a ColabObject in the session.
     * Notify all users of changes - send xml details of the colabObject. 
     * 
     * @param name object's name
     * @param description object description
     * @param type object type (model, dataset)
     * @param subtype object subtype
     * @param data object zipped data to save
     */
    public static void saveObject(String name, String description,     
            String type, String subtype, byte[] data) {

        JColab.showBrokerMsg("saveObject "+ name);

        ColabObject cObj = BrokerStore.getColabObject(name, description, type, subtype);

        // save ColabObject in the store
        BrokerStore.saveColabObject(cObj, data);

        //  put ColabObject to oList
        oList.put(new Long(cObj.getObjectId()), cObj);

        // notify all rooms of the new ColabObject saved
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        h.put("objectType", cObj.getType());
        h.put("objectSubType", cObj.getSubtype());
        // For datasets the rooms get the short XML read from the zipped bytes just saved, not the
        // full dataset; other types send the object's own XML.
        if (cObj.getType().equals("dataset")) {
            String xml = JxdDataset.readShortZipXML(data);
            h.put("xml", xml);
        }
        else
            h.put("xml", cObj.getXML());
        ColabEvent e = new ColabEvent("objectSaved", h);
        sendUpdateEvent(e);
        JColab.showBrokerMsg("saveObject "+ cObj.getName());
    }

    // -------------------------------------------------------------------------
    // Load a ColabObject in the session
    // -------------------------------------------------------------------------
    /**
     * Load a ColabObject in the session.
     * Notify all users of loading.
     * Send xml details of the colabObject. 
     * 
     * @param objectId object identifier
     */
    public static void loadObject(long objectId) {
        ColabObject o = (ColabObject)oList.get(new Long(objectId));
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        h.put("objectType", o.getType());
        h.put("objectSubType", o.getSubtype());
        // Loading sends the full dataset XML from the stored zip, whereas saving a dataset sends
        // the short form.
        if (o.getType().equals("dataset")) {
            // read XML from ZIP file
            File zipFile = BrokerStore.getColabObjectZipFile(o);
            String xml = JxdDataset.readZipFileXML(zipFile.getAbsolutePath());
            h.put("xml", xml);
        }
        else
            h.put("xml", o.getXML());
        ColabEvent e = new ColabEvent("loadObject", h);
        sendUpdateEvent(e);
        JColab.showBrokerMsg("loadObject "+ o.getName());
    }   

    // -------------------------------------------------------------------------
    // Load in the session a ColabObject and send it to a Phenomenon
    // -------------------------------------------------------------------------
    /**
     * Load a ColabObject in the session and send it to a Phenomenon.
     * Notify all users of loading. 
     * 
     * @param objectId object identifier
     * @param phenomenonId phenomenon identifier
     */
    public static void loadObject(long objectId, long phenomenonId) {
        ColabObject o = (ColabObject)oList.get(new Long(objectId));
        // An unknown object id is reported and nothing is sent to the phenomenon or the rooms.
        if (o == null) {
            System.err.println("Broker loadObject objectId="+ objectId +", phenomenonId="+ phenomenonId);
            return;
        }
        // send model to real phenomenon
        Phenomenon aPH = getPhenomenon(phenomenonId);
        // If the phenomenon rejects the model, the method returns before the temp file is written
        // and before any room is told, so variable lookups and the rooms stay on the previous
        // model.
        try {
            aPH.setModel(o.getXML(), o.getType(), o.getSubtype());
        } catch (PhenomenonException ex) {
            System.err.println("Phenomenon setModel method reported exception: "+ ex.toString());
            return;
        }

        // save xml in the temp ColabObject
        JColabPH ph = (JColabPH)pList.get(String.valueOf(phenomenonId));
        // Writing the temp file is what makes getVariableNames and getVariables read this model
        // instead of the init file.
        if (ph != null)
            BrokerStore.saveColabTempFile(ph.getPhenomenonName(), o.getXML());

        // notify all rooms
        Hashtable h = new Hashtable();
        h.put("sender", "broker");
        h.put("objectType", o.getType());
        h.put("objectSubType", o.getSubtype());
        // getPhenomenonName needs the id registered in pList, as does getPhenomenon above.
        h.put("phenomenonName", getPhenomenonName(phenomenonId));
        h.put("phenomenonId", new Long(phenomenonId));
        h.put("xml", o.getXML());
        ColabEvent e = new ColabEvent("loadObject", h);
        sendUpdateEvent(e);
        JColab.showBrokerMsg("loadObject "+ o.getName() +", PID: "+ phenomenonId);
    }

    // -------------------------------------------------------------------------
    // Delete a previously saved ColabObject  
    // -------------------------------------------------------------------------
    /**
     * Delete a ColabObject from the session and from the store
     * 
     * @param objectId object identifier
     */
    public static void deleteObject(long objectId) {
        // The store entry is deleted first, then the session entry.
        ColabObject o = (ColabObject)oList.get(new Long(objectId));
        // delete it from the store
        BrokerStore.deleteColabObject(o);
        // delete it from the session
        oList.remove(new Long(objectId));
    }

    // -------------------------------------------------------------------------
    // get short details of previously saved objects (model, dataset) in the session
    // -------------------------------------------------------------------------
    /**
     * Get hash table of short details of previously saved ColabObjects in the session
     * 
     * @param type colab object type
     * @param subtype colab object subtype
     * @return short details map
     */
    public static Hashtable getObjectsShortDetails(String type, String subtype) {
        Hashtable h = new Hashtable();
        Enumeration e = oList.elements();
        while (e.hasMoreElements()) {
            ColabObject o = (ColabObject)e.nextElement();
            // type and subtype must not be null; matching is exact and case-sensitive.
            if (type.equals(o.getType()) && subtype.equals(o.getSubtype()))
                h.put(new Long(o.getObjectId()), o.getName());
        }
        return h;
    }

    // -------------------------------------------------------------------------
    // load ColabObject (model, dataset) details
    // -------------------------------------------------------------------------
    /**
     * Loads ColabObject details from the store
     * 
     * @param type colab object type
     * @param subtype colab object subtype
     * @param name colab object name
     * @return object details or null if not found
     */
    public static ColabObjectDetails loadColabObject(String type, String subtype, String name) {
        // search in the list
        Enumeration e = oList.elements();
        while (e.hasMoreElements()) {
            ColabObject o = (ColabObject)e.nextElement();
            // The first match is returned; with several objects of the same type, subtype and
            // name, Hashtable order decides which one.
            if (type.equals(o.getType()) && subtype.equals(o.getSubtype()) && name.equals(o.getName())) {
                ColabObjectDetails od = new ColabObjectDetails(o);
                // Models get their full XML. Datasets get the short XML plus the raw zip bytes.
                // Other types carry only what the details constructor fills in.
                if (type.equals("model")) {
                    // read the details from ColabObject file
                    JxmModel m = JxmModel.readFileXML(BrokerStore.getColabObjectFile(o).getAbsolutePath());
                    od.setXML(m.getXML("", true));
                }
                else if (type.equals("dataset")) {
                    // read ShortZipXML from ZIP file
                    String s = JxdDataset.readShortZipFileXML(BrokerStore.getColabObjectZipFile(o).getAbsolutePath());
                    od.setXML(s);
                    // retrieve the saved Object from Broker
                    byte[] data = BrokerStore.loadColabObjectZipFile(o);
                    od.setData(data);
                }
                JColab.showBrokerMsg("localColabObject done. type:"+ type +" , subtype: "+ subtype + ", name:"+ name);
                return od;
            }
        }
        JColab.showBrokerMsg("localColabObject not found. type:"+ type +" , subtype: "+ subtype + ", name:"+ name);
        return null;
    }

    // -------------------------------------------------------------------------
    // Get saved objects (model, dataset) in the session
    // -------------------------------------------------------------------------
    /**
     * Get hash table list of details of saved objects in the session
     * 
     * @param type colab object type
     * @param subtype colab object subtype
     * @return list of colab objects
     */
    public static Hashtable getObjectsInAllRooms(String type, String subtype) {
        // loop through the objects list
        Hashtable h = new Hashtable();
        Enumeration e = oList.elements();
        while (e.hasMoreElements()) {
            ColabObject o = (ColabObject)e.nextElement();
            if (type.equals(o.getType()) && subtype.equals(o.getSubtype())) {
                ColabObjectDetails od = new ColabObjectDetails(o);
                // Here datasets get their full XML and no zip bytes; getShortObjectsInAllRooms
                // returns the short forms.
                if (type.equals("model")) {
                    // read the details from ColabObject file
                    JxmModel m = JxmModel.readFileXML(BrokerStore.getColabObjectFile(o).getAbsolutePath());
                    od.setXML(m.getXML("", true));
                }
                else if (type.equals("dataset")) {
                    // read XML from ZIP file
                    String s = JxdDataset.readZipFileXML(BrokerStore.getColabObjectZipFile(o).getAbsolutePath());
                    od.setXML(s);
                }
                h.put(new Long(o.getObjectId()), od);
            }
        }
        JColab.showBrokerMsg("getObjectsInAllRooms type:"+ type +" , subtype: "+ subtype);
        return h;
    }

    // -------------------------------------------------------------------------
    // Get saved objects (model, dataset) in the session
    // -------------------------------------------------------------------------
    /**
     * Get hash table list of details of saved objects in the session
     * 
     * @param type colab object type
     * @param subtype colab object subtype
     * @return list of colab objects Note: id (object identifier), name, xml (short xml)
     */
    public static Hashtable getShortObjectsInAllRooms(String type, String subtype) {
        // loop through the objects list
        Hashtable h = new Hashtable();
        Enumeration e = oList.elements();
        while (e.hasMoreElements()) {
            ColabObject o = (ColabObject)e.nextElement();
            if (type.equals(o.getType()) && subtype.equals(o.getSubtype())) {
                ColabObjectDetails od = new ColabObjectDetails(o);
                // Both models and datasets get their short XML here.
                if (type.equals("model")) {
                    // read short details from ColabObject file
                    JxmModel m = JxmModel.readFileXML(BrokerStore.getColabObjectFile(o).getAbsolutePath());
                    od.setXML(m.getShortXML("", true));
                }
                else if (type.equals("dataset")) {
                    // read ShortZipXML from ZIP file
                    String s = JxdDataset.readShortZipFileXML(BrokerStore.getColabObjectZipFile(o).getAbsolutePath());
                    od.setXML(s);
                }
                h.put(new Long(o.getObjectId()), od);
            }
        }
        JColab.showBrokerMsg("getShortObjectsInAllRooms type="+ type +" , subtype: "+ subtype);
        return h;
    }

    // -------------------------------------------------------------------------
    // get variable names
    // -------------------------------------------------------------------------
    /**
     * Get the phenomenon's variable names
     * 
     * @param phenomenonId phenomenon identifier
     * @return list of variable names
     */
    public static Vector getVariableNames(long phenomenonId) {
        Vector v = new Vector();
        JColabPH ph = (JColabPH)pList.get(String.valueOf(phenomenonId));
        if (ph == null) {
            return v;
        }
        // build phenomenon file
        File phFile = null;
        // A temp file written by loadObject(objectId, phenomenonId) takes precedence over the
        // phenomenon's init file, so the names follow the last model loaded into that phenomenon.
        if (BrokerStore.existColabTempFile(ph.getPhenomenonName()))
            phFile = BrokerStore.getColabTempFileName(ph.getPhenomenonName());
        else
            phFile = BrokerStore.getColabInitFilePH(ph.getPhenomenonName());
        // With neither file present the result stays empty rather than failing.
        if (!BrokerStore.existFile(phFile))
            return v;

        // The switch is on the phenomenon id itself, not on its class name, so an id must equal
        // one of the PH_ constants to be parsed at all; any other id returns the empty vector. The
        // cast keeps only the low 32 bits of the long, so for example 4294967297 becomes 1 and is
        // read as PH_ODE.
        switch((int)phenomenonId) {
        case PH_ODE:
        case PH_TANK:
        case PH_POCKET_MONEY:
            // A memory file is parsed from its loaded text; any other file is parsed from its path
            // on disk.
            JxmModel m = BrokerStore.isMemoryFile(phFile) ? JxmModel.readStringXML(BrokerStore.loadFile(phFile)) : JxmModel.readFileXML(phFile.getAbsolutePath());
            v = m.getVariableNames();
            break;
        case PH_LAB:
        case PH_DB:
            JxpPhenomenonContext p = BrokerStore.isMemoryFile(phFile) ? JxpPhenomenonContext.readStringXML(BrokerStore.loadFile(phFile)) : JxpPhenomenonContext.readFileXML(phFile.getAbsolutePath());
            v = p.getVariableNames();
            break;
        case PH_RC:
        case PH_RC2:
            JxpPhenomenonContext pp = BrokerStore.isMemoryFile(phFile) ? JxpPhenomenonContext.readStringXML(BrokerStore.loadFile(phFile)) : JxpPhenomenonContext.readFileXML(phFile.getAbsolutePath());
            v = pp.getVariableNames();
            break;
        }
        return v;
    }

    // -------------------------------------------------------------------------
    // get variables with phenomenon units
    // -------------------------------------------------------------------------
    /**
     * Get variables with phenomenon units
     * 
     * @param phenomenonId phenomenon identifier
     * @return list of variables
     */
    public static Hashtable getVariables(long phenomenonId) {
        Hashtable h = new Hashtable();
        JColabPH ph = (JColabPH)pList.get(String.valueOf(phenomenonId));
        if (ph == null) {
            return h;
        }
        // build phenomenon file
        File phFile = null;
        // As in getVariableNames, the temp file from the last loaded model wins over the init
        // file.
        if (BrokerStore.existColabTempFile(ph.getPhenomenonName()))
            phFile = BrokerStore.getColabTempFileName(ph.getPhenomenonName());
        else
            phFile = BrokerStore.getColabInitFilePH(ph.getPhenomenonName());
        if (!BrokerStore.existFile(phFile))
            return h;

        // Same rule as in getVariableNames: the id picks the parser, ids outside the PH_ constants
        // return the empty table, and the int cast keeps only the low 32 bits.
        switch((int)phenomenonId) {
        case PH_ODE:
        case PH_TANK:
        case PH_POCKET_MONEY:
            JxmModel m;
            if (BrokerStore.isMemoryFile(phFile))
                m = JxmModel.readStringXML(BrokerStore.loadFile(phFile));
            else
                m = JxmModel.readFileXML(phFile.getAbsolutePath());
            h = m.getVariables();
            break;
        case PH_LAB:
        case PH_DB:
        // RC ids share the context parser with LAB and DB, the same parser getVariableNames uses
        // for them.
        case PH_RC:
        case PH_RC2:
            JxpPhenomenonContext p;
            if (BrokerStore.isMemoryFile(phFile))
                p = JxpPhenomenonContext.readStringXML(BrokerStore.loadFile(phFile));
            else
                p = JxpPhenomenonContext.readFileXML(phFile.getAbsolutePath());
            h = p.getVariables();
            break;
        }
        return h;
    }

    // -------------------------------------------------------------------------
    // get action names
    // -------------------------------------------------------------------------
    /**
     * Get the phenomenon's action names
     * 
     * @param phenomenonId phenomenon identifier
     * @return list of availbale actions
     */
    public static Vector getActionNames(long phenomenonId) {
        Vector v = new Vector();

        // Always returns an empty vector.
        JColab.showBrokerMsg("getActionNames , PID: "+ phenomenonId +" not implemented!");
        return v;
    }

}
