package com.cylabex.ovida.ui;

import com.cylabex.ovida.framework.ConfigUiCommand;

/**
 * The ConfigPanelCommands interface provides a generic abstract api for All
 * parameter Configuration behaviours, which can be used by individual panels to
 * implement these behaviours.
 *  
 */
public interface ConfigPanelCommands
{

    /**
     * Returns a ConfigUiCommand object representing the configuration changes this panel
     * is able to action.
     * 
     * @param includeOnlyDynamic 
     * @return The desired configuration changes for this module as a
     *         ConfigUiCommand object.
     */
    public ConfigUiCommand[] getConfigChanges(boolean includeOnlyDynamic);

    /**
     * Creates the config commands that can be used to populate this panel. (Result).
     * Called on startup.
     */
    public ConfigUiCommand[] createPanelPopulationCommands();


    /**
     * Returns commands which can be used to retrieve selected objects from this panel. (Formula for Selected). Called on startup.
     */
    public ConfigUiCommand[] getSelected();


    /**
     * Sets a range of displayed data as required.
     * Used in conjunction with LPO. (optional).
     */
    public void setRangeOn();

    /**
     * Sets the range of the displayed data back to all available data.
     * Used in conjunction with LPO. (optional). (formula method to return to
     * full set.)
     */
    public void setRangeOff();

    /**
     * Create a command object for populating currently selected parameter
     * items.
     * 
     * This will be called on a Get Selected or a Get All With Pre Fetch.
     *  
     */
    public ConfigUiCommand[] createSelectedPopulationCommands();

    /**
     * This method is called to cancel an active cell editor (optional).
     * 
     * Will be called when cancel command selected. (Reload button)
     * 
     * 
     */
    public void cancelEditing();

    /**
     * This method is called to ask active cell editor to stop editing and accept 
     * the current value (optional).
     * 
     * Will be called when a cell is selected or Formula Selected selected.
     * 
     */
    public void stopCellEditing();

    /**
     * Returns true if the panel has a selected value.
     */
    public boolean isSelected();

    /**
     * Returns true if the panel has been modified since it was loaded.
     */
    public boolean isModified();

    /**
     * Resets the panel to it's default values.
     * @throws Exception 
     */
    public void resetToDefault() throws Exception;
}
