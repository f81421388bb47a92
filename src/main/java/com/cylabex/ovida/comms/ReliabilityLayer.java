/*
 * Runs a sequenced, acknowledged and windowed link between a multiplexer above and a comms device
 * below. Outgoing messages wait in sendBuffer_, receive a sequence number when sendWindowBalance
 * moves them into resendBuffer_ within the window, and leave it when ACK, REJ, RR or SREJ frames
 * acknowledge them, while the T200 timer callback resends or resynchronises when acknowledgements
 * stop. Incoming bytes handed to processFrame are queued in a SharedStore and parsed by a
 * dedicated reader thread, which passes in-order data to the demultiplexer and holds out-of-order
 * frames in receiveBuffer_ until the gap is filled. A four-value state field, changed by received
 * UA and SABME frames, timer expiries and reset, decides what each event does, and observers are
 * told when the link fails. Per-medium timing, retry, window, burst and generic values are read
 * from property files at construction and become active when setCommsDeviceHandler sees a known
 * device type.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.CommonCommsConstants;
import com.cylabex.ovida.commshandlers.CommsDataInEventListener;
import com.cylabex.ovida.commshandlers.CommsExceptionType;
import com.cylabex.ovida.commshandlers.CommsFailedException;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.CriticalSection;
import com.cylabex.ovida.util.SharedStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Handles Ovida layer two logic: sequencing, acknowledgement, windowing and
 * retransmission of frames exchanged with the comms device.
 */
