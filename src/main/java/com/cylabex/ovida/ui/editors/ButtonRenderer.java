package com.cylabex.ovida.ui.editors;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is a class for providing the table renderer.
 */
public class ButtonRenderer extends DefaultTableCellRenderer {
    private JButton displayComponent_;

    /**
     * Returns this class's implementation of the
     * <code>getTableCellRendererComponent</code> method. Only the text of the display component
     * is set.
     * @param table the table
     * @param value the cell value
     * @param isSelected whether it is selected
     * @param hasFocus whether it the value has the focus
     * @param row the row
     * @param column the column
     * @return the display component
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        // One JButton is reused for every cell and only its text changes, so selection and focus
        // are never shown. Non-String values throw ClassCastException.
        displayComponent_.setText((String)value);
        return displayComponent_;
    }

    /**
     * Creates a default table cell renderer.
     */
    public ButtonRenderer() {
        displayComponent_ = new JButton();
        // With no border painted and left-aligned text, the cell looks like a plain label.
        displayComponent_.setBorderPainted(false);
        // No side margin: the fixed column widths leave the text the whole cell.
        displayComponent_.setMargin(new Insets(2, 0, 2, 0));

        displayComponent_.setHorizontalAlignment(JButton.LEFT);
    }
}
