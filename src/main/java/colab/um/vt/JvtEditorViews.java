package colab.um.vt;

import colab.um.draw.JdModel;
import colab.um.tools.JTools;
import colab.um.xml.model.JxmModel;
import colab.um.xml.model.JxmSpecTime;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;

/*
 *  This object maintains the view data.
 *  The object is responsible for updating the 
 *  model selection combobox.
 * 
 *  hvData contains for each viewname a model
 *  hvState cntains for each viewname a hastable with
 *          the simulation properties and view settings
 * 
 */

public class JvtEditorViews {
    // The main editor reference
    private JvtEditor ed;

    // The model selection combo box
    private JComboBox cbModel;

    // The hastables with the viewname as the key.
    // In hvData the data is stored as a JxmModel object
    // In hvState the data is stored as a Hashtable object
    //
    private Hashtable hvState = new Hashtable();
    private Hashtable hvData = new Hashtable();

    // The current viewname
    // or null if no model is selected.
    private String cViewId = null;

    public double dspStartTime = 0;
    public double dspStopTime = 10;
    public double dspStepTime = 0.1;
    public String dspMethod = "Euler";
    public int dspDelay = 25;
    public boolean dspStockEnds = false;
    public boolean dspQualitative = true;
    public boolean dspKeepExpr = true;
    public boolean dspDefaultQualitative = false;
    public boolean dspAllowAdvancedView = true;
    public boolean dspAdvancedView = true;

    public JvtEditorViews(JvtEditor aEditor, JComboBox cb) {
        ed = aEditor;
        cbModel = cb;
    }

    /* Destroy the views, clean up */
    public void destroyViews() {
        hvState.clear();
        hvData.clear();
    }

    public Hashtable getViewData() {
        return hvData;
    }

    /* Get the current viewname or null is no model is active */
    public String getCurrentView() {
        return cViewId;
    }

    /* Set the current viewname */
    public void setCurrentView(String s) {
        cViewId = s;
    }

