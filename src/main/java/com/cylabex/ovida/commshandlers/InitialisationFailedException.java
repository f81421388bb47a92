/*
 * Checked exception for initialisation failures that carries only a message and no reason.
 */
package com.cylabex.ovida.commshandlers;

import java.io.Serializable;

public class InitialisationFailedException extends Exception implements java.io.Serializable
{
   public InitialisationFailedException (String msg)
   {
     super(msg);
   }
}
