package colab.utwente.vt.pocketmoney;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A JCoinStack is used to display a limited number of coins, in a stack.
 * Normally a JCoinStack is used to display money, and therefore normally,
 * positive values are drawn in yellow and negative values in red.
 * <p>
 * The maximum number of coins determines the sizes of the coins and the
 * number of coin positions drawn.
 */
public class JCoinStack extends ShowCountBase {

    /**
     * Colour of a positive amount of money. (seen in normal pocket money mode)
     */
    private static final Color positiveCoinColor = new Color(255, 255, 0);

    /**
     * Colour of a positive amount of money. (seen in normal pocket money mode)
     * This colour is used to display the darker edges of positive coins.
     */
    private static final Color positiveCoinEdgeColor = new Color(128, 128, 0);

    /**
     * Colour of a positive amount of money. (seen in normal pocket money mode)
     * This colour is used to display the darker edges of the positions of
     * positive coins (even if once in a while no coin is displayed).
     */
    private static final Color positiveEmptyCoinEdgeColor = new Color(128, 128, 0);

    /**
     * Colour of a negative amount of money. (seen in normal pocket money mode)
     */
    private static final Color negativeCoinColor = new Color(255, 0, 0);

    /**
     * Colour of a negative amount of money. (seen in normal pocket money mode)
     * This colour is used to display the darker edges of negative coins.
     */
    private static final Color negativeCoinEdgeColor = new Color(128, 0, 0);

    /**
     * Colour of a negative amount of money. (seen in normal pocket money mode)
     * This colour is used to display the darker edges of the positions of
     * negative coins (even if once in a while no coin is displayed).
     */
    private static final Color negativeEmptyCoinEdgeColor = new Color(128, 0, 0);

    /**
     * Colour used for background of the panel. This colour should be not used
     * and therefore there should be no initial displaying on the screen.
     */
    private Color backgroundColor = new Color(0, 255, 255, 128);  // Cyan

    /**
     * Fill colour of coin stack with colour corresponding to JCoinStacks
     * positive/negative state.
     */
    private Color coinColor;

    /**
     * Edge of coin stacks are drawn with colour corresponding to
     * JCoinStacks positive/negative state.
     */
    private Color coinEdgeColor;

    /**
     * Positions are drawn with colour corresponding to
     * JCoinStacks positive/negative state.
     */
    private Color emptyCoinEdgeColor;

    /**
     * Width of coin. Calculated based on the size of the panel.
     */
    private int coinWidth;

    /**
     * Height of coin. Calculated based on the height of the panel and the
     * maximum number of coins.
     */
    private int coinHeight;

    /**
     * Height of the top ellipsoid of a coin.
     */
    private int coinTopHeight;

    /**
     * coinTopHeight/2 in an int. Used for shifting the position of a coin.
     */
    private int coinTopHeight2;

    /**
     * Create a new JCoinStack.
     */
    public JCoinStack() {
        setBackground(backgroundColor);
        setNegative(false);
    }

    @Override
    /**
     * Set negative attribute of the stack. A negative attribute means
     * that the coins will be drawn in a red colour. The form of the
     * coins is uneffected by the negative attribute.
     */
    public void setNegative(boolean negative) {
        super.setNegative(negative);

        if (negative) {
            coinColor = negativeCoinColor;
            coinEdgeColor = negativeCoinEdgeColor;
            emptyCoinEdgeColor = negativeEmptyCoinEdgeColor;
        } else {
            coinColor = positiveCoinColor;
            coinEdgeColor = positiveCoinEdgeColor;
            emptyCoinEdgeColor = positiveEmptyCoinEdgeColor;
        }
    }

    /**
     * Calculate the sizes of the coin, based on the panel
     * size and the maximum number of coins.
     */
    private void calcCoinSizes() {
        coinWidth = getWidth() - 1;

        // The coin topHeight is 1.5 times the coinHeight
        int availableHeight = getHeight() - 1;
        coinHeight = availableHeight / (getMaxCount() + 2);
        coinTopHeight = coinHeight + (coinHeight / 2);
        coinTopHeight2 = coinTopHeight / 2;
    }

    /**
     * Draw the coinStack when asked by the operating system.
     */
    @Override
    public void paintComponent(Graphics g) {
        if (getCount() > 0) {
            // Calculate the sizes of the coin
            calcCoinSizes();

            // Height of bottom coin
            int firstCoinHeight = coinHeight + coinTopHeight;

            // Lowest point in which the figure is drawn:
            // height - lowest point of bottom figure
            int coinYPos = (getHeight() - 1) - firstCoinHeight;

            // Draw the available coin positions
            // The '+2' shifts the positions slightly below the coins.
            drawCoinLocations(g, coinYPos + 2, coinWidth);

            // Coins are drawn at the left side of the panel
            int xPos = 0;

            // Draw the various coins to make a stack
            for (int i = 0; i < getCount(); i++) {
                drawCoin(g, xPos, coinYPos, coinWidth);
                coinYPos -= coinHeight;
            }
        }
    }

    /**
     * Draw a coin: a filled bottom half ellipse, a filled rectangle of
     * height coinHeight and a filled top ellipse, followed by their edges
     * (bottom half ellipse, the two vertical sides and the top ellipse).
     */
    private void drawCoin(Graphics g, int x, int y, int coinWidth) {
        g.setColor(coinColor);

        // Bottom half ellipse
        g.fillArc(x, y + coinHeight, coinWidth, coinTopHeight, 0, -180);

        // Body of the coin
        g.fillRect(x, y + coinTopHeight2, coinWidth, coinHeight);

        // Top ellipse
        g.fillArc(x, y, coinWidth, coinTopHeight, 180, 360);

        g.setColor(coinEdgeColor);

        g.drawArc(x, y + coinHeight, coinWidth, coinTopHeight, 0, -180);
        // Vertical edges
        g.drawLine(0, y + coinTopHeight2, 0, y + coinTopHeight2 + coinHeight);
        g.drawLine(coinWidth, y + coinTopHeight2, coinWidth, y + coinTopHeight2 + coinHeight);

        g.drawOval(x, y, coinWidth, coinTopHeight);

    }

    /**
     * The coin positions are drawn, based on the coinHeight, coinTopHeight
     * and coinWidth. The positions are drawn with the colour of the JCoinStack
     * corresponding with it's positive/negative state.
     */
    private void drawCoinLocations(Graphics g, int bottom, int coinWidth) {
        // Mark the bottom position with a yellow coin
        g.setColor(Color.yellow);
        g.fillOval(0, bottom + coinTopHeight2, coinWidth, coinTopHeight);

        // Draw the boundaries of the coins as a result of the negative/positive
        // state.
        g.setColor(emptyCoinEdgeColor);
        g.drawOval(0, bottom + coinTopHeight2, coinWidth, coinTopHeight);

        // Draw the 'half ovals' to be able to see the coin positions
        int arcYPos = bottom + coinTopHeight2;

        for (int i = 0; i < getMaxCount(); i++) {
            arcYPos -= coinHeight;
            g.drawArc(0, arcYPos, coinWidth, coinTopHeight, 0, 180);
        }

        // Draw the vertical bars
        int yStart = (bottom + coinTopHeight2 + coinHeight) - 1;
        g.drawLine(0, yStart, 0, yStart - (getMaxCount() * coinHeight));
        g.drawLine(coinWidth, yStart, coinWidth, yStart - (getMaxCount() * coinHeight));
    }
}
