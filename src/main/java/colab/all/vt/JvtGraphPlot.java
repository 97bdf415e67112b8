/*
 * Displays a Swing panel that holds a JFreeChart line chart, plotting selected variables against
 * one horizontal variable on either a numeric or a date axis. setPlotData rebuilds the whole
 * dataset through createSeries, with one series per selected variable named by its display alias,
 * and then loads each variable's stored values. addPlotData later appends live samples by matching
 * those same series names. Both paths feed addDataToSerie. A GraphPlotThread started in the
 * constructor is given the refresh rate, and fireSeriesChanged pushes pending changes to the
 * chart. Every zoom or autoscale change is serialized by getZoomXML and handed to the owning
 * JvtGraph. cleanUp nulls the chart, panel and owner, so it has to be the last call.
 */
package colab.all.vt;

import colab.all.tools.jfreechart.GraphPlotThread;
import colab.all.tools.jfreechart.SimpleTimeSeries;
import colab.all.tools.jfreechart.SimpleTimeSeriesCollection;
import colab.all.tools.jfreechart.XYUnsortedSeries;
import colab.all.tools.jfreechart.XYUnsortedSeriesCollection;
import colab.all.vt.views.JvVar;
import colab.all.vt.views.JvView;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardLegend;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.time.Millisecond;

public class JvtGraphPlot  extends JPanel
{
	/**
	 * Horizontal axis label, taken from the name part of the horizontal variable in setPlotData
	 * and applied in setPlotConfig.
	 */
	private String domainLabel = "";
	private String normLabel = "";
	private boolean showLegends = true;
	private boolean useAutoscale = true;
	private double xmin = 0.0;
	private double xmax = 1.0;
	private double ymin = -1.0;
	private double ymax = 1.0;
	/**
	 * Passed to the plot thread by updateRefreshRate whenever series are rebuilt, cleared or the
	 * rate is set.
	 */
	private long refreshrate = 10;
	/**
	 * Chosen in setPlotData before createSeries runs; it decides whether the dataset and domain
	 * axis are time-based or numeric.
	 */
	private boolean timeXaxis = false;
	/**
	 * Holds the anti-alias state last applied. It starts false so that the constructor's
	 * setAntiAlias(true) actually installs the hints.
	 */
	private boolean lastantialias;
	private String timeVar;
	
	private JFreeChart chart;
	private JvtGraphChart chartPanel;
	private JvtGraph vtGraph;
	/**
	 * Counts the values handed to a matching series since the last setPlotData or clearPlotData,
	 * including values whose text failed to parse.
	 */
	private int ncount = 0;
	/**
	 * Set by setNormalized and cleared by fireSeriesChanged once the dataset has been notified.
	 */
	private boolean bdirty = false;
	
	GraphPlotThread ust=null;
	
	/**
	 * Starts with an empty numeric unsorted dataset and non-zero-anchored auto-ranging axes, so
	 * the chart is usable before any setPlotData call. The chart must exist before setAntiAlias
	 * and before the chart panel wraps it.
	 */
	public JvtGraphPlot(JvtGraph aGraph, String positionV, String timeV) 
	{
		super();
		normLabel = JTools.getAppResourceString("graphNormalized");
		timeVar = timeV;
		// set layout manager
		this.setLayout(new BorderLayout());
		this.setBorder(new EtchedBorder());
		vtGraph = aGraph;
		
		//JFreeChart
		XYUnsortedSeriesCollection data = new XYUnsortedSeriesCollection();
		  
		NumberAxis xAxis = new NumberAxis(null);
		xAxis.setAutoRangeIncludesZero(false);
		xAxis.setAutoRangeStickyZero(false);
		NumberAxis yAxis = new NumberAxis(null);
		yAxis.setAutoRangeIncludesZero(false);
		yAxis.setAutoRangeStickyZero(false);
	    StandardXYItemRenderer renderer = new StandardXYItemRenderer(2);
	    XYPlot plot = new XYPlot(data, xAxis, yAxis, renderer);
	    chart = new JFreeChart(plot);
		
	    lastantialias = false;
		setAntiAlias(true);

	    chartPanel =  new JvtGraphChart(this, chart, true, false, false, true, false);
	    chartPanel.setMouseZoomable(true, false);
	    
		add(chartPanel, BorderLayout.CENTER);

		//start the realtime thread
		if(ust==null)
		{
			ust = new GraphPlotThread(this);
		}
		// The thread starts as soon as the panel exists, before any data is loaded.
		ust.start();
	}
	
