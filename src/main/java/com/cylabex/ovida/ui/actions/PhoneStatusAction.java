/*
 * Adds an extension status tab to the main UI, built from the current user session's diagnostic
 * model, CPE configuration model and CPE equipment. The constructor reads the label and tooltip
 * from the misc bundle and writes them into the public static NAME and DESCRIPTION fields. Every
 * reader of those fields therefore sees the values last loaded.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.DiagnosticModel;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.dialogs.PhoneStatusPane;
import com.cylabex.ovida.util.Localiser;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;

/**
 * PhoneStatusAction object
 */
public class PhoneStatusAction extends GenericTableAction {
  private com.cylabex.ovida.ui.dialogs.PhoneStatusPane phoneStatusPane_;

  /**
   * A static for the name of this action.
   */
  public static String NAME = "Extension Status";

  /**
   * A static for the description for this action.
   */
  public static String DESCRIPTION = "View status of an extension";

  
  /**
   * perform action.
   */
  public void actionPerformed(ActionEvent e) {
    // Both expressions read the same static ovidaUi field of OvidaActionContainer.
    OvidaUi ovidaUi = OvidaActionContainer.getInstance().ovidaUi;
    DiagnosticModel model = OvidaActionContainer.ovidaUi.getUsersession().getDiagnosticModel();
    phoneStatusPane_ = new PhoneStatusPane(model, ovidaUi.getUsersession().getCpeConfigModel(), 
    		ovidaUi.getUsersession().getCpeEquipment(), ovidaUi);
    // Each click creates and adds a new pane; phoneStatusPane_ keeps only the most recent one.
    OvidaActionContainer.ovidaUi.addConfigTab(phoneStatusPane_);        
  }

  /**
   * Constructor.
   */
  public PhoneStatusAction(){
  	ResourceBundle bundle = Localiser.getBundle(Localiser.MISC_BUNDLE);

  	// A key missing from the bundle makes ResourceBundle.getString throw MissingResourceException,
  	// which leaves this constructor.
  	String name = bundle.getString("PhoneStatusActionName");
  	String description = bundle.getString("PhoneStatusActionDescription");

  	if ( name != null ){
  		//OK then its actually in the resource bundle
  		NAME = name;
  	}
  	if (description != null){
  		DESCRIPTION = description;
  	}

    this.putValue(Action.NAME,NAME);
    this.putValue(Action.SHORT_DESCRIPTION,DESCRIPTION);
  }
}
