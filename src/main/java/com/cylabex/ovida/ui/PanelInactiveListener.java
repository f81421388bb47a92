package com.cylabex.ovida.ui;

/**
 * Adds active and inactive notices; panelClosing has the same meaning as in PanelClosingListener.
 */
public interface PanelInactiveListener {

	/**
	 * Panels which require to be informed that they are about to be closed
	 * by a user action. (e.g. the user presses 'Edit ALL panels', but closes the current panel before it can be actioned.)
	 *
	 */
	public abstract void panelClosing();

	/**
	 * Called when the panel containing the PI becomes active.
	 */
	public abstract void panelActive();

	/**
	 * Called when the panel containing the PI becomes inactive (i.e. onHide).
	 */
	public abstract void panelInactive();


}
