package com.cylabex.ovida.race;

import com.cylabex.ovida.comms.CpeSession;
import com.cylabex.ovida.comms.DataInLayer;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.events.RaceEventHandler;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;

/**
 * CPE side of a RACE session. Reply callbacks run on another thread, store their result in a field
 * and wake the thread waiting on raceLock_ in connect().
 */
public class RaceCpeSession extends CpeSession implements RaceCpeSessionInterface {

    //Whether the CPE accepted our challenge response
    private boolean challengeResponseOk_ = false;
    //The CPE has acknowledged the reliability layer reset
    private boolean raceResetAcknowledged_;
    //Teis for this session
    private byte sourceTei_;
    private byte destTei_;
    //PDs for this session
    private byte sourcePd_;
    private byte destPd_;
    //Database session to send audits to
    private RaceDbSession raceDbSession_;
    //Challenge string received from the CPE
    private byte[] challenge_;
    //CPE re-encryption of the proposed new password
    private byte[] encryptedNewPassword_;
    //Reliability layer used to send messages to the CPE
    private DataInLayer relLayer_;
    //Time to wait after a comms problem until trying again (just for connecting to CPE)
    public static final int COMMS_RETRY_WAIT = 20000;

    public RaceCpeSession(byte sourceTei, byte destTei, byte sourcePd, byte destPd) {
        super(sourceTei, destTei, sourcePd, destPd);
        // Kept here as well as in the superclass so assembleMessage() can address every session
        // message to the same TEIs and PDs.
        sourceTei_ = sourceTei;
        destTei_ = destTei;
        sourcePd_ = sourcePd;
        destPd_ = destPd;
    }

    public boolean resetAcknowledged() {
        return raceResetAcknowledged_;
    }

    /**
     *
     * @param payload The full parameter packet for the CPE's re-encryption of the proposed password
     */
    public void proposedPasswordChangeReply(byte payload[]) {
        LogManager.info("RACE-AUTH: Got the following re-encryption of the proposed " +
                "new password (with message header bytes): <p>Hex: " +
                ByteArrayUtils.toHexString(payload));
        // The reply carries 4 header bytes before the re-encrypted password, so a 20-byte payload
        // yields a 16-byte password.
        int headerLength = 4;
        if (payload.length < headerLength) {
            LogManager.warning("RACE-AUTH: Re-encryption of the proposed new password " +
                    "is shorter than its header (" + payload.length + " bytes)");
            // The field is left null, which changePassword() takes as no re-encryption. Waking the
            // waiter now stops it sitting out the full timeout.
            notifyWaitingThreads(raceLock_);
            return;
        }
        int stringLength = payload.length - headerLength;
        //Strip the header bytes off the payload
        encryptedNewPassword_ = new byte[stringLength];
        System.arraycopy(payload, headerLength, encryptedNewPassword_, 0, stringLength);
        LogManager.info("RACE-AUTH: Got the following re-encryption of the propsed new " +
                "password: " + ByteArrayUtils.toHexString(encryptedNewPassword_));
        notifyWaitingThreads(raceLock_);
    }

    public void resetAcknowledged(Object reference)   {
        // The flag is set and the waiter notified under raceLock_. This is the same lock
        // resetReliabilityLayer() holds while it sends the reset, so this cannot run before that
        // send is done.
        synchronized(raceLock_) {
            raceResetAcknowledged_ = true;
            notifyWaitingThreads(raceLock_);
        }
    }

    /**
     *
     * @param changeOk whether the CPE password change succeeded
     */
    public void passwordChangeSuccess(boolean changeOk) {
        passwordChangeOk_ = changeOk;
        notifyWaitingThreads(raceLock_);
    }

 /**
 * Sends a proposed password change to the CPE.
 *
 * @param level Either low or high level password.
 * @param newPassword The new password to be sent to the CPE
 */
    private void sendProposedPasswordToCPE(String level, byte [] newPassword) {
        LogManager.debug("RACE AUTH: Sending a proposed password change to the " +
                         "CPE.");
        // The sent packet is one byte longer than the password: an 8-byte password goes out as 9
        // bytes, with the level byte first.
        int length = newPassword.length;

        //Include the password level indicator byte  in the proposed new CPE password
        byte [] newPasswordWithIndicator = new byte[length + 1];

        if (level.equals(RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR)) {
            newPasswordWithIndicator[0] = (byte) 0x00;
        } else if (level.equals(RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR)){
            newPasswordWithIndicator[0] = (byte) 0xFF;
        }

        System.arraycopy(newPassword, 0, newPasswordWithIndicator, 1, length);

        LogManager.debug(
                "RACE-AUTH: Proposed new password string with password level: " +
                level);

        //Start from scratch when it comes to the CPE re-encrypted new password.
        encryptedNewPassword_ = null;
        sendSessionMessage(Message.PROPOSE_PASSWORD_M, newPasswordWithIndicator);
    }

