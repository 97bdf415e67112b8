package colab.um.draw;

import colab.um.parser.JParserException;
import colab.um.parser.JParserExpr;
import colab.um.tools.JTools;
import colab.um.xml.model.JxmModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
  The drawing editor of the model editor: the canvas where the mouse creates, moves, links and
  selects the figures of a JdModel. It checks names and expressions, keeps the clipboard and the
  model for undo. The owning tool hears of changes through the protected methods.
*/
public class JdEditor extends JPanel implements MouseListener, MouseMotionListener {
	/* Drawing commands, index = type of the object they create */
	private static final String[] COMMANDS = { "cursor", "stock", "aux", "const", "dataset", "relation", "flow" };
	/* Names of new objects, index = object type */
	private static final String[] NAMES = { "", "Stock", "Auxiliary", "Constant", "Dataset", "Relation", "Flow" };
	/* Term of a qualitative relation type (JxmRelation types) in the expression, # = the influencing variable */
	private static final String[] TERMS = { null, null, "#", "-#", "exp(#)", "-exp(#)", "(1-exp(-#))", "exp(-#)" };

	private JdModel model = null;
	private JdSelection selection = new JdSelection();
	private Hashtable copySelection = new Hashtable();
	private String command = "cursor";
	private String userMessage = "";
	private JParserExpr parser = new JParserExpr();

	/* mouse: the pressed and last points, the dragged handle or object, the figure a new link starts at */
	private Point pressed = null;
	private Point last = null;
	private JdFigure dragged = null;
	private JdFigure linkFrom = null;
	private boolean linking = false;
	private boolean bMoved = false;

