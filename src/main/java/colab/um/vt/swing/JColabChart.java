package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;
import colab.um.xml.model.JxmGraphExpr;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;

/**
* JColabChart is a panel which wraps the JFreeChart for drawing math functions
* When its state is changed and/or mouse clicked the component will dispatch the event 
* to other visualtools taking into account the various modes as set in send/receive events
 */

public class JColabChart extends JPanel implements ColabComponent, MouseListener, MouseMotionListener {

	private ColabTool aVT = null;
	private Environment vtEnv = null;
	private String wName = null;

	/**
	 * Off until setEnvironment turns it on. It is also cleared while a received event is replayed,
	 * so the change is not echoed back.
	 */
	private boolean bEvents = false;	    		  // send/receive events if true
	private boolean bOnlyFocusEvents = true;	  // allows sending of events only when component has focus - only if bEvents = true;
	private boolean bOnlyLeaderEvents = true;	  // allows sending of events only when envIsLeader - only if bEvents = true;

	private JFreeChart chart;
	private ChartPanel chartPanel;

	/**
	 * pseries holds the editable points and eseries exactly two end points, left then right.
	 * lseries holds the left end, every point, then the right end, so point i is lseries item i +
	 * 1.
	 */
	private XYSeries pseries;
	private XYSeries eseries;
	private XYSeries lseries;
	private XYDataset pdata;
	private XYDataset edata;
	private XYDataset ldata;
	private JxmGraphExpr gExpr = new JxmGraphExpr(); // class for math function parsing

	/**
	 * Creates new JColabChart
	 * @param bMouseListener flag for MouseListeners, if false you capture the messages
	 */
	public JColabChart(boolean bMouseListener) {

		// initComponents creates chartPanel, so it must run before the listeners are attached.
		initComponents();
		if (bMouseListener) {
			chartPanel.addMouseListener(this);
			chartPanel.addMouseMotionListener(this);
		}
		chart.fireChartChanged();
	}
	/**
	 * init the panel 
	 * it creates a new collection of series
	 */
	private void initComponents()  {
		pseries = new XYSeries("points");
		pdata   = new XYSeriesCollection(pseries);
		eseries = new XYSeries("extrapolation");
		edata   = new XYSeriesCollection(eseries);
		lseries = new XYSeries("lines");
		ldata   = new XYSeriesCollection(lseries);

		NumberAxis xAxis = new NumberAxis();
		xAxis.setAutoRangeIncludesZero(false);
		xAxis.setAutoRangeStickyZero(false);
		// The domain is padded by two steps on each side so the end points, one step outside the
		// data, stay visible. For example, xmin 0, xmax 10 and step 1 give -2 to 12.
		xAxis.setRange(gExpr.getXmin() - gExpr.getStep() * 2, gExpr.getXmax() + gExpr.getStep() * 2);
		xAxis.setLabel("input");

		NumberAxis yAxis = new NumberAxis();
		yAxis.setAutoRangeIncludesZero(false);
		yAxis.setAutoRangeStickyZero(false);
		yAxis.setRange(gExpr.getYmin(), gExpr.getXmax());
		yAxis.setLabel("output");

		// Dataset 0 is the line series. setXRenderer later replaces only the renderer at index 0,
		// leaving the point and extrapolation renderers at 1 and 2.
		XYPlot plot = new XYPlot(ldata, xAxis, yAxis, null);
		StandardXYItemRenderer render1 = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
		plot.setRenderer(render1);

		StandardXYItemRenderer render2 = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES);
		render2.setSeriesPaint(0, Color.blue);
		plot.setDataset(1, pdata);
		plot.setRenderer(1, render2);
		render2.setSeriesShape(0, new Ellipse2D.Double(-4,-4,8,8) );

