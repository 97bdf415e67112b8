/*
 * Draws an ellipse that fills its component box, either outlined or solid, in a chosen color. The
 * two menu actions toggle fill and open a color chooser. getStatus and setStatus carry fill and
 * color as strings in a Hashtable, so the oval can be rebuilt with the same look.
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

public class OvalWB extends ComponentWB implements Cloneable, Figure {

    JvtWhiteBoard wb;
    /**
     * When true, paint uses fillOval; otherwise it uses drawOval.
     */
    public boolean fill = false;
    public Color color = new Color(0, 0, 0);

    public OvalWB(JvtWhiteBoard wb) {
        super(wb);
        this.wb = wb;
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(this.color);
        int x = 0;
        int y = 0;
        // drawOval takes a width and height, not a second corner; passing one less than the box
        // keeps the right and bottom edges inside it, so a 60x40 box gives a 59x39 oval.
        int x2 = getWidth() - 1;
        int y2 = getHeight() - 1;
        if (this.fill) {
            g2d.fillOval(x, y, x2, y2);
        } else {
            g2d.drawOval(x, y, x2, y2);
        }
    }

    @Override
    public Object clone() {
        Cloneable theClone = new OvalWB(wb);
        return theClone;
    }

    @Override
    public String toString() {
        return "Oval";
    }

    @Override
    public String[] getMenuList() {
        String[] menuList = {JTools.getAppResourceString("WB_FillUnfill"), 
        		JTools.getAppResourceString("WB_Color")};
        return menuList;
    }

    @Override
    public void actionMenu(String action) {
        // Each Fill/Unfill selection flips the current mode and repaints at once.
        if (action.equals(JTools.getAppResourceString("WB_FillUnfill"))) {
            fill = !this.fill;
            repaint();
        } else if (action.equals(JTools.getAppResourceString("WB_Color"))) {
            Color newColor = JColorChooser.showDialog(new JFrame(), 
            		JTools.getAppResourceString("WB_ChoseColor"), this.color);
            // Cancel returns null and keeps the old color.
            if (newColor != null) {
                this.color = newColor;
            }
            repaint();
        }
    }

    @Override
    public Hashtable getStatus() {
        Hashtable ht = new Hashtable();
        String color = String.valueOf(this.color.getRGB());
        ht.put("ColorRGB", color);
        // Stored as "true" or "false" by String.valueOf.
        ht.put("Fill", String.valueOf(this.fill));
        return ht;
    }

    @Override
    public void setStatus(Hashtable status) {
        // The Fill key must be present; any value other than exactly "true" clears fill.
        if (status.get("Fill").equals("true")) {
            this.fill = true;
        } else {
            this.fill = false;
        }
        // The one-argument Color constructor makes the restored color opaque.
        this.color = new Color(Integer.parseInt((String) status.get("ColorRGB")));
        repaint();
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
