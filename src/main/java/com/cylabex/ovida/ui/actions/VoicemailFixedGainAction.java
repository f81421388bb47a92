package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.VoicemailFixedGainTableModel;
import com.cylabex.ovida.ui.panels.VoicemailFixedGainTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * Voicemail fixed gain table
 */
public class VoicemailFixedGainAction extends GenericTableAction {
    /**
     * Key
     */
    public static final String NAME_KEY = "voicemail_fixedgain_name";

    /**
     * Description
     */
    public static final String DESCRIPTION_KEY = "voicemail_fixedgain_description";

    /**
     * Config Node
     */
    private int configNode = NodeConstants.SYSTEM_NODE;

    /**
       * Creates a new VoicemailFixedGainAction object.
     *
     * @throws MissingResourceException if a resource string is missing
     */
    public VoicemailFixedGainAction() throws MissingResourceException {
        // Labels are set here rather than via super(NAME_KEY, DESCRIPTION_KEY). The implicit
        // no-argument super constructor runs first, and NAME and SHORT_DESCRIPTION are the
        // inherited keys.
        super.putValue(NAME, getString(NAME_KEY)); //for JMenuItems
        super.putValue(SHORT_DESCRIPTION, getString(DESCRIPTION_KEY)); //for Tooltips
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // 48 is sent as both node arguments.
        super.initialiseTable(VoicemailFixedGainTableModel.class,
                VoicemailFixedGainTablePanel.class,
                configNode, configNode);
    }
}
