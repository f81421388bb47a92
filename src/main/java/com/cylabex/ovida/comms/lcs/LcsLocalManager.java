/*
 * Keeps the state of LCS service requests made over system channel 0. requestService queues a
 * request. A RequestProcessor thread, started each time an IdleState is built, takes one request,
 * sends it on the system channel and makes a RequestServiceWaitingState the current state. Replies
 * reach dataReceived, which handles revocations itself and passes everything else to the current
 * state. A grant, a denial, an unknown reply or a ten-second timeout each end by building a fresh
 * IdleState, so requests are answered one at a time. start must run before the other methods,
 * since it creates the queue, the tables and the first state.
 */
package com.cylabex.ovida.comms.lcs;

import com.cylabex.ovida.comms.lcs.messages.LcsMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsRequestServiceMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsServiceDeniedMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsServiceGrantedMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsServiceRevokedMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsTerminateServiceMessage;
import com.cylabex.ovida.framework.router.proxies.SocketProxy;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.ui.dialogs.BrowserDialog;
import com.cylabex.ovida.util.SharedStore;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class maintains the current state of the LCS layer. It processes 
 * the local service request messages and notifies the TAL if the request 
 * was granted or not. The TAL can also use this class to terminate
 * a service.
 */

public class LcsLocalManager implements LcsMessageListener 
{
	private Hashtable registeredPlatformLinks_;
	private SharedStore waitingRequests_;
	private LcsApe systemManagerLink_;
	private LogicalChannel systemChannel_;
	/**
	 * Static, so the proxy and dialog set here are shared by every instance and used by
	 * registerPlatformLink and shutdown.
	 */
	private static SocketProxy LcsHttpProxy_ = null;
	private static BrowserDialog LcsbrowserDialog_ = null;

	public static void setLcsHttpProxy(SocketProxy lcshttpproxy)
	{
		LcsHttpProxy_ = lcshttpproxy;
	}
	
	public static void setLcsbrowserDialog_(BrowserDialog lcsbrowserDialog_) 
	{
		LcsbrowserDialog_ = lcsbrowserDialog_;
	}


	/**
	 * Receives every system-channel message except revocations; it is switched between IdleState
	 * and RequestServiceWaitingState.
	 */
	private LcsMessageListener messageListenerState_;
	private LcsMessageListener WAITING_STATE = null;
	private LcsMessageListener IDLE_STATE;	
	private Hashtable allocatedChannels_;
	private Hashtable registeredListeners_;

	public LcsLocalManager(LcsApe lcsApe) 
	{
		systemManagerLink_ = lcsApe;
	}

	/**
	 * Request Service from the Lcs Layer.
	 * @param destinationPlatform
	 * @param listener
	 * @param applicationType
	 */
	public void requestService(
		byte destinationPlatform,
		LcsServiceListener listener,
		byte applicationType)
	{
		LogManager.info("LcsLocalManager::requestService() for platform "+LcsPlatforms.getPltfrmName(destinationPlatform)+
						 	" application "+LcsApplications.getAppName(applicationType));
		ServiceRequest request =		
			new ServiceRequest(destinationPlatform, applicationType, listener);
		// Only queued here; the RequestProcessor thread sends it later, after any earlier request
		// has been answered.
		waitingRequests_.addMessage(request);		
	}

	/**
	 * @param channel
	 */
	public void terminateService(LogicalChannel channel)
	{
		LogManager.info("LcsLocalManager::terminateService() for channel "+channel.getChannelId());
		
		LcsTerminateServiceMessage message =	
			new LcsTerminateServiceMessage(channel.getChannelId());
		systemManagerLink_.sendMessage(message);

		// The tables are null after shutdown, so removal is skipped then; the listener is not told
		// of revocation on this path.
		if (allocatedChannels_ != null && registeredListeners_ != null)
		{
			allocatedChannels_.remove(new Integer(channel.getChannelId()));
			registeredListeners_.remove(new Integer(channel.getChannelId()));
		}
		channel.shutdown();
	}
	
