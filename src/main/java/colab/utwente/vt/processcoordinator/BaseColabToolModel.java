/*
 * Base model that reads a JDOM status element and keeps named selections. setStatus hands each
 * top-level child to setStatusFromMainChild, which handles "selections" and "javaLogging" and
 * returns false for other tags so subclasses can extend it. Selections are held as elements under
 * selectionsRoot and indexed in a hashtable by type and key. setSelectedId and removeId update
 * both and notify listeners only when something changed. Until a selections element has been read,
 * selectionsRoot is null, the two setters do nothing, and getSelectionStatesFromXml returns null.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.xml.JDomConfiguration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public abstract class BaseColabToolModel extends JDomConfiguration {

    private static Logger logger =
        Logger.getLogger("colab.utwente.vt.processcoordinator.BaseColabToolModel");
    private Element selectionsRoot;
    /**
     * Maps a SelectionStateKey to its selection element under selectionsRoot.
     */
    private Hashtable selections = new Hashtable();
    private ArrayList modelChangedListeners = new ArrayList();

    public boolean isValidateXml() {
        return true;
    }

    /**
     * A listener that is already registered is not added twice, so it is notified once per event.
     */
    public void addModelChangedListeners(ModelChangedListener listener) {
        if (!modelChangedListeners.contains(listener)) {
            modelChangedListeners.add(listener);
        }
    }

    public void removeModelChangedListeners(ModelChangedListener listener) {
        if (modelChangedListeners.contains(listener)) {
            modelChangedListeners.remove(listener);
        }
    }

    /**
     * Listeners are called synchronously, in the order they were registered, on the caller's
     * thread.
     */
    public void fireModelChangesEvent(ModelChangedEvent modelChangedEvent) {
        for (int i=0;i<modelChangedListeners.size();i++) {
            ModelChangedListener listener =
                (ModelChangedListener)modelChangedListeners.get(i);
            listener.modelChanged(modelChangedEvent);
        }
    }

    public abstract String getXmlRootName();

    /**
     * Always returns true. Unknown children are logged and skipped rather than failing the whole
     * status.
     */
    public boolean setStatus(Element root) {
        Iterator iterator = root.getChildren().iterator();

        while (iterator.hasNext()) {
            Element child = (Element)iterator.next();
            if (!setStatusFromMainChild(child)) {
                logger.warning("unknown tag '" + child.getName() + "'");
            }
        }
        return true;
    }

    public boolean setStatusFromMainChild(Element mainChild) {
        String tag = mainChild.getName();

        if (tag.equals("selections")) {
            readSelectionsFromStatus(mainChild);
        }
        else if (tag.equals("javaLogging")) {
            readJavaLoggingFromStatus(mainChild);
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Elements without a key are logged and not indexed. If a type and key pair repeats, the first
     * element stays indexed and the later one is logged, though it remains in the XML.
     */
    private void readSelectionsFromStatus(Element element) {
        selectionsRoot = element;

        Iterator iterator =
            selectionsRoot.getChildren("selection").iterator();
        while (iterator.hasNext()) {
            Element selection = (Element)iterator.next();
            String type = selection.getAttributeValue("type");
            String key = selection.getAttributeValue("key");

            if (key != null) {
                SelectionStateKey selectionStateKey = new SelectionStateKey(type, key);
                if (selections.containsKey(selectionStateKey)) {
                    logger.severe("selection with key '" + key + "' is already used");
                }
                else {
                    selections.put(selectionStateKey, selection);
                }
            }
            else {
                logger.severe("selection without a key");
            }
        }
    }

    //set the selection, but only if is has been changed to prevent clear and add of same id!
    public void setSelectedId(String type, String key, String id, String id2) {
        if (selectionsRoot != null) {
            boolean changed = false;
            SelectionStateKey selectionStateKey = new SelectionStateKey(type, key);

            Element selection = (Element)selections.get(selectionStateKey);
            if (selection == null) {
                selection = new Element("selection");
                selection.setAttribute("type", type);
                selection.setAttribute("key", key);
                selectionsRoot.addContent(selection);
                selections.put(selectionStateKey, selection);
                changed = true;
            }

            changed |= setIdString(selection, "idRef", id);
            changed |= setIdString(selection, "idRef2", id2);
            if (changed) {
                fireModelChangesEvent(new ModelChangedEvent(this,null));
            }
        }
    }

    public void removeId(String type, String key) {
        if (selectionsRoot != null) {
            boolean changed = false;
            SelectionStateKey selectionStateKey = new SelectionStateKey(type, key);

            Element selection = (Element)selections.get(selectionStateKey);
            if (selection != null) {
                selectionsRoot.removeContent(selection);
                selections.remove(selectionStateKey);
                changed = true;
            }
            if (changed) {
                fireModelChangesEvent(new ModelChangedEvent(this,null));
            }
        }
    }

    /**
     * Builds one state per selection element, in document order, including elements the index
     * skipped. Any element not yet indexed is added to the index, and an existing entry is kept.
     */
    public SelectionState[] getSelectionStatesFromXml() {
        SelectionState[] selectionStates = null;

        if (selectionsRoot != null) {
            List selectionList = selectionsRoot.getChildren("selection");
            if (selectionList != null) {
                selectionStates = new SelectionState[selectionList.size()];
                Iterator iterator = selectionList.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    Element selection = (Element)iterator.next();
                    SelectionState selectionState = new SelectionState(
                        selection.getAttributeValue("type"),
                        selection.getAttributeValue("key"),
                        selection.getAttributeValue("idRef"),
                        selection.getAttributeValue("idRef2"));
                    selectionStates[i] = selectionState;
                    i++;

                    SelectionStateKey selectionStateKey = new SelectionStateKey(selectionState);
                    Element storedSelection = (Element)selections.get(selectionStateKey);
                    if (storedSelection == null) {
                        selections.put(selectionStateKey, selection);
                    }

                }
            }
        }
        return selectionStates;
    }

    /**
     * A null id is stored as an empty string. It returns true only if the attribute changes:
     * missing to null gives "" and true, "" to null gives false, and "a" to "a" gives false.
     */
    private boolean setIdString(Element element, String name, String id) {
        String currentId = element.getAttributeValue(name);

        if (id == null) {
            if (currentId == null || currentId.length() > 0) {
                element.setAttribute(name, "");
                return true;
            }
        }
        else {
            if (!id.equals(currentId)) {
                element.setAttribute(name, id);
                return true;
            }
        }
        return false;
    }

    /**
     * Each class element sets that logger's level from its level attribute, by name such as FINE
     * or as a number. A missing or unknown level is caught, logged at INFO through the class
     * logger, and the loop goes on.
     */
    private void readJavaLoggingFromStatus(Element javaLogging) {
        Iterator iterator = javaLogging.getChildren("class").iterator();

        while (iterator.hasNext()) {
            Element clss = (Element)iterator.next();
            String className = clss.getAttributeValue("name");
            String level = clss.getAttributeValue("level");

            try {
                Logger logger = Logger.getLogger(className);
                logger.setLevel(Level.parse(level));
            }
            catch (Exception ex) {
                logger.log(Level.INFO, "Failed to set log level for class '" +
                   className + "' and level " + level, ex);
            }
        }
    }
}
