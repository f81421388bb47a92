package com.cylabex.ovida.ui;

/**
 * Provides a listener interface for configurable panel events.
 * 
 */
public interface ConfigPanelEventNotification {

	/** 
	 * Called when the result of isModified() for a panel changes
	 * 
	 * @param configTabPane 
	 * @param modified
	 */
	public void hasBeenModified(Class configTabPane, boolean modified);

	/** 
	 * Called when the result of isSelected for a panel changes
	 * 
	 * @param configTabPane 
	 * @param selected 
	 */
	public void hasBeenSelected(Class configTabPane, boolean selected);
}
