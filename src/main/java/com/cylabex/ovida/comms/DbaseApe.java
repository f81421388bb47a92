package com.cylabex.ovida.comms;

import com.cylabex.ovida.framework.CommandNotFoundException;
import com.cylabex.ovida.framework.CommandParser;
import com.cylabex.ovida.framework.CommandReceivedEventListener;
import com.cylabex.ovida.framework.CpeConfigModel;
import com.cylabex.ovida.framework.FramesReceivedEventListener;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.mq.Message;
import com.cylabex.ovida.mq.SmartMessageQueue;
import com.cylabex.ovida.mq.Subscriber;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class provides a means of sending and receiving database commands to and from the CPE.
*/
public class DbaseApe extends AbstractApe implements DbaseApeInterface, CommandReceivedEventListener, FramesReceivedEventListener
{
	/**
	 * Only the constructors assign the queue. A subscription or start failure is logged and not
	 * rethrown, so construction always completes.
	 */
	private SmartMessageQueue smartQueue_ = null;
	private CommandParser commandParser = null;
	private Vector commandReceivedEventListeners = new Vector();    
	
	private final static String EDG_MESSAGE = "EDGMESSAGE";
	
	/** Used to cause command processing to be temporarily disabled. */
	private boolean processCommands_=true;

	/**
	* The DbaseApe constructor.
	*/
	public DbaseApe(AggregationLayer parent,byte apeId) {
		super(parent,apeId);
		
		smartQueue_ = new SmartMessageQueue();
	    
	    //  We don't do anything with the received message.
	    try {
	      // Every message delivered for EDG_MESSAGE is discarded by this subscriber.
	      smartQueue_.subscribe(EDG_MESSAGE, new Subscriber() {
	          public void deliver(Message message){}
	        });
	    }
	    catch(Exception e){
	      LogManager.error("DbaseApe.constructor; queue subscription failure. ", e);
	    }
	    
	    //  This starts the queue processing.
	    try{
	      smartQueue_.start();
	    }
	    catch(Exception e){
	      LogManager.error("Message queue failure",e);
	    }
	}

	/**
	 * Only this constructor creates commandParser, which notifyCommandReceivedEventListeners uses
	 * to turn each frame into a command string.
	 */
	public DbaseApe(AggregationLayer parent,byte apeId, CpeConfigModel cpeConfigModel) {
		super(parent,apeId);
		commandParser = new CommandParser(cpeConfigModel);
		
		smartQueue_ = new SmartMessageQueue();
	    
	    //  We don't do anything with the received message.
	    try {
	      smartQueue_.subscribe(EDG_MESSAGE, new Subscriber() {
	          public void deliver(Message message){}
	        });
	    }
	    catch(Exception e){
	      LogManager.error("DbaseApe.constructor; queue subscription failure. ", e);
	    }
	    
	    //  This starts the queue processing.
	    try{
	      smartQueue_.start();
	    }
	    catch(Exception e){
	      LogManager.error("Message queue failure",e);
	    }
	}
	
	/**
	* Register a listener that will be notified whenever a command has been received.
	*
	* @param listener the listener.
	*/
	public  void registerCommandReceivedEventListener(CommandReceivedEventListener listener) {
	
		// Duplicates are not checked, so a listener added twice is notified twice per command.
		// Removal drops only the first matching entry.
		commandReceivedEventListeners.add(listener);
	
	}

	/**
	* Remove the registration for the specified listener.
	*
	* @param listener a reference to listener we want to stop receiving notifications.
	*/
	public  void unregisterCommandReceivedEventListener(CommandReceivedEventListener listener) {
	
		commandReceivedEventListeners.remove(listener);
	
	}

	/**
	* Parse the set command to determine the set of indices that were sent as part of the set.
	*
	* @param command the set command. 
	* @return the set of indices in an integer array.
	*/
	private static int [] parseIndices(String command) {
	
		// The text runs from index 1 up to the first double quote, so the verb letter is skipped.
		// For example, S1 2 3"abc" gives "1 2 3" and then {1, 2, 3}. With no quote, substring
		// throws. A non-numeric token makes parseInt throw NumberFormatException.
		String indicesText = command.substring(1,command.indexOf("\""));
		StringTokenizer stringTokenizer = new StringTokenizer(indicesText," ");
		int indices [] = new int [stringTokenizer.countTokens()];
		for (int iLoop=0; iLoop < indices.length; iLoop++) {
			indices[iLoop] = Integer.parseInt(stringTokenizer.nextToken());
		}
		return indices;
	}

	/**
	* Parse a set or an ack command to get the value string associated with the command. The value
	* is taken to be the text between the first and the last double quote of the command.
	*
	* @param command the command to be broken down.
	* @return the value string passed as part of the command.
	*/
	private static String parseValueString(String command) {
	
		// For example, A"ok" gives ok. A command with only one quote makes the start index pass
		// the end, and substring throws.
		return command.substring(command.indexOf("\"")+1,command.lastIndexOf("\""));
				
	}

