package com.cylabex.ovida.framework;

/**
 * Indicates access to cpe configuration model objects.  To be passed onto
 * the protocol event handler
 *
 */
public interface ModelAccess
{
	/**
	 * Indicates whether the model is complete
	 * @param offset the offset index
	 * @param repetition the repetition index
	 * @return true if the model is complete
	 */
	abstract public boolean isComplete(int offset, int repetition);
	
	/**
	 * Indicates whether the model is dirty or not
	 * @param offset the offset index
	 * @param repetition the repetition index
	 * @return true if model is dirty; false if not
	 */
	abstract public boolean isChanged(int offset, int repetition);
	
	/**
	 * Provided as a callback so that the ModelAccess object can be updated when
	 * data is received from the CPE	
	 * @param sType the stream type from which the data was received
	 * @param interaction the index of the stream in which the data was received 
	 * @param data the received data
	 */
	abstract public void onDataReceivedFromCpe(int sType, 
											   int[] interaction,
											   String data);
}
