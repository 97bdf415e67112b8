/*
 * Holds a dataset as a descriptor, optional source type and reference, and a table of variables
 * keyed by symbol, each paired with a Vector of string values under the same key. Data comes in
 * through the constructors, the static read methods or loadXML, which walk a parsed XML tree and
 * fill both tables. It goes out as plain XML text through getXML, or as a single-entry zip archive
 * through getZipXML. The public bShort flag is shared state read by both writers, and when set it
 * drops every value list. The static readShort methods return raw text with value blocks removed,
 * without building a dataset.
 */
package colab.um.xml.dataset;

import colab.um.tools.JTools;
import nanoxml.XMLElement;
import colab.um.xml.types.JxtIntID;
import colab.um.xml.types.JxtVariable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 *
 * Provides a container of variables (JxtVariable objects, keyed by symbol) and their values (a Vector per variable
 * symbol). Variables are read through getVariables and values through getValues; they are written through
 * addVariable, addValues and addValue.
 *
 **/
public class JxdDataset
{
    /**
     * When true, the writers emit each column's variable but skip its values block; getShortXML
     * sets it only for the length of one getXML call.
     */
    public boolean bShort = false;
    private String type = null;
    /**
     * Holds the dataset symbol; setSymbol writes into this object, while setDescriptor and loadXML
     * replace it outright.
     */
    private JxtIntID descriptor = new JxtIntID();
    private String sourceReference = null;
	/**
	 * Keyed by variable symbol, so adding a second variable with the same symbol replaces the
	 * first.
	 */
	private Hashtable variables = new Hashtable();
	/**
	 * Keyed by the same symbols as variables; an entry may exist with no matching variable, and a
	 * variable may have no entry.
	 */
	private Hashtable values = new Hashtable();
              /**
               * Initial capacity of the byte buffer in getZipXML; the buffer grows past it as
               * needed.
               */
              private static final int BUFFER = 2048;   
               /**
                * Both streams are set only inside getZipXML, and writeBytes relies on zipOS being
                * open there.
                */
               private ByteArrayOutputStream byteOS;
              private ZipOutputStream zipOS;


	
    /**
     * The building, floor and room ids start at -1 until their setters are called, and no other
     * method reads them.
     */
    private long dsBid = -1L;
    private long dsFid = -1L;
    private long dsRid = -1L;
    
    /**
	 * Creates Dataset
	 */
	public JxdDataset(){}

   /**
	 * Creates Dataset with Symbol Id
	 */
	public JxdDataset(String name)
        {
         setSymbol(name);
        }

   /**
	 * Creates Dataset with Symbol and type Id
	 */
	public JxdDataset(String name, String typeName)
        {
         setSymbol(name);
                      type=typeName;
        }

    /** Creates Dataset object with Symbol and type, then loads it from an xml string
     */
    public JxdDataset(String name, String typeName, String xmlText){
        // The name and type are set before loading, so a descriptor or sourceType element in the
        // XML replaces them.
        setSymbol(name);
                      type=typeName;
         XMLElement xmlRoot = new XMLElement();
         try{
              xmlRoot.parseString(xmlText);
          }catch (Exception e){
              System.err.println("Error. Can not read source xml string data.");
              System.err.println(e.toString());
          }
           loadXML(xmlRoot);
                              }
    
    public JxdDataset(byte[] data){
    System.out.println("JxdDataset readZipXML. Inic t: "+colab.um.tools.JTools.getCurrentTime());

    XMLElement xml = new XMLElement();
    
    try {
      ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
      ZipInputStream zipIS = new ZipInputStream(byteIS);
      // Only the first zip entry is read; later entries are ignored.
      zipIS.getNextEntry();
      
      BufferedReader in = new BufferedReader(new InputStreamReader(zipIS));
  
    xml.parseFromReader(in);
    } catch (Exception e) { 
        // Unlike readZipXML, the error is not rethrown or signalled, so the object is built from
        // an empty or partial tree.
        System.err.println("Error - JxdDataset readZipXML: " + e);
   }
    
    loadXML(xml);
    System.out.println("JxdDataset readZipXML. Done, t: "+colab.um.tools.JTools.getCurrentTime());
    }

