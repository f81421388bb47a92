/*
 * Renders each table cell as a new label. DiagnosticData cells get an opaque white background and
 * a colour chosen by their kind and value; any other value appears as plain text in the table's
 * font.
 */
package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.ui.misc.DiagnosticData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DiagnosticTableRenderer implements TableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        if (value instanceof DiagnosticData) {
            DiagnosticData diagnosticDataRef = (DiagnosticData)value;
            JLabel returnRef = null;

            returnRef = new JLabel(diagnosticDataRef.getValue());

            returnRef.setOpaque(true);

            returnRef.setBackground(Color.white);

            if (diagnosticDataRef.isHeader()) {
                returnRef.setForeground(Color.darkGray);
            } else {

                // Non-header values must parse as integers: 0 shows green, any other number (e.g.
                // 3) shows red, and non-numeric text throws NumberFormatException.
                if (Integer.parseInt(diagnosticDataRef.getValue()) == 0) {
                    returnRef.setForeground(Color.green);
                } else {
                    returnRef.setForeground(Color.red);
                }

                // This runs after the value colour is set, so a missing entry shows light grey
                // whatever its value.
                if (!diagnosticDataRef.doesExist()) {
                    returnRef.setForeground(Color.lightGray);
                }
            }

            // With justification on, even columns align right and odd columns align left, so each
            // pair of columns meets in the middle, e.g. column 2 right and column 3 left;
            // otherwise the text is centred.
            if (column % 2 == 0 && (diagnosticDataRef.getJustification() == true)) {
                returnRef.setHorizontalAlignment(JLabel.RIGHT);
            } else if (column % 2 != 0 && (diagnosticDataRef.getJustification() == true)) {
                returnRef.setHorizontalAlignment(JLabel.LEFT);
            } else {
                returnRef.setHorizontalAlignment(JLabel.CENTER);
            }

            return returnRef;
        } else {
            // Other values (the test id and title) show as a label in the table's font, so they fit
            // the narrow first two columns; null shows as empty text.
            JLabel comp = null;
            if (value != null) {
                comp = new JLabel(value.toString());
            } else {
                comp = new JLabel("");
            }
            comp.setFont(table.getFont());
            return comp;
        }
    }
}
