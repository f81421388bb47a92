/*
 * Callbacks for the connection, disconnection and reset outcomes, each given an untyped handler
 * object, plus a password-change result reported only as a boolean.
 */
package com.cylabex.ovida.comms;

public interface SessionInterface {
    public void connectionRequested(Object handler);
    public void connectionAcknowledged(Object handler);
    public void connectionRejected(Object handler);
    public void disconnectionRequested(Object handler);
    public void disconnectionAcknowledged(Object handler);
    public void resetAcknowledged(Object handler);
    public void passwordChangeSuccess(boolean success);
}
