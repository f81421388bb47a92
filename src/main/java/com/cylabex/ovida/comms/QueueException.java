/*
 * A checked exception that can be created with or without a detail message.
 */
package com.cylabex.ovida.comms;

public class QueueException extends Exception {
    public QueueException(){
        
    }
    
    public QueueException(String detail){
        super(detail);
    }
    
}
