package com.cylabex.ovida.ui.editors;

import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.ui.dialogs.MultiChoicePane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Opens the multi choice pane for a multi choice cell. The choice is made on a copy, which is
 * handed back through the editor's multiChoiceType_ when the pane is confirmed; cancelling or
 * closing the pane cancels the edit and leaves the cell as it was.
 */
class MultiChoiceListener
    implements ActionListener {

  private final TableTextFieldEditor editor;
  private final MultiChoiceType type;

  MultiChoiceListener(TableTextFieldEditor editor, Object type) {
    this.editor = editor;
    this.type = (MultiChoiceType) type;
  }

  public void actionPerformed(ActionEvent e) {
    final MultiChoiceType choice = MultiChoiceType.cast(type);
    final String[] selected = choose(choice);
    if (selected == null) {
      editor.cancelCellEditing();
      return;
    }
    choice.setSelected(selected);
    editor.multiChoiceType_ = choice;
    editor.stopCellEditing();
  }

  /**
   * Shows the pane in a modal dialog and returns the options selected there, or null when the
   * dialog is cancelled or closed.
   */
  String[] choose(MultiChoiceType choice) {
    final JDialog dialog = new JDialog(OvidaActionContainer.ovidaUi, "Multi Choice", true);
    final MultiChoicePane pane = new MultiChoicePane(choice, "OK");
    final String[][] selected = new String[1][];

    pane.registerConfirmActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        selected[0] = pane.getSelectedOptions();
        dialog.hide();
      }

    });

    pane.registerCancelActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        dialog.hide();
      }

    });

    dialog.getContentPane().add(pane);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.pack();
    dialog.setLocationRelativeTo(OvidaActionContainer.ovidaUi);
    // The dialog is modal, so this blocks until confirm, cancel or close hides it.
    dialog.show();
    dialog.dispose();
    return selected[0];
  }

}
