package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.VoipLineSetsTableModel;
import com.cylabex.ovida.ui.panels.VoipLineSetsTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action for VoIP line settings.
 */
public class VoipLineSetsAction extends GenericTableAction {
    /**
     * These hide the inherited NAME and SHORT_DESCRIPTION, hence the Action-qualified keys in the
     * constructor.
     */
    public static final String NAME = "Voip Line Settings";
    public static final String SHORT_DESCRIPTION = "Voip Line Settings";
		private VoipLineSetsTableModel lineSettingsTableModel_;
		private VoipLineSetsTablePanel lineSettingsTablePanel_;

    /**
     * ConfigNode i.e., 0x182
     */
    private int configNode = NodeConstants.VOIP_LINE_SETS_NODE;

    /**
     * Creates a new action object.
     *
     */
    public VoipLineSetsAction() {
        super.putValue(Action.NAME, getString("voip_line_sets_name")); //for JMenuItems
        super.putValue(Action.SHORT_DESCRIPTION,
            getString("voip_line_sets_description")); //for Tooltips
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // VOIP_LINES_NODE (384) is a constant, not derived from configNode. It matches the first
        // argument of the other VoIP line actions, while 386 goes second.
        super.initialiseTable(VoipLineSetsTableModel.class,
                VoipLineSetsTablePanel.class,
                NodeConstants.VOIP_LINES_NODE, configNode);

    }
}
