package com.hexidec.ekit;

import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.UndoManager;

/**
 * Stand-in for the Ekit HTML editor core (com.hexidec.ekit, not served by any registry), written from
 * what the report editor (JvtReportEditor) calls, on Swing's HTMLEditorKit: a text pane showing an
 * ExtendedHTMLDocument, a tool bar and a menu bar with edit (cut, copy, paste, undo, redo) and format
 * (bold, italic, underline, alignment) actions, document load, undo purge and view refresh.
 * Of the constructor's arguments only includeToolBar is used; the others choose Ekit features
 * (source view, icons, language, spell checker, ...) that this stand-in does not have.
 */
public class EkitCore extends JPanel {

    private JTextPane textPane = new JTextPane();
    private HTMLEditorKit editorKit = new HTMLEditorKit() {
        public Document createDefaultDocument() {
            StyleSheet styles = new StyleSheet();
            styles.addStyleSheet(getStyleSheet());
            ExtendedHTMLDocument document = new ExtendedHTMLDocument(styles);
            document.setParser(getParser());
            return document;
        }
    };
    private UndoManager undoManager = new UndoManager();
    private boolean includeToolBar;

    private Action undoAction = new AbstractAction("Undo") {
        public void actionPerformed(ActionEvent e) {
            if (undoManager.canUndo()) {
                undoManager.undo();
            }
        }
    };
    private Action redoAction = new AbstractAction("Redo") {
        public void actionPerformed(ActionEvent e) {
            if (undoManager.canRedo()) {
                undoManager.redo();
            }
        }
    };
    private Action[] editActions = {
        named(new DefaultEditorKit.CutAction(), "Cut"),
        named(new DefaultEditorKit.CopyAction(), "Copy"),
        named(new DefaultEditorKit.PasteAction(), "Paste"),
        undoAction, redoAction };
    private Action[] fontActions = {
        named(new StyledEditorKit.BoldAction(), "Bold"),
        named(new StyledEditorKit.ItalicAction(), "Italic"),
        named(new StyledEditorKit.UnderlineAction(), "Underline") };
    private Action[] alignActions = {
        new StyledEditorKit.AlignmentAction("Left", StyleConstants.ALIGN_LEFT),
        new StyledEditorKit.AlignmentAction("Center", StyleConstants.ALIGN_CENTER),
        new StyledEditorKit.AlignmentAction("Right", StyleConstants.ALIGN_RIGHT) };

    public EkitCore(String sDocument, String sStyleSheet, String sRawDocument, StyledDocument sdocSource,
            URL urlStyleSheet, boolean includeToolBar, boolean showViewSource, boolean showMenuIcons,
            boolean editModeExclusive, String sLanguage, String sCountry, boolean base64, boolean debugMode,
            boolean hasSpellChecker, boolean multiBar) {
        this.includeToolBar = includeToolBar;
        textPane.setEditorKit(editorKit);
        textPane.getDocument().addUndoableEditListener(undoManager);
        setLayout(new BorderLayout());
        add(new JScrollPane(textPane), BorderLayout.CENTER);
    }

    private static Action named(Action action, String name) {
        action.putValue(Action.NAME, name);
        return action;
    }

    private JToolBar createToolBar(Action[][] actionGroups, boolean isShowing) {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (int i = 0; i < actionGroups.length; i++) {
            if (i > 0) {
                toolBar.addSeparator();
            }
            for (int j = 0; j < actionGroups[i].length; j++) {
                toolBar.add(actionGroups[i][j]).setFocusable(false);
            }
        }
        toolBar.setVisible(includeToolBar && isShowing);
        return toolBar;
    }

    /** one tool bar with all actions */
    public JToolBar getToolBar(boolean isShowing) {
        return createToolBar(new Action[][] { editActions, fontActions, alignActions }, isShowing);
    }

    public JToolBar getToolBarMain(boolean isShowing) {
        return createToolBar(new Action[][] { editActions }, isShowing);
    }

    public JToolBar getToolBarFormat(boolean isShowing) {
        return createToolBar(new Action[][] { fontActions }, isShowing);
    }

    public JToolBar getToolBarStyles(boolean isShowing) {
        return createToolBar(new Action[][] { alignActions }, isShowing);
    }

    /**
     * Only an Edit menu and a Format menu are built here, and each call makes a new menu bar over
     * the same shared actions, whereas Ekit's own menu bar also offers further menus such as File,
     * View, Insert, Table, Search, Tools and Help.
     */
    public JMenuBar getMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu editMenu = new JMenu("Edit");
        for (int i = 0; i < editActions.length; i++) {
            editMenu.add(editActions[i]);
        }
        JMenu formatMenu = new JMenu("Format");
        for (int i = 0; i < fontActions.length; i++) {
            formatMenu.add(fontActions[i]);
        }
        formatMenu.addSeparator();
        for (int i = 0; i < alignActions.length; i++) {
            formatMenu.add(alignActions[i]);
        }
        menuBar.add(editMenu);
        menuBar.add(formatMenu);
        return menuBar;
    }

    /** the document shown by the text pane */
    public ExtendedHTMLDocument getExtendedHtmlDoc() {
        return (ExtendedHTMLDocument) textPane.getDocument();
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    /** replaces the content of the shown document by the HTML read */
    public void loadDocument2(Reader reader) throws IOException, BadLocationException {
        ExtendedHTMLDocument document = getExtendedHtmlDoc();
        document.remove(0, document.getLength());
        editorKit.read(reader, document, 0);
        purgeUndos();
    }

    public void purgeUndos() {
        undoManager.discardAllEdits();
    }

    /** rebuilds the views of the document, after its elements were replaced without a document event */
    public void refreshOnUpdate() {
        Document document = textPane.getDocument();
        int caretPosition = textPane.getCaretPosition();
        textPane.setDocument(editorKit.createDefaultDocument());
        textPane.setDocument(document);
        textPane.setCaretPosition(Math.min(caretPosition, document.getLength()));
    }
}
