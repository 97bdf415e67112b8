/*
 * Shows the variable values of phenomena and loaded datasets as a table, with a checkbox tree on
 * the left choosing which variables become columns. run attaches the tool to an Environment,
 * registers one view per phenomenon, restores any saved XML status and subscribes to events;
 * updateEvent, updateValue and updateVector then feed data and UI changes in. Local actions go
 * through doCommandVT and setCheckedNodes, which log the action and, while bSendEvents is set,
 * broadcast a VisualToolEvent; receiveVisualToolEvent applies incoming ones with broadcasting off.
 * setViewVT rebuilds model, tree and columns, and getStatus/setStatus carry selection, dataset
 * symbols and sub-window state as XML.
 */
package colab.all.vt;

import colab.all.vt.views.JvCheckNodeTree;
import colab.all.vt.views.JvCheckSetCheckedNodes;
import colab.all.vt.views.JvData;
import colab.all.vt.views.JvState;
import colab.all.vt.views.JvTableRender;
import colab.all.vt.views.JvToolbar;
import colab.all.vt.views.JvVar;
import colab.all.vt.views.JvView;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.CommException;
import colab.um.environment.ControlException;
import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.environment.Variable;
import colab.um.tools.JTools;
import colab.um.vt.BaseTableGraph;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import nanoxml.XMLElement;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Implements ColabTool so the environment can drive it, JvCheckSetCheckedNodes so the tree reports
 * check changes through setCheckedNodes, and ActionListener so toolbar buttons reach doCommandVT.
 */
