package colab.utwente.vt.reporteditor;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Misc utility types.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Tokenize a string using a StringTokenizer.
     */
    public static String[] tokenize(String input) {
        ArrayList v = new ArrayList();
        // Splits on whitespace only. Blank input gives an empty array.
        StringTokenizer t = new StringTokenizer(input);
        while (t.hasMoreTokens()) {
            v.add(t.nextToken());
        }
        String[] cmd = new String[v.size()];
        for (int i = 0; i < cmd.length; i++) {
            cmd[i] = (String) v.get(i);
        }

        return cmd;
    }

    /**
     * Creates a menu item with a key accelerator that
     * is specified in the menu's label. The accelerator key
     * is the last character inside the last set of parentheses
     * "()"; the parentheses and their contents are removed from
     * the label.
     * <p>
     * The characters before the accelerator key inside the parentheses
     * are modifiers:
     * <ul>
     * <li>s - shift
     * <li>c - control
     * <li>m - meta
     * <li>a - alt
     * </ul>
     * <p>
     * <code>"Find(cs)"</code> results in a menu item with the name
     * "Find" and an accelerator for ctrl+s.
     *
     * @param label - the label of the menu item, including the accelerator
     */
    public static JMenuItem createAcceleratedMenuItem(String label) {
        String menuLabel = label;
        int acceleratorKey = -1;
        int acceleratorModifier = 0;

        int acceleratorStartPos = label.lastIndexOf('(');
        int acceleratorEndPos = label.lastIndexOf(')');

        // The '(' must not be the first character, and at least one character must lie between the
        // parentheses. Otherwise the whole label is used unchanged.
        if (acceleratorStartPos > 0 && acceleratorEndPos > 0 &&
                (acceleratorEndPos - acceleratorStartPos) > 1) {

            // Anything after the closing parenthesis is dropped from the label too.
            menuLabel = label.substring(0, acceleratorStartPos);

            // Handle accelerator key
            acceleratorKey = Character.toUpperCase(label.charAt(acceleratorEndPos - 1));

            // Handle accelerator modifiers
            String accelerator = label.substring(acceleratorStartPos + 1, acceleratorEndPos - 1);
            for (int i = 0; i < accelerator.length(); i++) {
                // Characters other than s, c, m and a are ignored.
                switch (accelerator.charAt(i)) {
                    case 's':
                        acceleratorModifier |= KeyEvent.SHIFT_MASK;
                        break;
                    case 'c':
                        acceleratorModifier |= KeyEvent.CTRL_MASK;
                        break;
                    case 'm':
                        acceleratorModifier |= KeyEvent.META_MASK;
                        break;
                    case 'a':
                        acceleratorModifier |= KeyEvent.ALT_MASK;
                        break;
                }
            }
        }

        JMenuItem mi = new JMenuItem(menuLabel);
        if (acceleratorKey > 0) {
            mi.setAccelerator(KeyStroke.getKeyStroke(acceleratorKey,
                    acceleratorModifier));
        }

        return mi;
    }

    public static String escape(String string) {
        if (string == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // A CR LF pair becomes the single escape \n, a lone LF becomes \l, and a lone CR
            // becomes \r. Each takes two characters, so escaped texts that differ only in line
            // endings keep equal lengths.
            if (c == '\r') {
                if (i + 1 < string.length() && string.charAt(i + 1) == '\n') {
                    buffer.append("\\n");
                    i++;
                } else {
                    buffer.append("\\r");
                }
            } else if (c == '\n') {
                buffer.append("\\l");
            } else if (c == '\t') {
                buffer.append("\\t");
            } else if (c < ' ') {
                buffer.append('\\');
                buffer.append((int) c);
            } else if (c == '\\') {
                buffer.append("\\\\");
            } else {
                buffer.append(c);
            }
        }

        return buffer.toString();
    }

    public static boolean compareEscaped(String status1, String status2) {
        // Strings of different length are never equal, even where only their newline escapes
        // differ.
        if (status1.length() == status2.length()) {
            int i = 0;
            int length = status1.length();
            boolean equal = true;
            while (i < length && equal) {
                char c1 = status1.charAt(i);
                char c2 = status2.charAt(i);
                i++;
                if (c1 == c2) {
                    // A backslash in the last position has no following character and is compared
                    // as a plain character.
                    if (c1 == '\\' && i < length) {
                        c1 = status1.charAt(i);
                        c2 = status2.charAt(i);
                        i++;
                        if (c1 != c2) {
                            // Escaped r, l and n all stand for a line break, so any two of them
                            // count as a match.
                            if (isNewlinePartChar(c1) &&
                                    isNewlinePartChar(c2)) {
                                // different newline escapes count as equal
                            } else {
                                equal = false;
                            }
                        }
                    }

                } else {
                    equal = false;
                }
            }
            return equal;
        } else {
            return false;
        }
    }

    public static boolean isNewlinePartChar(char c) {
        return (c == 'r' || c == 'l' || c == 'n');
    }

    /**
     * <p><code>areEscapedStatusEquivalent</code> description: test if two escaped status
     * string are similar or not. It can not test two strings literally,
     * there is differrent between writing '\n' and '\l' but they are
     * actuallly same.</p>
     * @param status1 The first escaped status string
     * @param status2 The second escaped status string
     * @return true if two status are similar, otherwise, false
     *
     */
    public static boolean areEscapedStatusEquivalent(String status1, String status2) {
        // Identical strings match here without any body extraction.
        if (status1.equals(status2)) {
            return true;
        }
        status1 = getBodyOfStatus(status1);
        status2 = getBodyOfStatus(status2);
        return compareEscaped(status1, status2);
    }

    /**
     * <p><code>getBodyOfStatus</code> description: get contents between <body></body>
     * tags in a status string.<p>
     * @param status provided string
     * @return contents between <body></body> tags
     *
     */
    public static String getBodyOfStatus(String status) {
        int beginBodyTag = status.indexOf("<body>");
        int endBodyTag = status.lastIndexOf("</body>");
        if (beginBodyTag >= 0 && endBodyTag >= 0) {
            // Adding 6 skips the "<body>" tag itself. The text runs from the first opening tag to
            // the last closing tag.
            return status.substring(beginBodyTag + 6, endBodyTag);
        } else {
            // Any status missing either tag yields an empty body, so two such statuses compare as
            // equivalent.
            return "";
        }
    }

    public static String getIndent(int indent) {
        // Each level adds two spaces, so 3 gives six. The level must be between zero and half the
        // length of this literal.
        return "                                                          ".substring(0, 2 * indent);
    }

}
