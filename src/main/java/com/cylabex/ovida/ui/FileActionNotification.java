package com.cylabex.ovida.ui;

/**
 * Provides a standard notification interface for indicating file actions such
 * as save, open, and save as.
 *  
 */
public interface FileActionNotification
{
    /**
     * Called when the 'Save' menu item is invoked.
     */
    public void save();

    /**
     * Called when the 'Save As' menu item is invoked.
     */
    public void saveAs();

    /**
     * Called when the 'Open' menu item is invoked.
     */
    public void loadInstance();

    /**
     * Called when the 'Open Model' menu item is invoked.
     */
    public void loadModel();
}
