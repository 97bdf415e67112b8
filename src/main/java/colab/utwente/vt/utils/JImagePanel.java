/*
 * A panel that fills itself with its background colour and paints an Icon either at the top-left
 * corner or centred on either axis. setImage sizes the panel to the icon.
 */
package colab.utwente.vt.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

public class JImagePanel extends JPanel
{
    private Icon image;

    /**
     * Must be set before setImage, because only setImage reads it, to fix the minimum and maximum
     * size to the icon.
     */
    private boolean showFullImage = false;

    private boolean centerHorizontal = false;

    private boolean centerVertical = false;

    public JImagePanel()
    {
        super();
    }

    public JImagePanel(Icon image)
    {
        super();

        setBackground(Color.white);

        setImage(image);
    }

    public void setImage(Icon image)
    {
        this.image = image;
        if(image != null)
        {
            Dimension imageSize = new Dimension(image.getIconWidth(), image
                .getIconHeight());

            // A null icon, or one with a zero or negative dimension, leaves the earlier sizes in
            // place.
            if(imageSize.height > 0 && imageSize.width > 0)
            {
                if(isShowFullImage())
                {
                    setMinimumSize(imageSize);
                    setMaximumSize(imageSize);
                }
                setPreferredSize(imageSize);
            }
        }
    }

    protected void paintComponent(Graphics g)
    {
        int panelWidth = getWidth();
        int panelHeight = getHeight();

        g.setColor(getBackground());
        g.fillRect(0, 0, panelWidth, panelHeight);

        if(image != null)
        {
            int x = 0;
            int y = 0;

            if(centerHorizontal)
            {
                // Integer division centres the icon: a panel 200 wide with an icon 50 wide gives x
                // = 75. An icon wider than the panel gives a negative x and is cropped on both
                // sides.
                x = (panelWidth - image.getIconWidth()) / 2;
            }
            if(centerVertical)
            {
                y = (panelHeight - image.getIconHeight()) / 2;
            }

            image.paintIcon(this, g, x, y);
        }
    }

    public boolean isShowFullImage()
    {
        return showFullImage;
    }

    public void setShowFullImage(boolean showFullImage)
    {
        this.showFullImage = showFullImage;
    }

    public boolean isCenterHorizontal()
    {
        return centerHorizontal;
    }

    public void setCenterHorizontal(boolean centerHorizontal)
    {
        this.centerHorizontal = centerHorizontal;
    }

    public boolean isCenterVertical()
    {
        return centerVertical;
    }

    public void setCenterVertical(boolean centerVertical)
    {
        this.centerVertical = centerVertical;
    }
}