    /**
     *
     * @param payload The full parameter packet for the challenge string
     */
    public void challengeStringReceived(byte payload[]) {
        LogManager.debug("RACE-AUTH: Got the following challenge string payload: " +
                         ByteArrayUtils.toHexString(payload));
        // The payload has 3 header bytes, so an 11-byte payload yields an 8-byte challenge. If the
        // payload is shorter, challenge_ stays null and connect() throws
        // RaceNoChallengeStringException.
        if (payload.length < 3) {
            LogManager.warning("RACE-AUTH: Challenge string payload is shorter than " +
                               "its header (" + payload.length + " bytes)");
            notifyWaitingThreads(raceLock_);
            return;
        }
        int length = payload.length - 3;
        //Strip the 3 header bytes off the payload
        challenge_ = new byte[length];
        System.arraycopy(payload, 3, challenge_, 0, length);
        LogManager.debug("RACE-AUTH: Got the following challenge string: "
                         + new String(challenge_));
        notifyWaitingThreads(raceLock_);
    }

  /**
   * Used by another thread to tell us whether or not the CPE thought we
   * responded correctly to its challenge
   *
   * @param challengeResponseOk The status of the CPE's response to our challenge response
   */
    public void challengeResponseOk(boolean challengeResponseOk) {
         challengeResponseOk_ = challengeResponseOk;
        notifyWaitingThreads(raceLock_);
    }

    /**
     * disconnect() - Disconnects from the CPE and audits the logoff.
     *
     * @throws NullPointerException Attempt to close a non-comms connection between the client and CPE
     */
    public void disconnect() throws NullPointerException {
        // The comms link is closed before the logoff audit. If connect() never reached the point
        // of storing a database session, only an error is logged.
        super.disconnect();
        if(raceDbSession_ != null) raceDbSession_.audit("AUD_CPE_LOGOFF", "");
        else  LogManager.error("RACE-AUTH: Null handle to race DB session in disconnect");
    }

