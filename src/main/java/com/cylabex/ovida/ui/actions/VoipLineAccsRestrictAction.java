package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.VpLineAccsRestrictTableModel;
import com.cylabex.ovida.ui.panels.VpLineAccsRestrictTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

/**
 * Action for VP line access restrictions.
 */
public class VoipLineAccsRestrictAction extends GenericTableAction {
    private VpLineAccsRestrictTableModel lineAccessRestrictionsTableModel_;
    private VpLineAccsRestrictTablePanel lineAccessRestrictionsTablePanel_;

    /**
     * ConfigNode i.e., 0x17F
     */
    private int configNode = NodeConstants.VOIP_LINE_ACCS_RESTRICT_NODE;

    /**
     * Creates a new Voip Line Access Restrictions Action object.
     *
     */
    public VoipLineAccsRestrictAction() {
        // Resource keys are inline literals. This class declares no key constants.
        super.putValue(NAME, getString("voip_line_access_restrictions")); //for JMenuItems
        super.putValue(SHORT_DESCRIPTION,
            getString("voip_line_access_restrictions_desc")); //for Tooltips
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // The first node argument is one above the field: 383 + 1 = 384, while 383 goes second.
        // The other VoIP line actions also pass 384 first.
        super.initialiseTable(VpLineAccsRestrictTableModel.class,
                VpLineAccsRestrictTablePanel.class,
                (configNode + 1), configNode);
    }
}
