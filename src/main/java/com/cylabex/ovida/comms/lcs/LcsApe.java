package com.cylabex.ovida.comms.lcs;

import com.cylabex.ovida.comms.AbstractApe;
import com.cylabex.ovida.comms.AggDetectLinkDown;
import com.cylabex.ovida.comms.AggregationLayer;
import com.cylabex.ovida.comms.lcs.messages.LcsMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsSegmentedMessage;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.SharedStore;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is the entry point for the LCS service. 
 * It abstracts the LcsMessages from the user.
 */

public class LcsApe extends AbstractApe
{
	private Hashtable lcsApeListeners_;
	private OutBoundLcsProcessing outboundLcsProcessing_;
	private SharedStore messageStore_;

	/**
	 * Queue limit shared by sendMessage and the sender thread.
	 */
	private static int MAX_LCS_QUEUE_SIZE=3;
	private Object limitLock_=new Object();
	/**
	 * @param lTheAggregationLayer
	 * @param apeNumber
	 */
	public LcsApe(AggregationLayer lTheAggregationLayer, byte apeNumber)
	{
		super( lTheAggregationLayer, apeNumber );
		
		lcsApeListeners_ = new Hashtable();
		limitLock_=new Object();
	}

	/**
	 * Interface for receiving frames. These will be LcsMessage classes.
	 * Nb. This does not currently handle segmented messages
	 * @param data
	 */
	public void framesReceived(byte[][] data)
	{
		// Each element is one whole frame and becomes one message; frames are not joined into
		// segmented messages.
		for(int i = 0; i < data.length; i++)
		{
			notifyRegisteredLcsListeners(LcsMessage.createLcsMessage(data[i]));
		}
	}

	public void shutdown()
	{
		// start must have run first, since the store and the sender thread are created there. The
		// notifyAll wakes sendMessage callers blocked on the queue limit so they do not wait
		// forever.
		messageStore_.shutdown();
		outboundLcsProcessing_.shutdown();
		lcsApeListeners_.clear();
		synchronized(limitLock_){
			limitLock_.notifyAll();
		}
		super.shutdown();	
	}

	/**
	 * Creates the outgoing message store and starts the thread that sends its messages.
	 */

	public void start()
	{
		// Replaces the table made in the constructor, so listeners registered before start are
		// dropped.
		lcsApeListeners_ = new Hashtable();
		messageStore_ = new SharedStore("LcsApe store");
		// The same LcsApe is passed as both owner and handle.
		outboundLcsProcessing_ = new OutBoundLcsProcessing (this, messageStore_, this);
		outboundLcsProcessing_.start();
		super.start();
	}

	/**
	 * Used to register a listener for LCS messages. 
	 * Warning: Need to remove a listener from the channel when the channel is no longer required.
	 * @param channelId
	 * @param listener
	 */
	public void registerLcsApeListener(
		int channelId,
		LcsMessageListener listener)
	{
		LogManager.debug(
			"LcsApe::registerLcsApeListener() registering listener for channel: "
				+ channelId);

		Object lVal = null;
		Object channelListeners;
		Vector lVector;
		
		// Listeners are kept per channel in a Vector keyed by Integer id; adding the same listener
		// twice makes it notified twice.
		channelListeners = lcsApeListeners_.get(new Integer(channelId));
		

		if(channelListeners != null && channelListeners instanceof Vector)
			lVector = (Vector) channelListeners;
		else
			lVector = new Vector();
		
		lVector.add(listener);

		lcsApeListeners_.put(new Integer(channelId), lVector);
	}

	/**
	 * Used to remove a listener for LCS messages on a channel.
	 * @param channelId
	 * @param listener
	 */
	public void removeLcsApeListener(int channelId, LcsMessageListener listener)
	{
		LogManager.debug(
			"LcsApe::removeLcsApeListener() removing listener for channel "
				+ channelId);

		Object channelListeners = lcsApeListeners_.get(new Integer(channelId));

		// Removing the last listener leaves an empty Vector, so later messages on that channel
		// notify nobody and log no error.
		if(channelListeners != null)
			((Vector) channelListeners).remove(listener);
		else
			LogManager.error(
				"LcsApe::removeLcsApeListener() No listeners exist for channel "
					+ channelId);
	}
	
