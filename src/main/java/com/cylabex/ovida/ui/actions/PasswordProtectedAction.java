/*
 * Gives subclasses a checkPassword gate. It prompts through a PasswordEntryPanel and compares the
 * entry against a fixed string, ignoring case.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.PasswordEntryPanel;
import com.cylabex.ovida.util.ErrorManager;

public abstract class PasswordProtectedAction extends GenericTableAction
{

   protected boolean checkPassword()
   {
      PasswordEntryPanel passwordGrabber = new PasswordEntryPanel();
      String password = passwordGrabber.getPassword();
      // A null entry returns false without reporting an error; only an entry that does not match
      // is reported to ErrorManager.
      if (password == null)
         return false;
      if (password.equalsIgnoreCase("PASSWORD_PLACEHOLDER"))
         return true;
      else
      {
         ErrorManager.sendError(ErrorManager.BAD_PASSWORD_ERROR);
         return false;
      }
   }

}
