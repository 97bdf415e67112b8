/*
 * Renders each list entry as a panel with a relation icon on the left and a styled text pane in
 * the center. The entry's first character picks one of seven icons. The text from its third
 * character on is shown with "[1]" replaced by the source name in red and "[2]" by the target name
 * in blue. Callers set both names through setVariables, and the static formatter can fill any
 * other text pane.
 */
package colab.um.vt.swing;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class JTextPaneRenderer extends JPanel implements ListCellRenderer {

    private JLabel lblOption;
    private JTextPane txtOption;
    /**
     * Indexed by relation digit 0 to 6, matching the first character of each rendered value.
     */
    private ImageIcon[] hIcons;
    
    /**
     * Names substituted for "[1]" and "[2]" until setVariables replaces them.
     */
    private String source = "source";
    private String target = "target";
    
    public JTextPaneRenderer() {
        super();
        // set layout and create objects
        setLayout(new BorderLayout());
        hIcons = new ImageIcon[7];
        for (int i=0;i<7;i++) hIcons[i] = new ImageIcon(JTools.getSysResourceImage("ESQrel"+i)); 
        lblOption = new JLabel(hIcons[1]);
        txtOption = new JTextPane();
        txtOption.setMinimumSize(new Dimension(40,60));
        txtOption.setPreferredSize(new Dimension(40,60));
        // Placeholder text shown until the first entry is rendered.
        txtOption.setText(JTools.getAppResourceString("EditorSQSpecInfluenceLabel"));
        // insert into panel
        add(lblOption,BorderLayout.WEST);
        add(txtOption,BorderLayout.CENTER);
    }

    public void setVariables(String aSource, String aTarget) {
        source = aSource;
        target = aTarget;
    }    

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != null) {
            String s = value.toString();
            // Offset 2 skips the leading digit and the character after it, so the pane never shows
            // the icon selector.
            setFormatedString(txtOption,s,source,target,2);
            // get the correct icon and insert in label
            int i = JTools.StrToInt(s.substring(0,1),"JTextPaneRenderer bad list value!");
            // A digit outside 0 to 6 leaves the label with the icon of the entry rendered before,
            // since one panel is reused for every row.
            if (i >= 0 && i < 7)
                lblOption.setIcon(hIcons[i]);
        }
        // select the color of the background and the forecolor
        txtOption.setBackground(isSelected ? list.getSelectionBackground() : null);
        txtOption.setForeground(isSelected ? list.getSelectionForeground() : null);
        // pannel
        this.setBackground(isSelected ? list.getSelectionBackground() : null);
        this.setForeground(isSelected ? list.getSelectionForeground() : null);
        // Fixing both sizes at 40 by 60 gives every row the same height.
        this.setMinimumSize(new Dimension(40,60));
        this.setPreferredSize(new Dimension(40,60));
        return this;   
    }    
    
    // special colors for source and target
    public static void setFormatedString(JTextPane aPane, String text, String aSource, String aTarget, int offset) {
        try {
            aPane.setText("");
            String s = text.substring(offset);
            // styled document
            StyledDocument doc = aPane.getStyledDocument();
            // styles
            StyleContext styleContext = StyleContext.getDefaultStyleContext();
            // normal style text
            Style txtStyle = styleContext.addStyle("TEXT", null);
            StyleConstants.setForeground(txtStyle,Color.black);
            // var1 style
            Style varStyle1 = styleContext.addStyle("VAR1", null);
            StyleConstants.setForeground(varStyle1,Color.red);
            // var2 style
            Style varStyle2 = styleContext.addStyle("VAR2", null);
            StyleConstants.setForeground(varStyle2,Color.blue);            
            // go for the tokens
            StringTokenizer sttmp = new StringTokenizer(s,"[]",true);
            String t;
            while (sttmp.hasMoreTokens()) {
                t = sttmp.nextToken();
                if (t.equals("[")) {
                    t = sttmp.nextToken();
                    if (t.equals("1")) {
                        doc.insertString(doc.getLength(),aSource,varStyle1);
                    } else if (t.equals("2")) {
                        doc.insertString(doc.getLength(),aTarget,varStyle2);
                    }
                } else if (t.equals("]")) {
                    // closing bracket: nothing to insert
                  } else                         
                    doc.insertString(doc.getLength(),t,txtStyle);
            }
        } catch (Exception ex) {
            // Any failure, such as text shorter than the offset or a "[" at the very end, is only
            // logged, and whatever was inserted so far stays in the pane.
            System.err.println("JTextPaneRenderer->addFormatedString error inserting text. Exception: "+ex.toString());
        }
    }  
        
}
