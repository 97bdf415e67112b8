/*
 * Turns a parsed startup XML tree into plain settings for the UM Student Model application.
 * setStatus takes the root element, first applies per-logger levels from the optional javaLogging
 * element, then reads three boolean flags and a password method from the options element and the
 * configuration file name from the root itself. The getters only expose what setStatus stored, so
 * they return false or null until it has run.
 */
package colab.um;

import colab.utwente.xml.JDomConfiguration;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Settings to be used on startup of the UM Student Model application
 */
public class StartupConfiguration extends JDomConfiguration {
   private static Logger logger = Logger.getLogger("colab.um.StartupConfiguration");
   
   public boolean isValidateXml() { return true; }
   
   public String getXmlRootName() { return "startupConfig"; }
   
   /**
    * The root must contain an options element, since its child texts are read without a null
    * check. Each flag is true only when its text equals "true" ignoring case, so a missing element
    * gives null, which Boolean.valueOf turns into false. passwordMethod and configurationFile stay
    * null when their elements are absent.
    */
   public boolean setStatus(Element root) {
      setupJavaLogging(root.getChild(JAVA_LOGGING));
      Element options = root.getChild(OPTIONS);
      
      logActions = Boolean.valueOf(options.getChildText(LOG_ACTIONS)).booleanValue();
      useStatus = Boolean.valueOf(options.getChildText(USE_STATUS)).booleanValue();
      askId = Boolean.valueOf(options.getChildText(ASK_ID)).booleanValue();
      passwordMethod = options.getChildText(PASSWORD_METHOD);
      configurationFile = root.getChildText(CONFIGURATION);
      
      return true; 
   }
   
   /**
    * Without a javaLogging element, logToFile stays false and no logger level changes. Each class
    * child names a logger and a level, for example name="colab.um" level="FINE" sets that logger
    * to FINE.
    */
   private void setupJavaLogging(Element javaLogging) {
      if (javaLogging == null) {
         return;
      }
         
      logToFile = Boolean.valueOf(javaLogging.getChildText(LOG_TO_FILE)).booleanValue();
      for (Iterator iterator = javaLogging.getChildren(CLASS).iterator(); iterator.hasNext();) {
         Element clss = (Element)iterator.next();
         String className = clss.getAttributeValue("name");
         String level = clss.getAttributeValue("level");
         
         // Level.parse throws on a null or unknown level, so that entry is logged at INFO and
         // skipped while later class entries are still applied.
         try {
            Logger classLogger = Logger.getLogger(className);
            classLogger.setLevel(Level.parse(level));
         } catch(Exception ex) {
            logger.log(Level.INFO, "Failed to set log level for class '" + className + "' and level " + level, ex);
         }
      }
   }
   
   /**
    * Gives a single line such as the class name followed by
    * {logToFile=false,logActions=true,…,configurationFile=null}, built from the getters.
    */
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      
      buffer.append(this.getClass().getName());
      
      buffer.append("{logToFile=");
      buffer.append(isLogToFile());
      buffer.append(",logActions=");
      buffer.append(isLogActions());
      buffer.append(",useStatus=");
      buffer.append(isUseStatus());
      buffer.append(",askId=");
      buffer.append(isAskId());
      buffer.append(",passwordMethod=");
      buffer.append(getPasswordMethod());
      buffer.append(",configurationFile=");
      buffer.append(getConfigurationFile());
      
      buffer.append("}");
      return buffer.toString();  
   }
   
	private static final String STARTUP_CONFIG = "startupConfig";
	private static final String JAVA_LOGGING = "javaLogging";
	private static final String LOG_TO_FILE = "logToFile";
	private static final String CLASS = "class";
	private static final String OPTIONS = "options";
	private static final String LOG_ACTIONS = "logActions";
	private static final String USE_STATUS = "useStatus";
	private static final String ASK_ID = "askId";
	private static final String PASSWORD_METHOD = "passwordMethod";
	private static final String CONFIGURATION = "configuration";

   /**
    * Each field below is written only during setStatus, with logToFile set in setupJavaLogging.
    */
   private boolean logToFile;
   public boolean isLogToFile() { return logToFile; }
   
   private boolean logActions;
   public boolean isLogActions() { return logActions; }
   
   private boolean useStatus;
   public boolean isUseStatus() { return useStatus; }
   
   private boolean askId;
   public boolean isAskId() { return askId; }
   
   private String passwordMethod;
   public String getPasswordMethod() { return passwordMethod; }
   
   private String configurationFile;
   public String getConfigurationFile() { return configurationFile; }
}
