/*
 * Shows link text underlined in dark blue and resizes its component to fit on every paint. A
 * border is drawn while the mouse is held on it. The Link action edits the text through an input
 * dialog, and getStatus and setStatus carry the text and color as strings in a Hashtable.
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class WebWB extends ComponentWB implements Cloneable, Figure {

    JvtWhiteBoard wb;
    /**
     * Opaque dark blue (0,0,130) as the default link color.
     */
    private Color color = new Color(0, 0, 130);
    private String text;
    private boolean selected = false;

    public WebWB(JvtWhiteBoard wb) {
        super(wb);
        this.wb = wb;
        // Default text shown until it is changed through the Link action or setStatus.
        this.text = "http://www.mysite.example";
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(this.color);
        int x = 5;
        int y = 5;
        int x2 = getWidth() - 1;
        int y2 = getHeight() - 1;
        FontMetrics metrics = g.getFontMetrics();
        // stringWidth is measured with the font the Graphics holds at this point, and it sets both
        // the component width and the underline length.
        int strWidth = metrics.stringWidth(this.text);
        // Set the font
        String family = "Serif";
        int style = Font.PLAIN;
        int size = 12;
        Font font = new Font(family, style, size);
        g.setFont(font);

        // Width is the text plus 5 pixels on each side and height is fixed at 30, so 120 pixels of
        // text gives 130x30; isResizable returns false for that reason.
        setSize(strWidth + 10, 30);
        // Adding the ascent puts the top of the glyphs at y, 5 pixels below the component's top
        // edge.
        g2d.drawString(text, x, y + metrics.getAscent());
        // The underline runs 2 pixels below the baseline across the measured text width.
        g2d.drawLine(x, y + 2 + metrics.getAscent(), x + strWidth, 
        		y + 2 + metrics.getAscent());
        if (this.selected) {
            g2d.drawRect(0, 0, x2, y2);
        }
    }

    @Override
    public void mousePress() {
        selected = true;
    }

    @Override
    public void mouseRelease() {
        selected = false;
    }

    public void doubleclick() {
    }

    @Override
    public String[] getMenuList() {
        // These labels are plain literals, not resource strings, so actionMenu compares against
        // the same literals.
        String[] menuList = {"Link"};
        return menuList;
    }

    @Override
    public Object clone() {
        Cloneable theClone = new WebWB(wb);
        return theClone;
    }

    @Override
    public String toString() {
        return "Web";
    }

    @Override
    public Hashtable getStatus() {
        Hashtable ht = new Hashtable();
        ht.put("Text", this.text);
        ht.put("ColorRGB", String.valueOf(this.color.getRGB()));
        return ht;
    }

    @Override
    public void setStatus(Hashtable status) {
        this.text = (String) status.get("Text");
        this.color = new Color(Integer.parseInt((String) status.get("ColorRGB")));
        repaint();
    }

    @Override
    public void actionMenu(String action) {
        if (action.equals("Link")) {
            String inputValue = JOptionPane.showInputDialog("Please input a value", 
            		this.text);
            // Cancel gives null and empty input is ignored, leaving the text unchanged.
            if (inputValue != null && !inputValue.equals("")) {
                this.text = inputValue;
                repaint();
            }
        } else if (action.equals("Color")) {
            Color newColor = JColorChooser.showDialog(new JFrame(), "Choose Color", color);

            // Cancel returns null and keeps the current color.
            if (newColor != null) {
                this.color = newColor;
            }
            repaint();
        }
    }

    @Override
    public boolean isResizable() {
        return false;
    }
}
