package com.cylabex.ovida.ui;

/**
 * Implemented by panels that must act before a user closes them.
 */
public interface PanelClosingListener {

	/**
	 * Panels which require to be informed that they are about to be closed
	 * by a user action. (e.g. the user presses 'Edit ALL panels', but closes the current panel before it can be actioned.)
	 *
	 */
	public abstract void panelClosing();

}
