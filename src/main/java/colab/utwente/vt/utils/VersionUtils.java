/*
 * Parses the running JVM's java.version once, when the class loads, into main, sub and revision
 * numbers for version checks.
 */
package colab.utwente.vt.utils;

import java.util.StringTokenizer;

public class VersionUtils
{
    private static final int JAVA_MAIN_VERSION;
    private static final int JAVA_SUB_VERSION;
    private static int JAVA_REVISION;

    static
    {
        String javaVersion = System.getProperty("java.version");
        StringTokenizer st = new StringTokenizer(javaVersion, "._");
        int first = Integer.parseInt(st.nextToken());
        // The "1.x" form drops the leading 1: "1.8.0_292" gives main 8, sub 0, revision 292,
        // "11.0.2" gives 11, 0, 2, and "17" gives 17, 0, 0. A token that is not a plain number
        // makes class loading fail.
        JAVA_MAIN_VERSION = first == 1 ? Integer.parseInt(st.nextToken()) : first;
        JAVA_SUB_VERSION = st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 0;
        if(st.hasMoreTokens())
        {
            JAVA_REVISION = Integer.parseInt(st.nextToken());
        } else
        {
            JAVA_REVISION = 0;
        }
    }

    private VersionUtils()
    {

    }

    public static boolean supportsJavaMainVersion(int version)
    {
        // For example, with main version 8, an argument of 7 gives true and 11 gives false.
        return JAVA_MAIN_VERSION >= version;
    }

    public static int getJavaMainVersion()
    {
        return JAVA_MAIN_VERSION;
    }

    public static int getJavaRevision()
    {
        return JAVA_REVISION;
    }

    public static int getJavaSubVersion()
    {
        return JAVA_SUB_VERSION;
    }

}
