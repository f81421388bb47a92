/*
 * Opens the user timers table through the inherited initialiseTable with the user timers node as
 * both node arguments. The constructor sets the menu label and tooltip from resource strings.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.UserTimersTableModel;
import com.cylabex.ovida.ui.panels.UserTimersTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * User timers table
 */
public class UserTimersAction extends GenericTableAction {
    /**
     * ConfigNode i.e. 0x49
     */
    private int configNode = NodeConstants.USER_TIMERS_NODE;

    /**
     * These constants hide the inherited Action keys of the same names; the displayed text comes
     * from the resource strings set in the constructor instead.
     */
    public static final String NAME = "User Timers";
    public static final String SHORT_DESCRIPTION = "The user timers table.";

    private UserTimersTablePanel userTimersTablePanel_;

    /**
     * Creates a new UserTimersAction object.
     */
    public UserTimersAction() {
        // Action.NAME must stay qualified, because an unqualified NAME here resolves to this
        // class's constant and would store the label under the key "User Timers".
        super.putValue(Action.NAME, getString("user_timers_name")); //for JMenuItems
        super.putValue(Action.SHORT_DESCRIPTION, getString("user_timers_description")); //for Tooltips
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        super.initialiseTable(UserTimersTableModel.class,
                UserTimersTablePanel.class,
                configNode, configNode);
    }
}
