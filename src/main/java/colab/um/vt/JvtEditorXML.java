/*
 * Saves the editor status as one XML string and restores it again, with the shared JvtEditorViews
 * object holding the defaults, view models and per-view state that both directions read and write.
 * getStatus writes the config defaults, then each window's status, the selection, clipboard, undo
 * model and graph expression, then the current viewId, every view's model in sorted id order, and
 * a viewconfig block per view that has state. xmlSetStatus parses that text and sends each
 * top-level child to a window setter or a private loader. Only after all children are read does it
 * switch to the saved view and hand the selection, clipboard and undo model to the editor.
 */
package colab.um.vt;

import colab.um.draw.JdModel;
import colab.um.tools.JTools;
import colab.um.xml.model.JxmModel;
import colab.um.xml.types.JxtVariable;
import nanoxml.XMLElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 *  This object reads and writes the editor status,
 *  including the views and their settings, as XML.
 */

public class JvtEditorXML {
    // The main editor reference
    private JvtEditor ed;

    // The view manager object
    private JvtEditorViews views;

    public JvtEditorXML(JvtEditor aEditor, JvtEditorViews aViews) {
        ed = aEditor;
        views = aViews;
    }

    /* Set the XML status. Return true on success. */
    public boolean xmlSetStatus(String config) {
        // Holds the last top-level viewId seen. It is applied only after the loop, once every view
        // element has been added.
        String sId = null;
        String graphExpr = null;
        XMLElement xmlRoot = new XMLElement();

        // A parse failure is only printed. Whether loading goes on is then decided by the
        // root-name check below.
        try {
            xmlRoot.parseString(config);
        } catch (Exception e) {
            System.err.println("JvtEditor->xmlSetStatus can not read xml config string. Exception: " + e.toString());
        }

        // The constant comes first in equals, so a root with a null name returns false instead of
        // throwing.
        if (!"JvtEditor".equals(xmlRoot.getName())) {
            System.err.println("JvtEditor->xmlSetStatus warning. Not valid XML config !");
            return false;
        }

        // These start empty or null and are passed on after the loop even when their tags are
        // absent. A status without them gives the editor an empty selection, an empty clipboard
        // list and a null undo model.
        Vector v1 = new Vector();
        Vector v2 = new Vector();
        JxmModel undoModel = null;

        // Children are handled in document order. Selection, clipboard, undo, graphexpr and viewId
        // are only recorded here and used after the loop.
        Enumeration e = xmlRoot.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();

            // getStatus writes the tool name here, but loading ignores it.
            if (tag.equals("name")) {
                // Do nothing
            } else if (tag.equals("config")) {
                xmlSetConfig(c);
            } else if (tag.equals("status")) {
                ed.vtwSetStatus(c);
            } else if (tag.equals("properties")) {
                ed.wPro.vtwSetStatus(c);
            } else if (tag.equals("equations")) {
                ed.wEq.vtwSetStatus(c);
            } else if (tag.equals("varspec")) {
                ed.wSpec.vtwSetStatus(c);
            } else if (tag.equals("graphspec")) {
                ed.wGraph.vtwSetStatus(c);
            } else if (tag.equals("selection")) {
                v1 = xmlLoadEditorSelection(c);
            } else if (tag.equals("clipboard")) {
                v2 = xmlLoadEditorClipboard(c);
            } else if (tag.equals("undo")) {
                undoModel = xmlLoadEditorUndo(c);
            } else if (tag.equals("graphexpr")) {
                graphExpr = c.getContent();
            } else if (tag.equals("viewId")) {
                sId = c.getContent();
            } else if (tag.equals("view")) {
                xmlAddView(c);
            } else if (tag.equals("viewconfig")) {
                xmlSetViewConfig(c);
            } else {
                System.err.println("JvtEditor->xmlSetStatus warning: unknown tag '" + tag + "' !");
            }
        }

