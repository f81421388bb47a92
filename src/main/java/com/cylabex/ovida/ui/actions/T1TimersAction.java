package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.T1TimersTableModel;
import com.cylabex.ovida.ui.panels.T1TimersTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * T1 timers table
 */
public class T1TimersAction extends GenericTableAction {
    /**
     * ConfigNode i.e. 0x19A
     */
    private int configNode = NodeConstants.T1_TIMERS_PARENT_NODE;
    public static final String NAME_KEY = "t1_timers_name";

    /**
     * Description
     */
    public static final String DESCRIPTION_KEY = "t1_timers_desc";

    /**
     * Creates a new T1TimersAction object.
     *
     * @throws MissingResourceException if a resource string is missing
     */
    public T1TimersAction() throws MissingResourceException {
        // There is no super(NAME_KEY, DESCRIPTION_KEY) call here. The implicit no-argument super
        // constructor runs first, then the inherited NAME and SHORT_DESCRIPTION keys are filled
        // from resource strings.
        super.putValue(NAME, getString(NAME_KEY)); //for JMenuItems
        super.putValue(SHORT_DESCRIPTION, getString(DESCRIPTION_KEY)); //for Tooltips
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // 410 is sent as both node arguments.
        super.initialiseTable(T1TimersTableModel.class,
                T1TimersTablePanel.class, configNode,
                configNode);
    }
}
