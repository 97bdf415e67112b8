/*
 * Whiteboard figure whose only setting is a color. paint builds a java.awt.Polygon inside the
 * component box and outlines it in that color. getStatus and setStatus carry the color as a getRGB
 * decimal string, and the Color menu action opens a chooser.
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Hashtable;

import javax.swing.JColorChooser;
import javax.swing.JFrame;

public class PolygonWB extends ComponentWB implements Cloneable, Figure {

    JvtWhiteBoard wb;
    /**
     * Opaque black until changed by the chooser or by setStatus.
     */
    public Color color = new Color(0, 0, 0);

    public PolygonWB(JvtWhiteBoard wb) {
        super(wb);
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(color);
        int x = 0;
        int y = 0;
        int x2 = getWidth() - 1;
        int y2 = getHeight() - 1;
        Polygon polygon = new Polygon();
        polygon.addPoint(x, y2);

        g2d.drawPolygon(polygon);


    }

    @Override
    public String toString() {
        return "Polygon";
    }

    @Override
    public Hashtable getStatus() {
        Hashtable ht = new Hashtable();
        String color = String.valueOf(this.color.getRGB());
        ht.put("ColorRGB", color);
        // Only the color is saved; the shape comes from the component size at paint time.
        return ht;
    }

    @Override
    public void setStatus(Hashtable status) {
        // ColorRGB must hold a decimal int, and a missing key throws NumberFormatException; the
        // alpha bits are dropped, so the color is opaque.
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
        if (action.equals(JTools.getAppResourceString("WB_Color"))) {
            Color newColor = JColorChooser.showDialog(new JFrame(), 
            		JTools.getAppResourceString("WB_ChoseColor"), this.color);
            // Cancel returns null, leaving the color as it was.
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
