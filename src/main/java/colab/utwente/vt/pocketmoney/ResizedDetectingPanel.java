/*
 * A Swing panel that calls the panelResized hook after each size- or bounds-changing method it
 * overrides, so subclasses can react to resizing; it also logs property-change events to standard
 * output.
 */
package colab.utwente.vt.pocketmoney;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class ResizedDetectingPanel extends JPanel implements PropertyChangeListener {

	public ResizedDetectingPanel() {
		super();
	}
	public ResizedDetectingPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}
	
	public ResizedDetectingPanel(LayoutManager layoutManager) {
		super(layoutManager);
	}
	public ResizedDetectingPanel(LayoutManager layoutManager, boolean isDoubleBuffered) {
		super(layoutManager, isDoubleBuffered);
	}
	
	
	/**
	 * Each override applies the change through the superclass first, so panelResized sees the new
	 * size.
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);
		panelResized();
	}
	public void setSize(Dimension d) {
		super.setSize(d);
		panelResized();
	}
	public void resize(int width, int height) {
		super.resize(width, height);
		panelResized();
	}
	public void resize(Dimension d) {
		super.resize(d);
		panelResized();
	}
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);
		panelResized();
	}
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		panelResized();
	}
	
	/**
	 * Empty here; a subclass overrides it to react after any overridden resize call.
	 */
	public void panelResized() {
		
	}
	
	/**
	 * Prints the property name with its old and new values; nothing in this class registers it as
	 * a listener.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		System.out.println("propertyChange: "+evt.getPropertyName()+", from "+evt.getOldValue()+" to "+evt.getNewValue());
	}
}
