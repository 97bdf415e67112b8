package colab.utwente.vt.reporteditor;

import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;
import colab.um.vt.util.JuEnv;

import com.hexidec.ekit.EkitCore;
import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Class JvtReportEditor is report editor tool. It is based on the Ekit editor,
 * based on <code>JColabWindow</code>.
 * It works with a jave Document in HTML format and uses
 * Document Events to keep the document in sync over all clients in a cscw session.
 */
public class JvtReportEditor extends JColabWindow {

  public static final boolean CHECK_STRUCTURE_CHANGE_EVENT_RESULTS = false;
  /** Debug switch for event summaries. */
  public static final boolean PRINT_EVENT_SUMMARY = false;
  /** Debug switch for set status summaries. */
  public static final boolean PRINT_SET_STATUS_SUMMARY = false;
  /** Debug switch for the step by step
   * actions related to applying a StructureChangeEvent.
   */
  public static final boolean PRINT_STRUCTURE_CHANGE_EVENT_ACTIONS = false;
  /** Debug switch for the case that the Document Length
   * and the length of the HTML node do not match.
   */
  public static final boolean PRINT_DOCUMENT_HTML_LENGTH_PROBLEMS = false;



  /** The ekit editor core */
  public EkitCore ekitCore;
  /** The document listener, listens for Document Managaer events  */
  private DocumentChangedListener documentChangedListener;
  /** This boolean can be used to block the handling of document changed events.
   * It is set to true while a received change is applied to the document, to prevent
   * creation of change events for these changes.
   */
  private boolean blockDocumentChangeEvents = false;
  /** Current user */
  private String user;

  /** Set this to true to include the toolbar */
  private boolean includeToolBar = true;
  /** Set this to true to activate the MultiBar */
  private boolean multiBar = false;
  /** Set the locale to be used */
  private String language = "en";
  /**
   * Used with language to choose the locale of the editor core.
   */
  private String country = "us";
  /** Set this to true to activate the debug menu
   * View & Inspect & Debug
   */
  private boolean includeDebugMenu = false;
  /** Set this to true to show the Source part of the window, which provides
   * the tab View <-> Source.
   */
  private boolean showSourceView = false;
  /** Exclusive edit setting passed to the editor core. */
  private boolean exclusiveEdit = true;