	/**
	 * Registers the Ape that links to the given platform.
	 * @param platform
	 * @param lcsApe
	 */
	public void registerPlatformLink(
		byte platform,
		LcsApe lcsApe)
	{
		registeredPlatformLinks_.put(new Byte(platform), lcsApe);
		
		// Only the router link enables the HTTP proxy's accepts, and then opens the root page if a
		// browser dialog was set.
		if((platform == LcsPlatforms.ROUTER_PLATFORM)&& (LcsHttpProxy_!=null))
		{
			LcsHttpProxy_.enableAccept();
			
			if(LcsbrowserDialog_!=null)
			{
				//open the router's HTML manager in the browser dialog
				LcsbrowserDialog_.gotoUrl("/");
			}
		}
	}
	/**
	 * This listener is for messages from the LCS not for data
	 * from the user programs.
	 */
	public void dataReceived(LcsMessage data)
	{
		if (data instanceof LcsServiceRevokedMessage)
		{
			LcsServiceRevokedMessage revokeMessage = (LcsServiceRevokedMessage) data;
			Integer channelRevoked = new Integer(revokeMessage.getChannelRevoked());
			Object channelEntry = allocatedChannels_.get(channelRevoked);
			Object listenerEntry = registeredListeners_.get(channelRevoked);

			// A revocation for a channel missing from either table is ignored.
			if (channelEntry != null && listenerEntry != null)
			{
				LogicalChannel channel = (LogicalChannel) channelEntry;
				LcsServiceListener listener = (LcsServiceListener) listenerEntry;
				allocatedChannels_.remove(channelRevoked);
				registeredListeners_.remove(channelRevoked);
				channel.shutdown();
				listener.serviceRevoked();
			}
		}
		else
		{
			//pass up to current state.
			messageListenerState_.dataReceived(data);
		}
	}

	public void dataSent(int bytesSent)
	{
		
	}

	public void start()
	{
		waitingRequests_ = new SharedStore("LcsLocalManager Request Store");
		// Channel 0 is the system channel; registering this manager for it on the Ape routes LCS
		// control replies into dataReceived.
		systemChannel_ = new LogicalChannel(0, this, systemManagerLink_);
		systemManagerLink_.registerLcsApeListener(0, this);
		allocatedChannels_ = new Hashtable();
		registeredListeners_ = new Hashtable();
		registeredPlatformLinks_=new Hashtable();
		// Building the IdleState starts the first RequestProcessor, which takes the first queued
		// request.
		IDLE_STATE = new IdleState();
		messageListenerState_ = IDLE_STATE;
	}

	public void shutdown()
	{
		// The proxy is cleared and its accepts disabled whatever platform links were registered.
		if((LcsHttpProxy_!=null))
		{
			LcsHttpProxy_.clearDown();
			LcsHttpProxy_.disableAccept();
		}

		waitingRequests_.shutdown();
		shutDownAllOpenChannels();
		
		// After this, terminateService and shutDownAllOpenChannels skip their table work because
		// of their null checks; start must be called again before the tables are used.
		allocatedChannels_=null;
		registeredListeners_=null;
		registeredPlatformLinks_=null;
		
		// The old IdleState is reused rather than rebuilt, so no new RequestProcessor is started
		// here.
		messageListenerState_ = IDLE_STATE;		
	}

	/**
	 * Closes each allocated channel and reports serviceRevoked to its listener, removing both
	 * table entries as it goes.
	 */
	public void shutDownAllOpenChannels()
	{
		if(allocatedChannels_!=null && registeredListeners_ != null)
		{
			Enumeration channelKeys=allocatedChannels_.keys();

			while(channelKeys.hasMoreElements() == true)
			{
				Integer channelKey=(Integer)channelKeys.nextElement();

				// A terminate or revoke on another thread may already have removed the entry.
				LogicalChannel channel=(LogicalChannel)allocatedChannels_.remove(channelKey);
				LcsServiceListener listener=(LcsServiceListener)registeredListeners_.remove(channelKey);
				if (channel != null && listener != null)
				{
					channel.shutdown();
					listener.serviceRevoked();
				}
			}
		}
	}
	
	/**
	 * Current state while no request is outstanding. Its constructor starts a RequestProcessor for
	 * the next queued request, and any message reaching it is logged as an error.
	 */
	class IdleState implements LcsMessageListener
	{
		private RequestProcessor requestProcessor_;
		
		public IdleState()
		{
			requestProcessor_ = new RequestProcessor();
			requestProcessor_.start();
		}
		/**
		 * @see com.cylabex.ovida.comms.lcs.LcsMessageListener#dataReceived(LcsMessage)
		 */
		public void dataReceived(LcsMessage data)
		{
			LogManager.error("LcsLocalManager::IdleState::dataReceived() data should not be received in this state");
		}
		
		public void dataSent(int bytesSent)
		{
			
		}
	}

