/*
 * Checked exception with an optional reason message and no extra fields.
 */
package com.cylabex.ovida.comms;

public class ReliabilityException extends Exception {

	public ReliabilityException() {
		super();
	}
	public ReliabilityException(String reason) {
		super(reason);
	}

}
