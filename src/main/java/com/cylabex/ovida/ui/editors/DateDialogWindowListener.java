package com.cylabex.ovida.ui.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the date cell's edit when the user closes the date dialog's window instead of pressing OK
 * or Cancel, so the table does not stay in edit mode. The date is left unchanged.
 */
class DateDialogWindowListener extends WindowAdapter
{
    private final DateButtonListener listener_;

    DateDialogWindowListener(DateButtonListener listener)
    {
        listener_ = listener;
    }

    public void windowClosing(WindowEvent e)
    {
        listener_.editor.cancelCellEditing();
    }
}
