/*
 * Runs a shared drawing board inside a collaboration window: the side buttons pick a figure type,
 * a CBListener on the layered work area draws the figure, and sendWBObject broadcasts each add,
 * move or delete through the environment. Events from other users enter through updateEvent and
 * are applied by changecomponent, which keeps listFigures and the layered pane in step. getStatus
 * and getFigureStatus write the board as XML, and setStatus and xmlsetStatus read it back by
 * feeding each stored figure to changecomponent as an "add". The env field is only assigned in
 * run, so sending, saving and logging need run to have been called first.
 */
package colab.teos.vt.whiteboard;

import colab.teos.vt.whiteboard.figures.LineWB;
import colab.teos.vt.whiteboard.figures.OvalWB;
import colab.teos.vt.whiteboard.figures.RectangleWB;
import colab.teos.vt.whiteboard.figures.TextWB;
import colab.teos.vt.whiteboard.figures.WebWB;
import colab.um.environment.ColabEvent;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.environment.Variable;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import nanoxml.XMLElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

/**
 *<p>Title: Common White Board tool </p>
 *<p>Description: Use the Common White Board to see
 * elements, working as an editor.<br> The figures
 * (Rectangles, Ovals, Lines, Text) are in the
 * colab.teos.vt.whiteboard.figures package.</br></p>
 */
