/*
 * Wraps an external ISDN driver process and talks to it over UDP datagrams on the local host.
 * Commands go to the driver's port, and replies come back on a listening socket that a background
 * receive thread reads. The constructor launches the process, starts that thread and waits for the
 * driver's wake notification. connect, sendFrame, disconnect and shutdown each send a command and
 * then wait on their own lock object, which the receive thread notifies once the matching reply
 * updates the shared volatile state. Datagrams that match no control reply are queued to a
 * FrameProcessor thread, which passes them to the data listener in arrival order, while driver
 * error replies are translated through a code table and reported to comms event listeners.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.fsm.Condition;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.logging.Logger;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.CriticalSection;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

/**
 * The communications implementation for the ISDN interface.
 */

public class IsdnCommsDeviceHandler extends CommsDeviceHandler implements Runnable {

    /**
     * Maps Integer error codes to their text. It is filled once by loadErrorCodes in the
     * constructor and read by the receive thread when an error reply arrives; a code missing from
     * the table looks up as null.
     */
    private Hashtable errorTable_ = new Hashtable();

	/**
	 * Key passed to ConfigurationManager.load in submitConnectionInformation to find the
	 * properties naming the driver executable and the two ports.
	 */
	public static final String PROPERTIES_KEY = "isdn_properties_file";

    /**
     * Static, so it is shared by every instance. It holds the whole text of the latest wake
     * notification, written by the receive thread and read by isSupportedTA and
     * submitConnectionInformation; it stays null until some instance receives a wake notification.
     */
    private static String taDetails_ = null;

	EncapsulationUtility crcMaker_ = new EncapsulationUtility(new byte[0]);

	/**
	 * Prefix that connect puts in front of the destination bytes in one datagram.
	 */
	private static byte[] connectCommand_ = new byte[]
	{
		(byte) 0x43,
		(byte) 0x20};

  /**
   * Reply compared with Arrays.equals against the whole datagram, so a reply with any extra byte
   * falls through to the payload branch; a match sets CONNECTED_STATE and wakes connect.
   */
  private static byte[] connectResponse_ = new byte[]
    {
    (byte) 0x43,
    (byte) 0x4f,
    (byte) 0x4b};


	/**
	 * Sent alone as a one-byte datagram by disconnect.
	 */
	private static byte[] disconnectCommand_ = new byte[]
	{
		(byte) 0x44
	};

  /**
   * Whole-datagram reply that sets NOT_CONNECTED_STATE and wakes disconnect.
   */
  private static byte[] disconnectResponse_ = new byte[]
    {
    (byte) 0x44,
    (byte) 0x4f,
    (byte) 0x4b};

  /**
   * Sent by shutdown only when the driver has reported ready.
   */
  private static byte[] shutdownCommand_ = new byte[]
    {
    (byte) 0x53
  };

  /**
   * Whole-datagram reply that sets SHUTDOWN_STATE and wakes shutdown; it is checked first in the
   * receive loop.
   */
  private static byte[] shutdownResponse_ = new byte[]
    {
(byte) 0x53,
(byte) 0x4f,
(byte) 0x4b};

	/**
	 * Prefix placed before every outgoing data frame in sendFrame.
	 */
	private static byte[] payload_ = new byte[]
	{
		(byte) 0x50
	};

  /**
   * Acknowledgement of one payload datagram; it returns the state to CONNECTED_STATE and wakes the
   * waiting sendFrame.
   */
  private static byte[] payloadSent_ = new byte[]
    {
    (byte) 0x50,
    (byte) 0x4f,
    (byte) 0x4b};

  /**
   * Only the first byte is compared, so any datagram starting with this byte and matching none of
   * the earlier replies is handled as an error report.
   */
  private static byte[] ErrorResponse_ = new byte[]
    {
    (byte) 0x45};

  /**
   * Compared against just the first two bytes of a datagram, after the error check; the full
   * datagram text is then kept in taDetails_.
   */
  private static byte[] awakeNotification_ = new byte[]
    {
    (byte) 0x4f,
    (byte) 0x4B};

  /**
   * Milliseconds connect waits for the connect reply.
   */
  private static int CONNECTION_TIMEOUT = 10000;

  /**
   * Milliseconds that disconnect, shutdown and each sendFrame wait for their replies.
   */
  private static int RESPONSE_TIMEOUT = 5000;

	/**
	 * Used both to send commands and to receive replies. The receive thread sets it to null when
	 * its loop ends, which makes connect fail at once afterwards.
	 */
	private DatagramSocket socket_;
  /**
   * Destination address of every command datagram; replies are accepted only from local addresses.
   */
  private InetAddress localHost_;

	private int isdnDriverPort_;
  /**
   * The receive thread; start creates it only when this is null, and shutdown nulls it after
   * joining.
   */
  private Thread thread_ = null;

  /**
   * Created by setEventListener. While it is null, data datagrams are dropped with a warning.
   */
  private FrameProcessor frameProcessor_ = null;

	/**
	 * Receive timeout in milliseconds, so the receive loop re-checks shutdown_ at least once a
	 * second even when the driver is silent.
	 */
	private int commsTimeout_ = 1000;

	/** State values for the driver communications */

	public static final byte DRIVER_NOT_READY_STATE = 0x00;
	public static final byte NOT_CONNECTED_STATE = 0x01;
	public static final byte CONNECTED_STATE = 0x02;
  public static final byte SHUTDOWN_STATE = 0x03;
  /**
   * Set only by sendFrame between sending a payload and getting its acknowledgement or timing out.
   */
  public static final byte DATA_WAIT_STATE  = 0x04;

  /**
   * Text of the latest driver error reply. connect clears it before sending, so afterwards it can
   * tell an error reply from a plain timeout.
   */
  private String lastError_;

  /**
   * Volatile because the receive thread writes it while caller threads read it outside any shared
   * lock.
   */
  private volatile byte state_ = DRIVER_NOT_READY_STATE;



