/*
 * Opens the PSTN configuration dialog. Each click builds a fresh PSTNConfigurationModel, hands it
 * to a new dialog and shows it, so no state carries over between clicks. The label and tooltip
 * come from resource strings read through GenericTableAction's static getString.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.dialogs.PSTNConfigurationDialog;
import com.cylabex.ovida.ui.models.PSTNConfigurationModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PSTNConfigurationAction extends AbstractAction {
  /**
   * Button clicked.
   */
  public void actionPerformed(ActionEvent e) {
    PSTNConfigurationModel model = new PSTNConfigurationModel();

    PSTNConfigurationDialog dialog = new PSTNConfigurationDialog(model);
    dialog.show();
  }

  /**
   * Constructor.
   */
  public PSTNConfigurationAction() {
    putValue(
      Action.NAME,
      GenericTableAction.getString("pstn_config_name"));
    putValue(
      Action.SHORT_DESCRIPTION,
      GenericTableAction.getString("pstn_config_description"));
  }
}
