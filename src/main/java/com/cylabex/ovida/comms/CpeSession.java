package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.util.ConfigurationManager;

import java.util.Properties;

/**
*
*   Various objects need to create connections to CPEs; this class
*   implements those common functions in a single location.
*/
public class CpeSession implements SessionInterface
{
    public static final String DEFAULT_PASSWORD = "<default-password>";

    /*
     *   Set when the CPE acknowledges the reset; used in
     *   conjunction with 'this.lock_' by connect and
     *   resetAcknowledged(Object).
     */
    private boolean resetAcknowledged_ = false;

    // number of milliseconds to wait for a reply from the CPE
    public long CPE_REPLY_TIMEOUT = 15000;
    /**
     * Per-medium reply timeouts in milliseconds. loadProperties overwrites them, and
     * setCommsMedium copies one into CPE_REPLY_TIMEOUT. PSTN starts at 120 * 1000 = 120000 ms, but
     * that value only survives if its file cannot be loaded.
     */
    public long DEFAULT_TIME_OUT = 15000;
    public long PSTN_TIME_OUT = 120 * 1000;
    public long ISDN_TIME_OUT = 15000;
    public long V24_TIME_OUT = 15000;

    /**
     * File names passed to ConfigurationManager.load; each file is read for session.timeout.
     */
    private static final String PSTN_KEY = "pstn.properties";
    private static final String ISDN_KEY = "isdn_properties_file";
    private static final String V24_KEY = "v24.properties";

    /**
     * Key of the reply timeout, in milliseconds, inside each medium's file.
     */
    private static final String CPE_SESSION_TIMEOUT_KEY = "session.timeout";

   /*
    *   protocol related attributes...
    */
    private static final byte messageClass_ = (byte)00;

    private static final byte messageGroup_ = (byte)00;

    private static final byte id_ = (byte)00;

    /**
     * The no-arg constructor leaves all four addressing bytes at 0.
     */
    private byte sourceTei_ = (byte)00;//let's default them all to '00' for now...

    private byte destTei_ = (byte)00;

    private byte sourcePd_ = (byte)00;

    private byte destPd_ = (byte)00;

    /*
     *   the password to use in connection messages...
     */
    private String password_ = null;
    private DataInLayer reliabilityLayer_ = null;

    /*
     *   however this session reports it is or is not
     *   connected, it is taken to be telling the truth...
     */
    private boolean connected_ = false;

    /*
     *   keep track of the number of threads waiting for
     *   cpe's synchronisation packet to arrive, so we can
     *   notify them all when we get it...
     */
    private int waitingThreads_ = 0;

    /*
     *   I think we'll only want to try to synchronise our connection
     *   with a CPE one at a time, so let's synchronize on this object
     *   to facilitate threads waiting and notifying as each step of the
     *   handshake protocol completes...
     */
   private Object lock_ = new Object();

      /**
       * Written by passwordChangeSuccess and read by overridePasswordOnCPE once its wait on
       * raceLock_ ends.
       */
      protected boolean passwordChangeOk_ = false;

   /**
    * A separate monitor for the password exchange, so its waits and notifies stay apart from the
    * connect and disconnect handshakes on lock_.
    */
   protected Object raceLock_ = new Object();


    /**
    *   The level to set the high level administration
    *   password to.
    */
    protected final static byte HIGH_LEVEL_PASSWORD_BYTE = (byte)255;

    /**
    *   The level to set the low level administration
    *   password to.
    */
    protected final static byte LOW_LEVEL_PASSWORD_BYTE = (byte)00;

   /**
   *    Default no arg constructor, load configuration properties
   */
   public CpeSession()
   {
        // The reliability layer and password stay null here, so connect() throws
        // NullPointerException until both are set.
        loadProperties();
   }

