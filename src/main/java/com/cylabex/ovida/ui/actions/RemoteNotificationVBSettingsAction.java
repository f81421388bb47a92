/*
 * Menu action that opens the remote notification voice box settings table. NAME and DESCRIPTION
 * start as English text and are replaced once by the static block with strings from the misc
 * bundle. The constructor copies whichever values are current at that point into the action.
 * actionPerformed caches the model and panel classes on first use and passes the same node id to
 * initialiseTable as both parent and config node.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;

/**
 * Allows setup of a remote notification voice box.
 */
public class RemoteNotificationVBSettingsAction extends GenericTableAction {

    /**
     * Not final, because the static initialiser overwrites both fields; every instance reads the
     * values in force at its construction.
     */
    public static String NAME = "Remote Notification Voice Box Settings";
    public static String DESCRIPTION = "Remote Notification Voice Box Settings.";

    static Class rnVbSettingsTableModelClass;
    static Class rnVbSettingsTablePanelClass;

    private static final int parentNode = NodeConstants.RN_VBSETTINGS_PARENT_NODE;

    static {
        // Runs once when the class is initialised, so it runs before any constructor reads NAME or
        // DESCRIPTION.
        ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

        String name = bundle.getString("rnVbName");
        String desc = bundle.getString("rnVbDescription");

        if( name != null) NAME = name;
        if( desc != null) DESCRIPTION = desc;
    }

    public RemoteNotificationVBSettingsAction(){

        super();

        putValue(Action.NAME, NAME);
        putValue(Action.SHORT_DESCRIPTION, DESCRIPTION);
    }

    public void actionPerformed(ActionEvent ae) {

        // There is no separate configNode field here; parentNode fills both node arguments,
        // whereas sibling actions pass two named values.
        initialiseTable(rnVbSettingsTableModelClass == null ?
                      (rnVbSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.RemoteNotificationVBSettingsTableModel")) : rnVbSettingsTableModelClass,
                      (rnVbSettingsTablePanelClass == null ?
                        (rnVbSettingsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.RemoteNotificationVBSettingsTablePanel")) : rnVbSettingsTablePanelClass),
                      parentNode, parentNode);

    }

    /**Auxillary method for calculating the Class objects for the Classes specified by the
    * className parameter.
    */
    static Class classForName(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException cnfe){
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
