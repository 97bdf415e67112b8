/*
 * A toggle button that paints no opaque background of its own and marks its selected state by
 * filling its whole area with a half-transparent grey before the normal button painting, so the
 * parent shows through tinted.
 */
package colab.utwente.vt.processcoordinator;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

public class ToggleGoalButton extends JToggleButton {

    /**
     * Alpha 128 makes this grey half transparent; it is used for the border and the selection
     * fill.
     */
    private Color selectionColor = new Color(128, 128, 128, 128);

    public ToggleGoalButton(String title) {
        super(title);
        setOpaque(false);
        setBorder(BorderFactory.createLineBorder(selectionColor));
    }

    public void XXpaint(Graphics g) {
        if (isSelected()) {
            int panelWidth = getWidth();
            int panelHeight = getHeight();
            g.setColor(selectionColor);
            g.fillRect(0, 0, panelWidth, panelHeight);
        }
    }

    /**
     * The fill goes first so the label is painted on top of it.
     */
    protected void paintComponent(Graphics g) {
        if (isSelected()) {
            int panelWidth = getWidth();
            int panelHeight = getHeight();
            g.setColor(selectionColor);
            g.fillRect(0, 0, panelWidth, panelHeight);
        }
        super.paintComponent(g);
    }
}
