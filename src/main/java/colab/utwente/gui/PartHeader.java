/*
 * Draws a section header with a fixed height of 27 pixels. It paints a blue line across the top,
 * the upper-cased label at (4, 19) in bold dark red, and a white line near the bottom. Width is
 * taken from the layout; 10 is only the minimum.
 */
package colab.utwente.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Header for a part of panels.
 */
public class PartHeader extends JPanel {
    // Attributes
    private String text;
    private Dimension size = new Dimension(10, 27);
    private int textX = 4; // Text x position in the header
    private int textY = 19; // Text y position in the header
    private Color topColor = new Color(103, 153, 204);
    private Color bottomColor = Color.white;
    private Color textColor = new Color(153, 0, 0);
    private Font textFont = new Font("Verdana", Font.BOLD, 9);

    public PartHeader(String text) {
        this.setPreferredSize(size);
        this.setMaximumSize(size);
        this.setMinimumSize(size);
        // Upper-casing happens only here; setText stores its argument unchanged.
        this.setText(text.toUpperCase());
        this.setFont(textFont);
    }

    public PartHeader() {
        this("");
    }

    public void paintComponent(Graphics g) {
        g.setColor(topColor);
        g.drawLine(0, 0, this.getWidth(), 0);
        if (text != null) {
            g.setColor(textColor);
            g.drawString(text, textX, textY);
        }
        g.setColor(bottomColor);
        // Computed from the fixed height rather than getHeight: (27 - 1) - 4 = 22.
        int y = (size.height - 1) - 4;

        g.drawLine(0, y, this.getWidth(), y);

    }

    // Get/set methods
    public String getText() {
        return text;
    }

    public void setText(String v) {
        this.text = v;
    }

    
    
    
} // End of PartHeader
