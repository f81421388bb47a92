/*
 * Opens a modal date-picker dialog when a table cell's date button is pressed, starting from the
 * value of the DateType passed in. The confirmed choice is written into the editor's
 * currentDateType_, and the edit then ends. Under a US default locale, the code swaps the first
 * two digit pairs on the way in and rebuilds day, month and year on the way out. Confirm and
 * cancel both hide the dialog and call stopCellEditing, which lets the blocking show() return so
 * the dialog can be disposed.
 */
package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.DatePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JDialog;

class DateButtonListener
    implements ActionListener {

  final TableTextFieldEditor editor;
  private final DateType type;

  DateButtonListener(TableTextFieldEditor editor, DateType type) {
    this.editor = editor;
    this.type = type;
  }

  public void actionPerformed(ActionEvent e) {

    final JDialog dialog = new
        JDialog(OvidaActionContainer.ovidaUi, "System Date");
    // This is the cell's existing DateType, not the editor's copy, so the dialog always starts
    // from the value the cell had before this edit.
    String initialDate = type.getValue();

    // US locale: swap the day and month digits for the date panel
    if (Locale.getDefault().getCountry().equals("US") &&
        initialDate != null &&
        initialDate.trim().length() > 0) {
      // For example, "12052020" becomes "05122020". A non-blank value shorter than four characters
      // makes substring throw.
      initialDate = new StringBuffer().append(initialDate.substring(2, 4)).
          append(initialDate.
                 substring(0, 2)).append(initialDate.substring(4)).toString();
    }

    final DatePanel datePanel = new DatePanel(initialDate);

    datePanel.setLocale(Locale.getDefault());
    dialog.getContentPane().add(datePanel);
    dialog.setModal(true);
    dialog.setSize(280, 250);
    dialog.setLocation(300, 200);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.setResizable(false);
    dialog.addWindowListener(new DateDialogWindowListener(this));
    datePanel.registerConfirmActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        if (Locale.getDefault().getCountry().equals("US")) {
          final String selectedDate = datePanel.getSelectedDate();
          final String displayValue = new DateType(selectedDate).
              getDisplayValue();
          // Tokens are read as month, day and year. A display value with fewer than three
          // slash-separated parts makes nextToken throw NoSuchElementException.
          final StringTokenizer tokenizer = new StringTokenizer(displayValue,
              "/");
          String month = tokenizer.nextToken();
          // Single digits are zero-padded: "5/12/2020" gives month "05" and day "12", and the
          // stored value becomes "12052020".
          if (month.trim().length() == 1) {
            final StringBuffer sBuffer = new StringBuffer();
            month = sBuffer.append("0").append(month).toString();
          }
          String day = tokenizer.nextToken();
          if (day.trim().length() == 1) {
            final StringBuffer sBuffer = new StringBuffer();
            day = sBuffer.append("0").append(day).toString();
          }
          final String year = tokenizer.nextToken();
          // Only the editor's copy is changed; getCellEditorValue returns it when the edit is
          // committed.
          editor.currentDateType_.setValue(new StringBuffer().append(day).
                                           append(month).append(year).
                                           toString());
        } else {
          editor.currentDateType_.setValue(datePanel.getSelectedDate());
        }
        // Hiding the modal dialog returns control from dialog.show() in the outer method, which
        // then disposes the dialog.
        dialog.hide();
        editor.stopCellEditing();
      }

    });

    datePanel.registerCancelActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        dialog.hide();
        editor.stopCellEditing();
      }

    });

    // show() blocks until confirm, cancel or a window close hides the dialog; dispose() then
    // releases it.
    dialog.show();
    dialog.dispose();
  }

}
