package com.cylabex.ovida.ui.debug;

import com.cylabex.ovida.comms.TextReceivedEventListener;
import com.cylabex.ovida.framework.DebugUiCommand;
import com.cylabex.ovida.mq.Message;
import com.cylabex.ovida.mq.SmartMessageQueue;

import java.awt.event.KeyListener;

/**
 * Abstract view implementation which uses an event based
 * notification mechanism.  The idea is that there will be
 * one or more objects wrapping other objects in order to 
 * be placed on top of a message queue.  The message queue
 * will be used to notify the wrapping objects (wrapping
 * objects listen for message queue events) as the message 
 * queue receives events from the other objects which are
 * posting text to the message queue.
 * 
 */
public abstract class DebugView implements DebugViewInterface, TextReceivedEventListener {

	/**
	 * One queue per view; subscribers are keyed by stream name.
	 */
	private SmartMessageQueue mq_ = new SmartMessageQueue();

	/**
	 * Implementers will usually extend this, or will tailor it to their own needs.
	 * 
	 * @param streams
	 */	
	public abstract void configure(String[] streams);

	/**
	 * See the doc for this class.
	 * @param mcs
	 * @throws Exception
	 */
	protected void setStreamSubscribers(StreamSubscriber[] mcs) throws Exception {
		// All subscribers are registered before the queue is started.
		for (int i = 0; i < mcs.length; i++) {
			mq_.subscribe(mcs[i].getName(), mcs[i]);
		}
		mq_.start();
	}

	/**
	 * Ask the debug view if it contains a stream of a certain name.
	 * 
	 * @param stream the stream name.
	 * @return true if the stream is known.
	 * 
	 */	
	protected boolean contains(String stream) {
		return (mq_.contains(stream));
	}

	/**
	 * See the doc for this class.
	 * @param mcs
	 * @throws Exception
	 */
	protected void addStreamSubscriber(StreamSubscriber[] mcs) throws Exception {
		// Stops at the first failure; subscribers already added stay subscribed.
		for (int i = 0; i < mcs.length; i++) {
			addStreamSubscriber(mcs[i]);
		}		
	}
	
	/**
	 * See the doc for this class.
	 * @param mc
	 * @throws Exception
	 */
	protected void addStreamSubscriber(StreamSubscriber mc) throws Exception {
		mq_.subscribe(mc.getName(), mc);				
	}
	
	/**
	 * @param command
	 */
	protected void send(DebugUiCommand command) throws InterruptedException, Exception {
		Message message = null;
		// The first five characters of a command name its stream, which matches the "DBSxx" key
		// that parseStream takes from received text. For example "DBS01|reset" goes to "DBS01",
		// but "hello world" goes to "hello" and "ALL" (3 characters) goes to "DEFAULT".
		int STREAM_VALUE_LENGTH = 5;
		
		if (command.toString().length() >= STREAM_VALUE_LENGTH) {
			String stream = command.toString().substring(0, STREAM_VALUE_LENGTH);
			message = new Message(stream, command);
		} else {
			message = new Message("DEFAULT", command);
		}

		mq_.send(message);
	}

	/**
	 * @param commands
	 */
	protected void send(DebugUiCommand[] commands) throws InterruptedException, Exception {
		// An exception stops the loop, and the remaining commands are not sent.
		for (int i = 0; i < commands.length; i++)
			send(commands[i]);
	}

	/**
	 * See default doc for this class.
	 * @throws Exception
	 */
	public void start() throws Exception {
		mq_.start();
	}

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#registerKeyListener(KeyListener)
	 */
	public abstract void registerKeyListener(KeyListener listener);

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#execute(DebugUiCommand[])
	 */
	public abstract void execute(DebugUiCommand[] command);

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#getText()
	 */
	public abstract String getText();

	/**
	 * @see com.cylabex.ovida.ui.debug.DebugViewInterface#setText(String)
	 */
	public abstract void setText(String text);

	/**
	 * @see com.cylabex.ovida.comms.TextReceivedEventListener#textReceived(String[])
	 */
	public abstract void textReceived(String[] text);

	/**
	 * @see com.cylabex.ovida.comms.TextReceivedEventListener#textReceived(String)
	 */
	public abstract void textReceived(String text);
}