	public JFreeChart getChart() 
	{
		return chart;
	}
	
	public JvtGraphChart getChartPanel() 
	{
		return chartPanel;
	}
	
	public boolean isShowLegends() 
	{
		return showLegends;
	}

	public boolean isUseAutoscale() 
	{
		return useAutoscale;
	}

	public double getXmin() 
	{
		return xmin;
	}

	public double getXmax() 
	{
		return xmax;
	}

	public double getYmin() 
	{
		return ymin;
	}

	public double getYmax() 
	{
		return ymax;
	}
	
	public long getrefreshrate() 
	{
		return refreshrate;
	}


	public void setShowLegends(boolean b) 
	{
		showLegends = b;
	}

	/**
	 * Sets both axes' auto range together, then records the resulting zoom with the owner and
	 * syncs the toolbar toggle. setZoom, setViewZoom and the mouse handlers all route through
	 * here.
	 */
	public void setUseAutoscale(boolean b) 
	{
		useAutoscale = b;
		setAutoDomainAxis(b);
		setAutoRangeAxis(b);
		
		vtGraph.saveZoomState(getZoomXML());
		vtGraph.setToggleButtonState("graphAdjustTB", b);
	}

	public void setXmin(double d) 
	{
		xmin = d;
	}

	public void setXmax(double d) 
	{
		xmax = d;
	}

	public void setYmin(double d) 
	{
		ymin = d;
	}

	public void setYmax(double d) 
	{
		ymax = d;
	}
	
	/**
	 * Does a linear search by series name and returns the first match, or -1 when absent. With
	 * series "a","b", looking up "b" gives 1 and looking up "c" gives -1, which addDataToSerie
	 * treats as skip.
	 */
	private int getSeriesIndex(XYDataset data, String vname)
	{
		int n = data.getSeriesCount();
		String sname;
		for(int i=0; i<n; i++)
		{
			sname = data.getSeriesName(i);
			if(vname.equals(sname))
				return i;
		}
		return -1;
	}
	
	/**
	 * True only when sH maps to a JvVar whose type is exactly "date". A missing key falls back to
	 * a numeric axis.
	 */
	private boolean isTimeXasis(Hashtable h, String sH)
	{
		boolean b = false;
		JvVar hvar = (JvVar)h.get(sH);
		if(hvar != null)
			b = hvar.getType().equals("date");
		return b;
	}
	
	/**
	 * A fresh legend object is made on every call. restoreZoom runs last so a saved zoom is
	 * reapplied to the axes just rebuilt by createSeries.
	 */
	private void setPlotConfig()
	{
		StandardLegend stdLeg = new StandardLegend();
		stdLeg.setAnchor(1);
		
		chart.getXYPlot().getDomainAxis().setLabel(domainLabel);

		//set legends
		if(showLegends)
			chart.setLegend(stdLeg);
		else
			chart.setLegend(null);

		vtGraph.restoreZoom();
	}
	
	/**
	 * Always installs a brand-new dataset and domain axis, discarding all earlier series and
	 * points. Series are named with the display alias, so later lookups must use that same alias.
	 * A null or empty selection installs an empty dataset.
	 */
	private XYDataset createSeries(Vector sV)
	{
		XYDataset data = (XYDataset)chart.getXYPlot().getDataset();
		String vname;

		updateRefreshRate();

		if(timeXaxis)
		{
			// Create a time-based plot
			data = new SimpleTimeSeriesCollection();
			chart.getXYPlot().setDomainAxis(new DateAxis(null));
			chart.getXYPlot().getRenderer().setToolTipGenerator(null);
		}
		else
		{
			data = new XYUnsortedSeriesCollection();
			
			NumberAxis hAxis = new NumberAxis(null);
			hAxis.setAutoRangeIncludesZero(false);
			hAxis.setAutoRangeStickyZero(false);
			// The new numeric axis follows the current autoscale setting. The date axis is left at
			// its default auto range.
			hAxis.setAutoRange(isUseAutoscale());
			chart.getXYPlot().setDomainAxis(hAxis);
			chart.getXYPlot().getRenderer().setToolTipGenerator(null);
		}
		for(int i=0; sV != null && i<sV.size(); i++)
		{
			vname = (String)sV.elementAt(i);

			//use alias for var name if exist
			vname = JvView.getVarDisplay(vname);

			if(timeXaxis)
			{
				SimpleTimeSeries sts = new SimpleTimeSeries(vname);
				// Each series copies the owner's current normalization flag at creation.
				// setNormalized updates them afterwards.
				sts.setNormalizedY(vtGraph.isNormalized());
				((SimpleTimeSeriesCollection)data).addSeries(sts);
			}
			else
			{
				XYUnsortedSeries xus = new XYUnsortedSeries(vname);
				xus.setNormalizedY(vtGraph.isNormalized());
				((XYUnsortedSeriesCollection)data).addSeries(xus);
			}
		}
		chart.getXYPlot().setDataset(data);
		
		return data;
	}

