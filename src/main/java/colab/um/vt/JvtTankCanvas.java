package colab.um.vt;

import colab.um.tools.JTools;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Tank visualization.
 */

public class JvtTankCanvas extends JPanel
  {
  // Private variables
  // -Images.
  private Image tankWall;
  private Image tankFloor;
  private Image tankBase;
  private Image tankContainer;
  private Image tankTapInValve;
  private Image tankTapInFlow;
  private Image tankTapOutValve;
  private Image tankTapOutFlow;
  
  // -Parameters
  private int tankHeight=40;
  private int tankDiameter=100;
  
  private double tankLevel=20;
  private double flowFromTap=90;
  private double holeDiameter=100;
  private double outflowRate=100;
  
  /**
   * Creator of the JvtTankCanvas. Retrieves the different images used for the visualization
   */
  public JvtTankCanvas()
    {
    setLayout(null);
    setBackground(Color.white);
    
    // Retrieve images
    tankWall = new ImageIcon(JTools.getSysResourceImage("TankWall")).getImage();
    tankFloor = new ImageIcon(JTools.getSysResourceImage("TankFloor")).getImage();
    tankBase = new ImageIcon(JTools.getSysResourceImage("TankBase")).getImage();
    tankContainer = new ImageIcon(JTools.getSysResourceImage("TankContainer")).getImage();
    
    tankTapInValve = new ImageIcon(JTools.getSysResourceImage("TankTapInValve")).getImage();
    tankTapInFlow = new ImageIcon(JTools.getSysResourceImage("TankTapInFlow")).getImage();
    tankTapOutValve = new ImageIcon(JTools.getSysResourceImage("TankTapOutValve")).getImage(); 
    tankTapOutFlow = new ImageIcon(JTools.getSysResourceImage("TankTapOutFlow")).getImage();
    }
  
  /**
   * Draws a rectangle.  
   * @param g2d Graphics2D
   * @param x1 x top-left
   * @param y1 y top-left
   * @param x2 x bottom-right
   * @param y2 y bottom-right
   * @param c color
   * @param alpha alpha-value of the rectangle
   */
  private void drawRectangle (Graphics2D g2d, double x1, double y1, double x2, double y2, Color c, float alpha)
    { 
    double sx = getWidth()/100.0;
    double sy = getHeight()/100.0;
    g2d.setComposite (AlphaComposite.SrcOver);
    AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    g2d.setComposite (ac);
    
    g2d.setColor (c);
    Rectangle r = new Rectangle ((int) (sx*x1),(int) (sy*y1), (int) (sx*(x2-x1)),(int) (sy*(y2-y1)) );
    g2d.fill(r);
    g2d.setComposite (AlphaComposite.SrcOver);
    }
  
  /**
   * Paint a image in "the graphics object", coordinates in percent of the canvas size.
   */
  private void paintImage (Graphics2D g2d, Image aImg, double x1, double y1, double x2, double y2)
    { 
    double sx = getWidth()/100.0;
    double sy = getHeight()/100.0;
    
    Rectangle r = new Rectangle ((int) (sx*x1),(int) (sy*y1), (int) (sx*(x2-x1)),(int) (sy*(y2-y1)) );
    g2d.drawImage (aImg, r.x,r.y,r.width,r.height,this);
    }
  
  /**
   * Set the preferred size of the JvtTankCanvas
   */
  public Dimension getPreferredSize()
    {
    return JTools.getSysResourceSize("TankCanvas");
    }
  
  /**
   * Paint the tank.  This method is called every time the canvas is asked to be redrawn
   * @param g graphics object
   */
  public void paintComponent(Graphics g)
    { 
    clear(g);
    Graphics2D g2d = (Graphics2D) g;  
    
    // pipe hole
    double td = 0.3*tankDiameter;
    paintImage (g2d,tankTapOutValve,50+td-5,30+tankHeight,61+td,35+tankHeight);
    paintImage (g2d,tankBase,25,69,50+td,91);
    
    // container
    paintImage (g2d,tankContainer,25,30,50+td,30+tankHeight);

    // water 
    double th = (tankHeight/100.0)*tankLevel;
    drawRectangle(g2d,25,30+tankHeight-th,50+td,30+tankHeight, new Color(0,  121,  255), 0.4f);
    if (tankLevel > 100)
      drawRectangle (g2d,24,29,51+td,91, new Color(0,  121,  255), 0.2f);
    
    // inflow    
    double ift = 0.04*flowFromTap/2.0;
    ift = flowFromTap > 0 ? Math.max(ift,0.3) : 0;
    drawRectangle (g2d,32.5-ift,19,32.5+ift,30.1+tankHeight-th,new Color(0,  121,  255), 0.6f);
    
    // outflow
    double oft = 0.04*outflowRate/2.0;
    if (tankLevel>0)
      {
      oft = outflowRate > 0 ? Math.max(oft,0.3) : 0;
      drawRectangle (g2d,62.5+td-oft,34+tankHeight,62.5+td+oft,91,new Color(0,  121,  255), 0.6f);
      }
    paintImage (g2d,tankTapOutFlow,60+td,30+tankHeight,65+td,35+tankHeight);
    
    // hole diff    
    double od = 0.04*holeDiameter/2.0;
    od = holeDiameter > 0 ? Math.max(od,0.3) : 0;
    drawRectangle (g2d,62.5+td-od,33.6+tankHeight,62.5+td+od,34.9+tankHeight,Color.black,1);
    
    // Valve inflow
    paintImage (g2d,tankTapInValve,19,10,31,20);
    paintImage (g2d,tankTapInFlow,30,10,35,20); 
    
    // Draw walls
    paintImage (g2d,tankWall,0,0,20,91);
    paintImage (g2d,tankFloor,0,90,100,100);
    }
  
  protected void clear(Graphics g) 
    {
    super.paintComponent(g);
    }
  
  /**
   * Set tank water level.
   * @param level water level in percent of the tank height
   */
  public void setTankLevel(double level)
    {
    tankLevel = level;
    }
  
  /**
   * Set the tank diameter.
   * @param diameter tank diameter
   */
  public void setTankDiameter (double diameter)
    {
    tankDiameter = (int) diameter;
    }
  
  /**
   * Set the flow coming from the tap.
   * @param flow flow
   */
  public void setFlowFromTap (double flow)
    {
    flowFromTap = flow;
    }
  
  /**
   * Set the Hole Diameter
   * @param diameter hole diameter
   */
  public void setHoleDiameter (double diameter)
    {
    holeDiameter = diameter;
    }
  
  /**
   * Set the out flow rate.
   * @param rate out-flow rate
   */
  public void setOutflowRate (double rate)
    {
    outflowRate = rate;
    }
  }