   /**
    * Each medium is loaded in its own try block, so a missing file only leaves that medium at its
    * field default. CPE_REPLY_TIMEOUT is not changed here.
    */
   private void loadProperties()
   {
        ConfigurationManager man =  ConfigurationManager.getInstance();
        try
        {
            Properties pp = man.load(PSTN_KEY);
            PSTN_TIME_OUT = loadSessionTime( pp );
        }
        catch(Exception e)
        {
            LogManager.error("Failed to load PSTN config property file ",e);
        }
        try
        {
            Properties pp = man.load(V24_KEY);
            V24_TIME_OUT = loadSessionTime( pp );
        }
        catch(Exception e)
        {
            LogManager.error("Failed to load V24 config property file ",e);
        }
        try
        {
            Properties pp = man.load(ISDN_KEY);
            ISDN_TIME_OUT = loadSessionTime( pp );
        }
        catch(Exception e)
        {
            LogManager.error("Failed to load ISDN config property file ",e);
        }
   }


    /**
     * A missing key makes getProperty return null and parseLong throw, so the result falls back to
     * DEFAULT_TIME_OUT. A PSTN file without the key therefore yields 15000, not 120000.
     */
    private long loadSessionTime(Properties pp)
    {
        long result;
        try
        {
            result = Long.parseLong(pp.getProperty(CPE_SESSION_TIMEOUT_KEY));
        }
        catch(Exception e)
        {
            result = DEFAULT_TIME_OUT;
            LogManager.error("Failed to load property " + "cpe session timeout ",e);
        }
        return result;
    }

    /**
    *   set CPE timeout value according to configuration parameters
    *   @param commsDevice type of comms installed in system, PSTN,ISDN,V24
    *
    */
    public void setCommsMedium(String commsDevice)
    {
        // A null commsDevice throws NullPointerException. Matching is case-sensitive, and any
        // other value leaves CPE_REPLY_TIMEOUT unchanged but is still logged.
        if( commsDevice.equals("PSTN") )
        {
            CPE_REPLY_TIMEOUT = PSTN_TIME_OUT;
        }
        else if( commsDevice.equals("ISDN"))
        {
            CPE_REPLY_TIMEOUT = ISDN_TIME_OUT;

        }
        else if( commsDevice.equals("V24"))
        {
            CPE_REPLY_TIMEOUT = V24_TIME_OUT;
        }
        LogManager.info(" Changing cpeSession timeout to " + CPE_REPLY_TIMEOUT );
    }



    /**
    *   Constructor to populate the destination/source addressing
    *   attributes...
    *   @param sourceTei the tei of the source of the transmission
    *   @param destTei the tei of the destination cpe
    *   @param sourcePd the source protocol discriminator
    *   @param destPd the destination protocol discriminator
    */
    public CpeSession(byte sourceTei, byte destTei, byte sourcePd, byte destPd)
    {
        sourceTei_ = sourceTei;
        destTei_ = destTei;
        sourcePd_ = sourcePd;
        destPd_ = destPd;
        // Every constructor passes through here, so each instance reads all three files.
        loadProperties();
    }

    /**
    *   Constructor to populate the reliabilityLayer
    *   and the sourceTei_, destTei_, sourcePd_ and destPd_ attributes...
    *
    */
    public CpeSession(DataInLayer reliabilityLayer, byte sourceTei, byte destTei, byte sourcePd, byte destPd)
    {
        this(sourceTei, destTei, sourcePd, destPd);
        reliabilityLayer_ = reliabilityLayer;
    }

    public CpeSession(String password, byte sourceTei, byte destTei, byte sourcePd, byte destPd)
    {
        this(sourceTei, destTei, sourcePd, destPd);
        password_ = password;
    }

    public CpeSession(String password, DataInLayer reliabilityLayer, byte sourceTei, byte destTei, byte sourcePd, byte destPd)
    {
        this(reliabilityLayer, sourceTei, destTei, sourcePd, destPd);
        password_ = password;
    }

