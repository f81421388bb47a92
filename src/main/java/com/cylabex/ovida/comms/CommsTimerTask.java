/*
 * Adapts a CommsTimerExpiryListener to java.util.TimerTask, so the Timer thread calls
 * timerHasExpired when the task fires.
 */
package com.cylabex.ovida.comms;

import java.util.TimerTask;

public class CommsTimerTask extends TimerTask {
    private CommsTimerExpiryListener expiryListener_;

    public CommsTimerTask(CommsTimerExpiryListener expiryListener) {
        expiryListener_ = expiryListener;
    }

    public void run() {
        expiryListener_.timerHasExpired();
    }
}
