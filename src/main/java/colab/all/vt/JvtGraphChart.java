/*
 * Chart panel that, while the send flag is set (the default), forwards zoom and auto-range
 * gestures to the plot as named events instead of applying them locally; clearing the flag
 * restores ordinary panel behaviour.
 */
package colab.all.vt;

import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class JvtGraphChart extends ChartPanel 
{
	private boolean send = true;
	private JvtGraphPlot vtPlot;
	
	public JvtGraphChart(JvtGraphPlot aPlot, JFreeChart chart, 
			boolean properties, boolean save, boolean print, boolean zoom, boolean tooltips) 
	{
		// Preferred size 680x420, drawn unscaled between 300x200 and 800x600, with buffering on.
		super(chart, 680, 420, 300, 200, 800, 600, true, properties, save, print, zoom, tooltips);		
		vtPlot = aPlot;
	}

	public void setSend(boolean bsend)
	{
		send =  bsend;
	}

    public void zoom(Rectangle2D selection) 
    {
    	if(!send)
    		super.zoom(selection);
    	else
    		vtPlot.sendChartMouseEvent("zoom", selection.getBounds());
    }
    
    public void autoRangeBoth() 
    {
    	if(!send)
    		super.autoRangeBoth();
    	else
    		vtPlot.sendChartMouseEvent("autoRange", "both");
    }

}
