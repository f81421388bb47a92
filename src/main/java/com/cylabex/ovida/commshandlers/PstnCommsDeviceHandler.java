/*
 * Drives a Hayes-style modem on a serial port, building on V24CommsDeviceHandler for the port
 * itself. The constructor reads pstn.properties into static settings, opens the port and switches
 * port events off. It then requires an OK reply to AT, sends the configured initialisation
 * commands and enables RTS/CTS flow control; a failed modem check or initialisation command closes
 * the port and throws. connect dials, classifies the reply, waits, then turns port events back on
 * with this object as listener, reporting progress to registered CommsEventListeners. The static
 * settings are shared by every instance and rewritten on each construction, and the volatile
 * cancel flag cuts short any command wait.
 */
package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.Utilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.UnsupportedCommOperationException;

public class PstnCommsDeviceHandler extends V24CommsDeviceHandler
{

    private String connectionSpeed_;
    /**
     * Set by cancel() from any thread; volatile so the polling loop in sendModemCommandAndWait and
     * the check in connect see it. No method here resets it to false, so once cancelled, every
     * later command on this instance stops after its first poll interval.
     */
    private volatile boolean isCancelled_ = false;
    /**
     * Listeners for connection progress events, kept in registration order; a listener added twice
     * is notified twice.
     */
    private Vector commsEventListeners_ = new Vector();

	/**
	 * Separates commands in the hayes_init_strings value: "AT&F1;ATE0" becomes the two commands
	 * AT&F1 and ATE0.
	 */
	private final static String INIT_STRING_SEPARATOR = ";";
    // Really does not matter what we wake up with
    private final static String WAKEUP = "AT\r";
    private final static String OK = "OK";
    /**
     * Bytes read per modem reply. Longer replies are cut to the first 25 bytes, except on Windows
     * 98, where the buffer is resized to what is available.
     */
    private final static int IN_BUFF_SIZE = 25;
    // This is the time in ms between sending a SABME and the start of monitoring for
    // modem communications by the application.
    private static int WAIT_BEFORE_SABME = 1000;
    /**
     * Serial line speed handed to super.initialise. It is replaced by dte_speed when that parses
     * as an integer, and is shared by all instances.
     */
    private static int COM_PORT_SPEED = 115200;
    /**
     * Ports whose name contains this text anywhere are removed rather than offered as PSTN ports.
     */
    private final static String AVM_PREFIX = "AVM";
    private final static String TURN_OFF_ECHO = "ATE0\r\n";
    
    // If set to true, causes the CD (carrier detect) line of the port to be considered
    // for connection state. 
    private static boolean USE_DCD = false;
    
    //AT command for modems that support &M to turn off the speaker
	private final static String SPEAKER_OFF = "AT&M0\r\n";
	//Reset AT command 
	private final static String RESET_MODEM = "ATZ\r\n";
	/**
	 * Reset by loadHayesCommands on each construction to dial_prefix, or to ATDT when that is
	 * absent, and put before the number in connect.
	 */
	private static String DIAL_PREFIX = "ATDT";

  	// After this number of rings the modem will answer a call automatically.
  	public final static String RING_COUNT="ATS0=2\r\n";                     
  
  	// Turn OFF the reporting to Vida0 of return string
	public final static String QUIET_MODE="ATQ1\r\n";

  	//Initialisation Commands for Various Modems
	public final static String HARDWARE_FLOW_CONTROL_SPEAKER_OFF = "AT&F1";
	
    /**
     * The character to send a return at.
     * This is standard, but could be changed if required.
     */
    public final static String EOL = "\r";
    
	/**
	 * Poll count while dialling: 300 polls of 600 ms give the modem up to 180 s, plus the 200 ms
	 * wake-up pause, to answer the dial command.
	 */
	private final static int DIALOUT_RESPONSE_COUNT  = 300;
	/**
	 * Sleep before each read of the modem reply, in milliseconds.
	 */
	private final static int RESPONSE_WAIT_INTERVAL  = 600;
	/**
	 * Pause after raising DTR and before writing a command, in milliseconds.
	 */
	private final static int WAKEUP_REPLY_INTERVAL  = 200;

	private final static String SPEED_KEY = "speedsetting";
	/**
	 * Key holding WAIT_BEFORE_SABME, in milliseconds.
	 */
	private final static String SABME_KEY = "sabme_wait";
	