    public String getSymbol()                           {return descriptor.getSymbol();}
    public String getType()                           {return type;}
    public String getSourceReference()                           {return sourceReference;}
    public Hashtable  getVariables()                    {return variables;}
    /**
     * Returns the stored Vector itself, so changes by the caller show up in this dataset; null
     * when the key has no entry.
     */
    public Vector  getValues(String key)              {return (Vector) values.get(key);}

    public void setSymbol(String symbol )                  {descriptor.setSymbol(symbol);}
    public void setDescriptor(JxtIntID id)      {descriptor=id;}
    public void setType(String typeName )                    {type=typeName;}
    public void setSourceReference(String reference )                    {this.sourceReference=reference;}
    /**
     * The key comes from the variable's own symbol, not from a separate argument.
     */
    public void addVariable (JxtVariable v)          {variables.put(v.getSymbol(), v);}
    /**
     * Stores the given Vector by reference and replaces any list already under the key.
     */
    public void addValues (String key, Vector list) {values.put(key, list);}
    public void delVariable(String name)            { variables.remove(name); }
    public void delValues(String key)               { values.remove(key); }
    public void delVariables()                      { variables.clear(); }
    public void delValues()                         { values.clear(); }



 /** Returns Visible Variables in a Hashtable
  */
    public Hashtable getVisibleVariables(){
        // Guards the state left by clearDataset, where variables is null.
        if(variables==null) return null;
        // The result is a new table holding the same JxtVariable objects, limited to those whose
        // visible flag is set.
        Hashtable h = new Hashtable();
         Enumeration e = variables.keys();
         while (e.hasMoreElements()){
            String name = (String) e.nextElement();
            JxtVariable var = (JxtVariable) variables.get(name);
                    if(var.getVisible()) h.put(name, var);
                }
        return h;
    }

    /*
     * Adds the value to the values list of the dataset
     */
    public void addValue (String key, String value) {
        // Creates the list on the first value for a key; for example addValue("t","1") then
        // addValue("t","2") leaves ["1","2"] under "t".
        if (getValues(key) == null) {
            Vector vec = new Vector();
            vec.add (value);
            values.put (key, vec);
        }
        else {
            getValues(key).add (value);
        }
    }
    
     /*
     * Removes all values from the dataset
     */
    public void clearValues () {
        // Empties each list in place but keeps the keys, so any other dataset holding the same
        // Vector objects sees them emptied too.
        Enumeration e = values.elements();
        while (e.hasMoreElements()){
            Vector v = (Vector) e.nextElement();
            v.clear();
        }
    }

    /**
     * Merges into the current tables rather than clearing them first; variables and value lists
     * are shared by reference with the source.
     */
    public void setDataset(JxdDataset ds){

        setSymbol(ds.getSymbol());
        setType(ds.getType());
        setSourceReference(ds.getSourceReference());
       Hashtable hvars = ds.getVariables();
        if (hvars!=null){
            Enumeration e = hvars.elements();
            while (e.hasMoreElements()){
            JxtVariable var = (JxtVariable) e.nextElement();
            addVariable(var);
            String varname = var.getSymbol();
            Vector values = ds.getValues(varname);
            // Only lists whose key matches a variable of the source are copied; value entries
            // without a variable are left behind.
            if(values!=null)
                addValues(varname, values);
        }
        }
    }
            
    public void clearDataset(){

        // The lists are emptied before the tables are cleared, so shared Vectors are emptied for
        // every holder.
        clearValues();
        delValues();
        delVariables();
         byteOS = null;
          zipOS = null;
        descriptor= null;
        sourceReference =null;
        type = null;
        // After this point the tables and descriptor are null, so the writers and most accessors
        // can no longer be used on this object.
        values = null;
        variables = null;
        Runtime.getRuntime().runFinalization();
    }

    public String getShortXML(String indent, boolean bHeader){
        // The flag is reset after the call so later getXML or getZipXML calls write values again.
        bShort = true;
        String s = getXML(indent, bHeader);
        bShort=false;
        return s;
    }

