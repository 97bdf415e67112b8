/*
 * Renders table cells that look like header cells. It uses the header's colors, draws the header
 * cell border and centres the text. String values that name views get a numbered icon and display
 * text, chosen the same way as in the list renderer: the array by view kind, and the icon by the
 * name's number clamped to 12.
 */
package colab.all.vt.views;

import colab.um.tools.JTools;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class JvTableRender extends DefaultTableCellRenderer {
	
    ImageIcon phImages[];
	ImageIcon dsImages[];
    
    /**
     * The constructor loads all 24 icons once, so painting cells does not read resources again.
     */
    public JvTableRender() {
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

    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column) {
    
        // Inherit the colors and font from the header component
        if (table != null) {
            // DefaultTableCellRenderer keeps the colors passed to setForeground and setBackground
            // as its unselected colors. Setting them before the superclass call therefore makes
            // unselected cells use the header's colors.
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
        }
        
		// Get default label setup from superclass.
		Component retValue = super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
		
		// The cast requires every cell value to be a String.
		String vname = (String)value;
		
		// Add the icon if we have one for the component type
			int n = JvView.getVarNameNu(vname);
			// A single renderer component paints every cell, so the icon is cleared when a name
			// has no number. Otherwise the previous cell's icon would still show.
			if (n!=-1) {
				if (JvView.isPHView(vname)) {
					// A number above 12 is clamped, so a view numbered 20 uses the twelfth icon at
					// index 11.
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
			else setIcon(null);
		
		// Draw lines around the cell
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// Center the text
		setHorizontalAlignment(JLabel.CENTER);
		
		return retValue;
    
    }
}
