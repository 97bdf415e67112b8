package colab.all.logging;

/**
 * Constants for LogManager to put into logs. Done to organize and document the codes.
 */
public class LogConstants {
	// (optional) name of the sender
	public static final String SENDER = "sender";
	// path to sender's room -- the room where the sender is located
	public static final String SENDER_ROOM = "senderRoom";
	// string representation of the station/user that sent this event
	public static final String SOURCE = "source";	
	// name of the event - e.g. eventReceived
	public static final String EVENT_NAME = "eventName";
	// type or category of the event - e.g. markerAdded
	public static final String EVENT_TYPE = "type";
	// subtype of the event - e.g. circleMarker
	public static final String EVENT_SUBTYPE = "typeVT";
	// time of the event in human readable format - e.g. Date.toString()
	public static final String EVENT_TIME = "eventTime";
	// time of the event in machine-readable format - e.g. milliseconds since epoch
	public static final String EVENT_MILLIS = "eventMillis"; 
	// concept name of the calling GUI - e.g. IntegratedTool
	public static final String TOOL = "tool"; 
	// name of brainstorming group
	public static final String GROUP = "group"; 
	// name of (actually logged-in) user
	public static final String USER = "user"; 
	// id of the building
	public static final String BUILDING_ID = "building"; 
	// id of the floor
	public static final String FLOOR_ID = "floor"; 
	// id of the room
	public static final String ROOM_ID = "room"; 
	// button/action associated with the event - e.g. save, discard, etc.
	public static final String BUTTON_PRESSED = "buttonPressed"; 
	
	/* Values that relate to note handling */
	
	// an action associated with this event
	public static final String ACTION = "action"; 
	// the reasoning objective associated with this event
	public static final String GOAL = "goal"; 
	// a note without any specific context
	public static final String GENERAL_NOTE = "generalNote"; 
	// a note taken in response to an automated monitor
	public static final String MONITOR_NOTE = "monitorNote"; 
	// an evidence modification associated with this note
	public static final String EVIDENCE_NOTE = "evidenceNote"; 
	// describes the content of the note
	public static final String PART = "part"; 
	// an event relating to a window (open, close, etc)
	public static final String WINDOW_EVENT = "windowEvent"; 

	// discarding of a dialog
	public static final String DISCARD = "discard"; 
	// saving button pressed (dialog - e.g. notebook)
	public static final String SAVE = "save"; 
	// save and close button pressed (dialog - e.g. notebook)
	public static final String SAVE_AND_CLOSE = "saveAndClose"; 
	// when a note for evidence is taken in response to an event
	public static final String TAKE_EDIT_NOTE = "takeEditNote"; 
	// when show hints checkbox is checked in monitors
	public static final String SHOW_HINTS = "showHints"; 
	
	/* Values that relate to panels */
	
	// when new item in panel is added
	public static final String ADD = "add"; 
	// when item in panel is changed
	public static final String EDIT = "edit"; 
	// the event happened at the GoalPanel
	public static final String GOAL_PANEL = "goalPanel"; 
	// the event happened at a HistoryPanel
	public static final String HISTORY_PANEL = "historyPanel"; 
	
	/** Shouldn't be instantiated. */
	private LogConstants() {
		
	}
}
