package colab.utwente.vt.pocketmoney;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A JStripeDisplay shows a count of at most 5 as black tally marks: up to
 * four slanted stripes, crossed by a diagonal line when the count reaches
 * the maximum of 5.
 * <p>
 *
 * The distance between the stripes is determined by the width of the panel
 * divided by the maximum count.
 * <p>
 *
 * The maximum number of the stripes is set to 5 via the superclass
 * ShowCountBase. A new maximum cannot be set.
 */
public class JStripeDisplay extends ShowCountBase {

    /**
     * Colour used to paint the display
     */
    private static final Color stripeColor = new Color(0, 0, 0);

    /**
     * Width of line.
     */
    private final static int lineWidth = 2;

    /**
     * Skew of line in horizontal direction.
     */
    private final static int lineSkew = 2;

    /**
     * Create a new StripeDisplay
     */
    public JStripeDisplay() {
        super.setMaxCount(5);
    }

    /**
     * The number of stripe possibilities is fixed to 5; setting another
     * maximum is not allowed.
     */
    public void setMaxCount(int maxCount) {
        throw new IllegalAccessError();
    }

    /**
     * Draw the stripes.
     */
    @Override
    public void paintComponent(Graphics g) {
        // Set the colour for the displays
        g.setColor(stripeColor);

        // Paint the stripes
        // - dx, distance between the stripes.
        // - yBegin, height of top side of the stripes
        // - yEnd, height of bottom side of the stripes
        int dx = (getWidth() - 1) / getMaxCount();
        int yBegin = dx / 3;
        int yEnd = ((getHeight() - 1) - yBegin);

        // Draw the stripes as slanted lines of lineWidth pixels
        int x = dx;
        int j = 0;

        for (int i = 0; i < getCount() && (i < getMaxCount() - 1); i++) {
            for (j = 0; j < lineWidth; j++) {
                g.drawLine(x + j + lineSkew, yBegin, x + j, yEnd);
            }

            x += dx;
        }

        // The last count is drawn as a line crossing the other stripes
        if ((getCount() == getMaxCount())) {
            for (j = 0; j < lineWidth; j++) {
                g.drawLine(j, getHeight(), (getMaxCount() * dx) + j, 0);
            }

        }
    }
}
