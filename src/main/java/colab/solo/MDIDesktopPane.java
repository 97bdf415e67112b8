package colab.solo;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Desktop of a room or floor, shown in a scroll pane: its preferred size follows the
 * visible internal frames, so that a frame moved or resized beyond the view can be scrolled to.
 */
public class MDIDesktopPane extends JDesktopPane implements ContainerListener, ComponentListener {

	public MDIDesktopPane() {
		addContainerListener(this);
	}

	/**
	 * Preferred size = bottom right corner of the visible frames (maximised and
	 * iconified frames follow the desktop, so they do not count).
	 */
	private void updatePreferredSize() {
		Dimension d = new Dimension(0, 0);
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			JInternalFrame f = frames[i];
			if (f.isVisible() && !f.isMaximum() && !f.isIcon()) {
				d.width = Math.max(d.width, f.getX() + f.getWidth());
				d.height = Math.max(d.height, f.getY() + f.getHeight());
			}
		}
		if (!isPreferredSizeSet() || !d.equals(getPreferredSize())) {
			setPreferredSize(d);
			revalidate();
		}
	}

	public void componentAdded(ContainerEvent e) {
		e.getChild().addComponentListener(this);
		updatePreferredSize();
	}

	public void componentRemoved(ContainerEvent e) {
		e.getChild().removeComponentListener(this);
		updatePreferredSize();
	}

	public void componentMoved(ComponentEvent e) {
		updatePreferredSize();
	}

	public void componentResized(ComponentEvent e) {
		updatePreferredSize();
	}

	public void componentShown(ComponentEvent e) {
		updatePreferredSize();
	}

	public void componentHidden(ComponentEvent e) {
		updatePreferredSize();
	}
}