  // locks to wait on
  private Object wakeLock_ = new Object();
  /**
   * Each lock is paired with one kind of reply. A notify only wakes a thread already waiting, so
   * where the command is sent before the wait starts, a fast reply makes the wait run to its
   * timeout; the state check after the wait still sees the new state.
   */
  private Object disconnectLock_ = new Object();
  private Object shutdownLock_ = new Object();
  private Object payloadLock_ = new Object();
  private Object connectLock_ = new Object();

  /**
   * Ends the receive loop; it is seen within one receive timeout of being set.
   */
  private volatile boolean shutdown_ = false;

	/**
	 * The driver process started by the constructor; every cleanup path closes its streams and
	 * destroys it.
	 */
	private Process process_ = null;

  private FrameProcessor frameProcessor = null;

  /**
   * This and the next two strings are substrings that isSupportedTA looks for in the wake
   * notification text.
   */
  private String correctCapiManufacturer_ = "CAPI_MANUFACTURER=AVM-GmbH";
  private String canDoTransparentMode_= "TRANSPARENT=YES";
  private String correctCapiVersionIndicator_ = "CAPI_VERSION=2.";
  /**
   * Set by cancel. From then on, error replies raise no CONNECTION_LOST event, and connect reports
   * CONNECTION_CANCELLED instead of success or failure.
   */
  private volatile boolean isCancelled_ = false;

  /** Vector of listeners for comms events */
  private Vector commsEventListeners_ = new Vector();

  /**
   * Per-instance logger, named from the two ports through getLogName.
   */
  protected Logger log = null;

    private String logname_ = "<name unset>";

  /**
   * Probes for ISDN by building a temporary handler from the configured properties, recording
   * whether the driver reached NOT_CONNECTED_STATE (its wake notification arrived) together with
   * the TA details, and then shutting the handler down. If loading or construction fails, the
   * failure is logged and the method returns with hasIsdn never set.
   */
  public static void submitConnectionInformation(ConnectionInformation connectionInformation)
    {
         // Default that stays in place when the method returns early.
         connectionInformation.setTaDetails("none");

      ConfigurationManager cm = ConfigurationManager.getInstance();
      // A null manager is only logged; the load call below then throws, and the Throwable handler
      // ends the method.
      if (cm == null)
        Log.rcs.fatal(
          "CpeConfigModel.static; An error occurred while retrieving an instance of the ConfigurationManager");

      String sourceInfo = "Static IsdnCommsDeviceHandler:submitConnectionInformation: ";

      Properties prop;

      String capiInterface = null;
      // A missing port property makes parseInt throw, which the Throwable handler catches, so the
      // -1 checks below fire only for a configured value of -1; they just log, and construction
      // goes ahead.
      int omrListenerSocket = -1;
      int isdnDriverPort = -1;

      IsdnCommsDeviceHandler isdn = null;

      try
	  {
	    prop = cm.load(PROPERTIES_KEY);
        capiInterface = prop.getProperty("capiInterface");
        omrListenerSocket = Integer.parseInt(prop.getProperty("javaListenerSocket"));
        isdnDriverPort = Integer.parseInt(prop.getProperty("nativeListenerSocket"));

        // Check to see that we got all the required properties
        if (capiInterface == null)
          LogManager.error(sourceInfo + "capiInterface file name null");

        if (omrListenerSocket == -1)
          LogManager.error(sourceInfo + "no valid java listener socket");

        if (isdnDriverPort == -1)
          LogManager.error(sourceInfo + "no valid native listener socket");

        isdn = new IsdnCommsDeviceHandler(capiInterface, omrListenerSocket, isdnDriverPort);
		}
    catch (Throwable th)
	  {
        // This also catches the CommsInitialisationFailedException thrown when the driver never
        // wakes, so no handler is left running in that case.
        Log.rcs.fatal(sourceInfo, th);
        return;  // Early exit
	  }
      // A successful constructor leaves the state at NOT_CONNECTED_STATE unless a later reply has
      // already changed it.
      if (isdn.getIsdnState() == NOT_CONNECTED_STATE)
      {
        connectionInformation.setHasIsdn(true);
        connectionInformation.setTaDetails(IsdnCommsDeviceHandler.taDetails_);
      }
      else
        connectionInformation.setHasIsdn(false);

      // Stops the FrameProcessor, the receive thread and the driver process of the probe handler.
      isdn.shutdown();
      isdn = null;
	}

  /**
   * Same as the three-argument constructor, and additionally starts a FrameProcessor for a
   * non-null listener once the driver has woken.
   */
  public IsdnCommsDeviceHandler(final String capiInterface, final int javaListenerPort , final int isdnDriverPort, CommsDataInEventListener listener) throws CommsInitialisationFailedException
  {
    this(capiInterface,javaListenerPort,isdnDriverPort);
    if(listener!=null)  setEventListener(listener);
  }

  /**
   * Constructs an IsdnCommsDeviceHandler. This class is a wrapper class for the <CODE>isdn-driver</CODE> process executable.
   * This constructor performs any necessary loading of relevant DLLs, starts the driver process
   * and then waits for the driver to report that it is ready.
   *
   * @param capiInterface The absolute path to the isdn-driver executable
   * @param javaListenerPort The port number for which this application will listen on.
   * @param isdnDriverPort The port number for which the isdn-driver will listen on.
   * @throws CommsInitialisationFailedException When the underlying isdn driver has failed to initialise.
   */