	private void notifyRegisteredLcsListeners(LcsMessage message)
	{
		int lChannelId = 0;
		Object channelListeners;
		
		lChannelId = message.getChannelId();
		
		channelListeners = lcsApeListeners_.get(new Integer(lChannelId));
		
		if(channelListeners != null)
		{
			Vector lVector = (Vector) channelListeners;
			
			// Iterates a copy so a listener may register or remove listeners during its callback
			// without a ConcurrentModificationException.
			Iterator lLcsMsgListeners = new Vector(lVector).iterator();
			LcsMessageListener lListener;			
			
			while(lLcsMsgListeners.hasNext())
			{
				lListener = (LcsMessageListener) lLcsMsgListeners.next();
				lListener.dataReceived(message);
			}
		}
		else
			LogManager.error(
				"LcsApe::notifyRegisteredLcsListeners() no registered listeners on channel "
					+ lChannelId + " for message " + message);
	}

	private void notifyRegisteredLcsListeners(int channelId, int dataSent)
	{
		Object channelListeners;

		channelListeners = lcsApeListeners_.get(new Integer(channelId));

		if(channelListeners != null)
		{
			Vector lVector = (Vector) channelListeners;

			Iterator lLcsMsgListeners = new Vector(lVector).iterator();
			LcsMessageListener lListener;

			while(lLcsMsgListeners.hasNext())
			{
				lListener = (LcsMessageListener) lLcsMsgListeners.next();
				lListener.dataSent(dataSent);
			}
		}
		else
			LogManager.error(
				"LcsApe::notifyRegisteredLcsListeners() no registered listeners on channel "
					+ channelId + " for " + dataSent + " sent.");
	}
	
	/**
	 * Queues the message for sending, blocking while the queue is full.
	 * @param message
	 */
	public void sendMessage(LcsMessage message)
	{
		// Adds while the store holds up to MAX_LCS_QUEUE_SIZE, so with a limit of 3 it reaches 4
		// before callers block.
		synchronized(limitLock_){
			try
			{
				// Waits until the size is back within the limit or shutdown, then adds; on
				// interrupt the message is dropped after logging.
				while (messageStore_.getSize() > MAX_LCS_QUEUE_SIZE && !outboundLcsProcessing_.shutdown_)
				{
					limitLock_.wait();
				}
				messageStore_.addMessage(message);
			}
			catch(InterruptedException ie)
			{
				LogManager.error("LcsApe::sendMessage() Problem waiting on limit lock",ie);
			}			
		}
	}

	

	/**
	 * Takes queued messages, splits each into frames and hands every frame to the owning ape.
	 */
	private static class OutBoundLcsProcessing extends Thread
	{
		private SharedStore messageStoreHandle_;
		private LcsApe lcsApeHandle_;
		private volatile boolean shutdown_;
		private final LcsApe owner;

		public OutBoundLcsProcessing(LcsApe owner, SharedStore sharedStore, LcsApe lcsApe)
		{
			this.owner = owner;
			shutdown_ = false;
			messageStoreHandle_ = sharedStore;
			lcsApeHandle_ = lcsApe;
		}

		public void run()
		{
			while(! shutdown_)
			{
				// A null from the store is skipped and the loop checks the shutdown flag again.
				LcsMessage lcsMessage = (LcsMessage) messageStoreHandle_.getMessage();

				if (lcsMessage != null)
				{
					try
					{
						LcsSegmentedMessage segmentedMesage = new LcsSegmentedMessage(lcsMessage);
						byte[][] infoFrames= segmentedMesage.toSegmentedByteArray();

						for(int i = 0; i < infoFrames.length; i++)
						{
							byte[] data = infoFrames[i];
							// The first byte is sign-extended to an int channel id, and the length
							// minus 7 is reported as bytes sent; a 107-byte frame reports 100.
							owner.notifyRegisteredLcsListeners(data[LcsMessage.CHANNEL_ID_POSITION], data.length - 7);
							lcsApeHandle_.addInfoFrame(data, true);
						}
					}
					catch(AggDetectLinkDown adlde)
					{
						LogManager.error("Link down occurred",adlde);
					}
				}
				
				// Wakes blocked senders once the queue has dropped below the limit.
				if(owner.messageStore_.getSize() < MAX_LCS_QUEUE_SIZE)
				{
					synchronized(owner.limitLock_)
					{
						owner.limitLock_.notifyAll();
					}
				}
			}
		}

		public void shutdown()
		{
			// The flag is volatile so the run loop sees it on its next check.
			shutdown_ = true;
			messageStoreHandle_.shutdown();
		}
	}
}
