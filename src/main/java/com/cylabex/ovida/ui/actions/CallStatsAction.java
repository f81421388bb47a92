/*
 * Each click builds a new CallStatsPanel over the current user session's diagnostic model and adds
 * it as a tab to the shared OvidaUi.
 */
package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.panels.CallStatsPanel;

import java.awt.event.ActionEvent;

/** opens the call statistics panel */
public class CallStatsAction extends GenericTableAction
{
   public static final String NAME_KEY = "call_statistics_name";
   public static final String DESCRIPTION_KEY = "call_statistics_description";
   
   public void actionPerformed( ActionEvent event )
   {
      CallStatsPanel csp = new CallStatsPanel(OvidaActionContainer.ovidaUi.getUsersession().getDiagnosticModel());
      OvidaActionContainer.ovidaUi.addConfigTab( csp );
   }
   
   public CallStatsAction() 
   {
      // Leaves label setup to the GenericTableAction constructor that takes the two keys.
      super(NAME_KEY, DESCRIPTION_KEY);
   }
   
}
