/*
 * Restricts what can be typed into a Swing text field to a regular expression and mirrors the
 * field's text to peers through a shared environment. setTextFieldType picks a pattern and an
 * alignment and installs JRegexFilter. That filter rebuilds the text each insert, remove or
 * replace would produce and drops the edit if the result fails the pattern. Accepted edits reach
 * the document listener, which sends the whole text as a visual tool event. Incoming events
 * carrying the same component name are written back with setText, with sending switched off so
 * they are not echoed.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;

import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class JColabTextField extends JTextField implements ColabComponent, DocumentListener {
    
    /**
     * Type codes for setTextFieldType; every listed code except REGEX selects a built-in pattern,
     * while REGEX uses the caller's pattern unchanged.
     */
    public final static int FREE_TEXT = 0;
    public final static int VARIABLE  = 1;
    public final static int INTEGER   = 2;
    public final static int NUMBER    = 3;
    public final static int DOUBLE    = 4;
    public final static int UDOUBLE   = 5;
    public final static int REGEX     = 9;    
    private ColabTool aVT = null;
    private Environment vtEnv = null;
    /**
     * Component name sent with each event and compared against incoming events; sending stays off
     * until setEnvironment sets it.
     */
    private String wName = null;
    // events
    private boolean bEvents = false; 
    /**
     * While true, edits are sent only when this field owns the focus.
     */
    private boolean bOnlyFocusEvents = true;
    /**
     * While true, edits are sent only when JuEnv reports this tool as leader.
     */
    private boolean bOnlyLeaderEvents = true;  
    // filter
    private boolean bDoCheck = true;    
    private boolean bBeep = false;
    /**
     * If compilation fails, the previous pattern stays in place; if none was ever compiled, the
     * filter throws on the null, catches it and rejects every non-empty edit.
     */
    private Pattern dPattern;
    private int textFieldType = FREE_TEXT;

    
    /**
     * The filter is installed before the listener is added, so the listener only sees edits that
     * passed the pattern.
     */
    public JColabTextField() {
        super();
        setTextFieldType(FREE_TEXT);
        this.getDocument().addDocumentListener(this);          
    }          

    public JColabTextField(int inputType) {
        super();
        setTextFieldType(inputType);
        this.getDocument().addDocumentListener(this);
    }
  
    public void setBeep(boolean b) {
        this.bBeep = b;
    }
    
    /**
     * Each call installs a fresh filter on the document, replacing the previous one.
     */
    private void setPattern(String s) {
        // set document filter 
        AbstractDocument doc = (AbstractDocument)getDocument();
        doc.setDocumentFilter(new JRegexFilter());
        try {
            dPattern = Pattern.compile(s);
        } catch (PatternSyntaxException e) {
            System.err.println("JColabTextField pattern='"+s+"', PatternSyntaxException: "+e.getMessage());
        }
    }          

    /**
     * The pattern argument is used only for REGEX or for a code not listed; an unlisted code also
     * leaves the alignment unchanged. For example, DOUBLE accepts "-", "12." and "-12.5", since
     * every part is optional, but rejects ".5".
     */
    public void setTextFieldType(int inputType, String pattern) {
        String s = pattern;
        this.textFieldType = inputType;                
        switch(inputType) {                
            case VARIABLE  : s = "[a-zA-Z]+[a-zA-Z_0-9]*";
                             this.setHorizontalAlignment(SwingConstants.LEFT);
                             break;
            case INTEGER  : s = ("[+-]?\\d*");
                            this.setHorizontalAlignment(SwingConstants.RIGHT);
                            break;
            case NUMBER  : s = ("\\d*");
                           this.setHorizontalAlignment(SwingConstants.RIGHT);
                           break;
            case FREE_TEXT    : s = ("\\p{Print}*");
                                this.setHorizontalAlignment(SwingConstants.LEFT);
                                break;
            case DOUBLE   : s = ("[+-]?\\d*(\\d+\\.\\d*)?");
                            this.setHorizontalAlignment(SwingConstants.RIGHT);
                            break;            
            case UDOUBLE   : s = ("\\d*(\\d+\\.\\d*)?");
                             this.setHorizontalAlignment(SwingConstants.RIGHT);
                             break;            
            case REGEX    : this.setHorizontalAlignment(SwingConstants.LEFT);
                            break;
        }
        this.setPattern(s);
    }
    
    /**
     * The second argument has effect only for REGEX or unlisted codes.
     */
    public void setTextFieldType(int inputType) {
        setTextFieldType(inputType,"*");
    }
    
    /**
     * Bypasses the filter check, so any string is shown even if it breaks the pattern; the
     * document listener still fires.
     */
    public void setText(String s) {
        this.bDoCheck = false;
        super.setText(s);
        this.bDoCheck = true;
    }
    
    public double getValue() {
        return JTools.cnvString2double(getText());
    }
    
    public void setValue(double value) {
        // Goes through setText, so the formatted value is shown without the pattern test.
        String sValue = JTools.customFormatDot("0.##########",value);
        setText(sValue);
    }

    public void setEnvironment(Environment env, ColabTool ct, String aName) {
        this.vtEnv = env;
        this.aVT = ct;
        this.wName = aName;
        // Setting an environment also turns sending on; call it before edits are expected to
        // propagate.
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
     * Guards run in order: no environment or name, sending off, focus required but absent,
     * leadership required but absent; any of these drops the event.
     */
    public void sendVisualToolEvent(Object data) {
        if (this.vtEnv == null || this.wName == null) return;
        if (!this.bEvents) return;
        if (bOnlyFocusEvents && !isFocusOwner()) return;
        if (bOnlyLeaderEvents && !JuEnv.envIsLeader(this.vtEnv, this.aVT)) return;
        //create the event values
        Hashtable h = new Hashtable();
        h.put("name", this.wName);
        h.put("data", data);
        //send the event
        JuEnv.sendVisualToolEvent(this.vtEnv, this.aVT, "ColabComponent", "JColabTextField", h);
    }
    
    public void receiveVisualToolEvent(ColabEvent e) {
        // Expects values "typeVT", "source" and "data"; the casts assume the layout built by
        // sendVisualToolEvent.
        if (!e.name.equals("VisualToolEvent")) return;
        //uncompact the event
        String type = (String)e.values.get("typeVT");
        Object source = e.values.get("source");
        Object data = e.values.get("data");
        //component name
        if (type.equals("ColabComponent") && ((String)source).equals("JColabTextField")) {
            Hashtable h = (Hashtable)data;
            String cname = (String)h.get("name");
            if (cname.equals(this.wName)) {
                // Sending is switched off while the received text is applied, so this field does
                // not echo it back, and the previous setting is restored afterwards.
                boolean oldEvents = this.bEvents;
                this.bEvents = false;
                this.setText((String)h.get("data"));
                this.bEvents = oldEvents;
            }
        }
    }
            
    /**
     * Sends the full document text rather than the change, so peers can replace their text in one
     * step.
     */
    private void update(DocumentEvent e) {
        try {
            String currentText = e.getDocument().getText(0, e.getDocument().getLength());
            // only send events when the focus is over the field or when the flag for the focus is set to false
            if (this.isFocusOwner() || !this.bOnlyFocusEvents) {
                this.sendVisualToolEvent(currentText);            
            }
        } catch (javax.swing.text.BadLocationException blex) {
            System.err.println("JColabTextField BadLocationException: " + blex.toString());
        }
    }
    
    public void insertUpdate(DocumentEvent e) {
        update(e);
    }
    public void removeUpdate(DocumentEvent e) {
        update(e);
    }
    /**
     * Attribute changes do not alter the text, so nothing is sent.
     */
    public void changedUpdate(DocumentEvent e) {
    }      

    class JRegexFilter extends DocumentFilter {
        /**
         * Returns true when the edit must be dropped. Example: text "12", offset 1, length 0, s
         * "5" gives before "1", after "2", proposed "152".
         */
        private boolean invalidProposedResult(FilterBypass fb, int offset, int length, String s) {
            boolean b = true; // not valid  
            try {
                String currentText = fb.getDocument().getText(0, fb.getDocument().getLength());
                String beforeOffset = currentText.substring(0,offset);
                String afterOffset = currentText.substring(length+offset,currentText.length());
                // An empty result is accepted so the field can be cleared; any exception leaves
                // the result at true, so the edit is rejected.
                String proposedResult = beforeOffset + s + afterOffset;
                // test pattern (an empty result is always accepted)
                b = proposedResult.length() > 0 && bDoCheck && !dPattern.matcher(proposedResult).matches();
                // emit beep ?
                if (bBeep && b) {
                    Toolkit.getDefaultToolkit().beep();           
                }                             
            } catch (Exception e) {
                System.err.println("JColabTextField exception: "+e);
            }
            return b;
        }

        /**
         * A zero-length remove returns at once, without testing or touching the document.
         */
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            // avoid matching nothing
            if (length == 0) return;       
            if (invalidProposedResult(fb,offset,length,"")) return;
            fb.remove(offset,length);
        }

        /**
         * A null string is ignored; for VARIABLE a single typed space becomes an underscore before
         * the test.
         */
        public void insertString(DocumentFilter.FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
            if (str == null) return;
            // only for variables
            if (textFieldType == VARIABLE && str.length() == 1 && str.equals(" ")) str = "_";
            // filter test
            if (invalidProposedResult(fb,offset,0,str)) return;
            fb.insertString(offset,str,attr);
        }

        /**
         * Replacement covers typing over a selection and pasting; the same space-to-underscore
         * rule applies for VARIABLE.
         */
        public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
            // only for variables
            if (str != null && textFieldType == VARIABLE && str.length() == 1 && str.equals(" ")) str = "_";
            // filter test
            if (invalidProposedResult(fb,offset,length,str)) return;
            fb.replace(offset,length,str,attrs);
        }
    }

}