    public void setReliabilityLayer(DataInLayer reliabilityLayer)
    {
        reliabilityLayer_ = reliabilityLayer;
    }

    public DataInLayer getReliabilityLayer()
    {
        return reliabilityLayer_;
    }

    public void setPassword(String password)
    {
        password_ = password;
    }

    public String getPassword()
    {
        return password_;
    }

    public void setSourceTei(byte sourceTei)
    {
        sourceTei_ = sourceTei;
    }

    public byte getSourceTei()
    {
        return sourceTei_;
    }

    public void setDestTei(byte destTei)
    {
        destTei_ = destTei;
    }

    public byte getDestTei()
    {
        return destTei_;
    }

    public void setSourcePd(byte sourcePd)
    {
        sourcePd_ = sourcePd;
    }

    public byte getSourcePd()
    {
        return sourcePd_;
    }

    public void setDestPd(byte destPd)
    {
        destPd_ = destPd;
    }

    public byte getDestPd()
    {
        return destPd_;
    }

    /*
     *   you should be synchronized on lock_
     *   when making this call...
     */
    protected void incrementWaitingThreads()
    {
        waitingThreads_++;
    }


    /*
     *   you should be synchronized on lock_
     *   when making this call...
     */
    protected void decrementWaitingThreads()
    {
        waitingThreads_--;
    }
    /*
     *   you should be synchronized on lock_
     *   when making this call...
     */
    protected int getWaitingThreads()
    {
        return waitingThreads_;
    }

    /*
     *   the caller must already hold the monitor of lock
     *   when making this call...
     */
    protected void doUnsynchronizedWait(Object lock)
    {
        // A timeout of 0 means wait until notified, with no time limit.
        doUnsynchronizedWait(lock, 0);
    }

    /*
     *   the caller must already hold the monitor of lock
     *   when making this call...
     */
    protected void doUnsynchronizedWait(Object lock, long timeout){
        // The counter goes up before wait() so a reply arriving meanwhile sees a waiter. wait()
        // releases the lock, and returns either on notifyAll or when the timeout expires. Callers
        // tell the two apart only by the flags the notifier sets.
        try {
            incrementWaitingThreads();
            /*
             *   make sure waitingThreads_ is incremented *before*
             *   this thread waits...
             */
            lock.wait(timeout);
            decrementWaitingThreads();
        }
        catch(InterruptedException ie){
            LogManager.error(this.toString(), ie);
        }
    }

    /**
     * Unlike doUnsynchronizedWait, this takes the monitor itself and waits with no timeout.
     */
    protected void doWait(Object lock)
    {
        synchronized(lock)
        {
            try
            {
                incrementWaitingThreads();

                lock.wait();

                decrementWaitingThreads();
            }
            catch(InterruptedException ie)
            {
                LogManager.error(this.toString(), ie);
            }
        }
    }

    protected void assertState(int expectedState, int currentState, String customMessage) throws Exception
    {
        if(expectedState != currentState)
        {
            throw new Exception(this.toString() + ".assertState failed; " + customMessage);
        }
    }

    /**
    *   Notify all threads waiting here that we've received
    *   a sync packet from the cpe...this mechanism should suffice to
    *   provide a mutex between multiple threads which are involved in
    *   initiating connects with this CpeSession class.
    */
    protected void notifyWaitingThreads(Object lock)
    {
        // notifyAll wakes every thread waiting on this lock, whatever it was waiting for, so woken
        // threads must re-check their flag. A reply arriving with no waiter, for example after a
        // timeout, only logs; the flag set beforehand is kept.
        synchronized(lock)
        {
            int waitingThreads = getWaitingThreads();

            if(waitingThreads > 0)
            {
                lock.notifyAll();
            }
            else
            {
                LogManager.error(this.toString() + "; the number of waiting threads was " +
                                   waitingThreads + "; this should *never* happen; this object's state is corrupt!");
            }
        }
    }