  /**
   * connect() - Authenticates with the CPE via the challenge/response exchange
   * and optionally changes the CPE password.
   *
   * @param raceDbSession the RACE database session used for hashing and audits
   * @param level the required access level (high or low)
   * @param changePasswordRequested - should we try to change the CPE password before tearing down the connection
   * @param medium the comms medium on which we're talking to the CPE
   * @throws NullPointerException no comms library set for this session
   * @throws RaceChallengeFailureException challenge repsonse not ok
   * @throws RaceNoChallengeStringException challenge request from client failed
   * @throws RaceUnknownReturnValueException problem changing CPE password
   * @throws RaceConnectionException Communications problem
   * @throws RaceBadCpeUserException The current CPE User has been rejected by RACE
   * @throws RaceBadSiteException The CPE site has been rejected by RACE
   * @throws RaceInterfaceErrorException An error has occurred in the RACE/CPE interface
   */
    public void connect(RaceDbSession raceDbSession, String level, boolean changePasswordRequested, String medium)
            throws NullPointerException, RaceNoChallengeStringException,
            RaceBadCpeUserException, RaceBadSiteException,
            RaceInterfaceErrorException, RaceUnknownReturnValueException,
            RaceConnectionException, RaceChallengeFailureException {

        // setReliabilityLayer() must be called before connect().
        if(relLayer_ == null) {
            throw new NullPointerException(this.toString() + "RACE-AUTH: connect ; " +
                                           "the reliabilityLayer was null.");
        }
        //Set the medium on which we're talking to the CPE
        setCommsMedium(medium);
        // Stored before any exchange, so the audits below and disconnect() have a database
        // session.
        this.raceDbSession_ = raceDbSession;
        LogManager.info("RACE-AUTH: Resetting the reliability layer. ");
        resetReliabilityLayer();
        //We have reset of the reliability layer, rel layer messages should be OK now.
        if(resetAcknowledged())  {
            LogManager.info("RACE-AUTH: Reset acknowledged from the CPE - waiting for challenge string.");
            //Request challenge string and check that it's OK.
            requestChallengeString();

            // requestChallengeString() clears challenge_ before asking, so null here means no
            // usable challenge came back.
            if(challenge_ == null) {
                LogManager.info("RACE-AUTH: Did not receive challenge string from CPE");
                raceDbSession_.audit("AUD_CHALL_STR_F", "");
                throw new RaceNoChallengeStringException();
            }
            byte[] cpePassword = null;
            challengeResponseOk_ = false;
            sendChallengeResponseToCpe(
                raceDbSession.hashChallengeString(challenge_, level), level);
            //Did he like our challenge response?
            if (challengeResponseOk_) {
                LogManager.info("RACE-AUTH - Challenge response OK. - Ovida access " +
                "authenticated.");
                raceDbSession.audit("AUD_CPE_LOGON_S", "");
                RaceEventHandler.fireRaceConnectionStatusListeners(
                    "...Site access authenticated.");

                /**
                 * Whether password changes are disabled in the RACE properties
                 */
                boolean changePasswordDisabled = false;

                /**
                 * Configuration manager instance
                 */
                ConfigurationManager config =
                    ConfigurationManager.getInstance();

                // The property's presence alone disables password changes, whatever its value,
                // even "false". A missing configuration, a missing property or a failed load all
                // leave changes enabled.
                if(config != null) {
                    try
                    {
                        if(config.load("race_properties_file").getProperty("password_change_disable") == null)
                        {
                          changePasswordDisabled = false;
                        }
                        else
                        {
                          changePasswordDisabled = true;
                        }
                    }
                    catch(Exception e)  {
                        changePasswordDisabled = false;
                    }
                }

                // A failed password change never fails the connection. Each problem is reported to
                // the user, and the session is still marked connected below.
                if(changePasswordRequested)
                {
                  try {
                      if((changePasswordDisabled == true) ||
                         (changePassword(level) == false))
                      {
                          //If the password change failed, alert the user
                          LogManager.info("RACE-AUTH: Failed to change password " +
                                  "on CPE");

                          tellUserOfPasswordChangeProblem("The attempted password change has failed.");
                      }
                      else
                      {
                          LogManager.info("RACE-AUTH: Successfully changed password on CPE");
                      }
                    } catch (RaceUnknownReturnValueException e) {
                        tellUserOfPasswordChangeProblem("Unkown return value to RACE_CPE_GEN_PASSWORD");

                    } catch (RaceConnectionException e)     {
                        tellUserOfPasswordChangeProblem("RACE connection exception around RACE_CPE_GEN_PASSWORD");
                    } catch (RaceBadCpeUserException e)     {
                        tellUserOfPasswordChangeProblem("Bad CPE user exception around RACE_CPE_GEN_PASSWORD call");

                    } catch (RaceBadSiteException e)        {
                        tellUserOfPasswordChangeProblem("Bad Site exception around RACE_CPE_GEN_PASSWORD call");

                    } catch (RaceInterfaceErrorException e) {
                        tellUserOfPasswordChangeProblem("RACE interface error around RACE_CPE_GEN_PASSWORD call");
                    }
                } //if(changePasswordRequested...

                // Set only on this path. Every other outcome of connect() throws before a
                // connection is recorded.
                super.setIsConnected(true);
                return;
            } else {
                LogManager.info("RACE-AUTH " +
                    "- Challenge response failed - about to send AUD_CPE_LOGON_FAIL " +
                    "audit message");
                raceDbSession.audit("AUD_CPE_LOGON_FAIL", "");
                throw new RaceChallengeFailureException();
            }
        } else  {
            // This path sends no audit, unlike a rejected challenge response.
            LogManager.warning("RACE-AUTH: Reset not acknowledged from the CPE");
            throw new RaceChallengeFailureException();
        }
    }

