package com.cylabex.ovida.ui;

import com.cylabex.ovida.ui.actions.OvidaActionContainer;

import javax.swing.JMenu;

/**
 * Extends JMenu to notify the Ovida UI whenever the menu is selected.
 *  
 */
public class OvidaJMenu extends JMenu
{

    /**
     * Constructor for OvidaJMenu.
     */
    public OvidaJMenu()
    {
        super();
    }

    /**
     * Constructor for OvidaJMenu.
     * 
     * @param text
     */
    public OvidaJMenu(String text)
    {
        super(text);
    }

    protected void fireMenuSelected() {
        // The Ovida UI is notified before the registered menu listeners receive menuSelected.
        OvidaActionContainer.ovidaUi.onMenuSelected(false);
        super.fireMenuSelected();
    }

}
