package com.cylabex.ovida.ui.misc;

import com.cylabex.ovida.comms.ConnectionData;
import com.cylabex.ovida.comms.ConnectionManager;
import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.logging.StatLogger;
import com.cylabex.ovida.ui.OvidaUi;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;

/**
 * Tracks whether a connection attempt is in progress so that reConnect never starts a second one.
 */
public class ContinualModeManager implements CommsEventListener {
    /**
     * These read the static ovidaUi when the object is built, so it must already be set.
     */
    OvidaUi ovidaUi_= OvidaActionContainer.ovidaUi;
    UserSession userSession_ = OvidaActionContainer.ovidaUi.getUsersession();
    ConnectionManager connectionManager_ =  OvidaActionContainer.ovidaUi.getUsersession().getConnectionManager();
    private boolean connecting_ = false;
    private boolean reconnect_ = true;
    private boolean getAllUsed_ = false;
    private boolean flashDownloadUsed_ = false;
    private boolean resetUsed_ = false;
    private boolean singleShotEDG_ = false;



	public void eventOccured(CommsEvent commsEvent) {
		 // These three events all end a connection attempt. Only CONNECTION_COMPLETE triggers the
		 // follow-up work.
		 switch( commsEvent.getCommsEvent() ) {
				case CommsEvent.CONNECTION_FAILED :
					connecting_ = false;
				break;
				case CommsEvent.SESSION_FAILED :
					connecting_ = false;
				break;
			   case CommsEvent.CONNECTION_COMPLETE :
			      	connecting_ = false;
			      	if (userSession_.isConnected()) {
			  	        if (getAllUsed_){
			  	           	 try {
								// call get ALL here - automatically!
			  	           		ovidaUi_.downloadCpeDatabase((byte) 0);
							} catch (Exception e) {
								// A failed download is logged and does not stop the upload step
								// below.
								LogManager.error("ContinualModeManager::eventOccured()", e);
							}
			  	        }
			  	        
						// The next scheduled upload starts only in flash-download mode and only
						// while reconnection is still enabled.
						if(flashDownloadUsed_ && reconnect_)
						{
							if(!userSession_.getSchedule().isFinished())
							{
								LogManager.debug("starting upload to next Pbx");
								OvidaActionContainer.ovidaUi.getUsersession().doAsynchronousUpload();				
							}
						}
					}
			      	break;
				default :
		 }
	}

	/**
	 * A new connection always re-enables reconnection.
	 */
	public void connect(ConnectionData connectionData){
	   connecting_ = true;
	   reconnect_ = true;
	   connectionManager_ .connect(connectionData);
	}
	
	
	/**
	 * Starts a continual-mode connection with the data of the last connection, through reConnect,
	 * so no second attempt starts while one is in progress, and, as ConnectionListenerThread does,
	 * none while connected. cpeReset is kept as resetUsed_ for this pass; the instance file and
	 * error code are logged with the attempt.
	 */
	public void Connect(String instanceFile, int errorCode, boolean cpeReset){
	   resetUsed_ = cpeReset;
	   if (!userSession_.isConnected()) {
	      StatLogger.logMessage("Connecting for " + instanceFile + " (error code " + errorCode + ")");
	      reConnect();
	   }
	}

	public void setResetUsed(boolean arg){
	    resetUsed_ = arg;
	}

	public void setSingleShotEDG(boolean arg){
	    singleShotEDG_ = arg;
	}

	public void setReconnectFlag(boolean flag){
	   reconnect_ = flag;
	}
	
	/**
	 * Does nothing while an attempt is in progress or reconnection is off. The comms events clear
	 * connecting_.
	 */
	public void reConnect() {
		if (!connecting_){
            if (reconnect_) {
            	StatLogger.logMessage("Reconnecting to PBX");
                connecting_ = true;
                connectionManager_.reConnect();
            }
	   }
	}
	public void setGetAllUsed(boolean arg){
	    getAllUsed_ = arg;
	}
	
	public void setFlashDownloadUsed(boolean arg){
	    flashDownloadUsed_ = arg;
	}
	public void disconnect(){
	    OvidaActionContainer.ovidaUi.disconnect();
	}   
}
