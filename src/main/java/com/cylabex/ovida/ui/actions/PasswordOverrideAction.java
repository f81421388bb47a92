/*
 * Once the user passes the inherited password check, shows a dialog that collects a new CPE
 * password. If the dialog is confirmed, the password goes to the current session's CPE session
 * with a high-level or low-level indicator chosen in the dialog. The label and tooltip are fixed
 * English strings, not resource lookups.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.race.dialogs.PasswordOverrideDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PasswordOverrideAction extends PasswordProtectedAction
{

   public static final String NAME = "Override CPE Password";
   public static final String DESCRIPTION = "Overrides the CPE Password";

   public PasswordOverrideAction()
   {
      putValue(Action.NAME, NAME);
      putValue(Action.SHORT_DESCRIPTION, DESCRIPTION);
   }


   public void actionPerformed(ActionEvent e)
   {
      // A false result, from a cancelled entry or a wrong password, ends the action before the
      // dialog is built.
      if (super.checkPassword())
      {

         PasswordOverrideDialog overrideDialog = new PasswordOverrideDialog(OvidaActionContainer.ovidaUi, true);
         overrideDialog.setVisible(true);
         // RET_OK means the dialog was confirmed
         if (overrideDialog.getReturnStatus() == PasswordOverrideDialog.RET_OK)
         {
            String password = overrideDialog.getPassword();
            // Both branches send the same password to overridePasswordOnCPE; only the
            // RaceDbSession indicator differs.
            if (overrideDialog.isHighLevelPassword())
            {
               OvidaActionContainer.ovidaUi.getUsersession().getCpeSession().
                  overridePasswordOnCPE
                  (RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR, password) ;
            }
            else
            {
               OvidaActionContainer.ovidaUi.getUsersession().getCpeSession().
                  overridePasswordOnCPE
                  (RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR, password) ;
            }
         }
      }

   }

}
