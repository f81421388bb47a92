package com.cylabex.ovida.race;

/**
 * Callbacks from the message-handling thread. Each stores the CPE's answer and wakes the session
 * thread waiting for it.
 */
public interface RaceCpeSessionInterface {
    /**
     *
     * @param payload The full parameter packet for the challenge string
     */
    public void challengeStringReceived(byte[] payload);
    
    /**
     *
     * @param changeOk whether the CPE password change succeeded
     */
    public void passwordChangeSuccess(boolean changeOk);
    
    /**
     *
     * @param payload The full parameter packet for the CPE's re-encryption of the proposed password
     */
    public void proposedPasswordChangeReply(byte[] payload);
    
    /**
     * Used by another thread to tell us whether or not the CPE thought we
     * responded correctly to its challenge
     *
     * @param inOk The status of the CPE's response to our challenge response
     */
    public void challengeResponseOk(boolean inOk);
}
