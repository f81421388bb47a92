package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommonCommsConstants;

import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * A Virtual timer manager built on a real timer mechanism.
 */
public class CommsTimer {
    private static volatile CommsTimer instance_ = null; // the instance

    // The timer mechanism
    private Map timerTaskMap_;
    private Map handleToInstanceNumMap_;
    private Timer timer_;

    private short latestHandle_ = 0;

    protected CommsTimer() {
        // The timer runs on a daemon thread, so pending timers do not keep the JVM running. That
        // one thread runs every expiry in turn.
        timer_ = new Timer(true);
        handleToInstanceNumMap_ = Collections.synchronizedMap(new TreeMap());
        timerTaskMap_ = Collections.synchronizedMap(new TreeMap());
    }

    /**
     * Get the instance.
     * 
     * @return the instance
     * 
     */
    public static CommsTimer getInstance() {
        if (instance_ == null) {
            // The lock is the CommsTimer Class object, the same monitor used by any static
            // synchronized method of this class.
            synchronized (commsTimerClass == null ? (commsTimerClass=classForName("com.cylabex.ovida.comms.CommsTimer")) : commsTimerClass) {
                if (instance_ == null) {
                    instance_ = new CommsTimer();
                }
            }
        }
        return instance_;
    }

    /**
     * Use this to request a timer handle. The handle returned should be passed to the timer methods.
     * 
     * @param instanceNum The instance number
     * @return The handle to use
     * 
     */
    public short addTimerTask(short instanceNum) {
        // Handles are shorts and wrap from 32767 to -32768. A reused handle overwrites the earlier
        // map entry.
        short tmpHandle = latestHandle_++;
        handleToInstanceNumMap_.put(new Short(tmpHandle), new Short(instanceNum));
        return tmpHandle;
    }

    /**
     * Stop the timer with the given handle.
     * 
     * @param handle The handle to use
     * @return whether the timer has been stopped
     * 
     */
    public boolean stopTimerTask(short handle) {
        // The handle must have been started with startTimerTask, or the lookup returns null.
        CommsTimerTask timerTask = (CommsTimerTask) timerTaskMap_.get(new Short(handle));
        return timerTask.cancel();
    }

    /**
     * Start the timer with the given ticks.
     * 
     * @param handle The handle to use
     * @param ticks The number of ticks before the timer expires. One tick is equivalent to 40 ms
     * @param expiryListener The listener for the expiry
     * 
     */
    public void startTimerTask(short handle, int ticks, CommsTimerExpiryListener expiryListener) {
        // A TimerTask can be scheduled only once, so every start makes a new task. Only the newest
        // task for a handle can be stopped.
        CommsTimerTask tmp = new CommsTimerTask(expiryListener);
        timerTaskMap_.put(new Short(handle), tmp);
        // For example, 25 ticks give 1000 ms. Negative ticks make Timer.schedule throw
        // IllegalArgumentException.
        timer_.schedule(tmp, ticks * CommonCommsConstants.MSECS_PER_TICK);
    }

    static Class commsTimerClass;
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());

        }
    }
}
