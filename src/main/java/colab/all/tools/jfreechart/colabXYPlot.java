/*
 * Draws two vertical position markers with arrow images over a normal XY plot, and lets mouse
 * drags move them. Each draw first renders the plot, then records the data area from the rendering
 * info, which the pixel-to-value conversions depend on, so drags only give real values after a
 * draw with non-null info. A drag moves whichever marker is nearer, keeps it inside the domain
 * axis bounds, and triggers a repaint.
 */
package colab.all.tools.jfreechart;

import colab.um.tools.JTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * A class for modifying the behavior of XYPlot
 *
 */
 public class colabXYPlot extends XYPlot implements MouseMotionListener{
	/**
	 * Marker positions in data units, not pixels; mouseDragged keeps xstart <= xend, but the
	 * setters do not.
	 */
	private double xstart, xend;
	private boolean bposmarkers = false;
	/**
	 * Stays null until a draw gets non-null info; until then the value conversions return 0.
	 */
	private Rectangle2D mdataArea = null;
	private ImageIcon   imleft = null;
	private ImageIcon   imright = null;
	
	public colabXYPlot(){
		this(null,null,null,null);
	}
	
	public colabXYPlot(XYDataset dataset,ValueAxis domainAxis,ValueAxis rangeAxis,XYItemRenderer renderer){
		super(dataset,domainAxis,rangeAxis,renderer);
		imleft  = new ImageIcon(JTools.getSysResourceImage("GraphLeftMarker"));
		imright = new ImageIcon(JTools.getSysResourceImage("GraphRightMarker"));
	}	
	
	public void draw(Graphics2D g2,Rectangle2D area,Point2D anchor,PlotState parentState,PlotRenderingInfo info){
		
		// Exceptions from the base drawing are caught and printed, so the markers are still drawn
		// afterwards.
		try {
			super.draw(g2,area,anchor,parentState,info);	
		} catch (Exception ex) {
			System.out.println("Error in colabXYPlot draw");
		}
		
		//- Now we draw the position markers if any.
		AxisSpace space = this.calculateAxisSpace(g2, area);
		// Worked out from the axis space rather than from info, so the markers can be placed even
		// when info is null.
		Rectangle2D dataArea = space.shrink(area,null);
        if (info != null) mdataArea = info.getDataArea();
        if (bposmarkers) {
        	double xmin = xstart;
        	double xmax = xend;
        	if (xmin > xmax) { double t = xmin; xmin = xmax; xmax= t;}
			double x0 = this.getDomainAxis().translateValueToJava2D(xmin,dataArea,this.getDomainAxisEdge());
			double x1 = this.getDomainAxis().translateValueToJava2D(xmax,dataArea,this.getDomainAxisEdge());
			double y0 = this.getRangeAxis().translateValueToJava2D(this.getRangeAxis().getLowerBound(),dataArea,this.getRangeAxisEdge());
			double y1 = this.getRangeAxis().translateValueToJava2D(this.getRangeAxis().getUpperBound(),dataArea,this.getRangeAxisEdge()); 
			// Java2D y grows downward, so the upper bound maps to the smaller y; after the swap y1
			// is the bottom edge.
			if (y0>y1) { double t = y0; y0=y1;y1=t;}
			
			Color co = g2.getColor();
			g2.setColor(Color.black);
			g2.drawLine((int)x0,(int)y0,(int)x0,(int)y1);
			g2.drawLine((int)x1,(int)y0,(int)x1,(int)y1);
			g2.setColor(co);
			//Draw the arrows marking the displacement
			g2.drawImage(imright.getImage(),(int)x0-4,(int)y1+5,null);
			g2.drawImage(imleft.getImage(),(int)x1-6,(int)y1+5,null);
			}
	}
	
	public void setposMarkers(boolean bOn) { 
		bposmarkers = bOn;
		if (bOn) {
			// Enabling resets both markers to the current visible domain range.
			xstart = getDomainAxis().getLowerBound();
			xend = getDomainAxis().getUpperBound();
			double dif = xend-xstart;
		}
	}
	
	/**
	 * A result of 0 can mean either no data area yet or a real value of 0.
	 */
	public double getXValuePoint(int x) { if (mdataArea!=null) return this.getDomainAxis().translateJava2DToValue(x,mdataArea,this.getDomainAxisEdge()); else return 0.; }
	public double getYValuePoint(int y) { if (mdataArea!=null) return this.getRangeAxis().translateJava2DToValue(y,mdataArea,this.getRangeAxisEdge());return 0.;}
	
	public void mouseDragged(MouseEvent e) {
		double x = getXValuePoint(e.getX());
		if (x > this.getDomainAxis().getUpperBound())
			x = this.getDomainAxis().getUpperBound();
		if (x < this.getDomainAxis().getLowerBound())
			x = this.getDomainAxis().getLowerBound();
			
		// move whichever marker is closer to the drag point
		if (Math.abs(xstart - x) < Math.abs(xend - x))
			xstart = x;
		else
			xend = x;
			
		if (xstart > xend) {
		  double t = xstart;
		  xstart = xend;
		  xend = t;
			}
		// re-setting the offset triggers a repaint
		this.setAxisOffset(this.getAxisOffset());
		}
	
	public void mouseMoved(MouseEvent e) {
	}
	
	public double getStartX()	{ return xstart;}
	public void setStartX(double x)	{ xstart = x;}
	public double getEndX()	{ return xend;}
	public void setEndX(double x)	{ xend = x;}
	
}