	public IsdnCommsDeviceHandler(final String capiInterface,
							 final int javaListenerPort,
							 final int isdnDriverPort)
    throws CommsInitialisationFailedException
    {

       // For example, ports 5000 and 5001 give the log name "isdn:5000,5001".
       logname_ = "isdn:" + javaListenerPort + "," + isdnDriverPort;
      log = Log.getLog(getLogName(),true);

      try
      {
        localHost_ =  InetAddress.getLocalHost();
        // The listening socket is bound before the process is launched, so the driver's first
        // datagrams, including the wake notification, have a socket to arrive at.
        socket_ = new DatagramSocket(javaListenerPort);
        socket_.setSoTimeout(commsTimeout_);
        isdnDriverPort_ = isdnDriverPort;

        //create the error code table
        loadErrorCodes();

        // The native library is loaded unless the use_comms_server property is true.
        if (requireLoadLib())
          System.loadLibrary("capi2032");

        // Builds the command line as the executable path followed by both ports, for example
        // "driver 5000 5001".
        String cmd = capiInterface + " " + String.valueOf(javaListenerPort) + " " + String.valueOf(isdnDriverPort);
        process_ = Runtime.getRuntime().exec(cmd);

        System.out.println("isdn cmd:"+cmd);

        // The pause gives a process that fails at startup time to exit before dirtyLogicAssertion
        // checks its exit value.
        Thread.sleep(500);
        // Throws if the process has already exited with a non-zero value.
        dirtyLogicAssertion(process_);
        // The receive thread must be running to handle the wake notification that ends the wait
        // below.
        start();

        synchronized(wakeLock_)
        {
          // Waits up to 5 seconds. If the notification arrived before this wait began, the wait
          // runs its full length, but the state check still passes.
          wakeLock_.wait(5000);

          // An unchanged state means no wake notification arrived. The socket is closed and
          // shutdown_ set so the receive thread ends, and then the process is killed.
          if (state_ == DRIVER_NOT_READY_STATE)
          {
            socket_.close();
            shutdown_ = true;
            destroyProcIgnoreFailure();
            throw new CommsInitialisationFailedException("Driver failed to start", CommsExceptionType.UnexpectedSysState);
          }
        }
      }
      catch (SocketException se)
      {
        // SocketException extends IOException, so it must be caught first; here it comes from
        // binding or configuring the listening port. A CommsInitialisationFailedException thrown
        // inside the try is not caught by any of these handlers and passes straight to the caller.
        String errMsg = "Could not start CAPI process." + se.getMessage();
        log.error(errMsg, se);
        destroyProcIgnoreFailure();
        throw new CommsInitialisationFailedException(errMsg, CommsExceptionType.CommsMisConfig);
      }
      catch (IOException ioe)
      {
        // Raised by exec when the executable cannot be started.
        String errMsg = "Could not start CAPI process." + ioe.getMessage();
        log.error(errMsg, ioe);
        destroyProcIgnoreFailure();
        if (socket_ != null) socket_.close();
        throw new CommsInitialisationFailedException(errMsg, CommsExceptionType.SerialException);

      }
      catch(IllegalThreadStateException ilse)
      {
        final String errMsg = "CAPI process in illegal state.";
        log.error(errMsg, ilse);
        destroyProcIgnoreFailure();
        throw new CommsInitialisationFailedException(errMsg, CommsExceptionType.InternalOvidaError);
      }
      catch(InterruptedException ie)
      {
        log.error("Process Interrupted.", ie);
        destroyProcIgnoreFailure();
        throw new CommsInitialisationFailedException("Driver interrupted", CommsExceptionType.UnexpectedSysState );
      }
      catch (SecurityException exc)
      {
       // Raised by System.loadLibrary when permission is refused.
       log.fatal("Failed to load capi2032.dll. Permission denied", exc);
       if (socket_ != null) socket_.close();
       throw new CommsInitialisationFailedException("Permission to load capi driver denied", CommsExceptionType.CommsMisConfig);
      }
      catch (UnsatisfiedLinkError exc)
      {
         // Raised by System.loadLibrary when the library cannot be found.
         log.fatal("Failed to load library 'capi2032'. Driver is missing", exc);
         if (socket_ != null) socket_.close();
         throw new CommsInitialisationFailedException("The capi driver library does not exist", CommsExceptionType.CommsMisConfig);
      }
  }



