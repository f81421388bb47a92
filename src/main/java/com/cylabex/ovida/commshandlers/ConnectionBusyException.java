/*
 * Connect failure visible only in this package, whose only constructor sets the reason to Busy.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

class ConnectionBusyException extends CommsConnectionFailedException implements java.io.Serializable
{
   public ConnectionBusyException(String msg)
   {
     super(msg, CommsExceptionType.Busy);
   }
}
