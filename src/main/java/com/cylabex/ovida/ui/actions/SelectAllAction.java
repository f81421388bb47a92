package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.GenericPanel;
import com.cylabex.ovida.ui.tables.GenericTable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action class to select all the cells within the table that is currently
 * displayed within a tab.
 * 
 */
public class SelectAllAction extends AbstractAction {

    /**
     * Precondition: a GenericPanel must be in focus, otherwise this throws NullPointerException or
     * ClassCastException.
     */
    public void actionPerformed(ActionEvent event) {

        GenericPanel configPanel = (GenericPanel) OvidaActionContainer.ovidaUi
                .getConfigPanelInFocus();
        GenericTable table = configPanel.getTable();

        // First ensure any cell editing is committed
        configPanel.stopCellEditing();
        // With both row and column selection disallowed, selectAll shows no selection, so row
        // selection is enabled first. It is not switched back off afterwards.
        if (!table.getRowSelectionAllowed() && !table.getColumnSelectionAllowed()) {
            table.setRowSelectionAllowed(true);
        }
        // Select all
        table.selectAll();
        // put focus back on the table
        table.requestFocus();
    }

    /**
     * The constructor.
     */
    public SelectAllAction() {
        putValue(Action.NAME, " ");
        putValue(Action.SHORT_DESCRIPTION, "Selects all Cells");
    }
}
