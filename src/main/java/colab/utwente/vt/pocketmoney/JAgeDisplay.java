package colab.utwente.vt.pocketmoney;

import colab.utwente.vt.utils.ImageTools;

import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * JAgeDisplay is used to display an age. To this end, it uses the following
 * properties:
 * <ul>
 * <li>minAge: the minimum value for age
 * <li>maxAge: the maximum value for age
 * <li>ageStep: the number of age values of which a difference results in a
 * visible difference
 * <li>age: the age itself</li>
 * </ul>
 * <p>
 * Two icons can be set to display the ages. The sourceScaleImageIcon is
 * a reference size for the maximum size of the age display at the right side.
 * The size of the sourceDisplayImageIcon determines the steepness of the
 * age display in such a way that in the case of ages 10 and 20, the 10 year
 * old person is smaller than the 20 year old person.
 */
public class JAgeDisplay extends ResizedDetectingPanel {

    /**
     * Image icon used for scaling, based on panel's height. It is used to 
     * create 'maximumScaleImageIcon' and 'minimumScaleImageIcon'.
     */
    private ImageIcon sourceScaleImageIcon = null;

    /**
     * Image icon displayed at the bottom left of the panel.
     */
    private ImageIcon minimumScaleImageIcon = null;

    /**
     * Image icon displayed at the top right of the panel.
     */
    private ImageIcon maximumScaleImageIcon = null;

    /**
     * Source image icon used for the iconic steps.
     * It is used to create displayImageIcons.
     */
    private ImageIcon sourceDisplayImageIcon = null;

    /**
     * Image icons displayed at the bottom (and moving to the right side).
     */
    private ImageIcon displayImageIcons[] = null;

    /**
     * Minimum age.
     */
    private double minAge = 0.0;

    /**
     * Maximum age.
     */
    private double maxAge = 0.0;

    /**
     * Distances between the age in years. Display ages of the minAge upto 
     * and including maxAge will differ (at most) ageStep years.
     */
    private double ageStep = 0.0;

    /**
     * Value of the age being displayed.
     */
    private double age = 0.0;

    /**
     * Gives the relative ratio of the maximum ageIcon with respect to the 
     * minimum ageIcon.
     * E.g. value = 1.5 implies that the maximum ageIcon is 3/2 larger than
     * the minimum ageIcon.
     */
    private static final double scaleFactor = 1.5;

    /**
     * Maximum values of the x-coordinates that the drawn images can have. The 
     * corresponding images implying the maximum age.
     */
    private int xMax = 0;

    /**
     * Maximum values of the y-coordinates that the drawn images can have.
     * The maximum y-value always points to the minimum age.
     */
    private int yMax = 0;

    /**
     * Width of the minimum scale image.
     */
    private int minScaleImageWidth = 0;

    /**
     * Width of the maximum scale image, used for positioning it at the right
     * side of the panel.
     */
    private int maxScaleImageWidth = 0;

    /**
     * Create a new JAgeDisplay component.
     */
    public JAgeDisplay() {
    }

    /**
     * Set the minimum age.
     */
    public void setMinAge(double minAge) {
        this.minAge = minAge;
    }

