package com.cylabex.ovida.ui.actions;

import com.cylabex.ovida.framework.router.proxies.SocketProxy;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.panels.AdvancedRouterCommandLinePanel;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.MissingResourceException;
import javax.swing.Action;

/** Opens the internet module command line as a config tab */
public class AdvancedRouterCommandLineAction extends GenericTableAction implements WindowListener
{
   private OvidaUi ovidaUi_ = null;
  
   public static final String NAME_KEY = "advancedroutercmdline_name";
   public static final String DESCRIPTION_KEY = "advancedroutercmdline_description";
   SocketProxy proxy;
   SocketProxy telnet_;
   
   /**
    * Each label falls back to built-in text independently when its key is missing, so construction
    * never fails on a missing resource.
    */
   private AdvancedRouterCommandLineAction() 
      throws MissingResourceException
   {
      String name = null;
      String description = null;
      
      try    { name = getString( NAME_KEY ); }
      catch( MissingResourceException mrd ) { name = "Advanced Internet Module Command Line"; }
      
      try    { description = getString( DESCRIPTION_KEY ); }
      catch( MissingResourceException mrd )
      {
	 description = "Ovida user manual";
      }
      
      putValue( Action.NAME, name );
      putValue( Action.SHORT_DESCRIPTION, description );
   }
   
   /**
    * ovidaUi_ is assigned only here. If it is null, the first click throws inside actionPerformed,
    * where the exception is caught and printed.
    */
   public AdvancedRouterCommandLineAction( OvidaUi ovidaUi )
      throws MissingResourceException
   {
      this();
      ovidaUi_ = ovidaUi;
   }
   
   /**
    * Every click adds another new panel as a separate config tab; nothing checks for an existing
    * one. Failures from the panel constructor or addConfigTab are printed to stderr, not rethrown.
    */
   public void actionPerformed( ActionEvent event )
   {
      try
      {
	 AdvancedRouterCommandLinePanel routerConfig = new AdvancedRouterCommandLinePanel();
	 ovidaUi_.addConfigTab( routerConfig );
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
