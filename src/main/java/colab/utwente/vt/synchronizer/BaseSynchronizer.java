package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;
import colab.utwente.vt.utils.DualHashtable;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Base class for all <tool>Synchronizers.
 * ButtonSynchronizer and others implement the synchronizing of the visual tools
 *
 */
public abstract class BaseSynchronizer {
    private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.BaseSynchronizer");

    /**
     * Used to push events from the visual tools and selected ids to the model.
     */
    private Synchronizer synchronizer;
    /**
     * Maps the unique names to the synchronized objects and back.
     */
    protected DualHashtable objects;
    /**
     * when handling events from the model it not not be the intention that you should send the event
     * back to the model. By calling blockObject(Object object) the objects will not be passed to the model.
     */
    private ArrayList blockedObjects;

    /**
     * define the type of the subclass synchronizer
     */
    private final String type;

    public BaseSynchronizer(Synchronizer synchronizer, String type) {
        this.synchronizer = synchronizer;

        objects = new DualHashtable();

        blockedObjects = new ArrayList();
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * add an object to this synchronizer. Every object must have a unique name, name is not
     * allowed to be null
     * @param object The object to add
     * @param name A unique name for this object.
     */
    public boolean addObject(Object object, String name) {
        if (objects.put(name, object)) {
            return true;
        } else {
            return false;
        }
    }

    public void removeObject(String name) {
        objects.remove(name);

        removeId(name);
    }

    public Object getObjectByName(String name) {
        // look up the object by its name
        java.lang.Object object = objects.getByKey(name);
        if (object == null) {
            logger.warning(getClass().getName() + " cannot find object for " + name);
        }

        return object;
    }

    public String getNameByObject(Object object) {
        // look up the name of the object
        String name = (String) objects.getByValue(object);
        if (name == null) {
            logger.warning(getClass().getName() + " cannot find name for object");
        }

        // blocked objects are not reported
        if (isBlocked(object)) {
            name = null;
        }

        return name;
    }

    public void blockObject(Object object) {
        blockedObjects.add(object);
    }

    public void unBlockObject(Object object) {
        blockedObjects.remove(object);
    }

    public boolean isBlocked(Object object) {
        return blockedObjects.contains(object);
    }

    public void sendVisualToolEvent(Object data) {
        synchronizer.sendVisualToolEvent("synchronizer", getType(), data);
    }

    public void setSelectedId(String key, String id1, String id2) {
        synchronizer.setSelectedId(getType(), key, id1, id2);
    }

    public void removeId(String key) {
        synchronizer.removeId(getType(), key);
    }

    public abstract void handleColabEvent(Object data);

    public abstract void handleSelectectionState(SelectionState state);
}
