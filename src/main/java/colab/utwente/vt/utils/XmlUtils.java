/*
 * Reads boolean and int values from a JDOM element's child text or attribute.
 */
package colab.utwente.vt.utils;

import org.jdom.Element;

public class XmlUtils
{
    private XmlUtils()
    {
    }

    public static boolean getBooleanChildValue(Element element, String id)
    {
        String tmp = element.getChildTextTrim(id);
        // A missing child gives null, which Boolean.valueOf reads as false; only "true" in any
        // case is true.
        boolean val = Boolean.valueOf(tmp).booleanValue();

        return val;
    }

    public static boolean getBooleanAttributeValue(Element element, String id)
    {
        String tmp = element.getAttributeValue(id);
        boolean val = Boolean.valueOf(tmp).booleanValue();

        return val;
    }

    public static int getIntChildValue(Element element, String id)
    {
        String tmp = element.getChildTextTrim(id);
        
        // Child text is trimmed, but a missing child or non-numeric text throws
        // NumberFormatException.
        int val = Integer.valueOf(tmp).intValue();

        return val;
    }

    public static int getIntAttributeValue(Element element, String id)
    {
        String tmp = element.getAttributeValue(id);
        // Attribute text is not trimmed, so " 5" throws NumberFormatException, as does a missing
        // attribute.
        int val = Integer.valueOf(tmp).intValue();

        return val;
    }
}
