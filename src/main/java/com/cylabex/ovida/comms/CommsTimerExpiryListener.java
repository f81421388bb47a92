package com.cylabex.ovida.comms;

/**
 * Listener interface for the CommsTimers. Call backs will occur to classes that implement this interface when its timer expires.
 */
public interface CommsTimerExpiryListener
{
       /**
        * This is called when the timer expires.
        * 
        */
       public void timerHasExpired();
}
