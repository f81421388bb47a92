/*
 * A checked exception whose only constructor requires a detail message.
 */
package com.cylabex.ovida.comms;

public class OutOfSyncException extends Exception {
    public OutOfSyncException(String details){
        super(details);
    }
}
