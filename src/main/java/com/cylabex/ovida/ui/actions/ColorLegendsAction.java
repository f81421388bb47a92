/*
 * Action that builds a color legend from the UI it was constructed with. Its label and tooltip
 * come from the shared getString lookup in GenericTableAction.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.dialogs.ColorLegend;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ColorLegendsAction extends AbstractAction {
    public static final String NAME = "Color Legends";
    public static final String SHORT_DESCRIPTION = "Displays Color Legends information used in Ovida.";
    /**
     * Set once by the constructor and passed to every ColorLegend this action creates.
     */
    private OvidaUi ui = null;
    
    /**
     * The Constructor
     */
    public ColorLegendsAction(final OvidaUi ui) {
        this.ui = ui;
        putValue(Action.NAME, GenericTableAction.getString("colour_legends_name"));
        putValue(Action.SHORT_DESCRIPTION, GenericTableAction.getString("colour_legends_description"));
    }
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(final ActionEvent e) {
        // The new object isn't stored, so each firing creates a separate legend.
        new ColorLegend(ui, true);
    }
}