  /**
   * Create a new JvtReportEditor and initialize the GUI
   */
  public JvtReportEditor() {
    try {
      // jbInit must run first, since the document comes from the editor core it creates. Any
      // failure in the constructor is printed, and the window is left as far as it got.
      jbInit();
      documentChangedListener = new DocumentChangedListener( this);
      // activate tracking of documentChanges:
      getDocument().addDocumentListener( documentChangedListener);

      setBorder( BorderFactory.createEtchedBorder());
      setTitle( JTools.getAppResourceString( "ReportEditorTitle"));
      setFrameIcon( new ImageIcon( JTools.getSysResourceImage("ReportEditor")));
      setSize( JTools.getSysResourceSize("ReportEditor"));
      setResizable(true);
      setMaximizable(true);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  } // constructor


  /**
   * This methodes creates the GUI. It is called from the constructor.
   * @throws Exception
   */
  private void jbInit() throws Exception {
    // create the Editor Core (with toolbar and actions)
    ekitCore = new EkitCore(null, null, null, null,
        null, includeToolBar, showSourceView, true,
        exclusiveEdit, language, country, false, 
        includeDebugMenu, false, multiBar);

    // add Ekit to the main panel
    if ( includeToolBar) {
      if ( multiBar) {
        // Toolbars take rows 1 to 3 with no vertical weight; the editor in row 4 gets all extra
        // height (weighty 1.0).
        getContentPane().setLayout( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        
        gbc.gridx = 1;
        gbc.gridy = 1;
        getContentPane().add( ekitCore.getToolBarMain(includeToolBar), gbc);
        gbc.gridy = 2;
        getContentPane().add( ekitCore.getToolBarFormat(includeToolBar), gbc);
        gbc.gridy = 3;
        getContentPane().add( ekitCore.getToolBarStyles(includeToolBar), gbc);
        
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        gbc.gridy = 4;
        getContentPane().add( ekitCore, gbc);
      } else {
        getContentPane().setLayout( new BorderLayout());
        getContentPane().add( ekitCore, BorderLayout.CENTER);
        getContentPane().add(ekitCore.getToolBar(includeToolBar), BorderLayout.NORTH);
      }
    } else {
      // don't incude toolbar
      getContentPane().setLayout( new BorderLayout());
      getContentPane().add( ekitCore, BorderLayout.CENTER);
    }

    // instert menu bar
    setJMenuBar( ekitCore.getMenuBar());
    
    pack();
    validate();
    // This propperty is set to ignore charset errors while pasting
    ekitCore.getExtendedHtmlDoc().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
  } // init


  /** Get the HTML Document used
   *
   * @return the HTML Document
   */
  private ExtendedHTMLDocument getDocument() {
    return ekitCore.getExtendedHtmlDoc();
  }

  /**
   * return a string represeting the name of this tool. This is used in calling
   * parent methods
   */
  public String getColabToolName() {
    return "JvtReportEditor";
  }


  /**
   * Initialize the editor, based on the config and the cscw environment
   */
  public void run( Environment env, String config) {
    // make new internal frame
    try {
      // A failure in the parent run is logged and setup continues.
      super.run( env, config);
    } catch(Exception ex) {
      System.err.println("JvtReportEditor->run " +
          "calling parent run method exception: "+ex);
    }
    // get the current user
    user = JuEnv.envGetUserLogin( env);
    // instert config as text into the window
    // (typically a initial tool status)
    if (( config != null ) && ( config.length() > 0)) {
      // The initial config is applied before the tool reports ready and before tool events are
      // listened to.
      setStatus( config);
    }
    // stong control is not needed here, a relaxed mode is more natural
    this.vtwSetStrongControl( false);
    // set the status to ready
    JuEnv.envStatusReady( env, this);
    // listen to other tool listener events
    JuEnv.envAddToolListenerEvents( env, this);
    // listen to other tool listener events of floor control
    try {
      // A failure here is only logged; the editor keeps running without floor events.
      env.addToolListenerFloorEvents( this);
    } catch(CommException cex) {
      System.err.println( "Failed to add as Floor event listener, "+cex.getMessage());
      cex.printStackTrace( System.err);
    }
    // finnished running
    System.out.println( getUser() + ": end run()");
  } // run


  /**
   * Show the textpane editor and enable the document listener.
   */
  public void show() {
    // The change listener is enabled only after the frame is shown.
    super.show();
    // initialize the documentlistener, now this can work properly.
    documentChangedListener.setEnabled( true);
  }



  /**
   * Get the current status of the text pane as an HTML string.
   */
  public String getStatus() {
    String status = "";
    try {
      // On failure an empty string is returned, so callers never get null.
      status = realGetStatus();
    } catch( Exception ex) {
      System.err.println( "Error during writing to StringWriter: "+ex.getMessage());
      ex.printStackTrace( System.err);
    }
    return status;
  }


  /**
   * Method realGetStatus returns the status of this JvtReportEditor.
   */
  private String realGetStatus() throws IOException {
    // to write to a String, we use a StringWriter
    StringWriter sw = new StringWriter();

    // write to sw, and get inl result as a String
    ekitCore.getTextPane().write( sw);
    return sw.toString();
  }


  /**
   * Method getEscapedText returns the text of the document of this
   * JvtReportEditor as an escaped string, which is escaped by Utils.escape
   */
  public String getEscapedText() {
    try {
      int bodyOffset = ekitCore.getExtendedHtmlDoc().getBodyStartOffset();
      int docLength = getDocument().getLength();
      Element html = getDocument().getDefaultRootElement();
      int htmlLength = html.getEndOffset() - html.getStartOffset();
      String rawText = null;
      // When the root element spans more than the document length, reading that many chars from
      // the body start is tried first. On failure, or when the root is shorter, the document
      // length is used.
      if ( htmlLength != docLength ) {
        String warning = null;
        if ( htmlLength > docLength) {
          // Apparently sometimes htmlLength is to long for the document length
          try{
            rawText = getDocument().getText( bodyOffset, htmlLength);
            warning = ", using htmlLength" ;
          } catch( Exception ex){
            warning = ", failed to use htmlLength" ;
          }
        } else {
          warning = ", using document length";
        }
      } // if
      if ( rawText == null) {
        rawText = getDocument().getText( bodyOffset, docLength);
      }
      // The escaped text is wrapped in single quotes.
      return "'" + Utils.escape( rawText) + "'";
    } catch ( BadLocationException ex) {
      return "Exception in getEscapedText, "+ex.getMessage();
    }
  } // getEscapedText


  /**
   * Method getEscapedStatus returns teh status of this JvtReportEditor
   * escaped with the Utils.escape method.
   */
  public String getEscapedStatus() {
    try {
      // Errors are returned as a message string in place of the status.
      return Utils.escape( realGetStatus());
    } catch ( IOException ex) {
      return "Exception in getEscapedStatus, "+ex.getMessage();
    }
  } // getEscapedStatus




  /**
   * set the new status of the text pane to the new status
   */
  public void setStatus( String status) {
    // get the status of the editor
    String currentStatus = getStatus();
    // compare the status of both editors
    if ( currentStatus.equals( status)) {
      // do nothing, because they are equal
      return;
    }
    try {
      String oldStatus = getEscapedStatus();
      // block document change listener
      getDocument().removeDocumentListener( documentChangedListener);
      try {
        // set te new status of the editor
        realSetStatus2( status);

        // check whether status str is equal to result text
        String nowStatus = getEscapedStatus();
        String newStatus = Utils.escape( status);
        // A mismatch between requested and resulting status is only logged; the document keeps the
        // resulting content.
        if ( ! nowStatus.equals( newStatus)) {
          System.err.println( getUser()+": Status is not set correctly!");
          System.err.println( "Old: "+oldStatus);
          System.err.println( "New: "+newStatus);
          System.err.println( "Now: "+nowStatus);
          System.err.println( "Txt: "+getEscapedText());
        }
      } finally {
        // unblock document listener
        getDocument().addDocumentListener( documentChangedListener);
      }
    } catch( Exception ex) {
      System.err.println( "Error during reading from StringWriter: "+ex.getMessage());
      ex.printStackTrace( System.err);
    }
  }


  /**
   * Method realSetStatus sets the status of this JvtReportEditor, so the editor
   * contains a document, which can be represented with the given status string.
   */
  private void realSetStatus( String status) throws BadLocationException, IOException
  {
    // create a StringReader to read from the string:
    StringReader sr = new StringReader( status);

    // set the new content of the document
    ekitCore.loadDocument2( sr);
  }


  /**
   * Only the inner HTML of the existing body element is replaced; anything in the head part of the
   * given status is ignored.
   */
  private void realSetStatus2( String status) throws BadLocationException, IOException {
    // status structure is:
    // <html><head></head><body>....</body></html>
    // we are only interested in replacing the <body> element in the document
    Element body = getBodyElement( getDocument().getDefaultRootElement());
    // When no body element is found the document is left as it is, but the undo history below is
    // still purged.
    if ( body != null) {
      int beginBodyTag = status.indexOf( "<body>");
      int endBodyTag = status.lastIndexOf( "</body>");
      // This assumes the status holds a literal "<body>" tag without attributes and a closing
      // "</body>"; 6 is the length of "<body>". For "<html><head></head><body>abc</body></html>"
      // the tag starts at 19, so the inner text runs from 25 up to 28, giving "abc".
      String bodyStatus = status.substring( beginBodyTag+6, endBodyTag);

      // set the new inner xhtml of the body element:
      getDocument().setInnerHTML( body, bodyStatus);
    } else {
      System.err.println( getUser()+": Failed to find body element");
    }
    ekitCore.purgeUndos();
  } // realSetStatus2

  /** Get the body element from the element tree,
   * return null if no such element is found
   */
  private Element getBodyElement( Element element) {
    int i = 0;
    // Direct children are checked before any deeper level, so a body directly under element wins
    // over one nested further down. Returns null when the tree has none.
    for ( i = 0; i < element.getElementCount(); i++) {
      Element child = element.getElement( i);
      if ( child.getName().equals( "body")) {
        return child;
      }
    } // for i
    // now dig deeper
    for ( i = 0; i < element.getElementCount(); i++) {
      Element child = element.getElement( i);
      Element body = getBodyElement( child);
      if ( body != null) {
        return body;
      }
    }
    return null;
  } // getBodyElement



  /**
   * Send a VisualToolEvent over the environment, with the given data
   */
  protected void sendVisualToolEvent( String type, Object source, Object data) {

    // Only the leader sends events; for other clients this call does nothing.
    if ( isLeader() ) {
      JuEnv.sendVisualToolEvent( getEnvironment(), this,
          type, source, data);
    }
  } // sendVisualToolEvent



  /**
   *  The current user
   */
  public String getUser() {
    return user;
  }

  /**
   * Method isBlockDocumentChangeEvents returns
   * whether the blockDocumentChangeEvents is set.
   */
  public boolean isBlockDocumentChangeEvents() {
    return blockDocumentChangeEvents;
  }



  /**
   * Callend when the environment sends an event
   */
  public void updateEvent( ColabEvent event) {
    try {
      super.updateEvent( event);
    } catch(Exception ex) {
      System.err.println("JvtReportEditor->updateEvent " +
                         "calling parent updateEvent method exception: "+ex);
    }

    if ( event.name.equals( "VisualToolEvent" ) ) {
      // get the type of the event
      String type = (String)event.values.get( "typeVT" );
      if (ReporterConstants.documentChanged.equals( type) ) {
        if ( ! event.user.equals( getUser() ) ) {
          // Document changes are applied later on the Swing event thread. Events sent by this same
          // user are skipped, since their change already exists locally.
          SwingUtilities.invokeLater( new handleDocumentChangedEvent( event));
        } // if this was an event of another user
      } // if documentChanged
    } // if VT_EVENT
  } // updateEvent

  public void printEventSummary(ColabEvent colabEvent) {
    StringBuffer summary = new StringBuffer();
    summary.append( getUser());
    summary.append( ": ColabEvent, name:");
    summary.append( colabEvent.name);
    summary.append( ", user:");
    summary.append( colabEvent.user);
    if ( colabEvent.name.equals( "phEvent" ) ) {
      Hashtable h = (Hashtable)colabEvent.values.get("value");
      summary.append(", type:");
      summary.append(colabEvent.values.get( "phEventType"));
    } else if ( colabEvent.name.equals( "VisualToolEvent")) {
      // try to obtain the kind of event
      String type = (String) colabEvent.values.get( "typeVT" );
      String changeType = null;
      // The change type is only read for documentChanged events.
      if (ReporterConstants.documentChanged.equals( type )) {
        changeType = (String) colabEvent.values.get( ReporterConstants.changeType);
      }
      Object source = colabEvent.values.get( "source");
      Object data = colabEvent.values.get( "data");
      summary.append( ", type:");
      summary.append( type);
      if ( changeType != null) {
        summary.append( "-");
        summary.append( changeType);
      }
      summary.append( ", source:");
      summary.append( source);
      summary.append( ", data:");
      summary.append( data);
    }
    System.out.println( summary.toString());
  } // printEventSummary





  /**
   * This class is used to treat a received DocumentChangedEvent.
   * It contains the rountines to modify the JTextPane document.
   */
  class handleDocumentChangedEvent implements Runnable {

    private ColabEvent colabEvent;
    private ExtendedHTMLDocument document;
    private String changeType;
    // the following details are based on being in the <body> of the document

    /** The offset of the change (excluding offsets of <html> and <body>s.
     * Use bodyOffset+offset at this moment.
     */
    private int offset;
    /** The length (number of chars) of the changed section
     * where this is relvant to the event type.
     */
    private int length;
    /** The start offset of the <body> node */
    private int bodyOffset;
    /** The text to remove or to insert, dependent on the changeType of the event.
     * The text is not escaped, so
     * containing newline or other special chars.
     */
    private String text;
    /** The structure of the target document after the update */
    private StructureChangeDetails structureChangeDetails;
    /** An escaped text representation of the 'text' attribute */
    private String textRepresentation;
    /** True if the view needs refreshing because some branches/leaves have been
     * (re)moved
     */
    private boolean viewUpdateNeeded;

    /** Set this to true to get some trace output of the document structure
     * at some moments (before change and after change
     */
    private boolean showDocumentStructureSteps = false;


    /** Construct handler */
    handleDocumentChangedEvent( ColabEvent colabEvent) {
      this.colabEvent = colabEvent;
      this.document = getDocument();

      // we find the <body> element and its location
      // and we use offsets starting at the start of the body element

      // get the changetype of the event:
      changeType = (String ) colabEvent.values.get( ReporterConstants.changeType);

      // the offset where the change is done, and the length
      offset = ((Integer) colabEvent.values.get( ReporterConstants.offset)).intValue();
      length = ((Integer) colabEvent.values.get( ReporterConstants.length)).intValue();

      // This is captured when the event arrives, not when run() executes later on the Swing
      // thread, so received offsets are shifted by the body start as it was at construction time.
      bodyOffset = document.getBodyStartOffset();

      // get the text to be inserted or removed
      // this also depends on the change type
      text = (String) colabEvent.values.get( ReporterConstants.text);

      structureChangeDetails = (StructureChangeDetails) colabEvent.values.
          get( ReporterConstants.structureChanges);

      // create a escaped representation for debugin
      if (text == null) {
        textRepresentation = null;
      } else {
        textRepresentation = Utils.escape( text);
      }
      viewUpdateNeeded = false;
    }

    /** This methode is called when the event is received to perform the document change
     * in the document.
     */
    public void run() {
      String sourceStatus = (String) colabEvent.values.get( ReporterConstants.sourceStatus);
      String sourceText = (String) colabEvent.values.get( ReporterConstants.sourceText);

      // compute the current status and current text
      getEscapedStatus();
      getEscapedText();
      try {
        // disable listening to changes, do not listen to our own changes..
        documentChangedListener.setEnabled( false);
        // Both guards are raised before the change is applied, so the edits made here are not sent
        // out again as new change events. The finally block lowers them even when applying fails.
        blockDocumentChangeEvents = true;

        // The change type arrives as the toString() form of a DocumentEvent.EventType, that is
        // "INSERT", "REMOVE" or "CHANGE"; any other value only prints a message.
        if (DocumentEvent.EventType.INSERT.toString().equals( changeType)) {
          // An insert without text is handled as a remove of length characters.
          handleInsert();
        } else if (DocumentEvent.EventType.REMOVE.toString().equals( changeType)) {
          handleRemove();
        } else if (DocumentEvent.EventType.CHANGE.toString().equals( changeType)) {
          handleChange();
        } else {
          System.out.println( "Unknown changeType in colabEvent: "+changeType);
        }

      } catch ( Exception ex) {
        // handle exception during insert
        System.err.println( getUser()+": Exception during handleDocumentChangedEvent, type "+changeType+", "+ex.getMessage());
        ex.printStackTrace( System.err);
      } finally {
        // reset lock for listening to local changes
        documentChangedListener.setEnabled( true);
        // this lock blocks all document change events, which are created due to insertString and other document methode.
        blockDocumentChangeEvents = false;
      }
    } // run



    /** Method handleInsert
     */
    private void handleInsert() throws BadLocationException {
      // check whether we have text to insert
      if ( text == null) {
        // no text to insert, so handle this a remove event:
        handleRemove();
      } else {
        if ( showDocumentStructureSteps) {
          System.out.println( "Doc structure before insert");
          printDocumentStructure( document, System.out);
        }
        // Received offsets are relative to the body start; with bodyOffset 1 and offset 4 the text
        // goes in at document position 5.
        document.insertString( bodyOffset+offset, text, null);
        if ( showDocumentStructureSteps) {
          System.out.println( "Doc structure after insert");
          printDocumentStructure( document, System.out);
        }
        // After the plain text insert, the element tree and attributes are brought in line with
        // the structure sent along with the event.
        applyStructureChangeDetails();
        if ( showDocumentStructureSteps) {
          System.out.println( "Doc structure after structure change");
          printDocumentStructure( document, System.out);
        }
      }
    } // handleInsert


    /** Handle a remove event */
    private void handleRemove() throws BadLocationException {
      int start = bodyOffset+offset;
      int nrOfChars = length;
      int neededDocumentLength = start+nrOfChars;
      int documentLength = document.getLength();
      // we have to check whether we actually can erase these many chars
      if ( neededDocumentLength > documentLength) {
        System.err.println( "The DocumentEvent states we should delete characters, who do not exists");
        // Clamping rule: with document length 10, start 8 and length 5 the request needs 13 chars,
        // so only 2 are removed. When start is at or past the document end, nothing is removed.
        if ( (start+1) > documentLength) {
          // at the moment we do not handle this, start already at or after end of document
          // remove is not allowed
          return;
        } else {
          // remove nrOfChars and delete everything including End of document
          nrOfChars = documentLength - start;
        }
      }
      document.remove( start, nrOfChars);
    } // handleRemove


    /** Handle change event
     */
    private void handleChange() {
      applyStructureChangeDetails();
    }



    /**
     * This methods creates the object in the document which matches the details.
     */
    private void applyStructureChangeDetails() {
      // Without structure details the document keeps whatever elements the text change produced.
      if ( structureChangeDetails == null) {
        return;
      }
      Element root = document.getDefaultRootElement();
      // find the <body> Element:
      for ( int i = 0; i < root.getElementCount(); i++) {
        Element child = root.getElement( i);
        // Only direct children of the root are searched here, and the first element named "body"
        // is used.
        if ( "body".equals( child.getName())) {
          // Element child is the body
          try {
            // The write lock is held across replacing elements and setting leaf attributes, and
            // released in finally even when either step fails.
            document.requireWriteLock();
            applyStructureChangeDetailsMinimal( child, structureChangeDetails);

            if ( showDocumentStructureSteps) {
              System.out.println( "Doc structure after applyStructureChangeDetailsMinimal");
              printDocumentStructure( document, System.out);
            }

            // check whether we need to refresh the view.
            // needed in case a branch or leaf has been added/removed
            if ( viewUpdateNeeded) {
              // force a refresh
              ekitCore.refreshOnUpdate();
              viewUpdateNeeded = false;
            }
            // This runs after the element tree has been matched, so child i of each branch lines
            // up with detail child i.
            applyLeaveDetails( child, structureChangeDetails);

            if ( showDocumentStructureSteps) {
              System.out.println( "Doc structure after applyLeaveDetails");
              printDocumentStructure( document, System.out);
            }

          } finally {
            document.releaseWriteLock();
          }
          break;
        }// found body element
      } // search body element
    } // applyStructureChangeDetails



    /**
     * Structurally changed Branches must be overwritten.
     * Structurally changed Leaves must be overwritten.
     * If a branch is structurally unchanged, do the same on its leaves.
     */
    private void applyStructureChangeDetailsMinimal( Element element, StructureChangeDetails structureChangeDetails){
      if ( structureChangeDetails == null){
        return;
      }
      // Leaves have no children to match; only the class check below applies to them.
      if ( ! structureChangeDetails.isLeaf()){
        // element is a <Branch> in the document
        // check if there are new elements
        int oldElementCount = element.getElementCount();
        int newElementCount = structureChangeDetails.getChildElements().length;
        Element[] newElements = new Element[newElementCount];
        boolean structureChanges = false;
        for ( int i = 0; i < newElementCount; i++){
          // find a corresponding new element, or create one
          StructureChangeDetails structureChangeDetailsChild = structureChangeDetails.getChildElements()[i];
          boolean createElement = false;
          if ( ! createElement){
            // if element i does not exist, or the elements to no match:
            if ( i >= oldElementCount){
              createElement = true;
            } else if ( element.getElement( i) == null){
              createElement = true;
            } else if ( ! element.getElement( i).getName().
                equals( structureChangeDetailsChild.getName())){
              createElement = true;
            } else if ( element.getElement( i).isLeaf() !=
                structureChangeDetailsChild.isLeaf()){
              createElement = true;
            } else if ( structureChangeDetailsChild.isLeaf() &&
                ((element.getElement( i).getStartOffset() !=
                structureChangeDetailsChild.getStartOffset()) ||
                (element.getElement( i).getEndOffset() !=
                structureChangeDetailsChild.getEndOffset()))
                ){
              // leaves must have same start and end offset
              createElement = true;
            }
          }
          // A child is reused only when it sits at the same index with the same name and leaf
          // state and, for leaves, the same start and end offsets. Otherwise a new element is
          // built from the details.
          if ( createElement){
            // we need to create a new Element for the array of new elements
            if ( structureChangeDetailsChild.isLeaf()){
              // Leaf offsets in the details are body-relative, so the body start is added to place
              // the new leaf in the document.
              newElements[i] = document.createLeafElement( element,
                  structureChangeDetailsChild.getAttributes(),
                  bodyOffset + structureChangeDetailsChild.getStartOffset(),
                  bodyOffset + structureChangeDetailsChild.getEndOffset());
            } else {
              newElements[i] = document.createBranchElement(
                  /* AbstractDocument.ParagraphElementName */ element,
                  structureChangeDetailsChild.getAttributes());
            }
            // now we have checked a structural change:
            structureChanges = true;
          } else {
            // reuse the old structure element
            newElements[i] = element.getElement( i);
          }
          // recursivly call this method for all children, so replace if needed drills down to the lowest level
          applyStructureChangeDetailsMinimal( newElements[i], structureChangeDetailsChild);
        } // if : end replace ..
        // By this point every child, new or reused, has already been filled in recursively. All
        // children are then replaced at once, but only when a child was recreated or the count
        // differs; an unchanged level keeps its existing element objects. The cast requires
        // element to be an AbstractDocument.BranchElement.
        if ( structureChanges || oldElementCount != newElementCount) {
          // set all branch children as the children of Element element
          // use the replace methode
          ((AbstractDocument.BranchElement)element).replace( 0,
              ((AbstractDocument.BranchElement)element).getElementCount(), newElements);
          // Replaced children change the views, so the caller refreshes the view before leaf
          // attributes are applied.
          viewUpdateNeeded = true;
        } // if structure changes or count is changed
      }
      // check whether the raturned element has the same class as
      // the element we got from the details:
      String elementClassName = element.getClass().getName();
      // A class mismatch is only reported; the element is kept.
      if ( ! elementClassName.equals( structureChangeDetails.getClassName())){
        System.err.println( "Wrong element class: "+elementClassName+
            " in stead of "+structureChangeDetails.getClassName());
      }
    }


    /**
     * We set the attributes of the new Leaves in the document.
     */
    private void applyLeaveDetails( Element element, StructureChangeDetails structureChangeDetails){
      if ( structureChangeDetails == null){
        return;
      }
      if ( structureChangeDetails.isLeaf()){
        // we have a leaf, we change the attributes of its text to the new ones
        // get the old offset(start and end)
        int oldOffset = element.getStartOffset();
        int oldLength = element.getEndOffset() - element.getStartOffset();
        // get the new char range
        int start = structureChangeDetails.getStartOffset();
        // The new attributes are merged into the existing ones (replace is false) over the leaf's
        // body-relative range shifted by bodyOffset.
        int length = structureChangeDetails.getLength();
        // get the new attributes
        AttributeSet attributes = structureChangeDetails.getAttributes();
        // change the attributes of the leaf to the new attribute set
        document.setCharacterAttributes( bodyOffset+start, length, attributes, false);
      } else {
        // not a leaf, we drill down
        for ( int i = 0; i < structureChangeDetails.getChildElements().length; i++){
          StructureChangeDetails structureChangeDetailsChild = structureChangeDetails.getChildElements()[i];
          // This assumes element has at least as many children as the details list, which holds
          // after applyStructureChangeDetailsMinimal.
          applyLeaveDetails( element.getElement( i), structureChangeDetailsChild);
        }
      }
    }




  } // class handleDocumentChangedEvent



  ////////////////////////////////////////////////////////////////////////////////
  //
  // Methods to print the document structure to the console
  //
  ////////////////////////////////////////////////////////////////////////////////


  /** shows the structure in the document */
  public void printDocumentStructure( Document document, PrintStream out) {
    printDocumentStructure( document, out, 1);
  }


  /** showw the structure of the document as a string
   */
  public void printDocumentStructure( Document document, PrintStream out, int indent) {
    Element root = document.getDefaultRootElement();
    printDocumentElementStructure( document, root, indent, out);

    // The current selection range is printed after the tree.
    out.println( Utils.getIndent( indent)+"Selection "+
                 ekitCore.getTextPane().getSelectionStart() + " - "+
                 ekitCore.getTextPane().getSelectionEnd());
  }


  /**
   * Method printDocumentElementStructure prints the structure of the given element
   */
  private void printDocumentElementStructure( Document document,
      Element element, int indent, PrintStream out) {
    // get string with indent
    String indentString = Utils.getIndent( indent);
    String elementType = element.getClass().getName();
    if ( element.isLeaf()) {
      // Only leaf or branch is printed, not the concrete element class.
      elementType = "LeafElement";
    } else {
      elementType = "BranchElement";
    }
    int startOffset = -1;
    int endOffset = -1;
    String elementText = "";
    try {
      element.getElementCount();
      startOffset = element.getStartOffset();
      endOffset = element.getEndOffset();
      // If the text cannot be read, the exception class and message are printed in its place.
      elementText = document.getText( startOffset, endOffset-startOffset);
    } catch (Exception e) {
      elementText = e.getClass().getName()+" "+e.getMessage();
    }
    out.println( indentString + elementType+"("+element.getName()+") "+
                 startOffset+"-"+endOffset+
                 " '"+Utils.escape( elementText)+"'");
    for ( int i = 0; i < element.getElementCount(); i++) {
      Element child = element.getElement(i);
      printDocumentElementStructure( document, child,
                                     indent + 1, out);
    }
  } // printDocumentElementStructure



}
