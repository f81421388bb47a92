/*
 * Opens the PIN codes configuration table through GenericTableAction.initialiseTable, passing the
 * PIN codes parent node as both node arguments. The model and panel classes are loaded by name on
 * the first click and cached in static fields shared by all instances.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

public class PINCodesTableAction extends GenericTableAction {

  public static final String NAME_KEY = "portable_pin_name";
  public static final String DESCRIPTION_KEY = "portable_pin_description";

  private int configNode = NodeConstants.PIN_CODES_PARENT_NODE;
  public PINCodesTableAction() throws MissingResourceException {
    super(NAME_KEY, DESCRIPTION_KEY);

  }

  public void actionPerformed(ActionEvent arg0) {
    // Each ternary loads its class only while the cached field is null, then stores and passes it,
    // so later clicks reuse the same Class objects.
    super.initialiseTable(
      (pinCodesTableModelClass == null)
        ? (pinCodesTableModelClass = loadClass("com.cylabex.ovida.ui.models.PINCodesTableModel"))
        : pinCodesTableModelClass,
      (pinCodesTablePanelClass == null)
        ? (pinCodesTablePanelClass = loadClass("com.cylabex.ovida.ui.panels.PINCodesTablePanel"))
        : pinCodesTablePanelClass,
      configNode,
      configNode);
  }

  static Class pinCodesTableModelClass = null;
  static Class pinCodesTablePanelClass = null;

  static Class loadClass(String className) {
    Class objectClass;
    try {
      objectClass = Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The missing class surfaces as NoClassDefFoundError, an unchecked Error that carries the
      // original message.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return objectClass;
  }

}
