package com.cylabex.ovida.ui.router;

import com.cylabex.ovida.framework.DebugCommandHandler;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Localiser;

import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class RouterBHStatusThread extends Thread
{
  /** Used to signal whether the thread has finished or not. */
  private volatile boolean finished;

  private IRouterManager manager_;
  /** Used to send the BH status debug command */
  private DebugCommandHandler debugHandler_;

  private final String bhCommand_ = "aRBHSTATUS";
  private final String bhStatus_ = "BHSTATUS";
  private final String resourceBundleRefString_ = "bh_status_";
  
  /**
   * Milliseconds between polls. "bhstatus_wait_interval" is given in seconds, so "30" gives 30000.
   * If it is missing or not a number, 60000 is used.
   */
  private int wait_ = 0;  
  private ResourceBundle bundle_ = null;
  
  public RouterBHStatusThread(IRouterManager iManager)
  {
	finished = false;
	    
	debugHandler_ = new DebugCommandHandler(
	OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack().
	  getDebugApe((byte) 5),
	     30000);

	  
	this.manager_ = iManager;
	  
	try
	{
	  Properties props = ConfigurationManager.getInstance().load("router_config.properties");
			
	  // check to see if the property has been initialised
	  if(props.getProperty("bhstatus_wait_interval") != null)
		wait_ = Integer.parseInt(props.getProperty("bhstatus_wait_interval")) * 1000;
	  else
		wait_ = 60000; // default to 60 secs
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	  LogManager.error("RouterBHStatusThread;Unable to load property bhstatus_wait_interval in router_config.properties", e);
	  LogManager.error("RouterBHStatusThread;Setting the wait interval to 60 secs my default");
	  wait_ = 60000;
    }

	bundle_ = Localiser.getBundle(Localiser.ROUTER_DIAGNOSTICS_BUNDLE);
	  
	if(bundle_ == null)
		LogManager.error("RouterBHStatusThread;Router Diagnostics Bundle is not initialized");

	// now start it
	start(); 
 }

 public void run()
 {
   int status = 0;
	
   // Polling ends after the first negative status or after setFinished(true). finished is
   // volatile, so a change from another thread is seen here.
   while (!finished)
   {
	status = getStatus();

	// Copied to a final local so the Runnable can use it; the status bar is updated on the event
	// thread.
	final int status_ = status;
	try 
	{
      javax.swing.SwingUtilities.invokeLater(new Runnable()
  	  {
        public void run() 
  		{
		  // set the status bar based on the status
		  if(status_ < 0)
			manager_.setStatusMessage(null, status_);
		  else
		  {
			// The key is the prefix plus the status, so status 2 reads "bh_status_2". Status 0 is
			// shown with level 0, any other with level 1.
			if(bundle_ != null)
			{
			  // we have the bundle now convert the status to a message
			  String message = bundle_.getString(new String(new StringBuffer().append(resourceBundleRefString_).append(status_).toString()));
			  System.out.println("Setting the status to : " + message);	        
			  if(status_ == 0)
				manager_.setStatusMessage(message, 0);
			  else
				manager_.setStatusMessage(message, 1);
			}
		  }
  	   }
  	 });

     // while the status is valid sleep for the required amount of 
	 // time before getting the latest status, otherwise stop
	 if(status < 0)
	   finished = true;
	 else
	 {
	   try
	   {   
 	     Thread.sleep(wait_);
	   }
	   catch (InterruptedException e)
	   {
     	 // An interrupt only cuts the sleep short; the loop keeps running.
     	 e.printStackTrace();
	   }
   	 }
	}
    catch(Exception e)
    {}
  }

  System.out.println("Finishing BHStatus Thread");
 }

 /**
  * This method is called to flag this thread to exit.
  *
  * @param isFinished A boolean indicating whether this thread has finished
  */
 public void setFinished(boolean isFinished)
 {
	finished = isFinished;
 }

 /**
  * This method is called to send the BH status command to the router
  * to get the current status of the Router's BH Connection.
  *
  * @return An int indicating the status (-1 indicates any errors)
  */
 public int getStatus()
 {
	 int retValue = -1;
	  
	if(debugHandler_.sendCommand(new DebugUiCommand(bhCommand_)))
	{
	  // now grab the results
	  String [] results = debugHandler_.getResults();
			
	  if(results != null)
	  {
        // The reply must be "BHSTATUS" followed by a number: "BHSTATUS3" gives 3. A reply no
        // longer than the prefix leaves -1.
        String result = new String(results[0]);
				
		// next bit of clever code that relies on the string passed back
		// to have a certain format
		if(result.length() > bhStatus_.length())
		  retValue = Integer.parseInt(result.substring(bhStatus_.length()));
		else
		  System.out.println("Results : " + results[0]);
	  }
	}
	else
	  System.out.println("Command not send successfully :");
	
	return retValue;  
 }
}