	public JdEditor() {
		setBackground(Color.white);
		setPreferredSize(new Dimension(1200, 900));
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	//-- what the owning tool is told or asked

	/** False keeps the selection (e.g. while the specification dialog holds changes) */
	protected boolean allowChange() {
		return true;
	}

	protected void selectionChanged() {
	}

	/** After any change of the figures or their specifications */
	protected void modelChanged() {
	}

	protected void objectAdded(JdObject o) {
	}

	protected void objectDeleted(JdObject o) {
	}

	/** Double click on an object */
	protected void openSpec() {
	}

	/** Sends an event to the editors of the other users */
	public void sendVisualToolEvent(String type, Object data) {
	}

	/** An event of the editor of the leader: "Model" (xml), "SelectObject" (names or a name), "UpdateSpecDialog" */
	public void receiveVisualToolEvent(String type, Object data) {
		// setXmModel clears the selection, so the selected names are read first and selected again
		// in the new model.
		if (type.equals("Model")) {
			Vector v = getSelectedObjects();
			setXmModel(JxmModel.readStringXML((String)data));
			selectObjects(v);
		} else if (type.equals("SelectObject")) {
			Vector v = new Vector();
			if (data instanceof Vector) v = (Vector)data;
			else v.add(data);
			// selectObjects only repaints and sends nothing, so a received selection is not sent
			// on to the other editors.
			selectObjects(v);
			selectionChanged();
		} else if (type.equals("UpdateSpecDialog")) {
			selectionChanged();
		}
	}

	//-- model

	public JdModel getModel() {
		return model;
	}

	/** The model with its time specification, null if none is shown */
	public JxmModel getXmModel() {
		return (model == null) ? null : model.getXmModel();
	}

	/** Shows the model, none if null */
	public void setXmModel(JxmModel m) {
		// Undo is reset too, so an undo cannot bring back the model shown before this one.
		selection.clear();
		selection.setUndoModel(null);
		model = null;
		if (m != null) {
			model = new JdModel();
			model.setXmModel(m);
		}
		repaint();
	}

	public void setCommand(String s) {
		command = s;
	}

	/** A new stock (1), auxiliary (2), constant (3) or dataset (4) centred at x, y */
	public JdObject addObject(int type, int x, int y) {
		// Gives e.g. "Stock1". Any type other than 1 to 3 makes a dataset, and type must be 0 to 6
		// to index NAMES.
		String s = freeName(NAMES[type]);
		JdObject o = (type == 1) ? (JdObject)new JdStock(s, x, y) : (type == 2) ? (JdObject)new JdAux(s, x, y)
			: (type == 3) ? (JdObject)new JdConst(s, x, y) : new JdDataset(s, x, y);
		return add(o) ? o : null;
	}

	/** A new flow out of stock a (or a source at p) into stock b (or a sink at q) */
	public JdFlow addFlow(JdFigure a, JdFigure b, Point p, Point q) {
		// A flow from a stock to itself is refused. Both ends null, a source into a sink, is
		// allowed.
		if (a != null && a == b) return null;
		JdFlow f = new JdFlow(freeName(NAMES[6]));
		// Each end is placed on the side of its figure that faces the other end's centre, or the
		// free point.
		Point pa = (b != null) ? b.getCenter() : q;
		Point pb = (a != null) ? a.getCenter() : p;
		f.setPoint1((a != null) ? a.conectionWith(pa.x, pa.y) : p);
		f.setPoint2((b != null) ? b.conectionWith(pb.x, pb.y) : q);
		f.setFigure1(a);
		f.setFigure2(b);
		f.updateSubobjects();
		return add(f) ? f : null;
	}

	/** A new relation from a node or flow to a stock, auxiliary or flow; null if not allowed */
	public JdRelation addRelation(JdFigure from, JdFigure to) {
		// A flow resolves to its valve. Constants and datasets cannot be influenced, and a second
		// link between the same two names is refused.
		JdFigure a = relationEnd(from);
		JdFigure b = relationEnd(to);
		if (a == null || b == null || a == b || b instanceof JdConst || b instanceof JdDataset
			|| model.getLink(a.getName(), b.getName()) != null) return null;
		JdRelation r = new JdRelation(freeName(NAMES[5]));
		Point ca = a.getCenter();
		Point cb = b.getCenter();
		r.setPoint1(a.conectionWith(cb.x, cb.y));
		r.setPoint2(b.conectionWith(ca.x, ca.y));
		r.setFigure1(a);
		r.setFigure2(b);
		r.linealize();
		return add(r) ? r : null;
	}

	private boolean add(JdObject o) {
		if (model == null || !allowChange()) return false;
		// Saved before the change, so undo returns to the model without the new object.
		saveUndo();
		model.addObject(o);
		objectAdded(o);
		changed();
		selectObject(o, false);
		return true;
	}

	/** Applies the specification dialog's properties to the object; a new name is also put in the expressions */
	public void setObjectProperties(String oldLabel, Hashtable h) {
		JdObject o = (model == null) ? null : model.getObject(oldLabel);
		if (o == null) return;
		saveUndo();
		String s = (String)h.get("label");
		// Whole words only, as "\b" counts "_" and digits as word characters. Renaming "k" to
		// "rate" turns "k*x+kk+k_1" into "rate*x+kk+k_1".
		if (s != null && !s.equals(oldLabel)) {
			for (int i = 0; i < model.getObjects().size(); i++) {
				JdObject x = (JdObject)model.getObjects().elementAt(i);
				x.setExpr(x.getExpr().replaceAll("\\b" + oldLabel + "\\b", s));
			}
		}
		o.setProperties(h);
		changed();
	}

	/** Deletes the selected objects with their relations; flows lose the deleted stocks */
	public void deleteSelection() {
		if (model == null || selection.getObjects().isEmpty() || !allowChange()) return;
		saveUndo();
		// A copy, because the selection is cleared before the objects are deleted.
		Vector v = new Vector(selection.getObjects());
		selection.clear();
		for (int i = 0; i < v.size(); i++) delete((JdObject)v.elementAt(i));
		changed();
		selected();
	}

	private void delete(JdObject o) {
		// Skips an object already removed as a link of another deleted object, so objectDeleted is
		// never called twice for it.
		if (!model.getObjects().contains(o)) return;
		Vector links = model.getLinks(o);
		model.removeObject(o);
		objectDeleted(o);
		for (int i = 0; i < links.size(); i++) {
			JdLink l = (JdLink)links.elementAt(i);
			// A flow stays with a loose end. A relation is deleted, together with its own links.
			if (l instanceof JdFlow) {
				if (l.getFigure1() == o) l.setFigure1(null);
				if (l.getFigure2() == o) l.setFigure2(null);
			} else delete(l);
		}
	}

	/* After a change: qualitative variables take the expression their relations give */
	private void changed() {
		for (int i = 0; i < model.getObjects().size(); i++) {
			JdObject o = (JdObject)model.getObjects().elementAt(i);
			// A qualitative expression is rebuilt after every change, so any edit of it by hand is
			// overwritten.
			if (o.getExprType() == 1) o.setExpr(qualitativeExpr(o));
		}
		repaint();
		modelChanged();
	}

	/** Sum of the terms of the relation types of the relations to o, e.g. "a-exp(b)" */
	private String qualitativeExpr(JdObject o) {
		// Entries look like "name[type]". With "a[2]" and "b[5]" the result is "a-exp(b)". Types 0
		// and 1 add no term, and "+" is never put before a term that starts with "-".
		Vector v = (Vector)model.getProperties(o).get("linkedRel");
		String s = "";
		for (int i = 0; i < v.size(); i++) {
			String r = (String)v.elementAt(i);
			int k = r.lastIndexOf('[');
			String t = TERMS[JTools.StrToInt(r.substring(k + 1, r.length() - 1), "Bad relation type")];
			if (t != null) s += (s.length() > 0 && !t.startsWith("-") ? "+" : "") + t.replaceAll("#", r.substring(0, k));
		}
		return s;
	}

	//-- selection, clipboard and undo

	public JdSelection getSelection() {
		return selection;
	}

	/** Names of the selected objects */
	public Vector getSelectedObjects() {
		Vector v = new Vector();
		for (int i = 0; i < selection.getObjects().size(); i++) v.add(((JdObject)selection.getObjects().elementAt(i)).getLabel());
		return v;
	}

	/** The selected object if it is the only one, otherwise null */
	public JdObject getSelectedObject() {
		return (selection.getObjects().size() == 1) ? (JdObject)selection.getObjects().elementAt(0) : null;
	}

	public void selectObjects(Vector names) {
		selection.clear();
		// With no model the selection stays empty.
		for (int i = 0; model != null && i < names.size(); i++) {
			JdObject o = model.getObject((String)names.elementAt(i));
			if (o != null) selection.add(o);
		}
		repaint();
	}

	/** Selects o (none if null), added to the selection or alone */
	public void selectObject(JdObject o, boolean add) {
		if (!add) selection.clear();
		if (o != null) selection.add(o);
		selected();
	}

	/* The other editors select the same before the owner shows the selection */
	private void selected() {
		repaint();
		sendVisualToolEvent("SelectObject", getSelectedObjects());
		selectionChanged();
	}

	/**
	 * False when the owner refuses, and the selection is then kept.
	 */
	private boolean select(JdObject o, boolean add) {
		if (!allowChange()) return false;
		selectObject(o, add);
		return true;
	}

	/** The copied objects by name */
	public Hashtable getCopySelection() {
		return copySelection;
	}

	public void setCopySelection(Vector names) {
		copySelection = new Hashtable();
		for (int i = 0; model != null && i < names.size(); i++) {
			JdObject o = model.getObject((String)names.elementAt(i));
			// Keyed by label, so a name listed twice is copied once.
			if (o != null) copySelection.put(o.getLabel(), o);
		}
	}

	public void copySelection() {
		setCopySelection(getSelectedObjects());
	}

	/** Adds copies of the copied objects, moved a little and renamed where the name is taken */
	public void paste() {
		if (model == null || copySelection.isEmpty() || !allowChange()) return;
		saveUndo();
		Hashtable copies = new Hashtable();
		// All clones are made first, so the second pass can find the copies of both ends of a
		// link. A taken name "Stock1" becomes e.g. "Stock1_1".
		for (Enumeration e = copySelection.elements(); e.hasMoreElements();) {
			JdObject o = (JdObject)e.nextElement();
			JdObject c = (JdObject)o.clone();
			if (model.getObject(c.getLabel()) != null) c.setLabel(freeName(c.getLabel() + "_"));
			c.translate(16, 16);
			copies.put(o, c);
		}
		selection.clear();
		for (Enumeration e = copies.keys(); e.hasMoreElements();) {
			JdObject o = (JdObject)e.nextElement();
			JdObject c = (JdObject)copies.get(o);
			// Ends that were not copied become null. A relation with a missing end is left out,
			// while a flow is kept with a loose end.
			if (c instanceof JdLink) {
				((JdLink)c).setFigure1(copyOf(((JdLink)o).getFigure1(), copies));
				((JdLink)c).setFigure2(copyOf(((JdLink)o).getFigure2(), copies));
				if (c instanceof JdRelation && (((JdLink)c).getFigure1() == null || ((JdLink)c).getFigure2() == null)) continue;
			}
			model.addObject(c);
			selection.add(c);
			objectAdded(c);
		}
		changed();
		selected();
	}

	/* The copy of f (for a valve: the valve of the copied flow), null if f was not copied */
	private static JdFigure copyOf(JdFigure f, Hashtable copies) {
		JdObject o = objectOf(f);
		JdObject c = (o == null) ? null : (JdObject)copies.get(o);
		if (c == null) return null;
		// A valve end maps to the valve of the copied flow.
		return f.isFlowCtr() ? ((JdFlow)c).getFlowCtrl() : c;
	}

	/** Back to the model before the last change (and again to undo the undo) */
	public void undo() {
		JxmModel u = selection.getUndoModel();
		if (model == null || u == null || !allowChange()) return;
		// The current model becomes the undo model, so a second undo redoes. Only one step is
		// kept.
		saveUndo();
		selection.clear();
		model.setXmModel(u);
		changed();
		selected();
	}

	private void saveUndo() {
		selection.setUndoModel(model.getXmModel());
	}

	//-- checks of the specification dialog

	/** The message of the last failed check */
	public String getUserMessage() {
		return userMessage;
	}

	/** A variable name not yet used in the model */
	public boolean isValidName(String s) {
		// Must start with a letter. "time" is reserved.
		if (!JTools.isValidValue("[a-zA-Z]+[a-zA-Z_0-9]*", s))
			userMessage = JTools.getAppResourceString("editorMsgBadName", s);
		else if (s.equals("time") || (model != null && model.getObject(s) != null))
			userMessage = JTools.getAppResourceString("editorMsgNameInUse", s);
		else return true;
		return false;
	}

	/** A valid expression that uses only time and, if bLinked, the linked variables */
	public boolean checkExpr(String varName, String expr, Vector linked, boolean bLinked) {
		Vector v;
		try {
			v = parser.getVariables(expr);
		} catch (JParserException ex) {
			userMessage = JTools.getAppResourceString("editorMsgBadExpression", ex.getMessage());
			return false;
		}
		for (int i = 0; i < v.size(); i++) {
			String s = (String)v.elementAt(i);
			// With bLinked false, only the syntax is checked. "time" is always allowed, and with
			// linked null every other variable fails.
			if (bLinked && !s.equals("time") && (linked == null || !linked.contains(s))) {
				userMessage = JTools.getAppResourceString("editorMsgNotLinked", s);
				return false;
			}
		}
		return true;
	}

	/** A valid expression without variables */
	public boolean checkConstant(String expr) {
		try {
			// No message is set here.
			return parser.getVariables(expr).isEmpty();
		} catch (JParserException ex) {
			return false;
		}
	}

	//-- figures

	private String freeName(String base) {
		int i = 1;
		while (model != null && model.getObject(base + i) != null) i++;
		return base + i;
	}

	/* The object a figure belongs to (a valve or a source to its flow), or null */
	private static JdObject objectOf(JdFigure f) {
		if (f instanceof JdFlowCtr) return ((JdFlowCtr)f).getParent();
		if (f instanceof JdFlowSrc) return ((JdFlowSrc)f).getParent();
		return (f instanceof JdObject) ? (JdObject)f : null;
	}

	/* Where a relation can end: a node, or the valve of a flow */
	private static JdFigure relationEnd(JdFigure f) {
		JdObject o = objectOf(f);
		if (o instanceof JdFlow) return ((JdFlow)o).getFlowCtrl();
		return (o instanceof JdNode) ? o : null;
	}

	private static JdFigure stockOf(JdFigure f) {
		return (f instanceof JdStock) ? f : null;
	}

	private int commandType() {
		for (int i = 0; i < COMMANDS.length; i++)
			if (COMMANDS[i].equals(command)) return i;
		// An unknown command acts as the cursor.
		return 0;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (model == null) return;
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setBackground(getBackground());
		model.draw(g2);
		if (linking) {
			g2.setColor(Color.gray);
			g2.drawLine(pressed.x, pressed.y, last.x, last.y);
		}
	}

	//-- mouse

	public void mousePressed(MouseEvent e) {
		if (model == null) return;
		pressed = last = e.getPoint();
		bMoved = false;
		JdFigure f = model.getFigureAt(e.getX(), e.getY());
		int type = commandType();
		linking = type >= 5;
		linkFrom = f;
		// Types 1 to 4 place the object on press. Types 5 and 6 start a rubber-band link that ends
		// on release.
		if (type >= 1 && type <= 4) addObject(type, e.getX(), e.getY());
		else if (type == 0) {
			JdObject o = objectOf(f);
			// Handles win over objects. Pressing an already selected object without shift drags
			// the whole selection unchanged. Otherwise the object is selected first, and an empty
			// spot without shift clears the selection.
			if (f != null && f.isHandle()) dragged = f;
			else if (o != null && o.isSelected() && !e.isShiftDown()) dragged = o;
			else if (select(o, e.isShiftDown())) dragged = o;
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (pressed == null) return;
		if (dragged != null) {
			// Undo is saved only at the first move of a drag, so a plain click leaves it
			// untouched.
			if (!bMoved) saveUndo();
			bMoved = true;
			// Steps from the last point, not from the pressed one, because every drag event moves
			// the figures again.
			int dx = e.getX() - last.x;
			int dy = e.getY() - last.y;
			if (dragged.isHandle()) {
				dragged.translate(dx, dy);
				model.updateLinks(((JdHandle)dragged).getOwner());
			} else {
				model.moveObjects(selection.getObjects(), dx, dy);
			}
		}
		last = e.getPoint();
		repaint();
	}

	public void mouseReleased(MouseEvent e) {
		if (pressed == null) return;
		if (linking) {
			JdFigure to = model.getFigureAt(e.getX(), e.getY());
			if (commandType() == 5) addRelation(linkFrom, to);
			else if (pressed.distance(e.getPoint()) > 10) addFlow(stockOf(objectOf(linkFrom)), stockOf(objectOf(to)), pressed, e.getPoint());
		} else if (bMoved) changed();
		// With pressed null, drags and releases that did not start on a shown model are ignored.
		pressed = null;
		dragged = null;
		linking = false;
		repaint();
	}

	public void mouseClicked(MouseEvent e) {
		// Only in cursor mode with exactly one object selected.
		if (e.getClickCount() == 2 && getSelectedObject() != null && commandType() == 0) openSpec();
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
