/*
 * Resolves and checks the directory tree for the broker's read-only static data and its per-user
 * dynamic data, then loads, saves, deletes and copies files inside that tree. setStaticDirectory
 * has to run before the constructor, because findDynamicDirs looks up static subdirectories under
 * staticLocationDir. The constructor fills the static File fields that the static getters and file
 * helpers read afterwards, so every instance shares one set of directories, one user id and one
 * in-memory map. Files registered as keys in tmpData live only in memory: writeFile, loadFile,
 * deleteFile, existFile and loadZipFile consult that map before touching disk. Colab object files
 * sit under type/subtype folders and are checked to resolve inside the colab objects directory.
 */
package colab.um.broker;

import colab.um.tools.JTools;
import colab.um.vt.JColabWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BrokerStore {

  private static Logger logger = Logger.getLogger("colab.um.BrokerStore");

  private static final String DIR_SEPARATOR = System.getProperty("file.separator");
  private static final String STORE_DIR = "store";
  private static final String TEMP_DIR = "temp";
  private static final String COLABOBJECTS_DIR = "colabobjects";
  private static final String INIT_DEMO_DIR = "init_colab";
  private static final String INIT_VT_DIR = "init_vt";
  private static final String INIT_PH_DIR = "init_ph";
  private static final String HTML_DIR = "html";
  private static final String LEADER_DIR = "leader";
  private static final String LOG_DIR = "logging";
  /**
   * Two levels deep, so it equals the type/subtype layout of getColabObjectFile for type "model"
   * and subtype "model": an object named "m1" maps to modelDir/m1.xml.
   */
  private static final String MODEL_DIR = "model" + DIR_SEPARATOR + "model";
  private static final String DATASET_DIR = "dataset" + DIR_SEPARATOR + "dataset";
  private static final String WB_DRAWING_DIR = "wblist" + DIR_SEPARATOR + "wblist";
  private static final String DEFAULT_DYNAMIC_LOCATION = "users";
  private static final String DEFAULT_USER_ID = "-defaultUser-";

  private static final String CONFIG_ID_BEGIN = "--";
  private static final String CONFIG_ID_END = CONFIG_ID_BEGIN;
  private static final String XML_FILE_EXTENSION = ".xml";
  private static final String ZIP_FILE_EXTENSION = ".zip";
  private static final String COLAB_CONFIG_EXTENSION = XML_FILE_EXTENSION;
  /**
   * The resolved name is "colab.xml"; getColabConfigFileNames leaves it out of the list of
   * selectable configurations.
   */
  private static final String STARTUP_CONFIG_FILE = "colab" + COLAB_CONFIG_EXTENSION;

  /**
   * Pre-incremented in getColabObject, so ids handed out start at 1; the working-copy objects
   * built in the constructor use -1 and do not advance it.
   */
  public static long coNum = 0;
  /**
   * Keys are File paths and values are String or byte[]; a key present here is never read from or
   * written to disk. An entry holding the "" literal counts as absent in existFile. Created in the
   * constructor, so the file helpers other than loadFile expect a constructor call first.
   */
  private static Hashtable tmpData;

  private static File staticLocationDir = null;
  private static File tempDir = null;
  private static File colabObjectsDir = null;
  private static File initColabObjectsDir = null;
  private static File initColabDir = null;
  private static File initVtDir = null;
  private static File initPhDir = null;
  private static File htmlDir = null;
  private static File leaderDir = null;
  private static File logDir = null;
  private static File modelDir = null;
  private static File datasetDir = null;
  private static File wbDrawingDir = null;

  private String configId;
  private String language;
  /**
   * Static although set by the constructor, so constructing a second store replaces the user id
   * seen by every caller.
   */
  private static String userId;
  /**
   * Set only when the default colab objects tree has just been copied into a new user directory.
   */
  private static boolean userDirectoryCreated = false;


  /**
   * Checks that static data dirs are valid.
   * Dynamic data dirs are checked in BrokerStore constructor.
   */
  public static void setStaticDirectory(String staticLocation) throws IOException {
    // Also sets initColabDir, which the startup config helpers need; the constructor relies on
    // staticLocationDir from this call.
    findStaticDirs(staticLocation);
  }


  public BrokerStore(String dynamicLocation, String configId, String language, String userId) throws IOException {
    this.configId = configId;
    this.language = language;

    // A null or empty id becomes DEFAULT_USER_ID, because findOneDirectory skips empty names and
    // would otherwise place the user folders straight in the language directory.
    if (isEmpty(userId))
      BrokerStore.userId = DEFAULT_USER_ID;
    else
      BrokerStore.userId = userId;

    // A fresh map per construction, so content held in memory by an earlier instance is dropped.
    tmpData = new Hashtable();
    // Must run before the map keys below are built, since getColabTempFileName and
    // getColabObjectFile resolve against tempDir and colabObjectsDir.
    findDynamicDirs(dynamicLocation);

    // Mode specific temp files, kept in memory only
    tmpData.put(getColabTempFileName("JphSimulator"), "");
    // Registering with "" makes existColabTempFile report false for these names until something is
    // written.
    tmpData.put(getColabTempFileName("JphMeteoDb"), "");

    // current model + metamodel (working copy)
    tmpData.put(getColabObjectFile(new ColabObject(-1, "CurrentModel", "working model", "model", "currentmodel")), "");
    // The arguments are id, name, description, type and subtype, so this key is
    // colabObjectsDir/metamodel/phenomenonContext/CurrentData.xml and the one above is
    // colabObjectsDir/model/currentmodel/CurrentModel.xml.
    tmpData.put(getColabObjectFile(new ColabObject(-1, "CurrentData", "working database", "metamodel", "phenomenonContext")), "");
  }

  private static void findStaticDirs(String staticLocation) throws IOException {
    staticLocationDir = null;

    // Find root directory of static data
    if (staticLocation == null) {
      // A relative File, so it is resolved against the process working directory.
      staticLocationDir = new File(STORE_DIR);
    }
    else {
      staticLocationDir = new File(staticLocation);
    }

    // Only checked for existence and read access; a missing static root is not created and raises
    // IOException.
    checkDirectory("static store", staticLocationDir, false);

    // Find start-up/init data directories
    initColabDir = new File(staticLocationDir, INIT_DEMO_DIR);
    checkDirectory("init colab", initColabDir, false);
  }

  private void findDynamicDirs(String dynamicLocation) throws IOException {
    // Find start-up/init data directories
    initVtDir = findStaticDirectory("init vt", INIT_VT_DIR, staticLocationDir);
    initPhDir = findStaticDirectory("init ph", INIT_PH_DIR, staticLocationDir);
    htmlDir = findStaticDirectory("html", HTML_DIR, staticLocationDir);
    initColabObjectsDir = findStaticDirectory("colab objects", COLABOBJECTS_DIR, staticLocationDir);

    // Find root directory of dynamic data
    File dynamicLocationDir = null;

    if (dynamicLocation == null) {
      // Without an explicit location, user data goes in the "users" folder of the static root.
      dynamicLocationDir = new File(staticLocationDir, DEFAULT_DYNAMIC_LOCATION);
    }
    else {
      dynamicLocationDir = new File(dynamicLocation);
    }

    checkDirectory("dynamic store", dynamicLocationDir, false);
    // The first check throws if the root is missing, so this second call never creates it and only
    // adds the write-permission test.
    checkDirectory("dynamic store", dynamicLocationDir, true);

    // Dynamic config dir (created if missing)
    dynamicLocationDir = findOneDirectory("dynamic store config", configId, dynamicLocationDir, false, true);
    // Dynamic language dir (created if missing)
    dynamicLocationDir = findOneDirectory("dynamic store language", language, dynamicLocationDir, false, true);
    // user ID dir (created if missing)
    dynamicLocationDir = findOneDirectory("dynamic store user id", userId, dynamicLocationDir, false, true);

    tempDir = findOneDirectory("user temp", TEMP_DIR, dynamicLocationDir, false, true);
    leaderDir = findOneDirectory("user data", LEADER_DIR, dynamicLocationDir, false, true);
    logDir = findOneDirectory("user logging", LOG_DIR, dynamicLocationDir, false, true);

    // this is needed to create copy of default directory tree
    colabObjectsDir = new File(dynamicLocationDir, COLABOBJECTS_DIR);
    // Existence is recorded before the next line, because findOneDirectory creates the folder and
    // would otherwise always report it present.
    boolean colabObjectsDirExists = colabObjectsDir.exists();

    colabObjectsDir = findOneDirectory("user colab objects", COLABOBJECTS_DIR, dynamicLocationDir, false, true);

    if (!colabObjectsDirExists) {
      // will copy default directory tree, but only if full directory tree is not yet present
      copyDirectory(initColabObjectsDir, colabObjectsDir);
      userDirectoryCreated = true;
    }

    // mustExist means these folders are not created; they must come from the copied init tree or
    // an earlier run, or IOException is thrown.
    modelDir = findOneDirectory("user models", MODEL_DIR, colabObjectsDir, true, true);
    datasetDir = findOneDirectory("user datasets", DATASET_DIR, colabObjectsDir, true, true);
    wbDrawingDir = findOneDirectory("user wb drawings", WB_DRAWING_DIR, colabObjectsDir, true, true);
  }

  private static boolean isEmpty(String string) {
    return string == null || string.length() == 0;
  }

  /**
   * Probes with mustExist and writeAccess both false, so each absent level leaves the current
   * directory unchanged and the chain falls back silently.
   */
  private File findStaticDirectory(String label, String name, File root) throws IOException {
    File directory;

    // look first for specific configId and language
    directory = findOneDirectory(label, configId, root, false, false);
    directory = findOneDirectory(label, language, directory, false, false);
    directory = findOneDirectory(label, name, directory, false, false);

    // The final name tells whether the chain reached the wanted folder; because absent levels are
    // skipped, root/language/name or root/name can also match here.
    if (directory.getName().equals(name))
      return directory;

    // if not found, look next for only language
    directory = root;
    directory = findOneDirectory(label, language, directory, false, false);
    directory = findOneDirectory(label, name, directory, false, false);

    if (directory.getName().equals(name))
      return directory;

    // if not found, look for default
    directory = findOneDirectory(label, name, root, true, false);
    return directory;
  }

  /**
   * Has three modes: mustExist checks without creating, writeAccess creates and checks write
   * permission, and plain lookup returns root when the child is missing.
   */
  private File findOneDirectory(String label, String name, File root, boolean mustExist, boolean writeAccess) throws IOException {
    File directory = root;

    // An empty or null name returns root itself, which lets optional path levels drop out.
    if (!isEmpty(name)) {
      directory = new File(root, name);

      if (mustExist)
        checkDirectory(label, directory, false);
      else
        if (writeAccess)
          checkDirectory(label, directory, writeAccess);
        else {
          // In lookup mode an existing non-directory is an error, while a missing entry silently
          // yields root for the caller to detect.
          if (directory.exists()) {
            if (!directory.isDirectory())
              throw new IOException(label + " directory is not a directory " + directory.getAbsolutePath());
          }
          else
            directory = root;
        }
    }

    return directory;
  }

  private static void checkDirectory(String label, File dir, boolean writeAccess) throws IOException {
    // mkdirs is attempted only when write access is requested; the existence check is repeated
    // because mkdirs reports failure by returning false rather than throwing.
    if (!dir.exists()) {
      if (writeAccess)
        dir.mkdirs();

      if (!dir.exists())
        throw new IOException("Cannot find " + label + " directory " + dir.getAbsolutePath());
    }

    if (!dir.isDirectory())
      throw new IOException(label + " directory is not a directory " + dir.getAbsolutePath());

    if (!dir.canRead())
      throw new IOException("Cannot read from " + label + " directory " + dir.getAbsolutePath());

    if (writeAccess && !dir.canWrite())
      throw new IOException("Cannot write to " + label + " directory " + dir.getAbsolutePath());
  }


  /**
   * These getters return null until the constructor has run, except getInitColabDir, which
   * setStaticDirectory fills.
   */
  public static File getTempDir() {
    return tempDir;
  }

  public static File getColabObjectsDir() {
    return colabObjectsDir;
  }

  public static File getInitColabObjectsDir() {
    return initColabObjectsDir;
  }

  public static File getModelDir() {
    return modelDir;
  }

  public static File getDatasetDir() {
    return datasetDir;
  }

  public static File getWbDrawingDir() {
    return wbDrawingDir;
  }

  public static File getInitColabDir() {
    return initColabDir;
  }

  public static File getInitVtDir() {
    return initVtDir;
  }

  public static File getInitPhDir() {
    return initPhDir;
  }

  public static File getLeaderDir() {
    return leaderDir;
  }

  public static File getLogDir() {
    return logDir;
  }

  public static File getHtmlDir() {
    return htmlDir;
  }

  public static String getUserId() {
    return userId;
  }

  public static boolean isUserDirectoryCreated() {
    return userDirectoryCreated;
  }


  // config files

  public static File getStartupConfigFile() {
    return new File(getInitColabDir(), STARTUP_CONFIG_FILE);
  }

  public static String getStartupConfig() {
    File startupConfigFile = getStartupConfigFile();
    return loadFile(startupConfigFile);
  }

  public static Vector getColabConfigFileNames() {
    // Relies on the init colab directory set by setStaticDirectory.
    File configFiles[] = getInitColabDir().listFiles();
    Vector configNames = new Vector();

    for (int i = 0; i < configFiles.length; i++) {
      String name = configFiles[i].getName();
      String lcName = name.toLowerCase();

      // The extension test ignores case and the original-cased stem is kept: "Demo.XML" yields
      // "Demo", while "colab.xml" is skipped.
      if (lcName.endsWith(COLAB_CONFIG_EXTENSION) && !lcName.equalsIgnoreCase(STARTUP_CONFIG_FILE))
        configNames.add(name.substring(0, name.length() - COLAB_CONFIG_EXTENSION.length()));
    }

    return configNames;
  }


  public static boolean isMemoryFile(File file) {
    // File.equals compares abstract path names, so only a path spelled exactly as a registered key
    // is reported as held in memory.
    return tmpData.containsKey(file);
  }

  public static ColabObject getColabObject(String name, String description, String type, String subtype) {
    return new ColabObject(++coNum, name, description, type, subtype);
  }

  /**
   * Returns the file content or an empty string, never null.
   */
  public static String loadColabInit(String sConfig) {
    String fileName = sConfig;

    // The test is case-sensitive, so "x" and "x.xml" both open x.xml but "x.XML" opens x.XML.xml.
    if (!fileName.endsWith(XML_FILE_EXTENSION))
      fileName += XML_FILE_EXTENSION;

    File file = new File(getInitColabDir(), fileName);
    String s = loadFile(file);

    if (s == null)
      System.err.println("BrokerStore->getColabInit. Can not read " + sConfig + " file.");

    return (s != null) ? s : "";
  }

  /**
   * Builds objects from file names only, without reading their content, keyed by their new id as a
   * Long.
   */
  public static Hashtable loadColabObjects() {
    String objName;

    Hashtable h = new Hashtable();

    System.out.println("BrokerStore: Reading saved objects ...");

    try {
      //read all saved models
      String[] fileNames = getModelDir().list();

      for (int i = 0; i < fileNames.length; i++)
        if (fileNames[i].endsWith(XML_FILE_EXTENSION)) {
          System.out.println("BrokerStore: Reading '" + getModelDir().getAbsolutePath() + fileNames[i] + "'");

          // Removes the four characters of ".xml" to get the object name; datasets below do the
          // same for ".zip".
          objName = fileNames[i].substring(0, fileNames[i].length() - 4);

          ColabObject cObj = getColabObject(objName, objName, "model", "model");

          h.put(new Long(cObj.getObjectId()), cObj);
        }

      //read all saved dataset
      fileNames = getDatasetDir().list();

      for (int i = 0; i < fileNames.length; i++) {
        if (fileNames[i].endsWith(ZIP_FILE_EXTENSION)) {
          objName = fileNames[i].substring(0, fileNames[i].length() - 4);
          System.out.println("BrokerStore: Reading '" + getDatasetDir().getAbsolutePath() + "/" + fileNames[i] + "'");

          ColabObject cObj = getColabObject(objName, objName, "dataset", "dataset");

          h.put(new Long(cObj.getObjectId()), cObj);
        }
      }
    }
    catch (Exception e) {
      System.out.println("Broker: Reading saved objects exception: " + e.toString());
    }

    return h;
  }

  public static File getColabObjectFile(ColabObject aObj) {
    // The path is colabObjectsDir/type/subtype/name.xml, passed through the containment check.
    return checkInColabObjectsDir(new File(getColabObjectsDir(),
        aObj.getType() + DIR_SEPARATOR + aObj.getSubtype() + DIR_SEPARATOR + aObj.getName() + XML_FILE_EXTENSION));
  }

  public static File getColabObjectZipFile(ColabObject aObj) {
    return checkInColabObjectsDir(new File(getColabObjectsDir(),
        aObj.getType() + DIR_SEPARATOR + aObj.getSubtype() + DIR_SEPARATOR + aObj.getName() + ZIP_FILE_EXTENSION));
  }

  /**
   * Throws IllegalArgumentException unless the canonical path lies below the canonical colab
   * objects directory; IOException while resolving is wrapped the same way.
   */
  private static File checkInColabObjectsDir(File file) {
    try {
      String base = getColabObjectsDir().getCanonicalPath();
      // The trailing separator stops a sibling such as "colabobjects2" from passing the prefix
      // test; a name like "../../x" resolves outside and is rejected.
      if (!base.endsWith(File.separator))
        base += File.separator;

      if (!file.getCanonicalPath().startsWith(base))
        throw new IllegalArgumentException("Colab object file is outside of colab objects directory: " + file);
    }
    catch (IOException e) {
      throw new IllegalArgumentException("Cannot resolve colab object file " + file, e);
    }

    return file;
  }

  public static byte[] loadColabObjectZipFile(ColabObject aObj) {
    // Returns null when the zip cannot be read.
    byte[] data = loadZipFile(getColabObjectZipFile(aObj));
    return data;
  }

  public static String loadColabObject(ColabObject aObj) {
    File file = getColabObjectFile(aObj);
    String s = loadFile(file);

    if (s == null) {
      System.err.println("BrokerStore->loadColabObject. Can not read " + file + " file.");
    }

    return (s != null) ? s : "";
  }

  public static void saveColabObject(ColabObject aObj, String xml) {
    writeFile(getColabObjectFile(aObj), xml);
  }

  public static void saveColabObject(ColabObject aObj, byte[] data) {
    writeFile(getColabObjectZipFile(aObj), data);
  }

  public static void deleteColabObject(ColabObject aObj) {
    // Targets only the .xml file of the object, not a .zip saved under the same name.
    deleteFile(getColabObjectFile(aObj));
  }

  public static void deleteColabObject(String objName, String objType, String objSubtype) {
    // Same path rule and containment check as getColabObjectFile, built from loose parts.
    File file = checkInColabObjectsDir(new File(getColabObjectsDir(),
        objType + DIR_SEPARATOR + objSubtype + DIR_SEPARATOR + objName + XML_FILE_EXTENSION));
    deleteFile(file);
  }

  // temp files

  public static void deleteColabTempFile(String fileName) {
    deleteFile(getColabTempFileName(fileName));
  }

  public static boolean existColabTempFile(String fileName) {
    return existFile(getColabTempFileName(fileName));
  }

  public static void saveColabTempFile(String fileName, String s) {
    writeFile(getColabTempFileName(fileName), s);
  }

  public static String loadColabTempFile(String fileName) {
    return loadFile(getColabTempFileName(fileName));
  }

  public static File getColabTempFileName(String fileName) {
    // ".xml" is always appended, so the names registered in the constructor, such as
    // "JphSimulator", resolve to memory keys here.
    return new File(getTempDir(), fileName + XML_FILE_EXTENSION);
  }

  // JPh

  public static String loadColabInitFileVT(JColabWindow colabTool) {
    // Tries the room-specific name first, then the plain tool name: room "R1" and tool "Chat" give
    // R1Chat.xml, then Chat.xml.
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getInitVtDir(), toolStatusFileName);

    if (!existFile(file))
      file = new File(getInitVtDir(), colabTool.getColabToolName() + XML_FILE_EXTENSION);

    return loadFile(file);
  }

  public static String loadColabInitFilePH(String phName) {
    return loadFile(getColabInitFilePH(phName));
  }

  public static File getColabInitFilePH(String phName) {
    return new File(getInitPhDir(), phName + XML_FILE_EXTENSION);
  }

  public static String loadColabLeaderFile(JColabWindow colabTool) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    // State saved by the leader takes precedence over the initial VT file.
    if (existFile(file))
      return loadFile(file);
    else
      return loadColabInitFileVT(colabTool);
  }

  private static String getToolStatusFileName(JColabWindow colabTool) {
    // Room and tool name are joined with no separator before ".xml".
    return colabTool.getRoom() + colabTool.getColabToolName() + XML_FILE_EXTENSION;
  }

  public static void saveColabLeaderFile(JColabWindow colabTool, String s) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    writeFile(file, s);
  }

  public static boolean existColabLeaderFile(JColabWindow colabTool) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    return existFile(file);
  }

  public static void deleteColabLeaderFile(JColabWindow colabTool) {
    String toolStatusFileName = getToolStatusFileName(colabTool);
    File file = new File(getLeaderDir(), toolStatusFileName);
    deleteFile(file);
  }


  public static void writeFile(File file, String s) {
    // A memory-held file just has its value replaced, even with null, and nothing reaches disk.
    if (tmpData.containsKey(file)) {
      tmpData.put(file, s);
      return;
    }

    System.out.println("BrokerStore: Writing " + file + " ... t=" + JTools.getCurrentTime());

    // On disk a null string leaves any existing file untouched.
    if (s == null) {
      System.out.println("BrokerStore: Nothing to write into " + file + ".");
      return;
    }

    try {
      // FileWriter truncates the file and encodes with the platform default charset.
      FileWriter fout = new FileWriter(file);
      fout.write(s);
      fout.close();
    }
    catch (Exception e) {
      System.err.println("Error. Can not write " + file + " file.");
      System.err.println(e.toString());
      return;
    }

    System.out.println("BrokerStore: Writing " + file + " ok. t=" + JTools.getCurrentTime());
  }

  public static void writeFile(File file, byte[] s) {
    if (tmpData.containsKey(file)) {
      // Same memory rule as the String version, except the value stored is a byte array.
      tmpData.put(file, s);
      return;
    }

    System.out.println("BrokerStore: Writing " + file + " ... t=" + JTools.getCurrentTime());

    if (s == null) {
      System.out.println("BrokerStore: Nothing to write into " + file + ".");
      return;
    }

    // should use try finally to close resources

    try {
      File parent = file.getParentFile();

      // Unlike the String version, missing parent folders are created first.
      if (!parent.exists() && !parent.mkdirs())
        throw new IOException("Failed to create parent directory of " + file.getAbsolutePath());

      FileOutputStream fout = new FileOutputStream(file);
      fout.write(s);
      fout.close();
    }
    catch (Exception e) {
      System.err.println("Error. Can not write " + file + " file.");
      System.err.println(e.toString());
      return;
    }

    System.out.println("BrokerStore: Writing " + file + " ok. t=" + JTools.getCurrentTime());
  }


  public static String loadFile(File file) {
    // The null check lets this run before any store is constructed, as getStartupConfig does after
    // setStaticDirectory alone.
    if ((tmpData != null) && tmpData.containsKey(file)) {
      return (String) tmpData.get(file);
    }

    StringBuffer fileContent = new StringBuffer();

    System.out.println("BrokerStore: Reading " + file.getAbsolutePath() + " ... t=" + JTools.getCurrentTime());

    // Missing paths and non-regular files yield null after a console message, not an exception.
    if (!file.isFile()) {
      String errorMessage = "";
      if (file.exists()) {
        errorMessage = "is not a file";
      }
      else {
        errorMessage = "file cannot be found";
      }

      System.out.println("BrokerStore: Reading " + file.getAbsolutePath() + " failed, " + errorMessage);

      return null;
    }

    FileReader fr = null;
    BufferedReader in = null;

    try {
      fr = new FileReader(file);
      in = new BufferedReader(fr);

      String line = "";

      // readLine drops line terminators and each line gets '\n' back, so "a\r\nb" is returned as
      // "a\nb\n".
      while ((line = in.readLine()) != null) {
        fileContent.append(line);
        fileContent.append('\n');
      }
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, "Exception during reading of " + file.getAbsolutePath(), e);

      // Returns null on a read failure; the finally block still closes the readers.
      return null;
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (Exception e) {
          logger.log(Level.SEVERE, "Exception during closing of " + file.getAbsolutePath(), e);
        }
      }

      if (fr != null) {
        try {
          fr.close();
        }
        catch (Exception e) {
          logger.log(Level.SEVERE, "Exception during closing of " + file.getAbsolutePath(), e);
        }
      }
    }

    System.out.println("BrokerStore: Reading " + file.getAbsolutePath() + " ok. t=" + JTools.getCurrentTime());

    return fileContent.toString();
  }

  public static void deleteFile(File file) {
    if (tmpData.containsKey(file)) {
      // A memory-held file is reset to "", which existFile treats as absent.
      tmpData.put(file, "");
      return;
    }

    try {
      // File.delete reports failure by its boolean result, so the catch only sees runtime
      // exceptions such as SecurityException.
      file.delete();
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, "Exception during deleting of " + file.getAbsolutePath(), e);
    }
  }

  public static boolean existFile(File file) {
    if (tmpData.containsKey(file)) {
      // Memory entries count as present unless they hold the "" literal stored by the constructor
      // or deleteFile; the comparison is by reference, not content.
      return tmpData.get(file) != "";
    }
    else {
      return file.exists();
    }
  }

  public static byte[] loadZipFile(File file) {
    if (tmpData.containsKey(file)) {
      // Returns whatever value is held for the key, cast to byte[].
      return (byte[]) tmpData.get(file);
    }

    FileInputStream aIS = null;
    System.out.println("BrokerStore: Reading ZIP file " + file + " ... t=" + JTools.getCurrentTime());
    byte[] data = null;

    try {
      aIS = new FileInputStream(file);
      // add some extra space at end of buffer
      long fLen = file.length();
      // The array is two bytes longer than the file, so a 100-byte file yields 102 bytes whose
      // last two stay zero.
      int end = (int) fLen + 2;

      data = new byte[end];
      aIS.read(data);
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, "Exception during loading of zip file  " + file.getAbsolutePath(), e);

      // Any failure, including a missing file, gives null.
      return null;
    }
    finally {
      if (aIS != null) {
        try {
          aIS.close();
        }
        catch (Exception e) {
          logger.log(Level.SEVERE, "Exception during closing of zip file  " + file.getAbsolutePath(), e);
        }
      }
    }
    System.out.println("BrokerStore: Reading ZIP file " + file + " ok. t=" + JTools.getCurrentTime());

    return data;
  }


  // copying of dir tree from read-only to writable location

  private static void copyDirectory(File source, File destination)
      throws IOException {
    // Copies the children of source into destination, not the source folder itself.
    copyFiles(source.listFiles(), destination);
  }

  private static void copyFiles(File[] files, File destination) throws IOException {
    for (int i = 0; i < files.length; i++) {
      if (files[i] != null) {
        final File destinationFile = new File(destination, files[i].getName());

        if (files[i].isFile()) {
          copyFile(files[i], destinationFile);
        }
        else if (files[i].isDirectory() && !files[i].getName().equalsIgnoreCase("cvs")) {
          // mkdir fails when the folder already exists, so copying into a populated tree aborts
          // with IOException.
          if (!destinationFile.mkdir())
            throw new IOException("Failed to create directory " + destinationFile.getAbsolutePath());

          copyDirectory(files[i], destinationFile);
        }
      }
    }
  }

  private static void copyFile(File source, File destination) throws IOException {
    // Never overwrites; an existing target aborts the whole tree copy.
    if (destination.exists())
      throw new IOException("Duplicate file " + destination.getAbsolutePath());

    FileInputStream fileReader = null;
    FileOutputStream fileWriter = null;

    try {
      fileReader = new FileInputStream(source);
      fileWriter = new FileOutputStream(destination);

      // A 64 KiB buffer (1 << 16 = 65536 bytes).
      final byte[] buffer = new byte[1 << 16];
      int bytesRead = 0;

      // read returns -1 only at end of stream, so the loop copies until the source is exhausted.
      while ((bytesRead = fileReader.read(buffer)) >= 0) {
        fileWriter.write(buffer, 0, bytesRead);
      }

      fileWriter.close();
      // Cleared after a successful close so the catch block does not close the stream twice.
      fileWriter = null;

      // Gives the copy the timestamp of the source.
      destination.setLastModified(source.lastModified());
    }
    catch (IOException e) {
      if (fileWriter != null) {
        try {
          fileWriter.close();
          fileWriter = null;
        }
        catch (IOException eClose) {
          // ignored
        }
      }

      // Removes the partly written copy, then rethrows the original exception.
      destination.delete(); // cleanup
      throw e;
    } finally {
      // The input stream is closed on every path; an IOException from this close propagates to the
      // caller.
      if (fileReader != null)
        fileReader.close();
    }
  }

}
