package com.cylabex.ovida.ui;

/**
 * Provides event notification to indicate when the tabbed pane for the 
 * console is ready to receive further commands to configure panels.
 * 
 */
public interface ConfigTabEventNotification {

	/**
	 * Tab Panes will call this method on themselves when they wish to indicate that they are ready for UI-Panel-Commands (e.g. when a panel is reconstructed or instantiated)
	 * 
	 * @param configTabPane 
	 */
	public void paneSelected(Class configTabPane);

	/**
	 * Once all panes have been closed, this method is called.
	 */
	public void allPanesClosed();
}
