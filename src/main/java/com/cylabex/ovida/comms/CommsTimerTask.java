package com.cylabex.ovida.comms;

import java.util.TimerTask;

public class CommsTimerTask extends TimerTask {
    private CommsTimerExpiryListener rlListener_;

    public CommsTimerTask(CommsTimerExpiryListener rlListener) {
        rlListener_ = rlListener;
    }

    public void run() {
        // This runs on the Timer's thread. An exception thrown here stops that Timer for all later
        // tasks.
        rlListener_.timerHasExpired();
    }
}
