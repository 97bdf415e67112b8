package colab.utwente.vt.pocketmoney;

import colab.utwente.vt.utils.ImageTools;

import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 *  A JPictureDisplayCount is used to display a number of copies of an image
 * upto a maximum number of boxes (maxCount).
 * This class is used to display the number of friends as lined up
 * persons.
 */
public class JPictureDisplayCount extends ShowCountBase {

    /**
     * Image referenced for scaling.
     */
    private ImageIcon sourceImageIcon = null;

    /**
     * Image shown on the screen.
     */
    private ImageIcon drawImageIcon = null;

    /**
     * Width of the image icon (size of drawImageIcon).
     */
    private int drawImageIconWidth = 0;

    /**
     * Height of the image icon (size of drawImageIcon).
     */
    private int drawImageIconHeight = 0;

    /**
     * Width of an image + the empty space to it's right.
     */
    private int drawImageStep = 0;

    /**
     * Factor to be used to calculate the size of the space next to an image,
     * given the maximum number of images that can be displayed.
     */
    private static final int imageSpaceFactor = 5;

    /**
     * Create a new JPictureDisplayCount.
     */
    public JPictureDisplayCount() {
    }

    @Override
    public void setMaxCount(int maxCount) {
        if (getMaxCount() != maxCount) {
            super.setMaxCount(maxCount);
            createNewDrawImageIcon();
        }
    }

    /**
     * Set the image to be displayed.
     */
    public void setSourceImageIcon(ImageIcon sourceImageIcon) {
        this.sourceImageIcon = sourceImageIcon;
        createNewDrawImageIcon();
    }

    @Override
    public void panelResized() {
        createNewDrawImageIcon();
    }

    /**
     * Create a new image icon with the appropriate image size.
     * The width is derived from the panel width and the maximum number of
     * images; the height follows from the aspect ratio of the source image.
     * If that height is too large, the height is limited to the panel height
     * and the width is again calculated using the original aspect ratio.
     */
    private void createNewDrawImageIcon() {
        if (sourceImageIcon != null) {
            // Determine maximum size of images, when using the MaxCount
            drawImageStep = (getWidth() / getMaxCount());

            // 1/5 of each step is empty space.
            drawImageIconWidth = drawImageStep - (drawImageStep / imageSpaceFactor);

            if (drawImageIcon != null
                    && drawImageIcon.getIconHeight() == drawImageIconWidth) {
                return;
            }

            drawImageIconHeight = (drawImageIconWidth
                    * sourceImageIcon.getIconHeight())
                    / sourceImageIcon.getIconWidth();

            // If the drawImageIconHeight should be too large, the height is restricted
            // to the height of the panel. The step remains defined by the image
            // size.
            if (drawImageIconHeight > getHeight()) {
                drawImageIconHeight = getHeight();
                drawImageIconWidth = (drawImageIconHeight * sourceImageIcon.getIconWidth())
                        / sourceImageIcon.getIconHeight();
                drawImageStep = drawImageIconWidth + (drawImageIconWidth / 4);
            }

            if (drawImageIconWidth == 0 || drawImageIconHeight == 0) {
                drawImageIcon = null;
            } else {
                drawImageIcon = ImageTools.scaleIcon(sourceImageIcon, drawImageIconWidth,
                        drawImageIconHeight);
            }
        }
    }

    /**
     * Paint all images one by one as long as the count of boxes is larger
     * than the current box to be painted.
     */
    @Override
    public void paintComponent(Graphics g) {
        if (drawImageIcon == null) {
            return;
        }

        int x = 0;

        for (int i = 0; i < getCount(); i++) {
            drawImageIcon.paintIcon(this, g, x, 1);
            x += drawImageStep;
        }
    }
}
