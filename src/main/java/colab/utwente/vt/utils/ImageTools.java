/*
 * Static helpers that load an ImageIcon from a resource name or URL, waiting until loading leaves
 * the LOADING state. Another helper stretches an icon onto a new transparent ABGR image of a given
 * size.
 */
package colab.utwente.vt.utils;

import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageTools
{
    /**
     * Black with alpha 0, that is, fully transparent.
     */
    public static final Color transparent = new Color(0, 0, 0, 0);

    private ImageTools()
    {
    }

    public static ImageIcon getImageIcon(String imageName)
    {
        URL imageURL = JTools.getSysResourceImage(imageName);
        return getImageIcon(imageURL);
    }

    public static ImageIcon getImageIcon(URL imageURL)
    {
        if(imageURL != null)
        {
            ImageIcon image = new ImageIcon(imageURL);

            // Wait until loading has finished (completed, errored or aborted)
            while(image.getImageLoadStatus() == MediaTracker.LOADING)
            {
                try
                {
                    // Polls every 100 ms, and an interrupt is swallowed so polling continues. A
                    // COMPLETE, ERRORED or ABORTED icon is returned alike, so callers must check
                    // getImageLoadStatus themselves.
                    Thread.sleep(100);
                } catch(InterruptedException e)
                {
                }
            }

            return image;
        }
        return null;
    }

    public static ImageIcon scaleIcon(ImageIcon icon, int newWidth,
        int newHeight)
    {
        if(newWidth <= 0 || newHeight <= 0)
        {
            throw new IllegalArgumentException("newWidth (" + newWidth
                + ") or newHeight (" + newHeight + ") is to small");
        }
        if(icon == null)
        {
            throw new IllegalArgumentException("specified ImageIcon is null");
        }

        BufferedImage outImage = new BufferedImage(newWidth, newHeight,
            BufferedImage.TYPE_4BYTE_ABGR);

        Graphics g = outImage.getGraphics();

        g.setColor(transparent);
        g.fillRect(0, 0, newWidth, newHeight);
        // Maps the whole source rectangle onto the whole target, so aspect ratio is not kept: a
        // 32x16 icon scaled to 16x16 is halved in width only.
        g.drawImage(icon.getImage(), 0, 0, newWidth, newHeight, 0, 0,
            icon.getIconWidth(), icon.getIconHeight(), null);

        return new ImageIcon(outImage);
    }
}
