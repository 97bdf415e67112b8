package colab.utwente.gui;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.plaf.FontUIResource;

/**
 * A simple class for font checking.
 * 
 */
public class FontChecker
{

    private static Logger           logger        = Logger.getLogger ("colab.utwente.gui.FontChecker");

    /**
     * caches all font families and the corresponding font faces
     */
    private static final Map fontFaceNames = getAllFontFacessNames ();

    /**
     * defaultFontName is used as a fallback font, if others are not available;
     * it is <code>null</code> if none of the given default fonts exists
     */
    private String          defaultFontName = null;

    /**
     * Initializes the font checker
     * 
     * @param defaultFontNames
     *                default fonts to be checked by priority in the order
     *                given; the first of these fonts that is found will be
     *                used as replacement for fonts that do not exist; should
     *                none be available, fonts are not replaced
     */
    public FontChecker (String[] defaultFontNames)
    {
        this.defaultFontName = getDefaultFontName (defaultFontNames);
    }

    /**
     * collects all font faces
     * 
     * @return a Map-Table of all font families to the corresponding font
     *         faces
     */
    private static Map getAllFontFacessNames ()
    {
        Map fontFaceNames = new HashMap ();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment ();
        Font[] fonts = ge.getAllFonts ();
        for (int i = 0; i < fonts.length; i++) {
            String familyName = fonts[i].getFamily ();
            String faceName = fonts[i].getName ();
            List list = (List) fontFaceNames.get (familyName);
            if (list == null) {
                list = new ArrayList ();
                fontFaceNames.put (familyName, list);
            }
            list.add (faceName);
            logger.finest ("Font face " + faceName);
        }
        // change lists to arrays
        for (Iterator it = fontFaceNames.keySet ().iterator (); it.hasNext ();) {
            String familyName = (String) it.next ();
            List list = (List) fontFaceNames.get (familyName);
            fontFaceNames.put (familyName, list.toArray (new String[list.size ()]));
        }
        return fontFaceNames;
    }

    /**
     * @param font
     *                a non-<code>null</code> Font
     * @return true, if the font exists on the system, false otherwise
     */
    public boolean fontExists (Font font)
    {
        return fontExists (font.getName ());
    }

    /**
     * @param name
     *                a non-<code>null</code> String
     * @return true, if the font name exists on the system, false otherwise
     */
    public boolean fontExists (String name)
    {
        String[] faces = (String[]) fontFaceNames.get (name);
        return (faces != null && faces.length > 0);
    }

    /**
     * @param defaultFontNames
     *                an all-OK Array of default fonts
     * @return a default font's fontName, retrieved by priority
     */
    private String getDefaultFontName (String[] defaultFontNames)
    {
        for (int i = 0; i < defaultFontNames.length; i++) {
            if (fontExists (defaultFontNames[i])) {
                return defaultFontNames[i];
            }
        }
        return null;
    }

    /**
     * Given a font, checks for its existency and if it does not exist, creates
     * a new one with the default font provided at instantiation of the checker.
     * If the default font does not exist either, the original font is returned.
     * 
     * @param font
     *                FontUIResource to be checked and (if not found) overridden
     * @return either the input Font, or a modified Font using a default Font
     */
    public FontUIResource getExistingFont (FontUIResource font)
    {
        if (!fontExists (font) && defaultFontName != null) {
            logger.finer ("Replacing font " + font.getName () + " with " + defaultFontName);
            FontUIResource existingFont = new FontUIResource (defaultFontName, font.getStyle (),
                    font.getSize ());

            return existingFont;

        }
        logger.finest ("Did not replace font " + font.getName ());
        return font;
    }

    /**
     * Given a font, checks for its existency and if it does not exist, creates
     * a new one with the default font provided at instantiation of the checker.
     * If the default font does not exist either, the original font is returned.
     * 
     * @param font
     *                Font to be checked and (if not found) overridden
     * @return either the input Font, or a modified Font using a default Font
     */
    public Font getExistingFont (Font font)
    {
        if (!fontExists (font) && defaultFontName != null) {
            logger.finer ("Replacing font " + font.getName () + " with " + defaultFontName);
            Font existingFont = new Font (defaultFontName, font.getStyle (), font.getSize ());

            return existingFont;

        }
        logger.finest ("Did not replace font " + font.getName ());
        return font;
    }
}
