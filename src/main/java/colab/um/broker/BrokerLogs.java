/*
 * Writes application events as text to a dated, numbered file in the broker's log folder, using a
 * static writer and flags shared by all callers. setActiveLogs(true) opens a fresh file and writes
 * a header and a startApplication event that records configuration and folder paths.
 * setActiveLogs(false) writes exitApplication and the session length, then closes the writer.
 * saveLog writes nothing until activation has opened the writer and set doLogs. For each event it
 * writes a header line and the event's values, decoding byte-array values through a class filter
 * and flattening nested Hashtables under dotted names.
 */
package colab.um.broker;

import colab.um.AskUserInfo;
import colab.um.ColabConfiguration;
import colab.um.environment.ColabEvent;
import colab.um.tools.JTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes all events received by the UM in the log text file
 * 
 */

public class BrokerLogs {
	
	private static Logger logger = Logger.getLogger("colab.um.broker.BrokerLogs");

	private final static String LOG_SEPARATOR = "-----------------------------------------------------" ;
	
	private static boolean doLogs = false;
	 
	private static PrintWriter pw = null;
	private static Date startLogDate = null;
	
	/**
	 * Decides if should write to text file
	 * @param active
	 * @throws IOException
	 */
	public static void setActiveLogs(boolean active, AskUserInfo	askUserInfo) throws IOException {
		if (active) {
			// The start time is kept so that deactivation can report the session length in
			// minutes.
			startLogDate = new Date(System.currentTimeMillis());
			// A repeated activation closes the earlier writer before a new file is chosen and
			// opened.
			if (pw != null) {
				pw.close();
			}
			File logFile = getLogFile("log");
			Date time = new Date(System.currentTimeMillis());
			FileOutputStream os = new FileOutputStream(logFile, true); //true->adds text to end of existing file
			pw = new PrintWriter(os);
			pw.println(LOG_SEPARATOR);		
			pw.println("Creation date ["+time.toString()+"]");
			pw.println(LOG_SEPARATOR);		
			// doLogs is set before the startApplication event is saved, because saveLog returns
			// early while it is false.
			doLogs = true;
			
			Hashtable values = new Hashtable();
			values.put("sender", "Application");
			values.put("type", "applicationLog");
			values.put("colab", "solo");
			values.put("version", "Ver. 1.1d6, Feb-2006");
			if (askUserInfo != null) {
				ColabConfiguration	colabConfiguration = askUserInfo.getConfiguration();
				if (colabConfiguration != null) {
					values.put("configFileName", 		colabConfiguration.getFileName());
					values.put("configId", 					colabConfiguration.getConfigId());
					values.put("language", 					colabConfiguration.getSelectedLanguage());
					values.put("languageCode", 			colabConfiguration.getSelectedLanguageCode());
					values.put("title", 						colabConfiguration.getSelectedTitle());
					String setupType;
					if (colabConfiguration.isRoomSetup())
						setupType = "room";
					else
						setupType = "floor";
					
					values.put("setupType", 				setupType);
				}
			}
			
			values.put("initColabDir", BrokerStore.getInitColabDir().getAbsolutePath());
			values.put("initPhDir", BrokerStore.getInitPhDir().getAbsolutePath());
			values.put("initVtDir", BrokerStore.getInitVtDir().getAbsolutePath());
			values.put("initColabObjectsDir", BrokerStore.getInitColabObjectsDir().getAbsolutePath());
			values.put("htmlDir", BrokerStore.getHtmlDir().getAbsolutePath());
			values.put("userDir", BrokerStore.getLeaderDir().getAbsolutePath());
			values.put("userDirectoryCreated", ""+BrokerStore.isUserDirectoryCreated());
			ColabEvent endEvent = new ColabEvent("startApplication", values);
			// This goes through saveLog, so sender and type appear in the header line and the
			// remaining keys appear in the values block.
			BrokerLogs.saveLog(endEvent); 
			
			pw.flush();
			System.out.println("BrokerLogs. Logging learner actions are written to " + logFile.getAbsolutePath());
		} else {
			if (pw != null) {
				Hashtable values = new Hashtable();
				values.put("sender", "Application");
				values.put("type", "applicationLog");
				ColabEvent endEvent = new ColabEvent("exitApplication", values);
				// exitApplication is saved before doLogs is cleared, otherwise saveLog would drop
				// it.
				BrokerLogs.saveLog(endEvent); 
				doLogs = false;
				Date time = new Date(System.currentTimeMillis());
				// Integer division truncates, so a difference of 150000 ms becomes 150 s and then
				// 2 minutes.
				long diff = time.getTime() - startLogDate.getTime();
				long res = diff/1000/60 ; //minutes
				pw.println("Session time: "+res+" minutes.");
				pw.println(LOG_SEPARATOR);		
				pw.flush();			
				pw.close();
			}
			System.out.println("BrokerLogs. Logging learner actions deactivated !");
		}
	}	