    /**
     * Last parsed timestamp. It is kept across calls, so a sample with no horizontal value reuses
     * the previous time, or the panel's creation time at first.
     */
    private Date t = new Date();
	/**
	 * Drops the value when sn is negative, without counting it. Otherwise it parses the vertical
	 * value and adds a point to series sn of the dataset's own type. A dataset of the other type
	 * ends in the ClassCastException branch, and the point is lost.
	 */
	private void addDataToSerie(XYDataset data, String hname, String hvalue, String vname, String vvalue, int sn)
	{
		double d;
		// check is already serie for variable
		if(sn<0)
		 return;
		ncount++;
		d = JTools.StrToDouble(vvalue, "GraphPlot-Error in variable " + vname);
		if(timeXaxis)
		{
			if (hvalue != null) 
				t = JTools.StrToDate(hvalue, "GraphPlot-Error in variable '" + hname + "'");
			try
			{
				SimpleTimeSeries ser = ((SimpleTimeSeriesCollection)data).getSeries(sn);
				// addOrUpdate replaces the value if a point already exists at that millisecond, so
				// repeated samples without a new time overwrite one point instead of adding more.
				ser.addOrUpdate(new Millisecond(t), new Double(d));
			}
			catch(ClassCastException cce) 
			{
			// to avoid old serie data..
			return;	
			}
		}
		else
		{
			try 
			{
				XYUnsortedSeries ser = ((XYUnsortedSeriesCollection)data).getSeries(sn);
				double x = 0.0;
				// Without a horizontal value the x coordinate is the series' current item count,
				// so successive values land at 0, 1, 2 and so on.
				if(hvalue == null)
					x = ser.getItemCount();
				else
					x = JTools.StrToDouble(hvalue, "GraphPlot-Error in variable '" + hname + "'");
				ser.add(x, d);
			}
			catch(ClassCastException cce) 
			{
			// to avoid old serie data..
			return;
			}
		}		
	}

