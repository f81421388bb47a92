/*
 * Action whose click only forwards to uploadAIM on the shared OvidaActionContainer.ovidaUi, which
 * must be set before the first click; its labels come from two resource keys.
 */
package com.cylabex.ovida.ui.actions;

import java.awt.event.ActionEvent;
import javax.swing.Action;

public class AimSystemUploadAction extends GenericTableAction 
{
	
					  
public void actionPerformed(ActionEvent e ) 
{	
	OvidaActionContainer.ovidaUi.uploadAIM();
}
	
public AimSystemUploadAction()
{
	  super();
	 
	  putValue( Action.NAME, GenericTableAction.getString( "aim_system_software_name" ) );
	  putValue( Action.SHORT_DESCRIPTION, GenericTableAction.getString( "aim_system_software_description" ) );
}


}
