/*
 * Shows one line of text in a chosen color and resizes its component to fit that text on every
 * paint. A border is drawn while the mouse is held on it. Two menu actions edit the text and the
 * color, and getStatus and setStatus carry both as strings in a Hashtable.
 */
package colab.teos.vt.whiteboard.figures;

import colab.teos.vt.whiteboard.ComponentWB;
import colab.teos.vt.whiteboard.JvtWhiteBoard;
import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TextWB extends ComponentWB implements Cloneable, Figure {

    JvtWhiteBoard wb;
    private Color color = new Color(0, 0, 0);
    private String text;
    /**
     * Set by mousePress and cleared by mouseRelease; paint draws the border only while it is true.
     */
    private boolean selected = false;

    public TextWB(JvtWhiteBoard wb) {
        super(wb);
        this.wb = wb;
        this.text = "Text";
    }

    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(this.color);
        int x = 5;
        int y = 20;
        // These are read before the setSize call below, so the border uses the size the component
        // had when this paint began.
        int x2 = getWidth() - 1;
        int y2 = getHeight() - 1;
        FontMetrics metrics = g.getFontMetrics();
        int strWidth = metrics.stringWidth(this.text);
        // Width follows the text plus 5 pixels on each side and height is fixed at 30, so a
        // 40-pixel string gives 50x30; this is why isResizable returns false.
        setSize(strWidth + 10, 30);
        g2d.drawString(this.text, x, y);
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

    @Override
    public void doubleclick() {
    }

    @Override
    public String[] getMenuList() {
        String[] menuList = {JTools.getAppResourceString("WB_Text"), JTools.getAppResourceString("WB_Color")};
        return menuList;
    }

    @Override
    public Object clone() {
        Cloneable theClone = new TextWB(wb);
        return theClone;
    }

    @Override
    public String toString() {
        return "Text";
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
        // Both keys are read in order; a missing ColorRGB throws NumberFormatException after the
        // text has already been replaced.
        this.text = (String) status.get("Text");
        this.color = new Color(Integer.parseInt((String) status.get("ColorRGB")));
        repaint();
    }

    @Override
    public void actionMenu(String action) {
        if (action.equals(JTools.getAppResourceString("WB_Text"))) {
            String inputValue = JOptionPane.showInputDialog(JTools.getAppResourceString("WB_QuestionText"), 
            		this.text);
            // Cancel gives null and an empty entry is ignored, so this path never makes the text
            // empty.
            if (inputValue != null && !inputValue.equals("")) {
                this.text = inputValue;
                repaint();
            }
        } else if (action.equals(JTools.getAppResourceString("WB_Color"))) {
            Color newColor = JColorChooser.showDialog(new JFrame(), 
            		JTools.getAppResourceString("WB_ChoseColor"), color);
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