public class JvtWhiteBoard extends JColabWindow implements ComponentListener {
    /**
     * Largest figure index seen in "add" events handled by changecomponent. It only ever grows and
     * is passed as the position argument when such a figure is added to the work area; figures
     * drawn locally by CBListener do not change it.
     */
    private int layout = 0;
  /**
   * Starts true so problems during construction are printed; run sets it to false, which silences
   * debug(String) from then on.
   */
  private boolean debugOn = true;
  private JLayeredPane workarea;
  private JPanel boxpane;
  private JPanel main;
  private JPanel toolBarPane;
  private JScrollPane scrollPane;
  private CBListener listener;
  private Environment env;
  /**
   * Maps each figure's name to its ComponentWB. It is the registry that saving, deleting, canvas
   * sizing and listener switching all walk, so a figure in the pane but missing here is skipped by
   * all of them.
   */
  private Hashtable listFigures;
  /**
   * Filled in initComponent with one instance per button type; this class only writes to it, and
   * the figures actually drawn come from fresh getObject calls.
   */
  public Hashtable listObject = new Hashtable();
  /**
   * The message goes through debug(String) and is gated by debugOn, but the stack trace is printed
   * every time.
   */
  public void debug(Exception e)
  {
    debug(e.toString());
    e.printStackTrace();
  }
  public void debug(String txt)
  {
    if ( debugOn ) {
        System.err.println("JvtWhiteBoard - "+txt);
        System.err.flush();
    }
  }
  /**
   * Main constructor of the CBWB.
   * In this function:
   * <UL>
   *<LI>build the GUI;</LI>
   *<LI>add the elements button;</LI>
   *<LI>the internal frame is setting.</LI>
   * </UL>
   */
  public JvtWhiteBoard() {
    // The panels and buttons are built before the frame is configured; registering itself as a
    // ComponentListener makes every resize recompute the work-area size.
    initComponent();
    setBorder(BorderFactory.createEtchedBorder());
    setTitle(JTools.getAppResourceString("WB_Title"));
    setFrameIcon(new ImageIcon(getResourceImage("icon.gif")));
    setSize(250,350);
    setResizable(true);
    setMaximizable(true);
    addComponentListener(this);
  }
  /**
   * Build the panels: the tool bar, the figure buttons
   * and the scrollable work area.
   */
  private void initComponent()
  {
    // listFigures must exist before any button or incoming event can reach changecomponent,
    // removeComponent or addListenerTools.
    listFigures = new Hashtable();
    Container contentpane = this.getContentPane();
    main = new JPanel(new BorderLayout());
    boxpane = new JPanel();
    toolBarPane = new JPanel();
    toolBarPane.setLayout(new BoxLayout(toolBarPane,BoxLayout.X_AXIS));
    // The layered pane is the drawing surface, so z-order calls (moveToFront, moveToBack) act on
    // it. Both scrollbars stay visible at all times, and setWorkingAreaDimension subtracts their
    // sizes when it fits the canvas to the viewport.
    workarea = new JLayeredPane();
    workarea.setOpaque(true);
    workarea.setBackground(new Color(255,255,255));
    scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    scrollPane.setViewportView(workarea);
    main.add(scrollPane,BorderLayout.CENTER);
    boxpane.setLayout(new BoxLayout(boxpane, BoxLayout.Y_AXIS));
    JLabel captionToolBar = new JLabel(JTools.getAppResourceString("WB_Tools"));
    boxpane.add(captionToolBar);
    // The arrow button leaves drawing mode: it gives the figures their listeners back, detaches
    // the current CBListener and restores the default cursor (removelistener), then highlights
    // itself.
    ImageIcon imgico = new ImageIcon(getResourceImage("freccia.GIF"));
    JButton btn = new JButton(imgico);
    btn.setActionCommand("Freccia");
    btn.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e) {
                              addListenerTools();
                              removelistener();
                              changeBackGround("Freccia");
                            }
                          });
    boxpane.add(btn);
    imgico = new ImageIcon(getResourceImage("rectangle.GIF"));
    btn = new JButton(imgico);
    // Each figure button only arms drawing mode through addComponent; the figure itself is not
    // created until the mouse is pressed on the work area.
    ComponentWB figure = new RectangleWB(this);
    listObject.put("Rectangle", figure);
    btn.setActionCommand("Rectangle");
    btn.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e) {
                              addComponent("Rectangle");
                            }
                          });
    boxpane.add(btn);
    imgico = new ImageIcon(getResourceImage("circle.GIF"));
    btn = new JButton(imgico);
   figure = new OvalWB(this);
    listObject.put("Oval", figure);
    btn.setActionCommand("Oval");
    btn.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e) {
                              addComponent("Oval");
                            }
                          });
    boxpane.add(btn);
    imgico = new ImageIcon(getResourceImage("line.gif"));
    btn = new JButton(imgico);
    figure = new LineWB(this);
    listObject.put("Line", figure);
    btn.setActionCommand("Line");
    btn.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e) {
                              addComponent("Line");
                            }
                          });
    boxpane.add(btn);
    imgico = new ImageIcon(getResourceImage("letter.GIF"));
    btn = new JButton(imgico);
    figure = new TextWB(this);
    listObject.put("Text", figure);
    btn.setActionCommand("Text");
    btn.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e) {
                              addComponent("Text");
                            }
                          });
    boxpane.add(btn);
    //Menu bar
    imgico = new ImageIcon(getResourceImage("New13.gif"));
    btn = new JButton(imgico);
    btn.setToolTipText(JTools.getAppResourceString("WB_New"));
    btn.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e) {
                              newWhiteBoard();
                              sendAction("new","");
                            }
                          });
    toolBarPane.add(btn);
    imgico = new ImageIcon(getResourceImage("Save13.gif"));
    btn = new JButton(imgico);
    btn.setToolTipText(JTools.getAppResourceString("WB_Save"));
    btn.addActionListener(new ActionListener()
                          {
                            public void actionPerformed(ActionEvent e) {
                              try {
                                // The name defaults to "draft". Cancel returns null and an empty
                                // entry does nothing. A leader saves straight away; any other user
                                // broadcasts a "save" action instead, and the instances that
                                // receive it call saveWhiteBoard from updateEvent.
                                String arg = JOptionPane.showInputDialog(JTools.getAppResourceString("WB_SaveDialog"), "draft");
                                if ( arg!=null && arg.length() > 0 ) {
                                  if ( env.isLeader() ) {
                                    saveWhiteBoard(arg);
                                  }
                                  else
                                    sendAction("save", arg);
                                }
                              }
                              catch ( Exception ex ) {
                                debug(ex);
                              }
                            }
                          });
    toolBarPane.add(btn);
    // Tool bar on top, scrollable canvas in the centre, figure buttons down the left side.
    contentpane.setLayout(new BorderLayout());
    contentpane.add(toolBarPane, java.awt.BorderLayout.NORTH);
    contentpane.add(main,BorderLayout.CENTER);
    contentpane.add(boxpane,BorderLayout.WEST);
  }
  
  /**
   * Serialises the whole board with getStatus and stores it through env.saveObject under the given
   * name with object type "wblist". Any failure is only logged.
   */
  private void saveWhiteBoard(String arg)
  {
    try {
      String xmlmsg = getStatus();
      env.saveObject(arg, "draft: "+arg, "wblist", "wblist", xmlmsg, "Whiteboard");
    }
    catch ( Exception ex) {
      debug(ex);
    }
  }
  /**
   * Each registered figure is removed through removeComponent, which also drops it from
   * listFigures; removeAll then clears any child of the pane that was never registered.
   */
  private void newWhiteBoard( )
  {
    Enumeration key = listFigures.keys();
    while ( key.hasMoreElements()) {
      removeComponent((key.nextElement()).toString());
    }
    workarea.removeAll();
    workarea.validate();
    workarea.repaint();
  }
  /**
   * Get an image from the resources.
   * @param name String name of the image file.
   * @return Image.
   */
  private Image getResourceImage(String name)
  {
    // The path is resolved against this class's package, in a "resources" folder. The MediaTracker
    // blocks until the image is loaded so the icon has its real size; errors and interruptions are
    // ignored and the image is returned anyway.
    URL url = JvtWhiteBoard.class.getResource("resources/"+name);
    Image img = getToolkit().getImage(url);
    try {
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(img, 0);
      tracker.waitForID(0);
    }
    catch ( Exception e ) {
    }
    return(img);
  }
  /**
   * Sets the environment of the teos Platform.
   * @param e Environment object
   */
  public void run(Environment e, String config) throws ColabToolException {
    // A failure in the parent's run is only logged, and setup continues.
    try {
      super.run(e,config);
    }
    catch ( Exception ex) {
      System.err.println("JvtWhiteBoard->run calling parent run method exception: "+ex);
    }
    env = e;
    debugOn = false;
    // Initial config is merged onto the board through xmlsetStatus without first clearing it,
    // unlike setStatus.
    if ( config!=null && !config.equals("") ) {
      xmlsetStatus(config);
    }
    try {
      // Registration failures are logged and do not stop startup; after statusReady, mainStatus
      // highlights the arrow button and enables the figure listeners.
      env.addToolListenerRoomEvents(this); // listen to the room events in env
      env.addLoadObjectListener(this, "wbList","wbList", 0L);
    }
    catch ( Exception ex )
    {
      debug(ex);
    }
    setResizable(true);
    setMaximizable(true);
    try {
      env.statusReady(this);
    }
    catch (Exception ex)
    {
      debug(ex);
    }
    mainStatus();
  }

  /**
   * The board does not react to variable or vector updates; both callbacks are empty.
   */
  public void updateValue(long phenomenonId, Variable var)
  {
  }
  /*
   Update the status of the WB with the data in the event.
   */
  public void updateEvent(ColabEvent e)
  {
    // A loaded "wblist" object replaces the whole board. This check comes before the echo filter,
    // so objects this user saved are loaded as well.
    try {
      if ( e.name.equals("loadObject") && "wblist".equals(e.values.get("objectType"))) {
        Hashtable val = e.values;
        String xmlmsg = (String) val.get("xml");
        debug("wb receive a LoadObject: "+xmlmsg);
        setStatus(xmlmsg);
      }
    }
    catch ( Exception ex ) {
      debug(ex);
    }
    try  {
      // Events carrying this user's own login are dropped here, because their effect was already
      // applied locally before they were sent.
      String user = (String)e.values.get("user");
      if ( user!=null && user.equals(env.getUserLogin()))
      {
        debug("Discarding echo event.");
        return;
      }
    }
    catch ( Exception ex)
    {
      debug(ex);
    }
    try {
      super.updateEvent(e);
    }
    catch ( Exception ex) {
      System.err.println("JvtWhiteBoard->updateEvent calling parent updateEvent method exception: "+ex);
    }
    // Figure events go to changecomponent; "new" and "save" actions come from the tool-bar buttons
    // of other instances.
    if ( e.name.equals("wbObjectEvent") ) // draw!
      changecomponent(e.values);
    else if ( e.name.equals("wbAction")) {
      if ( ((String)e.values.get("action")).equals("new") )
        newWhiteBoard();
      else if ( ((String)e.values.get("action")).equals("save") )
        saveWhiteBoard((String)e.values.get("arg"));
    }
  }

  /**
   * Get the name of the Colab Tools.
   * @return String<br>"JvtWhiteBoard"</br>
   */
  public String getColabToolName() {
    // This value is written into the <name> element by getStatus.
    return("JvtWhiteboard");
  }
  public void updateVector(long phenomenonId, Hashtable values)
  {
  }

  /*
    Get The Status of this combined WhiteBoard.
   */
  public String getStatus()
  {
    // prende lo status attuale del Wb e genera l'xml corrispondente
    String status = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    // The <status> element holds the container's own data from vtwGetStatus; <figures> holds the
    // flat list of figure tags built by getFigureStatus.
    status += "<whiteboard>\n";
    status += "<name>"+getColabToolName()+"</name>\n";
    status += "<status>\n";
    status += vtwGetStatus("\t");
    status += "</status>\n"; /// Here ends the Container data
    status += "<figures>\n";
    status += getFigureStatus()+"\n";
    status += "</figures>\n";
    status +="</whiteboard>\n";
    return(status);
  }

  public void setStatus(String status)
  {
    // Clearing first makes loading a full replacement rather than a merge.
    newWhiteBoard(); //remove any existing figures
    xmlsetStatus(status);
  }

  private void xmlsetStatus(String status)
  {
    // Null or empty input is reported and ignored.
    if ( status == null || status.length() == 0) {
        debug("Warning: messageXML is null!");
        return;
    }
    XMLElement xmlRoot = new XMLElement();
    try {
        // A parse failure is only logged; the root-name check below then rejects the unparsed
        // element.
        xmlRoot.parseString(status);
    }
    catch ( Exception e ) {
        debug("Can not read source xml string data.");
        debug(e);
    }
    if ( !"whiteboard".equals(xmlRoot.getName()) ) {
        debug("Warning: not a valid XML "+xmlRoot.getName());
        return;
    }
    Enumeration e = xmlRoot.getChildren().elements();
    while ( e.hasMoreElements()) {
        XMLElement c = (XMLElement) e.nextElement();
        String tag = c.getName();
        if ( tag.equals("status") ) {
            try {
                vtwSetStatus(c);
            }
            catch ( Exception ex) {
                debug(ex);
            }
        }
        else if ( tag.equals("figures") )
        {
            // Each figure is a run of sibling tags. <object> starts a new table, then name, index,
            // x, y, width and height fill it, and <status> closes it by calling changecomponent.
            // So <status> must come last for each figure, as getFigureStatus writes it. Tags that
            // appear before the first <object> land in a throwaway table.
            Enumeration e2 = c.getChildren().elements();
            Hashtable ht = new Hashtable();
            while ( e2.hasMoreElements() ) {
                XMLElement c2 = (XMLElement) e2.nextElement();
                String tag2 = c2.getName();
                if ( tag2.equals("object") )
                {
                    ht = new Hashtable();
                    ht.put("wbobject", c2.getContent());
                    ht.put("status","add");
                    ht.put("internal","true");
                }
                else if ( tag2.equals("name") ) {
                    ht.put("nameObject", c2.getContent());
                }
                else if ( tag2.equals("index") ) {
                    ht.put("index", c2.getContent());
                }
                else if ( tag2.equals("x") ) {
                    ht.put("rectX", c2.getContent());
                }
                else if ( tag2.equals("y") ) {
                    ht.put("rectY", c2.getContent());
                }
                else if ( tag2.equals("width") ) {
                    ht.put("rectWidth", c2.getContent());
                }
                else if ( tag2.equals("height") ) {
                    ht.put("rectHeight", c2.getContent());
                }
                else if ( tag2.equals("status"))
                {
                    // Each child of a figure's <status> becomes one key/value pair of the config
                    // table, with the tag name as the key and its text as the value.
                    Enumeration e3 = c2.getChildren().elements();
                    Hashtable htStatus = new Hashtable();
                    while ( e3.hasMoreElements() ) {
                        XMLElement c3 = (XMLElement) e3.nextElement();
                        String tag3 = c3.getName();
                        htStatus.put(tag3, c3.getContent());
                    }
                    ht.put("config", htStatus);
                    changecomponent(ht);
                }
                else {
                    debug("Warning: Unknown VT tag. Can not process. Ignoring!! TAG name= "+tag2);
                }
            }
        }
    }
  }

  /**
   * return a vector with the icons of the teos Window.
   * @return null, this window not contain icons.
   */
  public Vector getSubwindows()
  {
    return(null);
  }

  /**
   * Execute in all site.
   * @param ht Hashtable with the figure data.
   */
  public void changecomponent(Hashtable ht)
  {
    // Applies one figure event, from the network or from loading XML. All five numbers must parse;
    // a missing or non-numeric one makes Integer.parseInt throw, and the whole event is dropped.
    // For that reason deletes are sent with a zero rectangle and index 0.
    String wbobject = (String) ht.get("wbobject");
    String namewb = (String) ht.get("nameObject");
    String status = (String) ht.get("status");
    String internal = (String) ht.get("internal");
    int index, rectX, rectY, rectWidth, rectHeight;
    Hashtable config;
    try {
      index = Integer.parseInt((String) ht.get("index"));
      rectX = Integer.parseInt((String) ht.get("rectX"));
      rectY = Integer.parseInt((String) ht.get("rectY"));
      rectWidth = Integer.parseInt((String) ht.get("rectWidth"));
      rectHeight = Integer.parseInt((String) ht.get("rectHeight"));
      config = (Hashtable) ht.get("config");
    }
    catch ( RuntimeException ex ) {
      debug(ex);
      return;
    }
    if ( config == null )
      config = new Hashtable();
    // An add needs a type and a name. getObject builds a fresh instance, and unknown types are
    // ignored. The figure is registered, placed, sized, and only then given its config.
    if ( "add".equals(status)) {
        if ( wbobject == null || namewb == null ) {
          debug("Warning: incomplete figure data. Ignoring.");
          return;
        }
        ComponentWB comp = getObject(wbobject);
        if ( comp == null ) {
          debug("Warning: unknown figure type. Ignoring: "+wbobject);
          return;
        }
        if ( index > layout) layout = index;
        comp.setNameWB(namewb);
        comp.setObjectWB(wbobject);
        listFigures.put(namewb, comp);
        workarea.add(comp, layout);
        comp.setBounds(rectX, rectY, rectWidth, rectHeight);
        comp.setStatus(config);
    }
    else if ( "move".equals(status)) {
      // Moves and deletes are applied only when "internal" is "true". A config containing "zOrder"
      // changes only stacking: "Front" raises the figure and any other value lowers it, and the
      // rest of that config is not applied.
      if ( "true".equals(internal)) {
        ComponentWB comp = (namewb == null) ? null : (ComponentWB) listFigures.get(namewb);
        if ( comp == null ) {
          debug("Warning: unknown figure name. Ignoring: "+namewb);
          return;
        }
        comp.setBounds(rectX, rectY, rectWidth, rectHeight);
        String zOrder = (String) config.get("zOrder");
        if ( zOrder != null ) {
            if ( zOrder.equals("Front"))
              workarea.moveToFront(comp);
            else
              workarea.moveToBack(comp);
        }
        else
          comp.setStatus(config);
      }
    }
    else if ( "delete".equals(status)) {
      if ( "true".equals(internal) && namewb != null ) {
        removeComponent(namewb);
      }
    }
    // Only paths that do not return early reach this point and resize the canvas to fit the
    // figures.
    setWorkingAreaDimension();
  }

  /**
   * Sends a copy of the event through sendEventLog, separate from the broadcast done by sendEvent.
   */
  private void logEvent(String name, Hashtable values)
  {
    try {
      ColabEvent cle = new ColabEvent(name, values, env.getUserLogin());
      env.sendEventLog(this, cle);
    }
    catch ( Exception ex) {
      debug(ex);
    }
  }
  /**
   * Execute in all perspective instance.
   * @param object Name of the component.
   */
  private void addComponent(String object)
  {
      // Only one CBListener is attached at a time: the previous one is detached and removeListener
      // is called on every figure before the new listener goes onto the work area.
      removelistener();
      removeListenerTools();
      changeBackGround(object);
      workarea.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
      // Numbering starts after the current child count and skips names already in use. For
      // example, with two figures on the board and the Line tool chosen, i starts at 3 and becomes
      // 4 if "Line3" is already a key.
      int i = workarea.getComponentCount()+1;
      while ( listFigures.containsKey(object+i) ) i++; // a deleted figure's number may still be in use
      listener = new CBListener(object,i);
      workarea.addMouseListener(listener);
      workarea.addMouseMotionListener(listener);
  }

  /**
   * Only components whose class is exactly JButton are touched, so the caption label is skipped.
   * For "Oval", the oval button gets the darker grey (153) and every other button the lighter grey
   * (204).
   */
  private void changeBackGround(String object)
  {
    JButton btn = new JButton();
    Component [] components = boxpane.getComponents();
    Class cls = btn.getClass();
    for ( int l=0; l<components.length; l++ ) {
      if ( components[l].getClass().equals(cls)) {
          btn = (JButton) components[l];
          if ( btn.getActionCommand().equals(object))
            btn.setBackground(new Color(153,153,153));
          else
            btn.setBackground(new Color(204,204,204));
      }
    }
  }

  /**
   * Execute in all perspective instance
   * @param name
   */
  public void removeComponent( String name )
  {
    // An unknown name does nothing. Otherwise the figure is hidden, removed from both the pane and
    // the registry, and both containers are revalidated and repainted.
    if ( listFigures.containsKey(name)) {
        ComponentWB comp = (ComponentWB) listFigures.get(name);
        comp.setVisible(false);
        workarea.remove(comp);
        listFigures.remove(name);
        workarea.validate();
        workarea.repaint();
        this.validate();
        this.repaint();
    }
  }
  /**
   * Send (to all perspective instance) a remove event .
   * @param name Name of the component
   */
  public void deleteComponent(String name)
  {
    // The figure is removed locally, then a delete is broadcast. It is marked internal so
    // receivers act on it, and it carries a zero rectangle so their number parsing succeeds.
    removeComponent(name);
    Rectangle rect = new Rectangle(0,0,0,0);
    sendWBObject(name,name,"delete",rect,0, true, new Hashtable());
  }

  /**
   *
   * @param name String
   * @param x int coordinate x where to move object's value
   * @param y int coordinate y where to move object's value
   * @param width int object's value
   * @param height int object's value
   */
  public void moveComponent(String name, int x, int y, int width, int height, Hashtable config, boolean internal)
  {
    // Broadcasts the new bounds and config without moving the local figure, then refits the canvas
    // to the current figures.
    Rectangle rect = new Rectangle(x,y,width,height);
    sendWBObject(name, name, "move", rect, 0, internal, config);
    setWorkingAreaDimension();
  }
  /**
   *
   * @param cl ComponentWB object
   */
  public void moveToFront(ComponentWB cl)
  {
    workarea.moveToFront(cl);
  }
  /**
   *
   * @param cl ComponentWB object
   */
  public void moveToBack(ComponentWB cl)
  {
    workarea.moveToBack(cl);
  }
  /**
   * Remove tools listener, and on back to btn arrow.
   */
  public void removelistener()
  {
      // Removing a listener that was never added is a no-op in AWT, so this is harmless before any
      // drawing. mainStatus then highlights the arrow button and turns the figure listeners back
      // on.
      workarea.removeMouseListener(listener);
      workarea.removeMouseMotionListener(listener);
      workarea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      mainStatus();
  }
  /**
   * Change the background with the arrow side. (Active the main menu).
   */
  private void mainStatus()
  {
    changeBackGround("Freccia");
    addListenerTools();
  }
  /**
   * Remove all the tools listener.
   */
  private void removeListenerTools()
  {
    // Every child of the work area is cast to ComponentWB, so nothing else may be added to the
    // pane. Each figure's removeListener is called while a drawing tool is active.
    ComponentWB comp = null;
    for ( int i=0; i<workarea.getComponentCount(); i++ ) {
      comp = (ComponentWB) workarea.getComponent(i);
      workarea.getIndexOf(comp);
      comp.getNameWB();
      comp.removeListener();
      this.validate();
      this.repaint();
    }
  }
  /**
   * Add all the tools listener.
   */
  private void addListenerTools()
  {
    // Calling removeListener before addListener on each registered figure means repeated calls,
    // from the arrow button and from mainStatus, go through the same remove-then-add step. The
    // first exception is logged and stops the loop.
    try {
        Enumeration element = listFigures.keys();
        ComponentWB comp = null;
        while ( element.hasMoreElements() )
        {
          comp = (ComponentWB) listFigures.get(element.nextElement());
          comp.removeListener();
          comp.addListener();
        }
    }
    catch ( Exception ex ) {
      debug(ex);
    }
  }


  /*
    Send a WBObject event via the env object, using sendEvent.
    
    wbObject + name + status + rect + index + internal + config    
      status can be one of: add, move, delete.
   */

  
  public void sendWBObject( final String wbObject
                          , final String name
                          , final String status
                          , final Rectangle rect
                          , final int index
                          , final boolean internal
                          , final Hashtable config
  )
  {
    // The keys and string-encoded numbers here must match what changecomponent reads on the
    // receiving side, so both have to change together. A null config is sent as an empty table.
    String action = "";
    Hashtable object = new Hashtable();
    try {
      object.put("wbobject", wbObject);
      object.put("nameObject", name);
      object.put("internal", String.valueOf( internal ));
      object.put("status", status);
      object.put("index", String.valueOf(index));
      object.put("rectX", String.valueOf(rect.x));
      object.put("rectY", String.valueOf(rect.y));
      object.put("rectWidth", String.valueOf(rect.width));
      object.put("rectHeight", String.valueOf(rect.height));
      if ( config != null )
        object.put("config",config);
      else
        object.put("config",new Hashtable());
      ColabEvent ev = new ColabEvent("wbObjectEvent", object, env.getUserLogin());
      env.sendEvent(this, ev);
      // The log entry is named after the status: DrawShape, ChangeShape or DeleteShape. Any other
      // status is logged with an empty name. Failures, including a null rectangle, are only
      // reported.
      if ( status.equals("add"))
        action = "DrawShape";
      else if ( status.equals("move"))
        action = "ChangeShape";
      else if ( status.equals("delete"))
        action = "DeleteShape";
      logEvent(action, object);
    }
    catch ( Exception ex) {
      debug("sendWBObject - Error in send: "+ex);
    }
  }

  /**
   * Send a wbToolEvent with the tool's name, status and bounds.
   */
  public void sendWBTool(final String name, final String status, final Rectangle rect)
  {
    // Sends a "wbToolEvent" carrying the name, status and bounds. updateEvent in this class
    // handles no event by that name, so the parent's updateEvent is the only handler shown.
    Hashtable h = new Hashtable();
    Hashtable Object = new Hashtable();
    try {
      Object.put("nameObject", name);
      Object.put("status", status);
      Object.put("rectX", String.valueOf(rect.x));
      Object.put("rectY", String.valueOf(rect.y));
      Object.put("rectWidth", String.valueOf(rect.width));
      Object.put("rectHeight", String.valueOf(rect.height));
      h.put("event",Object);
      ColabEvent ev = new ColabEvent("wbToolEvent", Object, env.getUserLogin());
      env.sendEvent(this, ev);
    }
    catch ( Exception ex) {
      debug("sendWBTool: error in send: "+ex);
    }
  }
  public void sendAction(String name, String arg)
  {
    // Receivers act on the actions "new" and "save"; arg carries the save name.
    Hashtable h = new Hashtable();
    try {
      h.put("action",name);
      h.put("arg",arg);
      ColabEvent ev = new ColabEvent("wbAction", h, env.getUserLogin());
      env.sendEvent(this,ev);
    }
    catch ( Exception ex ) 
    {
      debug("sendWBAction: error in send: "+ex);
    }
  }


  /**
   * Set the workarea Dimension.
   */
  public void setWorkingAreaDimension()
  {
    // The canvas size is the furthest right and bottom edge of any figure, but never less than the
    // visible viewport. For example, a 300-pixel-wide scroll pane with a 17-pixel vertical bar
    // gives 283; figures reaching x=200 make the width 280, while figures reaching x=500 make it
    // 500 and the view scrolls.
    int width = 0;
    int height = 0;
    Enumeration element = listFigures.keys();
    ComponentWB compwb = null;
    while ( element.hasMoreElements() ) {
      compwb = (ComponentWB) listFigures.get(element.nextElement());
      if ( (compwb.getWidth()+compwb.getX()) > width )
        width = compwb.getWidth()+compwb.getX();
      if ( (compwb.getHeight()+compwb.getY()) > height )
        height = compwb.getHeight()+compwb.getY();
    }
    if ( width < (scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth()) )
      width = scrollPane.getWidth() - scrollPane.getVerticalScrollBar().getWidth()-3;
    if ( height < (scrollPane.getHeight() - scrollPane.getHorizontalScrollBar().getHeight()) )
      height = scrollPane.getHeight() - scrollPane.getHorizontalScrollBar().getHeight()-3;
    // Sizes are set only when they change, which avoids needless revalidation on every drag event.
    if ( width != workarea.getWidth() || height != workarea.getHeight()) {
      workarea.setPreferredSize(new Dimension(width, height));
      workarea.setSize(new Dimension(width, height));
      workarea.validate();
      workarea.repaint();
    }
  }
  /**
   * Inner Class: manage all the action of the WhiteBoard.
   */
  public class CBListener implements MouseListener, MouseMotionListener
  {
    String object = "";
    int i = 0;
    ComponentWB comp;
    int mousex = 0;
    int mousey = 0;
    public CBListener(String object, int i)
    {
      this.object = object;
      this.i = i;
    }
    public void mouseDragged(MouseEvent e)
    {
      // The rectangle is normalised so width and height are never negative, whatever the drag
      // direction. For example, an anchor at (100,100) and the cursor at (60,130) give x=60,
      // y=100, width 40, height 30.
      int x=0, y=0, height=0, width=0;
      if ( e.getX()-mousex >= 0  ) {
          x = mousex;
          width = e.getX()-mousex;
      }
      else {
          x = e.getX();
          width = mousex-e.getX();
      }
      if ( e.getY()-mousey >= 0 ) {
          y = mousey;
          height = e.getY()-mousey;
      }
      else {
          y = e.getY();
          height = mousey-e.getY();
      }
      // The figure is told which way the drag runs: right-down 2, right-up 1, left-down 3, left-up
      // 4. In the example above the cursor is left of and below the anchor, so it gets 3.
      if ( mousex <= e.getX() ) {
          if ( mousey <= e.getY() )
            comp.setPianoCartesiano(2);
          else
            comp.setPianoCartesiano(1);
      }
      else {
          if ( mousey <= e.getY() )
            comp.setPianoCartesiano(3);
          else
            comp.setPianoCartesiano(4);
      }
      comp.setBounds(x,y,width,height);
      Rectangle rect = new Rectangle(comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight());
      Hashtable ht = comp.getStatus();
      // Every drag step broadcasts the current bounds and status, so remote copies follow the
      // drawing live.
      sendWBObject(object, comp.toString()+i, "move", rect, i, true, ht);
    }
    public void mouseClicked(MouseEvent e)
    {}
    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}
    public void mousePressed(MouseEvent e)
    {
      // A fresh figure named from its toString plus i is registered, given a white border while it
      // is being drawn, and raised to the front.
      comp = (ComponentWB)getObject(object);
      comp.setObjectWB(object);
      comp.setNameWB(comp.toString()+i);
      listFigures.put(comp.toString()+i,comp);
      comp.setBorder(new LineBorder(new Color(255,255,255)));
      workarea.add(comp);
      workarea.moveToFront(comp);
      // Text starts at 20×60, so a simple click already gives it a size; every other figure starts
      // at zero size and grows by dragging.
      if ( comp.toString().equals("Text"))
        comp.setBounds(e.getX(),e.getY(),20,60);
      else
        comp.setBounds(e.getX(),e.getY(),0,0);
      mousex = e.getX();
      mousey = e.getY();
      Rectangle rect = new Rectangle(e.getX(),e.getY(),0,0);
      Hashtable ht = comp.getStatus();
      try {
        // The add is broadcast with a zero-size rectangle at the press point; the real bounds
        // follow in the move events.
        sendWBObject(object, comp.toString()+i, "add", rect, i, true, ht);
      }
      catch ( Exception ex)
      {
        debug("sendWBObject - Error in send: "+ex);
      }
    }
    public void mouseReleased(MouseEvent e)
    {
      System.out.println("Release");
      // A click without a drag leaves a 0×0 figure, which is removed locally. Text never hits
      // this, because it starts with a size.
      if ( (comp.getHeight() == 0) && comp.getWidth() == 0) {
        removeComponent(comp.getNameWB());
      }
      comp.setBorder(null);
      // Drawing mode ends here, so the next press does not create another figure.
      removelistener();
      if ( comp.toString().equals("Text")) {
        // For Text, actionMenu("Text") is called and the final bounds and status are then
        // broadcast, since a click-only Text sends no drag moves.
        comp.actionMenu("Text");
        moveComponent(comp.getNameWB(), comp.getX(), comp.getY(), comp.getWidth(), comp.getHeight(), comp.getStatus(), true);
      }
    }
    public void mouseMoved(MouseEvent e)
    {}
  }
  public void componentHidden(ComponentEvent e) {
  }
  public void componentMoved(ComponentEvent e) {
  }
  /**
   * Resizing the window changes the viewport, so the minimum canvas size is recomputed.
   */
  public void componentResized(ComponentEvent e) {
    setWorkingAreaDimension();
  }
  public void componentShown(ComponentEvent e) {
  }
  /**
   * Return a ComponentWB object.
   * @param nameobject Name of the component (String value).
   * @return ComponentWB object.
   */
  public ComponentWB getObject(String nameobject)
  {
    // Returns a new instance on every call. The "Fill" names give the same classes as the plain
    // ones, an unknown name gives null, and a null argument throws NullPointerException.
    if (nameobject.equals("RectangleFill")) {
        ComponentWB object = new RectangleWB(this);
        return(object);
    }
    if (nameobject.equals("Rectangle")) {
        ComponentWB object = new RectangleWB(this);
        return(object);
    }
    if (nameobject.equals("OvalFill")) {
        ComponentWB object = new OvalWB(this);
        return(object);
    }
    if (nameobject.equals("Oval")) {
        ComponentWB object = new OvalWB(this);
        return(object);
    }
    if (nameobject.equals("Line")) {
        ComponentWB object = new LineWB(this);
        return(object);
    }
    if (nameobject.equals("Text")) {
        ComponentWB object = new TextWB(this);
        return(object);
    }
    if (nameobject.equals("WebWB")) {
        ComponentWB object = new WebWB(this);
        return(object);
    }
    return(null);
  }
  /**
   * Return a string with the status of the figure.
   * Used to send in all site the status of the figure.
   * @return String XML string.
   */
  private String getFigureStatus()
  {
    // Writes, for each registered figure, the sibling tags that xmlsetStatus reads, with <status>
    // last. <index> is the figure's current position in the layered pane.
    StringBuffer statusBuffer = new StringBuffer();
    try {
        Enumeration element = listFigures.keys();
        ComponentWB comp = null;
        while ( element.hasMoreElements() ) {
            comp = (ComponentWB) listFigures.get(element.nextElement());
            statusBuffer.append("<object>");
            statusBuffer.append(comp.getObjectWB());
            statusBuffer.append("</object>\n");
            statusBuffer.append("<name>");
            statusBuffer.append(comp.getNameWB());
            statusBuffer.append("</name>\n");
            statusBuffer.append("<index>");
            statusBuffer.append(workarea.getIndexOf(comp));
            statusBuffer.append("</index>\n");
            statusBuffer.append("<x>");
            statusBuffer.append(comp.getX());
            statusBuffer.append("</x>\n");
            statusBuffer.append("<y>");
            statusBuffer.append(comp.getY());
            statusBuffer.append("</y>\n");
            statusBuffer.append("<width>");
            statusBuffer.append(comp.getWidth());
            statusBuffer.append("</width>\n");
            statusBuffer.append("<height>");
            statusBuffer.append(comp.getHeight());
            statusBuffer.append("</height>\n");
            statusBuffer.append("<status>\n");
            Hashtable hashStatus = comp.getStatus();
            Enumeration enumStatus = hashStatus.keys();
            while ( enumStatus.hasMoreElements() ) {
                String keyStatus = (String) enumStatus.nextElement();
                String valueStatus = (String) hashStatus.get(keyStatus);
                statusBuffer.append("<");
                statusBuffer.append(keyStatus);
                statusBuffer.append(">");
                // "&" is escaped before "<", because the reverse order would turn the "&" of
                // "&lt;" into "&amp;lt;". Keys are written unescaped and become tag names.
                statusBuffer.append(valueStatus.replaceAll("&", "&amp;").replaceAll("<", "&lt;"));
                statusBuffer.append("</");
                statusBuffer.append(keyStatus);
                statusBuffer.append(">\n");
            }
            statusBuffer.append("</status>\n");
          }
    }
    catch ( Exception ex ) {
        debug(ex);
        // Any failure, such as a non-String status value, empties the buffer, so the figures
        // section is written empty rather than half-written.
        statusBuffer.setLength(0);
    }
    return(statusBuffer.toString());
  }
}
