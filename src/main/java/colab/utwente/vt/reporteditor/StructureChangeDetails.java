/*
 * Captures, for one document event, a serializable tree copy of the element structure under the
 * document's "body" element. The static factory finds that element below the default root, and the
 * private constructor recurses through every child, so each node holds its own offsets, name,
 * attributes and whether the event changed it. Offsets are stored relative to the body's start, so
 * a tree from one document can be compared with another whose body starts elsewhere. toString and
 * addToStringBuffer print the tree with growing indentation.
 */
package colab.utwente.vt.reporteditor;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * Serializable snapshot of the element structure below the body
 * element of a styled document, taken for a document event.
 */
public class StructureChangeDetails implements Serializable {

    /**
     * Position of this element among its parent's children; the body node always gets 0, even when
     * it is not the root's first child.
     */
    private int index;
    /**
     * Offsets are relative to the body start, e.g. body starting at 5 with an element spanning
     * 5..12 gives 0 and 7.
     */
    private int startOffset;
    private int endOffset;
    private int bodyOffset;
    private String name;
    /**
     * Runtime class name of the Swing Element implementation, recorded because the element itself
     * is not kept.
     */
    private String className;
    private boolean leaf;
    /**
     * True when the event holds an ElementChange for this element, meaning its children were added
     * or removed.
     */
    private boolean changed;
    private String text;
    private SimpleAttributeSet attributes;
    private StructureChangeDetails[] childElements;


    /**
     * Creates a new instance of StructureChangeDetails
     */
    public static StructureChangeDetails createStructureChangeDetails(
            DocumentEvent event) {
        // The cast assumes the event comes from a StyledDocument; any other Document type throws
        // ClassCastException.
        StyledDocument doc = (StyledDocument) event.getDocument();
        Element root = doc.getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            Element child = root.getElement(i);
            // Only the first root child named "body" is used; the name is checked with the
            // constant first so an element with a null name is simply skipped.
            if ("body".equals(child.getName())) {
                return new StructureChangeDetails(event, child, 0,
                        child.getStartOffset());
            }
        }
        // Returns null when the root has no child named "body", so callers must handle a missing
        // snapshot.
        return null;
    }

    private StructureChangeDetails(DocumentEvent event, Element element, int index, int bodyOffset) {
        this.index = index;
        int realStartOffset = element.getStartOffset();
        int realEndOffset = element.getEndOffset();
        // for correct handling of <body> offset
        startOffset = realStartOffset - bodyOffset;
        endOffset = realEndOffset - bodyOffset;
        this.bodyOffset = bodyOffset;
        name = element.getName();
        className = element.getClass().getName();
        leaf = element.isLeaf();
        text = null;
        AttributeSet attributeSet = element.getAttributes();
        // Copies the element's attributes as they are now, so later edits to the document do not
        // alter the snapshot.
        attributes = new SimpleAttributeSet(attributeSet);

        DocumentEvent.ElementChange elementChange = event.getChange(element);
        changed = (elementChange != null);

        // The array is sized from the element's child count, giving a leaf an empty array rather
        // than null.
        childElements = new StructureChangeDetails[element.getElementCount()];
        int i = 0;
        for (i = 0; i < childElements.length; i++) {
            // The same event and body offset are passed down, so every descendant is measured from
            // the same origin and checked against the same change set.
            childElements[i] = new StructureChangeDetails(event, element.getElement(i), i, bodyOffset);
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        addToStringBuffer(buffer, 1);
        return buffer.toString();
    }

    /**
     * Appends this node and then each child on its own line with indent plus one, so depth in the
     * tree shows as indentation.
     */
    public void addToStringBuffer(StringBuffer buffer, int indent) {
        buffer.append(Utils.getIndent(indent));
        buffer.append("StructureChangeDetails{index=");
        buffer.append(index);
        buffer.append(",startOffset=");
        buffer.append(startOffset);
        buffer.append(",endOffset=");
        buffer.append(endOffset);
        buffer.append(",bodyOffset=");
        buffer.append(bodyOffset);
        buffer.append(",name=");
        buffer.append(name);
        buffer.append(",leaf=");
        buffer.append(leaf);
        buffer.append(",changed=");
        buffer.append(changed);
        buffer.append(",text=");
        buffer.append(Utils.escape(text));
        buffer.append(",attributes=[");
        Enumeration enumeration = attributes.getAttributeNames();
        while (enumeration.hasMoreElements()) {
            Object name = enumeration.nextElement();
            Object value = attributes.getAttribute(name);
            buffer.append(name);
            buffer.append("=");
            buffer.append(value);
            // A comma is added only while more attribute names remain, so the list has no trailing
            // separator.
            if (enumeration.hasMoreElements()) {
                buffer.append(",");
            }
        }
        buffer.append("],childElements=");
        int i = 0;
        for (i = 0; i < childElements.length; i++) {
            buffer.append("\n");
            childElements[i].addToStringBuffer(buffer, indent + 1);
        }
        buffer.append("]}");
    }

    public boolean isChanged() {
        return changed;
    }

    public StructureChangeDetails[] getChildElements() {
        return childElements;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getLength() {
        // Length follows from the stored offsets, e.g. 7 - 0 = 7 in the example above.
        return endOffset - startOffset;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public String getName() {
        return name;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public String getText() {
        return text;
    }

    public SimpleAttributeSet getAttributes() {
        return attributes;
    }

    public String getClassName() {
        return className;
    }
}
