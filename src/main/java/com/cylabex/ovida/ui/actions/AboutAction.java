/*
 * Action that builds and shows a new AboutDialog, passing the stored OvidaUi, each time it fires;
 * its label and tooltip are read from resource keys.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.dialogs.AboutDialog;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;
import javax.swing.Action;

/** shows the about dialog */
public class AboutAction extends GenericTableAction
{
   private OvidaUi ovidaUi_ = null;
  
   public static final String NAME_KEY = "about_name";
   public static final String DESCRIPTION_KEY = "about_description";

   private AboutAction() throws MissingResourceException
   {
      putValue( Action.NAME, getString( NAME_KEY ) );
      putValue( Action.SHORT_DESCRIPTION, getString( DESCRIPTION_KEY ) );
   }
   
   public AboutAction( OvidaUi ovidaUi ) throws MissingResourceException
   {
      // Runs the private constructor first, so both resource lookups happen before the OvidaUi is
      // stored, and a missing key aborts construction.
      this();
      ovidaUi_ = ovidaUi;
   }

   public void actionPerformed( ActionEvent event )
   {
      ( new AboutDialog(ovidaUi_, true) ).setVisible( true );
   }
}