    public boolean isConnected()
    {
        return connected_;
    }

  /*
   *   this method really should *not* be much
   *   more than a setState(Session.Connected);
   *   pattern...
   */
  protected void setIsConnected(boolean connectionStatus){
      connected_ = connectionStatus;
  }


    /*
     *      ...i feel this should not be public...
     */
    public boolean resetAcknowledged()
    {
        return resetAcknowledged_;
    }


    protected void setResetAcknowledged(boolean resetAcknowledge)
    {
        resetAcknowledged_ = resetAcknowledge;
    }

    /**
    *   @throws NullPointerException if the dataLayer or the password is null
    */
    public void connect() throws NullPointerException
    {
        connect(reliabilityLayer_, password_, sourceTei_, destTei_, sourcePd_, destPd_);
    }

    /**
    *   @throws NullPointerException if the dataLayer is null
    */
    public void connect(String password) throws NullPointerException
    {
        connect(reliabilityLayer_, password, sourceTei_, destTei_, sourcePd_, destPd_);
    }

    /**
    *   @throws NullPointerException if the dataLayer is null or
    *           if the password is null...
    */
    public void connect(String password, byte sourceTei, byte destTei,
                        byte sourcePd, byte destPd) throws NullPointerException
    {
        connect(reliabilityLayer_, password, sourceTei, destTei, sourcePd, destPd);
    }

    /**
    *   Ask the CPE for the synchronisation connection to OVIDA
    *   and provide a password if required.  Depending on the state
    *   of the CPE it will choose to accept or reject the incoming
    *   connection
    *
    *   @param dataLayer this is the handler used to re-transmit control
    *           messages if there is a timeout
    *   @param password the password to be sent in the authentication message
    *   @param sourceTei the source device id
    *   @param destTei the destination device id
    *   @param sourcePd the source protocol discriminator
    *   @param destPd the destination protocol discriminator
    */
    public void connect(DataInLayer dataLayer, String password,
        byte sourceTei, byte destTei, byte sourcePd, byte destPd)
    {
        // significant for maintenance reasons; helps when
        // debugging...
        if(dataLayer == null)
        {
            // Both checks run before reset(), so nothing is sent or cleared when an argument is
            // missing.
            throw new NullPointerException(this.toString() + "connect ; the reliabilityLayer was null.");
        }

        if(password == null)
        {
            throw new NullPointerException(this.toString() + "connect ; the password was null.");
        }
        // TODO consider the implications of the next 2 lines
        // should we be trying to transmit prior to synchronizing
        // on lock_?  That seems problematic...

        /*
         *   clear the multiplexing layer...
         */
        dataLayer.reset();

        /*
         *   initialize resetAcknowledged_ prior to synchronising
         *   so the UA does not get there prior to our
         *   synchronizing on 'lock_' and thus we wind
         *   up missing the UA signal...
         */
        setResetAcknowledged(false);

        // synchronise(true) is called while holding lock_. resetAcknowledged(Object) needs lock_
        // to notify, so a fast UA blocks until this thread's wait releases it and cannot be
        // missed.
        synchronized(lock_)
        {
            // let DataInLayer know we need to *not* ignore
            // frames as they start coming in...
            dataLayer.synchronise(true);
            doUnsynchronizedWait(lock_, CPE_REPLY_TIMEOUT);
        }
        // The flag is the only way to tell a UA from a timeout or from an unrelated notify on
        // lock_.
        if(resetAcknowledged())//wake by sync packet from CPE...
        {
            LogManager.error("finished waiting for UA. UA received");
          // No result is returned; the caller reads isConnected(), which connectionAcknowledged or
          // connectionRejected set.
          authenticate(password, sourceTei, destTei, sourcePd, destPd);
        }
        else
        {
            LogManager.error("finished waiting for UA. timed out");
        }
    }

