/*
 * List cell renderer that shows each combo box entry with an icon chosen by its text. The
 * constructor loads one image per name from system resources, and each render looks the value up
 * and sets the matching icon, or none.
 */
package colab.um.vt.swing;

import colab.um.tools.JTools;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class JSDTypeComboBoxRenderer extends DefaultListCellRenderer{
    
    private Hashtable sdImages;
    
    public JSDTypeComboBoxRenderer(Vector vNames,Vector vIcons){
        super();
        sdImages = new Hashtable();
        // Names and icon paths are paired by index, so vIcons needs at least as many entries as
        // vNames.
        for (int i=0;i<vNames.size();i++) {
            ImageIcon aIcon = new ImageIcon(JTools.getSysResourceImage((String)vIcons.elementAt(i)));
            sdImages.put((String)vNames.elementAt(i),aIcon);
        }
    }
    
    public Component getListCellRendererComponent( JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
        Component c = super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
        // setIcon runs on every call, so a reused renderer never keeps the icon of an earlier
        // cell; unknown names get null.
        ImageIcon aIcon = (value == null) ? null : (ImageIcon)sdImages.get((String)value);
        setIcon(aIcon);
        return c;
    }         
    
}
