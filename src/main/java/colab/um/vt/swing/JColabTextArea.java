/*
 * Mirrors a Swing text area across a collaborative environment: each insert or removal in its
 * document sends the whole current text as a visual-tool event, and a matching incoming event
 * replaces the local text. setEnvironment must be called before anything is sent, because it
 * supplies the environment, the tool and the name that pairs this area with its remote copies. The
 * focus and leader flags further limit what is sent, and bEvents is switched off while remote text
 * is applied so that applying it is not echoed back.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class JColabTextArea extends JTextArea implements ColabComponent, DocumentListener {
    
    private ColabTool aVT = null;
    private Environment vtEnv = null;
    private String wName = null;
    //events
    private boolean bEvents = false; 
    /**
     * Both default to true, so by default only the focused area of the leading participant sends
     * its text.
     */
    private boolean bOnlyFocusEvents = true;
    private boolean bOnlyLeaderEvents = true;
    
    /**
     * Registers itself as listener on its own document, so every edit reaches update.
     */
    public JColabTextArea() {
        super();
        //add the listener to the document of the text area
        this.getDocument().addDocumentListener(this);          
    }
    
    public void setEnvironment(Environment env, ColabTool ct, String aName) {
        this.vtEnv = env;
        this.aVT = ct;
        this.wName = aName;
        this.bEvents = true;
    }          
    
    public void sendEvents(boolean b) {
        this.bEvents = b;  
    }
    
    public void sendOnlyFocusEvents(boolean b) {
        this.bOnlyFocusEvents = b;  
    }
    
    public void sendOnlyLeaderEvents(boolean b) {
        this.bOnlyLeaderEvents = b;  
    }
    
    /**
     * The checks run in order (not configured, events off, not focused, not leader), and any one
     * of them stops the send; the payload carries the name so receivers can match it.
     */
    public void sendVisualToolEvent(Object data) {
        if (this.vtEnv == null || this.wName == null) return;
        if (!this.bEvents) return;
        if (bOnlyFocusEvents && !this.isFocusOwner()) return;
        if (bOnlyLeaderEvents && !JuEnv.envIsLeader(this.vtEnv, this.aVT)) return;
        //create the event values
        Hashtable h = new Hashtable();
        h.put("name",this.wName);
        h.put("data",data);
        //send the event
        JuEnv.sendVisualToolEvent(this.vtEnv,this.aVT,"ColabComponent","JColabTextArea",h);
    }
    
    public void receiveVisualToolEvent(ColabEvent e) {
        if (!e.name.equals("VisualToolEvent")) return;
        //uncompact the event
        String type = (String)e.values.get("typeVT");
        Object source = e.values.get("source");
        Object data = e.values.get("data");
        //component name
        if(type.equals("ColabComponent") && ((String)source).equals("JColabTextArea")) {
            Hashtable h = (Hashtable)data;
            String cname = (String)h.get("name");
            if (cname.equals(this.wName)) {
                boolean oldEvents = this.bEvents;
                // Turned off during setText because the remove and insert events it fires would
                // otherwise reach update and resend the received text; the previous value is
                // restored, not simply true.
                this.bEvents = false;
                this.setText((String)h.get("data"));
                this.bEvents = oldEvents;
            }
        }
    }
            
    /**
     * Sends the full document text rather than the change, so a receiver only has to replace its
     * own text.
     */
    private void update(DocumentEvent e) {
        try {
            String currentText = e.getDocument().getText(0,e.getDocument().getLength());
            this.sendVisualToolEvent(currentText);            
        } catch (BadLocationException blex) {
            System.err.println("JColabTextArea BadLocationException: " + blex.toString());
        }
    }
    
    public void insertUpdate(DocumentEvent e) {
        update(e);
    }

    public void removeUpdate(DocumentEvent e) {
        update(e);
    }

    /**
     * Attribute changes leave the text as it was, so nothing is sent.
     */
    public void changedUpdate(DocumentEvent e) {
    }
}
