/*
 * Draws a straight line that spans its component box corner to corner, in a chosen color. The
 * value from getPianoCartesiano picks which diagonal paint uses. getStatus and setStatus carry
 * that value and the color as strings in a Hashtable, so the same line can be rebuilt elsewhere.
 * The color menu action opens a chooser and repaints.
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

import javax.swing.JColorChooser;
import javax.swing.JFrame;

public class LineWB extends ComponentWB implements Cloneable, Figure {

    JvtWhiteBoard wb;
    /**
     * Opaque black by default; replaced by the chooser or by setStatus.
     */
    public Color color = new Color(0, 0, 0);

    public LineWB(JvtWhiteBoard wb) {
        super(wb);
        this.wb = wb;
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(color);

        // Default parameters for the line instructions
        int x = 0;
        int y = 0;
        int x2 = getWidth() - 1;
        int y2 = getHeight() - 1;

        // draw the line using the cartesian floor
        switch (getPianoCartesiano()) {
            // Values 1 and 3 give the rising diagonal; for example, a 100x50 box draws from (0,49)
            // to (99,0) for 1 and from (99,0) to (0,49) for 3.
            case (1):
    
                // 1st cartesian floor
                x = 0;
                y = getHeight() - 1;
                x2 = getWidth() - 1;
                y2 = 0;
                break;
            case (2):
    
                // 2nd cartesian floor
                x = 0;
                y = 0;
                x2 = getWidth() - 1;
                y2 = getHeight() - 1;
                break;
            case (3):
    
                // 3rd cartesian floor
                x = getWidth() - 1;
                y = 0;
                x2 = 0;
                y2 = getHeight() - 1;
                break;
            case (4):
    
                // 4th cartesian floor
                x = 0;
                y = 0;
                x2 = getWidth() - 1;
                y2 = getHeight() - 1;
                break;
        }
        g2d.drawLine(x, y, x2, y2);
    }

    @Override
    public Object clone() {
        // Builds a fresh LineWB on the same whiteboard; no field of this one is copied.
        Cloneable theClone = new LineWB(wb);
        return theClone;
    }

    @Override
    public String toString() {
        return "Line";
    }

    @Override
    public Hashtable getStatus() {
        Hashtable ht = new Hashtable();
        // getRGB packs the alpha bits into the int, so opaque black is stored as "-16777216".
        String color = String.valueOf(this.color.getRGB());
        ht.put("ColorRGB", color);
        ht.put("CartesianFloor", String.valueOf(this.getPianoCartesiano()));
        return ht;
    }

    @Override
    public void setStatus(Hashtable status) {
        // Both keys must hold decimal strings as written by getStatus; a missing key reaches
        // Integer.parseInt as null and throws NumberFormatException.
        int cartFloor = Integer.parseInt((String) status.get("CartesianFloor"));
        this.setPianoCartesiano(cartFloor);
        // The one-argument Color constructor drops the alpha bits and makes the restored color
        // opaque.
        this.color = new Color(Integer.parseInt((String) status.get("ColorRGB")));
        repaint();
    }

    @Override
    public String[] getMenuList() {
        String[] menuList = {JTools.getAppResourceString("WB_Color")};
        return menuList;
    }

    @Override
    public void actionMenu(String action) {
        // The action must equal the localized label that getMenuList returned, since both read the
        // same resource key.
        if (action.equals(JTools.getAppResourceString("WB_Color"))) {
            Color newColor = JColorChooser.showDialog(new JFrame(), 
            		JTools.getAppResourceString("WB_ChoseColor"), this.color);
            // showDialog returns null when the user cancels, so the previous color stays.
            if (newColor != null) {
                this.color = newColor;
            }
            repaint();
        }
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public void mousePress() {
    }

    @Override
    public void mouseRelease() {
    }
}