public class ReliabilityLayer implements CommsDataInEventListener,
        CommsTimerExpiryListener, Runnable 
{
    /**
     * Placeholder for "no number yet"; reset and resetState put it into lastReceivedAckNumber_ and
     * incomingSeqNumber_. As a signed byte it is -1, so numberIsLower treats it as lower than any
     * expected value from 0 to 15.
     */
    private static byte BAD_ACK_NUM = (byte) -1;

    /**
     * Link states held in state_: DL_UA_WAIT after a SABME has gone out and a UA is awaited,
     * DL_NOT_READY with no link (the start state and the one reset returns to), DL_READY for
     * normal windowed transfer, and DL_TIMER_RECOVERY after T200 expired while in DL_READY.
     */
    public static final byte DL_UA_WAIT = 1;

    public static final byte DL_NOT_READY = 2;

    public static final byte DL_READY = 3;

    public static final byte DL_TIMER_RECOVERY = 4;

    /**
     * Active T200 length in timer ticks; startT200 passes it to CommsTimer, and the log and config
     * burst convert it to milliseconds with MSECS_PER_TICK. It is static and setCommsDeviceHandler
     * overwrites it, so the last device set decides the value for every instance.
     */
    public static int T200_TICKS = 32;

    /**
     * Per-medium tick values; static, so every constructor's loadProperties rewrites them from the
     * property files, and NORMAL_TICKS is the fallback when a file lacks a usable
     * reliability.ticks entry.
     */
    public static int PSTN_TICKS = 32;

    public static int ISDN_TICKS = 32;

    public static int V24_TICKS = 32;

    public static int NORMAL_TICKS = 32;

    /**
     * The first of three file keys handed to ConfigurationManager.load, one per medium; the keys
     * after them name entries read from inside each loaded Properties set.
     */
    public static final String PSTN_KEY = "pstn.properties";

    private static final String ISDN_KEY = "isdn_properties_file";

    private static final String V24_KEY = "v24.properties";

    private static final String TICKS_KEY = "reliability.ticks";

    private static final String RETRYS_KEY = "reliability.retrys";

    private static final String WINDOW_KEY = "reliability.window";

    private static final String BURST_KEY = "reliability.burst";

    private static final String GENERIC_1_KEY = "generic.1";

    private static final String GENERIC_2_KEY = "generic.2";

    private static final String GENERIC_3_KEY = "generic.3";

    private static final String AGG_KEY = "aggregation.batch";

    /**
     * Active retry limit: timerHasExpired gives up on the current recovery once resendCount_
     * exceeds it, and the config burst reports it to the peer. Static, and set from the medium
     * values by setCommsDeviceHandler.
     */
    public static int N200 = 5;

    /**
     * Per-medium retry limits loaded from the property files; NORMAL_RESEND_COUNT is the fallback
     * for a missing or unparsable reliability.retrys entry.
     */
    public static int PSTN_RESEND_COUNT = 70;

    public static int ISDN_RESEND_COUNT = 5;

    public static int V24_RESEND_COUNT = 5;

    public static int NORMAL_RESEND_COUNT = 5;

    /**
     * Number of copies of the configuration frame that sendConfigBurst sends; copied from the
     * medium value in setCommsDeviceHandler. The medium values are parsed as bytes, so a
     * configured value above 127 falls back to NORMAL_BURST_SIZE.
     */
    private int BURST_SIZE = 6;

    private int PSTN_BURST_SIZE = 6;

    private int ISDN_BURST_SIZE = 6;

    private int V24_BURST_SIZE = 6;

    private int NORMAL_BURST_SIZE = 6;

    // agg
    private int ISDN_AGG_SIZE = 15;

    private int PSTN_AGG_SIZE = 15;

    private int V24_AGG_SIZE = 15;

    /**
     * Upper bound applied by loadAggSize: a configured aggregation.batch of 20 is stored as 15,
     * while smaller values, including zero or negative ones, pass through unchanged.
     */
    private int MAX_AGG_SIZE = 15;

    // Generics
    private int GENERIC_1 = 0;

    private int GENERIC_2 = 0;

    private int GENERIC_3 = 0;

    /**
     * Medium-specific copies of the three generic values, each 0 when absent from its file;
     * setCommsDeviceHandler copies one set into GENERIC_1 to GENERIC_3, which sendConfigBurst
     * sends as two-byte fields.
     */
    private int ISDN_GENERIC_1 = 0;

    private int ISDN_GENERIC_2 = 0;

    private int ISDN_GENERIC_3 = 0;

    private int PSTN_GENERIC_1 = 0;

    private int PSTN_GENERIC_2 = 0;

    private int PSTN_GENERIC_3 = 0;

    private int V24_GENERIC_1 = 0;

    private int V24_GENERIC_2 = 0;

    private int V24_GENERIC_3 = 0;

    // Number of times UA is sent while synchronising, before the sabme
    private final int UA_BURST = 10;

    /**
     * Static counter shared by all instances; each constructor takes its current value as
     * instance_ and then increments it.
     */
    private static short instanceCounter_ = 0;

    /**
     * Key for this instance's T200 task in the shared CommsTimer, so start and stop calls from
     * different instances do not cancel each other's timers.
     */
    private short instance_ = 0;

    /**
     * Singleton timer shared by all instances; startT200 and stopT200 lock on it so that a stop
     * followed by a start is not interleaved with another instance's calls.
     */
    private CommsTimer commsTimer_ = null;

    /**
     * Lower layer that every outgoing frame goes through in sendMessage; its runtime class also
     * picks the medium in setCommsDeviceHandler and the packet-mode step in synchronise.
     */
    private CommsDevice commsDeviceHandler_ = null;

    /**
     * Receives delivered data frames: from run for frames accepted in order, and from the
     * gap-filling code for frames that were buffered.
     */
    private MultiplexHandler demux_ = null;

    /*
     * configured window size for the comms medium in use
     */
    private int WINDOW = 3;

    /**
     * Per-medium window sizes from reliability.window; setCommsDeviceHandler copies one of them
     * into WINDOW, the size used with peers that signal selective-reject support.
     */
    private int PSTN_WINDOW = 3;

    private int ISDN_WINDOW = 3;

    private int V24_WINDOW = 3;

    private int NORMAL_WINDOW = 3;

    /**
     * Window used with peers whose UA or SABME does not signal selective-reject support, allowing
     * one outstanding frame at a time.
     */
    private int COMPATIBLE_WINDOW = 1;

    /**
     * Window actually enforced by sendWindowBalance. It starts from WINDOW's initial value before
     * any property is loaded and is only replaced when a UA or SABME arrives, so a new WINDOW
     * takes effect at the next link set-up.
     */
    private int window = WINDOW;

    /**
     * Number given to the last outgoing data frame; starting at -1 makes the first increment in
     * addSequenceInfoToMessage yield 0.
     */
    private byte outgoingSeqNumber_ = -1;

    /* The next acceptable incoming sequence number */
    private byte expectedIncomingSeqNumber_ = 0;

    /* the last sequence number received in an ACK, RR or SREJ */
    private byte lastReceivedAckNumber_ = BAD_ACK_NUM;

    /**
     * Number of the last data frame delivered in order; a repeat of it is re-acknowledged, and ACK
     * and SREJ responses carry it to tell the peer how far delivery has got.
     */
    private byte incomingSeqNumber_ = BAD_ACK_NUM;

    /**
     * Set after an SREJ is sent for a gap; while set, incoming data goes through the gap-filling
     * branch of processReceivedAifOrInfo until forwardReceiveBuffer empties receiveBuffer_.
     */
    private boolean rejSent_ = false;

    /**
     * Current link state, one of the DL_ constants; written by the frame handlers, the timer
     * callback, sendSabme, reset and setState.
     */
    private byte state_ = DL_NOT_READY;

    /**
     * Counts T200 expiries in the current recovery or connection attempt; compared with N200 in
     * timerHasExpired and zeroed when an acknowledgement ends timer recovery.
     */
    private int resendCount_ = 0;

    /*
     * Frames that have been sent but not yet acknowledged.
     */
    private Vector resendBuffer_ = null;

    /**
     * Guards changes to resendBuffer_ and, in one place, receiveBuffer_. A lock or unlock failure
     * is only logged, and the protected step still runs.
     */
    private CriticalSection bufferProtector_ = new CriticalSection(
            "resendBuffer protection");

    /**
     * Held in sendWindowBalance while a frame is taken from sendBuffer_ and sent, and while
     * sendBuffer_ is cleared on resynchronisation.
     */
    private Object sendBufferProtector_ = new Object();

    /* Frames waiting to be sent over wire */
    private List sendBuffer_ = null;

    /* Frames received that still need to be delivered */
    private Vector receiveBuffer_ = null;

    /**
     * Statistics reported by printStatus and zeroed by reset.
     */
    private int normalSends_ = 0;

    private int ackSends_ = 0;

    private int acksReceived_ = 0;

    private int timeouts_ = 0;

    private int receivedData_ = 0;

    private int invalidFrames_ = 0;

    private int outOfSeqFrms_ = 0;

    /**
     * Serialises sendMessage so that frames sent from the reader thread, the timer callback and
     * callers of sendViaReliability reach the device one whole frame at a time.
     */
    private Object sendLock_ = new Object();

    /** internal shared storage for reading */
    private SharedStore store_;

    /** thread for execution */
    private Thread thread_;

    /** thread lifetime control */
    private boolean shutdown_;

    /**
     * Observers told when the link fails; see ObserverStore.
     */
    private ObserverStore observerStore = new ObserverStore();

    /**
     * Text joined between NAME and instance_ by toString.
     */
    private static final String ID = ") id: ";

    /**
     * Static, so each constructor overwrites it with its runtime class name and all instances
     * share the last value.
     */
    private static String NAME = null;

    /**
     * List of link-failure observers, called in the order they were added.
     */
    private static class ObserverStore 
    {
        private ArrayList store = new ArrayList();

        public ObserverStore() 
        {
            // no implementation nessisary.
        }

        private Observe get(int index) 
        {
            return (Observe) store.get(index);
        }

        /**
         * Calls each observer with the same exception. A Throwable from one observer is swallowed
         * so the rest are still called and the protocol code that reported the failure carries on.
         * The size is read once, so an observer added during the loop is not called this time.
         */
        public void notify(CommsFailedException e) 
        {
            int size = store.size();

            for (int i = 0; i < size; i++) 
            {
                try 
                {
                    get(i).onObserve(e);
                } catch (Throwable t) 
                {
                    // failures in observers are ignored
                }
            }
        }

        public void add(Observe ob) 
        {
            store.add(ob);
        }

        public void removeAll() 
        {
            store.clear();
        }
    }

    /**
     * Constructor
     */
    public ReliabilityLayer() 
    {
        // This form leaves commsDeviceHandler_, demux_ and the three buffers unset; the setters
        // supply the collaborators, and reset is the other place where the buffers are created.
        NAME = getClass().getName();
        instance_ = instanceCounter_++;
        commsTimer_ = CommsTimer.getInstance();
        // Every instance reloads the files here, so each new instance rewrites the static
        // per-medium tick and retry values.
        this.loadProperties();
        shutdown_ = false;
        // start creates store_ and the reader thread; processFrame needs store_, so it cannot be
        // used before construction finishes.
        this.start();
    }

    /**
     * Constructor
     * 
     * @param commsDeviceHandler
     *            CommsDevice
     * @param demux
     *            MultiplexHandler
     */
    public ReliabilityLayer(CommsDevice commsDeviceHandler,
            MultiplexHandler demux) 
    {
        NAME = getClass().getName();
        // This form sets up the device, the demultiplexer and the three buffers before the reader
        // thread starts, so frames can be processed as soon as they arrive.
        this.commsDeviceHandler_ = commsDeviceHandler;
        instance_ = instanceCounter_++;
        commsTimer_ = CommsTimer.getInstance();
        this.demux_ = demux;
        rejSent_ = false;
        receiveBuffer_ = new Vector();
        resendBuffer_ = new Vector();
        // The send queue is a synchronized list because callers append to it while the reader
        // thread and timer callback drain or refill it; the other two buffers are Vectors, which
        // synchronise single calls.
        sendBuffer_ = Collections.synchronizedList(new LinkedList());
        this.loadProperties();
        shutdown_ = false;
        this.start();
    }

    /**
     * Each medium is loaded in its own try block, so a missing or unreadable file for one medium
     * is logged and leaves that medium at its defaults while the others still load.
     */
    private void loadProperties() 
    {
        ConfigurationManager cm = ConfigurationManager.getInstance();

        try 
        {
            Properties props = cm.load(PSTN_KEY);
            ReliabilityLayer.PSTN_TICKS = this.loadCommsMediumTicks(props);
            ReliabilityLayer.PSTN_RESEND_COUNT = this
                    .loadCommsMediumRetries(props);
            this.PSTN_WINDOW = this.loadWindow(props);
            this.PSTN_AGG_SIZE = this.loadAggSize(props);
            this.PSTN_BURST_SIZE = this.loadBurstSize(props);
            this.PSTN_GENERIC_1 = this.loadGenericKey(props, GENERIC_1_KEY);
            this.PSTN_GENERIC_2 = this.loadGenericKey(props, GENERIC_2_KEY);
            this.PSTN_GENERIC_3 = this.loadGenericKey(props, GENERIC_3_KEY);
            LogManager.debug("PSTN values: TICKS = " + PSTN_TICKS
                    + " RESEND COUNT " + PSTN_RESEND_COUNT + " WINDOW "
                    + PSTN_WINDOW + " AGG SIZE " + PSTN_AGG_SIZE
                    + " BURST SIZE " + PSTN_BURST_SIZE + " GENERIC 1 "
                    + PSTN_GENERIC_1 + " GENERIC 2 " + PSTN_GENERIC_2
                    + " GENERIC 3 " + PSTN_GENERIC_3);
        } catch (Exception pie) 
        {
            LogManager.error("Failed to load PSTN config property file ", pie);
        }

        try 
        {
            Properties props = cm.load(V24_KEY);
            ReliabilityLayer.V24_TICKS = this.loadCommsMediumTicks(props);
            ReliabilityLayer.V24_RESEND_COUNT = this
                    .loadCommsMediumRetries(props);
            this.V24_WINDOW = this.loadWindow(props);
            this.V24_AGG_SIZE = this.loadAggSize(props);
            this.V24_BURST_SIZE = this.loadBurstSize(props);
            this.V24_GENERIC_1 = this.loadGenericKey(props, GENERIC_1_KEY);
            this.V24_GENERIC_2 = this.loadGenericKey(props, GENERIC_2_KEY);
            this.V24_GENERIC_3 = this.loadGenericKey(props, GENERIC_3_KEY);
            LogManager
                    .debug("V24 values: TICKS = " + V24_TICKS + " RESEND COUNT "
                            + V24_RESEND_COUNT + " WINDOW " + V24_WINDOW
                            + " AGG SIZE " + V24_AGG_SIZE + " BURST SIZE "
                            + V24_BURST_SIZE + " GENERIC 1 " + V24_GENERIC_1
                            + " GENERIC 2 " + V24_GENERIC_2 + " GENERIC 3 "
                            + V24_GENERIC_3);
        } catch (Exception e) 
        {
            LogManager.error("Failed to load V24 config property file ", e);
        }

        try 
        {
            Properties props = cm.load(ISDN_KEY);
            ReliabilityLayer.ISDN_TICKS = this.loadCommsMediumTicks(props);
            ReliabilityLayer.ISDN_RESEND_COUNT = this
                    .loadCommsMediumRetries(props);
            this.ISDN_WINDOW = this.loadWindow(props);
            this.ISDN_AGG_SIZE = this.loadAggSize(props);
            this.ISDN_BURST_SIZE = this.loadBurstSize(props);
            this.ISDN_GENERIC_1 = this.loadGenericKey(props, GENERIC_1_KEY);
            this.ISDN_GENERIC_2 = this.loadGenericKey(props, GENERIC_2_KEY);
            this.ISDN_GENERIC_3 = this.loadGenericKey(props, GENERIC_3_KEY);
            LogManager.debug("ISDN values: TICKS = " + ISDN_TICKS
                    + " RESEND COUNT " + ISDN_RESEND_COUNT + " WINDOW "
                    + ISDN_WINDOW + " AGG SIZE " + ISDN_AGG_SIZE
                    + " BURST SIZE " + ISDN_BURST_SIZE + " GENERIC 1 "
                    + ISDN_GENERIC_1 + " GENERIC 2 " + ISDN_GENERIC_2
                    + " GENERIC 3 " + ISDN_GENERIC_3);
        } catch (Exception e) 
        {
            LogManager.error("Failed to load ISDN config property file ", e);
        }

    }

    /**
     * Load the aggregation size
     * 
     * @param mediumProperties
     *            Properties
     * @return int The aggregation size to use
     */
    private int loadAggSize(Properties mediumProperties) 
    {
        // Falls back to 5 rather than MAX_AGG_SIZE: a missing key makes getProperty return null,
        // parseInt then throws, and the catch resets value to 5.
        int value = 5;

        try 
        {
            value = Integer.parseInt(mediumProperties
                    .getProperty(AGG_KEY));

            // cap at the maximum aggregation size
            if (value > MAX_AGG_SIZE) 
            {
                value = MAX_AGG_SIZE;
            }
        } catch (Exception e) 
        {
            value = 5;
            LogManager.warning(
                    "Failed to load property agg batchsize - Value set to default of: 5",
                    e);
        }

        return value;
    }

    /**
     * A missing or non-numeric reliability.ticks keeps NORMAL_TICKS; no range check is applied, so
     * zero or negative values are returned as read.
     */
    private int loadCommsMediumTicks(Properties mediumProperties) 
    {
        int value = NORMAL_TICKS;

        try 
        {
            value = Integer.parseInt(mediumProperties
                    .getProperty(TICKS_KEY));
        } catch (Exception e) 
        {
            LogManager.warning(
                    "Failed to load property ticks - Value set to default of: "
                            + value, e);
        }

        return value;
    }

    /**
     * A missing or non-numeric entry gives 0.
     */
    private int loadGenericKey(Properties mediumProperties, String key) 
    {
        int value = 0;

        try 
        {
            value = Integer.parseInt(mediumProperties.getProperty(key));
        } catch (Exception e) 
        {
            LogManager.warning(
                    "Failed to load property " + key
                            + "- Value set to default of: 0", e);
        }

        return value;
    }

    /**
     * Unlike the other loaders this logs a failure as an error, but it still returns
     * NORMAL_WINDOW; any number that parses, including zero, is returned as it is.
     */
    private int loadWindow(Properties mediumProperties) 
    {
        int value = NORMAL_WINDOW;

        try 
        {
            value = Integer.parseInt(mediumProperties
                    .getProperty(WINDOW_KEY));
        } catch (Exception e) 
        {
            LogManager.error("Failed to load property window ", e);
        }

        return value;
    }

    /**
     * A missing or non-numeric reliability.retrys keeps NORMAL_RESEND_COUNT.
     */
    private int loadCommsMediumRetries(Properties mediumProperties) 
    {
        int value = NORMAL_RESEND_COUNT;

        try 
        {
            value = Integer.parseInt(mediumProperties
                    .getProperty(RETRYS_KEY));
        } catch (Exception e) 
        {
            LogManager
                    .warning(
                            "Failed to load property retrys - Value set to default of: "
                                    + value, e);
        }

        return value;
    }

    /**
     * Parses with Byte.parseByte, so only -128 to 127 are accepted; for example "200" throws and
     * the method returns NORMAL_BURST_SIZE.
     */
    private int loadBurstSize(Properties mediumProperties) 
    {
        int value = NORMAL_BURST_SIZE;

        try 
        {
            value = Byte.parseByte(mediumProperties
                    .getProperty(BURST_KEY));
        } catch (Exception e) 
        {
            LogManager.warning(
                    "Failed to load property burst - Value set to default of: "
                            + NORMAL_BURST_SIZE, e);
        }

        return value;
    }

    /**
     * Returns the loaded aggregation size for the given CommunicationsStack medium code; any other
     * code gets 5, whatever was configured.
     */
    public int getAggSize(byte commsMediumType) 
    {
        int aggSize = 5;

        switch (commsMediumType) 
        {
        case CommunicationsStack.ISDN:
            aggSize = this.ISDN_AGG_SIZE;
            break;
        case CommunicationsStack.V24:
            aggSize = this.V24_AGG_SIZE;
            break;
        case CommunicationsStack.PSTN:
            aggSize = this.PSTN_AGG_SIZE;
            break;
        default:
            break;
        }

        return aggSize;
    }

    /**
     * Reads frames from the shared store, validates them and passes valid
     * ones to the demultiplexer.
     */
    public void run() 
    {
        // Reader thread: one frame per pass until reset sets shutdown_ or replaces the thread.
        while (shutdown_ == false && Thread.currentThread() == thread_) 
        {
            // After a null result the loop condition is rechecked, so a reader whose shutdown_ has
            // been set, or which is no longer thread_, exits at that point.
            byte[] data = (byte[]) store_.getMessage();

            // Anything still queued after the take means frames are waiting behind this one, so
            // the backlog size is logged.
            if (store_.getSize() > 0) 
            {
                LogManager.warning("reliability framelist size: "
                        + store_.getSize());
            }

            if (data != null) 
            {
                if (RCSClientConfig.USE_RCS) 
                {
                    LogManager.debug("Received : "
                            + ByteArrayUtils.toHexString(data));
                }

                Message parsedFrame = new Message(data);
                try 
                {
                    // validateFrame returns true for an in-sequence data frame in normal mode, a
                    // UA accepted in DL_UA_WAIT and a SABME handled in a known state, and those
                    // frames are demultiplexed here. Every false result, acknowledgements and
                    // frames already delivered during gap recovery included, counts as an invalid
                    // frame.
                    if (this.validateFrame(parsedFrame)) 
                    {
                        // frame carries data to be delivered
                        demux_.demuxMessage(parsedFrame);
                    } else 
                    { // nothing to deliver
                        invalidFrames_++;
                    }
                } catch (Throwable e) 
                {
                    LogManager.error(
                            this.toString() + "; processFrame exception", e);
                }
            } else 
            {
                LogManager
                        .warning("The received message was null ( this is probably due to reset being called and waking up the shared store)");
            }
        }

        LogManager.debug("Reliability thread successfully shutdown");
    }

    /**
     * Inteface method to insert frames to handle
     * 
     * @param inData
     *            byte[] data to handle.
     * @return boolean always true.
     */
    public boolean processFrame(byte[] inData) 
    {
        // Only queues the bytes; parsing and all protocol handling happen later on the reader
        // thread, so the call returns before the frame is acted on.
        store_.addMessage(inData);
        return true;
    }

    /**
     * the setter for the multiplexHandler object
     * 
     * @param demux
     *            MultiplexHandler
     */
    public void setMultiplexHandler(MultiplexHandler demux) 
    {
        this.demux_ = demux;
    }

    /**
     * @param commsDeviceHandler
     *            The commmsDeviceHandler to set.
     */
    public void setCommsDeviceHandler(CommsDevice commsDeviceHandler) 
    {
        this.commsDeviceHandler_ = commsDeviceHandler;
        LogManager.debug("In setCommsDeviceHandler...");

        // Copies the loaded values for the device's medium into the active N200, T200_TICKS,
        // WINDOW, burst size and generic values. N200 and T200_TICKS are static, so this changes
        // them for every instance. An unrecognised device keeps the current values. The enforced
        // window is not changed here; UA and SABME handling pick it from WINDOW later.
        if (commsDeviceHandler_ instanceof LocalPstnDevice
                || commsDeviceHandler_ instanceof RemotePstnDevice) 
        {
            N200 = PSTN_RESEND_COUNT;
            T200_TICKS = PSTN_TICKS;
            WINDOW = PSTN_WINDOW;
            GENERIC_1 = PSTN_GENERIC_1;
            GENERIC_2 = PSTN_GENERIC_2;
            GENERIC_3 = PSTN_GENERIC_3;
            BURST_SIZE = PSTN_BURST_SIZE;
        } else if (commsDeviceHandler_ instanceof LocalIsdnDevice
                || commsDeviceHandler_ instanceof RemoteIsdnDevice) 
        {
            N200 = ISDN_RESEND_COUNT;
            T200_TICKS = ISDN_TICKS;
            WINDOW = ISDN_WINDOW;
            GENERIC_1 = ISDN_GENERIC_1;
            GENERIC_2 = ISDN_GENERIC_2;
            GENERIC_3 = ISDN_GENERIC_3;
            BURST_SIZE = ISDN_BURST_SIZE;
        } else if (commsDeviceHandler_ instanceof LocalV24Device
                || commsDeviceHandler_ instanceof RemoteV24Device) 
        {
            N200 = V24_RESEND_COUNT;
            T200_TICKS = V24_TICKS;
            WINDOW = V24_WINDOW;
            GENERIC_1 = V24_GENERIC_1;
            GENERIC_2 = V24_GENERIC_2;
            GENERIC_3 = V24_GENERIC_3;
            BURST_SIZE = V24_BURST_SIZE;
        }

        LogManager.info("\tWe have set comms resend count to: " + N200 + "\n"
                + "\tWe have set comms tick count to: " + T200_TICKS + "\n"
                + "\tWe have set windowsize to: " + WINDOW + "\n"
                + "\tWe have set generic 1 to: " + GENERIC_1 + ","
                + "GENERIC 2 to " + GENERIC_2 + " and GENERIC 3 to "
                + GENERIC_3 + "\n");
    }

    /**
     * Has no effect.
     */
    public void setIgnoreFrames(boolean ignore) 
    {
    }

    /**
     * Processes frames from the device layer
     * 
     * @param msg
     *            Message
     * @return true if the frame carries data to be delivered
     */
    private boolean validateFrame(Message msg)
            throws CommsFailedException {
        // Dispatches on the message class. The four acknowledgement-type classes update the send
        // side and give false, data and unnumbered frames decide the result themselves, and
        // unknown classes are dropped. A CommsFailedException from a response send in the ACK or
        // data handlers propagates to run, which logs it.
        boolean status = false;

        switch (msg.getMsgClass()) 
        {
        case Message.NUMD_L2_ACK: // ACK
                processReceivedAck(msg);
                status = false;// leave here nothing queueable
                break;

        case Message.NUMD_L2_RR: // RR
                processReceivedRr(msg);
                status = false;
                break;

        case Message.NUMD_L2_SREJ: // SREJ
                processReceivedSrej(msg);
                status = false;
            break;

        case Message.NUMD_INFO: // AIF / INFO
        case Message.NUMD_AIF:
            status = processReceivedAifOrInfo(msg);
            break;

        case Message.UNNUM: // unnumbered
                status = processReceivedUnnumbered(msg);
            break;

        case Message.NUMD_L2_REJ: // REJ
                processReceivedRej(msg);
                status = false;
                break;

        default:
            status = false;
            break;
        }

        return status;
    }

    /**
     * Data is accepted only in DL_READY and DL_TIMER_RECOVERY; in the other two states it is
     * dropped without any response. Frames delivered inside this method return false so run does
     * not deliver them a second time.
     */
    private boolean processReceivedAifOrInfo(Message msg)
            throws CommsFailedException {
        boolean status = false;

        switch (state_) 
        {
        case DL_UA_WAIT:
        case DL_NOT_READY: // drop if not connected
            break;

        case DL_TIMER_RECOVERY:
        case DL_READY: { // resynch here if nessisary
            // Gap-recovery mode: an SREJ has been sent and receiveBuffer_ holds frames beyond the
            // gap.
            if (rejSent_ == true) 
            {
                // wait for the frame we have REJED
                if (numberIsLower(msg.getSeqNumber(), expectedIncomingSeqNumber_)) 
                {
                    // this is a message we have receieved in the past ignore
                    // it
                    LogManager.error("message " + msg.getSeqNumber()
                            + " was repeat. expected "
                            + expectedIncomingSeqNumber_);

                } else if (msg.getSeqNumber() == expectedIncomingSeqNumber_) 
                {
                    // this is a valid message that we need to deliver
                    try 
                    {
                        demux_.demuxMessage(msg);
                    } catch (Exception e) 
                    {
                        LogManager.fatal(
                                "queue exception demuxing aif or info", e);
                    }

                    incomingSeqNumber_ = msg.getSeqNumber();
                    expectedIncomingSeqNumber_ = incomingSeqNumber_;
                    expectedIncomingSeqNumber_++;
                    // The mask keeps the next expected number within the sequence space, so it
                    // wraps after the highest number.
                    expectedIncomingSeqNumber_ &= Message.SEQ_NO_MASK;

                    // True when every buffered frame was delivered, so recovery ends and the ACK
                    // names the last frame delivered; otherwise a gap remains and another SREJ
                    // names the last in-order frame.
                    if (forwardReceiveBuffer()) 
                    { // this means the REJ has been serviced
                        rejSent_ = false;
                        sendNumberedResponse(msg.getSourceTei(),
                                incomingSeqNumber_, Message.NUMD_L2_ACK);
                    } else 
                    {
                        LogManager
                                .error("Sequence number gap in forward receive buffer");
                        sendNumberedResponse(msg.getSourceTei(),
                                incomingSeqNumber_, Message.NUMD_L2_SREJ);
                    }
                } else if (isMessageInBuffer(receiveBuffer_,
                        msg.getSeqNumber())) 
                {
                    // already got it
                    LogManager.warning("rejSent is true and message "
                            + msg.getSeqNumber() + " is already in buffer.");
                    sendNumberedResponse(msg.getSourceTei(),
                            incomingSeqNumber_, Message.NUMD_L2_SREJ);
                } else 
                {
                    // keep it in sequence order until the gap is filled
                    LogManager.debug("rejSent is true and message "
                            + msg.getSeqNumber() + " not in buffer.");
                    this.storeMessageInSequencedBuffer(msg);
                }
            } else 
            {
                //normal processing
                if (msg.getSeqNumber() == incomingSeqNumber_) // duplicate
                { // we've seen this before
                    // drop but re-ack
                    LogManager
                            .warning("Duplicate frame received, dump and ack.");
                    // Re-acknowledging covers the case where the peer did not receive the earlier
                    // ACK for this frame.
                    sendNumberedResponse(msg.getSourceTei(),
                            msg.getSeqNumber(), Message.NUMD_L2_ACK);
                } else if (msg.getSeqNumber() == expectedIncomingSeqNumber_) 
                { // directly expected
                    // next
                    // advance pointer
                    incomingSeqNumber_ = msg.getSeqNumber();
                    expectedIncomingSeqNumber_++;
                    expectedIncomingSeqNumber_ &= Message.SEQ_NO_MASK;//mask to wrap

                    // send response and return for processing
                    sendNumberedResponse(msg.getSourceTei(),
                            msg.getSeqNumber(), Message.NUMD_L2_ACK);
                    // The ACK has already gone out; run delivers the frame after this returns
                    // true.
                    status = true;
                } else  // out of sequence
                { // we need to store this frame and send a reject
                    LogManager
                            .warning("unexpected frame received, buffering and sending an SREJ.");

                    // The frame is stored and an SREJ naming the last in-order frame goes out; a
                    // peer handling it as processReceivedSrej does treats that number as
                    // acknowledged and resends the frame after it.
                    try 
                    {
                        bufferProtector_.lock();
                    } catch (IllegalStateException e) 
                    {
                        LogManager.error("Synchronization problem", e);
                    } catch (InterruptedException e) 
                    {
                        LogManager.error("Synchronization problem", e);
                    }

                    // Appended at the end here; while recovery is in progress
                    // storeMessageInSequencedBuffer inserts in order instead.
                    receiveBuffer_.add(msg);

                    try 
                    {
                        bufferProtector_.unlock();
                    } catch (IllegalStateException e) 
                    {
                        LogManager.error("Synchronization problem", e);
                    }
                    sendNumberedResponse(msg.getSourceTei(),
                            incomingSeqNumber_, Message.NUMD_L2_SREJ);
                    // Sends later data frames down the gap-recovery branch.
                    rejSent_ = true;
                }
            }
            break;
        }
        default: 
            LogManager
                    .error("Layer two in undetermined state reverting to DL_READY");
            // An unknown state is forced to DL_READY and the frame is dropped.
            state_ = DL_READY;
            break;
        }
        return status;
    }

    /**
     * Inserts msg before the first buffered frame it is lower than, keeping receiveBuffer_ in the
     * ascending order forwardReceiveBuffer relies on. Example with [4, 6] and msg 5:
     * numberIsLower(5, 4) is false so index becomes 1, numberIsLower(5, 6) is true so the loop
     * stops, giving [4, 5, 6].
     */
    private void storeMessageInSequencedBuffer(Message msg) 
    {
        Iterator itr = receiveBuffer_.iterator();

        int index = 0;

        while (itr.hasNext()) 
        {
            Message next = (Message) itr.next();

            if (numberIsLower(msg.getSeqNumber(), next.getSeqNumber())) 
            {
                break;
            }
            index++;
        }
        receiveBuffer_.add(index, msg);
    }

     /**
      * Builds a supervisory frame of the given class carrying the given number and one of the
      * fixed payloads from Message, then sends it. A class other than ACK, REJ, RR or SREJ returns
      * without sending anything; send failures propagate to the caller.
      */
     private void sendNumberedResponse(byte destinationAddress,
            byte sequenceNumber, byte messageClass) throws CommsFailedException   {
        byte[] message = null;
        
         switch (messageClass) {
         case Message.NUMD_L2_ACK: // ACK
             message =  Message.ACK_PAYLOAD;
                break;
         case Message.NUMD_L2_REJ: // REJ
             message =  Message.REJ_PAYLOAD;
             if(Log.debugOn)
                {
                    LogManager.debug(new StringBuffer(64)
                        .append(" send Rejection; ")
                        .append("destinationTei: ")
                        .append(destinationAddress)
                        .append(", sequence: ")
                        .append(sequenceNumber));
                }
                break;
         case Message.NUMD_L2_RR: // RR
             message =  Message.RR_PAYLOAD;
             if(Log.debugOn)
                {
                    LogManager.debug(new StringBuffer(64)
                        .append(" send RR ; ")
                        .append("destinationTei: ")
                        .append(destinationAddress)
                        .append(", sequence: ")
                        .append(sequenceNumber));
                }
                break;
         case Message.NUMD_L2_SREJ: // SREJ
             message =  Message.SREJ_PAYLOAD;
             if(Log.debugOn)
                {
                    LogManager.debug(new StringBuffer(64)
                        .append(" send SREJ ; ")
                        .append("destinationTei: ")
                        .append(destinationAddress)
                        .append(", sequence: ")
                        .append(sequenceNumber));
                }
                break;
        default:
            return;
         }
        
        // Sent from NUL_TEI to the TEI the triggering frame came from.
        Message resp = new Message(Message.NUL_TEI, destinationAddress, (byte) 0, (byte) 0);
        resp.setMsgClass(messageClass);
        resp.setSeqNumber(sequenceNumber);
        resp.addInfo(message);

        this.sendMessage(resp);
    }

    private void processReceivedAck(Message inMsg)
            throws CommsFailedException 
    {
        // The duplicate check runs before the state check, so lastReceivedAckNumber_ is updated
        // even in states that otherwise ignore the ACK.
        if (inMsg.getSeqNumber() == lastReceivedAckNumber_) 
        { // this ack has already been processed
            LogManager.warning("Duplicate ack, dumping.");
            return; //dump
        }
        
        lastReceivedAckNumber_ = inMsg.getSeqNumber();

        switch (state_) 
        {
        case DL_UA_WAIT:
        case DL_NOT_READY: // no ack in ua wait mode
            LogManager.warning("Ack not relevant in ua_wait or not ready states.");
            break;

        // An ACK here answers the poll, so recovery ends and the retry count restarts before
        // falling through into the DL_READY handling.
        case DL_TIMER_RECOVERY: //we got response to poll. Advance window
                state_ = DL_READY;
                resendCount_ = 0;
            case DL_READY:
            LogManager.debug("ACK stop timer task.");
            this.stopT200(); //always stop timer we have been acked.
            // Example with 2, 3 and 4 outstanding and an ACK for 3: frames 2 and 3 are removed, 4
            // stays outstanding, and with a window of 3 up to two queued frames are then sent.
            removeItemsUpToAck(lastReceivedAckNumber_);
            sendWindowBalance();

            // The timer restarts only while frames are still outstanding, so a fully acknowledged
            // window leaves no timer running.
            if (resendBuffer_.size() > 0) 
            {
                startT200();
            }
            break;

        default:
            //not applicable should never get here.
            break;
        }
    }

    /**
     * Only UA and SABME are handled; other unnumbered types return false and are dropped.
     */
    private boolean processReceivedUnnumbered(Message msg) 
    {
        boolean status = false;
        switch (msg.getMsgType()) 
        {
        case Message.UA: // UA
                status = processReceivedUa(msg);
            break;

        case Message.SABME: // SABME
                status = processReceivedSabme(msg);
            break;

        default:
            break;
        }

        return status;
    }

    /**
     * Resets only the sequencing and retry fields; buffers, state_ and the window are left to the
     * caller.
     */
    private void resetState() {
        resendCount_ = 0;
        lastReceivedAckNumber_ = BAD_ACK_NUM;
        incomingSeqNumber_ = BAD_ACK_NUM;
        expectedIncomingSeqNumber_ = 0;
        outgoingSeqNumber_ = -1; // first outgoing frame gets sequence 0
        rejSent_ = false;
    }

    /**
     * A running task for this instance is stopped first, so each instance has at most one T200
     * task; stopTimerTask returning true means one was already running.
     */
    private void startT200() 
    {
        LogManager.debug("Started a comms timer for " + (T200_TICKS * CommonCommsConstants.MSECS_PER_TICK)
                + " ms");

        synchronized (commsTimer_) 
        {
            try 
            {
                if (commsTimer_.stopTimerTask(instance_)) 
                {
                    LogManager
                            .warning("There was already a timer running when startT200 was called");
                }
            } catch (NullPointerException npe) 
            {
                // Expected
                LogManager
                        .error("There is no Comms timer to stop. expected on startup");
            }

            // This object is passed as the listener, and timerHasExpired is its expiry method.
            commsTimer_.startTimerTask(instance_, T200_TICKS, this);
        }
    }

    /**
     * Cancels this instance's T200 task if there is one; an absent task is not treated as an
     * error.
     */
    private void stopT200() 
    {
        synchronized (commsTimer_) 
        {
            try 
            {
                if (commsTimer_.stopTimerTask(instance_)) 
                {
                    //timer was running
                } else 
                { //timer was not running
                }
            } catch (NullPointerException npe) 
            {
                LogManager
                        .error("No T200 timer to stop. OK expected on startup");
            }
        }
    }

    /**
     * Sends a UA whose single info byte is 1, the value processReceivedUa reads as support for the
     * normal window. A send failure stops the timer, resets the layer (which restarts the reader
     * thread) and tells observers.
     */
    private void sendUA() 
    {
        Message ua = new Message(Message.NUL_TEI, (byte) 0,
                (byte) 0, (byte) 0);
        ua.setMsgType(Message.UA);
        ua.setMsgClass(Message.UNNUM);
        ua.addInfo( new byte[]{1});
        try 
        {
            LogManager.debug("SENDING UA");
            sendMessage(ua);
        } catch (CommsFailedException cfe) 
        {
            LogManager.warning(cfe.reason.toString(), cfe);
            this.stopT200();
            this.reset();
            observerStore.notify(cfe);
        }
    }

    /**
     * Hook for application to send initial sabme when poll required.
     * 
     * @param resend
     *            boolean
     */
    public void synchronise(boolean resend) 
    {
        // Starts a link from this side: medium set-up, configuration burst, UA_BURST UAs, then the
        // SABME that moves the state to DL_UA_WAIT.
        try 
        {
            // the v24 medium needs a packet mode on message sent first
            if (commsDeviceHandler_ instanceof LocalV24Device
                    || commsDeviceHandler_ instanceof RemoteV24Device) 
            {
                commsDeviceHandler_.sendFrame(Message.PACKET_MODE_ON);
            }

            this.sendConfigBurst();

            // sendUA handles its own failures, so a failed copy resets the layer and notifies
            // observers, but the loop still sends the remaining copies.
            for (int i = 0; i < UA_BURST; i++) 
            {
                this.sendUA();
            }

            // The timer starts before the SABME goes out: a UA taken on the reader thread right
            // after the send stops it and sets DL_READY, which nothing here may overwrite.
            this.startT200();
            this.sendSabme();
        } catch (CommsFailedException cfe) 
        {
            if (commsTimer_.stopTimerTask(instance_)) 
            {
            }
            this.reset();
            LogManager.warning(cfe.reason.toString(), cfe);
            observerStore.notify(cfe);
        }
    }

    /**
     * Sets DL_UA_WAIT before the send so a UA processed right after it is accepted. The two info
     * bytes make a receiver that reads the payload length as processReceivedSabme does take its
     * two-byte path. Callers start T200 themselves; a failed send is only logged and the timer
     * drives the retry.
     */
    private void sendSabme() 
    {
        Message sabme = new Message((byte) 0, (byte) 0,
                (byte) 0,
                (byte) 0);
        sabme.setMsgType(Message.SABME);
        sabme.setMsgClass(Message.UNNUM);
        sabme.addInfo(new byte[]{Message.NOT_MR, Message.CAN_HANDLE_SR});
        normalSends_++;

        state_ = DL_UA_WAIT;

        try 
        {
            LogManager.warning("SENDING SABME");
            sendMessage(sabme);
        } catch (CommsFailedException cfe) 
        {
            LogManager.fatal("failed to send sabme.", cfe);
        }
    }

    /**
     * Queues a message for reliable sending and sends as much of the send
     * buffer as the window allows, starting a session if not connected.
     * 
     * @param msg
     *            Message
     */
    public void sendViaReliability(Message msg) 
    {
        // The message is queued in every state; what happens next depends on the state, and only
        // DL_READY can send it at once.
        sendBuffer_.add(msg);

        switch (state_) 
        {
        case DL_UA_WAIT:
        case DL_TIMER_RECOVERY:
            LogManager
                    .warning("some thing tried to send while we are in UA_WAIT or TIMER_RECOVERY");
            //we do nothing as we will send messages in the send buffer when we get out of these states.
            break;

        // With no link, a new session is started; the queued message goes out once a UA or SABME
        // brings the link to DL_READY and the window is next filled.
        case DL_NOT_READY:
            LogManager
                    .warning("some thing tried to send while we are in NOT_READY, starting session");
            resendCount_ = 0;
            this.synchronise(false);
            break;

        case DL_READY:
            // The timer is stopped before the window is filled and restarted afterwards, so each
            // call in DL_READY restarts T200 from its full length while frames remain outstanding.
            stopT200();
            sendWindowBalance();

            if (resendBuffer_.size() > 0) 
            { //always restart timer if there are frames yet to be acked
                startT200();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Direct setters for state and sequencing fields; they do no validation and touch no timer or
     * buffer.
     */
    public void setState(byte newState) 
    {
        state_ = newState;
    }

    public void setExpectedFrame(byte expected) 
    {
        expectedIncomingSeqNumber_ = expected;
    }

    public void setRejSentFlag(boolean value) 
    {
        rejSent_ = value;
    }

    /**
     * Linear scan for a frame with the given number, stopping at the first match.
     */
    private boolean isMessageInBuffer(Vector buffer, byte seqNumber) 
    {
        boolean found = false;
        Iterator itr = buffer.iterator();
        Message next = null;

        while (itr.hasNext() && found == false) 
        {
            next = (Message) itr.next();

            if (next.getSeqNumber() == seqNumber) 
            {
                found = true;
            }
        }
        return found;
    }

    /**
     * @param lastSequenceNumber
     * @param expectedSequenceNumber
     * @return true if lastSequenceNumber lies in the half of the sequence
     *         space before expectedSequenceNumber
     */
    private boolean numberIsLower(byte lastSequenceNumber,
            byte expectedSequenceNumber) {
        boolean lower = false;

        int modulus = 16;

        // Example: with expected 20, the values 5 to 19 count as lower, while 4 and 20 do not.
        if (expectedSequenceNumber >= modulus) 
        {
            if (lastSequenceNumber < expectedSequenceNumber
                    && lastSequenceNumber > (expectedSequenceNumber - modulus)) 
            {
                lower = true;
            }
        } else 
        { //the lower range wraps around the top of the sequence space
            // Example: with expected 3, the values 0 to 2 and anything above 19 count as lower,
            // while 3 to 19 do not. Because bytes are signed, -1 is lower than any expected value
            // from 0 to 15.
            if (lastSequenceNumber < expectedSequenceNumber
                    || lastSequenceNumber > (expectedSequenceNumber + modulus)) 
            {
                lower = true;
            }
        }

        return lower;
    }

    /**
     * Removes frames from the head of resendBuffer_ up to and including the one numbered ackId;
     * with [2, 3, 4] and ackId 3 it leaves [4]. If no frame has that number, every frame but the
     * last is removed, and processReceivedSrej checks isMessageInBuffer before calling it. An
     * empty buffer only logs an error.
     */
    private void removeItemsUpToAck(byte ackId) 
    {
        try 
        {
            bufferProtector_.lock();
        } catch (IllegalStateException e) 
        {

            LogManager.error("Synchronization problem", e);
        } catch (InterruptedException e) 
        {
            LogManager.error("Synchronization problem", e);
        }
        LogManager.debug("resendBuffer has " + resendBuffer_.size()
                + " messages. Removing messages up to and including " + ackId);
        Iterator itr = resendBuffer_.iterator();
        Message next = null;

        if (itr.hasNext()) 
        {
            next = (Message) itr.next();

            while (next.getSeqNumber() != ackId && itr.hasNext()) 
            {
                itr.remove();
                next = (Message) itr.next();

            }
            if (next.getSeqNumber() == ackId) 
            {
                itr.remove();
            }

        } else
        {
            LogManager.error("Ack received but no items to remove.");
        }

        try 
        {
            bufferProtector_.unlock();
        } catch (IllegalStateException e) 
        {

            LogManager.error("Synchronization problem", e);
        }
    }

    /**
     * Moves queued messages into resendBuffer_ and sends them until window frames are outstanding
     * or the queue is empty. Example: window 3 with one frame outstanding and four queued sends
     * two and leaves two queued. Numbers are assigned here, so a frame moved back to sendBuffer_
     * gets a new number when it comes through again.
     */
    private synchronized void sendWindowBalance() 
    {
        while (resendBuffer_.size() < window && sendBuffer_.size() > 0) 
        {
            Message msg = null;

            synchronized (sendBufferProtector_) 
            {
                // Rechecked under sendBufferProtector_ because the outer test ran without it and
                // another path may have emptied the queue in between.
                if (sendBuffer_.size() > 0) 
                {

                    msg = (Message) sendBuffer_.remove(0);
                    addSequenceInfoToMessage(msg);

                    try 
                    {
                        bufferProtector_.lock();
                    } catch (IllegalStateException e) 
                    {
                        LogManager.error("Synchronization problem", e);
                    } catch (InterruptedException e) 
                    {
                        LogManager.error("Synchronization problem", e);
                    }

                    // The frame is recorded as outstanding before the send, so a send failure
                    // leaves it in place for the timer-driven resend.
                    resendBuffer_.add(msg);

                    try 
                    {
                        bufferProtector_.unlock();
                    } catch (IllegalStateException e) 
                    {
                        LogManager.error("Synchronization problem", e);
                    }

                    try 
                    {
                          sendMessage(msg);
                    } catch (CommsFailedException e) 
                    {
                       LogManager.error("Comms failed exception");
                    }
                }
            }

        }
        if (resendBuffer_.size() == window) 
        { //only log for maximum permissible size
            LogManager.debug("Window exhausted waiting for Ack or srej");
        }
    }

    /**
     * Delivers buffered frames while each carries the next expected number, advancing
     * expectedIncomingSeqNumber_ and incomingSeqNumber_ together. Returns true when the buffer was
     * empty or has been drained and false when it stops at a gap; it relies on receiveBuffer_
     * being in ascending order.
     */
    private boolean forwardReceiveBuffer() 
    {
        boolean status = true;

        if (receiveBuffer_.size() == 0) 
        { // no items to forward
            LogManager.debug("no items to forward");
            return true;
        }

        Iterator itr = receiveBuffer_.iterator();

        Message next;

        while (itr.hasNext()) 
        {
            next = (Message) itr.next();

            if (next.getSeqNumber() == expectedIncomingSeqNumber_) 
            {
                try 
                {
                    demux_.demuxMessage(next);
                    itr.remove();
                } catch (Exception e) 
                {
                    LogManager.fatal(
                            "queue exception demuxing aif or info", e);
                }

                expectedIncomingSeqNumber_++;
                expectedIncomingSeqNumber_ &= Message.SEQ_NO_MASK;
                incomingSeqNumber_++;
                incomingSeqNumber_ &= Message.SEQ_NO_MASK;

            } else 
            { //break when there is a gap in the list
                status = false;
                LogManager
                        .debug("FORWARD: expected seq Num "
                                + expectedIncomingSeqNumber_
                                + " actual seq num " + next.getSeqNumber());
                break;
            }
        }
        return status;
    }

    /**
     * Increments and then masks, so numbers wrap within SEQ_NO_MASK and the first frame after a
     * reset gets 0.
     */
    private void addSequenceInfoToMessage(Message msg) 
    {
        outgoingSeqNumber_++;
        outgoingSeqNumber_ &= Message.SEQ_NO_MASK;
        msg.setSeqNumber(outgoingSeqNumber_);
    }

    /**
     * Reset all the stastical values and clear the transmission buffer and set
     * the state to a default state of No connection. (reset parameters to a
     * known zero state)
     */
    public void reset() 
    {
        normalSends_ = 0;
        ackSends_ = 0;
        acksReceived_ = 0;
        timeouts_ = 0;
        receivedData_ = 0;
        invalidFrames_ = 0;
        outOfSeqFrms_ = 0;
        state_ = DL_NOT_READY;
        resendCount_ = 0;
        outgoingSeqNumber_ = -1;
        lastReceivedAckNumber_ = BAD_ACK_NUM;
        expectedIncomingSeqNumber_ = 0;
        incomingSeqNumber_ = BAD_ACK_NUM;
        rejSent_ = false;
        // New buffers replace the old ones, so any frames still queued, outstanding or held for
        // reordering are discarded; observers are not told.
        resendBuffer_ = new Vector();
        sendBuffer_ = Collections.synchronizedList(new LinkedList());
        receiveBuffer_ = new Vector();
        this.stopT200();

        //shutdown thread
        shutdown_ = true;
        store_.shutdown();

        if (Thread.currentThread().equals(thread_)) 
        {
            LogManager
                    .error(" attempt to join a thread with itself in reliability. ignoring.");
        } else 
        {
            try 
            {
                thread_.join();
            } catch (InterruptedException e) 
            {
                LogManager.error("Bad join on thread. never gonna happen.");
                e.printStackTrace();
            }
        }

        thread_ = null;

        //restart thread
        shutdown_ = false;
        // A fresh store and reader thread are created; when reset ran on the old reader thread,
        // that thread ends its loop because thread_ now names the new one, even though shutdown_
        // is false again.
        store_ = new SharedStore("Reliability/commshandler shared store");
        this.start();
    }

    /**
     * Converts the frame to bytes and hands it to the device under sendLock_; a
     * CommsFailedException from the device propagates to the caller.
     */
    private void sendMessage(Message msg)
            throws CommsFailedException 
    {
        synchronized (sendLock_) 
        {
            byte[] dataToSend = msg.toByteArray();
            if (RCSClientConfig.USE_RCS) 
            {
                LogManager.debug("Sent : "
                        + ByteArrayUtils.toHexString(dataToSend));
            }

            commsDeviceHandler_.sendFrame(dataToSend);
        }
    }

    /**
     * Builds one UI management frame and sends it BURST_SIZE times; a failed copy is logged and
     * the rest are still sent, and a BURST_SIZE of zero or less sends nothing.
     */
    private void sendConfigBurst() 
    {

        Message configBurst = new Message((byte) 0,
                (byte) 0,
                Message.MGT_PD,
                Message.MGT_PD);
        configBurst.setMsgClass(Message.UNNUM);
        configBurst.setMsgType(Message.UI);
        configBurst
                .addInfo(new byte[] {
                        Message.CONTROL_C,
                        Message.SESSION_G,
                        Message.L2_CONFIG_M});

        // Convert for sending to PBX.
        int t200Millis = T200_TICKS * CommonCommsConstants.MSECS_PER_TICK;
        // After the three code bytes come seven two-byte fields in this order: T200 in
        // milliseconds, T200 in ticks, N200, WINDOW and the three generic values. Each value
        // reaches the converter as its decimal string.
        configBurst
                .addInfo(ByteArrayUtils
                        .convertIntToUnsignedTwoByteArray(""
                                + t200Millis));
        configBurst
                .addInfo(ByteArrayUtils
                        .convertIntToUnsignedTwoByteArray(""
                                + T200_TICKS));
        configBurst
                .addInfo(ByteArrayUtils.convertIntToUnsignedTwoByteArray(""
                        + N200));

        configBurst
                .addInfo(ByteArrayUtils
                        .convertIntToUnsignedTwoByteArray(""
                                + WINDOW));
        configBurst
                .addInfo(ByteArrayUtils
                        .convertIntToUnsignedTwoByteArray(""
                                + GENERIC_1));
        configBurst
                .addInfo(ByteArrayUtils
                        .convertIntToUnsignedTwoByteArray(""
                                + GENERIC_2));
        configBurst
                .addInfo(ByteArrayUtils
                        .convertIntToUnsignedTwoByteArray(""
                                + GENERIC_3));

        for (int sends = 0; sends < BURST_SIZE; sends++) 
        {
            try 
            {
                this.sendMessage(configBurst);
            } catch (CommsFailedException cfe) 
            {
                LogManager
                        .error("Comms failed sending L2_CONFIG_BURST, moving on ");
            }
        }
    }

    /**
     * REJ is go-back recovery: frames up to the REJ number count as acknowledged and every other
     * outstanding frame is queued again for resending.
     */
    private void processReceivedRej(Message inMsg) 
    {
        switch (state_) 
        {
        case DL_UA_WAIT:
        case DL_NOT_READY:
            LogManager
                    .warning("Rej received while in NOT_READY or UA_WAIT state");

            //not applicable 
            break;
        // Recovery ends first, then handling falls through to the DL_READY case.
        case DL_TIMER_RECOVERY:
                this.state_ = DL_READY;
                resendCount_ = 0;
                LogManager.info("Rej received while in TIMER_RECOVERY state");
            case DL_READY:
            this.stopT200();
                LogManager.info("Rej received while in READY state");
                removeItemsUpToAck(inMsg.getSeqNumber()); //the seq num in the rej is actually the last seq num received not the one we should in fact resend as we do in the case of srej
                // we need to to add any items that've timed out to the front of the send buffer
                // and restart timer.
                sendBuffer_.addAll(0, resendBuffer_);
                resendBuffer_.removeAllElements();
                // Example with 5, 6 and 7 outstanding and a REJ for 5: frame 5 is removed, 6 and 7
                // go to the front of the queue, and sendWindowBalance sends them again under the
                // next outgoing numbers.
                sendWindowBalance();

                if (resendBuffer_.size() > 0) 
                {
                    startT200();
                }
            break;
        default:
            //should never reach here
            LogManager
                    .error("Layer two in undetermined state reverting to DL_READY");
            state_ = DL_READY;
            break;
        }
    }

    /**
     * RR is acted on only in DL_TIMER_RECOVERY, where it answers a poll; in the other known states
     * it is ignored. The handling matches REJ: acknowledge up to the number, requeue the rest,
     * refill the window and restart the timer if frames remain.
     */
    private void processReceivedRr(Message inMsg)
            {
        switch (state_) 
        {
        case DL_UA_WAIT:
        case DL_NOT_READY:
        case DL_READY: {
            LogManager
                    .info("RR received in NOT_READY,UA_WAIT or READY state. ignoring");
            break;
        }
        case DL_TIMER_RECOVERY: {
            LogManager
                    .warning("RR received in timer recovery state.");

            state_ = DL_READY;

            // Recorded as the last acknowledgement, which later duplicate-ACK and stale-SREJ
            // checks compare against.
            lastReceivedAckNumber_ = inMsg.getSeqNumber();
            resendCount_ = 0;//we have a valid ack for the comms medium so we should reset the resend count
            stopT200();
            removeItemsUpToAck(lastReceivedAckNumber_);

            try 
            {
                bufferProtector_.lock();
            } catch (IllegalStateException e) 
            {
                LogManager.error("Synchronization problem", e);
            } catch (InterruptedException e) 
            {
                LogManager.error("Synchronization problem", e);
            }
            // we need to to add any items that've timed out to the front of the send buffer
            sendBuffer_.addAll(0, resendBuffer_);
            resendBuffer_.removeAllElements();

            try 
            {
                bufferProtector_.unlock();
            } catch (IllegalStateException e) 
            {
                LogManager.error("Synchronization problem", e);
            }
            sendWindowBalance();

            if (resendBuffer_.size() > 0) 
            {
                startT200();
            }
            break;
        }
        default:
            //should never reach here
            LogManager
                    .error("Layer two in undetermined state reverting to DL_READY");
            state_ = DL_READY;
            break;
        }
    }

    /**
     * SREJ asks for one frame: frames up to the SREJ number count as acknowledged, the first frame
     * still outstanding is resent with its original number, and the window is then refilled.
     */
    private void processReceivedSrej(Message inMsg)
            {
        switch (state_) 
        {
        case DL_UA_WAIT:
        case DL_NOT_READY:
            LogManager
                    .info("SRej received while in NOT_READY or UA_WAIT state");
            break;

        case DL_TIMER_RECOVERY:
                LogManager.info("SRej received while in TIMER_RECOVERY state");
                this.state_ = DL_READY;
                resendCount_ = 0;
            case DL_READY:
                LogManager.info("SRej received while in READY state");

                // An SREJ numbered below the last acknowledgement is stale and ignored; any change
                // out of recovery has already happened and the timer is left as it was.
                if (numberIsLower(inMsg.getSeqNumber(), lastReceivedAckNumber_)) 
                {
                    return;//we have already incremented the bufer since reception of this srej
                }
                this.lastReceivedAckNumber_ = inMsg.getSeqNumber();

                this.stopT200(); //stop timer

            this.printResendBuffer();

            // Checked first because removeItemsUpToAck, given a number it cannot find, strips
            // every frame but the last.
            if (this.isMessageInBuffer(resendBuffer_,
                        lastReceivedAckNumber_)) 
            {
                    removeItemsUpToAck(lastReceivedAckNumber_);
                    this.printResendBuffer();
                }

            try 
            {
                bufferProtector_.lock();
            } catch (IllegalStateException e) 
            {
                LogManager.error("Synchronization problem", e);
            } catch (InterruptedException e) 
            {
                LogManager.error("Synchronization problem", e);
            }
            
            // Example with 4, 5 and 6 outstanding and an SREJ for 4: frame 4 is removed and frame
            // 5 is resent as 5, leaving 5 and 6 outstanding.
            if (resendBuffer_.size() > 0) 
            {
                Message msg = null;
                    
                    msg = (Message) resendBuffer_.get(0);

                    try 
                    {
                         LogManager.debug("Sending missed message " + msg.getSeqNumber());
                        sendMessage(msg);
                    } catch (CommsFailedException e) 
                    {
                        LogManager.error("Comms failed exception");
                    }
                    LogManager.debug("message that was missed is "
                            + msg.getSeqNumber()
                            + " it has been added to the top of the sendBuffer");
                 } else 
                 {
                LogManager.error("After removing packets including "+lastReceivedAckNumber_+ " there was nothing left in the resend buffer to send");
                            
                        }
                    try 
                    {
                        bufferProtector_.unlock();
                    } catch (IllegalStateException e) 
                    {
                        LogManager.error("Synchronization problem", e);
                    }
            
                    sendWindowBalance();
               

                    //always restart timer if there are frames yet to be acked
                    if (resendBuffer_.size() > 0) 
                    {
                        startT200();
                    }
            break;

        default:
            //should never reach here
            LogManager
                    .error("Layer two in undetermined state reverting to DL_READY");
            state_ = DL_READY;
            break;
        }
    }

    /**
     * Logs the sequence number of each outstanding frame at debug level.
     */
    private void printResendBuffer() 
    {
        Iterator itr = resendBuffer_.iterator();
        int index = 0;
        StringBuffer sb = new StringBuffer();

        while (itr.hasNext()) 
        {
            Message msg = (Message) itr.next();
            sb.append(" resendBuffer " + index + " message seq "
                    + msg.getSeqNumber());
            sb.append("\n");
            ++index;
        }
        LogManager.debug(sb);
    }

    /**
     * The window is chosen from the first payload byte before the state is checked, so even a UA
     * that is then ignored changes the enforced window: 1 selects WINDOW, any other value or an
     * empty payload selects COMPATIBLE_WINDOW.
     */
    private boolean processReceivedUa(Message msg) 
    {
        boolean status = true;
        byte[] info = msg.getPayload();
        int infoLength = info.length;

        if (infoLength > 0) 
        {
            byte inTypeByte = info[0];

            if (inTypeByte == 1) 
            {
                LogManager
                        .info("UA indicates modern peer. using normal window "
                                + WINDOW);
                window = WINDOW;
            } else 
            {
                LogManager
                        .info("UA indicates modern peer but no MF support using compatible window");
                window = COMPATIBLE_WINDOW;
            }
        } else 
        {
            LogManager
                    .info("UA indicates older peer. using compatible window");
            window = COMPATIBLE_WINDOW;
        }

        // Only DL_UA_WAIT returns true, which makes run pass the UA frame on to the demultiplexer
        // as well.
        switch (state_) 
        {
        default:
            // should never get here
            LogManager
                    .error("Layer two in undetermined state reverting to DL_READY");
            state_ = DL_READY;
            status = false;
            break;

        // In these states the UA changes nothing apart from the window chosen above.
        case DL_NOT_READY:
        case DL_READY:
        case DL_TIMER_RECOVERY:
                //we need to ignore this it could be a resend
                LogManager
                        .info("UA received while in TIMER_RECOVERY,READY or NOt_READY state");
                status = false;
                break;
            case DL_UA_WAIT:
            LogManager
                        .info("UA received in UA_WAIT stopping timer");
            this.stopT200();
                // Sequencing restarts: the next outgoing frame is numbered 0 and the next expected
                // incoming frame is 0.
                resetState();
                state_ = DL_READY;

                // move stuff we cannot be certain we have delivered into send queue so they fall through again when we enter ready state
                try 
                {
                    bufferProtector_.lock();
                } catch (IllegalStateException e) 
                {
                    LogManager.error("Synchronization problem", e);
                } catch (InterruptedException e) 
                {
                    LogManager.error("Synchronization problem", e);
                }
                sendBuffer_.addAll(0, resendBuffer_);
                resendBuffer_.removeAllElements();

                try 
                {
                    bufferProtector_.unlock();
                } catch (IllegalStateException e) 
                {
                    LogManager.error("Synchronization problem", e);
                }
                // With the link now in DL_READY, the window is filled from the queue and the timer
                // started if anything is outstanding.
                sendWindowBalance();

                if (resendBuffer_.size() > 0) 
                {
                    startT200();
                }
            break;
        }

        return status;
    }

    /**
     * The peer's capability comes from the payload length: none or one byte selects
     * COMPATIBLE_WINDOW, and two or more bytes select WINDOW when the byte at SUPPORT_BYTE_INDEX
     * equals CAN_HANDLE_SR. Only a one-byte payload supplies a reason code; otherwise it stays
     * NOT_MR.
     */
    private boolean processReceivedSabme(Message msg) {
        boolean status = true;
        byte[] info = msg.getPayload();
        byte reasonCode = Message.NOT_MR;
        int infoLength = info.length;
        switch (infoLength) {
        case 0: {
            //this is an Ancient PS
            LogManager.info("sabme indicates ancient peer. using compatible window");
            window = COMPATIBLE_WINDOW;
            break;
        }
        case 1: {

            //this is an old PS
            LogManager.info("sabme indicates elderly peer. using compatible window");
            reasonCode = info[Message.SABME_TYPE_BYTE_INDEX];
            window = COMPATIBLE_WINDOW;
            break;
        }
        case 2: {
            byte inTypeByte = info[Message.SUPPORT_BYTE_INDEX];
            if (inTypeByte == Message.CAN_HANDLE_SR) {
                LogManager.info("sabme indicates modern peer. using normal window"
                        + WINDOW);
                window = WINDOW;
            } else {
                LogManager.info("sabme indicates modern peer. but cannot handle SREJ using compatible window");
                window = COMPATIBLE_WINDOW;
            }
            break;
        }
        default: {
            byte inTypeByte = info[Message.SUPPORT_BYTE_INDEX];
            if (inTypeByte == Message.CAN_HANDLE_SR) {
                LogManager.info("sabme indicates advanced peer. using normal window"
                        + WINDOW);
                window = WINDOW;
            } else {
                LogManager.info("sabme indicates advanced peer. but cannot handle SREJ using compatible window");
                window = COMPATIBLE_WINDOW;
            }
            break;
        }
        }

        // Whatever the state, the timer stops, sequencing restarts from zero and a UA answers the
        // SABME before the buffers are dealt with.
        this.stopT200();
        resetState();
        this.sendUA();

        // A payload longer than one byte is a full restart: every buffer is emptied, observers
        // hear that the peer believes the link is down if this side had it in DL_READY or
        // DL_TIMER_RECOVERY, and the link becomes DL_READY.
        if (infoLength > 1) {
            //lock buffers and clear 

            try {
                bufferProtector_.lock();
            } catch (IllegalStateException e) {
                LogManager.error("Synchronization problem", e);
            } catch (InterruptedException e) {
                LogManager.error("Synchronization problem", e);
            }
            resendBuffer_.removeAllElements();

            try {
                bufferProtector_.unlock();
            } catch (IllegalStateException e) {
                LogManager.error("Synchronization problem", e);
            }

            synchronized (sendBufferProtector_) {

                sendBuffer_.clear();
            }
            receiveBuffer_.removeAllElements();

            if (state_ == DL_READY || state_ == DL_TIMER_RECOVERY) {
                this.observerStore
                        .notify(new CommsFailedException(
                                "Pbx believes Link is down",
                                CommsExceptionType.ReliabilityTimeout));
                LogManager.error("PBX believes link is down.");
            }
            state_ = DL_READY;

        } else {
            // Shorter payloads keep the queued and outstanding frames and resume transfer with the
            // fresh numbering.
            switch (state_) {
            case DL_UA_WAIT: // we never got response so put stuff back up front
            case DL_READY:
            case DL_TIMER_RECOVERY: {
                LogManager
                        .info("SABME received in state other than DL_NOT_READY");

                // Reason code MR drops the outstanding frames so none of them is resent.
                if (reasonCode == Message.MR) {
                    LogManager
                            .info("SABME reason code MR dumping resend Buffer, stopping timer");

                    try {
                        bufferProtector_.lock();
                    } catch (IllegalStateException e) {
                        LogManager.error("Synchronization problem", e);
                    } catch (InterruptedException e) {
                        LogManager.error("Synchronization problem", e);
                    }
                    resendBuffer_.removeAllElements();

                    try {
                        bufferProtector_.unlock();
                    } catch (IllegalStateException e) {
                        LogManager.error("Synchronization problem", e);
                    }
                }

                // The first outstanding frame is renumbered, to 0 after resetState, and resent
                // with the timer running; bufferProtector_ is held for the whole step and released
                // in the finally block.
                if (resendBuffer_.size() > 0) {
                    try {
                        try {
                            bufferProtector_.lock();
                        } catch (IllegalStateException e) {
                            LogManager.error("Synchronization problem", e);
                        } catch (InterruptedException e) {
                            LogManager.error("Synchronization problem", e);
                        }
                        this.startT200(); //restart timer to be safe

                        //always send first message in buffer for safety
                        Message messageToSend = (Message) resendBuffer_
                                .firstElement();
                        this.addSequenceInfoToMessage(messageToSend);
                        LogManager.info("sending first message in buffer "
                                + messageToSend.getSeqNumber());
                        sendMessage(messageToSend);
                    } catch (CommsFailedException cfe) {
                        LogManager.fatal(
                                "exception sending resend buffer element ", cfe);
                    } finally {
                        try {
                            bufferProtector_.unlock();
                        } catch (IllegalStateException e) {
                            LogManager.error("Synchronization problem", e);
                        }
                    }
                } else {
                    // With nothing outstanding, the first queued message is taken off the queue,
                    // numbered and sent directly.
                    if (sendBuffer_.size() > 0) {
                        Message messageToSend = (Message) sendBuffer_.remove(0);
                        this.addSequenceInfoToMessage(messageToSend);

                        try {
                            LogManager.info("sending first message in SEND buffer "
                                    + messageToSend.getSeqNumber());
                            sendMessage(messageToSend);
                        } catch (CommsFailedException cfe) {
                            LogManager.fatal(
                                    "exception sending resend buffer element ",
                                    cfe);
                        }
                    }
                }
                state_ = DL_READY;
                break;
            }

            // From DL_NOT_READY the link simply becomes DL_READY; queued frames wait for the next
            // sendViaReliability or received acknowledgement to fill the window.
            case DL_NOT_READY: {
                state_ = DL_READY;
                break;
            }
            default: {
                LogManager
                        .error("Invalid layer 2 state. going back to known state");
                state_ = DL_READY;
                status = false;
                break;
            }
            }
        }
        return status;
    }

    /**
     * creates the thread that reads from the sharedStore and calls the process
     * frame method with retrieved data.
     */
    public void start() {
        // Each call creates a new SharedStore and a new reader thread named ReliabilityThread and
        // starts it; a non-null thread_ is logged and then replaced.
        store_ = new SharedStore("Reliability/commshandler shared store");

        if (thread_ != null) {
            LogManager
                    .error("reliability Thread was not null. attempting to start anyways..");
        }

        thread_ = new Thread(this, "ReliabilityThread");

        thread_.start();
    }

    /**
     * Called when the T200 timer expires; handles timer recovery, resends and
     * link failure.
     */
    public void timerHasExpired() {
        // Drives recovery from T200 expiries. The first expiry in DL_READY enters
        // DL_TIMER_RECOVERY with the count at 0, then each expiry adds one. With N200 at 5,
        // expiries one to five resend the newest outstanding frame; the sixth sends a SABME, moves
        // to DL_UA_WAIT with the count at 0 and discards every buffer. There, five more expiries
        // resend the SABME and the sixth sets DL_NOT_READY and tells observers.
        if (state_ == DL_READY) {
            LogManager.info("Going into TIMER_RECOVERY state");
            state_ = DL_TIMER_RECOVERY;
            resendCount_ = 0; //prepare for continuous polls
        }

        ++resendCount_;

        if (resendCount_ > N200) {
            LogManager.warning("resendCount exceeds n200");

            if (state_ == DL_TIMER_RECOVERY) {
                //resynchronise the link
                resendCount_ = 0;
                state_ = DL_UA_WAIT;
                this.startT200();
                LogManager.warning("SABME sent due to timer expirys");
                this.sendSabme();
                // Cleared so an ACK repeating the last number seen before resynchronisation is
                // processed again rather than dropped as a duplicate.
                lastReceivedAckNumber_ = BAD_ACK_NUM;

                try {
                    bufferProtector_.lock();
                } catch (IllegalStateException e) {
                    LogManager.error("Synchronization problem", e);
                } catch (InterruptedException e) {
                    LogManager.error("Synchronization problem", e);
                }
                // Queued, outstanding and out-of-order received frames are all discarded on
                // resynchronisation.
                resendBuffer_.removeAllElements();

                try {
                    bufferProtector_.unlock();
                } catch (IllegalStateException e) {
                    LogManager.error("Synchronization problem", e);
                }

                synchronized (sendBufferProtector_) {
                    sendBuffer_.clear();
                }
                receiveBuffer_.removeAllElements();
            } else if (state_ == DL_UA_WAIT) {
                // No timer is restarted, so the layer stays in DL_NOT_READY until
                // sendViaReliability, synchronise or a received SABME starts over.
                state_ = DL_NOT_READY;
                this.observerStore.notify(new CommsFailedException(
                        "Timeout has occured,Link Down",
                        CommsExceptionType.ReliabilityTimeout));
            }

        } else { //equal or less than N200

            if (state_ == DL_UA_WAIT) {
                this.startT200();
                LogManager.warning("sabme resent because UA wait timed out");
                this.sendSabme();
            } else if (state_ == DL_TIMER_RECOVERY) {

                try {
                    bufferProtector_.lock();
                } catch (IllegalStateException e) {
                    LogManager.error("Synchronization problem", e);
                } catch (InterruptedException e) {
                    LogManager.error("Synchronization problem", e);
                }

                Message msg = null;

                if (resendBuffer_.size() > 0) {
                    // The newest outstanding frame serves as the poll, and the timer restarts so
                    // further expiries keep counting towards N200.
                    msg = (Message) resendBuffer_.lastElement();

                    try {
                        LogManager.debug("SENT - INFO "
                                + msg.getSeqNumber());
                        sendMessage(msg);
                    } catch (CommsFailedException cfe) {
                        LogManager.fatal(
                                "exception sending resend buffer element ", cfe);
                    }
                    
                    this.startT200();
                } else {
                    LogManager
                    .error("A timer expired but there was nothing in the buffer. setting state to ready. state was "
                            + state_ + "( ready is " + DL_READY + ")");
                    // Nothing is outstanding, so recovery ends without restarting the timer.
                    state_ = DL_READY;
                }

                try {
                    bufferProtector_.unlock();
                } catch (IllegalStateException e) {
                    LogManager.error("Synchronization problem", e);
                }
            }
        }
    }

    /**
     * Logs the reliability statistics.
     */
    public void printStatus() 
    {
        // The "resends" line shows resendCount_, the current expiry count rather than a running
        // total.
        LogManager.info("-----reliability stats.----");
        LogManager.info("-----for id =" + instance_ + "------------");
        LogManager.info("normal sends :" + normalSends_);
        LogManager.info("ack sends :" + ackSends_);
        LogManager.info("resends :" + resendCount_);
        LogManager.info("---------------------------");
        LogManager.info("total sends : "
                + (normalSends_ + ackSends_ + resendCount_));
        LogManager.info("---------------------------");
        LogManager.info("Timeouts :" + timeouts_);
        LogManager.info("received frames :" + receivedData_);
        LogManager.info("out of sequence frames :" + outOfSeqFrms_);
        LogManager.info("received ack frames :" + acksReceived_);

        LogManager.info("total invalid frames :"
                + (invalidFrames_ - acksReceived_));
        LogManager.info("---------------------------");
    }

    public void addObserver(Observe obs) 
    {
        // Observers are called on link failures: failed sends during synchronise or sendUA, giving
        // up in DL_UA_WAIT, and a full-restart SABME received while the link was up.
        this.observerStore.add(obs);
    }

    public void finalize() 
    {

        this.observerStore.removeAll();
    }

    private void notifyObservers(CommsFailedException cfe) {
        this.observerStore.notify(cfe);
    }

    /**
     * Resets the layer once resendCount_ has reached N200 and reports whether it did; this test
     * uses >=, one expiry earlier than the > used in timerHasExpired.
     */
    private boolean checkInvariantBreach() {
        boolean breached = false;
        if (resendCount_ >= N200) {

            this.commsTimer_.stopTimerTask(instance_);
            this.reset();
            breached = true;

        }
        return breached;
    }

    public String toString() 
    {
        // Gives, for example, "(com.cylabex.ovida.comms.ReliabilityLayer) id: 0".
        return ((new StringBuffer()).append("(").append(NAME).append(ID)
                .append(instance_)).toString();
    }
}