	/**
	 * Provides the log file
	 * @param name prefix of the log file name
	 * @return the log file
	 * @throws IOException
	 */
	public static File getLogFile(String name) throws IOException {
    	// Names take the form name_yyyyMMdd_NN.txt, where NN is zero-padded below 10: fileNr 3
    	// gives name_<day>_03.txt and fileNr 12 gives name_<day>_12.txt.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    	String sToday = sdf.format(new Date());
    	
        File logDir = BrokerStore.getLogDir();
		// A missing folder also fails this test, so the caller gets an IOException instead of a
		// file.
		if (!logDir.isDirectory()) {
            throw new IOException("Log folder is not a directory " + logDir.getAbsolutePath());
        }
		
		File logFile = null;
		String beginLogFileName = name + "_" + sToday + "_";
		String beginLogFileName0 = beginLogFileName + "0";
		int fileNr = 0;
		boolean fileExists = true; 
		// fileNr is incremented after each candidate is built, and the loop ends at the first name
		// that does not exist yet. If _00 is free, it is returned.
		while(fileExists) {
			String startLogFileName;
			if (fileNr < 10)
				startLogFileName = beginLogFileName0;
			else
				startLogFileName = beginLogFileName;
			logFile = new File(logDir, startLogFileName + fileNr + ".txt" );
			fileNr++;
			fileExists = logFile.exists();
		}
		return logFile;
	}	
	
