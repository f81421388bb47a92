/*
 * Builds a Swing action that opens the user manual dialog for the given OvidaUi each time it
 * fires. The private constructor looks up the label and tooltip from resource keys and falls back
 * to built-in English text when a key is missing. The public constructor runs it before storing
 * the UI reference. The window listener callbacks do nothing.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.dialogs.OvidaManualDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.MissingResourceException;

import javax.swing.Action;

public class OvidaManualAction extends GenericTableAction implements WindowListener{
	private OvidaUi ovidaUi_ = null;
    private boolean dialogOpen_ = false;
    public static final String NAME_KEY = "manual_name";    
    public static final String DESCRIPTION_KEY = "manual_description";          
    /**
     * Each lookup has its own try block, so a missing name key does not stop the description key
     * from being looked up, and no MissingResourceException leaves this constructor.
     */
    private OvidaManualAction() throws MissingResourceException {
        String name = null;
        String description = null;
        try {
            name = getString(NAME_KEY);
        } catch (MissingResourceException mrex) {
            name = "Ovida Manual";
        }                
        try {
            description = getString(DESCRIPTION_KEY);
        } catch (MissingResourceException mrex) {
            description = "Ovida user manual";
        }        

        putValue(Action.NAME, name);
        putValue(Action.SHORT_DESCRIPTION, description);
    }

    /**
     * Construct the action and set the name and description.
     */
    public OvidaManualAction(OvidaUi ovidaUi) throws MissingResourceException {
        this();
        // Set after this() has filled in NAME and SHORT_DESCRIPTION; actionPerformed passes this
        // reference to every dialog it builds.
        ovidaUi_ = ovidaUi;
    }

    public void actionPerformed(ActionEvent e) {
        OvidaManualDialog ovidaManualUi = new OvidaManualDialog(ovidaUi_);
    }

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

}
