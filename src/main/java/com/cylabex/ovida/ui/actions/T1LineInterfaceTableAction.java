package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.T1LineInterfaceTableModel;
import com.cylabex.ovida.ui.panels.T1LineInterfaceTablePanel;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

/**
 * T1 line interface table
 */
public class T1LineInterfaceTableAction extends GenericTableAction {

    public static final String NAME_KEY = "t1_line_interface_name";

    /**
     * Description
     */
    public static final String DESCRIPTION_KEY = "t1_line_interface_description";

    /**
     * ConfigNode i.e. 0x169
     */
    private int configNode = NodeConstants.PRI_INTERFACE_PARENT_NODE;

    /**
       * Creates a new T1LineInterfaceTableAction object.
     *
     * @throws MissingResourceException if a resource string is missing
     */
    public T1LineInterfaceTableAction() throws MissingResourceException {
        super(NAME_KEY, DESCRIPTION_KEY);
    }

    /**
     * Initialises the table for this config node.
     * @param e An ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // 361 is passed as both node arguments. The VoIP line actions show that the two can
        // differ. Model and panel go in as classes, and initialiseTable runs on every invocation.
        super.initialiseTable(T1LineInterfaceTableModel.class,
                T1LineInterfaceTablePanel.class,
                configNode, configNode);
    }
}
