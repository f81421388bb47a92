/*
 * Menu action that shows the PSTN settings table. NAME and SHORT_DESCRIPTION are resource keys
 * that the constructor resolves through getString. actionPerformed passes lazily cached model and
 * panel classes to initialiseTable, with LINES_NODE as the parent node and PSTN_SETTINGS_NODE as
 * the config node.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.PstnSettingsTableModel;
import com.cylabex.ovida.ui.panels.PstnSettingsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 *
 *  Action for displaying a table of Pstn Settings.
 *
 *
 */
public class PstnSettingsAction extends GenericTableAction {

    /**
     * These are resource keys, not display text; the constructor translates them through the
     * inherited getString.
     */
    public static final String NAME = "pstn_settings";
    public static final String SHORT_DESCRIPTION = "pstn_settings_desc";

    private int configNode = NodeConstants.PSTN_SETTINGS_NODE;

    private PstnSettingsTableModel pstnSettingsTableModel_;
    private PstnSettingsTablePanel pstnSettingsTablePanel_;

    static Class pstnSettingsTableModelClass;
    static Class pstnSettingsTablePanelClass;

    public PstnSettingsAction() {
        super();

        putValue(Action.NAME, getString(NAME));
        putValue(Action.SHORT_DESCRIPTION, getString(SHORT_DESCRIPTION));
    }

    public void actionPerformed(ActionEvent ae) {
            // The static caches are filled on the first click and reused afterwards. Because the
            // lookup is by string name, a renamed model or panel class fails only here, as
            // NoClassDefFoundError from classForName.
            super.initialiseTable(pstnSettingsTableModelClass == null ?
                                  (pstnSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.PstnSettingsTableModel")) : pstnSettingsTableModelClass,
                                  (pstnSettingsTablePanelClass == null ?
                                   (pstnSettingsTablePanelClass = classForName("com.cylabex.ovida.ui.panels.PstnSettingsTablePanel")) : pstnSettingsTablePanelClass),
                                  NodeConstants.LINES_NODE, configNode);
    }

    /**Auxillary method for calculating the Class objects for the Classes specified by the
    * className parameter.
    */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }


}
