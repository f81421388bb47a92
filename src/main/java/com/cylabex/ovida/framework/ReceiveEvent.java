package com.cylabex.ovida.framework;

/**
 * Defines a generic receive event in which infromation is returned from
 * to the listening class.
 *
 */
public interface ReceiveEvent 
{

	/**
	 * Acts as a callback for ExecuteCommands, who wish to return information
	 * about commands that have been sent over the connection.
	 * 
	 * @param data the frames of data that should have been requested over the 
	 * connection.
	 */
	public void framesReceived(byte[][] data);
	
}
