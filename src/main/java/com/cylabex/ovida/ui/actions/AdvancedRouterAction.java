package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.router.advanced.RouterConfigDialog;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.MissingResourceException;
import javax.swing.Action;

/** To invoke the IP module configuration dialog */
public class AdvancedRouterAction extends GenericTableAction implements WindowListener
{
   // constants
   public static final String NAME_KEY        = "advancedrouter_name";
   public static final String DESCRIPTION_KEY = "advancedrouter_description";
   
   /**
    * Each label falls back to built-in English text if its key is missing, so construction does
    * not fail on a missing resource.
    */
   private AdvancedRouterAction() 
      throws MissingResourceException
   {
      String name = null;
      String description = null;
      
      try    { name = getString( NAME_KEY ); }
      catch( MissingResourceException mrd ) { name = "IP Module Configuration"; }
      
      try    { description = getString( DESCRIPTION_KEY ); }
      catch( MissingResourceException mrd )
      {
      	description = "Web access the the IP module configuration pages";
      }
      
      putValue( Action.NAME, name );
      putValue( Action.SHORT_DESCRIPTION, description );
   }

   /**
    * The OvidaUi argument is not stored. actionPerformed uses the shared
    * OvidaActionContainer.ovidaUi instead, which must already be set.
    */
   public AdvancedRouterAction( OvidaUi ovidaUi )
      throws MissingResourceException
   {
      this();
   }

   /**
    * Each click creates a new RouterConfigDialog. Any exception, including one from a null owner,
    * is printed to stderr and not rethrown, so the caller sees no failure.
    */
   public void actionPerformed( ActionEvent event )
   {
      //Create Configuration Dialogue
      try
      {
      	new RouterConfigDialog( OvidaActionContainer.ovidaUi );
      }
      catch( Exception e )
      {
        e.printStackTrace();  
      }
   }
   
   /** Invoked when a window has been opened. */
   public void windowOpened(WindowEvent e) 
   {
   }
   
   /** Invoked when a window is in the process of being closed. */   
	public void windowClosing(WindowEvent e) 
	{
	}
	  
	/** Invoked when a window has been closed. */ 
	public void windowClosed(WindowEvent e)
	{
	}

	/** Invoked when a window is iconified. */  
	public void windowIconified(WindowEvent e) 
	{
	}

	/** Invoked when a window is deiconified. */
	public void windowDeiconified(WindowEvent e)
	{
	}

	/** Invoked when the Window is set to be the active Window. 
	  * Only a Frame or a Dialog can be the active Window. */  
	public void windowActivated(WindowEvent e) 
	{
	}

	/** Invoked when a Window is no longer the active Window. Only a Frame 
	or a Dialog can be the active Window. */ 
	public void windowDeactivated(WindowEvent e) 
	{
	}

}