    private void tellUserOfPasswordChangeProblem(String str) {
        // This both shows an error to the user and logs it.
        ErrorHandler.errorOccurred(
            new com.cylabex.ovida.framework.Error("Password Change",
            str, true, "Contact your supervisor."));
        LogManager.error("RACE-AUTH - " + str);
    }
    /*
     * resetReliabilityLayer() - resets the reliability layer and waits for the
     * reset acknowledgement
     */
    private void resetReliabilityLayer() {
        //Reset the reliability layer.
        relLayer_.reset();

        //This will be set by resetAcknowledged(Object) when the CPE
        //acknowledges the reset
        setResetAcknowledged(false);
        /*
         * Synchronise the reliability layer and wait (with timeout) for the
         * CPE's reset acknowledgement.
         */
        synchronized( raceLock_) {
            // raceLock_ is held while sending, and the acknowledgement handler needs the same
            // lock, so the handler cannot run between the send and the start of the wait.
            relLayer_.synchronise( true);
            doUnsynchronizedWait(raceLock_, CPE_REPLY_TIMEOUT);
        }
    }

    /**
     * The reply to this message arrives through challengeResponseOk(boolean), which connect() then
     * reads.
     */
    private void sendChallengeResponseToCpe( byte[] challengeStringResponse, String level) {
        LogManager.info("RACE-AUTH: Sending challenge response...");
        //Include the password level indicator byte in the challenge response
        byte [] newPasswordWithIndicator = new byte[challengeStringResponse.length + 1];

        // Unlike sendProposedPasswordToCPE(), an unknown level throws here instead of sending a
        // packet. A 20-byte hash is sent as 21 bytes.
        if (level.equals(RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR)) {
            newPasswordWithIndicator[0] = (byte) 0x00;
        } else if (level.equals(RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR)){
            newPasswordWithIndicator[0] = (byte) 0xFF;
        } else {
            throw new RuntimeException(
                "Password level not one of " +
                RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR + "or " +
                RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR + ".");
        }

        System.arraycopy(
            challengeStringResponse, 0, newPasswordWithIndicator, 1,
            challengeStringResponse.length);

        LogManager.info(
                "RACE-AUTH: Sending hashed string with " +
                level + " indicator: " +
                ByteArrayUtils.toHexString(newPasswordWithIndicator));
        sendSessionMessage(Message.CHAL_RESP_M, newPasswordWithIndicator);
        LogManager.info("RACE-AUTH: ... sent session response.");
    }

    /**
     * changePassword() - Gets a new password from RACE, sends it to the CPE,
     * and if the CPE replies with its re-encryption of it, asks RACE to confirm
     * it and tells the CPE to keep or cancel the change.
     *
     * @param level Either high level or low level password
     * @return Success or failure of the password change on the CPE
     * @throws RaceInterfaceErrorException An error has occurred in the RACE/CPE interface
     * @throws RaceBadSiteException The CPE site has been rejected by RACE
     * @throws RaceBadCpeUserException The current CPE User has been rejected by RACE
     * @throws RaceConnectionException Communications problem
     * @throws RaceUnknownReturnValueException problem changing CPE password
     */
    private boolean changePassword(String level)
    throws RaceUnknownReturnValueException, RaceConnectionException,
           RaceBadCpeUserException, RaceBadSiteException,
           RaceInterfaceErrorException
    {
        //password to change the CPE's one to
        byte [] cpePassword = null;
        try {
            //Get a new password for the CPE.
            LogManager.info("RACE-AUTH: Getting a new password from RACE.");
            // Failures from RACE are logged and rethrown, so connect() reports them.
            // RaceConnectionException and RaceUnknownReturnValueException pass through without
            // being logged here.
            cpePassword = raceDbSession_.getNewCpePassword();
        } catch(RaceBadCpeUserException e) {
            LogManager.error("RACE-AUTH: RaceCpeSession.changePassword() after " +
                             "getNewCpePassword(): Bad CPE User");
            throw e;
        } catch(RaceBadSiteException e) {
            LogManager.error("RACE-AUTH: RaceCpeSession.changePassword() after " +
                             "getNewCpePassword(): Bad Site ID");
            throw e;
        } catch(RaceInterfaceErrorException e) {
            LogManager.error("RACE-AUTH: RaceCpeSession.changePassword() after " +
                             "getNewCpePassword(): Interface Error");
            throw e;
        }

        LogManager.info(
            "RACE-AUTH: About to send a proposed password change to the CPE. " +
            " Password Level: " + level);
    //Send the new password to the CPE
    sendProposedPasswordToCPE(level, cpePassword );

      //This will be set when we receive the CPE's password change response
      if(encryptedNewPassword_ != null)
      {
          // The re-encryption is set by proposedPasswordChangeReply() during the wait in
          // sendProposedPasswordToCPE(). If none arrived, false is returned, and the CPE gets
          // neither keep nor cancel.
          boolean rc;

          try
          {

            LogManager.info(
                "RACE-AUTH: About to send the following " +
                "re-encrypted password change to RACE:<p>Hex: " +
                ByteArrayUtils.toHexString(encryptedNewPassword_));

            //Ask RACE to confirm the re-encrypted password
            rc = raceDbSession_.confirmPassword( encryptedNewPassword_);

        } catch(RaceBadCpeUserException e) {
            LogManager.error("RACE-AUTH: RaceCpeSession.changePassword() after " +
                             "getNewCpePassword(): Bad CPE User");
            throw e;
        } catch(RaceBadSiteException e) {
            LogManager.error("RACE-AUTH: RaceCpeSession.changePassword() after " +
                             "getNewCpePassword(): Bad Site ID");
            throw e;
        } catch(RaceInterfaceErrorException e) {
            LogManager.error("RACE-AUTH: RaceCpeSession.changePassword() after " +
                             "getNewCpePassword(): Interface Error");
            throw e;
        }

        //Make the CPE's saved password persistent or not
        cpePasswordChangeTransactionEnd(rc);
        return rc;
      }
      else    return false;
    }

