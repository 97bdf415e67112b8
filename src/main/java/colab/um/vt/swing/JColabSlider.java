package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * JColabSlider extends JSlider and implements ColabComponent interface. 
 * It has the ability to selectively send/receive events to other visualtools
 * taking into account the various modes as set in send/receive events
 * The received/sent value is an Integer object
 */
public class JColabSlider extends JSlider implements ColabComponent, ChangeListener {

	private ColabTool aVT = null;
	private Environment vtEnv = null;
	private String wName = null;
	
	private boolean bEvents = false;	     	    // send/receive events if true
	private boolean bOnlyFocusEvents = true;	    // allows sending of events only when component has focus - only if bEvents = true;
	private boolean bOnlyLeaderEvents = true;	    // allows sending of events only when envIsLeader - only if bEvents = true;

	public JColabSlider() {
		super();
		// Registers itself so every value change, including each step of a drag, is sent.
		addChangeListener(this);
	}
	
	public JColabSlider(int orientation, int min, int max, int value) {
		super(orientation, min, max, value);
		addChangeListener(this);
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

	  	JuEnv.sendVisualToolEvent (vtEnv, aVT, "ColabComponent", "JColabSlider", h);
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
		if (type.equals("ColabComponent") && ((String)source).equals("JColabSlider")) {

			Hashtable h = (Hashtable) data;

			String cname = (String) h.get("name");
			if (cname.equals(wName)) {
				boolean prevEvents = bEvents;
				// setValue fires stateChanged. Events are off so the received value is not sent
				// back.
				bEvents = false;
				// Data is an Integer, matching what stateChanged sends.
				Integer i = (Integer) h.get("data");
				setValue (i.intValue());
				bEvents = prevEvents;
			}
		}
	}
	/**
	* implementation of ChangeListener
	**/
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		int v = source.getValue();
		// The value is wrapped as an Integer, the type receivers cast to.
		sendVisualToolEvent (new Integer (v));
	}
}
