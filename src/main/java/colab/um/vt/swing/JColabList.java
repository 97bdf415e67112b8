package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * JColabList extends JList and implements ColabComponent interface. 
 * It has the ability to selectively send/receive events to other visualtools
 * taking into account the various modes as set in send/receive events
 */
public class JColabList extends JList implements ColabComponent, ListSelectionListener {

	private ColabTool aVT = null;
	private Environment vtEnv = null;
	private String wName = null;
	
	private boolean bEvents = false;	     	    // send/receive events if true
	private boolean bOnlyFocusEvents = true;	    // allows sending of events only when component has focus - only if bEvents = true;
	private boolean bOnlyLeaderEvents = true;	    // allows sending of events only when envIsLeader - only if bEvents = true;

	public JColabList() {
		super();
		// Registers itself so user selections are broadcast through valueChanged.
		addListSelectionListener (this);
	}
	
	public JColabList(Vector listData) {
		super(listData);
		addListSelectionListener (this);
	}

	/**
	* selects the value and dispatches it to the other visualtools
	**/
	public void setSelectedValue (Object anObject) {
		boolean prevEvents = bEvents;
		// super.setSelectedValue fires valueChanged. Turning events off stops that send, leaving
		// only the explicit one below.
		bEvents = false;
		super.setSelectedValue(anObject, true);
		bEvents = prevEvents;
		sendVisualToolEvent (anObject);
	}

	public void setSelectedIndex(int anIndex) {
		super.setSelectedIndex (anIndex);
	}

	/**
	* implementation of the ColabComponent interface
	**/
	public void setEnvironment (Environment env, ColabTool ct, String aName) {
		vtEnv = env;
		aVT = ct;
		wName = aName;
		bEvents  = true;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendEvents (boolean b) {
		bEvents = b;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendOnlyFocusEvents (boolean b) {
		bOnlyFocusEvents = b;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendOnlyLeaderEvents (boolean b) {
		bOnlyLeaderEvents  = b;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendVisualToolEvent (Object data) {

		if (vtEnv == null || wName == null) {
			return;
		}
		if (bEvents == false) {
			// events are turned off for this component ....
			return;
		}
		// Sending requires, in order: an environment and name, events on, focus if
		// bOnlyFocusEvents, and leadership if bOnlyLeaderEvents.
		if (bOnlyFocusEvents) {
			if (isFocusOwner() == false) {
				// component does not own focus .... return;
				return;
			}
		}
		if (bOnlyLeaderEvents) {
			if (JuEnv.envIsLeader (vtEnv, aVT) == false) {
				// component is not the leader .... return;
				return;
			}
		}
		Hashtable h = new Hashtable ();
		h.put ("name", wName); 
		h.put ("data", data);

	  	JuEnv.sendVisualToolEvent (vtEnv, aVT, "ColabComponent", "JColabList", h);
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void receiveVisualToolEvent(ColabEvent e) {

		if (e.name.equals("VisualToolEvent") == false) {
			// we are not interested about this event ...
			return;
		}

		String type = (String) e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
		if (type.equals("ColabComponent") && ((String)source).equals("JColabList")) {

			Hashtable h = (Hashtable) data;

			String cname = (String) h.get("name");
			if (cname.equals(wName)) {
				boolean prevEvents = bEvents;
				bEvents = false;
				// bEvents is already false here, so the send inside setSelectedValue is suppressed
				// and the selection is not echoed.
				setSelectedValue ((String) h.get("data"));
				bEvents = prevEvents;
			}
		}
	}
	/**
	* implementation of ListSelectionListener
	**/
	public void valueChanged (ListSelectionEvent e) {
		JList chOpt = (JList) e.getSource();
		// Items are cast to String, so the list must hold Strings.
		String s     = (String)chOpt.getSelectedValue();
		sendVisualToolEvent (s);
	}

}
