/*
 * Raised during modem set-up when an initialisation command gets a modem error reply, carrying
 * that reply and its type.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

class PstnInitialisationFailedException 
    extends CommsInitialisationFailedException 
    implements Serializable
{
	public PstnInitialisationFailedException(String msg, CommsExceptionType errType)
	{
		super(msg, errType);
	}
}