	/**
	 * Key for the serial line speed read into COM_PORT_SPEED.
	 */
	public final static String COM_PORT_SPEED_KEY = "dte_speed";
	/**
	 * Key for the semicolon-separated initialisation commands; AT is used when the key is missing.
	 */
	public final static String HAYES_INIT_STRINGS = "hayes_init_strings";
	
	/**
	 * Each of these keys holds one whole command, appended after the initialisation commands when
	 * non-empty.
	 */
	public final static String MODEM_MINIMUM_SPEED = "modem_minimum_speed";
	public final static String MODEM_MAXIMUM_SPEED = "modem_maximum_speed";
	
    public final static String MINIMUM_MODEM_SPEED_CHOICE = "minimum_modem_speed_choice";
    public final static String MAXIMUM_MODEM_SPEED_CHOICE = "maximum_modem_speed_choice";
    
	/**
	 * Key for the text put before the number when dialling.
	 */
	public final static String MODEM_DIAL_PREFIX = "dial_prefix";
	
    public final static String MODEM_TYPE_CHOICE = "pstn_choice";
    public final static String MODEM_SET_MAXIMUM = "modem_set_maximum_";
    public final static String MODEM_SET_MINIMUM = "modem_set_minimum_";
  
      
    /**
     * The speaker keys hold single commands, appended after the speed commands when non-empty.
     */
    public final static String MODEM_SPEAKER_VOLUME = "speaker_volume";
    
    public final static String MODEM_SPEAKER_OPERATION = "speaker_operation";
    
    public final static String MODEM_SPEAKER_VOLUME_CHOICE = "speaker_volume_choice";
    
    public final static String MODEM_SPEAKER_OPERATION_CHOICE = "speaker_operation_choice";
    
    public final static String MODEM_SET_SPEAKER_VOLUME = "set_speaker_volume_";
    
    public final static String MODEM_SET_SPEAKER_OPERATION = "set_speaker_operation_";
    
    /**
     * Key read into USE_DCD.
     */
    public final static String MODEM_USE_DCD = "use_dcd";
    
    
	/**
	 * Marks the connection information as having PSTN and offers every listed port as a PSTN port.
	 * Ports whose name contains AVM are removed from the list instead. No modem is probed, and an
	 * empty port array only sets the PSTN flag.
	 */
	public static void submitConnectionInformation(ConnectionInformation connectionInfo)
	{
		String comPorts[] = connectionInfo.getCommPorts();
		connectionInfo.setHasPstn(true);
		if(comPorts.length > 0)
		{
			for(int count = 0;count < comPorts.length;count++)
			{
                String candidate = comPorts[count];
				if(candidate.indexOf(AVM_PREFIX) != -1)
				{
					connectionInfo.removeCommPort(candidate);
				}
				else
				{
                    // Note: this method does no AT testing of modems.
					if(!connectionInfo.hasIsdn())
					{
						connectionInfo.addPstnPort(candidate);
				    }
					else
					{
						connectionInfo.addPstnPort(candidate);
					}
				    
				}	
			}
		}	
	}
	
    /**
     * Probes a port by building a full handler with a no-op frame listener. It returns true only
     * when the constructor finishes: the modem answered OK and no initialisation command got a
     * modem error. A handler that was built is disconnected before returning. The two expected
     * failure types give false; other exceptions propagate.
     */
    private static boolean atOk(String port)
    {
        boolean answer = false;
        
        PstnCommsDeviceHandler test = null;
        
        try
        {
            test = new PstnCommsDeviceHandler(port, new dummyListener());
            answer = true;
        }
        catch(NoPstnModemOnPortException e)
        {
            // do nothing                    
        }
        catch(CommsInitialisationFailedException e)
        {
            // do nothing                    
        }
        
        if(test != null)
        {
            test.disconnect();
            test = null;
        }
        
        return answer;
    }
    
