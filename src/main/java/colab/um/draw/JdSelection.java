package colab.um.draw;

import colab.um.xml.model.JxmModel;

import java.util.Vector;

/**
  The selected objects of the drawing editor and the model kept for undo.
*/
public class JdSelection {
	private Vector objects = new Vector();
	private JxmModel undoModel = null;

	public Vector getObjects() {
		return objects;
	}

	public void add(JdObject o) {
		if (!objects.contains(o)) objects.add(o);
		o.setSelected(true);
	}

	public void clear() {
		for (int i = 0; i < objects.size(); i++) ((JdObject)objects.elementAt(i)).setSelected(false);
		objects.clear();
	}

	/** The model as it was before the last change, or null */
	public JxmModel getUndoModel() {
		return undoModel;
	}

	public void setUndoModel(JxmModel m) {
		undoModel = m;
	}
}