public class JvtTable extends BaseTableGraph
                        implements ColabTool, JvCheckSetCheckedNodes, ActionListener
{
  /**
   * Used only for the warning logged when the leader check in isCloseable fails.
   */
  private static Logger logger = Logger.getLogger("colab.all.vt.JvtTable");

  private JPanel vtv;
  private JPanel pVar;
  private JScrollPane jScrollPane1;
  private JPanel pTable;
  private JTable table;

  private JvtTableModel tableModel;
  /**
   * Gate for tree-driven handlers; it is set false while the code itself changes the tree
   * selection, so setCheckedNodes neither logs nor rebroadcasts those programmatic changes.
   */
  private boolean bEvents = true;
  /**
   * Starts false so nothing is broadcast until run has finished its setup; receiveVisualToolEvent
   * and setStatus clear it while they work so applied remote or restored changes are not echoed
   * back.
   */
  private boolean bSendEvents = false;
  private long visualToolId = 0;
  private String visualToolName;
  private JvToolbar vtViewTb;
  private JvState vtState;
  private JvData vtData;
  private Environment vtEnv;
  private String vtUser;

  /**
   * Set at the end of the constructor; doCommandVT ignores every command that arrives before then.
   */
  private boolean bTableInitiated = false;
  /**
   * Symbols of datasets received through loadObject events, kept without duplicates and written
   * into the status as loadeddatasets entries.
   */
  private Vector vLoadedDatasets = new Vector();
  /**
   * Dataset symbols read from a restored viewconfig; loadMissingDatasets loads any that vtData
   * does not hold and then empties the list.
   */
  private Vector vGetStatusDatasets = new Vector();

  private JvtStats wStats;
  private JvtSubRange wSubRange;

  /**
   * Sub-window status copied out of a restored config and held until the end of run applies it to
   * the sub-windows, after which each is reset to null.
   */
  private XMLElement xmlSubrange = null;
  private XMLElement xmlStats = null;

  /**
   * Reentry guard for header-click handling; every path that sets it also clears it again.
   */
  private boolean bsorting = false;

  private JvCheckNodeTree tree = null;
  /**
   * Full view variable names whose environment variable is not visible; getEnvVars rebuilds it and
   * updateValue and updateVector skip values for these names.
   */
  private Vector vHiddenVars = new Vector();
  private MouseAdapter listMouseListener = null;

  /**
   * No-arg constructor
   */
  public JvtTable() {

    this(0, "JvtTable");

  }

	/**
	 * Constructor for internal creation of a Table Visual Tool
	 * @param id the visual tool id
	 * @param name the visual tool name
	 */
  public JvtTable( long id,  String name ) {
    super();
    try {


      this.visualToolId = id;
      this.visualToolName = name;

      // The tree must exist before createComponents, which puts it in the variable pane; it
      // reports check changes back to this object through setCheckedNodes.
      tree = new JvCheckNodeTree( this );
      vtState = new JvState();
      vtData = new JvData();

      JPanel jptable = createComponents();

      // The toolbar component goes north and the split pane from createComponents fills the
      // centre.
      vtViewTb = new JvToolbar( true, true, true );
      vtv = vtViewTb.createToolbarComponents( "vtTableToolbar", this );
      getContentPane().add( vtv, BorderLayout.NORTH );
      getContentPane().add( jptable, BorderLayout.CENTER );

      this.pack();

    }
    catch( Exception ex ) {
      // Construction failures are only printed, and the border, title, icon and size below are
      // still applied.
      System.err.println( "JvtTable creator exception: " + ex );
      ex.printStackTrace( System.err );
    }

    this.setBorder( BorderFactory.createEtchedBorder() );
    this.setTitle( JTools.getAppResourceString( "TableTitle" ) );
    this.setFrameIcon( new ImageIcon( JTools.getSysResourceImage( "Table" ) ) );
    this.setSize( JTools.getSysResourceSize( "Table" ) );

    this.bTableInitiated = true;
    this.setResizable(true);
    this.setMaximizable(true);

    // The statistics and sub-range windows are created last; run attaches them as sub-windows and
    // disables their strong control.
    wStats = new JvtStats( this );
    wSubRange = new JvtSubRange( this );
  }

  /**
   * Toolbar commands from the local user run with send set to true, so the data-source command is
   * broadcast to other tools.
   */
  public void actionPerformed(ActionEvent evt)
  {
    doCommandVT( evt, true );
  }

  /**
   * Builds a horizontal split with the variable tree on the left and the table on the right and
   * returns the outer panel; pVar, pTable, table and tableModel are assigned here as side effects.
   */
  private JPanel createComponents()
  {
    pVar = new JPanel();
    pVar.setLayout( new BorderLayout() );
    pVar.setBorder( new EtchedBorder() );

    tree.setBackground( Color.white );

    jScrollPane1 = new JScrollPane();
    jScrollPane1.setPreferredSize( JTools.getSysResourceSize( "TableVars" ) );
    jScrollPane1.setAlignmentX(0.0F);
    jScrollPane1.setBorder(new SoftBevelBorder(1));
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.getViewport().add( tree );
    pVar.add(jScrollPane1, BorderLayout.CENTER);


    JTableHeader th;

    pTable = new JPanel(new BorderLayout());
    pTable.setBorder(new EtchedBorder(EtchedBorder.RAISED));

    tableModel = new JvtTableModel();
    table = new JTable();

    addMouseListenerToHeaderInTable();

    th = table.getTableHeader();
    // Header cells use the project renderer instead of the default header look.
    th.setDefaultRenderer( new JvTableRender() );

    // Columns are never derived from the model; setTableData adds one TableColumn per selected
    // variable, so the view shows only checked variables while the model holds all of them.
    table.setAutoCreateColumnsFromModel( false );
    table.setModel( tableModel );
    table.setPreferredScrollableViewportSize( new Dimension( 500, 70 ) );
    table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    table.setRowSelectionAllowed( true );
    th.setUpdateTableInRealTime( false );

    JScrollPane scrollPane = new JScrollPane( table );
    pTable.add( scrollPane, BorderLayout.CENTER );

    JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, pVar, pTable );
    splitPane.setContinuousLayout( true );
    splitPane.setOneTouchExpandable( true );
    // The divider starts 150 pixels from the left edge and can be collapsed with the one-touch
    // arrows.
    splitPane.setDividerLocation( 150 );

    JPanel top = new JPanel();
    top.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );

    top.setLayout( new BorderLayout() );
    top.add( splitPane, BorderLayout.CENTER );
    return top;
  }

  /**
   * The listener is kept in a field so cleanUp can remove the same instance from the header.
   */
  private void addMouseListenerToHeaderInTable()
  {
    listMouseListener = new mMouseListener();
    JTableHeader th = table.getTableHeader();
    th.addMouseListener( listMouseListener );
  }

  /**
   * Only clicks are handled; each one is forwarded to tableHeaderMouseClicked.
   */
  class mMouseListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent e) {
      tableHeaderMouseClicked(e);
    }
  }

  /**
   * Maps the clicked x position to a view column and then to a model column, where -1 means no
   * column was hit and nothing happens. bsorting and the wait cursor bracket the work, and every
   * exit after that point, including an exception, clears bsorting and restores the previous
   * cursor.
   */
  private synchronized void tableHeaderMouseClicked( MouseEvent e )
  {
    Cursor oldcursor = getContentPane().getCursor();
    try {
      TableColumnModel columnModel = table.getColumnModel();
      int viewColumn = columnModel.getColumnIndexAtX( e.getX() );
      int column = table.convertColumnIndexToModel( viewColumn );
      if( column != -1 ) {
        String columnName = tableModel.getColumnName( column );

        if( ! bsorting ) {
          bsorting = true;
          System.out.println( "Sorting " + JTools.getCurrentTime() );
          getContentPane().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
          updateUI();

          JxdDataset ds = null;
          // A column name holds a phenomenon part and a variable name part; an empty phenomenon
          // part leaves ds null and ends the handler early.
          String phvar = JvView.getPHPart( columnName );
          if( phvar.length() > 0 ) {
            ds = getDataset( phvar );
          }
          if( ds == null ) {
            bsorting = false;
            getContentPane().setCursor( oldcursor );
            return;
          }

          JxtVariable jv = (JxtVariable) ds.getVariables().get( JvView.getVarNamePart( columnName ) );
          if( jv != null  ) {
            String type = jv.getType();
            Vector values = ds.getValues( JvView.getVarNamePart( columnName ) );
            int nindexvalues = values.size();
            if( nindexvalues > 0 ) {
              // Each value string becomes a double according to the variable type: booleans map to
              // 1.0 or 0.0, dates to their millisecond time, strings to 0.0; an unrecognised type
              // leaves the array at zeros and prints the type.
              double[] y = new double[ nindexvalues ];
              if( type.equals( "double" ) ) {
                for( int i = 0; i < nindexvalues; i++ ) {
                  double val = JTools.cnvString2double( (String) values.get( i ) );
                  y[i] = val;
                }
              }
              else if( type.equals( "integer" ) ) {
                for( int i = 0; i < nindexvalues; i++ ) {
                  double val = JTools.cnvString2int( (String) values.get( i ) );
                  y[i] = val;
                }
              }
              else if( type.equals( "boolean" ) ) {
                for( int i = 0; i < nindexvalues; i++ ) {
                  double val;
                  if( Boolean.parseBoolean( (String) values.get( i ) ) ) {
                    val = 1.0;
                  }
                  else {
                    val = 0.0;
                  }
                  y[i] = val;
                }
              }
              else if( type.equals( "date" ) ) {
                Date date = new Date();
                for( int i = 0; i < nindexvalues; i++ ) {
                  date = JTools.StrToDate( (String) values.get( i ),"Table error in date" );
                  y[i] = date.getTime();
                }
              }
              else if( type.equals( "string" ) ) {
                for( int i = 0; i < nindexvalues; i++ ) {
                  y[i] = 0.0;
                }
              }
              else {
                System.out.println( type + "  is unknown type" );
              }
            }
            double[] y = null;
          }

        }

        // Not sorting
        bsorting = false;
        getContentPane().setCursor( oldcursor );
        System.out.println( "Sorting ready " + JTools.getCurrentTime() );
        // Reached whenever the click hit a column and the dataset lookup did not end the handler;
        // the view is rebuilt from the current variables.
        setViewVT();

      }
    }
    catch( Exception ex ) {
      bsorting = false;
      getContentPane().setCursor( oldcursor );
      ex.printStackTrace();
    }
  }

  /**
   * The selected node names are the same full view variable names used as keys in the variables
   * hashtable that setTableData reads.
   */
  private Vector getSelectedVars()
  {
    Vector v = tree.getSelectedNodes();
    return v;
  }

  /**
   * Does nothing while the model has no rows or no columns; otherwise it moves the single-row
   * selection to the last row.
   */
  private void selectLastRow()
  {
    if( tableModel.getRowCount() > 0 && tableModel.getColumnCount() > 0 ) {
      table.changeSelection( tableModel.getRowCount() -1, tableModel.getColumnCount(), false, false );
    }
  }

  /**
   * Collects every TableColumn into an array first and removes them afterwards, so the column
   * model is not changed while it is being enumerated; the model's data is not touched.
   */
  private void removeColumnsInView( JTable t )
  {
    TableColumn[] result = new TableColumn[ t.getColumnCount() ];
    Enumeration enumeration = t.getColumnModel().getColumns();
    int i = 0;
    while (enumeration.hasMoreElements()) {
      result[i] = (TableColumn) enumeration.nextElement();

      i++;
    }
    for ( int c = 0; c < table.getColumnCount(); c++ )
    {
      result[c]= t.getColumnModel().getColumn(c);
    }
    for (int j = 0; j < result.length; j++) {
      t.removeColumn(result[j]);
    }
  }

  /**
   * Rebuilds the visible columns: all current columns are dropped, then one is added per selected
   * variable found in h, in selection order, each bound to its model index by name. A selected
   * name that is not a key of h gets no column.
   */
  private void setTableData( Hashtable h )
  {
    Vector v = getSelectedVars();
    TableColumn column = null;

    removeColumnsInView( table );

    for( int j = 0; j < v.size(); j++ ) {
      // Every column starts 60 pixels wide.
      int columnWidth = 60;
      JvVar  jvVar = (JvVar) h.get( v.elementAt( j ) );
      TableCellEditor editor = new DefaultCellEditor( new JTextField() );
      TableCellRenderer renderer = new DefaultTableCellRenderer();
      DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer();
      if ( jvVar != null ) {
        // Integers, doubles and dates are right aligned, strings left aligned, and booleans drawn
        // and edited as check boxes; any other type keeps the default renderer and a text field
        // editor.
        if( jvVar.getType().equals( "integer" ) ) {
          textRenderer.setHorizontalAlignment( SwingConstants.RIGHT );
          renderer = textRenderer;
        }
        else if( jvVar.getType().equals( "boolean" ) ) {
          renderer = new CheckCellRenderer();
          editor = new DefaultCellEditor( new JCheckBox() );
        }
        else if( jvVar.getType().equals( "double" ) ) {
          textRenderer.setHorizontalAlignment( SwingConstants.RIGHT );
          renderer = textRenderer;
        }
        else if( jvVar.getType().equals( "string" ) ) {
          textRenderer.setHorizontalAlignment( SwingConstants.LEFT );
          renderer = textRenderer;
        }
        else if( jvVar.getType().equals( "date" ) ) {
          textRenderer.setHorizontalAlignment( SwingConstants.RIGHT );
          renderer = textRenderer;
        }
        column = new TableColumn( tableModel.getColumnIndex( jvVar.getName() ), columnWidth, renderer, editor );
        table.addColumn( column );
      }

    }
    // Automatic column creation is off, so this full model event refreshes the rows without
    // replacing the columns just added.
    table.tableChanged( new TableModelEvent( tableModel ) );
    table.repaint();
  }

  /**
   * Returns the current view state, or when none exists a new one whose items entry is an empty
   * vector.
   */
  private Hashtable getProperties()
  {
    Hashtable hs = vtState.getViewState();
    if( hs == null ) {
      hs = new Hashtable();
      hs.put( "items", new Vector() );
    }
    return hs;
  }

  private void valueChangedV( ActionEvent e )
  {
    if( bEvents ) {
      Vector v = getSelectedVars();

      // --------------------
      // User event
      if(  e != null && e.getSource() instanceof JCheckBox ) {
        JCheckBox jc = (JCheckBox) e.getSource();
        Hashtable h = new Hashtable();
        if( jc.isSelected() ) {
          h.put( "SelectedVariables", v );
          logEvent( "SelectVariable", h );
        }
        else {
          h.put( "Variable", jc.getName() );
          logEvent( "DeSelectVariable", h );
        }
      }
      // --------------------
      // system event

      vtState.setViewState( "items", v );
      setTableData( vtData.getVariables() );
      selectLastRow();
      sendVisualToolEvent( "ListSelectionEvent", "lstVar", v );
    }
  }

  /**
   * Logs and broadcasts the close before closing locally; a peer that receives CloseJvtTable calls
   * the superclass close directly, so the close is not logged or sent again.
   */
  public void doDefaultCloseAction()
  {
    logEvent( "CloseTable", null );
    sendVisualToolEvent( "CloseJvtTable", "", "" );
    super.doDefaultCloseAction();
  }

  /**
   * Same pattern as closing: log, broadcast OpenJvtTable, then show through the superclass.
   */
  public void show()
  {
    logEvent( "OpenTable", null );
    sendVisualToolEvent( "OpenJvtTable", "", "" );
    super.show();
  }

  /**
   * Sends through JuEnv only while bSendEvents is true; otherwise the event is dropped, not
   * queued.
   */
  private void sendVisualToolEvent( String type, Object source, Object data )
  {
    if( bSendEvents ) {
      JuEnv.sendVisualToolEvent( vtEnv, this, type, source, data );
    }
  }

  /**
   * Applies a VisualToolEvent according to its typeVT value; broadcasting is off for the whole
   * dispatch so applying a peer's change does not produce a new event, and it is switched on at
   * the end.
   */
  private void receiveVisualToolEvent( ColabEvent e )
  {
    if( !e.name.equals( "VisualToolEvent" ) ) {
      return;
    }

    bSendEvents = false;
    String  type = (String) e.values.get( "typeVT" );
    Object  source = e.values.get( "source" );
    Object  data = e.values.get( "data" );

    if( type.equals( "wStatsEvent" ) ) {
      wStats.receiveVisualToolEvent( e );
    }
    else if( type.equals( "wSubRangeEvent" )) {
      wSubRange.receiveVisualToolEvent( e );
    }
    else if( type.equals( "tableSubRange" ) ) {
      // data is a Hashtable holding the viewId the sender chose; the window is toggled only when
      // initialising it for that view succeeds.
      Hashtable h = (Hashtable) data;
      String viewId =(String) h.get( "viewId" );
      if( wSubRange.initializeSubRange( viewId ) ) {
        wSubRange.vtwToggleWindow();
      }
    }
    else if( type.equals( "tableStats" ) ) {
      Hashtable h = (Hashtable) data;
      String viewId =(String) h.get( "viewId" );
      if( wStats.initializeStats( getSelectedVars(), viewId ) ) {
        wStats.vtwToggleWindow();
      }
    }
    else if( type.equals( "ActionEvent" ) ) {
      if( source instanceof ActionEvent ) {
        // send is false so the data-source command is not rebroadcast, and bSendEvents is already
        // false for the commands that broadcast directly.
        doCommandVT( (ActionEvent) source, false );
      }
    }
    else if( type.equals( "setPHEvent" ) ) {
      setViewVT();
    }
    else if( type.equals( "CloseJvtTable" ) ) {
      // The superclass close and show are called so the logging and broadcast in this class's
      // doDefaultCloseAction and show are skipped.
      super.doDefaultCloseAction();
    }
    else if( type.equals( "OpenJvtTable" ) ) {
      super.show();
    }
    else if( type.equals( "ListSelectionEvent" ) ) {
      // For the variable list, data maps each node name to the string true or false; only names
      // mapped to true in any case are kept, e.g. {a=true, b=false, c=TRUE} selects a and c.
      String list = (String) source;
      if( list.equals( "lstVar" ) ) {
        Hashtable hn = (Hashtable) data;
        Vector vall = new Vector();
        Enumeration e2 = hn.keys();
        while( e2.hasMoreElements()  ) {
          String key = (String) e2.nextElement();
          Object object = hn.get( key );
          if( object instanceof String ) {
            String value = (String) object;
            if( value.equalsIgnoreCase( "true" ) ) {
              vall.add( key );
            }
          }
        }
        // bEvents is off while the tree selection is replaced so the tree's callback does not log
        // or rebroadcast this remote selection.
        bEvents = false;
        tree.setAbsoluteSelectedNodes( vall );
        bEvents = true;
        vtState.setViewState( "items", vall );
        setTableData( vtData.getVariables() );
        selectLastRow();
      }
    }
    bSendEvents = true;
  }

  /**
   * Handle VisualTool toolbar commands
   * @param e the ActionEvent carrying the command
   * @param send true if the command should be forwarded to other VisualTools
   */
  private void doCommandVT( ActionEvent e, boolean send )
  {
    String aCmd = e.getActionCommand();

    if( ! bTableInitiated ) {
      return;
    }

    if( aCmd.equals( "tableOpen" ) ) {
      logEvent( "OpenSavedTable", null );

      // A saved dataset is requested only while vtData accepts more datasets; otherwise the user
      // sees a message and nothing is loaded.
      if( vtData.allowMoreDs() ) {
        String loadName = JuTools.getUserDatasetToLoad( vtEnv );
        System.out.println( "Table- Loading saved data for all users: " + loadName );
        JuTools.loadColabObject( vtEnv, this.getColabToolName(), loadName, "dataset", "dataset", 0 );
        System.out.println( "Table- Loaded dataset ok." );
      }
      else {
        JOptionPane.showMessageDialog( this, JTools.getAppResourceString( "tooMuchObjectsDialogMessage" ) );
      }


    }
    else if( aCmd.equals( "tableSave" ) ) {
      try {
        // Only the leader may save; when the leader check throws, the exception is printed and the
        // save continues.
        if( ! vtEnv.isLeader() ) {
          return;
        }
      }
      catch( Exception coex ) {
        coex.printStackTrace( System.out );
      }

      String viewId = "VA1";
      // The initial VA1 is replaced by the user's choice; null means nothing was chosen and the
      // command stops.
      viewId = vtViewTb.getUserPHDSelection();
      if( viewId == null ) {
        return;
      }

      String dsName = vtData.getDataset( viewId ).getSymbol();
      String saveName = JuTools.askUserObjectToSave( vtEnv, dsName );
      if( saveName != null ) {
        // The chosen dataset is renamed to the save name and its type set before zipping, so the
        // in-memory dataset keeps the new symbol afterwards.
        JxdDataset ds = vtData.getDataset( viewId );
        ds.setSymbol( saveName );
        ds.setType( "dataset" );
        System.out.println( "Table- Getting dataset xml data zipped...");
        byte[] sdata = ds.getZipXML( "", true );
        System.out.println( "Data size to save is: " + sdata.length );
        System.out.println( "Table- Saving zipped data in Broker...");
        JuTools.saveColabObject( vtEnv, this.getColabToolName(), saveName,
                           "dataset: " + saveName,
                           "dataset",
                           "dataset",
                           sdata);
        sdata = null;
        System.out.println( "Table- Saved zipped xml dataset ok.");
      }
    }
    else if( aCmd.equals( "vtDataSource" ) ) {
      // Only local commands broadcast the data-source choice; a peer receives it as setPHEvent and
      // rebuilds its view.
      if( send ) {
        sendVisualToolEvent( "setPHEvent", aCmd, "VA1" );
      }
    }
    else if( aCmd.equals( "tableRemoveAll" ) ) {
      // Clears loaded datasets in the environment; the table's own dataset state is emptied in the
      // removedatasets branch of updateEvent.
      vtEnv.resetLoadedDataset();
    }
    else if( aCmd.equals( "tableStats" ) ) {
      String viewId = "VA1";
      viewId = vtViewTb.getUserPHDSelection();
      if( viewId == null ) {
        return;
      }

      // The window is not opened here: the command is broadcast with the chosen viewId, and the
      // window opens in receiveVisualToolEvent when the matching tableStats or tableSubRange event
      // is received.
      Hashtable h = new Hashtable();
      h.put( "viewId", viewId );
      sendVisualToolEvent( aCmd, aCmd, h );
    }
    else if( aCmd.equals( "tableSubRange" ) ) {
      String viewId = "VA1";
      viewId = vtViewTb.getUserPHDSelection();
      if( viewId == null ) {
        return;
      }

      Hashtable h = new Hashtable();
      h.put( "viewId", viewId );
      sendVisualToolEvent( aCmd, aCmd, h );
    }
  }

  /**
   * Starts from vtData's variables and, for each view id in sorted order, merges the environment's
   * variables for that view's number: visible ones not yet present get an empty JvVar, hidden ones
   * are removed and recorded in vHiddenVars. vHiddenVars is cleared first, so it reflects only
   * this pass.
   */
  private Hashtable getEnvVars()
  {
    vHiddenVars.removeAllElements();
    Hashtable hv = vtData.getVariables();
    if( hv == null ) {
      hv = new Hashtable();
    }
    try {
      Vector viewIds = JTools.sortHashtableKeys( vtData.getData() );
      Enumeration e1 = viewIds.elements();
      while( e1.hasMoreElements() ) {
        String vid = (String) e1.nextElement();
        int nvid = JvView.getViewIdNu( vid );
        String ph = JvView.createViewIdPh( nvid );
        Hashtable hw = vtEnv.getVariables( nvid );
        if( hw != null ) {
          Enumeration e2 = hw.keys();
          while( e2.hasMoreElements() ) {
            String key = (String) e2.nextElement();
            JxtVariable v = (JxtVariable) hw.get( key );
            String v_name = v.getSymbol();
            String varname = JvView.createVarViewAll( ph, v_name );
            if( v.getVisible() ) {
              if( ! hv.containsKey( varname ) ) {
                JvVar jv = new JvVar( varname, v.getType(), new Vector() );
                hv.put( JvView.createVarViewAll( ph, key ), jv );
              }
            }
            else {
              if( hv.containsKey( varname ) ) {
                hv.remove( varname );
              }
              if( ! vHiddenVars.contains( varname ) ) {
                vHiddenVars.add( varname );
              }
            }
          }
        }
      }
    }
    catch( Exception pce ) {
      // A failure is printed and the partly merged hashtable is still returned.
      pce.printStackTrace();
    }
    return hv;
  }

  /**
   * Central refresh. If the variables from getEnvVars are the ones already shown, only model and
   * columns are reloaded. Otherwise, with bEvents off, it reloads the model, rebuilds the tree
   * grouped by phenomenon display name, reapplies the saved items selection and rebuilds the
   * columns.
   */
  private void setViewVT()
  {
    vtViewTb.setTbEnabledCmd( "tableStats", true );

    Hashtable h = null;
    // The flag is fixed true, so h always comes from getEnvVars.
    boolean onlyusephvars = true;  // If true the Table uses the environment variables
                                   // instead of vtData.getVariables()
    if( onlyusephvars ) {
      h = getEnvVars();
    }
    else {
      h = vtData.getVariables();
    }

    // When the variable set is unchanged, the tree and its checks are left as they are.
    if( showsSameVariables( h ) ) {
      tableModel.setData( h );
      setTableData( h );
      return;
    }

    bEvents = false;

    tableModel.setData( h );

    tree.clearRoot();
    // Keys are sorted so tree nodes appear in a stable order; each variable goes under a parent
    // node named after its phenomenon, created on first use, and a variable already under that
    // parent is skipped.
    Enumeration e = sortHashtableKeys( h ).elements();
    while( e.hasMoreElements() ) {
      JvVar jvVar = (JvVar)h.get( e.nextElement() );
      String name = jvVar.getName();
      String varviewpart = vtViewTb.getNicePhName( JvView.getPHIDNumberViewPart( name ) );
      if( ! tree.rootContains( varviewpart ) ) {
        tree.addNodeToRoot( varviewpart );
      }
      if( ! tree.nodeContains( varviewpart, name) ) {
        tree.addNodeToNode( varviewpart, name );
      }
    }

    // A missing view state is seeded through getProperties with an empty items list before the
    // selection is read.
    if( vtState.getViewState() == null ) {
      vtState.setViewState( getProperties() );
    }
    Vector v = vtState.getViewStateVector( "items" );

    tree.setAbsoluteSelectedNodes( v );

    setTableData( h );
    selectLastRow();

    tree.expandroot();
    updateUI();

    bEvents = true;
  }

  /**
   * Parses a saved config and dispatches each child by tag; a root with any other name rejects it
   * and returns false. Parse errors are printed, not thrown. Sub-window XML is copied for run to
   * apply later, views and viewconfig are applied now, and the view is rebuilt at the end.
   */
  private boolean xmlSetStatus( String config )
  {
    vGetStatusDatasets.removeAllElements();
    XMLElement xmlRoot = new XMLElement();
    try {
      xmlRoot.parseString( config );
    }
    catch (Exception e) {
      System.err.println( "JvtTable->xmlSetStatus can not read xml config string. Exception: " + e.toString()  );
    }

    if( ! "JvtTable".equals( xmlRoot.getName() ) ) {
      System.err.println( "JvtTable->xmlSetStatus warning. Not valid XML config !" );
      return false;
    }

    Enumeration e = xmlRoot.getChildren().elements();
    while( e.hasMoreElements() ) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      // The name tag is accepted and ignored.
      if( tag.equals( "name" ) ) {
      }
      else if( tag.equals( "status" ) ) {
        vtwSetStatus( c );
      }
      else if( tag.equals( "JvtSubRange" ) ) {
        xmlSubrange = new XMLElement();
        xmlSubrange.parseString( c.toString() );
      }
      else if( tag.equals( "JvtStats" ) ) {
        xmlStats = new XMLElement();
        xmlStats.parseString( c.toString() );
      }
      else if( tag.equals( "view" ) ) {
        xmlAddView( c );
      }
      else if( tag.equals( "viewconfig" ) ) {
        xmlSetViewConfig( c );
      }
      else {
        System.err.println( "JvtTable->xmlSetStatus warning: unknown tag '" + tag + "' !" );
      }
    }
    setViewVT();
    return true;
  }

  /**
   * The viewId and viewType children must come before the dataset child, because the dataset is
   * stored under sId and sType is read when the dataset is reached. Only views of type dataset are
   * added to the toolbar's view list.
   */
  private void xmlAddView( XMLElement xml )
  {
    String sId = null;
    String sType = null;
    Enumeration e = xml.getChildren().elements();
    while( e.hasMoreElements() ) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if( tag.equals( "viewId" ) ) {
        sId = c.getContent();
      }
      else if( tag.equals( "viewType" ) ) {
        sType = c.getContent();
      }
      else if( tag.equals( "dataset" ) ) {
        JxdDataset ds =new JxdDataset( c.getName() );
        ds.loadXML( c );
        vtData.setDataset( sId, ds );

        if( sType.equals( "dataset" ) ) {
          vtViewTb.addViewID( sId, ds.getSymbol() );
        }
      }
    }
  }

  /**
   * item entries become the selected variable names and loadeddatasets entries are queued for
   * loadMissingDatasets; the items vector replaces the view state's items even when it is empty.
   */
  private void xmlSetViewConfig( XMLElement xml )
  {
    Vector v = new Vector();
    Enumeration e = xml.getChildren().elements();
    while( e.hasMoreElements() ) {
      XMLElement c = (XMLElement) e.nextElement();
      String tag = c.getName();
      if( tag.equals( "item" )  ) {
        v.add( c.getContent() );
      }
      else if( tag.equals( "loadeddatasets" ) ) {
        String symbol = c.getContent();
        vGetStatusDatasets.add( symbol );
      }
      else {
        System.err.println( "JvtTable->xmlSetViewConfig warning: unknown viewconfig tag '" + tag + "' !" );
      }
    }
    vtState.setViewState( "items", v );
  }

  /**
   * True only when the dataset's room id equals the room the environment reports for this user,
   * e.g. 7 and 7; a missing room entry counts as -1, and a null dataset or any exception gives
   * false.
   */
  private boolean checkRoomDataset( JxdDataset ds )
  {
    if( ds == null ) {
      return false;
    }
    try {
      Hashtable h = vtEnv.getUserLocation( vtUser );
      Long lroom = (Long) h.get( "room" );
      long room = -1;
      if( lroom != null ) {
        room = lroom.longValue();
      }
      System.out.println( "Table - " + vtUser + ": ds room=" + Long.toString( ds.getRoomID() ) + ", user room=" + Long.toString( room ) );
      return ds.getRoomID() == room;
    }
    catch( Exception ce ) {
      ce.printStackTrace();
    }
    return false;
  }

  /**
   * Closable before run attaches an environment; afterwards only the leader may close, and a
   * failed leader check means not closable.
   */
  public boolean isCloseable()
  {
    if( vtEnv == null ) {
      return true;
    }

    try {
      return vtEnv.isLeader();
    } catch (ControlException ex) {
      logger.log(Level.WARNING, "Exception during vtEnv.isLeader()", ex);
    }
    return false;
  }

  /**
   * The argument is not used; closability is recomputed from isCloseable on every call.
   */
  public void setClosable( boolean b )
  {
    try {
      super.setClosable( isCloseable() );
    }
    catch ( Exception coex ) {
      coex.printStackTrace( System.out );
    }
  }

  /**
   * For each queued symbol that vtData does not hold, asks the environment to load it and then
   * issues a load through JuTools under this tool's name; a failure of the first is printed and
   * the second still runs. The queue is emptied afterwards.
   */
  private void loadMissingDatasets()
  {
    Enumeration e1 = vGetStatusDatasets.elements();
    while( e1.hasMoreElements() ) {
      String symbol = (String) e1.nextElement();
      if( ! vtData.containsDataset( symbol ) ) {
        try {
          System.out.println( "JvtGraph loading object " + symbol );
          vtEnv.loadColabObject( "dataset", "dataset", symbol );
        }
        catch ( Exception nle ) {
          nle.printStackTrace();
        }
        JuTools.loadColabObject( vtEnv, this.getColabToolName(), symbol, "dataset", "dataset", 0 );
      }
    }
    vGetStatusDatasets.removeAllElements();
  }

  /**
   * Startup order matters: vtEnv is stored first, phenomenon views are registered before the saved
   * config is applied, listeners are added next, previously loaded datasets are restored, then
   * sub-window status and leader-only buttons are set, and broadcasting is enabled last. With no
   * phenomena run returns early, so no listeners are added and broadcasting stays off.
   */
  public void run( Environment e, String config )
  {
    try {
     super.run( e, config);
    }
    catch( Exception ex ) {
      System.err.println( "JvtTable->run calling parent run method exception: " + ex );
    }

    vtEnv = e;

    wStats.vtwSetStrongControl( false );
    wSubRange.vtwSetStrongControl( false );
    vtwAddSubWindow( wStats );
    vtwAddSubWindow( wSubRange );

    vtUser = JuEnv.envGetUserLogin( vtEnv );

    Hashtable hp = JuEnv.envGetPhenomenaShortDetails( vtEnv );

    if( hp == null ) {
      return;
    }
    if( hp.size() < 1 ) {
      return;
    }
    JxdDataset pds;

    // Phenomenon ids are walked in sorted order of the inverted map, whose values are the names;
    // each id gets a view id and its dataset, or an empty dataset named after it, until vtData
    // accepts no more phenomena.
    Hashtable h = JTools.invertHashtable( hp );
    Enumeration p = JTools.sortHashtableKeys( h ).elements();
    while( p.hasMoreElements() && vtData.allowMorePh() ) {
      long pId = ((Long)p.nextElement()).longValue();
      String p_name = (String) h.get( new Long(pId) );
      if( Environment.isStandAloneVersion() ) {
        p_name = vtEnv.getPhenomenonDesc( pId );
      }
      String viewId = JvView.createViewIdPh( pId );
      pds = JuTools.getPhenomenonDataset( vtEnv, this, pId );

      vtViewTb.addViewID( viewId, p_name );
      if( pds != null ) {
        vtData.setDataset( viewId, pds );
      }
      else {
        JxdDataset ds = new JxdDataset( p_name );
        vtData.setDataset( viewId, ds );
      }

      // getProperties returns the existing state when one exists, so only the first pass seeds it.
      vtState.setViewState( getProperties() );

      try {
        vtEnv.addLoadObjectListener( this, "*", "*", pId );
      }
      catch( Exception exc ) {
        exc.printStackTrace();
      }
    }

    // Restore program values
    if( config != null ) {
      if( config.length() > 0 ) {
        xmlSetStatus( config );
      }
      else {
        setViewVT();
      }
    }
    else
      if( Environment.isStandAloneVersion() ) {
        setViewVT();
      }

    try {
      JuEnv.envStatusReady( vtEnv, this );
      vtEnv.addToolListenerRoomEvents( this );
      vtEnv.addFloorControlEventsListener( this );
      vtEnv.addLoadObjectListener( this, "dataset", "dataset", 0 );
    }
    catch( Exception exc ) {
      exc.printStackTrace();
    }

    restoreLoadedDatasets();

    // restore subwindows states
    try {
      // Sub-window status is applied only now that the sub-windows are registered and the data
      // views exist; each held element is cleared once applied.
      if( xmlSubrange != null ) {
        wSubRange.subsetStatus( xmlSubrange );
        xmlSubrange = null;
      }
      if( xmlStats != null ) {
        wStats.subsetStatus( xmlStats );
        xmlStats = null;
      }
    }
    catch( Exception ex ) {
      System.out.println( "xmlSubrange=\n" + xmlSubrange + "\nxmlStats=\n" + xmlStats );
      ex.printStackTrace();
    }

    // Save and sub-range are enabled only for the leader; transferLeadership events in updateEvent
    // change them later.
    try {
      boolean b = vtEnv.isLeader();
      vtViewTb.setTbEnabledCmd( "tableSave", b );
      vtViewTb.setTbEnabledCmd( "tableSubRange", b );
    }
    catch ( Exception coex ) {
      coex.printStackTrace( System.out );
    }
    loadMissingDatasets();
    bSendEvents = true;
  }

  /**
   * Values of hidden variables are ignored. Stand-alone mode passes the single variable to vtData;
   * otherwise the phenomenon's whole dataset is fetched and handed over, and a failed fetch drops
   * the update. No rows or columns are refreshed here.
   */
  public void updateValue( long phenomenonId, Variable variable )
  {
    String ph = JvView.createViewIdPh( phenomenonId );
    String varname = JvView.createVarViewAll( ph, variable.name );
    if( vHiddenVars.contains( varname ) ) {
      return;
    }
    if( Environment.isStandAloneVersion() ) {
      vtData.updatePhenomenonValue( phenomenonId, variable );
    }
    else {
      JxdDataset ds = null;
      try {
        ds = vtEnv.getPhDataset( phenomenonId );
        vtData.updatePhenomenonValue( phenomenonId, ds );
      }
      catch( Exception e ) {
        return;
      }
    }
  }

  /**
   * Handles update events received from the environment.
   * Overrides BaseTableGraph.updateEvent
   * @param e the received ColabEvent
   */
  public void updateEvent( ColabEvent e )
  {
    try {
      super.updateEvent( e );
    }
    catch( Exception ex ) {
      System.err.println( "JvtTable->updateEvent calling parent updateEvent method exception: " + ex );
    }

    // For a model or metamodel the phenomenon's dataset is stored under its view id and the view
    // rebuilt; for a dataset it is added under a new DS view id unless its symbol is already
    // shown.
    if( e.name.equals( "loadObject" ) ) {
      System.out.println( "JvtTable - LoadObject event." );
      String type = (String) e.values.get( "objectType" );

      if( type.equals( "model" ) ||
          type.equals( "metamodel" ) ) {
        System.out.println( "JvtTable - LoadObject for model." );
        if( e.values.get( "phenomenonId" ) != null ) {
          long pId =  ( (Long) e.values.get( "phenomenonId" ) ).longValue();
          JxdDataset pds = JuTools.getPhenomenonDataset( vtEnv, this, pId );
          if( pds != null ) {
            String viewId = JvView.createViewIdPh( pId );
            vtData.setDataset( viewId, pds );
            setViewVT();
          }
          else {
            System.out.println( "no dataset found" );
          }
        }
      }
      else if( type.equals( "dataset" ) && vtData.allowMoreDs() ) {
        System.out.println( "JvtTable - LoadObject for dataset." );
        if( ! vtData.allowMoreDs() ) {
          System.out.println( "Table- Error can't load more dataset." );
          return;
        }

        JxdDataset ds = null;
        String symbol = (String) e.values.get( "objectName" );
        try {
          if( Environment.isStandAloneVersion() ) {
              ds = JxdDataset.readStringXML( (String) e.values.get( "xml" ) );
          }
          else {
            ds = vtEnv.getLoadedDataset( symbol );
          }
        }
        catch( Exception ex ) {
          System.out.println( "Table- Error loading dataset: " + ex );
          return;
        }

        if( ds == null ) {
          System.out.println( "Table- Warning: Dataset is null." );
          return;
        }
        // The symbol is remembered for the saved status even when the dataset is already
        // displayed.
        if( ! vLoadedDatasets.contains( ds.getSymbol() ) ) {
          vLoadedDatasets.add( ds.getSymbol() );
        }

        String ds_vid = vtData.getViewIdDataSet( ds.getSymbol() );
        if( ds_vid != null ) {
          System.out.println( "Table- Warning: Dataset already loaded." );
          setViewVT();
          return;
        }
        // New dataset views are numbered after the current count, e.g. with two datasets held the
        // next view id is DS3.
        String viewId = "DS" + ( vtData.getCountDs() + 1 );
        vtViewTb.addViewID( viewId, ds.getSymbol() );
        vtData.setDataset( viewId, ds );
        setViewVT();
      }
    }
    else if( e.name.equals( "transferLeadership" ) ) {
      String newleader = (String) e.values.get( "newLeader" );
      // Save and sub-range follow leadership: they are enabled only when this user is the new
      // leader.
      boolean b = vtUser.equals( newleader );
      vtViewTb.setTbEnabledCmd( "tableSave", b );
      vtViewTb.setTbEnabledCmd( "tableSubRange", b );
    }
    else if( e.name.equals( "VisualToolEvent" ) ) {
      receiveVisualToolEvent( e );
    }
    else if( e.name.equals( "performAction" ) ) {
      // Reset clears the phenomenon's dataset values; the visible rows are cleared and reselected
      // only when its view id is VA1.
      long pId =  ( (Long) e.values.get( "phenomenonId" ) ).longValue();
      String actionId = (String) e.values.get( "actionId" );

      if ( actionId.equals( "reset" ) ) {
        String viewId = JvView.createViewIdPh( pId );
        vtData.getDataset( viewId ).clearValues();
        if( viewId.equals("VA1") ) {
          tableModel.clearRows();
          tableModel.fireTableDataChanged();
          selectLastRow();
        }
      }
    }
    else if( e.name.equals( "removedatasets" ) ) {
        // The toolbar views, vtData and the loaded-symbol list are emptied before the view is
        // rebuilt.
        System.out.println( "JvtTable: Remove Datasets") ;
        vtViewTb.removeDatasets();
        vtData.removeDatasets();
        vLoadedDatasets.removeAllElements();
        setViewVT();
    }
  }

  public String getColabToolName()
  {
    return this.visualToolName;
  }

  /**
   * Drops values of hidden variables, feeds the rest to vtData and updates the table from the
   * returned code: 1 appends one row keyed by full view variable names, 2 rebuilds all rows and
   * the view. Any other code, an empty filtered set or a failed dataset fetch leaves the table
   * unchanged.
   */
  public void updateVector( long phenomenonId, Hashtable orivalues )
  {
    Hashtable values = new Hashtable();
    String ph = JvView.createViewIdPh( phenomenonId );
    Enumeration en = orivalues.keys();
    while( en.hasMoreElements() ) {
      String key = (String) en.nextElement();
      String varname = JvView.createVarViewAll( ph, key );
      if( ! vHiddenVars.contains( varname ) ) {
        values.put( key, orivalues.get( key ) );
      }
    }
    if( values.size() < 1 ) {
      return;
    }
    int valueType = 0;
    if( Environment.isStandAloneVersion() ) {
      valueType = vtData.updatePhenomenonValues( phenomenonId, values );
    }
    else {
      JxdDataset ds = null;
      try {
        ds = vtEnv.getPhDataset( phenomenonId );
        valueType = vtData.updatePhenomenonValues( phenomenonId, values, ds );
      }
      catch( Exception e ) {
        return;
      }
    }

    Hashtable h = vtData.getVariables();
    if( h != null ) {
      switch( valueType ) {
        case 1 :
          // values appended: add a single row
          Hashtable varvalues = new Hashtable();
          Enumeration e = values.keys();
          while( e.hasMoreElements() ) {
            String key  = (String) e.nextElement();
            String varname = JvView.createVarViewAll( "PH" + phenomenonId  , key );
            varvalues.put( varname, values.get( key ) );
          }
          tableModel.addRow( varvalues );
          tableModel.fireTableDataChanged();
          selectLastRow();
          break;
        case 2 :
          // new values: rebuild all rows
          tableModel.setRows( h );
          tableModel.fireTableDataChanged();
          selectLastRow();
          setViewVT();
          break;
      }
    }
  }

  /**
   * Returned in the same order the sub-windows are added in run.
   */
  public Vector getSubwindows()
  {
    Vector v = new Vector();
    v.add( wStats );
    v.add( wSubRange );
    return v;
  }

  /**
   * Builds the XML that xmlSetStatus reads back: the tool name, the inherited status, a viewconfig
   * with the selected items and loaded dataset symbols, and both sub-window states.
   */
  public String getStatus()
  {
    String s = "";
    s += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    s += "<JvtTable xmlns=\"http://xml.learning-env.example/xml\" " +
                    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                    "xsi:schemaLocation=\"http://xml.learning-env.example/xml " +
			              "JvtTable.xsd\">\n";
    s += "<name>" + this.getColabToolName() + "</name>\n";
    s += "<status>\n";
    s += vtwGetStatus( "\t" );
    s += "</status>\n";

    // Both the selected items and the loaded dataset symbols are written only when the view state
    // has keys.
    if( vtState.hasKeysViewState() ) { // Viewconfig settings
      s += "<viewconfig>\n";
      Vector v = vtState.getViewStateVector( "items" );
      if( v != null ) {
        for( int i = 0; i < v.size(); i++ ) {
          s += "\t<item>" + (String) v.elementAt(i) + "</item>\n";
        }
      }
      Enumeration e = vLoadedDatasets.elements();
      while( e.hasMoreElements() ) {
        s += "<loadeddatasets>" + (String) e.nextElement() + "</loadeddatasets>\n";
      }

      s += "</viewconfig>\n";
    }

    s += "<JvtSubRange>" + wSubRange.subgetStatus() + "</JvtSubRange>\n";
    s += "<JvtStats>" + wStats.subgetStatus() + "</JvtStats>\n";

    s += "</JvtTable>\n";
    return s;
  }

  /**
   * Receive events from JvCheckNodeTree object
   * @param hn the checked state of the tree nodes
   */
  public void setCheckedNodes( Hashtable hn )
  {
    // Tree changes made by the code itself arrive with bEvents false and are neither logged nor
    // broadcast.
    if( bEvents ) {
      logEvent( "SelectedVariables", hn );
      sendVisualToolEvent( "ListSelectionEvent", "lstVar", hn );
    }
  }

  /**
   * Method to restore the program values previously saved
   * Don't send events while restoring
   * @param config the saved XML status
   */
  public void setStatus( String config )
  {
    bSendEvents = false;
    xmlSetStatus( config );
    bSendEvents = true;
  }


  /**
   * add object names from broker to ViewId
   */
  private void addStoredObjectsToViewID( String type, String subtype )
  {
    if( vtEnv == null ) {
      return;
    }

    Hashtable h = null;
    try {
      h = vtEnv.getObjectsShortDetails( type, subtype );
    }
    catch ( PhenomenonContextException e ) {
      System.err.println( "JuTools->loadColabObject:  Environment getObjectsShortDetails PhenomenonContextException: " + e );
    }
    if( h == null ) {
      return;
    }

    Vector storedObjects = JTools.sortHashtableValues( h );
    Enumeration e = storedObjects.elements();
    while( e.hasMoreElements() ) {
      String name = (String) e.nextElement();
      vtViewTb.addViewID( name, name );
      System.out.println( "Stored : " + name );
    }
  }

  /**
   * Tags the event with the current user; a communication failure is printed and the calling
   * action carries on.
   */
  private void logEvent( String name, Hashtable values )
  {
    ColabEvent cle = new ColabEvent( name, values, vtUser );
    try {
      vtEnv.sendEventLog( this, cle );
    }
    catch( CommException ce ) {
      ce.printStackTrace();
    }
  }

  /**
   * Get the tool Environment
   * @return Environment object or null
   */
  public Environment getEnvironment()
  {
    return this.vtEnv;
  }

  /**
   * Adds each dataset already loaded in the environment under the next DS view id, rebuilding the
   * view only for datasets from the user's room. It stops at the first fetch error or once vtData
   * accepts no more; a null dataset is skipped and takes no view id.
   */
  private void restoreLoadedDatasets()
  {
    if( vtEnv == null ) {
      System.out.println( "Warning Table- vtEnv is null." );
      return;
    }
    if( vtData == null ) {
      System.out.println( "Warning Table- vtData is null." );
      return;
    }
    if( ! vtData.allowMoreDs() ) {
      System.out.println( "Warning Table- no more datasets allowed." );
      return;
    }
    if( vtViewTb == null ) {
      System.out.println( "Warning Table- vtViewTb is null." );
      return;
    }
    Enumeration envDataSymbols = vtEnv.getAllLoadedDataSymbols();
    if( envDataSymbols == null ) {
      return;
    }
    String symbol = null;
    JxdDataset ds = null;
    String viewId = null;
    while( envDataSymbols.hasMoreElements() ) {
      symbol = (String) envDataSymbols.nextElement();
      System.out.println( "table restoring dataset " +  symbol );
      try {
        ds = vtEnv.getLoadedDataset( symbol );
      }
      catch( Exception e ) {
        System.out.println( "Table- Error restoreLoadedDatasets(): " + e );
        return;
      }

      if( ds == null ) {
        System.out.println( "Warning Table- dataset " + symbol + " is null." );
      }
      else {
        viewId = JvView.createViewIdDs( vtData.getCountDs() + 1 );
        vtViewTb.addViewID( viewId, ds.getSymbol() );
        vtData.setDataset( viewId, ds );
        if( checkRoomDataset( ds ) ) {
          setViewVT();
        }
      }
      if( ! vtData.allowMoreDs() ) {
        System.out.println( "Warning Table- no more datasets allowed." );
        return;
      }
    }
  }

  public JxdDataset getDataset( String viewid )
  {
    return vtData.getDataset( viewid );
  }

  /**
   * Return the indices of sorted data values using
   * Arrays.asList and Collections.sort
   * @param y the array to sort
   * @return int[] the index values, or null for an empty array
   */
  public int[] sortedIndex( double[] y )
  {
    int n = y.length;
    if( n < 1 ) {
      return null;
    }
    int[] index = new int[ n ];
    // a vector with index numbers ( 0 n-1 )
    Vector sd = new Vector();
    for( int i=0; i< n; i++ ) {
      sd.add( new Integer( i ) );
    }
    // Arrays.asList gives a list backed by s, so Collections.sort reorders the Integer indices in
    // place; since that sort is stable, equal values keep ascending index order. Example: y =
    // {3.0, 1.0, 2.0} gives {1, 2, 0}.
    Object[] s = sd.toArray();
    List l = Arrays.asList( s );

    indexedDoubleComparator ic = new indexedDoubleComparator( y );
    Collections.sort( l, ic );

    Iterator it = l.iterator();
    int i = 0;
    while( it.hasNext() ) {
      index[i++] = ((Integer)it.next()).intValue();
    }

    l = null;
    s = null;
    sd.clear();
    sd = null;
    return index;
  }

  /**
   * To sort an array is needed to define a comparator,
   * in our case we will sort a vector of integers but
   * we need to compare according other array the values
   * where integers index location
   */
  class indexedDoubleComparator implements Comparator
  {
    // the array to use as comparator
    private double[] my;
    /**
     * Constructor for a new comparator
     * @param y the array to use as comparator
     */
    public indexedDoubleComparator( double[] y)
    {
      this.my = y;
    }
    /**
     * Make the comparison the objects must be integer
     * set to compare values on my array located
     * according to this integer index values
     * @param o1 the first object
     * @param o2 the second object
     */
    public int compare( Object o1, Object o2)
    {
      // Comparing with < and > means a NaN compares equal to every value.
      int i1 = ( (Integer)o1).intValue();
      int i2 = ( (Integer)o2).intValue();
      if( my[i1] < my[i2] ) {
        return -1;
      }
      else if( my[i1] > my[i2] ) {
        return 1;
      }
      else {
        return 0;
      }
    }
  }

  /**
   * finalize resources before this object is destroyed
   */
  private void cleanUp()
  {
    // Removes the header listener, rows and columns, cleans up the helpers, tree and sub-windows,
    // empties the content pane and nulls the fields, so the tool is not meant to be used
    // afterwards.
    JTableHeader th = table.getTableHeader();
    th.removeMouseListener( listMouseListener );

    tableModel.clearRows();
    removeColumnsInView( table );

    vtViewTb.cleanUp();
    vtData.cleanUp();
    vtState.cleanUp();

    vHiddenVars.clear();
    tree.cleanUp();

    if( wStats != null ) {
      wStats.cleanUp();
    }
    if( wSubRange != null ) {
      wSubRange.cleanUp();
    }

    getContentPane().removeAll();

    tableModel = null;
    table = null;
    vtViewTb = null;
    vtData = null;
    vtState = null;
    vHiddenVars = null;
    tree = null;
    wStats = null;
    wSubRange = null;

  }

  public void vtwDestroyWindow()
  {
    System.out.println("Destroy Window Table");
    // The superclass teardown runs before the local cleanUp.
    super.vtwDestroyWindow();
    cleanUp();
    System.out.println("After cleanup Table");
  }
}