     /**
      * Sends each command from loadHayesCommands in order, ending it with EOL and allowing one 600
      * ms poll for the reply. The first reply that ErrorStrings counts as a modem error closes the
      * port and throws, with that reply as message and its derived CommsExceptionType; later
      * commands are not sent. Otherwise it returns true.
      */
     private boolean initialise()
	    throws PstnInitialisationFailedException
    {
		String[] result = loadHayesCommands();

        for(int count = 0; count < result.length;++count)
		{
	    	String responseString =null;
	    	String command = result[count];
  			responseString = sendModemCommandAndWait( command+EOL , 1 );
	    	if (Log.debugOn)
      		{
	    	 	log.debug("MODEM-INIT: Sent: "+ command+ " Response: " + responseString);
      		}
  		    if(ErrorStrings.isModemError(responseString))
		    {
                if (Log.debugOn)
                {
    	            log.debug("Response is a modem error");
                }
                
                // Ensure port is closed before throwing the exception
                if (sp_ != null)
                {
                    disconnect();
                }
                else
                {
                    if (Log.debugOn)
                    {
                        log.error("MODEM_INIT: Serial port is null during initialisation exception handling");	
                    }
                }
			    throw new PstnInitialisationFailedException(
        		    responseString,CommsExceptionType.toType(responseString)); 
		    }
		}
		return true;
	}
    
  	/**
   	 * Send a command to the modem and wait for its response.
   	 * This function will send a command to the modem, and poll for a set period to read
   	 * the response that is made by the modem.
   	 * @param aCommand	The command to send.
   	 * @param aRetry	How many wait intervals to poll for a response before giving up.
   	 * @return String	The response from the modem
   	*/
    
    private String sendModemCommandAndWait(String aCommand, int aRetry)
    {
    	// The port must already be open; the constructor calls super.initialise before its first
    	// command.
    	if(sp_ == null)
    	{
    		throw new OvidaInternalCommsException("Serial port has not been initialised.");
    	}
    	     
        
        String responseString = "";
        
        try
        {        	
            // A 1 ms receive timeout keeps read from blocking; the loop below relies on
            // available() and sleeps instead.
            sp_.enableReceiveTimeout(1);
        
            OutputStream os = sp_.getOutputStream();
	        InputStream is = sp_.getInputStream();
            
        	//raise DTR to wake up modem
        	sp_.setDTR(true);

                
            try
{
	            // An interruption of this pause is only logged; the command is still written.
	            Thread.sleep(WAKEUP_REPLY_INTERVAL);
            }
            catch(InterruptedException ie)
{
                LogManager.error("PStnCommsDeviceHandler::sendModemCommandAndWait() Thread was interrupted",ie);
            }
            
            
			os.write(aCommand.getBytes());
            
    		byte[] buffer = new byte[IN_BUFF_SIZE];	
    		int length = 0;
            // Each pass sleeps 600 ms, then reads whatever has arrived, stopping at the first
            // non-empty read or when cancelled. With aRetry 40, as in setUpModemPort, the wait is
            // at most 40 x 600 ms = 24 s after the 200 ms wake-up pause. Only that first read is
            // kept, so the reply is whatever had arrived by then, up to 25 bytes.
            for( int retryCount = 0; retryCount < aRetry; retryCount++)
            {
                // An interrupt here is not caught locally. It reaches the outer catch, which logs
                // it and returns an empty string.
                Thread.sleep(RESPONSE_WAIT_INTERVAL);	
                int avail = is.available();
                if( avail > 0 )
                {
					if(System.getProperty("os.name").equals("Windows 98"))
					{
						buffer = new byte[avail];
					}
                    length = is.read(buffer);
                }
                if( length != 0 || isCancelled_ )
                {
                    break;
                }
        	}
                
            // If no pass found data, length is still 0 and the result is an empty string.
            responseString =  new String(buffer, 0, length);
           

    }
		catch(Exception ex) 
    	{ 
    		// Failures are only logged. responseString stays empty, which connect reports as
    		// NoModemResponse and setUpModemPort as no modem on the port.
    		log.error( "Error sending comand to modem: " + aCommand, ex);
		}    	
                 
	    return responseString;
	}

	/**
	 * Disconnect the modem from the port, and disconnect the serial communications layer.
	 */
    public void disconnect()
    {
		//set DTR off to disconnect
        if( sp_ != null )
        {
		   // Does nothing when the port was never opened. DTR is lowered while the port is still
		   // open, then the superclass shuts down the serial layer.
		   sp_.setDTR(false);
  		   super.disconnect();
        }
    }
    
