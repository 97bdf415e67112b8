package colab.utwente.vt.utils;

import colab.um.tools.JTools;

public class StringUtils
{
    private StringUtils()
    {
    }

    /** true when the string is null or has no characters */
    public static boolean isEmpty(String string)
    {
        return !JTools.hasValue(string);
    }
}
