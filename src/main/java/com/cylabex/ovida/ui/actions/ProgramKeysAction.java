/*
 * Menu action that opens the program keys table. The constructor sets a localised label and
 * tooltip. Each activation passes the table model class, the panel class and two node ids to
 * GenericTableAction.initialiseTable. Both Class objects are looked up by name on first use and
 * kept in static fields that all instances share.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ProgramKeysAction extends GenericTableAction {

    /**
     * Passed as the last argument to initialiseTable. The parent node passed beside it is
     * ANALOGUE_FEATURES_NODE, not this value.
     */
    private int configNode = NodeConstants.PROGRAM_KEY_NODE;

    static Class programKeysTableModelClass;
    static Class programKeysTablePanelClass;

    public ProgramKeysAction() {
        super();

        putValue(Action.NAME, getString("program_keys_name"));
        putValue(Action.SHORT_DESCRIPTION, getString("program_keys_description")
                 );
    }

    public void actionPerformed(ActionEvent ae) {

        // Each conditional assigns its static field only while that field is still null, so
        // Class.forName runs on the first click and later clicks reuse the cached Class.
        super.initialiseTable(programKeysTableModelClass == null ?
                              (programKeysTableModelClass = classForName("com.cylabex.ovida.ui.models.ProgramKeysTableModel")) : programKeysTableModelClass,
                              (programKeysTablePanelClass == null ?
                               (programKeysTablePanelClass = classForName("com.cylabex.ovida.ui.panels.ProgramKeysTablePanel")) : programKeysTablePanelClass),

                              NodeConstants.ANALOGUE_FEATURES_NODE, configNode);
    }

    /**Auxillary method for calculating the Class objects for the Classes specified by the
    * className parameter.
    */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            // Rethrowing as an Error keeps the checked exception out of actionPerformed, so a
            // missing model or panel class surfaces as NoClassDefFoundError carrying the original
            // message.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