	/**
	 * State for one outstanding request; it is also the TimerTask that fires on its own Timer if
	 * no reply arrives within 10000 ms.
	 */
	class RequestServiceWaitingState extends TimerTask
		implements LcsMessageListener 
	{
		private LcsServiceListener currentListener_;
		private byte platForm_;
		
		//Used to implement timeout.
		private Timer serviceTimeout_;				

		
		public RequestServiceWaitingState(LcsServiceListener listener, byte platformLinkKey)
		{
			currentListener_ = listener;
			platForm_ = platformLinkKey;
			serviceTimeout_ = new Timer();
			serviceTimeout_.schedule(this, 10000);
		}
		
		public void dataReceived(LcsMessage data)
		{
			// Only one of the reply and the time-out may answer the request.
			if (!cancel())
			{
				return;
			}

			// On a grant, the new channel is bound to the Ape that registerPlatformLink stored for
			// the requested platform. It is then recorded in both tables under its channel id and
			// handed to the listener.
			if(data instanceof LcsServiceGrantedMessage)
			{
				LcsServiceGrantedMessage response =
					(LcsServiceGrantedMessage) data;

				LcsApe lcsApe = null;
				
				lcsApe = (LcsApe) registeredPlatformLinks_.get(new Byte(platForm_));
				
				LogicalChannel channel = new LogicalChannel(
						response.getAllocatedChannelId(),
						currentListener_,
						lcsApe);

										
				/*
				    * Register the new channel with its ape and register the
				    * listener for the LcsServiceGrantedMessage.
				*/
				lcsApe.registerLcsApeListener(response.getAllocatedChannelId(), channel);

				allocatedChannels_.put(new Integer(response.getAllocatedChannelId()), channel);
				
				registeredListeners_
					.put(new Integer(response.getAllocatedChannelId()), currentListener_);
				currentListener_.serviceGranted(channel);
				// A fresh IdleState starts the next RequestProcessor, letting the next queued
				// request be sent.
				IDLE_STATE = new IdleState();
				messageListenerState_ = IDLE_STATE;				
			}
			else
			if (data instanceof LcsServiceDeniedMessage)
			{
				LcsServiceDeniedMessage response =
					(LcsServiceDeniedMessage) data;
				
				currentListener_.serviceDenied();
				IDLE_STATE = new IdleState();
				messageListenerState_ = IDLE_STATE;				
			}
			else
			{
				LogManager.error("LcsLocalManager::RequestServiceWaitingState::dataReceived() Unknown message received"+data);
				currentListener_.serviceDenied();
				IDLE_STATE = new IdleState();
				messageListenerState_ = IDLE_STATE;				
			}
			
			// Cancelled after any reply so the timer thread ends.
			serviceTimeout_.cancel();
		}
		
		public void dataSent(int bytesSent)
		{
			//Of no use in this state.
		}
		
		/**
		 * Timeout path, which runs only if cancel in dataReceived has not already won. Cancelling
		 * the Timer ends its thread before the listener is denied and the state is reset.
		 */
		public void run()
		{
			LogManager.error("LcsLocalManager::RequestServiceWaitingState::run() Timed out waiting for response from LCS");
			serviceTimeout_.cancel();
			currentListener_.serviceDenied();
			IDLE_STATE = new IdleState();
			messageListenerState_ = IDLE_STATE;				
		}
	}

	
	/**
	 * Holds one queued request: the destination platform, the application type and the listener to
	 * answer.
	 */
	class ServiceRequest
	{
		private byte destinationPlatform;
		private byte applicationType;
		private LcsServiceListener listener;

		private LogicalChannel allocatedChannel_;
				
		public ServiceRequest(
			byte destinationPlatform, 
			byte applicationType, 
			LcsServiceListener listener)
		{
			this.destinationPlatform = destinationPlatform;
			this.applicationType = applicationType;
			this.listener = listener;
		}
		
		public byte getDestinationPlatform()
		{
			return destinationPlatform;
		}
		
		public void setDestinationPlatform(byte destinationPlatform)
		{
			this.destinationPlatform = destinationPlatform;
		}
		
		public byte getApplicationType()
		{
			return applicationType;
		}
		
		public void setApplicationType(byte applicationType)
		{
			this.applicationType = applicationType;
		}
		
		public LcsServiceListener getListener()
		{
			return listener;
		}
		
		public void setListener(LcsServiceListener listener)
		{
			this.listener = listener;
		}

		public LogicalChannel getAllocatedChannel()
		{
			return allocatedChannel_;
		}

		/**
		 * @param channel
		 */
		public void setAllocatedChannel(LogicalChannel channel) {
			allocatedChannel_ = channel;
		}

	}
	
	/**
	 * Serves a single request and then ends; the next processor comes from the next IdleState.
	 */
	class RequestProcessor extends Thread
	{
		public void run()
		{
			ServiceRequest request = (ServiceRequest) waitingRequests_.getMessage();

			// A null request is treated as the shutdown case and is only logged.
			if(request != null)
			{
				LcsRequestServiceMessage requestMessage =
					new LcsRequestServiceMessage(
						request.getDestinationPlatform(),
						request.getApplicationType());

				// The waiting state is made current before the request goes out, so a quick reply
				// is handled by it rather than by IdleState.
				WAITING_STATE = new RequestServiceWaitingState(
						request.getListener(), 
						requestMessage.getDestinationPlatform());
				messageListenerState_ = WAITING_STATE;				
				systemChannel_.sendMessage(requestMessage);
			}
			else
				LogManager.error("LcsLocalManager::RequestProcessor got null message. Expected on shutdown");
		}
	}
}
