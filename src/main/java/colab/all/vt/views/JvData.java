/*
 * Keeps the datasets shown by views in one Hashtable keyed by view id and answers lookups over it.
 * Datasets go in through setDataset or the phenomenon update methods, which build the key from a
 * phenomenon id with JvView.createViewIdPh. The other methods scan the keys and use JvView to
 * classify each id, so they can find datasets by symbol, count views of one kind, or turn visible
 * variables into JvVar entries. cleanUp must be the last call, because it leaves the table null.
 */
package colab.all.vt.views;

import colab.um.environment.Variable;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JvData {
	
  /**
   * Maps view id strings to JxdDataset objects; getVariables casts every value, so nothing else
   * may be stored here.
   */
  private Hashtable hvData;
  
  public JvData()  {
  	hvData= new Hashtable();
  }
 
  public Hashtable getData() {
    	return hvData;
  }
  
  public boolean containsDataset(String symbol) {
  	String vId=null;
  	JxdDataset ds=null;
		Enumeration e = hvData.keys();  
  		while(e.hasMoreElements())  {
  			vId = (String)e.nextElement();
			// Only ids that JvView classifies as type 3 are checked by symbol; other views are
			// skipped.
			switch (JvView.getViewType(vId)) {
				case 3: // dataset view
	  				ds = (JxdDataset)hvData.get(vId);
	  				// Hashtable key order is not defined, so if two dataset views share a symbol,
	  				// either one may match first.
	  				if (ds.getSymbol().equals(symbol)) return true;
	  				break;
				default:
					break;
			}//fin de casos	
		}
		return false;
	}
  
  public String getViewIdDataSet(String symbol) {
  	String vId=null;
  	JxdDataset ds=null;
		Enumeration e = hvData.keys();  
  		while(e.hasMoreElements())  {
  			vId = (String)e.nextElement();
			switch (JvView.getViewType(vId)) {
				case 3: // dataset view
	  				ds = (JxdDataset)hvData.get(vId);
	  				if (ds.getSymbol().equals(symbol)) return vId;
	  				break;
				default:
					break;
			}//fin de casos	
		}
		return null;
	}
	
    //guarda el dataset completo o el phenomena completo
    public void setDataset(String vId,JxdDataset ds)  {
    	hvData.put(vId,ds);
    }
    
    public void removeDatasets() {
    	Object o;
    	JxdDataset ds;
    	String vId=null;
  		Enumeration e = hvData.keys();  
  		while(e.hasMoreElements())  {
  			vId = (String)e.nextElement();
			// Removing the current key while the same table's keys are enumerated is deliberate,
			// and the dataset's variables are deleted first.
			switch (JvView.getViewType(vId)) {
				case 3: // dataset view
					System.out.println("Removing dataset view " + vId + " from JvData");
	  				o = hvData.get(vId);
	  				if (o!=null) {
		  				ds = (JxdDataset)o;
		  				ds.delVariables();
	  				}
	  				hvData.remove(vId);
	  				break;
				default:
					break;
			}//fin de casos
  		}
  		System.gc();
    }
    
    //obtiene el dataset completo o el phenomena completo
    public JxdDataset getDataset(String vId)  {
    	// Hashtable holds no null values, so null here always means no entry for vId.
    	if (hvData.containsKey(vId))
    		return (JxdDataset)hvData.get(vId);
    	else
    		return null;
    }
    
    public int getViewCount(String viewHd) {
    	int n=0;
    	String viewId=null,viewIdHd;
		Enumeration e = hvData.keys();  
  		while(e.hasMoreElements())  {
  			viewId = (String)e.nextElement();
  			// Counts ids by the header that JvView extracts, e.g. "PH" for phenomenon views and
  			// "DS" for dataset views.
  			viewIdHd = JvView.getViewIdHd(viewId);
  			if (viewIdHd.equals(viewHd)) n++;
  		}
  		return n;
    }
    
    public int getCountPh() {
    	return getViewCount("PH");
    }
    
    public int getCountDs() {
    	return getViewCount("DS");
    }
    
    public boolean allowMorePh() {
    	// With 11 phenomenon views this is true; at 12 it turns false.
    	return getCountPh()<12;
    }
    
    public boolean allowMoreDs() {
    	return getCountDs()<12;
    }
    
    public Hashtable getVariables() {
    	Hashtable h = new Hashtable();
  		JxtVariable var;
  		JxdDataset ds;
  		String viewId=null,vAllName;
  		Enumeration viewIds = hvData.keys();
  		while (viewIds.hasMoreElements()) {
  			viewId = (String)viewIds.nextElement();
  			ds = (JxdDataset)hvData.get(viewId);
  			Enumeration vars=ds.getVariables().elements();
    	 		while(vars.hasMoreElements()) {
    	 			var = (JxtVariable)vars.nextElement();
    	 			if (!var.getVisible()) continue;
    	 			// Keys combine the view id and the symbol, so equal symbols from different
    	 			// views do not overwrite each other.
    	 			vAllName = JvView.createVarViewAll(viewId,var.getSymbol());
					h.put(vAllName,new JvVar(vAllName,var.getType(),ds.getValues(var.getSymbol())));
    	 		}
  		}
    	return h;
    }
    
    public Hashtable getVariables(String vId) {
    	Hashtable h = new Hashtable();
  		JxtVariable var;
  		JxdDataset ds = (JxdDataset)hvData.get(vId);
  		// An unknown view id gives an empty table rather than null.
  		if (ds==null) return h;
    	Enumeration e=ds.getVariables().elements();
    	 	while(e.hasMoreElements()) {
    	 		var = (JxtVariable)e.nextElement();
    	 		if (!var.getVisible()) continue;
    	 		// Keys are plain symbols here, unlike the combined names built by getVariables().
    	 		h.put(var.getSymbol(),new JvVar(var.getSymbol(),var.getType(),ds.getValues(var.getSymbol())));
    	 	}
    	return h;
    }
    
    public void updatePhenomenonValue(long phenomenonId,JxdDataset ds) {
     	String viewId = JvView.createViewIdPh(phenomenonId);
  		setDataset(viewId,ds);
    }
    
    public void updatePhenomenonValue(long phenomenonId,Variable var) {
    	JxdDataset ds;
     	String viewId = JvView.createViewIdPh(phenomenonId);
  		ds = (JxdDataset)hvData.get(viewId);
  		// The value is dropped when no dataset is stored for this phenomenon; var.value must be a
  		// String.
  		if (ds==null) return;
  		ds.addValue(var.name,(String)var.value);
    }
    
    public int updatePhenomenonValues(long phenomenonId,Hashtable values,JxdDataset ds) {
    	
     	String viewId = JvView.createViewIdPh(phenomenonId);
     	
     	// guardamos el nuevo set de datos
     	if (ds!=null) setDataset(viewId,ds);
     	
     	// The values are not added to ds; they are only inspected to report their kind.
     	if (ds==null) return 0;
     	
  		Enumeration e = values.keys();
  		String key = null;
  		
  		while (e.hasMoreElements()) {
  			key = (String)e.nextElement();
  			// The first recognised entry decides the result: 1 for a String, 2 for a Vector;
  			// unknown entries are logged and skipped, and 0 comes back if none is recognised.
  			if (values.get(key) instanceof String) return 1;
  			else if (values.get(key) instanceof Vector) return 2;
  			else 
  				System.err.println("JvData updatePhenomenonValues: unknown data (pId="+
  						phenomenonId+") !!");
  		}
    		
    	return 0;
    }
    
    public int updatePhenomenonValues(long phenomenonId,Hashtable values) {
    	int valueType=0;
     	String viewId = JvView.createViewIdPh(phenomenonId);
     	JxdDataset ds = (JxdDataset)hvData.get(viewId);
     	
     	// Returns 0 when the phenomenon has no stored dataset.
     	if (ds==null) return valueType;

  		Enumeration e = values.keys();

  		String key = null;
  		String value;
  		Vector vvalue;
  		
  		while (e.hasMoreElements()) {
  			key = (String)e.nextElement();
  			if (values.get(key) instanceof String) {
  				value = (String)values.get(key);
  				ds.addValue(key,value);
				valueType=1; // single value
  			}
  			else if (values.get(key) instanceof Vector) {
  				vvalue = (Vector)values.get(key);
  				// The clone is shallow, so later changes to the caller's Vector do not reach the
  				// dataset.
  				ds.addValues(key,(Vector)vvalue.clone());
				valueType=2; // series of values
  			}
  			else System.err.println("JvData updatePhenomenonValues unknown data (pId="+
  					phenomenonId+") !!");
  		}
  		
    	// Holds the kind of the last recognised entry in enumeration order, or 0 if none was
    	// recognised.
    	return valueType;
    }
    
    public Vector getViewIDSDatasets() {
    	Vector v=new Vector();
    	String vId=null;
		Enumeration e = hvData.keys();  
  		while(e.hasMoreElements())  {
  			vId = (String)e.nextElement();
			switch (JvView.getViewType(vId)) {
				case 3: // dataset view
	  				// Collects the ids of type 3 views only; the order follows the Hashtable
	  				// enumeration.
	  				v.add(vId);
	  				break;
				default:
					break;
			}//fin de casos	
		}
    	return v;
    }
    
    public void cleanUp() {
  		hvData.clear();
    	// After this, every other method would throw a NullPointerException.
    	hvData=null;
  	}
}
