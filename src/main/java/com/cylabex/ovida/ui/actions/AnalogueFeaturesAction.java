/*
 * Opens the analogue extension features table. Its label and description start as English defaults
 * and are replaced once, at class initialisation, from the misc resource bundle; each instance
 * then copies the current values into its Action properties. On activation the model and panel
 * classes are resolved by name, cached and passed with two node constants to initialiseTable.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.AnalogueSettingsTableModel;
import com.cylabex.ovida.ui.panels.AnalogueFeaturesTablePanel;
import com.cylabex.ovida.util.Localiser;
import com.cylabex.ovida.util.NodeConstants;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import javax.swing.Action;

public class AnalogueFeaturesAction extends GenericTableAction{
  private AnalogueSettingsTableModel analogFeaturesTableModel_;
  private AnalogueFeaturesTablePanel analogFeaturesTablePanel_;
  private int configNode = NodeConstants.ANALOGUE_EXTENSION_SETTINGS_NODE;
  public static String NAME = "Non-ISDN features";
  public static String DESCRIPTION = "Settings for the analogue extensions.";

  static Class analogueSettingsTableModelClass;
  static Class analogueFeaturesTablePanelClass;

  static {
    // Runs once, when the class is first initialised and before any constructor;
    // ResourceBundle.getString throws MissingResourceException for an absent key, which would fail
    // class initialisation with ExceptionInInitializerError.
    ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);
    String name, description;
    name = bundle.getString("analogueName");
    description = bundle.getString("analogueDescription");
    if (name != null) NAME = name;
    if (description != null) DESCRIPTION = description;
  }

  public void actionPerformed(ActionEvent e){
    // Passes ANALOGUE_FEATURES_NODE (36) together with configNode 39.
    super.initialiseTable( (analogueSettingsTableModelClass == null ? (analogueSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.AnalogueSettingsTableModel")) : analogueSettingsTableModelClass),
			   (analogueFeaturesTablePanelClass == null ? (analogueFeaturesTablePanelClass = classForName("com.cylabex.ovida.ui.panels.AnalogueFeaturesTablePanel")) : analogueFeaturesTablePanelClass),
			   NodeConstants.ANALOGUE_FEATURES_NODE, configNode);

  }

  public AnalogueFeaturesAction(){
    // NAME and DESCRIPTION are public and not final, so a value assigned later reaches only
    // instances built afterwards.
    putValue( Action.NAME, NAME );
    putValue( Action.SHORT_DESCRIPTION, DESCRIPTION );

  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
