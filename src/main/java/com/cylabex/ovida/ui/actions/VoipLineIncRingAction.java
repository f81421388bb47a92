/*
 * Opens the VoIP incoming ringing table through the inherited initialiseTable. Its menu label and
 * tooltip come from resource strings set in the constructor.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.VpIncRingTableModel;
import com.cylabex.ovida.ui.panels.VpIncRingingTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action for VoIP line incoming ringing.
 */
public class VoipLineIncRingAction extends GenericTableAction {
    /**
     * These hide the inherited Action keys of the same names, which is why the constructor
     * qualifies Action.NAME and Action.SHORT_DESCRIPTION.
     */
    public static final String NAME = "Voip Line Answering";
    public static final String SHORT_DESCRIPTION = "Voip Line Answering";
		private VpIncRingTableModel incRingTableModel_;
		private VpIncRingingTablePanel incRingingTablePanel_;

    /**
     * ConfigNode i.e., 0x181
     */
    private int configNode = NodeConstants.VOIP_INCOMING_RING_NODE;

    /**
     * Creates a new action object.
     *
     */
    public VoipLineIncRingAction() {
        super.putValue(Action.NAME, getString("voip_inc_ringing_name")); //for JMenuItems
        super.putValue(Action.SHORT_DESCRIPTION,
            getString("voip_inc_ringing_description")); //for Tooltips
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // The first node argument is one below configNode, and configNode itself goes second. If
        // configNode is 0x181 as its comment gives, the call passes 0x180 and 0x181.
        super.initialiseTable(VpIncRingTableModel.class,
                VpIncRingingTablePanel.class,
                (configNode - 1), configNode);
    }
}
