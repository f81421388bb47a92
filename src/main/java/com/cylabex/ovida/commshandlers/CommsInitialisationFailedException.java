/*
 * Comms failure thrown during initialisation, passing its message and CommsExceptionType reason to
 * the base.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

public class CommsInitialisationFailedException extends CommsFailedException implements Serializable
{
   public CommsInitialisationFailedException (String msg, CommsExceptionType errType)
   {
     super (msg, errType);
   }
}
