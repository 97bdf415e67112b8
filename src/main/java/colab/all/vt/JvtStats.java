/*
 * Shows descriptive statistics and pairwise linear correlations for chosen variables of one
 * dataset, in an internal window with two tabs, each holding a table. initializeStats gets the
 * dataset from the parent table, turns each variable's values into doubles by its declared type,
 * and rebuilds both table models. Opening, closing and tab changes are broadcast as visual tool
 * events through the parent's environment, and received events are replayed through doEvent. The
 * bSendEvents flag is cleared while received events or saved status are applied, so applying them
 * sends nothing out. subgetStatus and subsetStatus save and restore the view id, variable list,
 * visibility and selected tab as XML text.
 */
package colab.all.vt;

import colab.all.analyses.Statistics;
import colab.all.vt.views.JvView;
import colab.um.environment.ColabEvent;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;
import colab.um.xml.dataset.JxdDataset;
import nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Class that provide basic statistics on selected variables.
 * 
 */

public class JvtStats extends JColabWindow
  implements ChangeListener
{
  /**
   * Table that supplies datasets, the environment for events and the closable setting; set only in
   * the constructor and cleared by cleanUp.
   */
  private JvtTable parent = null;

  private JxdDataset ds = null;

  /**
   * Rebuilt from nothing on each successful initializeStats: one label column plus one column per
   * variable that has values.
   */
  private DefaultTableModel stats_tablemodel = new DefaultTableModel();

  private JTable stats_table = new JTable(stats_tablemodel);

  /**
   * Square correlation table: one label column plus one column and one row per variable that has
   * values.
   */
  private DefaultTableModel lincor_tablemodel = new DefaultTableModel();

  private JTable lincor_table = new JTable(lincor_tablemodel);

  /**
   * Stays false until the constructor ends, so the change event JTabbedPane fires when its first
   * tab is added does not reach sendVisualToolEvent while parent is still null.
   */
  private boolean bSendEvents = false;

  private JTabbedPane jtp = null;

  /**
   * View id and variable list of the last initializeStats call; mvars holds ready-made <var>
   * elements that subgetStatus writes out unchanged.
   */
  private String mviewID = "";
  private String mvars = "";

  /**
   * Creates the statistics window with a descriptive statistics tab and a
   * linear correlation tab.
   */

  public JvtStats(JvtTable p)
  {
    super();
    // Runs before parent is assigned, so any tab events raised here rely on bSendEvents still
    // being false.
    initComponents();
    setBorder(BorderFactory.createEtchedBorder() );

    // create the title of the window
    this.setTitle(JTools.getAppResourceString("TableStatsTitle"));
    this.setFrameIcon(new ImageIcon(JTools.getSysResourceImage("tableStats")));
    this.setSize(JTools.getSysResourceSize("TableStats"));

    parent = p;
    this.setResizable(true);
    this.setMaximizable(true);
    bSendEvents = true;

  }

  /**
   * Broadcasts the selected tab index as a string; receivers apply it in doEvent under the
   * "tabbedpane" source.
   */
  public void stateChanged(ChangeEvent e)
  {
      int index = jtp.getSelectedIndex();
      sendVisualToolEvent("wStatsEvent", "tabbedpane", Integer.toString(index));
  }

  private void initComponents()
  {
    JScrollPane jScrollPane11 = new JScrollPane();
    jScrollPane11.getViewport().add(stats_table);
    JScrollPane jScrollPane12 = new JScrollPane();
    jScrollPane12.getViewport().add(lincor_table);
    
    jtp = new JTabbedPane();
    jtp.addChangeListener(this);
    jtp.add(JTools.getAppResourceString("TableStatsTitle"), jScrollPane11);
    jtp.add(JTools.getAppResourceString("statsLinCor"), jScrollPane12);

    getContentPane().add(jtp);
  }

  /**
   * Does not hide the window here; hiding happens in doEvent when a wStatsClosed event is
   * received.
   */
  public void doDefaultCloseAction() 
  {
      sendVisualToolEvent("wStatsEvent", "wStatsClosed","JvtStats");
  }

  /**
   * Only broadcasts; the window is actually shown by doEvent, which calls super.show() on
   * receiving wStatsOpen.
   */
  public void show()
  {
      sendVisualToolEvent("wStatsEvent", "wStatsOpen","JvtStats");
  }

  /**
   * The argument is ignored: closability always follows parent.isCloseable(), and any exception is
   * printed to standard output rather than thrown.
   */
  public void setClosable(boolean b)
  {
    try
    {
       super.setClosable(parent.isCloseable());
    }
    catch (Exception coex)
    {
       coex.printStackTrace(System.out);
    }
  }


  /**
   * Example: view "v1", visible, second tab selected gives <open viewid="v1">true</open>, the
   * stored <vars> block and <tabbedpane>1</tabbedpane> inside <config>.
   */
  public String subgetStatus()
  {
    String s = "";
    s += "<status>\n";
    s += vtwGetStatus("\t");
    s += "</status>\n";
    
    s += "<config>\n";
    s += "<open viewid=\"" + mviewID + "\">" +Boolean.toString(this.isVisible()) + "</open>\n";
    s += "<vars>" + mvars + "</vars>\n";
    s += "<tabbedpane>" + Integer.toString(jtp.getSelectedIndex()) + "</tabbedpane>\n";
    s += "</config>\n";
    
    return s;
  }

  /**
   * Children are handled in document order, so the open element must come before vars for mviewID
   * to be set when initializeStats runs. Every return path turns bSendEvents back on.
   */
  public void subsetStatus(XMLElement xml)
  {
    bSendEvents = false;
    
    Enumeration e = xml.getChildren().elements();
    while(e.hasMoreElements())
    {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if (tag.equals("status"))
      {
        vtwSetStatus(c);
      }
      else if (tag.equals("config"))
      {
        Enumeration e2 = c.getChildren().elements();
        while(e2.hasMoreElements())
        {
          XMLElement c2 = (XMLElement) e2.nextElement();
          String tag2 = c2.getName();
          
          if(tag2.equals("open"))
          {
            String open = c2.getContent();
            // An open value other than "true" stops processing at once, so later vars and
            // tabbedpane elements are not applied.
            if(!open.equalsIgnoreCase("true"))
            {
              bSendEvents = true;
              return;
            }
            else
            {
              mviewID = c2.getStringAttribute("viewid");
            }
          }
          else if(tag2.equals("vars"))
          {
            Vector v = new Vector();
            Enumeration e3 = c2.getChildren().elements();
            while(e3.hasMoreElements())
            {
              XMLElement c3 = (XMLElement) e3.nextElement();
              String tag3 = c3.getName();
              if(tag3.equals("var"))
              {
                v.add(c3.getContent());
              }
            }
            // The window is toggled only when statistics were built; a missing dataset or no
            // usable values ends the restore here.
            if(initializeStats(v, mviewID)) vtwToggleWindow();
            else
            {
              bSendEvents = true;
              return;
            }

          }
          else if(tag2.equals("tabbedpane"))
          {
              // Selecting the tab fires stateChanged, which sends nothing because bSendEvents is
              // false here.
              int index = JTools.cnvString2int(c2.getContent());
                    
              jtp.setSelectedIndex(index);
          }
        }
      }
    }
    bSendEvents = true;
  }

  public void sendVisualToolEvent(String type, Object source, Object data)
  {
    // Events are sent only while enabled and with non-null data.
    if(bSendEvents && data != null)
    {
      JuEnv.sendVisualToolEvent(parent.getEnvironment(), parent, type, source, data);
    }
  }

  public void receiveVisualToolEvent(ColabEvent e)
  {
    if(!e.name.equals("VisualToolEvent")) return;
    // Turned off while the event is applied, so tab changes made by doEvent do not broadcast the
    // same change again.
    bSendEvents = false;
    String type = (String) e.values.get("typeVT");
    String source = (String) e.values.get("source");
    Object data = e.values.get("data");
    
    if(type.equals("wStatsEvent")) doEvent(source, data);
    bSendEvents = true;
  }

  private void doEvent(String source, Object data)
  {
    if(source.equals("wStatsClosed"))
    {
        this.vtwHideWindow();
    }
    else if(source.equals("wStatsOpen"))
    {
        // Calls the superclass directly, because this class's show() would only broadcast another
        // open event.
        super.show();
    }
    else if(source.equals("tabbedpane"))
    {
        int index = JTools.cnvString2int((String)data);
        
        jtp.setSelectedIndex(index);
    }
  }

  /** 
   * Initialize Stats.
   */

  public boolean initializeStats(	Vector vars,
                                                String viewid) 
  {
    mviewID = viewid;
    mvars = "";
    Enumeration ev = vars.elements();
    while(ev.hasMoreElements())
    {
      mvars += "<var>" + (String) ev.nextElement() + "</var>\n";
    }
    
    this.setResizable(true);
    this.setMaximizable(true);

	    // Clearing rows and columns first lets repeated calls replace earlier results instead of
	    // appending to them.
	    stats_tablemodel.setRowCount(0);
	    stats_tablemodel.setColumnCount(0);
	    stats_tablemodel.addColumn(JTools.getAppResourceString("statsVar"));

	    // Each vector becomes one row of the statistics table: its label first, then one value per
	    // variable, in the same order as the columns.
	    Vector vno = new Vector();
	    Vector vmean = new Vector();
	    Vector vmedian = new Vector();
	    Vector v1q = new Vector();
	    Vector v3q = new Vector();
	    Vector vvaria = new Vector();
	    Vector vdef = new Vector();
	    Vector vmin = new Vector();
	    Vector vmax = new Vector();
	    Vector vsum = new Vector();

	    vno.add(JTools.getAppResourceString("statsNumSamp"));
	    vmean.add(JTools.getAppResourceString("statsMean"));
	    vmedian.add(JTools.getAppResourceString("statsMedian"));
	    v1q.add(JTools.getAppResourceString("stats1Q"));
	    v3q.add(JTools.getAppResourceString("stats3Q"));
	    vvaria.add(JTools.getAppResourceString("statsVariation"));
	    vdef.add(JTools.getAppResourceString("statsSD"));
	    vmin.add(JTools.getAppResourceString("statsMin"));
	    vmax.add(JTools.getAppResourceString("statsMax"));
	    vsum.add(JTools.getAppResourceString("statsSum"));

	    ds = parent.getDataset(viewid);
	    // Returns false with the statistics table left holding only the label column and no rows.
	    if(ds == null) {
		System.out.println("ds is null in JvtStats for viewid " + viewid);
		return false;
	    }
	    Vector vdata = new Vector();
            Vector names = new Vector();
            Hashtable h = ds.getVariables();

            // Keys are sorted, then kept only if their name part is a variable of the dataset and
            // their view part equals viewid.
            Vector vskey = JTools.sortVector(vars);
            Vector wantedkeys = new Vector();
            Enumeration e0 = vskey.elements();
            while (e0.hasMoreElements())
              {
	        String key = (String) e0.nextElement();
	        String skey = JvView.getVarNamePart(key);
	        String phkey = JvView.getPHPart(key);
	        JxtVariable jxtv = (JxtVariable) h.get(skey);
                if(jxtv != null && phkey.equals(viewid)) wantedkeys.add(key);
              }
            vskey = null;

            int nvar = wantedkeys.size();
            // Sized by the kept keys; once variables without values are skipped, only the first
            // nvar rows and columns are filled.
            double[][] linvar = new double[nvar][nvar];
	    
            Vector rowdata = new Vector();
            Enumeration e = wantedkeys.elements();
	    while (e.hasMoreElements())
            {
	        String key = (String) e.nextElement();
	        String skey = JvView.getVarNamePart(key);
	        String phkey = JvView.getPHPart(key);
	        JxtVariable jxtv = (JxtVariable) h.get(skey);
                if(jxtv != null && phkey.equals(viewid))
                {

                    String v_name = jxtv.getSymbol();
	            Vector values = ds.getValues(v_name);
	            int nvalues = values.size();
	            // Variables with no values get no column, so the tables can have fewer variables
	            // than wantedkeys.
	            if(nvalues > 0)
	            {
                        String displayName = JvView.getVarDisplay(key);
	                double[] y = new double[nvalues];
	                String type = jxtv.getType();
	                // Booleans map to 1.0 or 0.0, so ["true","false","true"] gives {1,0,1}; date
	                // and string values all become 0.0. An unknown type leaves the array at Java's
	                // default zeros, and it is still added.
	                if(type.equals("double"))
	                {
	                    for(int i = 0; i < nvalues; i++)
	                    {
	                        double val = JTools.cnvString2double((String)values.get(i));
	        				y[i] = val;
			            }
	                }
	                else if(type.equals("integer"))
	                {
	                    for(int i = 0; i < nvalues; i++)
			            {
			                double val = JTools.cnvString2int((String)values.get(i));
			                y[i] = val;
	                    }
	                }
	                else if(type.equals("boolean"))
	                {
	                    for(int i = 0; i < nvalues; i++)
	                    {
			                double val;
			                if(Boolean.parseBoolean((String)values.get(i)))
			                    val = 1.0;
			                else
			                    val = 0.0;
			                y[i] = val;
	                    }
	                }
	                else if(type.equals("date"))
	                {
	                    for(int i = 0; i < nvalues; i++)
	                        y[i] = 0.0;
	                }
	                else if(type.equals("string"))
	                {
	                    for(int i = 0; i < nvalues; i++)
	                        y[i] = 0.0;
	                }
	                else
	                    System.out.println(type + "  is unknown type");
	                    
			        // The column and all ten statistics are added together so each row stays
			        // aligned with the column headers.
			        stats_tablemodel.addColumn(displayName);
			        vno.add(Integer.toString(Statistics.numSamp(y)));
			        vmean.add(Double.toString(Statistics.mean(y)));
			        vmedian.add(Double.toString(Statistics.median(y)));
			        v1q.add(Double.toString(Statistics.firstQuartile(y)));
			        v3q.add(Double.toString(Statistics.thirdQuartile(y)));
			        vvaria.add(Double.toString(Statistics.variation(y)));
			        vdef.add(Double.toString(Statistics.standardDeviation(y)));
			        vmin.add(Double.toString(Statistics.minimum(y)));
			        vmax.add(Double.toString(Statistics.maximum(y)));
			        vsum.add(Double.toString(Statistics.sum(y)));
        			
			        names.add(displayName);
			        vdata.add(y);
	            }// end if
                }
                else
                    System.out.println("variable is null");
	      }  
            System.out.println("JvtStats size = " + vdata.size()); 
            // No variable had values, so both tables keep their previous state apart from the
            // reset statistics table.
            if(vdata.size() == 0)
                return false;
            // variables without values were skipped above
            nvar = vdata.size();
            stats_tablemodel.addRow(vno);
            stats_tablemodel.addRow(vmean);
            stats_tablemodel.addRow(vmedian);
            stats_tablemodel.addRow(v1q);
            stats_tablemodel.addRow(v3q);
            stats_tablemodel.addRow(vvaria);
            stats_tablemodel.addRow(vdef);
            stats_tablemodel.addRow(vmin);
            stats_tablemodel.addRow(vmax);
            stats_tablemodel.addRow(vsum);

            // The diagonal is 1.0 and each pair is written to both [i][j] and [j][i]. For two
            // variables, (0,1) and (1,0) are both computed, and the later one overwrites the
            // earlier one in both cells.
            double lv = 0.0;
            for(int i = 0; i < nvar; i++)
            {
		        double[] y = (double[]) vdata.get(i);
            	for(int j = 0; j < nvar; j++)
            	{
            	    double[] x = (double[]) vdata.get(j);
                    if(i == j) lv = 1.0;
                    else       lv = Statistics.lineairCorrelation(x, y);
                    linvar[i][j] = lv;
                    linvar[j][i] = lv;
            	}	    
            }

            for(int i = 0;i < nvar;i++)
            {
                double[] y = (double[]) vdata.get(i);
                y = null;
            }
            // The correlation table is rebuilt as a name column plus an nvar by nvar grid of
            // values as strings, in the same variable order as the statistics columns.
            lincor_tablemodel.setRowCount(0);
            lincor_tablemodel.setColumnCount(0);
            lincor_tablemodel.addColumn(JTools.getAppResourceString("statsVar"));
            
            for(int j = 0;j < nvar; j++)
            {
                String v_name = (String) names.get(j);
            	lincor_tablemodel.addColumn(v_name);
            }
            for(int i = 0; i < nvar; i++)
            {
                rowdata = new Vector();
                String v_name = (String) names.get(i);
                rowdata.add(v_name);
                for(int j = 0; j < nvar; j++)
            	{
                    rowdata.add(Double.toString(linvar[i][j]));
                }
                lincor_tablemodel.addRow(rowdata);
            }
            linvar = (double[][]) null;
            return true;

  }

  public String getColabToolName()
  {
    return "JvtStats";
  }

  /**
   * Removes the tab listener first, then nulls the fields; after this, methods that use parent,
   * jtp or the table models would throw NullPointerException.
   */
  public void cleanUp()
  {
		jtp.removeChangeListener(this);
    parent = null;
    ds = null;
    stats_table = null;
    lincor_table = null;
    stats_tablemodel = null;
    lincor_tablemodel = null;
    
    removeAll();
  }
}