  /**
   * Keys are Integer values, so they match the Integer that Integer.decode produces in run; for
   * example, decoding "0x3491" gives 13457, which looks up "User busy".
   */
  private void loadErrorCodes()
  {
     Integer code = new Integer(0x2001);
     errorTable_.put(code, "Message not supported in current state");

     code = new Integer(0x2002);
     errorTable_.put(code, "Illegal Controller / PLCI / NCCI");

     code = new Integer(0x2003);
         errorTable_.put(code, "Out of PLCI");

     code = new Integer(0x2004);
     errorTable_.put(code, "Out of NCCI");

     code = new Integer(0x2005);
     errorTable_.put(code, "Out of LISTEN");

     code = new Integer(0x2007);
     errorTable_.put(code, "illegal message parameter coding");

     code = new Integer(0x3001);
     errorTable_.put(code, "B1 protocol not supported");

     code = new Integer(0x3002);
     errorTable_.put(code, "B2 protocol not supported");

     code = new Integer(0x3003);
     errorTable_.put(code, "B3 protocol not supported");

     code = new Integer(0x3004);
     errorTable_.put(code, "B1 protocol parameter not supported");

     code = new Integer(0x3005);
     errorTable_.put(code, "B2 protocol parameter not supported");

     code = new Integer(0x3006);
     errorTable_.put(code, "B3 protocol parameter not supported");

     code = new Integer(0x3007);
     errorTable_.put(code, "B protocol combination not supported");

     code = new Integer(0x3008);
     errorTable_.put(code, "NCPI not supported");

     code = new Integer(0x3009);
     errorTable_.put(code, "CIP Value unknown");

     code = new Integer(0x300A);
     errorTable_.put(code, "Flags not supported (reserved bits)");

     code = new Integer(0x300B);
     errorTable_.put(code, "Facility not supported");

     code = new Integer(0x300C);
     errorTable_.put(code, "Data length not supported by current protocol");

     code = new Integer(0x300D);
     errorTable_.put(code, "Reset procedure not supported by current protocol");

     code = new Integer(0x3301);
     errorTable_.put(code, "Protocol error layer 1 (broken line or B-channel removed by signalling protocol)");

     code = new Integer(0x3302);
     errorTable_.put(code, "Protocol error layer 2");

     code = new Integer(0x3303);
     errorTable_.put(code, "Protocol error layer 3");

     code = new Integer(0x3304);
     errorTable_.put(code, "Another application got that call");

     code = new Integer(0x3480);
     errorTable_.put(code, "Normal termination");

     code = new Integer(0x3482);
     errorTable_.put(code, "No route to specified transit network");

     code = new Integer(0x3483);
     errorTable_.put(code, "No route to destination");

     code = new Integer(0x3486);
     errorTable_.put(code, "Channel unacceptable");

     code = new Integer(0x3487);
     errorTable_.put(code, "Call awarded and being delivered in an established channel");

     code = new Integer(0x3491);
     errorTable_.put(code, "User busy");

     code = new Integer(0x3492);
     errorTable_.put(code, "No user responding");

     code = new Integer(0x3493);
     errorTable_.put(code, "No answer from user (user alerted)");

     code = new Integer(0x3495);
     errorTable_.put(code, "Call rejected");

     code = new Integer(0x3496);
     errorTable_.put(code, "Number changed");

     code = new Integer(0x349A);
     errorTable_.put(code, "Non-selected user clearing");

     code = new Integer(0x349B);
     errorTable_.put(code, "Destination out of order");

     code = new Integer(0x349C);
     errorTable_.put(code, "Invalid number format");

     code = new Integer(0x349D);
     errorTable_.put(code, "Facility rejected");

     code = new Integer(0x349E);
     errorTable_.put(code, "Response to STATUS ENQUIRY");

     code = new Integer(0x349F);
     errorTable_.put(code, "Normal, unspecified");

     code = new Integer(0x34A2);
     errorTable_.put(code, "No circuit / channel available");

     code = new Integer(0x34A6);
     errorTable_.put(code, "Network out of order");

     code = new Integer(0x34A9);
     errorTable_.put(code, "Temporary failure");

     code = new Integer(0x34AA);
     errorTable_.put(code, "Switching equipment congestion");

     code = new Integer(0x34AB);
     errorTable_.put(code, "Access information discarded");

     code = new Integer(0x34AC);
     errorTable_.put(code, "Requested circuit / channel not available");

     code = new Integer(0x34AF);
     errorTable_.put(code, "Resources unavailable, unspecified");

     code = new Integer(0x34B1);
     errorTable_.put(code, "Quality of service unavailable");

     code = new Integer(0x34B2);
     errorTable_.put(code, "Requested facility not subscribed");

     code = new Integer(0x34B9);
     errorTable_.put(code, "Bearer capability not authorized");

     code = new Integer(0x34BA);
     errorTable_.put(code, "Bearer capability not presently available");

     code = new Integer(0x34BF);
     errorTable_.put(code, "Service or option not available, unspecified");

     code = new Integer(0x34C1);
     errorTable_.put(code, "Bearer capability not implemented");

     code = new Integer(0x34C2);
     errorTable_.put(code, "Channel type not implemented");

     code = new Integer(0x34C5);
     errorTable_.put(code, "Requested facility not implemented");

     code = new Integer(0x34C6);
     errorTable_.put(code, "Only restricted digital information bearer capability is available");

     code = new Integer(0x34CF);
     errorTable_.put(code, "Service or option not implemented, unspecified");

     code = new Integer(0x34D1);
     errorTable_.put(code, "Invalid call reference value");

     code = new Integer(0x34D2);
     errorTable_.put(code, "Identified channel does not exist");

     code = new Integer(0x34D3);
     errorTable_.put(code, "A suspended call exists, but this call identity does not");

     code = new Integer(0x34D4);
     errorTable_.put(code, "Call identity in use");

     code = new Integer(0x34D5);
     errorTable_.put(code, "No call suspended");

     code = new Integer(0x34D6);
     errorTable_.put(code, "Call having the requested call identity has been cleared");

     code = new Integer(0x34D8);
     errorTable_.put(code, "Incompatible destination");

     code = new Integer(0x34DB);
     errorTable_.put(code, "Invalid transit network selection");

     code = new Integer(0x34DF);
     errorTable_.put(code, "Invalid message, unspecified");

     code = new Integer(0x34E0);
     errorTable_.put(code, "Mandatory information element is missing");

     code = new Integer(0x34E1);
     errorTable_.put(code, "Message type non-existent or not implemented");

     code = new Integer(0x34E2);
     errorTable_.put(code, "Message not compatible with call state or message type non-existent or not implemented");

     code = new Integer(0x34E3);
     errorTable_.put(code, "Information element non-existent or not implemented");

     code = new Integer(0x34E4);
     errorTable_.put(code, "Invalid information element contents");

     code = new Integer(0x34E5);
     errorTable_.put(code, "Message not compatible with call state");

     code = new Integer(0x34E6);
     errorTable_.put(code, "Recovery on timer expiry");

     code = new Integer(0x34EF);
     errorTable_.put(code, "Protocol error, unspecified");

     code = new Integer(0x34FF);
     errorTable_.put(code, "Interworking, unspecified ");
  }

  /**
   * Start the communications thread running
   */

  public void start()
  {
    // A second call only logs an error, so the receive thread is started at most once until
    // shutdown clears thread_.
    if(thread_ == null)
    {
        thread_ = new Thread(this);
        thread_.start();
    }
    else
    {
      if (Log.errorOn) log.error("Start isdn thread error: already running.");
    }
  }

