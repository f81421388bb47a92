package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.VoicemailCapacityTableModel;
import com.cylabex.ovida.ui.panels.VoicemailCapacityTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * Configuration properties for voicemail storage
 */
public class VoicemailCapacityAction extends GenericTableAction {

    public static final String NAME_KEY = "voicemail_capacity_name";
    public static final String DESCRIPTION_KEY = "voicemail_capacity_description";
    /**
     * Passed as both node arguments of initialiseTable, so the two always match for this table.
     */
    private int configNode = NodeConstants.SYSTEM_VB_CAPACITY_NODE;

    /**
     * Creates a new VoicemailCapacityAction object.
     *
     * @throws MissingResourceException if a resource string is missing
     */
    public VoicemailCapacityAction() throws MissingResourceException {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    /**
     * Initialises the table for this config node.
     *
     * @param e An ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Model and panel go in as classes, not instances. initialiseTable is called again on
        // every invocation.
        super.initialiseTable(VoicemailCapacityTableModel.class,
                VoicemailCapacityTablePanel.class,
                configNode, configNode);
    }
}
