package colab.all.tools.jfreechart;

import colab.all.vt.JvtGraphPlot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**  
 *  Periodically refreshes a graph plot using a Swing timer.
 *  
 */
public class GraphPlotThread 
{
  //timer delay in milliseconds
  private long sleepT = 500;
  private JvtGraphPlot plotgraph = null;
  private int no_change = 0;
  private boolean noantialias= false;
  private Timer timer;

  
  /**
   * Constructor that specifies the Chart to refresh 
   * (by calling fireSeriesChanged) periodically.
   * The timer is not started until start() is called.
   * 
   * @param gp The graph plot to refresh
   */
  public GraphPlotThread(JvtGraphPlot gp) {
	  plotgraph = gp;
	  ActionListener al = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			drawPoints();
		}
	  };
	  timer = new Timer((int)sleepT, al);
   }
  
  private int ls =0;
  public void drawPoints() {
    
	  int s = 0;
	  s =  plotgraph.getNCounts();
	  if(  s == ls  && !plotgraph.getDirtyFlag()) {
	    // nothing changed: redraw once with antialiasing after a short pause
	    no_change++;
	    if( noantialias && no_change*sleepT > 250L) {
	      plotgraph.setAntiAlias(true);
	      plotgraph.fireSeriesChanged();
	      noantialias = false;
	      }
	    }
	    else   {
			ls = s;
			no_change = 0;
			plotgraph.setAntiAlias(false);
			noantialias = true;
			plotgraph.fireSeriesChanged();
		}
    }



  /**
   *  Called to start the timer.
   *
   */
  public void start() 
  {
    timer.start();
  }


  /**
   *  Called to stop the timer.
   *
   */
  public void stop() 
  {
	timer.stop();
  }
  
  
  /**
   * Sets the refresh rate in number of times per second.
   *
   * @param rate The rate (1 per second means to redraw once a second)
   */
    public void setRefreshRate(long rate) {
    	long sleeptime = 100;
    	if (rate == 0) {
    		sleeptime = 100;
    	} else {
    		sleeptime = 1000/rate;
    	}
    	if (sleeptime> 9) {
    		sleepT = sleeptime;
    	} else {
    		sleepT = 10;
    	}
    	timer.setDelay((int) sleepT);
  }
}
