/*
 * Renders string list items that name views with a numbered icon and display text. The constructor
 * loads twelve phenomenon icons and twelve data-set icons from system resources, using view ids
 * numbered 1 to 12. For each cell, the renderer picks the array by view kind and the icon by the
 * number found in the name.
 */
package colab.all.vt.views;

import colab.um.tools.JTools;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class JvListRender extends DefaultListCellRenderer {
	
    ImageIcon phImages[];
	ImageIcon dsImages[];
    
    public JvListRender() {
    	int i;
		phImages=new ImageIcon[12];
		for (i=0;i<12;i++)
			phImages[i]=new ImageIcon(
				JTools.getSysResourceImage(
					JvView.createViewIdPh(i+1)));
		dsImages=new ImageIcon[12];
		for (i=0;i<12;i++)
			dsImages[i]=new ImageIcon(
				JTools.getSysResourceImage(
					JvView.createViewIdDs(i+1)));
    }

    public Component getListCellRendererComponent(JList list,Object value,int index, boolean isSelected,boolean cellHasFocus) {
    
		// Get default label setup from superclass.
		Component retValue = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		String vname = (String)value;
		
		// A null item keeps the superclass's default label.
		if (vname == null) return retValue;
		
		// A result of -1 means the name has no number, and the default label is kept. Numbers
		// above 12 share the last icon; for example, 15 is clamped to 12 and uses index 11.
		int n = JvView.getVarNameNu(vname);

		// Add the icon if we have one for the component type
		if (n!=-1) {
			if (JvView.isPHView(vname)) {
				if (n>12) n=12;
				setIcon(phImages[n-1]);
				setText(JvView.getVarDisplay(vname));
			}
			if (JvView.isDSView(vname)) {
				if (n>12) n=12;
				setIcon(dsImages[n-1]);
				setText(JvView.getVarDisplay(vname));
			}	
		}
		
		return retValue;
    
    }
}