    /*
     *   After the Cpe has acknowledged my connection request, launch
     *   into authentication routine...
     */
    private void authenticate(String password, byte sourceTei, byte destTei,byte sourcePd, byte destPd)
    {
        int passwordLen = password.getBytes().length;
          //TODO - set ack number correctly
          Message sendIMessageToDevice =
              assembleMessage(Message.CONTROL_C, Message.SESSION_G, Message.CONN_REQ_M, password, sourceTei, destTei, sourcePd, destPd);
          // For example, password "abc" gives info {1,1,1} followed by {3,'a','b','c'}.
          sendIMessageToDevice.setMsgClass(Message.NUMD_INFO);

          synchronized(lock_)
          {
              // Sent while holding lock_, so the acknowledge or reject handler cannot notify
              // before this thread waits.
              reliabilityLayer_.sendViaReliability(sendIMessageToDevice);

              // wait() releases lock_ until the CPE replies or the timeout expires
              doUnsynchronizedWait(lock_, CPE_REPLY_TIMEOUT);
          }

    }

    public void disconnect() throws NullPointerException
    {
        disconnect(reliabilityLayer_, sourceTei_, destTei_, sourcePd_, destPd_);
    }

    public void disconnect(byte sourceTei, byte destTei, byte sourcePd, byte destPd) throws NullPointerException
    {
        disconnect(reliabilityLayer_, sourceTei, destTei, sourcePd, destPd);
    }


    /**
    *   send a disconnection message over the given
    *   reliability layer and wait for the CPE to acknowledge it.
    */
    public void disconnect(DataInLayer dataLayer,
        byte sourceTei, byte destTei, byte sourcePd, byte destPd) throws NullPointerException
    {
        // significant for maintenance reasons; helps when
        // debugging...
        if(dataLayer == null)
        {
            throw new NullPointerException(this.toString() +
                "disconnect ; the reliabilityLayer was null.");
        }

        Message disconnectMessage =
            assembleMessage(Message.CONTROL_C, Message.SESSION_G, Message.DISC_M, sourceTei, destTei, sourcePd, destPd);
        disconnectMessage.setMsgClass(Message.NUMD_INFO);
        LogManager.info("CPE-SESSION - about to send disconnection message to CPE.");
        synchronized(lock_)
        {
            dataLayer.sendViaReliability(disconnectMessage);

            // if the CPE confirms the disconnect, connected_ is
            // set to false and the waiting thread is notified...
            doUnsynchronizedWait(lock_, CPE_REPLY_TIMEOUT);
        }

        // If the wait timed out, connected_ is unchanged, so it is still true.
        if(connected_)
        {
              LogManager.error("CPE-SESSION - Cpe is not acknowledging disconnect from ovida.");
        }
        else
        {
              LogManager.info("CPE-SESSION - Cpe has acknowledged the disconnect message from Ovida.");
        }
      }

    /*
     *   if the subclass doesnt care to override this
     *   method, provide dumb base functionality...
     */
    public void reset()
    {
        // Only connected_ is cleared; resetAcknowledged_ and the waiter count are left as they
        // are.
        connected_ = false;
    }


    /**
     * Info starts with the three bytes {msgClass, msgGroup, id}.
     */
    protected Message assembleMessage(byte msgClass, byte msgGroup, byte id,
        byte sourceTei, byte destTei, byte sourcePd, byte destPd)
    {
        Message message = new Message(sourceTei, destTei, sourcePd, destPd);
        byte [] messageContents = new byte [] {msgClass, msgGroup, id};
        message.addInfo(messageContents);
        return message;
    }

