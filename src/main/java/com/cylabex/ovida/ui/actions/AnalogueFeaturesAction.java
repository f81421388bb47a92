package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.models.AnalogueSettingsTableModel;
import com.cylabex.ovida.ui.panels.AnalogueFeaturesTablePanel;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import javax.swing.Action;

public class AnalogueFeaturesAction extends GenericTableAction{
  private AnalogueSettingsTableModel analogFeaturesTableModel_;
  private AnalogueFeaturesTablePanel analogFeaturesTablePanel_;
  private int configNode = 39;
  public static String NAME = "Non-ISDN features";
  public static String DESCRIPTION = "Settings for the analogue extensions.";

  static Class analogueSettingsTableModelClass;
  static Class analogueFeaturesTablePanelClass;

  static {
    // Runs once when the class loads. ResourceBundle.getString throws MissingResourceException
    // rather than returning null, so a missing key fails class initialisation. Later uses of the
    // class then get NoClassDefFoundError.
    ResourceBundle bundle = Localiser.getBundle(2);
    String temp, temp2;
    temp = bundle.getString("analogueName");
    temp2 = bundle.getString("analogueDescription");
    if (temp != null) NAME = temp;
    if (temp2 != null) DESCRIPTION = temp2;
  }

  public void actionPerformed(ActionEvent e){
    // Passes the literal 36 together with configNode 39.
    super.initialiseTable( (analogueSettingsTableModelClass == null ? (analogueSettingsTableModelClass = classForName("com.cylabex.ovida.ui.models.AnalogueSettingsTableModel")) : analogueSettingsTableModelClass),
			   (analogueFeaturesTablePanelClass == null ? (analogueFeaturesTablePanelClass = classForName("com.cylabex.ovida.ui.panels.AnalogueFeaturesTablePanel")) : analogueFeaturesTablePanelClass),
			   36, configNode);

  }

  public AnalogueFeaturesAction(){
    // The static fields are read at construction, so changing NAME or DESCRIPTION later does not
    // relabel actions that already exist.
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
