/*
 * Starts the stand-alone collaboration application. main turns command-line switches into static
 * flags. The constructor then reads an optional startup configuration that can override some of
 * those flags, asks the user for an id and configuration, and sets up the stores, Java logging,
 * action logs and locale. It then creates the broker, builds the window with its phenomenon tabs,
 * and adds one location to the desktop. The flags, the broker objects and jt are static and
 * shared, so flags must be set before construction, and jt must exist before setLanguage and
 * initComponents run. Closing goes through jcExitForm, which logs the answer and saves leader
 * status before exiting, or only hides the window when an applet owns it.
 */
package colab.um;

import colab.um.broker.Broker;
import colab.um.broker.BrokerLogs;
import colab.um.broker.BrokerStore;
import colab.um.environment.ColabEvent;
import colab.um.ph.JColabPH;
import colab.um.tools.JTools;
import colab.utwente.accesschecker.AccessChecker;
import colab.utwente.gui.ColabFactory;
import colab.utwente.vt.utils.VersionUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/** @version Ver. 1.1d6, Feb-2006
 */
public class JColab extends JFrame {
    /**
     * Class logger, used for warnings about unknown phenomena, unsupported languages, logging
     * setup and startup failures.
     */
    private static Logger logger = Logger.getLogger( JColab.class.getName() );
    public final static String version = "Ver. 1.1d6, Feb-2006";

    public static final String JCOLABAPP_RESOURCES = "colab.resources.JColabApp";
    public static final String JCOLABSYS_RESOURCES = "colab.resources.JColabSys";

    /**
     * Known phenomenon class names. createPhenomenas gives each one an id equal to its position
     * plus one, so "JphMeteoDb" at index 2 gets id 3; reordering or inserting entries changes the
     * ids of the existing names.
     */
    public final static String phenomenaNamesArray[] = new String [] {
        "JphSimulator",
        "JphCircuitLab",
        "JphMeteoDb",
        "JphRCLab",
        "JphRCLab2",
        "JphTankSimulator",
        "JphPocketMoneySimulator",
    };
    /**
     * List copy of the array, kept so createPhenomenas can look up positions with indexOf.
     */
    protected final static ArrayList phenomenaNames = new ArrayList( Arrays.asList( phenomenaNamesArray ));

   /** Main MenuBar **/
   private JMenuBar mainMenubar;

   /** Used to layout the components. */
   private JDesktopPane desktop;

   /** Used to hold the main panel and broker output.*/
   private JSplitPane sPanel;

   /** Used to hold the message panel and Phenomena widget.*/
   private JPanel pSouth;

   /** Used to hold the broker output widget. */
   private JPanel pBroker;

   /** Remote Broker title.*/
   private JLabel lblBroker;

   /** Used to hold the phenomenas */
   private JTabbedPane tabbedpane;

   /** Used for every phenomena added to the player.*/
   private static JPanel pPH;

   /** Broker output.*/
   private static JTextArea txtBroker;

   /** Keeps track of the broker line number. */
   private static int nline = 0;

   /** Store used by the broker. */
   public static BrokerStore aBrokerStore;

   /** Broker that acts as a way to connect different JRooms.*/
   public static Broker aBroker;

   /** Broker that logs actions produced in the tool. */
   public static BrokerLogs aBrokerLogs;

   /** Holds some general methods and interface elements. */
   private static JTools jt;

   /**
    * Counts created locations and is incremented just before each createColabLocation call, so the
    * first location is named "user1", the next "user2", and so on.
    */
   private static int nrooms = 0;

   /** Background image. */
   private Image colabBackground;

   /** if true, the system runs in strong control mode */
   public static boolean bStrongControl = false;

   /** if true, the system runs in stand-alone (user) mode */
   public static boolean bStandAlone = true;

   /** if true, system actions are stored */
   public static boolean bStoreLogs = true;

   /** if true, system uses the latest state (leaders, paint info). */
   public static boolean bUsePreviousStatus = true;

   /** the static store location. Uses the default store directory when null */
   public static String bStaticStoreLocation = null;

   /** the dynamic store location. Uses the default store directory when null */
   public static String bDynamicStoreLocation = null;

   /** how to generate password (see AccessChecker for more details) */
   public static String bPasswordMethod = "same";

