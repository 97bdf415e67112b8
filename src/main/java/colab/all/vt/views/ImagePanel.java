/*
 * Draws one image inside a Swing panel at a stored rectangle, and can scale that rectangle to the
 * panel's current size. Either constructor records the rectangle and loads the image.
 * paintComponent first clears the background through clear and then draws the image.
 * getPreferredSize reports the stored width and height, so a layout sizes the panel to the
 * unscaled rectangle.
 */
package colab.all.vt.views;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePanel extends JPanel {
	private Image image;
	
	private int x;
	
	private int y;
	
	private int width;
	
	private int height;
	
	private boolean resize=true;
	
	public ImagePanel(URL url,int x,int y,int width, int height, boolean resize) {
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.resize=resize;
		setLayout(null);
		image = (new ImageIcon(url)).getImage();
	}
    
   public ImagePanel(ImageIcon icon,int x,int y,int width, int height, boolean resize) {
   	this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.resize=resize;
		setLayout(null);
		image = icon.getImage();
	}
    
   public void paintComponent(Graphics g) {
		clear(g);
        Graphics2D g2d = (Graphics2D)g;
        if (resize) {
        	// Scale factors are the panel's actual size over the stored size. For example, a
        	// stored 100x50 rectangle at (10,5) in a 200x100 panel gives sx=2 and sy=2, so the
        	// image is drawn at (20,10) with size 200x100.
        	double sx = (double)getWidth()/width;
        	double sy = (double)getHeight()/height;
        	g2d.drawImage(image,(int)(sx*x), (int)(sy*y), (int)(sx*width), (int)(sy*height), this);
    	}
        else 
        	g2d.drawImage(image,x, y, width, height, this);
    }
	
	public void setResize(boolean rs) {
   	resize=rs;
	}
	
	protected void clear(Graphics g) {
		// Delegating to JPanel's painting fills the background, so earlier frames do not show
		// around the image.
		super.paintComponent(g);
   }
	
	public Dimension getPreferredSize() {
		return new Dimension(width,height);
	}
}