    /**
     * Set the maximum age.
     */
    public void setMaxAge(double maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * Set the number of ages belonging to one scale step.
     */
    public void setAgeStep(double ageStep) {
        this.ageStep = ageStep;
    }

    /**
     * Set the current age.
     */
    public void setAge(double age) {
        this.age = age;
    }

    /**
     * Return the minimum age.
     */
    public double getMinAge() {
        return minAge;
    }

    /**
     * Get the maximum age.
     */
    public double getMaxAge() {
        return maxAge;
    }

    /**
     * Get the number of ages that belong to one scale step.
     */
    public double getAgeStep() {
        return ageStep;
    }

    /**
     * Get the value of age.
     */
    public double getAge() {
        return age;
    }

    /**
     * Set the image which is used to create the minimum and maximum scale
     * icons.
     */
    public void setSourceScaleImageIcon(ImageIcon sourceScaleImageIcon) {
        this.sourceScaleImageIcon = sourceScaleImageIcon;
        panelResized();
    }

    /**
     * Set the image which is used to create the display icons.
     */
    public void setSourceDrawImageIcon(ImageIcon sourceDisplayImageIcon) {
        this.sourceDisplayImageIcon = sourceDisplayImageIcon;
        panelResized();
    }

    @Override
    public void panelResized() {
        // Rebuilding needs both source icons, a positive ageStep, a non-empty age range and a
        // non-zero panel size. Otherwise the icons and positions from the last successful rebuild
        // stay in place. The age setters do not call this method, so new age limits take effect
        // only on the next resize or icon change.
        if (sourceScaleImageIcon != null && sourceDisplayImageIcon != null
                && ageStep > 0.0 && maxAge - minAge > 0.0 && getHeight() > 0
                && getWidth() > 0) {

            // Must run first: the display icons are laid out from the xMax and yMax computed here.
            createNewScaleImageIcons();
            createNewDisplayImageIcons();
        }
    }

    /**
     * Create new, resized, images for the two scale images in the panel.
     * The minimum scale image occupies the bottom left of the panel, the
     * maximum scale image occupies the full height at the right side of the
     * panel.
     */
    private void createNewScaleImageIcons() {
        // The maximumScaleImage has the full panel height; its right side
        // corresponds to the right side of the panel.
        maxScaleImageWidth = getImageWidth(getHeight(),
                sourceScaleImageIcon.getIconWidth(),
                sourceScaleImageIcon.getIconHeight());
        maximumScaleImageIcon = ImageTools.scaleIcon(sourceScaleImageIcon,
                maxScaleImageWidth, getHeight());

        // The minimumScaleImage is scaleFactor times smaller; its bottom side
        // corresponds to the bottom side of the panel.
        int minScaleImageHeight = (int) Math.round(getHeight() / scaleFactor);
        minScaleImageWidth = getImageWidth(minScaleImageHeight,
                sourceScaleImageIcon.getIconWidth(),
                sourceScaleImageIcon.getIconHeight());
        minimumScaleImageIcon = ImageTools.scaleIcon(sourceScaleImageIcon,
                minScaleImageWidth, minScaleImageHeight);

        // Positions of the scale images
        xMax = getWidth() - maxScaleImageWidth;
        // yMax is the top edge of the minimum scale image, so the image ends at the panel bottom.
        yMax = getHeight() - minScaleImageHeight;
    }

    /**
     * Use the aspect ratio of an image with size sourceWidth x sourceHeight
     * to determine its width based on 'imageHeight'.
     */
    private int getImageWidth(int imageHeight, int sourceWidth,
            int sourceHeight) {
        // Integer arithmetic truncates. For example, height 200 from a 100x150 source gives width
        // 133.
        return (imageHeight * sourceWidth) / sourceHeight;
    }

    /**
     * Create the array for the display images that are drawn in between
     * the biggest and smallest images in 'paintComponent' (below).
     */
    private void createNewDisplayImageIcons() {
        // Create array of images to be displayed at the bottom
        int numberOfDisplayIcons = getDisplayNr(maxAge);
        // Display numbers run from 0 up to and including numberOfDisplayIcons, hence the +1. For
        // example, minAge 10, maxAge 30 and ageStep 5 give 4 steps and 5 slots. The new array also
        // drops cached images of the old size.
        displayImageIcons = new ImageIcon[numberOfDisplayIcons + 1];

        // Align xMax and yMax to a whole number of steps between the
        // displayed icons.

        if (numberOfDisplayIcons > 0) {
            // Rounds xMax down to a whole number of steps so the last step lands exactly on it.
            // For example, xMax 205 with 4 steps gives xStep 51 and xMax 204.
            xStep = xMax / numberOfDisplayIcons;  // Integer division truncates
            xMax = numberOfDisplayIcons * xStep;

            yStep = yMax / numberOfDisplayIcons;  // Integer division truncates
            yMax = numberOfDisplayIcons * yStep;
        } else {
            // With zero steps only display number 0 exists, and it is drawn at the left edge.
            xStep = 0;
            yStep = 0;
        }
    }

    /**
     * Return the number of the displayed icon for display.
     * The display number is determined by the presented age, using 'ageStep'
     * as a scaling parameter.
     * If 'value' is not within the minAge-maxAge range it is mapped to
     * one of the borders, e.g. 11 with minAge = 12 is mapped to 12 and
     * 31 with maxAge = 30 is mapped to 30.
     */
    private int getDisplayNr(double value) {
        double usedValue = value;

        if (value < minAge) {
            usedValue = minAge;
        }
        if (value > maxAge) {
            usedValue = maxAge;
        }
        // Clamping keeps the result within 0..numberOfDisplayIcons, the bounds of
        // displayImageIcons. Rounding picks the nearest step: age 17 with minAge 10 and ageStep 5
        // gives 1.4, so step 1.
        return (int) Math.round((usedValue - minAge) / ageStep);
    }
    private int xStep = 0;  // x-step between displayed icons (Considering an x-axis from left to right)
    private int yStep = 0; // y-step between displayed icons (Considering an y-axis from bottom to top)

    /**
     * Return the scaled image of the displayed icon, creating it first if
     * needed.
     */
    private ImageIcon getDisplayImage(int displayNr) {
        // Each step's image is scaled once and cached until the next rebuild replaces the array.
        if (displayImageIcons[displayNr] == null) {
            // Height grows by yStep per step, from the bottom gap below yMax up to the full panel
            // height at the last step. For example, height 300 and yMax 100 with 4 steps give
            // heights 200, 225, 250, 275 and 300.
            int imageHeight = (getHeight() - yMax) + (displayNr * yStep);

            int imageWidth = getImageWidth(imageHeight,
                    sourceDisplayImageIcon.getIconWidth(),
                    sourceDisplayImageIcon.getIconHeight());

            displayImageIcons[displayNr] =
                    ImageTools.scaleIcon(sourceDisplayImageIcon,
                    imageWidth, imageHeight);
        }
        return displayImageIcons[displayNr];
    }

    /**
     * Paint the scale icons and the display icon.
     * The maximumScaleImage occupies the right side of the panel, the
     * minimumScaleImage occupies the bottom left of the panel. The display
     * image is placed in between the minimumScaleImage and the
     * maximumScaleImage.
     */
    @Override
    public void paintComponent(Graphics g) {
        if (minimumScaleImageIcon != null) {
            minimumScaleImageIcon.paintIcon(this, g, 0, yMax);
        }
        if (maximumScaleImageIcon != null) {
            maximumScaleImageIcon.paintIcon(this, g, xMax, 0);
        }
        // displayImageIcons stays null until panelResized has succeeded once.
        if (sourceDisplayImageIcon != null && displayImageIcons != null) {
            int displayNr = getDisplayNr(age);
            ImageIcon displayImage = getDisplayImage(displayNr);

            // x and y coordinates of drawing position:
            // displayNr 0 coincides with the minimum scale image, the last
            // displayNr with the maximum scale image.
            // In the case of icon positions, the y-axis is seen from top to
            // bottom.
            displayImage.paintIcon(this, g, displayNr * xStep,
                    yMax - (displayNr * yStep));
        }

    }
}
