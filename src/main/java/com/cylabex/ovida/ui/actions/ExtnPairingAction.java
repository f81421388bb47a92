package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * Opens the extension pairing table.
 */

public class ExtnPairingAction extends GenericTableAction {
    private int configNode = NodeConstants.EXTN_PAIRING_NODE;
    public final static String NAME_KEY = "extn_pairing_name";
    public final static String SHORT_DESCRIPTION_KEY = "extn_pairing_description" ;
    static Class extnPairingTableModelClass;
    static Class extnPairingTablePanelClass;

    public void actionPerformed(ActionEvent ae) {
        // EXTN_PAIRING_NODE (492) is the root node and configNode is the group node. They are equal now
        // but are held separately.
        super.initialiseTable((extnPairingTableModelClass==null?
                                                               (extnPairingTableModelClass=loadClass("com.cylabex.ovida.ui.models.ExtnPairingTableModel")):
                                                               extnPairingTableModelClass), (extnPairingTablePanelClass==null?
                (extnPairingTablePanelClass=loadClass("com.cylabex.ovida.ui.panels.ExtnPairingTablePanel")):
                                                                                                  extnPairingTablePanelClass)
                ,NodeConstants.EXTN_PAIRING_NODE, configNode);
    } // end of actionPerformed


    /**
     * Both keys are looked up by the super constructor. A missing key throws
     * MissingResourceException.
     */
    public ExtnPairingAction() throws MissingResourceException {
        super(NAME_KEY, SHORT_DESCRIPTION_KEY) ;
    } // end of ExtnPairingAction ctor

    /**
     * Wraps ClassNotFoundException as NoClassDefFoundError for use inside expressions.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage()) ;
	} // end of try-catch
    } // end of loadClass


} // end of ExtnPairingAction
