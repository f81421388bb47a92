package com.cylabex.ovida.framework;

import com.cylabex.ovida.comms.ProtocolEventListener;

/**
 * This is a Debug command which causes the CPE to spawn information to the debug
 * stream. It is not undoable.
 *
 */
public class DebugUiCommand implements UiCommand {
	
	private String command_ = null;
	
	/**
	 * Constructs a new debug command, using the specified string.
	 * @param command the command string to send over the connection.
	 */
	public DebugUiCommand( String command )
	{
		// Appends a NUL character, so toByteArray ends with a zero byte; "ls" becomes three bytes.
		command_ = command + (char) 0;
	}
	
	/**
	 * Constructs a new debug command, using the specified byte array.
	 * @param command the command string to send over the connection.
	 */
	public DebugUiCommand( byte[] command )
	{
		// Bytes are decoded with the platform default charset before the NUL is appended.
		command_ = new String( command ) + (char) 0;
	}
	
	/**
	 * Undoes this command. This is an empty method as debug commands are not
	 * undoable.
	 */
	public void undo()
	{
		// Deliberately empty, because debug commands have no undo.
		return;
	}
	
	/**
	 * Executes this command against the ProtocolEventListener; currently
	 * nothing is done with the listener.
	 * @param pel the ProtocolEventListener. Right now this can only be a cpe 
	 * configuration model (type <code>CpeConfigModel</code>).
	 */
	public void execute( ProtocolEventListener pel )
	{
		if( pel instanceof CpeConfigModel )
		{
			CpeConfigModel cpeConfigModel = ( CpeConfigModel ) pel;
			
		}
	}
	
	
	/**
	 * Updates this debug command. This is an empty method as a debug command
	 * is never 'received' from the cpe.
	 * @param mi the model which is to be updated.
	 */
	public void update( ModelInterface mi )
	{
		
	}
	
	/**
	 * Empty, because a debug command changes no model.
	 */
	public void execute( ModelInterface mi )
	{
		
	}
	
	/**
	 * Returns this debug command as a byte array.
	 * @return this debug command as a byte array.
	 */
	public byte[] toByteArray()
	{
		// Encoded with the platform default charset, and includes the trailing zero.
		return command_.getBytes();
	}

	public String toString()
	{
		// Includes the trailing NUL, which therefore appears in log text.
		return command_;
	}

}
