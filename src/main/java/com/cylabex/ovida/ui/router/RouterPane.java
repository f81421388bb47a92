package com.cylabex.ovida.ui.router;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * RouterPane superclass of sub screens.
 */
public class RouterPane extends JPanel implements MouseListener{
	private boolean waitEnabled_ = false;
	
	/**
	 * Constructor
	 */
	public RouterPane() {
		addMouseListener(this);
	}
	
	/**
	 * All the subscreens are focusable
	 */
	public boolean isFocusTraversable() {
		return true;
	}
	
	/**
	 * Enables/disables the components on the panel.
	 */
	public void setEnabled(boolean enabled) {
		// Recurses into nested JPanels and changes only their non-panel components, so the panels
		// themselves keep their state. The flag records whether the pane is disabled.
		for(int i = 0; i < getComponentCount(); i++) {
			if(getComponent(i) instanceof JPanel) {
				setEnabled((JPanel) getComponent(i), enabled);
			}
			else {
				getComponent(i).setEnabled(enabled);
			}
		}
		if(enabled)
			waitEnabled_ = false;
		else
			waitEnabled_ = true;
	}
	
	/**
	 * Enables/disables the components on the panel.
	 */
	public void setEnabled(JPanel panel, boolean enabled) {
		for(int i = 0; i < panel.getComponentCount(); i++) {
			if(panel.getComponent(i) instanceof JPanel) {
				setEnabled((JPanel) panel.getComponent(i), enabled);
			}
			else {
				panel.getComponent(i).setEnabled(enabled);
			}
		}
	}

	/**
	 * Not implemented, since no action is required
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Change the cursor on mouse entered
	 */
	public void mouseEntered(MouseEvent e) {
		// While disabled, the wait cursor is set on both this pane and its top-level window, so it
		// also shows outside the pane.
		if(waitEnabled_) {
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			getTopLevelAncestor().setCursor(new Cursor(Cursor.WAIT_CURSOR));
		}
		else {
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * Not implemented, since no action is required
	 */
	public void mouseExited(MouseEvent e) {
	}


	/**
	 * Not implemented, since no action is required
	 */
	public void mousePressed(MouseEvent e) {
	}


	/**
	 * Not implemented, since no action is required
	 */
	public void mouseReleased(MouseEvent e) {
	}
}
