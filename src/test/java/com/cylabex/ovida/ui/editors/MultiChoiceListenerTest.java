/*
 * Tests MultiChoiceListener on a TableTextFieldEditor that is editing a multi-choice cell with
 * "201" selected and "202" and "203" offered. Each test overrides choose() with a fixed answer. It
 * then checks the editor's value, that the cell itself keeps "201", and which editor event fired.
 */
package com.cylabex.ovida.ui.editors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.cylabex.ovida.ui.misc.TableData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The pane itself is not shown: choose() stands for the user's answer in it.
 */
class MultiChoiceListenerTest {

    /**
     * Editor callbacks in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();
    private TableTextFieldEditor editor;
    private MultiChoiceType cell;

    @BeforeEach
    void startEditingAMultiChoiceCell() {
        cell = new MultiChoiceType();
        cell.addChoice("201", true);
        // The array form adds choices that are not selected, as the check inside choose() shows.
        cell.addChoice(new String[] {"202", "203"});
        editor = new TableTextFieldEditor(new JTextField());
        // Starts editing row 0, column 0 with the cell, so the listener has a value to edit.
        editor.getTableCellEditorComponent(new JTable(), new TableData(0, 0, cell), false, 0, 0);
        editor.addCellEditorListener(new CellEditorListener() {
            public void editingStopped(ChangeEvent e) {
                events.add("stopped");
            }

            public void editingCanceled(ChangeEvent e) {
                events.add("canceled");
            }
        });
    }

    private MultiChoiceListener answering(final String[] answer) {
        return new MultiChoiceListener(editor, cell) {
            // The override also checks that the listener passes a copy, not the cell, already
            // holding the cell's selection.
            String[] choose(MultiChoiceType choice) {
                // the pane works on a copy that starts with the cell's selection
                assertNotSame(cell, choice);
                assertArrayEquals(new String[] {"201"}, choice.getSelected());
                return answer;
            }
        };
    }

    @Test
    void confirmedChoiceBecomesTheEditorValue() {
        answering(new String[] {"203", "202"}).actionPerformed(null);

        // The answer keeps its order and is joined with "|", so {"203","202"} becomes "203|202".
        assertEquals("203|202", editor.getCellEditorValue().toString());
        assertEquals("201", cell.toString());
        assertEquals(List.of("stopped"), events);
    }

    @Test
    void cancelledChoiceCancelsTheEdit() {
        // A null answer counts as cancelling, so only editingCanceled fires.
        answering(null).actionPerformed(null);

        assertEquals("201", cell.toString());
        assertEquals(List.of("canceled"), events);
    }
}
