/*
 * A checked exception, so callers must catch or declare it; it takes an optional message.
 */
package com.cylabex.ovida.comms;

public class SynchronizedQueueException extends Exception {
    public SynchronizedQueueException(){}
    public SynchronizedQueueException(String message){
	super(message);
    }
}