    /**
	 * Connect the modem to a phone line, and connect the serial communications layer.
	 * @throws CommsConnectionFailedException
	 */
    public void connect(String phoneNumber, String portName)
    	throws CommsConnectionFailedException
    {
        
        // Listeners hear CONNECTING before dialling. They then get one of CONNECTION_FAILED,
        // CONNECTION_ESTABLISHED or CONNECTION_CANCELLED, or nothing more when enabling port
        // events fails, which is only logged.
        notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTING));

		String result;
   		// With the default prefix ATDT and the number 12345, the modem gets ATDT12345 followed by
   		// a carriage return.
   		String callstring = DIAL_PREFIX + phoneNumber + EOL;
		log.info("MODEM-CONNECT: String sent to modem: " + callstring);
  		// Waits up to 300 polls of 600 ms. cancel() ends the wait after the current poll, and the
  		// trimmed reply is classified below.
  		result = sendModemCommandAndWait(callstring,DIALOUT_RESPONSE_COUNT).trim();
  		log.info("MODEM-CONNECT: Result of connect from modem: " + result);
  		// After a cancel the reply is ignored: the else branch hangs up and reports
  		// CONNECTION_CANCELLED without throwing.
  		if(!isCancelled_ )
        {
            
        	// Checks run in this order. An empty reply is NoModemResponse, and a reply that
        	// ErrorStrings counts both as an error and as busy is reported as an error, not as
        	// ConnectionBusyException. Each failure notifies listeners before throwing.
        	if(result == null || result.length() == 0)
            {
                notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
                throw new CommsConnectionFailedException("no:" + phoneNumber + ",port:" + portName
            		, CommsExceptionType.NoModemResponse);
            }
		    else if(ErrorStrings.isModemError(result))
		    {
                log.debug("Error Detected " + result);
                notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
               	throw new CommsConnectionFailedException("Modem response was:" + result,CommsExceptionType.toType(result));
		    }
            else if(ErrorStrings.isModemBusy(result))
            {
                log.debug("Error Detected " + result);
                notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_FAILED));
                throw new ConnectionBusyException(result);
            }
            
	    	if (Log.debugOn)
    	  	{
      			log.debug("Modem Dial response is: " + result + ".");
           	}
            
	  		try
	  		{
                // Introduce a short wait before allowing events from
                // modem to be processed.
				
				if(System.getProperty("os.name").equals("Windows 98"))
				{
					
				}    
				
				
				// WAIT_BEFORE_SABME defaults to 1000 ms and can be set by sabme_wait. A failure of
				// the wait is only logged, and set-up carries on.
				try
				{
                    LogManager.debug("PstnCommsDeviceHandler:About to wait before sending SABME. Wait time is set to: " + WAIT_BEFORE_SABME);
                    sleep(WAIT_BEFORE_SABME);
                    LogManager.debug("PstnCommsDeviceHandler:Finished SABME wait");
					
				}
				catch(Exception e)
				{
					if (Log.debugOn)
					{
						log.error("Interrupt exception during wait before SABME",e);		
					}					
				}
				
                // Data-available notification was switched off during modem set-up in the
                // constructor. Turning it back on, together with the listener registered below,
                // routes data-available events to serialEvent.
                sp_.notifyOnDataAvailable(true);
                
                if(USE_DCD)
                {
                    if (Log.debugOn)
                    {
        				log.debug("PstnCommsDeviceHandler is registering for DCD events");        
                    }
                    
                    // Carrier events are requested only when use_dcd is true; when it is false,
                    // serialEvent also ignores a carrier drop.
                    sp_.notifyOnCarrierDetect(true);
                }
                else
                {
                    if (Log.debugOn)
                    {
                        log.debug("PstnCommsDeviceHandler is NOT registering for DCD events");        
                    }
                }
                
                // javax.comm allows one listener per port, so calling connect again without
                // disconnecting raises TooManyListenersException. That is only logged, and no
                // CONNECTION_ESTABLISHED is sent.
                sp_.addEventListener(this);

	  			// Notify listeners of successful connection
                notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_ESTABLISHED));
	  		}
	  		catch(TooManyListenersException e)
	  		{
		   		log.error("Too many listeners on modem port input stream",e);
	     	}
		 	catch (Exception ex)
		 	{
		   		log.error("javax.comm Exception", ex);
		 	}
	  	}
	  	else // Connect was cancelled. Terminate the connection
	  	{
	  		// Lowers DTR and closes the port before listeners are told of the cancellation.
	  		disconnect();
            notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_CANCELLED));
	  	}
    }
    
	/**
	 * Initialise the modem, and initialise the underlying serial communications layer.
	 * If the modem does not return an "OK" message, then throw an exception.
	 */
    public PstnCommsDeviceHandler(String portName, CommsDataInEventListener listener)
		throws NoPstnModemOnPortException, CommsInitialisationFailedException
    {
        // The port name and frame listener go to the superclass first; the port is opened later by
        // super.initialise.
        super(portName);
        super.setCommsDataInEventListener(listener);
		
		// Retrieve properties
		ConfigurationManager configMgr = ConfigurationManager.getInstance();
		Properties props = null;
		try
		{
			// Each setting below is parsed in its own try, so a missing or malformed value only
			// keeps that static field at its previous value: the default, or whatever an earlier
			// instance set. For example, an absent sabme_wait makes parseInt(null) throw and
			// leaves 1000.
			props = configMgr.load("pstn.properties");
			
			try
			{
				String sabme = props.getProperty(SABME_KEY);
				WAIT_BEFORE_SABME = Integer.parseInt(sabme);
				
				if (Log.infoOn)
				{
					log.info("PSTN SABME wait set to " + sabme);
				}
			}
			catch (Exception e)
			{
				log.error("Failed to load PSTN property SABME Wait " ,e);
			}
			
			try
			{
				String dteSpeed = props.getProperty(COM_PORT_SPEED_KEY);
				COM_PORT_SPEED = Integer.parseInt(dteSpeed);
				
				if (Log.infoOn)
				{
					log.info("DTE Speed set to " + COM_PORT_SPEED);
				}
			}
			catch (Exception e)
			{
				log.error("Failed to load PSTN property DTE speed " ,e);
			}
			
			try
			{
				String use_dcd = props.getProperty(MODEM_USE_DCD);
				// Boolean.valueOf does not throw on null, so unlike the integer settings, a
				// missing use_dcd resets USE_DCD to false.
				USE_DCD = Boolean.valueOf(use_dcd).booleanValue();
				
				if (Log.infoOn)
				{
					log.info("DCD usage set to " + USE_DCD);
				}
			}
			catch (Exception e)
			{
				log.error("Failed to load PSTN property use DCD " ,e);
			}
		}
		catch (Exception e)
		{
			log.error("Failed to load PSTN property file " ,e);
		}
		
		// Initialise the serial port to the right settings
        try
        {
    		// Opens the port at COM_PORT_SPEED, which the properties above may just have changed.
    		super.initialise(portName, COM_PORT_SPEED);
	        super.encapsulator_ = new EncapsulationUtility(new byte[0]);
			
			if(sp_ != null)
			{
				// No event listeners during modem setup
				sp_.removeEventListener();
				sp_.notifyOnDataAvailable(false);
			}
		
			// set up modem settings
			if (Log.debugOn)
			{
				log.debug("MODEM-INIT: Setting up modem on port: " + portName);
			}
		
            // The modem must answer AT with OK before any initialisation command is sent;
            // setUpModemPort returns the same port object.
            sp_ = setUpModemPort(portName);
            
	  		// A modem error here throws PstnInitialisationFailedException, a
	  		// CommsInitialisationFailedException, which leaves the constructor after initialise
	  		// has already closed the port.
	  		initialise();
            // RTS/CTS flow control is switched on only after the initialisation commands, so those
            // commands are exchanged before hardware flow control is set here.
            sp_.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT );
      		if (Log.debugOn)
	  		{
                log.debug("MODEM-INIT: Initialised OK");
	  		}
        }
        catch (NoPstnModemOnPortException noModem)
        {
            // Closes the port directly, without lowering DTR through disconnect, then rethrows.
            if (sp_ != null)
            {
                sp_.close();
            }
            throw noModem;
        }
        catch(UnsupportedCommOperationException ucoe)
        {
        	// An unsupported operation, such as the flow control mode, is reported as no modem on
        	// the port once the port has been disconnected.
        	log.error("PstnCommsdeviceHandler::Constructor() Comms operation not supported", ucoe);
        	disconnect();
	  		throw new NoPstnModemOnPortException(portName);	
        }
    }
    
    /**
     * The modem must return "OK" when the port is connected to it at initialisation.
     * If this is not the case then the port cannot be used for PSTN.
     */
    private SerialPort setUpModemPort(String portName)
        throws NoPstnModemOnPortException
    {
        //send this string to wake up modem
        String respString = sendModemCommandAndWait(WAKEUP,40);
        // Up to 40 polls, about 24 s, for the reply. It passes if OK appears anywhere in it, so a
        // reply such as \r\nOK\r\n counts, while an empty reply from a timeout or an error means
        // no modem.
        if(respString.indexOf(OK) == -1)
        {
            throw new NoPstnModemOnPortException(portName);
        }
		
		// Set read time out
		try
		{   
            // A failure to set the timeout is only logged; the port is still returned.
            sp_.enableReceiveTimeout(1);
		}
        catch (Exception e)
    	{
	    	log.error("No such port found when setting up modem", e);
    	} 
        
        return sp_;
    }
    
 


    public void waitForIncomingCall()
    {
          // Waits up to 50 polls, about 30 s, for the reply to the auto-answer setting, and prints
          // it to standard output rather than the log. QUIET_MODE then gets a single poll, and DTR
          // and RTS are raised last.
          String lets_answer = sendModemCommandAndWait(RING_COUNT,50);          
          System.out.println("Response is: " + lets_answer);
          sendModemCommandAndWait(QUIET_MODE,1);
          sp_.setDTR(true);
          sp_.setRTS(true);
    }
   





    public CommsDataInEventListener getDataInLayer()
    {
        return frameConsumer;
    }
 	
 	/**
 	 * For port COM1 the name is pstn:COM1.
 	 */
 	public String getLogName()
 	{
 		// Include the comm port in the name, to allow multiple concurrent devices to be logged.
 		return (new StringBuffer()).append("pstn:").append(portName_).toString(); 
 
    }
    
    /**
     * Returns an array containing the initialisation strings for the modem
     * from the configuration properties file
     */
    private String[] loadHayesCommands()
    {
    	ConfigurationManager configMgr =
	    ConfigurationManager.getInstance();
		// The returned commands come in a fixed order: the hayes_init_strings entries, then
		// minimum speed, maximum speed, speaker operation and speaker volume, each of the last
		// four only when present and non-empty. AT is the fallback only for a missing key or a
		// failed load; a present but empty value gives no base commands.
		String result= "AT"; //base modem command	
		String minimumSpeedCommand = null;
		String maximumSpeedCommand = null;
		String speakerOperationCommand = null;
		String speakerVolumeCommand = null;
		
	    try
	    {
			// pstn.properties is loaded separately for each group, so a failure in one group only
			// leaves that group at its defaults.
			Properties commandsProps = configMgr.load("pstn.properties");
			    result = commandsProps.getProperty(HAYES_INIT_STRINGS, result);
		}
		catch (Exception e)
		{
    		LogManager.warning( "Failed to load PSTN Initialisation Strings. Modem state unknown", e);
	    }
	    
	    try
	    {
	        Properties speedProps = configMgr.load("pstn.properties");
                
                minimumSpeedCommand = speedProps.getProperty(MODEM_MINIMUM_SPEED);
                
                maximumSpeedCommand = speedProps.getProperty(MODEM_MAXIMUM_SPEED);
                    
    	}
	    catch (Exception e)
	    {
		    LogManager.error( "Failed to load PSTN Speed Initialisation Strings.", e);
	    }
	    
	    try
	    {
	        Properties speakerProps = configMgr.load("pstn.properties");
                
                    speakerOperationCommand = speakerProps.getProperty(MODEM_SPEAKER_OPERATION);
                    
                    speakerVolumeCommand = speakerProps.getProperty(MODEM_SPEAKER_VOLUME);
                    
    	}
	    catch (Exception e)
	    {
		    LogManager.error("PstnCommsDeviceHandler::loadHayesCommands():Failed to load PSTN Speaker Strings.", e);
	    }
		
		try
		{
	        Properties dialProps = configMgr.load("pstn.properties");
			
			// Side effect: sets the shared DIAL_PREFIX used later by connect, for every instance.
			DIAL_PREFIX = dialProps.getProperty(MODEM_DIAL_PREFIX, "ATDT");
	    }
        catch (Exception e)
	    {
			LogManager.error("PstnCommsDeviceHandler::loadHayesCommands():Failed to load PSTN DIAL_PREFIX String.", e);
			// This fallback also applies when loading the file throws.
			DIAL_PREFIX = "ATDT";
   	    }
		
		// StringTokenizer drops empty tokens, so AT&F1;;ATE0 still gives two commands; spaces
		// around entries are kept.
		StringTokenizer st = new StringTokenizer(result, PstnCommsDeviceHandler.INIT_STRING_SEPARATOR);
		ArrayList initCommands = new ArrayList();
		while(st.hasMoreTokens())
		{
			initCommands.add(st.nextToken());
		}
	    
	    // Example: hayes_init_strings AT&F1, a non-empty modem_maximum_speed M, and empty minimum
	    // and speaker values give the list AT&F1, M.
	    if (minimumSpeedCommand != null && !minimumSpeedCommand.equals(""))
	    {
		   initCommands.add(minimumSpeedCommand);
	    }
	    if (maximumSpeedCommand != null && !maximumSpeedCommand.equals(""))
	    {
		   initCommands.add(maximumSpeedCommand);
	    }
	    if (speakerOperationCommand != null && !speakerOperationCommand.equals(""))
	    {
		   initCommands.add(speakerOperationCommand);
	    }
	    if (speakerVolumeCommand != null && !speakerVolumeCommand.equals(""))
	    {
		   initCommands.add(speakerVolumeCommand);
	    }
	    
		return(Utilities.castToStringArray(initCommands.toArray()));
	}  // end loadHayesCommands()

  	public void cancel()
  	{
    	// Takes effect at the next check: a running command wait stops after its current 600 ms
    	// poll, and a connect still waiting for the dial reply hangs up and reports
    	// CONNECTION_CANCELLED.
    	isCancelled_ = true;
  	}
  	
 	public void registerCommsEventListener( CommsEventListener listener )
    {
        // No duplicate check and no removal method; notification order follows registration.
        commsEventListeners_.add(listener);
    }
 
    private void notifyCommsEventListeners( CommsEvent event )
    {
        // Listeners run synchronously on the caller's thread. An exception from one stops the rest
        // from being notified and reaches the caller.
        for( java.util.Iterator iter = commsEventListeners_.iterator(); iter.hasNext(); )
        {
            Object candidate = iter.next();
            if( candidate instanceof CommsEventListener )
            {
                ( (CommsEventListener)candidate).eventOccured(event);
            }
            else
            {
                // Entries that are not CommsEventListener are skipped with an error log.
                LogManager.error(
                    "IsdnCommsDeviceHandler::notifyCommsEventListeners() commsEventListeners_ contains an object which not an instance of commsEventListeners_");
            }
        }
    }
    
    public void serialEvent( SerialPortEvent evt )
    {
        // The superclass handles every event first; only a carrier change is examined here.
        super.serialEvent(evt);
        if( evt.getEventType() == SerialPortEvent.CD )
        {
            if (Log.debugOn)
            {
                log.debug("CD status has changed");
            }
            
            // Only a carrier drop matters; a rising carrier is logged as a change and otherwise
            // ignored.
            if(!sp_.isCD())
            {
                if(USE_DCD)
                {
                    if (Log.debugOn)
                    {
                        log.debug("CD is down, dropping connection");    
                    }
                    
                    CommsEvent event = new CommsEvent(CommsEvent.CONNECTION_LOST);
                    event.setInfo("Modem Connection Lost");
                    notifyCommsEventListeners(event);                
                }
                else
                {
                    if (Log.debugOn)
                    {
                        log.debug("CD is down, however DCD usage has been disabled");    
                    }
                }
            }
        }
    }
    
    /**
     * Frame listener that ignores port events and rejects every frame by returning false; atOk
     * uses it so a probe handler needs no real consumer.
     */
    static class dummyListener implements CommsDataInEventListener
    {

        public void serialEvent(SerialPortEvent serialPortEvent)
        {
            
        }
        
        public boolean processFrame(byte[] aFrame)
        {     
            return false;
        }
    
    }


}
