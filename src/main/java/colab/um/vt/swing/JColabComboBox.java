package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * JColabComboBox extends JComboBox and implements ColabComponent interface.
 * It has the ability to selectively send/receive events to other visualtools
 * taking into account the various modes as set in send/receive events
 */

public class JColabComboBox extends JComboBox implements ColabComponent {

	private ColabTool aVT = null;
	private Environment vtEnv = null;
	private String wName = null;
	
	private boolean bEvents = false;	     		  // send/receive events if true
	private boolean bOnlyFocusEvents = true;	  // allows sending of events only when component has focus - only if bEvents = true;
	private boolean bOnlyLeaderEvents = true;	  // allows sending of events only when envIsLeader - only if bEvents = true;
	
	/**
	 * Created only by setEditable(true). The forwarding methods below use it whenever isEditable()
	 * is true, so editability should be switched on through setEditable.
	 */
	private JColabTextField cbTextField;


	public JColabComboBox() {
		super();
	}
	
	public JColabComboBox(Vector items) {
		super(items);
	}

  public void setEditable(boolean b){
    super.setEditable(b);
    if (b) {
      cbTextField = new JColabTextField();
      // The editor edits through a JColabTextField, which exchanges its own events.
      this.setEditor(new MyEditor(cbTextField));
    }
  }

  // combo box editor that edits through the given text field
  class MyEditor extends BasicComboBoxEditor {
		public MyEditor(JTextField aEditor) {
			// Replaces the text field that BasicComboBoxEditor created with the given one.
			editor = aEditor;
		}
  }



	/**
	* selects the item and dispatches it to the other visualtools
	**/
	public void setSelectedItem (Object anObject) {
		// Events are held off during the selection change, and the single send below announces it.
		// When called from receiveVisualToolEvent, bEvents is already false, so that send is
		// suppressed too.
		boolean bPrevEvents = bEvents;
		bEvents = false;
		super.setSelectedItem (anObject);
		bEvents = bPrevEvents;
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
		if (isEditable()) {
			// The text field gets the same environment and name as the box.
			cbTextField.setEnvironment(env, ct, aName);
    }
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendEvents (boolean b) {
		bEvents = b;
		if (isEditable()) {
			cbTextField.sendEvents(b);
		}
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendOnlyFocusEvents (boolean b) {
		bOnlyFocusEvents = b;
		if (isEditable()) {
			cbTextField.sendOnlyFocusEvents(b);
		}
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendOnlyLeaderEvents (boolean b) {
		bOnlyLeaderEvents  = b;
		if (isEditable()) {
			cbTextField.sendOnlyLeaderEvents(b);
		}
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

	  	JuEnv.sendVisualToolEvent (vtEnv, aVT, "ColabComponent", "JColabComboBox", h);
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
		if (type.equals("ColabComponent") && ((String)source).equals("JColabComboBox")) {

			Hashtable h = (Hashtable) data;

			String cname = (String) h.get("name");
			if (cname.equals(wName)) {
				boolean bPrevEvents = bEvents;
				bEvents = false;
				// The data is cast to String, so only String items are synchronized.
				setSelectedItem ((String) h.get("data"));
				bEvents = bPrevEvents;
			}
		}
		// Every event is passed on to the text field, which does its own filtering.
		if (isEditable()) {
			cbTextField.receiveVisualToolEvent(e);
		}

	}
	
}