	/**
	* Execute a method on the specified command received event listener.
	*
	* @param listener the listener to be notified.
	* @param command the command that was received.
	*/
	private static void executeMethodOnCommandReceivedEventListener(CommandReceivedEventListener listener,String command) {
	
		//  Call the appropriate method on the command received event listener.
		if (command.startsWith("E")) {
			// Only the first character is examined. Anything else, including an empty string,
			// reaches unknownCommandReceived.
			listener.edgCommandReceived();
		} else if (command.startsWith("A")) {
			listener.ackCommandReceived(command);
		} else if (command.startsWith("S")) {
			// The verb passed on is always the literal "S", not text taken from the command.
			listener.setCommandReceived("S",parseIndices(command),parseValueString(command));
		} else {
			listener.unknownCommandReceived(command);
		}

	}

	/**
	* Invoke the specified method on the CommandReceivedEventListeners in the Vector passed in as a parameter.
	*
	* @param listeners a Vector of listeners to be notified of the command that was received.
	* @param command a string containing the command.
	*/
	private static void executeMethodOnCommandReceivedEventListener(Vector listeners,String command) {
	
		CommandReceivedEventListener listener = null;
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {
			listener = (CommandReceivedEventListener)enumeration.nextElement();
			executeMethodOnCommandReceivedEventListener(listener,command);
		}
	
	}

	/**
	* Notify this object and the registered command received event listeners of the commands received.
	* These are the commands returned by the CPE.
	*/
	private void notifyCommandReceivedEventListeners(byte [][] frames) throws CommandNotFoundException {

		String commands[] = new String[frames.length];
		
		for(int i=0;i<frames.length;i++){
			// A CommandNotFoundException on one frame stops the loop. Earlier frames have already
			// been dispatched, and later frames are never processed.
			commands[i] = commandParser.unparse(frames[i]);
				
			// This object is always notified of a command before the registered listeners are.
			executeMethodOnCommandReceivedEventListener((CommandReceivedEventListener)this,commands[i]);
			
			executeMethodOnCommandReceivedEventListener(commandReceivedEventListeners,commands[i]);
		}		
	}
	
	/**
	* This method parses the incoming frames for commands.
	*
	* @param frames - a buffer of incoming frames.
	*/
	public void framesReceived(byte[][] frames) {

		// While processing is disabled, incoming frames are dropped rather than queued.
		if(processCommands_) {
			try{
				notifyCommandReceivedEventListeners(frames);
			}
			catch(CommandNotFoundException e){
				// The exception is logged and not rethrown to the caller.
				LogManager.fatal(new StringBuffer().append(this.toString()).append(".framesReceived; ").toString(),e);
			}   
		}
	}


	/**
	* Invoked when a swap command is received. Nothing is done with it here.
	*
	* @param state the received state.
	*/
	public void swapCommandReceived(String state) {
	
	}

	/**
	* We received an acknowledgement from the CPE. Nothing is done with it here.
	* 
	* @param value a string containing the ack.
	*/
	public void ackCommandReceived(String value) {
	}

	/**
	* We received an edg request from the CPE. Nothing is done with it here.
	*/
	public void edgCommandReceived() {
	}

	/**
	* Add a frame to be sent across the link.
	*/
	public void addInfoFrame(byte[] frame, boolean forceSend)throws AggDetectLinkDown {
		super.addInfoFrame(frame, forceSend);
	}

	/**
	* We received a SET request with the specified indices and value from the CPE.
	*
	* @param verb the word indicating that the received command was a SET.
	* @param indices the indices in the set that was received.
	* @param value the string that was received.
	*/
	public void setCommandReceived(String verb, int [] indices, String value) {
	
	}
	
	/**
	* We received a command from CPE which was unspecified in any formal way. We can only capture and log it.
	*/
	public void unknownCommandReceived(String command) {
	
		LogManager.fatal(new StringBuffer().append(this.toString()).append("; SOMEHOW, AND UNKNOWN COMMAND WAS PUSHED; ").append("THE COMMAND WAS: ").append(command).toString());

	}

	/**
	* Join the given strings, separated by single spaces.
	*
	* @return the joined strings.
	*/
	public static String toString(String [] strings) {
	
		// The argument {"a", "b"} gives "a b". An empty array gives "". This static method does
		// not override Object.toString.
		String toString = "";
		for (int iLoop=0; iLoop < strings.length; iLoop++) {
			toString += strings[iLoop];
			if (iLoop != strings.length - 1) {
				toString += " ";
			}
		}
		return toString;
	}
  
/**
* Disables DBASEAPE command processing.
*/

public void disableCommandProcessing() {

	processCommands_ = false;

}

/**
* Enables DBASEAPE command processing.
*/
public void enableCommandProcessing() {

	processCommands_ = true;

}

}
