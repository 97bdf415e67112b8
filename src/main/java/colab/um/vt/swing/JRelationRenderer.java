/*
 * Renders list entries of the form "text[n]" as the text before the bracket plus one of seven
 * relation icons, chosen by the digit n. Entries without that suffix are shown as plain text with
 * no icon.
 */
package colab.um.vt.swing;

import colab.um.tools.JTools;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class JRelationRenderer extends DefaultListCellRenderer {
    
    /**
     * Keys are the strings "0" to "6", so any other character yields null and no icon.
     */
    private Hashtable hIcons;
            
    public JRelationRenderer() {
        super();
        // load icons
        hIcons = new Hashtable();
        // one icon per relation type: ESQrel0 .. ESQrel6
        for (int i=0;i<7;i++)             
            hIcons.put(String.valueOf(i),new ImageIcon(JTools.getSysResourceImage("ESQrel"+i)));
    }
            
    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
        ImageIcon aIcon = null;
        String r = "";
        // values look like "text[n]", where n selects the icon
        if (value != null) {
            String s = value.toString();
            int n = s.length();
            // For "likes[3]", n is 8, the icon key is the character at index 6, "3", and the text
            // is the first 5 characters, "likes".
            if (n > 3 & s.endsWith("]")) {
                aIcon = (ImageIcon)hIcons.get(s.substring(n-2,n-1));
                r = s.substring(0,n-3);
            } else
                r = s;
        }
        setIcon(aIcon);
        setText(r);
        return c;
    }         
    
}