        // This runs after the loop so the view named by viewId was already added by its view
        // element. Example: viewId "New model 2" followed later by its view element still selects
        // it.
        if (sId != null) {
            ed.setViewVT(sId);
        }

        // Set the selection and clipboard objects
        ed.getEditor().selectObjects(v1);
        ed.getEditor().setCopySelection(v2);
        ed.getEditor().getSelection().setUndoModel(undoModel);

        // Update the open dialogs
        if (ed.wGraph.isVisible()) {
            ed.wSpec.openGraphSpec();
            ed.wGraph.setExpr(graphExpr);
        }

        // Returns true even when unknown tags were logged; false only comes from a root-name
        // mismatch.
        return true;
    }

    /* Set the editor configuration */
    private void xmlSetConfig(XMLElement xml) {
        // Only tags present change a default; missing ones keep their earlier values. Unknown tags
        // are skipped without a message, unlike at the top level. These defaults feed new models
        // and the state built for views that have none.
        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();

            if (tag.equals("start")) {
                views.dspStartTime = JTools.StrToDouble(c.getContent(), "JvtEditor XML <start> has not a valid startTime value");
            } else if (tag.equals("stop")) {
                views.dspStopTime = JTools.StrToDouble(c.getContent(), "JvtEditor XML <stop> has not a valid stopTime value");
            } else if (tag.equals("step")) {
                views.dspStepTime = JTools.StrToDouble(c.getContent(), "JvtEditor XML <step> has not a valid stepTime value");
            } else if (tag.equals("speed")) {
                views.dspDelay = JTools.StrToInt(c.getContent(), "JvtEditor XML <speed> has not a valid delay value");
            } else if (tag.equals("method")) {
                views.dspMethod = c.getContent();
            } else if (tag.equals("stockEnds")) {
                views.dspStockEnds = JTools.StrToBoolean(c.getContent());
            } else if (tag.equals("qualitative")) {
                views.dspQualitative = JTools.StrToBoolean(c.getContent());
            } else if (tag.equals("keepExpr")) {
                views.dspKeepExpr = JTools.StrToBoolean(c.getContent());
            } else if (tag.equals("defaultQualitative")) {
                views.dspDefaultQualitative = JTools.StrToBoolean(c.getContent());
            } else if (tag.equals("allowAdvancedView")) {
                views.dspAllowAdvancedView = JTools.StrToBoolean(c.getContent());
            } else if (tag.equals("advancedView")) {
                views.dspAdvancedView = JTools.StrToBoolean(c.getContent());
            }
        }
    }

    /* Load the editor selection and return is as a Vector object */
    private Vector xmlLoadEditorSelection(XMLElement xml) {
        // Only item children are kept. Their text is the object names written by getStatus.
        Vector v = new Vector();
        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if (tag.equals("item")) {
                v.add(c.getContent());
            }
        }
        return v;
    }

    /* Load the editor clipboard model */
    /* and return the clipboard object name list as a Vector object */
    /* note that the clipboard model is temporarily. This model */
    /* is only used to extract the objectnames */
    private Vector xmlLoadEditorClipboard(XMLElement xml) {
        // The clipboard model is loaded only to rebuild drawing objects. setXmModelObjects on a
        // fresh JdModel gives back the list of object names.
        JxmModel m = new JxmModel("clipboard");
        m.loadXML(xml);
        JdModel md = new JdModel();
        Vector v = md.setXmModelObjects(m);
        return v;
    }

    /* Load the editor undo model and return it as a JxmModel object */
    private JxmModel xmlLoadEditorUndo(XMLElement xml) {
        // Loaded under the name "undo" and returned whole, so the editor's selection can keep it
        // as its undo model.
        JxmModel m = new JxmModel("undo");
        m.loadXML(xml);
        return m;
    }

    /* Load and add a new View node from XML */
    private void xmlAddView(XMLElement xml) {
        // The viewId must come before model inside a view element, because sId is read at the
        // moment the model tag is handled.
        String sId = null;
        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            if (tag.equals("viewId")) {
                sId = c.getContent();
            } else if (tag.equals("viewType")) {
                // viewType is read but ignored; getStatus always writes "model".
                ;
            } else if (tag.equals("model")) {
                JxmModel m = new JxmModel();
                m.loadXML(c);
                views.addView(sId, m);
            }
        }
    }

    /* XML load. Set for view vId the view state value */
    private void xmlSetViewState(String sId, String key, String s) {
        // A state key needs a viewId seen earlier in the same viewconfig element; otherwise the
        // value is dropped with a message.
        if (sId != null) {
            views.setViewState(sId, key, s);
        } else {
            System.err.println("JvtEditor->xmlSetViewState: unknown viewId, can't process " + key + " !");
        }
    }

    /* Load ViewConfig XML node */
    public void xmlSetViewConfig(XMLElement xml) {
        // sId starts fresh for each viewconfig element, so one element's viewId never carries into
        // another.
        String sId = null;

        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            XMLElement c = (XMLElement) e.nextElement();
            String tag = c.getName();
            // Nine keys are accepted. Keys such as stockEnds or qualitative are reported as
            // unknown and never stored per view.
            if (tag.equals("viewId")) {
                sId = c.getContent();
            } else if (tag.equals("command")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("fixcommand")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("start")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("stop")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("step")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("time")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("method")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("speed")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else if (tag.equals("advancedView")) {
                xmlSetViewState(sId, tag, c.getContent());
            } else {
                System.err.println("JvtEditor->xmlSetViewConfig warning: unknown viewconfig tag '" + tag + "' !");
            }
        }
    }

    /* Get the XML status string */
    public String getStatus() {
        // The document is built by string concatenation in the order xmlSetStatus expects. Only
        // graphexpr content is escaped.
        String s = "";
        s += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        s += "<JvtEditor xmlns=\"http://modeltool.example/xml\" " + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + "xsi:schemaLocation=\"http://modeltool.example/xml JvtEditor.xsd\">\n";
        s += "<name>" + ed.getColabToolName() + "</name>\n";
        s += "<config>\n";
        s += "\t<start>" + views.dspStartTime + "</start>\n";
        s += "\t<stop>" + views.dspStopTime + "</stop>\n";
        s += "\t<step>" + views.dspStepTime + "</step>\n";
        s += "\t<speed>" + views.dspDelay + "</speed>\n";
        s += "\t<method>" + views.dspMethod + "</method>\n";
        s += "\t<stockEnds>" + JTools.BooleanToStr(views.dspStockEnds) + "</stockEnds>\n";
        s += "\t<qualitative>" + JTools.BooleanToStr(views.dspQualitative) + "</qualitative>\n";
        s += "\t<keepExpr>" + JTools.BooleanToStr(views.dspKeepExpr) + "</keepExpr>\n";
        s += "\t<defaultQualitative>" + JTools.BooleanToStr(views.dspDefaultQualitative) + "</defaultQualitative>\n";
        s += "\t<allowAdvancedView>" + JTools.BooleanToStr(views.dspAllowAdvancedView) + "</allowAdvancedView>\n";
        s += "\t<advancedView>" + JTools.BooleanToStr(views.dspAdvancedView) + "</advancedView>\n";
        s += "</config>\n";
        s += "<status>\n";
        s += ed.vtwGetStatus("\t");
        s += "</status>\n";
        s += "<properties>\n";
        s += ed.wPro.vtwGetStatus("\t");
        s += "</properties>\n";
        s += "<varspec>\n";
        s += ed.wSpec.vtwGetStatus("\t");
        s += "</varspec>\n";
        s += "<graphspec>\n";
        s += ed.wGraph.vtwGetStatus("\t");
        s += "</graphspec>\n";
        s += "<equations>\n";
        s += ed.wEq.vtwGetStatus("\t");
        s += "</equations>\n";

        // Save the selection and clipboard objects
        Vector v = ed.getEditor().getSelectedObjects();
        // The selection block is written only when something is selected. On load a missing block
        // gives an empty selection.
        if (v.size() > 0) {
            s += "<selection>\n";
            Enumeration e0 = v.elements();
            while (e0.hasMoreElements()) {
                s += "\t<item>" + ((String) e0.nextElement()) + "</item>\n";
            }
            s += "</selection>\n";
        }

        // The copy selection is turned into a temporary clipboard model through the current
        // drawing model, which is the form xmlLoadEditorClipboard reads back.
        Hashtable h = ed.getEditor().getCopySelection();
        if (h.size() > 0) {
            s += "<clipboard>\n";
            JxmModel m = new JxmModel("clipboard");
            ed.getModel().getXmModelObjects(m, h);
            s += m.getXML("\t", false);

            s += "</clipboard>\n";
        }

        JxmModel m = ed.getEditor().getSelection().getUndoModel();
        // Undo is written only when a model exists. On load a missing block sets it to null.
        if (m != null) {
            s += "<undo>\n";
            s += m.getXML("\t", false);
            s += "</undo>\n";
        }

        // graphexpr is written only while the graph window is visible, matching the load side,
        // which only uses it in that case.
        if (ed.wGraph.isVisible()) {
            s += "<graphexpr>" + JxtVariable.escapeXML(ed.wGraph.getExpr()) + "</graphexpr>\n";
        }

        // The view data and model
        String viewId = views.getCurrentView();
        // With no current view the viewId tag is left out, and loading then does not switch views.
        if (viewId != null) {
            s += "<viewId>" + viewId + "</viewId>\n";
        }

        // The keys are sorted so views come out in the same order as the combo box and the output
        // is repeatable.
        Vector viewIds = JTools.sortHashtableKeys(views.getViewData());
        Enumeration e1 = viewIds.elements();
        while (e1.hasMoreElements()) {
            String k1 = (String) e1.nextElement();
            s += "<view>\n";
            s += "\t<viewId>" + k1 + "</viewId>\n";
            s += "\t<viewType>model</viewType>\n";
            s += "\t<model>\n";
            // Before the current view is written, its stored model is replaced by the editor's
            // live model, so unsaved drawing changes are included. getStatus therefore also
            // updates the view data.
            if (k1.equals(viewId) && ed.getEditor().getModel() != null) {
                views.setCurrentViewModel(ed.getEditor().getXmModel());
            }
            s += views.getViewModel(k1).getXML("\t\t", false);
            s += "\t</model>\n";
            s += "</view>\n";
        }

        // The view config data
        Enumeration e2 = viewIds.elements();
        // Writes exactly the nine keys xmlSetViewConfig accepts. A key missing from a view's state
        // is written as the text "null", since getViewStateString returns null and concatenation
        // prints it that way.
        while (e2.hasMoreElements()) {
            String k2 = (String) e2.nextElement();
            if (views.getViewState(k2) == null) continue; // never shown: its model gives the settings
            s += "<viewconfig>\n";
            s += "\t<viewId>" + k2 + "</viewId>\n";
            s += "\t<command>" + views.getViewStateString(k2, "command") + "</command>\n";
            s += "\t<fixcommand>" + views.getViewStateString(k2, "fixcommand") + "</fixcommand>\n";
            s += "\t<start>" + views.getViewStateString(k2, "start") + "</start>\n";
            s += "\t<stop>" + views.getViewStateString(k2, "stop") + "</stop>\n";
            s += "\t<step>" + views.getViewStateString(k2, "step") + "</step>\n";
            s += "\t<time>" + views.getViewStateString(k2, "time") + "</time>\n";
            s += "\t<method>" + views.getViewStateString(k2, "method") + "</method>\n";
            s += "\t<speed>" + views.getViewStateString(k2, "speed") + "</speed>\n";
            s += "\t<advancedView>" + views.getViewStateString(k2, "advancedView") + "</advancedView>\n";
            s += "</viewconfig>\n";
        }

        s += "</JvtEditor>\n";

        return s;
    }

}