    public String getXML(String indent, boolean bHeader)
  {
    System.out.println("JxdDataset getXML for "+getSymbol()+" ... t="+colab.um.tools.JTools.getCurrentTime());
        StringBuffer s = new StringBuffer();

          // With bHeader false no XML declaration or dataset root is written, which gives a
          // fragment for embedding in a larger document.
          if(bHeader){
          s.append(indent + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
          s.append(indent + "<dataset xmlns=\"http://www.co-lab.nl/xml\"" +
          " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
          " xsi:schemaLocation=\"http://www.co-lab.nl/xml Dataset.xsd\">\n");
          }
                              s.append(indent + "<descriptor>\n");
                              s.append(descriptor.getXML(indent+"\t"));
                              s.append(indent+"</descriptor>\n");
                      if(type!=null)
                        s.append(indent+"<sourceType>"+type+"</sourceType>\n");
                        if(sourceReference!=null)
                          s.append(indent+"<sourceReference>"+sourceReference+"</sourceReference>\n");

        // Columns follow the Hashtable's enumeration order, which need not match the order in
        // which variables were added.
        if(variables.size()>0){

        Enumeration e = variables.elements();
        while (e.hasMoreElements()){
        JxtVariable var = (JxtVariable) e.nextElement();

         s.append(indent+"<column>\n");
         s.append(indent+"\t<variable>\n");
         s.append(var.getXML(indent+"\t\t"));
         s.append(indent+"\t</variable>\n");

         // A variable with no entry, an empty list, or bShort set gets a column holding only its
         // variable element.
         if(values.containsKey(var.getSymbol())){
             Vector v = (Vector) values.get(var.getSymbol());
         if(v!=null && !bShort && v.size()>0){
         int nv = v.size();
         s.append(indent+"\t<values>\n");
         // Values are built in a separate buffer and then appended to the main one as a block.
         StringBuffer sv = new StringBuffer();
         for (int i=0; i < nv; i++){
              // Each value is passed through escapeXML before it is written between value tags.
              sv.append(indent+"\t\t<value>"+JxtVariable.escapeXML((String)v.elementAt(i))+"</value>\n");
         }
         s.append(sv);
         s.append(indent+"\t</values>\n");
         }
         }
         s.append(indent+"</column>\n");
        }
        }
        if(bHeader)
          s.append(indent + "</dataset>");

    System.out.println("JxdDataset getXML for "+getSymbol()+
    " done. t="+colab.um.tools.JTools.getCurrentTime());

    return s.toString();
  }
    
    
/**
 * Write errors are printed and swallowed, so getZipXML keeps going and may return a partial
 * archive.
 */
private void writeBytes(String s){
    try{
    // getBytes uses the platform default charset to turn each piece of text into bytes.
    zipOS.write(s.getBytes());
    }
    catch(Exception ex){ 
                System.err.println("JxdDataset writeBytes exception: " + ex.toString());
    }
    
}


public byte[] getZipXML(String indent, boolean bHeader)
  {
    System.out.println("JxdDataset getZipXML for "+getSymbol()+" ... t="+colab.um.tools.JTools.getCurrentTime());
    
    try{
    // A fresh buffer and zip stream are made on every call, replacing any left from an earlier
    // call.
    byteOS = new ByteArrayOutputStream(BUFFER);
    zipOS = new ZipOutputStream(byteOS);
    // Level 9 is the strongest deflate compression.
    zipOS.setLevel(9);
    zipOS.setMethod(ZipOutputStream.DEFLATED);
   // The archive holds one entry named after the dataset symbol plus .xml, which matches the
   // single entry the zip readers take.
   ZipEntry entry = new ZipEntry(getSymbol()+".xml");
    zipOS.putNextEntry(entry);
    


        
          // The text written below mirrors getXML piece by piece, but goes straight into the zip
          // stream instead of a string buffer.
          if(bHeader){
          writeBytes(indent + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
          writeBytes(indent + "<dataset xmlns=\"http://www.co-lab.nl/xml\"" +
          " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" +
          " xsi:schemaLocation=\"http://www.co-lab.nl/xml Dataset.xsd\">\n");
          }
                              writeBytes(indent + "<descriptor>\n");
                              writeBytes(descriptor.getXML(indent+"\t"));
                              writeBytes(indent+"</descriptor>\n");
                      if(type!=null)
                        writeBytes(indent+"<sourceType>"+type+"</sourceType>\n");
                        if(sourceReference!=null)
                          writeBytes(indent+"<sourceReference>"+sourceReference+"</sourceReference>\n");

        if(variables.size()>0){

        Enumeration e = variables.elements();
        while (e.hasMoreElements()){
        JxtVariable var = (JxtVariable) e.nextElement();

         writeBytes(indent+"<column>\n");
         writeBytes(indent+"\t<variable>\n");
        writeBytes( var.getXML(indent+"\t\t"));
         writeBytes(indent+"\t</variable>\n");

         if(values.containsKey(var.getSymbol())){
             Vector v = (Vector) values.get(var.getSymbol());
         if(v!=null && !bShort && v.size()>0){
         int nv = v.size();
         writeBytes(indent+"\t<values>\n");
         for (int i=0; i < nv; i++){
             writeBytes(indent+"\t\t<value>"+JxtVariable.escapeXML((String)v.elementAt(i))+"</value>\n");
         }
         writeBytes(indent+"\t</values>\n");
         }
         }
         writeBytes(indent+"</column>\n");
        }
        }
        if(bHeader)
          writeBytes(indent + "</dataset>");
        
        // Closing finishes the entry and writes the zip directory into byteOS; without it the
        // returned bytes would not form a complete archive.
        zipOS.close();
              
            }
            
        catch(Exception ex){ 
                System.err.println("JxdDataset getZipXML exception: " + ex.toString());
    }

    System.out.println("JxdDataset getZipXML for "+getSymbol()+
    " done. t="+colab.um.tools.JTools.getCurrentTime());

    // If an exception stopped the writing, the bytes written up to that point are still returned.
    return byteOS.toByteArray();
  }


     public void setAttribute(String attribute, Object value)
  {


        // Unknown attribute names are ignored, and a value of the wrong class throws
        // ClassCastException at the cast.
        if(attribute.equals("type"))
          setType((String)value);
        else if (attribute.equals("descriptor"))
          setDescriptor((JxtIntID)value);
            else  if(attribute.equals("variable"))
          addVariable((JxtVariable)value);
   }

    /**
     *
     * Sets a keyed attribute; for "values" the value list is stored
     * under the given variable key
     */
   public void setAttribute(String attribute, String key, Object value)
  {

        // Only "values" is handled; any other attribute name does nothing.
        if(attribute.equals("values"))
          addValues(key, (Vector)value);
  }

     /**
      * Reads the file line by line and joins the lines without newlines, dropping every line from
      * the one holding an indented <values> tag through the one holding </values>.
      */
     public static String readShortFileXML(String sFile) {
        String line = "";
        BufferedReader in = null;
        
        StringBuffer fileContent = new StringBuffer();
        FileReader fr = null;
        try {
            //Instancia o FielReader com o arquivo a ser lido
            fr = new FileReader(sFile);

            //Recebe o arquivo
            in = new BufferedReader(fr);

            //Loop que que concatena as linhas
            while ((line = in.readLine()) != null) {
                // The test needs the tag past the first character, which holds for files written
                // by getXML because its values tag always follows at least one tab.
                if(line.indexOf("<values>")>0){
                // This inner loop consumes the values block, including its closing line, before
                // the outer loop resumes.
                while ((line = in.readLine()) != null) {
                if(line.indexOf("</values>")>0){
                    break;
                }
                }
                }
                else
                fileContent.append(line);
            }
        } catch (Exception e) {
              // Any read error makes the whole result null, not partial text.
              return null;
        } finally {
            if (fr != null) {
                //Fecha a instancia do FileReader
                try {
                    fr.close();
                } catch (Exception e) {
                    System.err.println("loadShortFile: Error. Can not close " + sFile + ".");
                    System.err.println(e.toString());
                }
            }
        }
        return fileContent.toString();
    }

     /**
      * Same filtering as readShortFileXML, applied to the first entry of a zip file on disk.
      */
     public static String readShortZipFileXML(String sZipFile) {
         ZipFile zipFile = null;
        String line = "";
        try {
          File sourceZipFile = new File(sZipFile);
          zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
        ZipEntry entry = null;
        Enumeration e = zipFile.entries();
        if(e.hasMoreElements()){
            entry = (ZipEntry)e.nextElement();
            }
        // A zip with no entries gives null.
        if(entry ==null) return null;

        StringBuffer fileContent = new StringBuffer();
        BufferedReader in = new BufferedReader(
                         new InputStreamReader(zipFile.getInputStream(entry)));

            while ((line = in.readLine()) != null) {
                if(line.indexOf("<values>")>0){
                while ((line = in.readLine()) != null) {
                if(line.indexOf("</values>")>0){
                    break;
                }
                }
                }
                else
                fileContent.append(line);
            }
            
             // The return value is fixed before the finally block closes the zip file.
             return fileContent.toString();
         }
        catch (Exception ex) { System.err.println("readShortZipFileXML exception: " + ex.toString());
        } 
        finally {
                try {
              zipFile.close();
                }
                catch(Exception ex) {
                System.err.println("readShortZipFileXML: Error. Can not close " + sZipFile + ".");
                    System.err.println(ex.toString());
                    }
            }

        // Reached only after an exception, so null means the file could not be opened or read.
        return null;
    }
     
       /**
        * Like readShortZipFileXML but keeps every line, values included; lines are still joined
        * without newlines.
        */
       public static String readZipFileXML(String sZipFile) {
         ZipFile zipFile = null;
        String line = "";
        try {
          File sourceZipFile = new File(sZipFile);
          zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
        ZipEntry entry = null;
        Enumeration e = zipFile.entries();
        if(e.hasMoreElements()){
            entry = (ZipEntry)e.nextElement();
            }
        if(entry ==null) return null;

        StringBuffer fileContent = new StringBuffer();
        BufferedReader in = new BufferedReader(
                         new InputStreamReader(zipFile.getInputStream(entry)));

            while ((line = in.readLine()) != null) {
            fileContent.append(line);
            }
            
             return fileContent.toString();
         }
        catch (Exception ex) { System.err.println("readShortZipFileXML exception: " + ex.toString());
        } 
        finally {
                try {
              zipFile.close();
                }
                catch(Exception ex) {
                System.err.println("readShortZipFileXML: Error. Can not close " + sZipFile + ".");
                    System.err.println(ex.toString());
                    }
            }

        return null;
    }
     
 
     
      /**
       * Same filtering as readShortZipFileXML, but the archive comes from a byte array and only
       * its first entry is read.
       */
      public static String readShortZipXML(byte[] data) {

    ZipInputStream zipIS = null;
      String line = "";
      StringBuffer fileContent;
      try{ 
      
      ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
      zipIS = new ZipInputStream(byteIS);
      zipIS.getNextEntry();
      
       fileContent = new StringBuffer();
      BufferedReader in = new BufferedReader(new InputStreamReader(zipIS));

            while ((line = in.readLine()) != null) {
                if(line.indexOf("<values>")>0){
                while ((line = in.readLine()) != null) {
                if(line.indexOf("</values>")>0){
                    break;
                }
                }
                }
                else
                fileContent.append(line);
            }
      }
  catch (Exception e) { 
      System.err.println("readShortZipXML exception: " + e.toString());
      // Returns null on failure; the finally block still tries to close the stream.
      return null;
        }
        finally {
            try {
             zipIS.close();
                  
            } catch (Exception e) {
                System.err.println("readShortZipXML: Error. Can not close input stream !.");
                System.err.println(e.toString());
            }   
        }
      // Reached only when the try block finished, so fileContent is always set here.
      return fileContent.toString();
      }

    
    /**
    In this function you can read an XML to object class
     *
     * Used to decode Dataset form file
    */
   public static JxdDataset readFileXML(String file)
   {
       XMLElement xml = new XMLElement();
       System.out.println("JxdDataset readFileXML "+file+" ... t="+colab.um.tools.JTools.getCurrentTime());

        try    {
          FileReader reader = new FileReader(file);
          xml.parseFromReader(reader);
        }
        catch(Exception e)         { System.err.println(e.toString()); return null; }

        // Only a root element named dataset is accepted; any other root gives null.
        if(!xml.getName().equals("dataset"))
          return null;
        
        JxdDataset ds = new JxdDataset();
        System.out.println("JxdDataset readFileXML "+file+" ... t="+colab.um.tools.JTools.getCurrentTime()+"done.");
        ds.loadXML(xml);
        return ds;
   }

   /**
    In this function you can read an XML String to object class
    */
   public static JxdDataset readStringXML(String data)
   {
   XMLElement xmlRoot = new XMLElement();

         try{
              xmlRoot.parseString(data);
          }catch (Exception e){
              System.err.println("Error. Can not read source xml string data.");
              System.err.println(e.toString());
              return null;
              }
            // Mirrors readFileXML: a parse error or a root other than dataset gives null.
            if(!xmlRoot.getName().equals("dataset"))
          return null;

           JxdDataset xdDataset = new JxdDataset();
           xdDataset.loadXML(xmlRoot);

        return xdDataset;
   }


   
   public static JxdDataset readZipXML(byte[] data){
    System.out.println("JxdDataset readZipXML. Inic t: "+colab.um.tools.JTools.getCurrentTime());

    XMLElement xml = new XMLElement();
    
    try {
      ByteArrayInputStream byteIS = new ByteArrayInputStream(data);
      ZipInputStream zipIS = new ZipInputStream(byteIS);
      // Only the first entry of the archive is parsed, which matches the single entry getZipXML
      // writes.
      zipIS.getNextEntry();
      
      BufferedReader in = new BufferedReader(new InputStreamReader(zipIS));
  
    xml.parseFromReader(in);
    } catch (Exception e) { System.err.println("Error - JxdDataset readZipXML: " + e);
        return null;
   }
    
   // Unlike the byte-array constructor, a failed parse or wrong root gives null instead of an
   // empty dataset.
   if(!xml.getName().equals("dataset"))
     return null;
         
    JxdDataset ds = new JxdDataset();
    ds.loadXML(xml);
    System.out.println("JxdDataset readZipXML. Done, t: "+colab.um.tools.JTools.getCurrentTime());
    return ds;
   }

    
   /**
    * Adds to the current tables without clearing them, so loading into a filled dataset merges the
    * two; descriptor, type and reference are replaced when present.
    */
   public void loadXML(XMLElement xml)
   {
      // Pairs each values block with the variable read just before it in document order.
      String lastVariableSymbol=null;
       Enumeration e = xml.getChildren().elements();
       System.out.println("JxdDataset loadXML ... t="+colab.um.tools.JTools.getCurrentTime());
       while( e.hasMoreElements() )
       {
           XMLElement c = (XMLElement)e.nextElement();
           String tag = c.getName();
                
           // Children with unknown tags are skipped silently.
           if(tag.equals("descriptor")){
                JxtIntID id = new JxtIntID();
                id.loadXML(c);
                setDescriptor(id);
           }
           else    if(tag.equals("sourceType")){
               String s = c.getContent();
               setType(s);
           }else    if(tag.equals("sourceReference")){
               String s = c.getContent();
               setSourceReference(s);
           } 
       else if(tag.equals("column")){
           Enumeration  ec = c.getChildren().elements();
            while( ec.hasMoreElements() ){
                XMLElement cc = (XMLElement)ec.nextElement();
                 String tagc = cc.getName();
                    if(tagc.equals("variable")){
                       JxtVariable v = new JxtVariable();
                       v.loadXML(cc);
                       addVariable(v);
                       lastVariableSymbol = v.getSymbol();
                       // Each variable gets an empty list at once, so it has an entry even when
                       // its column has no values block.
                       addValues(v.getSymbol(), new Vector());
                     }
                    else
                        if(tagc.equals("values")){
                            // The content of every child is taken as a value, whatever its tag
                            // name.
                            Enumeration ecv = cc.getChildren().elements();
                            Vector varValues = new Vector();
                            while( ecv.hasMoreElements() ){
                                XMLElement ccv = (XMLElement)ecv.nextElement();
                                String s = ccv.getContent();
                                varValues.add(s);
                            }
                        // After a block is paired the symbol is cleared, so a second values block
                        // in the same column is reported and dropped.
                        if(lastVariableSymbol!=null){
                            addValues(lastVariableSymbol, varValues);
                            lastVariableSymbol =null;
                         }
                         else
                            System.err.println("find values without variable !");
                         }
            }
           }
       }
    System.out.println("JxdDataset loadXML ... t="+colab.um.tools.JTools.getCurrentTime()+" done.");
   }

    
    public long getBuildingID()
    {
        return dsBid;
    }

    public long getFloorID()
    {
        return dsFid;
    }

    public long getRoomID()
    {
        return dsRid;
    }

    public void setBuildingID(long id)
    {
        // Plain stores; nothing else in this class reads or writes these ids.
        dsBid = id;
    }

    public void setFloorID(long id)
    {
        dsFid = id;
    }

    public void setRoomID(long id)
    {
        dsRid = id;
    }

}
