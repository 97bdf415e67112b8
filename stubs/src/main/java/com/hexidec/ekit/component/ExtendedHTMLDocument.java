package com.hexidec.ekit.component;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Stand-in for the document of the Ekit HTML editor (com.hexidec.ekit, not served by any registry):
 * Swing's HTMLDocument with the members the report editor (JvtReportEditor) calls: the start offset
 * of the body, a write lock it can hold, and public element creation.
 */
public class ExtendedHTMLDocument extends HTMLDocument {

    public ExtendedHTMLDocument(StyleSheet styles) {
        super(styles);
    }

    /** start offset of the body element under the root, 0 if there is none */
    public int getBodyStartOffset() {
        Element root = getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            if ("body".equals(root.getElement(i).getName())) {
                return root.getElement(i).getStartOffset();
            }
        }
        return 0;
    }

    public void requireWriteLock() {
        writeLock();
    }

    public void releaseWriteLock() {
        writeUnlock();
    }

    public Element createLeafElement(Element parent, AttributeSet a, int p0, int p1) {
        return super.createLeafElement(parent, a, p0, p1);
    }

    public Element createBranchElement(Element parent, AttributeSet a) {
        return super.createBranchElement(parent, a);
    }
}