   /** if true, user is asked for an id. */
   public static boolean bAskId = true;

   /**
    * When true, the constructor adds a file handler through setupJavaLogFile; a startup
    * configuration overwrites this value unconditionally.
    */
   public static boolean bWriteJavaLoggingToFile = true;

   /** Used for embeding the Broker in another application */
   private JColabApplet ca = null;
   /** the current user */
   private String userId = null;
   /** the selected configuration */
   private ColabConfiguration colabConfiguration = null;
   /**
    * Location created by the constructor; jcExitForm calls logLeaveRoom on it when quitting.
    */
   private BaseColabLocation colabLocation = null;

    /**
     * sConfigFile may be null or empty, in which case the startup configuration's file is used
     * when one exists. The JVM exits if the user cancels the id dialog.
     */
    public JColab( JColabApplet aApplet, String sConfigFile) throws java.io.IOException {

        // Wait cursor for the whole startup; it is reset to the default cursor once the location
        // is shown.
        this.setCursor( new Cursor(Cursor.WAIT_CURSOR) );

        // setup the room theme
        ColabFactory cf = new ColabFactory();
        cf.setRoomTheme( 3 );

        // Null when started from main; jcExitForm uses this to choose between exiting the JVM and
        // only hiding the window.
        ca = aApplet;

        // here we are reading the startup configuration
        BrokerStore.setStaticDirectory( bStaticStoreLocation );
        // The static directory is set first because the startup configuration is read from it.
        String startupConfigString = BrokerStore.getStartupConfig();
        // Without a startup configuration, the command-line flags stay as they are.
        if( JTools.hasValue( startupConfigString )) {
            StartupConfiguration startupConfiguration = new StartupConfiguration();
            startupConfiguration.setStatus( startupConfigString, BrokerStore.getStartupConfigFile().getAbsolutePath());
            // some of the global flags can be overwritten by the values in the startup config
            bWriteJavaLoggingToFile = startupConfiguration.isLogToFile();
            bStoreLogs = startupConfiguration.isLogActions(); // note that a negative value here overwrite a command line argument
            bUsePreviousStatus = bUsePreviousStatus && startupConfiguration.isUseStatus(); // -noStatus wins
            bAskId = bAskId && startupConfiguration.isAskId(); // -defaultId wins
            bPasswordMethod = startupConfiguration.getPasswordMethod();
            // A configuration file given on the command line takes precedence; the startup
            // configuration's file is used only when none was given.
            if( !JTools.hasValue( sConfigFile ))
                sConfigFile = startupConfiguration.getConfigurationFile();
        }

        // here we are asking for the user id and password, unless it is a startup option
        AskUserInfo askUserInfo = new AskUserInfo( sConfigFile, bAskId, bPasswordMethod );
        // Once this returns, the answer is read: a cancel ends the program, otherwise the chosen
        // id and configuration drive the rest of startup.
        askUserInfo.waitForUser();
        if( askUserInfo.isCancel()) {
            System.exit( 0 );
            return;
        }
        this.userId = askUserInfo.getId();
        this.colabConfiguration = askUserInfo.getConfiguration();

        // setup the dynamic store for this configuration, language and user
        aBrokerStore = new BrokerStore( bDynamicStoreLocation, this.colabConfiguration.getConfigId(), this.colabConfiguration.getSelectedLanguageCode(), this.userId );

        // Java logging
        if( bWriteJavaLoggingToFile )
            setupJavaLogFile();

        // If bStoreLogs is true, active the logging in the tool
        aBrokerLogs = new BrokerLogs();
        // Action logging is switched on only under this flag, and jcExitForm switches it off under
        // the same flag.
        if (bStoreLogs)
            BrokerLogs.setActiveLogs(true, askUserInfo );

        // jt must exist before setLanguage and initComponents, which both call it.
        jt = new JTools(JCOLABAPP_RESOURCES, JCOLABSYS_RESOURCES);

        // The locale is set before the title is built, so title resources come from the selected
        // language.
        this.setLanguage( this.colabConfiguration.getSelectedLanguage() );
        String windowTitle = this.getWindowTitle();
        // show startup dialog with startup image
        JColabSplash jcs = new JColabSplash(5, windowTitle );
        jcs.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));

        //create a broker with notifier capacities
        jcs.setLabelAndInc( "Creating Broker..." );
        // The broker is built from the chosen configuration before initComponents, whose
        // phenomenon creation goes through Broker.
        aBroker = new Broker( this.colabConfiguration );

        //create the GUI
        jcs.setLabelAndInc( "Creating Components..." );
        // initComponents creates the desktop that the location is added to below.
        initComponents( windowTitle );

        // In strong control mode every event passes through the pushed GlobalEventQueue before
        // normal dispatch.
        if(bStrongControl) {
            // in strong control mode a global event queue is pushed on the system event queue
            GlobalEventQueue globalResponder = new GlobalEventQueue();
            Toolkit.getDefaultToolkit().getSystemEventQueue().push(globalResponder);
        }

        //create the room
        jcs.setLabelAndInc( "Creating Room..." );
        // Incremented before creation, so this first location is named "user1".
        nrooms++;
        this.colabLocation = createColabLocation( JColab.bUsePreviousStatus );
        desktop.add( this.colabLocation );
        // The location is told the application started and logs the room entry before it becomes
        // visible.
        this.colabLocation.colabIsStarted();
        this.colabLocation.logEnterRoom();
        this.colabLocation.setVisible(true);
        // Only stand-alone mode maximizes the location; a vetoed maximize is printed and startup
        // continues.
        if(bStandAlone){
            try {
				this.colabLocation.setMaximum(true);
			} catch (java.beans.PropertyVetoException e) {
	             System.err.println("JColab maximize window PropertyVetoException: " + e.toString());
			}
        }
        this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
        // The splash stays up until the location is shown, then it is hidden.
        jcs.setVisible(false);
    }


    /** Sets up the logging system */
    private static void setupJavaLogging() {
        // this is the logger for all CoLab classes
        Logger setupLogger = Logger.getLogger( "colab" );
        // all levels of logging are allowed
        setupLogger.setLevel( Level.ALL );
        // The colab.utwente.vt subtree is limited to WARNING and above, overriding the ALL level
        // of its parent logger "colab".
        Logger tewnteVt = Logger.getLogger( "colab.utwente.vt" );
        tewnteVt.setLevel( Level.WARNING );

        // add a handler, as a default, console handler
        Handler consoleHandler = new ConsoleHandler();
        // The console handler passes every level; filtering is left to the logger levels set here.
        consoleHandler.setLevel( Level.ALL );
        // Messages from child loggers of "colab" reach this handler through parent-handler
        // propagation.
        setupLogger.addHandler( consoleHandler );
        // records are not passed on to the parent handlers
        setupLogger.setUseParentHandlers( false );
        // Replaces the ALL level set above with FINEST.
        setupLogger.setLevel( Level.FINEST );
    }

    /**
     * Adds a file handler to the "colab" logger next to the console handler; any failure is logged
     * as a warning and logging continues on the console only.
     */
    private void setupJavaLogFile() {
        try {
            File logFile = BrokerLogs.getLogFile( "java" );
            Logger setupLogger = Logger.getLogger( "colab" );
            // add a handler, file handler
            Handler fileHandler = new FileHandler( logFile.getAbsolutePath());
            fileHandler.setLevel( Level.ALL );
            setupLogger.addHandler( fileHandler );
            System.out.println( "Java Logging setup to log to " + logFile );
        }
        catch( Exception ie ) {
            logger.log( Level.WARNING, "Exception during setup of the java logging to file", ie );
        }
    }

    /**
     * Fills placeholders in the "ColabTitle" resource. For example, "CoLab {user}
     * ({languageCode})" with user "u1" and code "en" becomes "CoLab u1 (en)". A null user id
     * becomes an empty string.
     */
    private String getWindowTitle() {
        // The brace is escaped so "{" is matched literally rather than read as a repetition count.
        Pattern userPattern = Pattern.compile( "\\{user}" );
        Pattern languagePattern = Pattern.compile( "\\{language}" );
        Pattern languageCodePattern = Pattern.compile( "\\{languageCode}" );
        Pattern titlePattern = Pattern.compile( "\\{title}" );
        String windowTitle = JTools.getAppResourceString("ColabTitle");
        String userName = this.userId;
        if( userName == null )
            userName = "";
        windowTitle = userPattern.matcher( windowTitle ).replaceAll( userName );
        windowTitle = languagePattern.matcher( windowTitle ).replaceAll( this.colabConfiguration.getSelectedLanguage() );
        windowTitle = languageCodePattern.matcher( windowTitle ).replaceAll( this.colabConfiguration.getSelectedLanguageCode() );
        windowTitle = titlePattern.matcher( windowTitle ).replaceAll( this.colabConfiguration.getSelectedTitle() );

        return windowTitle;
    }

    /**
     * Lays out the window by mode, then fills the phenomenon tabs. Only the desktop is placed in
     * stand-alone mode; developer mode adds a split pane with broker output and phenomena below
     * the desktop, plus a menu bar.
     */
    private void initComponents( String windowTitle ) {

        String s = windowTitle;
        // Inside this branch bStandAlone is false, so strong mode yields "title * Strong control *
        // Developer version".
        if (!bStandAlone) {
          s += bStrongControl ? " * Strong control" : " * Weak control";
          s += bStandAlone ? " * User version" : " * Developer version";
        }
        this.setTitle(s);

        // On a 1280x1024 screen, stand-alone mode gives 1280x974 at (0,0), and developer mode
        // gives 1024x974 at (256,0).
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        if (bStandAlone) {
           this.setSize( d.width, d.height-50);
           this.setLocation( 0, 0 );
         }
         else {
            this.setSize( d.width *4/5, d.height-50 );
            this.setLocation( d.width *1/5,0 );
         }
         ImageIcon aIcon = new ImageIcon( jt.getSysResourceImage("Colab") );
         this.setIconImage( aIcon.getImage() );
         // Closing is left to the listener, so the window only closes after jcExitForm's
         // confirmation and logging.
         this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
         this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                jcExitForm(evt);
            }
         });
         this.getContentPane().setLayout(new BorderLayout());

         //build components
         sPanel = new JSplitPane( JSplitPane.VERTICAL_SPLIT );
         sPanel.setOneTouchExpandable( true );

         pSouth = new JPanel(new GridLayout(1,2));
         pSouth.setBorder(new BevelBorder(BevelBorder.RAISED));

         //Broker
         pBroker = new JPanel(new BorderLayout());
         lblBroker = new JLabel( jt.getAppResourceString("BrokerTitle") );
         txtBroker = new JTextArea();
         txtBroker.setEditable( false );
         txtBroker.setFont(new Font("Dialog",Font.PLAIN,12));
         txtBroker.setTabSize(2);

         // The preferred size of the broker output comes from system resources instead of the text
         // content.
         JScrollPane jScrollPane1 = new JScrollPane() {
            public Dimension getPreferredSize() {
                return jt.getSysResourceSize( "Broker" );
            }
            public float getAlignmentX() { return 0.0f; }
         };
         jScrollPane1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
         jScrollPane1.getViewport().add(txtBroker);

         pBroker.add( lblBroker, BorderLayout.NORTH );
         pBroker.add( jScrollPane1, BorderLayout.CENTER );

         //player
         pPH = new JPanel(new BorderLayout());
         tabbedpane = new JTabbedPane();
         tabbedpane.setTabPlacement(JTabbedPane.RIGHT);
         pPH.add(tabbedpane,BorderLayout.CENTER);

         pSouth.add(pBroker);
         pSouth.add(pPH);

         // In stand-alone mode, pSouth and the broker output are built but not added to the
         // window.
         if( JColab.bStandAlone ) {
            desktop = new JDesktopPane();
            this.getContentPane().add( desktop, BorderLayout.CENTER );
         }
         else {
            ImageIcon bIcon = new ImageIcon( jt.getSysResourceImage("colabBackground") );
            colabBackground = bIcon.getImage();
            // The background image is scaled to the desktop's current bounds on every repaint.
            desktop = new JDesktopPane() {
               public void paintComponent(Graphics g) {
                  super.paintComponent(g);
                  Rectangle rec = getBounds();
                  g.drawImage(colabBackground,0,0,rec.width,rec.height, null);
               }
            };

            //mainMenubar
            mainMenubar = jt.createMenubar(
                "ColabMainMenubar",
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        jcMenuItemActionPerformed(evt);
                    }
                }
            );
            // English is checked by default; jcMenuItemActionPerformed keeps exactly one language
            // checked afterwards.
            jt.setCBMenuState(mainMenubar, "englishCB", true); // English the default
            this.setJMenuBar(mainMenubar);

            //finish panel
            sPanel.add(desktop);
            sPanel.add(pSouth);
            // The divider sits 275 pixels above the screen height, for example at 749 on a
            // 1024-pixel-high screen.
            sPanel.setDividerLocation(d.height-275);
            this.getContentPane().add(sPanel, BorderLayout.CENTER);
         }

         // now we have created all the controls for the phenomenas
         createPhenomenas();

    }

    /**
     * Creates a tab for each configured name found in phenomenaNames. For example, ["JphRCLab",
     * "Foo"] creates JphRCLab with id 4 and logs a warning for "Foo". Duplicate names create
     * duplicate tabs with the same id.
     */
    private void createPhenomenas() {
        String[] phenomenasToUse = this.colabConfiguration.getPhenomenas();
        for( int i=0; i< phenomenasToUse.length; i++ ) {
            int phenomenonId = phenomenaNames.indexOf( phenomenasToUse[ i ]);
            if( phenomenonId >= 0 )
                createPhenomenon( phenomenasToUse[ i ], phenomenonId+1 );
            else
                logger.warning( "Unknown phenomenon specified " + phenomenasToUse[ i ]);
        }
    }

    /**
     * The configuration chooses between a room and a floor. The name uses nrooms, so callers
     * increment it first.
     */
    private BaseColabLocation createColabLocation( boolean useLeaderStatus ) {
        BaseColabLocation location;
        if( this.colabConfiguration.isRoomSetup())
            location = Broker.createRoom( "user"+nrooms,"JctControl", bStrongControl, bStandAlone, useLeaderStatus );
        else
            location = Broker.createFloor( "user"+nrooms,"JctControl", bStrongControl, bStandAlone, useLeaderStatus );
        // Gives the location a reference back to this frame.
        location.setColabApplet( this );
        return location;
    }

    /**
     * A null phenomenon adds no tab. Tab titles drop a leading "Jph", so "JphCircuitLab" becomes
     * "CircuitLab", while a name of exactly "Jph" is kept.
     */
    private void createPhenomenon( String phClass, long phenomenonId ) {
        JColabPH aPH = Broker.createPhenomenon( phClass, phenomenonId );
        if( aPH != null ) {
            String s = aPH.getPhenomenonName();
            if( s.startsWith( "Jph" ) && s.length() > 3 )
                s = s.substring(3);
            tabbedpane.add( s, aPH );
        }
    }

    private void jcExitForm(WindowEvent e) {
        jcExitForm();
    }

    /** Exit the Application */
    public void jcExitForm() {
        // "closeWindow" is recorded as the way of leaving in the exit log.
        jcExitForm( "closeWindow" );
    }

    /**
     * Stand-alone mode asks for confirmation, and only YES_OPTION quits; NO or closing the dialog
     * (-1) keeps the program running. Developer mode quits without asking, so usedTime is close to
     * zero. The start and end times measure how long the dialog was open.
     */
    public void jcExitForm( String way ) {
        int confirm = bStandAlone ? -1 : JOptionPane.YES_OPTION; // developer mode quits without asking
        long startTime = System.currentTimeMillis();
        if (bStandAlone) {
            String msg = JTools.getAppResourceString("ColabDemoExitMsg");
            String title = JTools.getAppResourceString("ColabDemoExitTitle");
            confirm = JOptionPane.showOptionDialog(this, msg, title,
                      JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
        }
        long endTime = System.currentTimeMillis();

        // The log event is saved whether or not the user quits, recording the answer and the way
        // of leaving.
        Hashtable values = new Hashtable();
        values.put( "startTime", new Long( startTime ));
        values.put( "endTime", new Long( endTime ));
        values.put( "usedTime", new Long( endTime - startTime ));
        values.put( "answer", new Integer( confirm ));
        boolean quit = false;
        switch( confirm ) {
            case JOptionPane.YES_OPTION:
                    quit = true;
                break;
        }
        values.put( "quit", "" + quit);
        values.put( "way", way );
        values.put( "sender", "Applet" );
        values.put( "eventType", "ApplicationLog" );

        ColabEvent logEvent = new ColabEvent( "exitForm", values );
        BrokerLogs.saveLog( logEvent );

        if (quit) {
            // Leaving the room is logged before leader status is saved.
            this.colabLocation.logLeaveRoom();
            try {
                this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
                // A failure to save leader status is printed, and quitting continues.
                Broker.saveLeaderStatus();
            } catch (Exception ex) {
                System.err.println("Error saving leader status !");
            } finally {
                this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
            }

            System.out.println( "bye!" );
            // Without an applet, the action logs are closed before the JVM exits.
            if (ca == null) { // not in applet mode
                // closes the log files
                if( bStoreLogs ) {
                    try {
                        // This mirrors setActiveLogs(true, ...) in the constructor; a failure to
                        // close is logged at INFO and does not stop the exit.
                        BrokerLogs.setActiveLogs( false, null );
                    }
                    catch ( IOException ex1 ) {
                        logger.log( Level.INFO, "Failed to close log file", ex1 );
                    }
                }
                this.dispose();
                System.exit(0);
            }
            else { // applet mode -> only hide this window
                // With an applet, the window is only hidden; the JVM keeps running and the action
                // logs stay active.
                this.setVisible(false);
            }
        }
    }

    /**
     * Matches by lowercase prefix, so both "Spanish" and the menu command "spanishCB" give es_ES.
     * Any unrecognized name falls back to English with a warning. Locale.setDefault changes the
     * locale for the whole JVM, not just for resources.
     */
    private void setLanguage( String lang ) {
        Locale aLocale;
        String languageLc = lang.toLowerCase();
        if( languageLc.startsWith( "spanish" ))
           aLocale = new Locale( "es", "ES" );
        else if( languageLc.startsWith( "dutch" ))
           aLocale = new Locale( "nl", "NL" );
        else if( languageLc.startsWith( "english" ))
           aLocale = Locale.ENGLISH;
        else {
            logger.warning( "Unsupported language ("+lang+"), using english instead" );
           aLocale = Locale.ENGLISH;
        }
        Locale.setDefault(aLocale);
        jt.setAppLocale(JCOLABAPP_RESOURCES,aLocale);
    }

    /**
     * Handles the developer menu. "user" adds another location without previous status, and the
     * language items keep exactly one checkbox selected. "exit" calls System.exit directly, so it
     * skips jcExitForm's confirmation, exit log and leader status save.
     */
    public void jcMenuItemActionPerformed(ActionEvent e) {
        BaseColabLocation aRoom;
        String aCmd = e.getActionCommand();

        if (aCmd.equals("user")) {
            nrooms++;
            aRoom = createColabLocation( false );
            desktop.add( aRoom );
            aRoom.setVisible(true);
        }
        else if (aCmd.equals("englishCB")) {
            setLanguage(aCmd);
            jt.setCBMenuState(mainMenubar, "englishCB", true);
            jt.setCBMenuState(mainMenubar, "spanishCB", false);
            jt.setCBMenuState(mainMenubar, "dutchCB", false);
        }
        else if (aCmd.equals("spanishCB")) {
            setLanguage(aCmd);
            jt.setCBMenuState(mainMenubar, "englishCB", false);
            jt.setCBMenuState(mainMenubar, "spanishCB", true);
            jt.setCBMenuState(mainMenubar, "dutchCB", false);
        }
        else if (aCmd.equals("dutchCB")) {
            setLanguage(aCmd);
            jt.setCBMenuState(mainMenubar, "englishCB", false);
            jt.setCBMenuState(mainMenubar, "spanishCB", false);
            jt.setCBMenuState(mainMenubar, "dutchCB", true);
        }
        else if (aCmd.equals("exit")) {
            System.exit(0);
        }

        // A separate test, not part of the chain above; "about" matches none of the earlier
        // commands.
        if (aCmd.equals("about")) {
            JOptionPane.showMessageDialog(this,jt.getAppResourceString("msgAbout"));
        }

    }

    /** Erases a JColabRoom instance and closes everything inside it.
     * @param aRoom Instance of the JColabRoom to be removed.
     */
    public static void closeColabRoomFrame(BaseColabLocation aRoom) {
      // The room's windows are destroyed before the frame is closed; a vetoed close is printed and
      // the room stays open.
      try {
            aRoom.destroyColabWindows();
            aRoom.setClosed(true);
      }catch(java.beans.PropertyVetoException e) {
         System.err.println("JColab.closeColabRoomFrame PropertyVetoException: " + e.toString() );
      }
    }

    /** Shows in the broker widget the messages recieved.
     * @param s Message to be shown.
     */
    public static void showBrokerMsg(String s) {
        // Lines are numbered from 0 in arrival order. txtBroker is created by initComponents, so
        // this can only run after construction.
        txtBroker.append(nline + ": " + s + "\n");
        // Moving the caret to the end scrolls the view to the newest message.
        txtBroker.setCaretPosition(txtBroker.getDocument().getLength());
        nline++;
    }

    /** Main method to run the tool in stand-alone mode.
     *  @param args the command line arguments
     */
    public static void main (String args[]) {
        // Problems are collected in this string; if it is non-empty, the usage dialog is shown
        // instead of starting.
        String errors = "";
        // Stops with exit code 1 before any other setup if the Java version check fails.
        if( !VersionUtils.supportsJavaMainVersion( 4 ) ) {
            errors += "Co-Lab Solo needs at least Java 1.4, but you are using " + System.getProperty( "java.version" );
            JOptionPane.showMessageDialog( null, errors, "Wrong Java version", JOptionPane.ERROR_MESSAGE );
            System.exit( 1 );
        }
        // Console logging is set up before parsing, so any later logging has a handler.
        setupJavaLogging();

        String sConfigFile = null;
        boolean showHelp = false;
        // Arguments are applied in order, so later switches win: "-noLogs -activeLogs" leaves
        // bStoreLogs true. "-strong" clears stand-alone and sets strong control; "-developer" only
        // clears stand-alone.
        for (int i = 0; i < args.length; i++) {
            if( args[i].equals("-help") || args[i].equals("-?"))
                showHelp = true;
            else if (args[i].equals("-strong")) {
                bStandAlone = false;
                bStrongControl = true;
            }
            else if (args[i].equals("-developer"))
                bStandAlone = false;
            else if (args[i].equals("-activeLogs"))
                bStoreLogs = true;
            else if (args[i].equals("-noLogs"))
                bStoreLogs = false;
            else if( args[i].equals("-noStatus"))
                bUsePreviousStatus = false;
            else if( args[i].equals("-defaultId"))
                bAskId = false;
            else if( args[i].equals("-config") ) {
                // Options that take a value consume the next argument; if it is missing, an error
                // message is added without a trailing newline.
                i++;
                if( i < args.length )
                    sConfigFile = args[i];
                else
                    errors += "Configuration file is not specified";
            }
            else if( args[i].equals("-staticStore") ) {
                i++;
                if( i < args.length )
                    bStaticStoreLocation = args[i];
                else
                    errors += "Static store location is not specified";
            }
            else if( args[i].equals("-dynamicStore") ) {
                i++;
                if( i < args.length )
                    bDynamicStoreLocation = args[i];
                else
                    errors += "Dynamic store location is not specified";
            }
            else if( args[i].equals("-pwMethod") ) {
                i++;
                if( i < args.length ) {
                    try { // create a checker instance, to see if the password method is ok
                        // The AccessChecker constructor validates the method name; a rejected name
                        // adds its IllegalArgumentException message to the errors.
                        new AccessChecker( args[i]);
                        bPasswordMethod = args[i];
                    }
                    catch( IllegalArgumentException ex1 ) {
                        errors += ex1.getMessage();
                    }
                }
                else
                    errors += "Password method is not specified";
            }
            else
                errors += "Unknown parameter: " + args[i] + "\n";
        }

        // Either help or any collected error leads to the usage dialog and exit code 1.
        if( !showHelp && errors.length() == 0 ) {
            JColab j = null;
            try {
                // A null applet makes jcExitForm exit the JVM instead of hiding the window.
                j = new JColab(null, sConfigFile);
                j.setVisible(true);
            }
            catch( Exception ex ) {
                logger.log( Level.SEVERE, "Errors during startup", ex );
                JOptionPane.showMessageDialog( null, "Something went wrong during startup:\n" + getErrorDescription( ex ), "Errors during startup", JOptionPane.ERROR_MESSAGE );
                System.exit( 1 );
            }
        }
        else {
            // The given arguments are echoed before the usage text, so "-foo" gives "Unknown
            // parameter: -foo" then "Parameters: -foo".
            errors += "Parameters:";
            for( int i=0; i<args.length; i++ )
                errors += " " + args[i];
            errors += "\nUsage\n" +
                "java -jar CoLabSolo.jar {options}\n";
            errors += "  options\n";
            errors += "    -help | ?         : show this message\n";
            errors += "    -developer        : run system in developer mode (weak control)\n";
            errors += "    -strong           : run system in developer mode (strong control)\n";
            errors += "    -noStatus         : startup with empty status\n";
            errors += "    -activeLogs       : activates users actions logging\n";
            errors += "    -noLogs           : disables users actions logging\n";
            errors += "    -defaultId        : don't ask the user for an id, use the default\n";
            errors += "    -config file      : run system using a config file\n";
            errors += "    -staticStore loc  : set the location of the static store\n";
            errors += "    -dynamicStore loc : set the location of the dynamic store\n";
            errors += "    -pwMethod method  : set the password generation method\n";
            JOptionPane.showMessageDialog( null, errors, "Errors in parameters", JOptionPane.ERROR_MESSAGE );
            System.exit( 1 );
        }
    }

    /** returns a string with the description of the exception including the stacktrace */
    public static String getErrorDescription( Exception ex ) {
        // Returns the exception message followed by the full stack trace, for display in the
        // startup error dialog.
        CharArrayWriter writer = new CharArrayWriter();
        PrintWriter print = new PrintWriter( writer );
        print.println( ex.getMessage() );
        ex.printStackTrace( print );
        return writer.toString();
    }
    
    /**
     * Prints selected JVM and OS system properties to standard output, with the class path split
     * by writeClassPath.
     */
    public static void writePropertiesForApplication() {
        System.out.println( "System properties" );
        System.out.println( "java.version      : " + System.getProperty( "java.version" ));
        System.out.println( "java.vendor       : " + System.getProperty( "java.vendor" ));
        System.out.println( "java.vendor.url   : " + System.getProperty( "java.vendor.url" ));
        System.out.println( "java.class.version: " + System.getProperty( "java.class.version" ));
        writeClassPath( System.out );
        System.out.println( "java.home         : " + System.getProperty( "java.home" ));
        System.out.println( "java.compiler     : " + System.getProperty( "java.compiler" ));
        System.out.println( "os.name           : " + System.getProperty( "os.name" ));
        System.out.println( "os.arch           : " + System.getProperty( "os.arch" ));
        System.out.println( "os.version        : " + System.getProperty( "os.version" ));
        System.out.println( "file.separator    : " + System.getProperty( "file.separator" ));
        System.out.println( "path.separator    : " + System.getProperty( "path.separator" ));
        System.out.println( "line.separator    : " + System.getProperty( "line.separator" ));
        System.out.println( "user.name         : " + System.getProperty( "user.name" ));
        System.out.println( "user.home         : " + System.getProperty( "user.home" ));
        System.out.println( "user.dir          : " + System.getProperty( "user.dir" ));
        System.out.println( "user.language     : " + System.getProperty( "user.language" ));
        System.out.println( "user.region       : " + System.getProperty( "user.region" ));
        System.out.println( "user.timezone     : " + System.getProperty( "user.timezone" ));
        System.out.println( "file.encoding     : " + System.getProperty( "file.encoding" ));
        System.out.println( "file.encoding.pkg : " + System.getProperty( "file.encoding.pkg" ));
        System.out.println();
    }

    /**
     * Splits the class path on ';' and prints one entry per line. Later entries are indented 20
     * spaces to line up with the value after "java.class.path   : ", so "a.jar;b.jar" prints two
     * aligned lines. An empty path prints nothing.
     */
    private static void writeClassPath( PrintStream out ) {
        String classPath = System.getProperty( "java.class.path" );
        StringTokenizer tokens = new StringTokenizer( classPath, ";" );
        boolean firstLine = true;
        while( tokens.hasMoreTokens()) {
            if( firstLine ) {
                out.println( "java.class.path   : " + tokens.nextToken());
                firstLine = false;
            }
            else
                out.println( "                    " + tokens.nextToken());
        }
    }
}