  /**
   * communications thread code
   */
  public void run()
  {
    // Each pass receives one datagram, drops it if it timed out or came from a non-local address,
    // and otherwise dispatches it by content: control replies update state_ and notify their lock,
    // error replies go to listeners, and everything else goes to the FrameProcessor.
    try
    {
      DatagramPacket datagram = null;
      boolean isStopped = false;

      while (shutdown_ == false)
      {
        Object result = null;

        try
        {
          // A fresh 620-byte buffer for each datagram; a longer datagram is cut to 620 bytes by
          // receive.
          byte[] cmd = new byte[620];
          datagram = new DatagramPacket(cmd, cmd.length);
          socket_.receive(datagram);
          cmd = null;
        }
        catch (InterruptedIOException ex)
        {
          // A receive timeout only skips this pass, so that shutdown_ is re-checked.
          isStopped = true;
        }
        catch (SocketException sex)
        {
          // Closing the socket from another thread, as disconnect does, makes receive throw this
          // and ends the loop.
          LogManager.error("Isdn driver could not access port:" + socket_.getPort() + ", local port:" + socket_.getLocalPort(), sex);
          LogManager.error("Check CPP Logs");
          break;
        }

        // Datagrams whose sender is not an address of this machine are ignored.
        if (!isStopped && !isLocalSender(datagram.getAddress()))
          isStopped = true;

        if (!isStopped)
        {
          // Copies only the received length, not the whole 620-byte buffer.
          int size = datagram.getLength();
          byte[] data = new byte[size];
          System.arraycopy(datagram.getData(), 0, data, 0, size);

          // Only a zero-length datagram reaches this branch, since the copy is never null; it is
          // treated as a shutdown.
          if (data == null || data.length <= 0)
          {
            log.debug("received no data");
            log.debug("shutting down");
            synchronized (shutdownLock_)
            {
              state_ = SHUTDOWN_STATE;
              shutdownLock_.notify();
              // Leaving the synchronized block with break releases shutdownLock_ before the
              // cleanup after the loop.
              break; // got a badly formed packet, lets shutdown.
            }
          }

          if (Arrays.equals(data, shutdownResponse_))
          {
            synchronized (shutdownLock_)
            {
              state_ = SHUTDOWN_STATE;
              shutdownLock_.notify();
            }
            if (Log.debugOn) log.debug("              (Ascii):" + new String(data));
            System.out.println("Got data from driver: "+new String(data));
          }
          else if (Arrays.equals(data, connectResponse_))
          {
            synchronized (connectLock_)
            {
              state_ = CONNECTED_STATE;
              connectLock_.notify();
            }
            if (Log.debugOn) log.debug("              (Ascii):" + new String(data));
        }
          else if (Arrays.equals(data, disconnectResponse_))
          {
            synchronized (disconnectLock_)
            {
              state_ = NOT_CONNECTED_STATE;
              disconnectLock_.notify();
            }
            if (Log.debugOn) log.debug("              (Ascii):" + new String(data));
          }
          else if (Arrays.equals(data, payloadSent_))
          {
            synchronized (payloadLock_)
            {
              state_ = CONNECTED_STATE;
              payloadLock_.notify();
            }
            if (Log.debugOn) log.debug("              (Ascii):" + new String(data));
          }
          else if (data[0] == ErrorResponse_[0])
          {
            // got an isdn driver error message
            // skip the first 2 characters, decode the rest:

            if (data.length <= 2)
            {
              if (Log.errorOn) log.error("Isdn driver returned a truncated error message: " + ByteArrayUtils.toHexString(data));
              // continue goes straight to the next receive; isStopped is already false on this
              // path.
              continue;
            }

            // For example, a five-byte datagram leaves three bytes after the first two for
            // Integer.decode.
            byte[] bHex = new byte[data.length - 2];
            System.arraycopy(data, 2, bHex, 0, data.length - 2);

            Integer code;
            try
            {
              code = Integer.decode(new String(bHex));
            }
            catch (NumberFormatException nfe)
            {
              if (Log.errorOn) log.error("Isdn driver returned an unreadable error code: " + ByteArrayUtils.toHexString(data));
              continue;
            }
            // An unknown code gives null, which is logged and stored as lastError_.
            String error = (String) errorTable_.get(code);

            if (Log.errorOn) log.error("Isdn driver returned an error message" + error);
            lastError_ = error;

            // lastError_ is still updated, so a cancelled connect can report the error text.
            if(isCancelled_)
              continue;  // ignore

            // Listeners run on this receive thread, so a slow listener delays handling of later
            // datagrams.
            CommsEvent ev = new CommsEvent(CommsEvent.CONNECTION_LOST);
            ev.setInfo(error);
            notifyCommsEventListeners(ev);

          }
          else if (Arrays.equals(ByteArrayUtils.getBytesFromOffset(data, 0, 2), awakeNotification_))
          {
            // Kept before the state change so that the text is already stored when the
            // constructor's wait returns.
            taDetails_ = new String(data);

            synchronized (wakeLock_)
            {
             // Sets NOT_CONNECTED_STATE whatever the current state is.
             state_=NOT_CONNECTED_STATE;
             wakeLock_.notify();
            }

          }
          else
		{
		  // Any datagram not recognised above is treated as incoming data.
		  if (frameProcessor_ != null) {
			frameProcessor_.addBytes(data);
		  if (Log.debugOn) log.debug("Received: " + ByteArrayUtils.toHexString(data));
	  	} else {
		  log.warning("IsdnCommsHandler was not assigned a FrameProcessor");
		}
          }
        }
        // Resets the skip flag for the next receive.
        isStopped = false;
      }

      // Reached only when the loop ends normally. Setting socket_ to null makes later connect
      // calls fail with "Driver not initialised".
      if (socket_ != null)
      {
        socket_.close();
        socket_ = null;
      }
      destroyProcIgnoreFailure();
    }
    catch (Exception e)
    {
        e.printStackTrace();
        log.fatal("Error reading data from ISDN driver.", e);

    }
  }

    /**
     * Set the event listener that will receive messages from the serial comms.
     * This method also causes the FrameProcessor thread to start processing.
     * @param listener The CommsDataInEventListener to notify when a message arrives
     */
    public void setEventListener(CommsDataInEventListener listener)
    {
      // Each call creates and starts a new FrameProcessor and makes it the one the receive thread
      // feeds; getDataInLayer reads the listener from it.
      if(Log.debugOn) log.debug("initialising event listener");
      frameProcessor_ = new FrameProcessor(this, listener);
      frameProcessor_.start();
    }

