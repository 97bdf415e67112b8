package colab.utwente.vt.utils;

import java.util.Hashtable;

/**
 * Two-way map between unique names and objects.
 */
public class DualHashtable
{
    private Hashtable objectsByName = new Hashtable();
    private Hashtable namesByObject = new Hashtable();

    /**
     * Adds the pair; refused (false) when the name is null or the name or
     * the object is already present.
     */
    public boolean put(String name, Object object)
    {
        if (name == null || objectsByName.containsKey(name) || namesByObject.containsKey(object))
        {
            return false;
        }
        objectsByName.put(name, object);
        namesByObject.put(object, name);
        return true;
    }

    public void remove(String name)
    {
        Object object = objectsByName.remove(name);
        if (object != null)
        {
            namesByObject.remove(object);
        }
    }

    public Object getByKey(String name)
    {
        return objectsByName.get(name);
    }

    public Object getByValue(Object object)
    {
        return namesByObject.get(object);
    }
}
