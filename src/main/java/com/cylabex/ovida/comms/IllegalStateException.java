/*
 * Checked exception with an optional detail message, separate from
 * java.lang.IllegalStateException.
 */
package com.cylabex.ovida.comms;

public class IllegalStateException extends Exception
{
    public IllegalStateException()
    {
    }
    
    public IllegalStateException(String detail)
    {
        super(detail);
    }

}// IllegalStateException
