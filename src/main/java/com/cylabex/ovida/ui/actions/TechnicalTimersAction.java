/*
 * Opens the technical timers table through the inherited initialiseTable, using the technical
 * timers node for both node arguments. The constructor looks up the menu label and tooltip from
 * resource strings.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.TechnicalTimersTableModel;
import com.cylabex.ovida.ui.panels.TechnicalTimersTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * Technical Timer Table
 */
public class TechnicalTimersAction extends GenericTableAction {

    private int configNode = NodeConstants.TECHNICAL_TIMERS_NODE;
    public static final String NAME_KEY = "technical_timers_name";
    public static final String DESCRIPTION_KEY = "technical_timers_description";

    /**
     * Creates a new TechnicalTimersAction object.
     *
     * @throws MissingResourceException if a resource string is missing
     */
    public TechnicalTimersAction() throws MissingResourceException {
        // Rather than calling super(NAME_KEY, DESCRIPTION_KEY), this constructor stores the Action
        // NAME and SHORT_DESCRIPTION values itself from the strings returned by getString for the
        // two keys.
        super.putValue(NAME, getString(NAME_KEY)); //for JMenuItems
        super.putValue(SHORT_DESCRIPTION, getString(DESCRIPTION_KEY)); //for Tooltips
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // The model and panel are passed as classes, and initialiseTable creates and shows them.
        super.initialiseTable(TechnicalTimersTableModel.class,
                TechnicalTimersTablePanel.class,
                configNode, configNode);
    }
}
