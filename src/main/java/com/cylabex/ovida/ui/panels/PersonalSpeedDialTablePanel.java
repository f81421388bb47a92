package com.cylabex.ovida.ui.panels;

import com.cylabex.ovida.framework.ConfigUiCommand;
import com.cylabex.ovida.ui.models.GenericModel;
import com.cylabex.ovida.util.NodeConstants;

/**
 * Displays the personal speed dials, laid out as the system speed dials.  Copy and paste on the table is handled by the excel adapter class.
 * @see com.cylabex.ovida.ui.misc.ExcelAdapter
 */
public class PersonalSpeedDialTablePanel extends SystemSpeedDialTablePanel {

    public PersonalSpeedDialTablePanel(GenericModel model_) throws NullPointerException {
        super(model_);
    }

    /**
     * @see com.cylabex.ovida.ui.panels.SystemSpeedDialTablePanel#configure()
     */
    public void configure() {
        super.configure();
        setName("Personal speed dials");
    }

    /**
     * @see com.cylabex.ovida.ui.panels.GenericPanel#createPanelPopulationCommands()
     */
    public ConfigUiCommand[] createPanelPopulationCommands() {
        return new ConfigUiCommand[] { new ConfigUiCommand(NodeConstants.SPEED_DIAL_NODE) };
    }
}