	/**
	 * Updates the axis label and toolbar toggle, then flags every series in the installed dataset.
	 * It only marks the panel dirty; the change is pushed to the chart by fireSeriesChanged.
	 */
	public void setNormalized(boolean norm)
	{
		if(norm)
		{
			vtGraph.setToggleButtonState("graphNormalizeTB", true);
			chart.getXYPlot().getRangeAxis().setLabel(normLabel);
		}
		else
		{
			vtGraph.setToggleButtonState("graphNormalizeTB", false);
			chart.getXYPlot().getRangeAxis().setLabel("");
		}

		XYDataset data = chart.getXYPlot().getDataset();
		
        if(data instanceof SimpleTimeSeriesCollection) 
        {
        	SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection)data;
        	for(int i=0; i<c.getSeriesCount(); i++) 
        	{
        		SimpleTimeSeries s = c.getSeries(i);
        		s.setNormalizedY(norm);
        	}
        } 
        else if(data instanceof XYUnsortedSeriesCollection) 
        {
        	XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection)data;
        	for(int i=0; i<c.getSeriesCount(); i++) 
        	{
        		XYUnsortedSeries s = c.getSeries(i);
	        	s.setNormalizedY(norm);
        	}
        }
        setDirtyFlag(true);
	}
	
	/**
	 * Autoscale is switched off first so the axes keep the resized ranges. resizeRange scales each
	 * axis about its centre, so a range of 0..10 with p = 0.5 becomes 2.5..7.5. The zoom is saved
	 * again afterwards so the stored state reflects the resize.
	 */
	public void setZoom(double p)
	{
		//change automatic to false
		setUseAutoscale(false);
		chart.getXYPlot().getDomainAxis().resizeRange(p);
		chart.getXYPlot().getRangeAxis().resizeRange(p);
		vtGraph.saveZoomState(getZoomXML());
	}
	
	/**
	 * Removes the points but keeps the series, names and axes, so addPlotData can keep appending
	 * to the same series indices.
	 */
	public void clearPlotData()
	{
		ncount = 0;
		XYDataset data = chart.getXYPlot().getDataset();
		
		updateRefreshRate();
		
        // Get and clear the data
        if(data instanceof SimpleTimeSeriesCollection) 
        {
        	SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection)data;
        	for(int i=0; i<c.getSeriesCount(); i++) 
        	{
        		SimpleTimeSeries s = c.getSeries(i);
        		s.delete(0, s.getItemCount()-1);
        	}
        } 
        else if(data instanceof XYUnsortedSeriesCollection) 
        {
        	XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection)data;
        	for(int i=0; i<c.getSeriesCount(); i++) 
        	{
        		XYUnsortedSeries s = c.getSeries(i);
	        	s.delete(0, s.getItemCount()-1);
        	}
        }

	}
	
	public void setRefreshRate(long refreshrate)
	{
		this.refreshrate = refreshrate;
		updateRefreshRate();
	}
	
	private void updateRefreshRate()
	{
	    ust.setRefreshRate(refreshrate);
	}
	
	/**
	 * Appends one sample set. values maps phenomenon variable names to string values, and its
	 * entry under the name part of sH supplies the horizontal value for every point. In view-all
	 * mode each key is prefixed with the phenomenon's view id before alias lookup. Keys without a
	 * matching series are skipped. Of h and sV, only sV's null or empty state matters here.
	 */
	public void addPlotData(String viewId, Hashtable values, long phenomenonId, Hashtable h, String sH, Vector sV)
	{
		XYDataset data = chart.getXYPlot().getDataset();
    	if(sV==null)
    		return;
    	
        //if variable hasn't seleted items, then go away...
        if(sV.size()<1)
        	return;

        boolean bAll = JvView.isViewAll(viewId);
        
        String varname = JvView.getVarNamePart(sH);
        String hname;
        if(bAll)
        	hname = JvView.createVarViewAll(JvView.createViewIdPh(phenomenonId), varname);
        else
			hname = sH;
        
        String hvalue = (String) values.get(varname);
        
		String vname;
		String vvalue;
		Enumeration e = values.keys(); //get phenomenon variables
		int sn = 0;
		String key=null;
		
		// Used to look up phenomenon-specific aliases, so series are found under the same display
		// name createSeries gave them.
		String phenomenonName = "PH" + phenomenonId;

		{
			while(e.hasMoreElements())
	      {
	      	key = (String)e.nextElement();
				vname = bAll ? JvView.createVarViewAll(JvView.createViewIdPh(phenomenonId), key) : key;
	      	vname = JvView.getVarDisplay(phenomenonName, vname);
	      	
	      	vvalue = (String)values.get(key);
	    		sn = getSeriesIndex(data, vname);
	    		
	         // Maps the name once more only for the parse-error message; the series index was
	         // already resolved above.
	         vname = JvView.getVarDisplay(vname);
	         addDataToSerie(data, hname, hvalue, vname, vvalue, sn);
	      }	
		}
	}
	
	/**
	 * Rebuilds the plot from stored history. timeXaxis and domainLabel must be set before
	 * createSeries because it picks the axis type from them. An empty selection returns before
	 * setPlotConfig, leaving an empty dataset without legend or zoom restore.
	 */
	public void setPlotData(final String viewId, Hashtable h, String sH, Vector sV)
	{
		//data repositories for x and y...
		ncount = 0;
		Vector vdata;
		Vector hdata = null;
		
		timeXaxis = isTimeXasis(h, sH);
		domainLabel = JvView.getVarNamePart(sH);
		
		XYDataset data = createSeries(sV);
		
    	if(sV==null)
    		return;
    	
        //if variable hasn't seleted items, then go away...
        if(sV.size()<1)
        	return;

        boolean bAll = JvView.isViewAll(viewId);

        JvVar vvar;
        for(int sn=0; sn<sV.size(); sn++)
		{
			// use alias or actual variable name (actual on historical data: viewid and varname)
			String vname = (String)sV.elementAt(sn);
			vvar = (JvVar)h.get(vname);
			String displayName = JvView.getVarDisplay(vname);
			
			if(vvar != null)
			{
				vdata = vvar.getValues();
				hdata = null;
				String hname;
				// In view-all mode the horizontal variable is the vertical variable's view part
				// joined with the name part of sH. If that exact key is absent, h is searched for
				// a key with the same view part and a case-insensitive name match, and the first
				// hit is taken.
				if(bAll)
				{
					String nh = JvView.getVarNamePart(sH);
					String ph = JvView.getVarViewPart(vname);
					hname = ph + nh;
					if(!h.containsKey(hname))
					{
						hname = "";
						Enumeration e = h.keys();
						for(;e.hasMoreElements() && hname.length()<1;)
						{
							String key = (String)e.nextElement();
							if(JvView.getVarViewPart(key).equals(ph) && nh.equalsIgnoreCase(JvView.getVarNamePart(key)))
								hname = key;
						}
					}
					JvVar hvar = (JvVar)h.get(hname);
					if(hvar != null)
						hdata = hvar.getValues();
				}
				else
				{
					hname = sH;
					JvVar hvar = (JvVar)h.get(hname);
					if(hvar != null)
						hdata = hvar.getValues();
				}
				
				int nv = vdata.size();
				// A variable is plotted only when its horizontal variable has values.
				if(hdata != null)
				{
					int nh = hdata.size();
				
					boolean bV = vdata != null;
					boolean bH = vdata != null;
					// Looked up by display name because createSeries named the series with
					// getVarDisplay.
					int snv = getSeriesIndex(data, displayName);
					for(int i=0; i<nv; i++)
					{
						String vvalue = bV ? (String) vdata.elementAt(i) : "0"; 
						// When the horizontal list is shorter, the extra points get a null
						// horizontal value. With 5 vertical and 3 horizontal values, points 3 and
						// 4 fall back to item-count x or the previous timestamp.
						String hvalue = bH ? nh > i ? (String) hdata.elementAt(i) : null : null; 
						addDataToSerie(data, hname, hvalue, displayName, vvalue, snv);
					}
				}
			}
		}
		

		setPlotConfig();
	}
	
    /**
     * Applies a zoom rectangle or an auto range named by source, with the panel's send flag off
     * while it is applied and on again afterward. Any other source is ignored.
     */
    public void doChartMouseEvent(String source, Object data)
    {
		if(source.equals("zoom"))
		{
			chartPanel.setSend(false);
			Rectangle2D rect = (Rectangle2D)data;
			chartPanel.zoom(rect);
			setUseAutoscale(false);
			vtGraph.saveZoomState(getZoomXML());
			chartPanel.setSend(true);
		}
		else if(source.equals("autoRange"))
		{
			chartPanel.setSend(false);
			chartPanel.autoRangeBoth();
			setUseAutoscale(true);
			vtGraph.saveZoomState(getZoomXML());
			chartPanel.setSend(true);
		}

    }

    /**
     * Forwards events raised by the chart panel to the owning graph.
     */
    public void sendChartMouseEvent(String source, Object data)
    {
    	vtGraph.sendChartMouseEvent(source, data);
    }

    /**
     * Reads the live axis ranges and auto flags, so the result reflects what is currently shown.
     */
    public String getZoomXML()  
    {
		Range range_da = chart.getXYPlot().getDomainAxis().getRange();
		Range range_va = chart.getXYPlot().getRangeAxis().getRange();
      return getZoomXML(range_da.getLowerBound(), range_da.getUpperBound(), chart.getXYPlot().getDomainAxis().isAutoRange(),
    		  range_va.getLowerBound(), range_va.getUpperBound(), chart.getXYPlot().getRangeAxis().isAutoRange());
    }


	/**
	 * Builds the XML in a fixed element order from numbers and booleans only. For example, dl=0
	 * and dh=10 give "<zoom><domlow>0.0</domlow><domhigh>10.0</domhigh>…".
	 */
	public String getZoomXML(double dl, double dh, boolean domauto, double rl, double rh, boolean rangeauto)
  {    
		String s = "<zoom>";
		s = s + "<domlow>" + Double.toString(dl) + "</domlow>";
		s = s + "<domhigh>" + Double.toString(dh) + "</domhigh>";
		s = s + "<rangelow>" + Double.toString(rl) + "</rangelow>";
		s = s + "<rangehigh>" + Double.toString(rh) + "</rangehigh>";

		if (domauto) s = s + "<domauto>true</domauto>"; else s = s + "<domauto>false</domauto>";
		if (rangeauto) s = s + "<rangeauto>true</rangeauto>"; else s = s + "<rangeauto>false</rangeauto>";
		
		s = s + "</zoom>";
    return s; 
  }

  
	/**
	 * Stores the requested zoom first. Autoscale is on if either axis asks for it, and explicit
	 * ranges are applied only when both axes are off.
	 */
	public void setViewZoom(double dl, double dh, boolean domauto, double rl, double rh, boolean rangeauto)
	{
		vtGraph.saveZoomState(getZoomXML(dl, dh, domauto, rl, rh, rangeauto));
		setUseAutoscale(domauto || rangeauto);

		if(!isUseAutoscale())
		{
			chart.getXYPlot().getDomainAxis().setRange(dl, dh);
			chart.getXYPlot().getRangeAxis().setRange(rl, rh);
		}
  }

	private void setAutoDomainAxis(boolean b)
	{
		chart.getXYPlot().getDomainAxis().setAutoRange(b);
	}

	private void setAutoRangeAxis(boolean b) 
	{
		chart.getXYPlot().getRangeAxis().setAutoRange(b);
	}
	
	public int getNCounts()
	{
		return ncount;
	}
	
  /**
   * Acts only on a change, then calls updateUI so the panel repaints with the new hints.
   */
  public void setAntiAlias(boolean alias_on)
  {
  	if(lastantialias != alias_on)
  	{
      if(alias_on)
      	chart.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
      else
          chart.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF));
      
      lastantialias = alias_on;
      updateUI();
  	}
  }
	
	public void setDirtyFlag(boolean dirty)
	{
		bdirty = dirty;
	}
	
	public boolean getDirtyFlag()
	{
		return bdirty;
	}

  /**
   * Passes the normalization flag along with the change notice. The dirty flag is cleared only for
   * the two known dataset types, so a null dataset leaves it set.
   */
  public void fireSeriesChanged()
  {
  	XYDataset data = chart.getXYPlot().getDataset();
  	
  	if(data instanceof XYUnsortedSeriesCollection) 
    {
    	XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection)data;
    	c.fireDatasetChanged(vtGraph.isNormalized());
    	setDirtyFlag(false);
    } 
    else if(data instanceof SimpleTimeSeriesCollection) 
    {
    	SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection)data;
    	c.fireDatasetChanged(vtGraph.isNormalized());
    	setDirtyFlag(false);
    }
  }
  
	public XYDataset getXYDataset()
	{
	  	return chart.getXYPlot().getDataset();
	}

  public void stopThread()
  {
  	ust.stop();
  }

	public void destroy()
	{
		ust.stop();
	}

  /**
   * Stops the thread before clearing the series and detaching the dataset, then drops the chart,
   * panel and owner references. Any later call that touches the chart or owner fails.
   */
  public void cleanUp()
  {
  	ust.stop();
  	ust = null;
  	
  	XYDataset data = chart.getXYPlot().getDataset();
        
    // Get and clear the data
    if(data instanceof SimpleTimeSeriesCollection) 
    {
    	SimpleTimeSeriesCollection c = (SimpleTimeSeriesCollection)data;
    	c.removeAllSeries();
    } 
    else if(data instanceof XYUnsortedSeriesCollection) 
    {
    	XYUnsortedSeriesCollection c = (XYUnsortedSeriesCollection)data;
    	c.removeAllSeries();
    }
    data = null;
    // clear refs to panel
    chart.getXYPlot().setDataset(null);
  	chart = null;
  	chartPanel = null;
  	vtGraph = null;
  }
}