		StandardXYItemRenderer render3 = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES);
		render3.setSeriesPaint(0, Color.green);
		plot.setDataset(2, edata);
		plot.setRenderer(2, render3);
		render3.setSeriesShape(0, new Ellipse2D.Double(-4,-4,8,8) );

		// getRenderer() returns the index 0 renderer, so tooltips apply to the line series only
		// until setXRenderer replaces that renderer.
		plot.getRenderer().setToolTipGenerator(new StandardXYToolTipGenerator());

		chart = new JFreeChart(plot);
		// Properties and tooltips are on. Mouse zoom is turned off next so presses and drags reach
		// setPoint instead of drawing a zoom rectangle.
		chartPanel = new ChartPanel(chart, true, false, false, true, true);
		chartPanel.setMouseZoomable(false, false);

		this.setLayout(new BorderLayout());
		this.add(chartPanel, BorderLayout.CENTER);

	}

	/**
	 * creates the initial graphics after XML model load
	 * call it one time 
	 * it calculates the intermediate points of the graphics
	 */
	public void createInitGraph() {
		// The step and x values must be recomputed before setGraphData copies them into the
		// series.
		gExpr.initGraphExpr ();
		setXRenderer(gExpr.getMethodI());
		setGraphStep();	
		setGraphData();
	}

	/**
	 * changes the x interpolation renderer 
	 * @param m interpolation method either "linear" or step
	 */
	private void setXRenderer(String m) {
		if (m.equals("linear")) {
			StandardXYItemRenderer renderL = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
			renderL.setSeriesPaint(0, Color.red);
			chart.getXYPlot().setRenderer(renderL);
		} else {
			XYItemRenderer renderH = new XYStepRenderer();
			renderH.setSeriesPaint(0, Color.red);
			chart.getXYPlot().setRenderer(renderH);
		}
	}

	/**
	 * calculate y values for extrapolation series
	 */
	private void calculateExtrapolationPoints() {
		// Requires the layout built by setGraphData and at least two points in linear mode (one
		// otherwise); only y values are overwritten.
		int ln = lseries.getItemCount();
		int pn = pseries.getItemCount();

		if (gExpr.getMethodE().equals("linear")) {
			double y1 = pseries.getDataItem(0).getY().doubleValue();
			double y2 = pseries.getDataItem(1).getY().doubleValue();
			// Linear mode continues the slope of the first two points outward: y1 = 3 and y2 = 5
			// give y0 = 1.
			double y0 = y1 + (y1 - y2);
			eseries.getDataItem(0).setY(new Double(y0));
			lseries.getDataItem(0).setY(new Double(y0));

			y1 = pseries.getDataItem(pn - 2).getY().doubleValue();
			y2 = pseries.getDataItem(pn - 1).getY().doubleValue();
			// The right end works the same way: last two y values of 4 and 6 give 8.
			y0 = y2 + (y2 - y1);
			eseries.getDataItem(1).setY(new Double(y0));
			lseries.getDataItem(ln - 1).setY(new Double(y0));
		} else {
			// Any other method repeats the first and last y as flat extensions.
			eseries.getDataItem(0).setY(pseries.getDataItem(0).getY());
			lseries.getDataItem(0).setY(pseries.getDataItem(0).getY());
			eseries.getDataItem(1).setY(pseries.getDataItem(pn - 1).getY());
			lseries.getDataItem(ln - 1).setY(pseries.getDataItem(pn - 1).getY());
		}
	}

	/**
	 * calculate data points and display them
	 */
	private void setGraphData() {
		// Starting at xmax means that, with no values, the right end point lands at xmax + step.
		double xvalue = gExpr.getXmax();
		double yvalue = gExpr.getYmax();
		pseries.clear();
		eseries.clear();
		lseries.clear();

		// Placeholder y for both end points; calculateExtrapolationPoints overwrites it at the
		// end.
		double eyvalue = (gExpr.getYmax() - gExpr.getYmin()) / 2;
		lseries.add((double) (gExpr.getXmin() - gExpr.getStep()), eyvalue);
		eseries.add((double) (gExpr.getXmin() - gExpr.getStep()), eyvalue);

		Vector vx = gExpr.getValuesX ();
		Vector vy = gExpr.getValuesY ();

		if (vx != null && vy != null) {
			int nx = vx.size();
			int ny = vy.size();
			// Stops at the shorter vector, so unmatched x or y values are not plotted.
			for (int i = 0; i < nx && i < ny; i++) {
				xvalue = ((Double) vx.elementAt(i)).doubleValue();
				yvalue = ((Double) vy.elementAt(i)).doubleValue();
				pseries.add(xvalue, yvalue);
				lseries.add(xvalue, yvalue);
			}
		}
		// The right end sits one step past the last plotted x.
		eseries.add((double) (xvalue + gExpr.getStep()), eyvalue);
		lseries.add((double) (xvalue + gExpr.getStep()), eyvalue);

		calculateExtrapolationPoints();
	}

	/**
	 * displays the new domain range of the graph in case of a change in xmin-xmax
	 */
	private void setGraphStep() {
		// recalcStep must run first because the axis range and the x values below depend on the
		// new step.
		gExpr.recalcStep ();
		chart.getXYPlot().getDomainAxis().setRange(gExpr.getXmin2S(), gExpr.getXmax2S());
		chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(), gExpr.getYmax());

		Vector vx = gExpr.getValuesX ();

		int nx = vx.size();
		// Writes evenly spaced x values: xmin 0 and step 0.5 over 3 values give 0, 0.5, 1.0.
		// Unlike setGraphData, this assumes getValuesX is not null. Values come from repeated
		// addition, so rounding can build up over many points.
		double xvalue = gExpr.getXmin();
		for (int i = 0; i < nx; i++) {
			vx.setElementAt(new Double(xvalue),i);
			xvalue += gExpr.getStep();
		}
	}

	/**
	 *  returns the jfreechart graphics object 
	 */
	public JFreeChart getChart() {
		return chart;
	}
	/**
	 *  gets the panel of the object
	 */
	public ChartPanel getChartPanel() {
		return chartPanel;
	}

	/** 
	 * checks if string s is a mathematical function or not.
	 * this is supposed to be a static utility method and doesn't
	 * need an instantiation of the class
	 */
	public boolean isGraphExpr(String aExpr) {
		// Delegates to the static JxmGraphExpr.isGraphExpr and uses no state of this chart.
		return JxmGraphExpr.isGraphExpr(aExpr);
	}

	/**
	 * gets the number of points for plotting
	 */
	public int getNP() {
		return gExpr.getNP();
	}
	/**
	 * gets min value of x axis in real value
	 */
	public double getXmin() {
		return gExpr.getXmin();
	}
	/**
	 * gets max value of x axis in real value
	 */
	public double getXmax() {
		return gExpr.getXmax();
	}
	/**
	 * gets min value of y axis in real value
	 */
	public double getYmin() {
		return gExpr.getYmin();
	}
	/**
	 * gets max value of y axis in real value
	 */
	public double getYmax() {
		return gExpr.getYmax();
	}
	/**
	 * gets interpolation method
	 */
	public String getMethodI() {
		return gExpr.getMethodI();
	}
	/**
	 * gets extrapolation method
	 */
	public String getMethodE() {
		return gExpr.getMethodE();
	}
	/**
	 * gets X step in real value
	 */
	public double getStep() {
		return gExpr.getStep();
	}

	/**
	 * sets the number of points for plotting
	 * @param n number of points
	 */
	public void setNP(int n) {
		gExpr.setNP (n);
		gExpr.initGraphData();
		chart.getXYPlot().getDomainAxis().setRange(gExpr.getXmin2S(), gExpr.getXmax2S());
		chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(), gExpr.getYmax());
		setGraphData();
		chart.fireChartChanged();
	}
	/**
	 * sets min value of x axis in real value
	 * @param d a double value which is smaller than xmax
	 */
	public void setXmin(double d) {
		gExpr.setXmin (d);
		// setGraphStep must come before setGraphData, which reads the x values it rewrites.
		setGraphStep();
		setGraphData();
		chart.fireChartChanged();
	}
	/**
	 * sets max value of x axis in real value
	 * @param d a double value which is bigger than xmin
	 */
	public void setXmax(double d) {
		gExpr.setXmax (d);
		setGraphStep();
		setGraphData();
		chart.fireChartChanged();
	}
	/**
	 * sets min value of y axis in real value
	 * @param d a double value which is smaller than ymax
	 */
	public void setYmin(double d) {
		gExpr.setYmin (d);
		// Only the range axis changes; the points keep their y values.
		chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(), gExpr.getYmax());
		chart.fireChartChanged();
	}
	/**
	 * sets max value of y axis in real value
	 * @param d a double value which is bigger than ymin
	 */
	public void setYmax(double d) {
		gExpr.setYmax (d);
		chart.getXYPlot().getRangeAxis().setRange(gExpr.getYmin(), gExpr.getYmax());
		chart.fireChartChanged();
	}
	/**
	 * sets interpolation method
	 * @param m either "linear" or anything 
	 */
	public void setMethodI(String m) {
		gExpr.setMethodI (m);
		setXRenderer(m);
		chart.fireChartChanged();
	}
	/**
	 * sets extrapolation method
	 * @param m either "linear" or anything else
	 */
	public void setMethodE(String m) {
		gExpr.setMethodE (m);
		// Only the two end points change, so the series are not rebuilt.
		calculateExtrapolationPoints();
		chart.fireChartChanged();
	}
	/**
	 * sets name for x variable
	 */
	public void setNameVarX(String s) {
		gExpr.setNameVarX (s);
		chart.getXYPlot().getDomainAxis().setLabel(s);
		chart.fireChartChanged();
	}
	/**
	 * sets name for y variable
	 */
	public void setNameVarY(String s) {
		gExpr.setNameVarY (s);
		chart.getXYPlot().getRangeAxis().setLabel(s);
		chart.fireChartChanged();
	}
	/**
	 *	repaints the graph panel
	 */
	public void repaintGraph() {
		chart.fireChartChanged();	
	}

	/**
	 * sets the math.function of the graphexpr
	 * @param expr a string containing a valid math function
	 */
	public void setExpr (String expr) {
		gExpr.setGraphExpr (expr);
		chart.getXYPlot().getDomainAxis().setLabel(gExpr.getNameVarX());
		chart.getXYPlot().getRangeAxis().setLabel(gExpr.getNameVarY());
		setXRenderer(gExpr.getMethodI());
		// Same order as createInitGraph, so the new expression's settings apply before the series
		// are rebuilt.
		setGraphStep();
		setGraphData();
		chart.fireChartChanged();
	}

	/**
	 * returns as a string the expression of graph
	 */
	public String getExpr () {
		return gExpr.getGraphExpr();
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void setEnvironment(Environment env, ColabTool ct, String aName) {
		vtEnv = env;
		aVT = ct;
		wName = aName;
		bEvents = true;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendEvents(boolean b) {
		bEvents = b;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendOnlyFocusEvents(boolean b) {
		bOnlyFocusEvents = b;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendOnlyLeaderEvents(boolean b) {
		bOnlyLeaderEvents = b;
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void sendVisualToolEvent(Object data) {
		if (vtEnv == null || wName == null) {
			return;
		}
		if (!bEvents) {
			// events are turned off for this component ....
			return;
		}
		// Unlike the other colab components, only the leader check gates sending here.
		if (bOnlyLeaderEvents) {
			if (JuEnv.envIsLeader(vtEnv, aVT) == false) {
				// component is not the leader .... return;
				return;
			}
		}
		Hashtable h = new Hashtable();
		h.put("name", wName); 
		h.put("data", data);
		JuEnv.sendVisualToolEvent(vtEnv,aVT,"ColabComponent","JColabChart",h);
	}
	/**
	* implementation of the ColabComponent interface
	**/
	public void receiveVisualToolEvent(ColabEvent e) {

		if (e.name.equals("VisualToolEvent") == false) {
			// we are not interested about this event ...
			return;
		}

		String type = (String) e.values.get("typeVT");
		Object source = e.values.get("source");
		Object data = e.values.get("data");
		// For this chart, data is a Hashtable whose own data entry holds the sender's pixel
		// coordinates under x and y.
		if (type.equals("ColabComponent") && ((String)source).equals("JColabChart")) {

			Hashtable h = (Hashtable) data;

			String cname = (String) h.get("name");
			if (cname.equals(wName)) {
				// Events are off while the point is replayed so setPoint does not broadcast it
				// again. The previous setting is restored afterwards.
				boolean prevEvents = bEvents;
				bEvents = false;
				Hashtable hp = (Hashtable) h.get("data");

				// These are pixels, mapped through this panel's own axes, so the value hit depends
				// on the receiving chart's size and ranges.
				int x = ((Integer)hp.get("x")).intValue();
				int y = ((Integer)hp.get("y")).intValue();
				setPoint(x,y);
				bEvents = prevEvents;
			}
		}
	}

	/**
	 * utility function to set a point to the series, using the equivalent
	 * values for x,y of jchartpanel
	 * @param x point in pixels
	 * @param y point in pixels
	 */
	private void setPoint(int x, int y) {
		RectangleEdge xAxisLocation = chart.getXYPlot().getDomainAxisEdge();
		RectangleEdge yAxisLocation = chart.getXYPlot().getRangeAxisEdge();
		Rectangle2D dataArea = chartPanel.getScaledDataArea();
		double dx = 0;
		// A click selects the first point whose x lies strictly within half a step. With step 1, a
		// click at x 2.3 searches (1.8, 2.8) and hits the point at 2.
		double sx = gExpr.getStep() / 2;
		double xx = chart.getXYPlot().getDomainAxis().translateJava2DToValue(x, dataArea, xAxisLocation);
		double yy = chart.getXYPlot().getRangeAxis().translateJava2DToValue(y, dataArea, yAxisLocation);

		int n = pseries.getItemCount();
			Vector vy = gExpr.getValuesY ();
		for (int i = 0; i < n; i++) {
			XYDataItem d = pseries.getDataItem(i);
			dx = d.getX().doubleValue();
			if ( dx > xx - sx && dx < xx + sx) {
				Double yvalue = new Double(yy);
				d.setY(yvalue);
				// Point i is lseries item i + 1 because lseries starts with the left end point.
				d = lseries.getDataItem(i + 1);
				d.setY(yvalue);
				// The y vector is updated too, so a later rebuild by setGraphData keeps the edit.
				vy.setElementAt(yvalue,i);
				calculateExtrapolationPoints();
				// setY on a data item does not notify its series, so each series fires its change
				// by hand.
				pseries.fireSeriesChanged();
				lseries.fireSeriesChanged();
				eseries.fireSeriesChanged();
				break;
			}
		}
		// The pixel coordinates are sent even if no point was hit; the receiver repeats the same
		// search.
		Hashtable h = new Hashtable();
		h.put("x", new Integer(x));
		h.put("y", new Integer(y));
		sendVisualToolEvent(h);

	}

	/**
	 * implementation of MouseListener
	 */
	public void mousePressed(MouseEvent e) {
		// Pressing and dragging both call setPoint, so a drag reshapes points continuously.
		setPoint(e.getX(), e.getY());
	}
	
	/**
	 * implementation of MouseListener
	 */
	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	 * implementation of MouseListener
	 */
	public void mouseClicked(MouseEvent e) {
	}
	
	/**
	 * implementation of MouseMotionListener
	 */
	public void mouseDragged(MouseEvent e) {
		setPoint(e.getX(), e.getY());
	}
	/**
	 * implementation of MouseListener
	 */
	public void mouseEntered(MouseEvent e) {
	}
	
	/**
	 * implementation of MouseListener
	 */
	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * implementation of MouseMotionListener
	 */
	public void mouseMoved(MouseEvent e) {
	}
}
