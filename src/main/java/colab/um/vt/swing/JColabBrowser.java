/*
 * Provides a Swing HTML help browser panel that keeps a URL history and mirrors its navigation and
 * scrolling to peer browsers through the collaboration environment. Toolbar buttons, the URL
 * field, link clicks and scrollbar moves go to doCommand, hyperlinkUpdate and
 * adjustmentValueChanged. Each of these updates the history or scroll position, calls updatePage
 * where needed, and wraps the change in an Action, GoTo or Adjust message sent by
 * sendVisualToolEvent. receiveVisualToolEvent replays peer messages with both send flags cleared,
 * so a replayed change is not sent back. Nothing is sent until setEnvironment is called, and
 * setLeader switches the panel between interactive and locked states.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JvtHelp;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class JColabBrowser extends JPanel 
	implements ColabComponent, ActionListener, HyperlinkListener, AdjustmentListener,
    PropertyChangeListener {

  /**
   * Uses the same logger name as the help tool, so this panel's messages appear under that logger.
   */
  private static Logger logger = Logger.getLogger("colab.um.vt.JvtHelp"); 

  /**
   * With this false, the constructor and setLeader keep the URL field read-only, so it only shows
   * the current page.
   */
  private static final boolean URL_EDITABLE = false;

  private ColabTool vTool = null;
  private Environment vtEnv = null;
  private String wName = null;
  /**
   * Stays false until setEnvironment runs; while it is false, sendVisualToolEvent drops every
   * message.
   */
  private boolean bEvents = false; 
  private boolean bOnlyFocusEvents = false; 
  private boolean bOnlyLeaderEvents = false; 

  private JvtHelp helpTool;

  private JPanel pNorth;
  private JToolBar ctrlToolbar;
  private JTextField txtURL;
  private JButton btnGo;

  private JEditorPane html;

  private JPanel pSouth;
  private JLabel lblStatus;

  private JScrollPane scroller;

  /**
   * Holds complete URL strings. historyIndex points at the page shown and is -1 while the history
   * is empty; updatePage reads the entry at that index.
   */
  private Vector history = new Vector();
  private int historyIndex = -1;

  /**
   * Cleared during page loads and replayed peer messages, so the scrollbar changes they cause are
   * not broadcast as Adjust messages.
   */
  private boolean bSendAdjustEvent = true;
	
  private Cursor forbiddenCursor;
  private Cursor leaderCursor;
  private boolean bLeader = true;

  private String helpMsgMalFormedURL;
  private String helpMsgLoading;
  private String helpMsgError;
  
  
  
  
  public JColabBrowser(JvtHelp helpTool){
		
    super();

	this.helpTool = helpTool;
      
	// The hotspot at 16,16 is the point of the image that counts as the pointer position.
	ImageIcon icon = new ImageIcon(JTools.getSysResourceImage("forbiddenCursor"));
	forbiddenCursor = Toolkit.getDefaultToolkit().createCustomCursor
		(icon.getImage(), new Point(16, 16), "forbidden");
	leaderCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	    
	// Create North Panel

	pNorth = new JPanel(new BorderLayout());
	pNorth.setBorder(BorderFactory.createEtchedBorder());
	
	// The toolbar gets this panel as its action listener; doCommand handles its helpHome,
	// helpBack, helpForward and helpReload commands.
	ctrlToolbar = JTools.createToolbarH("HelpToolbar", this);
	ctrlToolbar.setBorder(new EmptyBorder(1, 1, 1, 1));
		
	txtURL = new JTextField();
	
	if (URL_EDITABLE) {
	  txtURL.setEditable(true);
	}
	else{		
	  txtURL.setEditable(false);			
	}
	txtURL.setActionCommand("txtURL");
	txtURL.addActionListener(this);

	btnGo = new JButton(new ImageIcon(JTools.getSysResourceImage("helpGo")));
	btnGo.setToolTipText(JTools.getAppResourceString("helpGoTooltip"));
	btnGo.setActionCommand("helpGo");
	btnGo.addActionListener(this);
	
	pNorth.add(ctrlToolbar, BorderLayout.WEST);
	pNorth.add(txtURL, BorderLayout.CENTER);
	pNorth.add(btnGo, BorderLayout.EAST);

	// Create Html editor pane

	html = new JEditorPane();
	html.setContentType("text/html");
	html.setEditable(false);
	html.addHyperlinkListener(this);
	// propertyChange clears the status label when the "page" property changes, which ends the
	// loading message set by updatePage.
	html.addPropertyChangeListener(this);

	// Scrolling Box
	
	scroller = new JScrollPane();
	// Both scrollbars report to adjustmentValueChanged, which turns local scrolling into Adjust
	// messages.
	scroller.getVerticalScrollBar().addAdjustmentListener(this);
	scroller.getHorizontalScrollBar().addAdjustmentListener(this);
	
	
	scroller.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
	
	JViewport vp = scroller.getViewport();
	vp.add(html);
	vp.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

	// Create Status panel

	pSouth = new JPanel(new BorderLayout());
	pSouth.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
	
    helpMsgLoading = JTools.getAppResourceString("HelpMsgLoading");
    helpMsgError = JTools.getAppResourceString("HelpMsgError");
    helpMsgMalFormedURL = JTools.getAppResourceString("HelpMsgMalFormedURL");
    
    // A single space keeps the label at text height while there is no status to show.
    lblStatus = new JLabel(" ");
    pSouth.add(lblStatus, BorderLayout.CENTER);

	// Add all to main panel
    
	setLayout(new BorderLayout());

	setBorder(new EmptyBorder(2, 2, 2, 2));
	
	add(pNorth, BorderLayout.NORTH);
	add(scroller, BorderLayout.CENTER);
	add(pSouth, BorderLayout.SOUTH);		
	
  }
  
  public void setEnvironment(Environment env, ColabTool tool, String name){
	vtEnv = env;
	vTool = tool;
	wName = name;
	bEvents = true;
  }

  public void sendEvents(boolean on){
	bEvents = on;
  }
  
  public void sendOnlyFocusEvents(boolean on){
	bOnlyFocusEvents = on;
  }

  public void sendOnlyLeaderEvents(boolean on){
	bOnlyLeaderEvents = on;
  }
	
  /**
   * This method sends the events to other VTs or Env. 
   * (Setting the events flag is done by sendEvents())  
   * @param data -
   */
  public void sendVisualToolEvent(Object data){
		  
	// The checks run in order: an unset environment or name, then disabled events, then the
	// focus-only filter, then the leader-only filter; any one of them silently drops the message.
	if (vtEnv == null || wName == null)
	  return;
	
	if (!bEvents)
	  return;

	if (bOnlyFocusEvents){
	  if (!isFocusOwner())
		return;
	}
	
	if (bOnlyLeaderEvents){
	  if (!JuEnv.envIsLeader(vtEnv, vTool)){
		return;
	  }
	}	
	
	// Peers match the outer "name" against their own window name; "data" carries the inner map of
	// "type" and "value" built by the private overload.
	Hashtable h = new Hashtable();
	h.put("name", wName);
	h.put("data", data);
	
	JuEnv.sendVisualToolEvent(vtEnv, vTool, 
		"ColabComponent", "JColabBrowser", h);
  }

  
  public void receiveVisualToolEvent(ColabEvent e){
	
	if (!e.name.equals("VisualToolEvent")) {
		return;}
	  
	String type = (String)e.values.get("typeVT");
	Object source = e.values.get("source");
	Object data = e.values.get("data");
		
	if (type.equals("ColabComponent") && 
			((String)source).equals("JColabBrowser")){
	
	  Hashtable h = (Hashtable) data;
 	  String cname = (String)h.get("name");
	  
	  // Only the browser with the same window name reacts, so several browsers can share one
	  // environment.
	  if (!cname.equals(wName)){
	    return;}

	  // Saves both flags and clears them so the navigation and scrolling below are not sent again.
	  // The finally block restores the saved values even if a cast fails, and overrides the true
	  // that doCommand leaves in bSendAdjustEvent.
	  boolean prevSendAdjustEvent = bSendAdjustEvent;
	  boolean prevEvents = bEvents;
	  bSendAdjustEvent = false;
	  bEvents = false;
	  try {

	  Hashtable inner = (Hashtable)h.get("data");
	  String innerType = (String)inner.get("type");
		  
	  if (innerType.equals("Action")){		  
		doCommand((String)inner.get("value"));
	  }
	  else if (innerType.equals("GoTo")){	
		  String url = (String)inner.get("value");

		  if (helpTool != null){
			// Peers send URLs in the form given by completeUrlToConfigUrl, so they are turned back
			// into a full URL before loading.
			url = helpTool.configToCompleteUrl(url);
		  }
		
		  addToHistoryURL(url);
		  updatePage();		
	  }
	  else if (innerType.equals("Adjust")){
		Hashtable adjMap = (Hashtable)inner.get("value");
		// Only the relative position is applied, so peers whose views have different sizes scroll
		// to the same fraction of the content.
		double d = ((Double)adjMap.get("relvalue")).doubleValue(); 
		if (((String)adjMap.get("orientation")).equals("horizontal")){
		  setHorizontalRelPosition(d);}
		else{ // vertical
		  setVerticalRelPosition(d);}		  
	  }		
	  
	  } finally {
	  bEvents = prevEvents;
	  bSendAdjustEvent = prevSendAdjustEvent;
	  }
	}			
  }
 
  public int getHistoryIndex() {
    return historyIndex;
  }
  
  public Vector getHistory() {
    return history;
  }  
  
  /**
   * The page shown does not change here; call updatePage afterwards.
   */
  public void setHistoryIndex(int i){
    historyIndex = i;
  }
  
  
  public double getHorizontalRelPosition(){
    
    double max = scroller.getHorizontalScrollBar().getMaximum(); 
    double min = scroller.getHorizontalScrollBar().getMinimum();
    double val = scroller.getHorizontalScrollBar().getValue();
    // The maximum includes the visible extent. With min 0, max 1000 and extent 200, the bottom
    // position has value 800 and gives 0.8, and a value of 250 gives 0.25.
    double r = val / (max - min); 

    return r;
  }

  public double getVerticalRelPosition(){
	
	  double max = scroller.getVerticalScrollBar().getMaximum();
	  double min = scroller.getVerticalScrollBar().getMinimum();
	  double val = scroller.getVerticalScrollBar().getValue();
	  double r = val / (max - min); 
	
	  return r;
	}

  public void setHorizontalRelPosition(double d){
	  
	  // Inverse of the getter. For a fraction of 0.25 and a range of 1000, the value becomes 250,
	  // truncated to an int.
	  double hv = (scroller.getHorizontalScrollBar().getMaximum() - 
		  scroller.getHorizontalScrollBar().getMinimum()) * d;
  		
	  scroller.getHorizontalScrollBar().setValue((int)hv);
	}

  public void setVerticalRelPosition(double d){
	  
	  double hv = (scroller.getVerticalScrollBar().getMaximum() - 
		  scroller.getVerticalScrollBar().getMinimum()) * d;
  		
	  scroller.getVerticalScrollBar().setValue((int)hv);
	}
  

	/**
	 * Removes every adjustment listener on both scrollbars, not only this panel, then re-adds this
	 * panel when enabled is true.
	 */
	public void setAdjustmentListener(boolean enabled){
		AdjustmentListener[] vertListeners = 
			scroller.getVerticalScrollBar().getAdjustmentListeners();
		for (int i = 0; i < vertListeners.length; i++){
			scroller.getVerticalScrollBar().removeAdjustmentListener(vertListeners[i]);}
			
		AdjustmentListener[] horizListeners = 
			scroller.getHorizontalScrollBar().getAdjustmentListeners();
		for (int i = 0; i < horizListeners.length; i++){
			scroller.getHorizontalScrollBar().removeAdjustmentListener(horizListeners[i]);}
			
		if (enabled){
			scroller.getVerticalScrollBar().addAdjustmentListener(this);
			scroller.getHorizontalScrollBar().addAdjustmentListener(this);}
	}	
	
	public void removeAllHyperlinkListeners(){
		HyperlinkListener[] l = html.getHyperlinkListeners();
		for (int i = 0; i < l.length; i++){
			html.removeHyperlinkListener(l[i]);}
	}
	
	public void setLeader(boolean b){
		bLeader = b;
		
		// As leader, controls are enabled, the cursor is normal and link clicks work. Otherwise
		// every control is disabled, the forbidden cursor shows and the hyperlink listeners are
		// removed, so links do nothing.
		if (bLeader){			
			setCursor(leaderCursor);
			ctrlToolbar.setCursor(leaderCursor);
			txtURL.setCursor(leaderCursor);
		  btnGo.setCursor(leaderCursor);
		  html.setCursor(leaderCursor);						
			
			JTools.setToolBarEnabled(ctrlToolbar, true);
			txtURL.setEnabled(true);
			if (URL_EDITABLE){
			  txtURL.setEditable(true);}
			else{
			  txtURL.setEditable(false);}
			btnGo.setEnabled(true);
			html.setEnabled(true);
			scroller.setEnabled(true);
			scroller.getHorizontalScrollBar().setEnabled(true);
			scroller.getVerticalScrollBar().setEnabled(true);
			scroller.setWheelScrollingEnabled(true);
			// Removing first keeps this panel registered exactly once, even when setLeader(true)
			// is called repeatedly.
			removeAllHyperlinkListeners();
			html.addHyperlinkListener(this);			
		}
		else{			
			setCursor(forbiddenCursor);
			ctrlToolbar.setCursor(forbiddenCursor);
			txtURL.setCursor(forbiddenCursor);
		  btnGo.setCursor(forbiddenCursor);
		  html.setCursor(forbiddenCursor);	
					
			JTools.setToolBarEnabled(ctrlToolbar, false);
			txtURL.setEnabled(false);
			txtURL.setEditable(false);
			btnGo.setEnabled(false);
			html.setEnabled(false);
			scroller.setEnabled(false);
			scroller.getHorizontalScrollBar().setEnabled(false);
			scroller.getVerticalScrollBar().setEnabled(false);
			scroller.setWheelScrollingEnabled(false);
			removeAllHyperlinkListeners();				
		}
		
	}

  
  private void sendVisualToolEvent(String type, Object data){
	Hashtable h = new Hashtable();
	h.put("type", type);
	h.put("value", data);
	sendVisualToolEvent(h);
  }  
  
  private String getTxtURL(){
	  
	String url = txtURL.getText().trim();

	if (url.length() > 0){

	  String checkForProtocol = url.substring(0, 7).toLowerCase();
	
	  if (!(checkForProtocol.equals("http://") || 
		  checkForProtocol.startsWith("file:/"))) {
		
		if (checkForProtocol.indexOf(':') == 1) {
	      url = "file:/" + url;
		} 
		else {
	      url = "http://" + url;
		}
	  } 	
	}
	
	return url;  
  }
  
  /**
   * Anything after the current entry is discarded. For example, with history [A,B,C] and index 0,
   * adding D sets the index to 1, truncates to [A] and appends, giving [A,D].
   */
  public void addToHistoryURL(String htmlPage){
		
    historyIndex++;
    history.setSize(historyIndex); // drop all forward history
    history.add(htmlPage);
  }
  
  /**
   * Requires historyIndex to point at an existing entry. Button states and the URL text change at
   * once, but loading is deferred to the event queue and reads historyIndex only when it runs, so
   * the latest index wins.
   */
  public void updatePage(){

    if (bLeader){
      JTools.setToolBarButtonEnabled(ctrlToolbar, "helpBack", (historyIndex > 0));
      JTools.setToolBarButtonEnabled(ctrlToolbar, "helpForward", (historyIndex + 1 < history.size()));
    }

    txtURL.setText((String)history.get(historyIndex));
	
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
		
    	String htmlUPage = (String)history.get(historyIndex);
	    Document doc = html.getDocument();
	    URL pageUrl = null;
	    try {
    	  pageUrl = new URL(htmlUPage);
	    } 
	    catch (MalformedURLException e) {
		  lblStatus.setText(helpMsgMalFormedURL);
		  getToolkit().beep();          
		  logger.info("Malformed url: " + htmlUPage + ", " + e.getMessage());
		  return;
	    }
		
	    if (pageUrl == null){
	      return;
	    }
		
	    try {
		  // JEditorPane does not reload or fire "page" when given the URL already shown, so the
		  // loading message is set only for a different page; otherwise it would never be cleared.
		  if (!pageUrl.equals(html.getPage())){
		    lblStatus.setText(helpMsgLoading);          
		  }
		  html.setPage(pageUrl);
 	    } 
	    catch (Exception e) {
	      logger.log(Level.INFO, "Failed to set url: " + pageUrl, e);
 	      lblStatus.setText(helpMsgError);
		  // Puts back the document captured before the attempt, so a failed load leaves the
		  // previous page showing.
		  html.setDocument(doc);
	      getToolkit().beep();            
	    }
      }
    });

  }  
  
  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("page")) {
      lblStatus.setText(" ");          
    }
  }
      
  /**
   * This method actually processes commands. It allows JColabBrowser to 
   * control a number of commands from VTs or Environment.
   */ 
  private void doCommand(String cmd){

	// Suppresses Adjust messages while the page changes and restores them at the end; peers
	// receive the Action instead.
	bSendAdjustEvent = false;
	
	if (cmd.equals("helpHome")){
	  // Home is the first history entry, not a fixed address.
	  historyIndex = 0;
	  updatePage();
	  sendVisualToolEvent("Action", cmd);		  
	}
	else if (cmd.equals("helpBack")){
	  // Clamped at 0, so Back on the first page reloads that page and is still broadcast.
	  historyIndex--;
	  if (historyIndex < 0) {
	    historyIndex = 0;
	  }
		
	  updatePage();
	  sendVisualToolEvent("Action", cmd);
	}
	else if (cmd.equals("helpForward")){ 
	  historyIndex++;
	  if (historyIndex >= history.size()) { 
	    historyIndex = history.size() - 1;
	  }
		
	  updatePage();
	  sendVisualToolEvent("Action", cmd);
	}
	else if (cmd.equals("helpReload")){
	  updatePage();
	  sendVisualToolEvent("Action", cmd);
	}
	else if (cmd.equals("helpGo") || cmd.equals("txtURL")){
	  addToHistoryURL(getTxtURL());
	  updatePage();
	  // updatePage has just set the field to the normalized URL, so peers receive that URL in
	  // config form.
	  String url = txtURL.getText();
	  if (helpTool != null){
		url = helpTool.completeUrlToConfigUrl(url);
	  }
	  
	  sendVisualToolEvent("GoTo", url);		  
	}
		  
	bSendAdjustEvent = true;
  }
  
  public void actionPerformed(ActionEvent e){
	doCommand(e.getActionCommand());
  }
    
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      String s = e.getDescription();
      // Links starting with "model:" open the named model through loadColabObject; they are
      // neither added to the history nor broadcast.
      if (s.startsWith("model:")) {
        String modelName = s.substring(6);
        JuTools.loadColabObject(vtEnv, "JvtEditor", modelName, 
            "model", "model", 0L);
      } else {
        String htmlPage = e.getURL().toString();
        addToHistoryURL(htmlPage);
        bSendAdjustEvent = false;
        updatePage();
        if (helpTool != null) {
          htmlPage = helpTool.completeUrlToConfigUrl(htmlPage);
        }

        sendVisualToolEvent("GoTo", htmlPage);
        bSendAdjustEvent = true;
      }
    }
  }


  /**
   * Sends the absolute value together with the relative position; receivers use only "relvalue"
   * and "orientation".
   */
  public void adjustmentValueChanged(AdjustmentEvent e){

	if (!bSendAdjustEvent){
	  return;
	}
	
	Adjustable adjustable = e.getAdjustable();
	
	Hashtable h = new Hashtable();
	h.put("orientation", 
		(adjustable.getOrientation() == Adjustable.HORIZONTAL) ? 
			"horizontal" : "vertical");
	h.put("value", new Integer(e.getValue()));
	double d = (double)adjustable.getValue() / 
				(adjustable.getMaximum() - adjustable.getMinimum());
	h.put("relvalue", new Double(d));
	
	sendVisualToolEvent("Adjust", h);
  }
  
}