    /**
     * This should be called only after the password from the CPE has been reEncrypted
     * and sent back to the RDC.
     */
    public void cpePasswordChangeTransactionEnd(boolean savePasswordChange)
    {
      // No reply is awaited for either command.
      if(savePasswordChange)
      {
          sendSessionMessageNoReplyExpected(Message.PASSWD_CHANGE_CONFIRM_M);
          LogManager.info(
              "RACE-AUTH: Telling the CPE to make the password change stick.");
      }
      else
      {
        sendSessionMessageNoReplyExpected(Message.PASSWD_CHANGE_CANCEL_M);
          LogManager.info("RACE-AUTH: Telling the CPE to cancel the password change.");
      }
    }
    /**
     * Sets whether the CPE has acknowledged the session reset request
     * @param on whether the CPE has acknowledged a reset request
     */
    protected void setResetAcknowledged(boolean on) {
        raceResetAcknowledged_ = on;
    }

    /**
     * Request challenge string from CPE
     */
    private void requestChallengeString() {
        // Cleared first, so a challenge from an earlier attempt cannot be answered again.
        challenge_ = null;
        sendSessionMessage(Message.CHAL_REQ_M);
    }

    /*
     * sendSessionMessage() - Assemble a session message for the passed
     * command and send it to the CPE, waiting for a reply.
     *
     * @param primCommand
     */
    private void sendSessionMessage(byte primCommand) {
        Message msg = assembleMessage(
            (byte) 1, (byte) 1,
            primCommand, sourceTei_, destTei_, sourcePd_, destPd_);
        msg.setMsgClass(Message.NUMD_INFO);
        // Blocks until the CPE replies or the wait ends. The callback for the reply sets the field
        // the caller reads next.
        sendToCpeAndWait(msg);
    }

    /**
     * Send data which needs no reply from the CPE
     *
     * @param primCommand Command to be sent to the CPE which requires no reply
     * @throws NullPointerException Attempt to use an non-existent communications connection between the client and CPE
     */
    private void sendSessionMessageNoReplyExpected(byte primCommand) {
        Message msg = assembleMessage(
            (byte) 1, (byte) 1,
            primCommand, sourceTei_, destTei_, sourcePd_, destPd_);
        msg.setMsgClass(Message.NUMD_INFO);
        sendToCpeWithNoWait(msg);
    }

     /**
     * Put the message onto the packet stream.  Do not wait for any
     * reply.  Use this for sending data to the CPE where the RACE protocol
     * does not reply on reception.
     *
     * @param l3Msg The format of the message to be sent
     * @throws NullPointerException Attempt to use an non-existent communications connection between the client and CPE
     */
    private void sendToCpeWithNoWait(Message l3Msg) {
        // Goes out through the reliability layer, but nothing waits on raceLock_ for an answer.
        relLayer_.sendViaReliability(l3Msg);
    }

    public void setReliabilityLayer(DataInLayer relLayer) {
        // Kept locally for reset, synchronise and no-wait sends, and also handed to the superclass
        // for its own sends.
        relLayer_ = relLayer;
        super.setReliabilityLayer(relLayer);
    }
}