	/**
	 * Deserializes the object received in the byte[]
	 */
	private static Object deserializeObject(byte[] byteArrayVector) {
		ByteArrayInputStream in = new ByteArrayInputStream(byteArrayVector);
		Object obj = null;

		try {
			// resolveClass is overridden so that a class name is checked before its class is
			// resolved, and rejected names raise InvalidClassException.
			ObjectInputStream objectStream = new ObjectInputStream(in) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isAllowedClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "class not allowed in log values");
					return super.resolveClass(desc);
				}
			};
			obj = objectStream.readObject();					
		} catch (Exception ex) {
			// Any failure, including a rejected class, is printed and the method returns null.
			System.err.println("BrokerLogs->deserializeObject exception getting object from byte[]. Exception: "+ex.toString());
		}

		return obj;		
	}

	/**
	 * Tells if a class may be read from the byte[] of an event value
	 */
	private static boolean isAllowedClass(String className) {
		String n = className;
		// Array descriptors are unwrapped. For example, "[I" reduces to "I", a one-letter
		// primitive type, and is allowed, while "[Ljava.lang.String;" reduces to java.lang.String
		// and is checked by package.
		boolean isArray = n.startsWith("[");
		while (n.startsWith("["))
			n = n.substring(1);
		if (isArray && n.length() == 1)
			return true;
		if (isArray && n.startsWith("L") && n.endsWith(";"))
			n = n.substring(1, n.length() - 1);
		// Only names in the java.lang, java.util or colab packages pass.
		return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("colab.");
	}
	
	/**
	 * Writes an event to the PrintWriter pw
	 */
	public static void saveLog(ColabEvent ev) {
		// Nothing is written while logging is inactive.
		if (pw == null || !doLogs)
			return;
		
		Date time = new Date();

		String senderString = "[sender]=[Unknown]";
		String eventNameString =  "[eventName]=[" + ev.name + "]";
		String eventTypeString = "[type]=[unknown]";
		String eventSubypeString = "";
		String eventRoomString = "";
		// The event time is written both as formatted text and as epoch milliseconds.
		String eventTimeString = "[eventTime]=[" + JTools.getCurrentTime() + "]" + " [eventMillis]=[" + time.getTime() + "]";
      
		StringBuffer valuesBuffer = new StringBuffer("[values]=[");
		
		try {
			if (ev.values != null) {
				if (ev.values.containsKey("sender"))
					senderString = "[sender]=[" + (String)ev.values.get("sender") + "]";	
				if (ev.values.containsKey("source")) {
					Object source = ev.values.get("source");
					String sourceString;
					if (source instanceof String)
						sourceString = (String)source;
					else
						sourceString = source.getClass().getName();
					senderString = senderString + " [source]=[" + sourceString + "]";	
				}
				if (ev.values.containsKey("type"))
					eventTypeString = "[type]=[" + ev.values.get("type") + "]";
				if (ev.values.containsKey("typeVT")) {
					eventSubypeString = (String)ev.values.get("typeVT");
					eventTypeString = eventTypeString + " [typeVT]=[" + eventSubypeString + "]";
				}  
				if (ev.values.containsKey("room"))
					eventRoomString = "[room]=[" + ev.values.get("room") + "]";
         
				// At top level the header keys are filtered out so they are not repeated. Nested
				// tables are written in full.
				addHashToStringBuffer(ev.values, null, true, valuesBuffer);
			} 
         
			pw.println(senderString + " " + eventNameString + " " + eventTypeString + " " + 
						" [user]=[" + BrokerStore.getUserId() + "] " + 
						eventRoomString + " "  + eventTimeString);
			// The prefix "[values]=[" is 10 characters long, so the block is printed only if at
			// least one value was appended.
			if (valuesBuffer.length() > 10) 
				pw.println(valuesBuffer.toString() + "\n]"); 
			pw.println(LOG_SEPARATOR);
			pw.flush();
		}
		catch (Exception ex) {
			logger.log(Level.WARNING, "Exception during write colab event to log file", ex);
		}
	}
   /**
    * will append to the StringBuffer valuesBuffer, the entries of the hashtable hashtable
    * @param hashtable values to append; nested hashtables are appended recursively
    * @param name prefix for the name of the values when hashtable exists in the original hastable 
    * @param filterKeys if the keys sender, source, type, typeVT, user, tool and room will be skipped
    * @param valuesBuffer StringBuffer with the results
    */
	private static void addHashToStringBuffer(Hashtable hashtable, String name, boolean filterKeys, StringBuffer valuesBuffer) {
		// Entries come out in Hashtable enumeration order, not insertion order.
		for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();) {
			// Keys are assumed to be Strings. Any other key type throws, and saveLog catches it.
			String key = (String)enumeration.nextElement();
			
			if (filterKeys && (
					key.equals("sender") 
					|| key.equals("source")
					|| key.equals("type")
					|| key.equals("typeVT") 
					|| key.equals("user") 
					|| key.equals("tool") 
					|| key.equals("room")
				)
			) {
				continue;
			}
			
			Object data = hashtable.get(key);
         
			// handle embedded objects (e.g. byte[])
			if (data instanceof byte[]) {
				byte[] byteArrayVector = (byte[])data;
				// A decoded value that is itself a Hashtable is flattened by the branch below like
				// any other nested table.
				data = deserializeObject(byteArrayVector);
			}

         
			if (data instanceof Hashtable) {
				Hashtable hashtableData = (Hashtable)data;
            
				// A table that contains itself directly is skipped, to avoid recursing into it
				// forever.
				if (hashtableData != hashtable) {
					String useName;
					// Names are nested with dots. For example, key x inside table pos inside table
					// obj is written as [obj.pos.x].
					if (name == null)
						useName = key;
					else
						useName = name + "." + key;
						
					addHashToStringBuffer(hashtableData, useName, false, valuesBuffer);
				}
			} else {
				String dataString;
					
				try {
					dataString = data.toString();
				} catch(Exception ex) {
					// If toString throws, the exception message is written in place of the value.
					dataString = ex.getMessage();
				}
					
				valuesBuffer.append("\n[");
					
				if (name != null) {
					valuesBuffer.append(name);
					valuesBuffer.append('.');
				}
					
				valuesBuffer.append(key);
				valuesBuffer.append("]=[");
				valuesBuffer.append(dataString); 
				valuesBuffer.append("]");
			}
		}
	}
}