   /**
    *   Builds a message whose info carries the password,
    *   prefixed with its length in bytes.
    *
    */
    protected Message assembleMessage(byte msgClass,byte msgGroup,byte id,
        String password, byte sourceTei,byte destTei, byte sourcePd,byte destPd)
        {
        Message message = assembleMessage(msgClass, msgGroup, id, sourceTei, destTei, sourcePd, destPd);

        // The length goes through Byte.parseByte, so passwords longer than 127 bytes in the
        // default charset throw NumberFormatException. An empty password gives {0}.
        byte passwordLen = Byte.parseByte(String.valueOf(password.getBytes().length));
        byte [] passwordBytes = password.getBytes();
        byte [] messageContents = new byte [1 + passwordBytes.length];
        messageContents[0] = passwordLen;
        System.arraycopy(passwordBytes, 0, messageContents, 1, passwordBytes.length);

        message.addInfo(messageContents);
        return message;
     }

    /**
     * The payload is ignored. The flag is set before notifying, so connect sees true when it
     * wakes.
     */
    public void resetAcknowledged(Object payload)
    {
        synchronized (lock_)
        {
            resetAcknowledged_ = true;
            notifyWaitingThreads(lock_);
        }
    }

    /**
    *   to be sent by the dtemux handler on behalf of the
    *   CPE; reliabilityLayer is the only allowable comms
    *   handler for msHandlerConnection messages...
    */
    public void connectionRequested(Object payload){

        // Replies with info {1,1,2} over reliabilityLayer_, which must not be null.
        Message message = new Message(sourceTei_, destTei_, sourcePd_, destPd_);
        message.setMsgClass(Message.NUMD_INFO);
        byte [] messageContents = new byte [] {(byte)1, (byte)1, 2};
        message.setMessage(messageContents);

        // send UA...
        reliabilityLayer_.sendViaReliability(message);
    }

  /*
   *   we are only supposed to get this if we send the message
   *   requesting confirmation...
   */
   public void connectionAcknowledged(Object payloadNotUsed)
   {
       // The state is set before the notify, so the thread woken in authenticate sees it.
       setIsConnected(true);

       notifyWaitingThreads(lock_);
       LogManager.debug(this.toString() + ".connectionAcknowledged");
   }

   /**
   *   ...we are only supposed to hear this if we attempt to send
   *   a connection message to the CPE...
   */
   public void connectionRejected(Object payloadNotUsed)
   {
       setIsConnected(false);

       notifyWaitingThreads(lock_);
       LogManager.debug(this.toString() + ".connectionRejected");
    }

    /**
    *   to be sent by the multiplexhandler at the instruction
    *   of the CPE; reliabilityLayer is the only allowable comms
    *   handler for multiplexhandler connection messages...
    */
    public void disconnectionRequested(Object payload)
    {
        Message message = new Message(sourceTei_, destTei_, sourcePd_, destPd_);
        message.setMsgClass(Message.NUMD_INFO);
        // Same {1,1,2} reply as connectionRequested. The layer is reset only after the reply has
        // been handed to it. connected_ is not changed here.
        byte [] messageContents = new byte [] {(byte)1, (byte)1, 2};
        message.setMessage(messageContents);

        // send UA...
        reliabilityLayer_.sendViaReliability(message);
        // reinitialize reliability layer
        reliabilityLayer_.reset();
    }

    /*
     *   we are only supposed to get this if we send the message
     *   requesting confirmation...
     */
    public void disconnectionAcknowledged(Object payloadNotUsed)
    {
        setIsConnected(false);

        notifyWaitingThreads(lock_);
        LogManager.debug(this.toString() + ".disconnectionAcknowledged");
    }

    private static Object convertNull(Object obj)
    {
        if(obj == null)
        {
            return "null";
        }

        return obj.toString();
    }

    protected Message assembleMessage(byte msgClass, byte msgGroup, byte id,
        byte[] payload, byte sourceTei, byte destTei, byte sourcePd, byte destPd)
    {
        //TODO - change acknowledge number
        Message message = assembleMessage(msgClass, msgGroup, id, sourceTei, destTei, sourcePd, destPd);

        // The same 127-byte limit as the password length applies to the payload.
        byte payloadLen = Byte.parseByte(String.valueOf(payload.length));
        byte [] messageContents = new byte [1 + payload.length];
        messageContents[0] = payloadLen;
        System.arraycopy(payload, 0, messageContents, 1, payload.length);
        message.addInfo(messageContents);

        return message;
    }