    /* Add a new view and rebuild the sorted combo box items */
    public void addView(String vId, JxmModel ms) {
        // Putting an existing id replaces its model. The combo box is then rebuilt from all keys
        // in sorted order, so item 0 is always the alphabetically first view.
        hvData.put(vId, ms);
        cbModel.removeAllItems();
        Vector v = JTools.sortHashtableKeys(hvData);
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            cbModel.addItem(e.nextElement());
        }
    }

    /* Delete a view */
    public void delView(String vId) {
        hvData.remove(vId);
        hvState.remove(vId);
        cbModel.removeItem(vId);
    }

    /* Rename a view */
    public void renameView(String oldViewId, String newViewId) {

        if (oldViewId.equals(newViewId)) {
            return;
        }
        // Model and state are read before the old entries are removed, because afterwards the
        // lookups would return null. The model's own symbol is changed too, so it stays equal to
        // its key.
        JxmModel m = getViewModel(oldViewId);
        m.setSymbol(newViewId);

        Hashtable h = getViewState(oldViewId);

        cbModel.removeItem(oldViewId);
        hvData.remove(oldViewId);
        hvState.remove(oldViewId);

        // addView only fills hvData and rebuilds the combo box, so the saved state must be put
        // back under the new id afterwards.
        addView(newViewId, m);
        if (h != null) {
            hvState.put(newViewId, h);
        }

        // Selection is set after addView, because the rebuild cleared the combo box items.
        cbModel.setSelectedItem(newViewId);

        // The current view id follows the rename only when the renamed view was the current one.
        if (oldViewId.equals(cViewId)) {
            cViewId = newViewId;
        }
    }

    /* Rename the current view */
    public void renameCurrentView(String newViewId) {
        renameView(cViewId, newViewId);
    }

    /* Get the model of a view */
    public JxmModel getViewModel(String vId) {
        return (JxmModel) hvData.get(vId);
    }

    /* Get the current model of the current view */
    public JxmModel getCurrentViewModel() {
        return getViewModel(cViewId);
    }

    /* Set the model of a vew */
    public void setViewModel(String vId, JxmModel m) {
        hvData.put(vId, m);
    }

    /* Set the model of the current view */
    public void setCurrentViewModel(JxmModel m) {
        hvData.put(cViewId, m);
    }

    /* Return a vId which is not existing yet, New +n */
    public String getFreeViewMo() {
        // With n views, at least one of "New model 1".."New model n" is free unless all n views
        // carry exactly those names. In that case "New model n+1" is free. For example, {"A", "New
        // model 2"} gives "New model 1", and {"New model 1", "New model 2"} gives "New model 3".
        for (int i = 1; i <= hvData.size(); i++) {
            String freeViewId = "New model " + i;
            if (!hvData.containsKey(freeViewId)) {
                return freeViewId;
            }
        }
        return "New model " + (int) (hvData.size() + 1);
    }

    /* Return the first view in the combobox, null if not views */
    public String getFirstViewMo() {
        if (cbModel.getItemCount() < 1) {
            return null;
        }
        return (String) cbModel.getItemAt(0);
    }

    /* Return the number of views */
    public int getViewCount() {
        return hvData.size();
    }

    /* True if the vId exists */
    public boolean isView(String vId) {
        return hvData.containsKey(vId);
    }

    /* Get the hashtable with the state data of a view */
    public Hashtable getViewState(String vId) {
        return (Hashtable) hvState.get(vId);
    }

    /* Get the hashtable with the state data of the current view */
    public Hashtable getCurrentViewState() {
        return getViewState(cViewId);
    }

    /* Get a string view state value with the key */
    /* Return null if not or not correct existing */
    public String getViewStateString(String vId, String key) {
        Hashtable hs = (Hashtable) hvState.get(vId);
        if (hs == null) {
            return null;
        }
        return (String) hs.get(key);
    }

    /* Update all items of the view state hashtable */
    public void setViewState(String vId, Hashtable h) {
        // Merges rather than replaces: keys already stored but absent from h keep their old
        // values. Keys of h must be Strings.
        Hashtable hs = (Hashtable) hvState.get(vId);
        if (hs == null) {
            hs = new Hashtable();
        }

        Enumeration e = h.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            hs.put(key, h.get(key));
        }
        hvState.put(vId, hs);
    }

    /* Update all items of the current view state hashtable */
    public void setCurrentViewState(Hashtable h) {
        setViewState(cViewId, h);
    }

    /* Update string data item of the vId view state */
    public void setViewState(String vId, String key, String value) {
        Hashtable hs = (Hashtable) hvState.get(vId);
        if (hs == null) {
            hs = new Hashtable();
        }
        hs.put(key, value);
        hvState.put(vId, hs);
    }

    /* Set all simulation tool properties from the h object */
    public boolean setProperties(Hashtable h) {
        // The incoming values are stored in the current view state before they are parsed. Any key
        // missing from h falls back to the editor's current sp* value.
        setCurrentViewState(h);
        double t0 = h.containsKey("start") ? JTools.StrToDouble((String) h.get("start"), "Error in 'start'")
                : ed.spStartTime;
        double t1 = h.containsKey("stop") ? JTools.StrToDouble((String) h.get("stop"), "Error in 'stop'") : ed.spStopTime;
        double s = h.containsKey("step") ? JTools.StrToDouble((String) h.get("step"), "Error in 'step'") : ed.spStepTime;
        String m = h.containsKey("method") ? (String) h.get("method") : ed.spMethod;
        double t = h.containsKey("time") ? JTools.StrToDouble((String) h.get("time"), "Error in 'time'") : ed.spTime;
        int d = h.containsKey("speed") ? JTools.StrToInt((String) h.get("speed"), "Error in 'speed'") : ed.spDelay;

        // The editor is set up even when no model exists. False only means the JdModel could not
        // receive the start, stop, step and method.
        ed.setupModel(t0, t1, s, m, t, d);
        JdModel mo = ed.getModel();
        if (mo != null) {
            mo.setStart(t0);
            mo.setStop(t1);
            mo.setStep(s);
            mo.setMethod(m);
            return true;
        } else {
            return false;
        }
    }

    /* Get the hashtable object for the vId view data.                            */
    /* If not exists a new hashtable object is created and fillled                */
    /* from the current model of the editor or the default properties             */
    private Hashtable getViewProperties(String vId) {
        Hashtable hs = getViewState(vId);
        double t0 = dspStartTime, t1 = dspStopTime, s = dspStepTime;
        String m = dspMethod;

        // A view without stored state gets a table built from the editor's model, or from the dsp*
        // defaults when there is no model. This table is returned but not put into hvState, so it
        // is built again on each call until setViewState stores one.
        if (hs == null) {
            hs = new Hashtable();
            JdModel mo = ed.getModel();
            if (mo != null) {
                t0 = mo.getStart();
                t1 = mo.getStop();
                s = mo.getStep();
                m = mo.getMethod();
            }
            hs.put("start", String.valueOf(t0));
            hs.put("stop", String.valueOf(t1));
            hs.put("step", String.valueOf(s));
            // The simulation time starts at the start time.
            hs.put("time", String.valueOf(t0));
            hs.put("method", m);
            ed.getEditor();
            hs.put("command", "cursor");
            hs.put("fixcommand", JTools.BooleanToStr(false));
            hs.put("speed", String.valueOf(dspDelay));
            hs.put("stockEnds", JTools.BooleanToStr(dspStockEnds));
            hs.put("qualitative", JTools.BooleanToStr(dspQualitative));
            hs.put("keepExpr", JTools.BooleanToStr(dspKeepExpr));
            hs.put("defaultQualitative", JTools.BooleanToStr(dspDefaultQualitative));
            hs.put("allowAdvancedView", JTools.BooleanToStr(dspAllowAdvancedView));
            hs.put("advancedView", JTools.BooleanToStr(dspAdvancedView));
        }
        return hs;
    }

    /* Get the current view Hashtable object. */
    public Hashtable getCurrentViewProperties() {
        return getViewProperties(cViewId);
    }

    /* Create a new empty model and get the new new viewname as result */
    /* The new empty model is added to the views and to the combobox.   */
    public String createNewModel() {
        String viewId = getFreeViewMo();
        // A new model takes its time settings from the dsp* defaults, which xmlSetConfig may have
        // overwritten.
        JxmModel m = new JxmModel(viewId);
        m.addDefaultSpecTime();
        JxmSpecTime tSpec = m.getSpecTime();
        tSpec.setStart(dspStartTime);
        tSpec.setStop(dspStopTime);
        tSpec.setStep(dspStepTime);
        tSpec.setMethod(dspMethod);

        addView(viewId, m);
        return viewId;
    }

}