  /**
   * Attempt to connect over ISDN using the given destination
   * @param destination The destination string to try communicating with.
   * @param subAddress The sub address (unused).
   * @throws CommsConnectionFailedException Thrown if the communication channel could not be opened or if there was
   * an error on the communication driver.
   */

  public void connect(final String destination, final String subAddress) throws
      CommsConnectionFailedException
  {

    // CONNECTING is reported before the checks below, even when they then throw or return.
    notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTING));
	if (socket_ == null)
          throw new CommsConnectionFailedException("Failed to connect. Driver not initialised.", CommsExceptionType.UnexpectedSysState);
 	// In any state other than NOT_CONNECTED_STATE, including not ready, shut down or waiting on
 	// data, the call only logs and returns.
 	if (state_ != NOT_CONNECTED_STATE)
    {
      if (Log.warnOn) log.warning("ISDN connect:Already connected to remote ISDN");
      return; // Already connected
    }

    try
    {
      // For example, with the two-byte prefix, the destination "012345" gives an eight-byte
      // datagram.
      byte[] bDestination = new byte[destination.length() + connectCommand_.length];

      // Set up the datagram
      System.arraycopy(connectCommand_, 0, bDestination, 0, connectCommand_.length);
      byte[] destBytes = destination.getBytes();
      System.arraycopy(destination.getBytes(), 0, bDestination, connectCommand_.length, destBytes.length);

      // Cleared so that an error from an earlier attempt is not reported for this one.
      lastError_ = null;
      DatagramPacket connectPacket = new DatagramPacket(bDestination, bDestination.length, localHost_, isdnDriverPort_);
      socket_.send(connectPacket);

      synchronized (connectLock_)
      {
        // Returns on the connect reply or after 10 seconds; an error reply does not notify this
        // lock, so in that case connect waits the full timeout.
        connectLock_.wait(CONNECTION_TIMEOUT); // Wait on a response from the ISDN device
        if (state_ == CONNECTED_STATE)
        {
            // A cancel during the wait tears the new connection down again through disconnect,
            // which also closes the socket and kills the process.
            if(isCancelled_) {
                disconnect();
                notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_CANCELLED));
            } else notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_ESTABLISHED));
          return; // Successful
        }

        if(isCancelled_)  notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_CANCELLED));
        else  notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));

        // Reports the driver's error text when one arrived during the attempt, and otherwise a
        // timeout.
        if(lastError_ != null && !lastError_.equals(""))
            throw new CommsConnectionFailedException(lastError_, CommsExceptionType.IsdnErrorNotification);
          else throw new CommsConnectionFailedException("Connection Failed due to timeout." , CommsExceptionType.UnexpectedSysState);
      }
    }
    catch(InterruptedException ex)
    {
        	// Interrupts and socket failures are turned into CommsConnectionFailedException by
        	// throwOnComms; the failure exceptions thrown inside the try are not caught here.
        	throwOnComms(ex);
    }
    catch (SocketException ex)
    {
        	throwOnComms(ex);
    }
    catch (IOException ex)
    {
        	throwOnComms(ex);
    }

   }//connect



  /**
   * Attempt to send a frame over the isdn connection
   * @param bytes The bytes to attempt to send
   */
  public synchronized void sendFrame(byte[] bytes)
  {

    // Because the method is synchronized, only one sendFrame runs at a time on an instance.
    // Entering and leaving payloadLock_ only waits while another thread holds that monitor, not
    // for the acknowledgement itself.
    if(state_ == DATA_WAIT_STATE)
    {
        LogManager.debug("waiting for another send to complete");
        synchronized(payloadLock_)
        {
            LogManager.debug("lock is free.");
        }
    }

    // Data is sent only in CONNECTED_STATE; otherwise the frame is dropped with an error log.
    if(state_==CONNECTED_STATE)
    {
      if (Log.debugOn) log.debug("outgoing data "+ ByteArrayUtils.toHexString(bytes));

      // For example, a 10-byte frame becomes an 11-byte datagram with the one-byte payload prefix
      // in front.
      byte[] payloadBytes = new byte[bytes.length + payload_.length];
      System.arraycopy(payload_, 0, payloadBytes, 0, payload_.length);
      System.arraycopy(bytes, 0, payloadBytes, payload_.length, bytes.length);

      // Send the data to the ISDN device
      try
      {
        DatagramPacket payloadPacket = new DatagramPacket(payloadBytes, payloadBytes.length, localHost_, isdnDriverPort_);
        // Setting the state and sending while holding payloadLock_ means the receive thread cannot
        // notify until wait has released the lock, so the acknowledgement cannot be missed.
        synchronized(payloadLock_)
        {
            state_ = DATA_WAIT_STATE;
            socket_.send(payloadPacket);
            payloadLock_.wait(RESPONSE_TIMEOUT);
        }
          // CONNECTED_STATE means the acknowledgement arrived. DATA_WAIT_STATE means a timeout,
          // and the state is forced back so the next send is not refused; any other state set by a
          // different reply is left as it is.
          if(state_!=CONNECTED_STATE)
          {
              if(state_ == DATA_WAIT_STATE)
              {
                  LogManager.error("IsdnCommsDeviceHandler::sendFrame() no response to data send. Trying to recover...");
                  state_ = CONNECTED_STATE;
              } else
              {
                  LogManager.error("IsdnCommsDeviceHandler::sendFrame() no response to data send. State is: " + state_);
              }

          }
      }
      catch(Exception ex)
      {
          // Send failures are only logged; the caller gets no indication.
          log.fatal("could not send",ex);
      }
    }
    else  if (Log.errorOn)
        log.error("Attempt made to send data over closed isdn channel. State = " + state_);
  }

  /**
   * Sends the disconnect command and waits for its reply, then closes the socket and destroys the
   * driver process whether or not the reply came. The closed socket also ends the receive thread,
   * so a later connect on this handler fails.
   */
  public void disconnect()
  {

    if (socket_ != null)
    {
        try
        {
            // The length is 1, matching the single-byte command.
            DatagramPacket dgram = new DatagramPacket(disconnectCommand_, 1, localHost_, isdnDriverPort_);
            socket_.send(dgram);
            synchronized(disconnectLock_)
            {
                // Sent before the lock is taken, so a reply that arrives first makes this wait run
                // its full timeout.
                disconnectLock_.wait(RESPONSE_TIMEOUT);
                if(state_ != NOT_CONNECTED_STATE)
                    log.warning("Driver failed to disconnect");
            }
        }
        catch (Exception ex)
        {
          if(Log.errorOn)log.error("error sending disconnect command to isdn driver",ex);
        }
        finally
        {
          try
          {
            // In finally, so the socket is closed even when sending or waiting fails.
            socket_.close();
          }
          catch (Exception ex) {}
        }
    } // If

    // The process streams are closed before destroy; any failure is only logged at debug level.
    if (process_ != null)
    {
       if(Log.debugOn) log.debug("About to shutdown process due to disconnect being called");
       try
       {

         // Close the relevant streams
         process_.getInputStream().close();
         process_.getOutputStream().close();
         process_.getErrorStream().close();

         // Destroy process
         process_.destroy();
         if(Log.debugOn) log.debug("shutdown process Ok!");
       }
       catch (Exception e)
       {
             log.debug("ignoring exception shutting down process.",e);
       }
    }
  }

  /**
   * Stops everything in order: a shutdown command if the driver is ready and the socket is open,
   * then the FrameProcessor (joined), then the receive loop flag, the process, and finally a join
   * on the receive thread. If disconnect already closed the socket, the send fails and is only
   * logged.
   */
  public void shutdown()
  {
    // Send shutdown command to the driver
    if (socket_ != null)
    {
      // A driver that never reported ready has no reply to wait for.
      if(state_ !=DRIVER_NOT_READY_STATE) // driver not ready
      {

        try
        {
          DatagramPacket packet = new DatagramPacket(shutdownCommand_, shutdownCommand_.length, localHost_, isdnDriverPort_);
          socket_.send(packet);
          synchronized(shutdownLock_)
          {
            shutdownLock_.wait(RESPONSE_TIMEOUT);
            if(state_ != SHUTDOWN_STATE)
               LogManager.warning("Driver failed to shutdown, terminating");
          }

        }
        catch (Exception e)
        {
          LogManager.error("error sending shutdown command to isdn driver",e);
        }
      }
    }

    try
      {

        if(frameProcessor_ != null)
        {
            frameProcessor_.shutdown();
            // Blocks until the FrameProcessor's run ends, which lets any frame already passed to
            // the listener finish.
            frameProcessor_.join();
        }



        // The receive loop sees this within one receive timeout and then closes the socket itself.
        shutdown_ = true;

        if(Log.infoOn)log.info("About to shutdown process due to shutdown process being called");
          if (process_ != null)
          {
            process_.getInputStream().close();
            process_.getOutputStream().close();
            process_.getErrorStream().close();
            process_.destroy();
          }

        if (thread_ != null)
        {
            // Can wait up to one receive timeout, the 1000 ms commsTimeout_.
            thread_.join();
          // Cleared so that start could create a new receive thread.
          thread_ = null;
        } // if

      }
      catch (Exception ex)
      {
        if(Log.errorOn) log.error("Error shutting down Isdn communications thread.",ex);
      }

  }



  /**
   * Get the ISDN state.
   * @return  byte The ISDN State as follows:
   * <LI> 0x00 ISDN driver comms not ready </LI>
   * <LI> 0x01 Comms ready but not connected </LI>
   * <LI> 0x02 Comms ready and connected to the remote ISDN </LI>
   * <LI> 0x03 Driver shut down </LI>
   * <LI> 0x04 Waiting for the driver to confirm a data send </LI>
   */
  public byte getIsdnState()
  {
    return state_;
  }

  /**
   * Returns a boolean value indicating whether the associated TA is supported,
   * i.e. it reports CAPI version 2, the expected CAPI manufacturer and transparent mode.
   *
   */
  public boolean isSupportedTA()
  {

    // All three substrings must appear somewhere in the wake text; the version check is a prefix
    // match, so text containing "CAPI_VERSION=2.0" passes it.
    if((taDetails_.indexOf(correctCapiVersionIndicator_)!=-1)
        &&(taDetails_.indexOf(correctCapiManufacturer_)!=-1)
        &&(taDetails_.indexOf(canDoTransparentMode_)!=-1))

   return true;

   return false;
  }

  /**
   * Return an identifier for this class when logging.
   * @return The log name
   */
   public String getLogName()
   {
     return logname_;
   }

  /**
   * Get the CommsDataInEventListener which was used most recently.
   * @return The CommsDataInEventListener
   */
  public CommsDataInEventListener getDataInLayer()
  {
     return frameProcessor_.listener_;
  }

  /**
   * Decides whether to load the native library: it is loaded unless the use_comms_server property
   * parses as true (case-insensitive). A missing property or any exception while reading it leads
   * to loading.
   */
  private boolean requireLoadLib()
  {
      boolean useCommsServer = false;

      try
      {
          useCommsServer = new Boolean(ConfigurationManager.getInstance().getProperty("use_comms_server")).booleanValue();

      }
      catch(Exception e)
      {
          // ignore
      }
      return !useCommsServer;
  }

  /**
   * exitValue throws IllegalThreadStateException while the process is still running, which counts
   * as success. An exit value of 0 is only logged; a non-zero value kills the process, closes the
   * socket and throws.
   */
  private void dirtyLogicAssertion(Process process)
    throws CommsInitialisationFailedException
   {
      // Don't go with a dud sub-process
      try
      {
        int exitValue = process_.exitValue();
        if(exitValue != 0)
        {
          // ***** CAPI sub-process has exited. Something is definitely wrong here *****
            destroyProcIgnoreFailure();
            socket_.close();
            log.warning("CAPI process started OK, but exited with value:" + exitValue);
            log.warning("Check CPP Logs");
            throw new CommsInitialisationFailedException( "CAPI sub-process has exited with value:" + exitValue, CommsExceptionType.CommsMisConfig);
        }
       else
       {
           log.info("CAPI sub-process has exited with value " + exitValue);
       }
      }
      catch(IllegalThreadStateException ilse)
      {
       // OK - Process is still running
      }
   }

  /**
   * True when the address belongs to this machine.
   */
  private static boolean isLocalSender(InetAddress address)
  {
      try
      {
          return address != null && (address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null);
      }
      catch (SocketException e)
      {
          return false;
      }
  }

  /**
   * Wraps the cause's message into CommsConnectionFailedException after logging it.
   */
  private void throwOnComms(Exception ex) throws CommsConnectionFailedException {
          if(Log.errorOn) log.error("could not connect to isdn driver", ex);
          throw new CommsConnectionFailedException("Isdn Connection Failed: "+ex.getMessage(),CommsExceptionType.UnexpectedSysState);
    }

  /**
   * Closes the process streams and destroys the process, swallowing any Throwable so that cleanup
   * inside error handlers does not replace the exception being thrown.
   */
  private void destroyProcIgnoreFailure()
  {
      if(process_ == null) return;
      try
      {
           process_.getInputStream().close();
           process_.getOutputStream().close();
           process_.getErrorStream().close();
           process_.destroy();
      } catch(Throwable t)
      {
          // ignore
      }
  }

  /**
   * Only sets the flag; it affects a connect in progress, later connects and later error replies.
   */
  public void cancel() {
    isCancelled_ = true;
  }

  public void registerCommsEventListener(CommsEventListener l)
  {
     // Duplicates are kept, so a listener added twice is notified twice.
     commsEventListeners_.add(l);
  }

  /**
   * Listeners are called synchronously on the calling thread, which is the connect caller or the
   * receive thread depending on the event.
   */
  private void notifyCommsEventListeners(CommsEvent e)
  {
      Iterator it = commsEventListeners_.iterator();
      while(it.hasNext())
      {
          Object o = it.next();
          // The raw Vector is checked element by element; anything else is logged and skipped.
          if(o instanceof CommsEventListener)
            ((CommsEventListener)o).eventOccured(e);
          else LogManager.error("IsdnCommsDeviceHandler::notifyCommsEventListeners() commsEventListeners_ contains an object which not an instance of commsEventListeners_");
      }

  }

    /**
    * Class to notify listener asynchronously of frames.
    */
   static class FrameProcessor extends Thread
   {
	    private final IsdnCommsDeviceHandler handler;
        /**
         * Queue of received datagrams, accessed only while critical_ is held.
         */
        LinkedList frames_;
        private CriticalSection critical_;
        private CommsDataInEventListener listener_;
        boolean shutdown_;
        private int framesProcessed;
	  	/**
	  	 * listener_ receives every frame on this thread, not on the receive thread.
	  	 */
	  	public FrameProcessor(IsdnCommsDeviceHandler handler, CommsDataInEventListener listener)
    	{
			this.handler = handler;
		    frames_ = new LinkedList();
	    	critical_ = new CriticalSection("FrameProcessor");
      		listener_ = null;
	      	shutdown_ = false;
      		framesProcessed = 0;
	      	listener_ = listener;
		    setName("FrameProcessor");
		    if(Log.debugOn)this.handler.log.debug("creating Frame Processor");
    	}

	    /**
	     * Called by the receive thread; the queue has no size limit. If locking fails, the frame
	     * is dropped and the error is logged.
	     */
	    public void addBytes(byte[] bytes)
    	{
      		try
      		{
        		critical_.lock();
		        frames_.add(bytes);
        		critical_.unlock();
      		}
      		catch(Exception e)
      		{
              if(Log.errorOn)this.handler.log.error("Thread synch error in Isdn Comms handler",e);
      		}
    	}

    	/**
    	 * Sets the flag under the same critical section whose condition run waits on.
    	 */
    	public void shutdown()
  		{
		   try
      		{
        		critical_.lock();
        		shutdown_= true;
        		critical_.unlock();
      		}
      		catch(Exception e)
      		{
              if(Log.errorOn)this.handler.log.error("Thread synch error in Isdn Comms handler",e);
      		}
  		}

	    /**
	     * Waits until a frame is queued or shutdown is requested, takes the oldest frame, and
	     * releases the lock before calling the listener, so addBytes is not blocked while a frame
	     * is processed. Frames still queued at shutdown are discarded.
	     */
	    public void run()
    	{


	        if(Log.debugOn) this.handler.log.debug("started...");

      		try
      		{
        		byte[] frame;
        		while(!shutdown_)
        		{
				  // wait until a frame is queued or shutdown is requested
				  critical_.lock(new Condition()
          		  {
            		public boolean evaluate()
            		{
              			return frames_.size()>0 || shutdown_;
            		}
            	  });

          		if(shutdown_)
          		{
          			critical_.unlock();
          			break;
          		}
			    frame = (byte[])frames_.removeFirst();

          		// Warns when more than two frames are still queued after taking one, which means
          		// the listener is falling behind.
          		if(frames_.size()>2)
              		LogManager.warning("isdn frames_ store  at "+frames_.size());

         	 	framesProcessed++;

          		critical_.unlock();

	          	listener_.processFrame(frame);

        	}
      		}
      		catch(java.lang.Exception ex)
      		{
          		// An exception from the listener ends this thread, so frames queued later are not
          		// delivered.
          		if(Log.errorOn) this.handler.log.error("failure processing frame",ex);

      		}

    	}

     }

}