    public String toString()
    {
        // The password is masked because toString feeds every log line and exception message in
        // this class.
        return "(" + this.getClass().getName() + ") " +
            "reliabilityLayer_: " + convertNull(reliabilityLayer_)  +
            "; password: "  + (password_ == null ? "null" : "****") +
            ", sourceTei: " + sourceTei_ +
            ", destTei: " + destTei_ +
            ", sourcePd: " + sourcePd_ +
            ", destPd: " + destPd_ +
            ", waiting_threads: " + getWaitingThreads() +
            ", connected: " + isConnected();
    }

      public void passwordChangeSuccess(boolean state)
      {
          passwordChangeOk_ = state;
           // The result is stored before the notify so overridePasswordOnCPE reads it after
           // waking.
           notifyWaitingThreads(raceLock_);
       }


  /**
   *   Set the administrator password on the
   *   CPE at the specified level.
   *
   *   @param level the password level indicator
   *   @param password the new password
   *   @return true if the CPE confirmed the change
   */
  public boolean overridePasswordOnCPE(String level, String password)
  {
      // Payload is {level byte, password bytes}; sendSessionMessage prefixes the length, which
      // counts the level byte. For example, high level with "ab" gives {1,1,11} then
      // {3,(byte)255,'a','b'}, so at most 126 password bytes fit.
      int passwordBufLen = password.getBytes().length;
      byte[] passwordBuf = new byte[1 + passwordBufLen];
      System.arraycopy(password.getBytes(), 0, passwordBuf, 1, passwordBufLen);

	  if(level.equals(RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR))
	  {
		passwordBuf[0] = CpeSession.LOW_LEVEL_PASSWORD_BYTE;
      }
	  else if(level.equals(RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR))
	  {
		passwordBuf[0] = CpeSession.HIGH_LEVEL_PASSWORD_BYTE;
      }
	  else
	  {
		// An unknown level throws before anything is sent.
		throw new RuntimeException("Password level not one of " +
			                        RaceDbSession.HIGH_LEVEL_PASSWORD_INDICATOR + "or " +
                                    RaceDbSession.LOW_LEVEL_PASSWORD_INDICATOR + ".");
      }

      LogManager.info("RACE-AUTH: Over-riding a password for the CPE at " + level + " level.");

      /*
       *   initialize passwordChangeOk_ here so that we don't mistakenly
	   *   get the last success value...
       */
      passwordChangeOk_ = false;
      // command 11 sets the password on the CPE
      sendSessionMessage(Message.NEW_PASSWD_M, passwordBuf);
      // False if the CPE does not confirm within CPE_REPLY_TIMEOUT, or if it reports failure.
      return passwordChangeOk_;
    }



    /**
     * Info is {1,1,cmdType} followed by {payload length, payload}.
     */
    protected void sendSessionMessage(byte cmdType, byte[] payload)
    {
        //TODO - set ack number correctly
        Message setPasswordMsg = assembleMessage(Message.CONTROL_C, Message.SESSION_G, cmdType, payload,
                                                sourceTei_, destTei_, sourcePd_, destPd_);
        setPasswordMsg.setMsgClass(Message.NUMD_INFO);
        sendToCpeAndWait(setPasswordMsg);
    }

    protected void sendToCpeAndWait(Message setPasswordMsg){

        // synchronize on the lock...
        synchronized(raceLock_){
            // Sent while holding raceLock_, so passwordChangeSuccess cannot notify before this
            // thread waits.
            reliabilityLayer_.sendViaReliability(setPasswordMsg);
			doUnsynchronizedWait(raceLock_, CPE_REPLY_TIMEOUT);
		}
    }

}
