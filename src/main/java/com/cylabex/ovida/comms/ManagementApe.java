/*
 * Receives management frames from the communications stack through framesReceived and routes each
 * one by its class byte (0) and group byte (1) to a handler for session control, general control,
 * card or error messages. The handlers turn these frames into calls on the CPE session, the stack,
 * the UI and the error handler. A keep-alive watchdog runs beside this: each R_U_THERE request is
 * answered with I_AM_HERE and restarts a one-shot timer. If the next request does not come in
 * time, timerHasExpired audits the lost connection and raises a manager-link-down error that
 * requires a reset. Outgoing messages are sent through the stack's reliability layer. Listeners
 * added with addManagementListener are told when batch sizes change, and reset drops them and
 * cancels the watchdog.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.framework.CpeEquipment;
import com.cylabex.ovida.framework.Error;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.framework.FramesReceivedEventListener;
import com.cylabex.ovida.framework.UserSession;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.race.RaceCpeSession;
import com.cylabex.ovida.race.RaceDbSession;
import com.cylabex.ovida.ui.UiEvent;
import com.cylabex.ovida.ui.actions.OvidaActionContainer;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.ErrorManager;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;
import java.util.Vector;

import org.jdom.Element;

/**
 * ManagementApe is responsible for handling and dispatching the management, session and error messages received from
 * the communications stack.
 */
public class ManagementApe extends AbstractApe implements FramesReceivedEventListener, CommsTimerExpiryListener, ManagementApeInterface {

    /**
     * Receives the connection, disconnection, reset and password events decoded from session
     * frames. Challenge messages reach it only when it is a RaceCpeSession.
     */
    private CpeSession cpeSession_ = null;
    /**
     * Used to look up aggregation layers by TEI, read the current stack state and reset the router
     * stack. Every outgoing message of this class goes through its reliability layer.
     */
    private CommunicationsStack stack_ = null;
    /**
     * Kept in registration order. addManagementListener does no duplicate check, so a listener
     * added twice is notified twice.
     */
    private Vector managementListeners_ = new Vector();
    /**
     * The keep-alive task now scheduled. It is null before the first schedule and just after an
     * R_U_THERE request cancels it.
     */
    private CommsTimerTask timer_ = null;
    /**
     * Keep-alive delay in milliseconds: 180000 ms is three minutes allowed between R_U_THERE
     * requests.
     */
    private static long ARE_YOU_THERE_TIMEOUT = 180000;
    /**
     * java.util.Timer starts its thread when it is constructed. Passing false makes that thread
     * non-daemon, so it keeps the JVM alive.
     */
    private Timer timerTaskRunner_ = new Timer(false);
    
    /**
     * When true and info logging is on, database errors are only logged and are not passed to
     * ErrorHandler.
     */
    private boolean hideErrors_ = false;

    /**
     * The aggregation layer and the pd byte go to AbstractApe. This constructor then stores the
     * session and stack, logs the timeout and reads the optional hide_database_errors flag.
     */
    public ManagementApe(CommunicationsStack stack, CpeSession cpeSession, AggregationLayer aggregationlayer, byte pd) {

        super(aggregationlayer, pd);
        this.cpeSession_ = cpeSession;
        this.stack_ = stack;

        // Set R_U_THERE timeout
        String timeoutString = "";

        timeoutString = String.valueOf(ARE_YOU_THERE_TIMEOUT);
        LogManager.info("R_U_THERE timeour set to " + timeoutString);

        try{
           Properties props = ConfigurationManager.getInstance().load("optional_properties");
           // Boolean parses only "true", in any letter case, as true. A missing property gives
           // null and so false, which leaves database errors visible.
           hideErrors_ = new Boolean(props.getProperty("hide_database_errors")).booleanValue();
        }
        catch(Exception e){
           // A failure to load the properties is only logged. hideErrors_ then stays false and
           // construction goes on.
           LogManager.error("Error loading optional.properties: ", e);
        }
    }

    /**
     * Byte 2 is the message code, and each known code becomes one call on cpeSession_ with its
     * arguments in an Object array. Codes not listed here go on to
     * handleOtherSessionControlMessages. Frames must hold at least three bytes.
     */
    private void handleSessionMessages(byte[] frame) {
        switch (frame[2]) {
        case 1:

            // Byte 3 is the unsigned length of a text that starts at byte 4, clamped to the bytes
            // present, and it is decoded with the platform default charset. Example: a 10-byte
            // frame with byte 3 = 20 gives min(20, 6) = 6 characters, and a 4-byte frame gives an
            // empty text.
            int len = frame.length > 4 ? Math.min(frame[3] & 0xFF, frame.length - 4) : 0;
            String errorDesc = new String(frame, 4, len);
            Object[] paramObj = new Object[] {
                errorDesc
            };

            // Here connectionRejected gets a String description, while the CONN_REJ_M case passes
            // byte 3 wrapped as a Byte. A session must therefore accept either type.
            cpeSession_.connectionRejected(paramObj);
            break;

        case Message.CONN_ACK_M:

            // Acknowledgement and disconnection events carry an array holding one null element,
            // not an empty array.
            paramObj = new Object[] {
                null
            };
            cpeSession_.connectionAcknowledged(paramObj);
            break;

        case Message.CONN_REJ_M:

            paramObj = new Object[] {
                new Byte(frame[3])
            };
            cpeSession_.connectionRejected(paramObj);
            break;

        case Message.DISC_M:

            paramObj = new Object[] {
                null
            };
            cpeSession_.disconnectionRequested(paramObj);
            break;

        case Message.DISC_ACK_M:

            paramObj = new Object[] {
                null
            };
            cpeSession_.disconnectionAcknowledged(paramObj);
            break;

        case Message.BATCH_SIZES_ADJUSTED_M: // BATCH SIZES_ADJUSTED_M

            LogManager.info("BATCH SIZES_ADJUSTED_M Received.");
            // Byte 3 is the number of TEI bytes that follow from byte 4; a frame too short to hold
            // it counts as zero. The byte is signed, so a count above 127 reads as negative and
            // nothing is adjusted.
            byte noOfAglayers = frame.length > 3 ? frame[3] : 0;
            int teiIndex = 1;

            // The loop stops at the stated count or the end of the frame, whichever comes first.
            // Example: count 3 in a 6-byte frame processes only the TEIs at bytes 4 and 5.
            while (teiIndex <= noOfAglayers && 3 + teiIndex < frame.length) {
                byte tei = frame[3 + teiIndex];
                AggregationLayer aggregationLayer = stack_.getAggregationLayer(tei);

                if (aggregationLayer != null) {
                    // Every listed layer gets the same size, taken from the reliability layer for
                    // the stack's current state, and refreshBatchSizes is then called on that
                    // layer.
                    aggregationLayer.AGG_BATCH_SIZE = stack_.getReliability().getAggSize(stack_.getState());
                    aggregationLayer.refreshBatchSizes();
                    LogManager.info("adjusted batch for tei: " + tei + ". set to " + aggregationLayer.AGG_BATCH_SIZE);
                }
                else {
                    LogManager.warning("Unrecognised TEI value " + tei);
                }

                teiIndex++;
            }

            // Listeners are notified once per message, after all listed layers are handled, even
            // when no TEI was recognised.
            for (Enumeration e = managementListeners_.elements(); e.hasMoreElements(); ) {
                ManagementListener managementListener = (ManagementListener) e.nextElement();

                managementListener.batchSizesAdjusted();
            }

            break;

        // Both L2 configuration replies are only logged; neither changes any state here.
        case Message.L2_CONFIG_ACCEPTED_M: // L2_CONFIG_ACCEPTED_M

            LogManager.info("L2_CONFIG_ACCEPTED_M received. timers are set to match ovida settings.");
            break;

        case Message.L2_CONFIG_REJECTED_M: // L2_CONFIG_REJECTED_M

            LogManager.error("L2_CONFIG_REJECTED_M received.");
            break;

        default:
            handleOtherSessionControlMessages(frame);

            break;
        }
    }

    /**
     * RaceCpeSession handles challenge, challenge-response, password-change and password-proposal
     * replies. Any other session type handles only password-change OK and NOK, and every remaining
     * code is ignored without logging.
     */
    protected void handleOtherSessionControlMessages(byte[] frame) {

        //this may have been done before the initial unlock process was complete so
        //check to see if the cpeSession is a RaceCpeSession and only then process the response
        if (cpeSession_ instanceof RaceCpeSession) {

            //perform cast to a RaceCpeSession in an instace of check to make sure that this object exists
            RaceCpeSession raceCpeSession = (RaceCpeSession) cpeSession_;

            switch (frame[2]) {
            case Message.CHAL_M:
                // challengeStringReceived and proposedPasswordChangeReply receive the whole frame,
                // not extracted fields.
                raceCpeSession.challengeStringReceived(frame);
                break;

            case Message.CHAL_RESP_OK_M:
                raceCpeSession.challengeResponseOk(true);
                break;

            case Message.CHAL_RESP_NOK_M:
                raceCpeSession.challengeResponseOk(false);
                break;

            case Message.PASSWD_CHANGE_OK_M:
                raceCpeSession.passwordChangeSuccess(true);
                break;

            case Message.PASSWD_CHANGE_NOK_M:
                raceCpeSession.passwordChangeSuccess(false);
                break;

            case Message.PASSWD_PROPOSAL_REPLY_M:
                raceCpeSession.proposedPasswordChangeReply(frame);
                break;
            }
        }
        else {
            //password change session do not have the challange string stage
            switch (frame[2]) {

            case Message.PASSWD_CHANGE_OK_M:
                cpeSession_.passwordChangeSuccess(true);
                break;

            case Message.PASSWD_CHANGE_NOK_M:
                cpeSession_.passwordChangeSuccess(false);
                break;
            }
        }
    }

    /**
     * Uses the equipment and stack of the UI's current user session, not the stack_ field.
     */
    private void handleGeneralCardMessages(byte[] frame) {
        CpeEquipment cpeEquipment = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();
        CommunicationsStack commsStack = OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack();

        switch (frame[2]) {
        case Message.ROUTER_RESET_M: // ROUTER_RESET_M
            LogManager.info("ManagementApe::handleGeneralCardMessages() ROUTER_RESET_M received");

            // A reset notice raises a UI event and restarts the router stack only while the router
            // is not marked available.
            if (!cpeEquipment.getRouterAvailable()) {
                OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Router Reset Message"));
                commsStack.routerStackRestart();
            }

        // ROUTER_RESET_M has no break, so every reset message also runs this case and distributes
        // "Router Ready Message" after any restart.
        case Message.ROUTER_READY_M: // ROUTER_READY_M
            LogManager.info("ManagementApe::handleGeneralCardMessages() ROUTER_READY_M received");
            OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Router Ready Message"));

            break;
        }
    }

    /**
     * Handles keep-alive requests and router presence and absence notices; any other general code
     * is ignored.
     */
    private void handleGeneralMessages(byte[] frame) {

        CpeEquipment cpeEquipment = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();

        switch (frame[2]) {

        case Message.R_U_THERE_M: // R_U_THERE_M
            LogManager.info("R_U_THERE_M received.");

            //stop watchdog timer and start again
            if (timer_ != null) {
                // Cancelling stops the pending expiry. startKeepAliveTimer then schedules a full
                // new timeout after the reply is sent.
                timer_.cancel();
                timer_ = null;
            }

            //send the acknowledgement
            Message ruThereAckMsg = new Message(Message.NUL_TEI, (byte) 0x00, Message.MGT_PD, Message.MGT_PD);
            // The reply's three header bytes are control class, general group and the I_AM_HERE
            // code, the same layout framesReceived reads.
            byte[] ruThereAckInfo = new byte[] {
                Message.CONTROL_C, Message.GEN_G, Message.I_AM_HERE_M
            };
            ruThereAckMsg.addInfo(ruThereAckInfo);
            // NUMD_INFO is one of the information classes MultiplexHandler routes by TEI.
            ruThereAckMsg.setMsgClass(Message.NUMD_INFO);

            // THE R U THERE ACK IS SENT AS A NORMAL INFORMATION FRAME USING AGGREGATION -> RELIABILITY -> TO STACK
            stack_.getReliability().sendViaReliability(ruThereAckMsg);

            startKeepAliveTimer();

            break;
        case Message.ROUTER_PRESENT_M:
            // A presence notice only upgrades ROUTER_NONE to ROUTER_BASIC; any router type already
            // set is kept.
            if(cpeEquipment.getRouterType() == CpeEquipment.ROUTER_NONE){
                cpeEquipment.setRouterType(CpeEquipment.ROUTER_BASIC); 
            }

            break;
        case Message.ROUTER_ABSENT_M:
            // Unlike the comms-error path, absence resets the router stack without checking
            // whether the router is marked available.
            stack_.routerStackReset();
            break;

        default:

            break;

        }
    }

    public void handleUaMessage() {

        cpeSession_.resetAcknowledged(new Object()); // a non-null object is passed so the event carries a value

    }

    /**
     * Byte 0 selects the class and byte 1 the group, so every frame needs at least two bytes.
     * Error frames are split again by group: comms and database errors are acted on, and an
     * unknown group is logged as badly formatted. Frames with any other class and group pair are
     * dropped without a log entry.
     */
    public void framesReceived(byte[][] frames) {
        for (int i = 0; i < frames.length; i++) {

            if (frames[i][0] == Message.CARD_C && frames[i][1] == Message.GEN_G) {
                handleGeneralCardMessages(frames[i]);
            }
            else {
                if (frames[i][0] == Message.CONTROL_C && frames[i][1] == Message.SESSION_G) {
                    handleSessionMessages(frames[i]);
                }
                else {
                    if (frames[i][0] == Message.CONTROL_C && frames[i][1] == Message.GEN_G) {
                        handleGeneralMessages(frames[i]);
                    }
                    else {
                        if (frames[i][0] == Message.ERROR_C) {

                            switch (frames[i][1]) {
                            case Message.COMMS_G:
                                handleCommsErrors(frames[i]);
                                break;

                            case Message.DATABASE_G:
                                handleDatabaseErrors(frames[i]);
                                break;

                            // Flash, management and debug error groups are accepted but lead to no
                            // action.
                            case Message.FLASH_G:
                                break;

                            case Message.MGT_G:
                                if (frames[i][2] == 1) {
                                }

                                if (frames[i][2] == 2) {
                                }

                                break;

                            case Message.DBG_CMD_G:
                                break;

                            case Message.DBG_DAT_G:
                                break;

                            default:
                                LogManager.error("Badly formatted message received");
                            }
  
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends with no duplicate check. Listeners are called in the order they were added and stay
     * registered until reset.
     */
    public void addManagementListener(ManagementListener listener) {
        managementListeners_.addElement(listener);
    }


    // filter comms errors here and take any appropriate actions
    private void handleCommsErrors(byte[] frame) {
        CpeEquipment cpeEquipment = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();
        CommunicationsStack commsStack = OvidaActionContainer.ovidaUi.getUsersession().getCommunicationsStack();

        // Byte 2 is the detail code and byte 3 the TEI concerned. Only an unreachable router TEI
        // leads to any action.
        byte detailCode = frame[2];
        
        if (detailCode == Message.DEST_UNRCH_M) { // destination unreachable

            if (frame[3] == Message.RTR_APPS_TEI) { // router destination unreachable

                LogManager.error("Router has ceased communications ( DEST_UNRCH_M(Router) )");

                // The UI event and stack reset happen only while the router is marked available;
                // otherwise only a warning is logged.
                if (cpeEquipment.getRouterAvailable()) {

                    OvidaActionContainer.ovidaUi.distributeUiEvent(new UiEvent("Router Communications lost"));
                    commsStack.routerStackReset();
                }
                else {
                    LogManager.warning("DEST_UNRCH_M received while router marked as unavailable");
                }
            }
        } // end dest_unreach
        else if (detailCode == Message.DEST_RECOVERED_M) {

            if (frame[3] == Message.RTR_APPS_TEI) {
            }
        }
    }

    // filter db errors here and take any appropriate actions
    private void handleDatabaseErrors(byte[] frame) {

        // Byte 2 selects the error to raise. Bytes from ERROR_MESSAGE_INDEX onward form the
        // detail, shown as hex, and SET_COMMAND_FAILED_M also names the model node.
        CpeEquipment cpeEquipment = OvidaActionContainer.ovidaUi.getUsersession().getCpeEquipment();

        // Math.max gives an empty copy, not a negative array size, when the frame is shorter than
        // ERROR_MESSAGE_INDEX.
        byte[] errors = new byte[Math.max(0, frame.length - Message.ERROR_MESSAGE_INDEX)];
        int nodeID = 0;
        String nodeName = null;
        
        try {
        
            for(int i = 0; i < errors.length; i++){
                errors[i] = frame[i + Message.ERROR_MESSAGE_INDEX];
            }  
  
            
            // Payload bytes 1 and 2 hold the node ID as an unsigned two-byte value, which is
            // looked up in the equipment's model to get the node name.
            byte[] tempIntArray = new byte[2];
            tempIntArray[0] = errors[1];
            tempIntArray[1] = errors[2];
            
            nodeID = ByteArrayUtils.convertUnsignedTwoByteArrayToInt(tempIntArray);
            
            
            Element node = cpeEquipment.getCpeModel().findNodeOnModel(nodeID);
         
            if(node != null){
                nodeName = node.getName();
            }
        }
        catch(ArrayIndexOutOfBoundsException obe){
            //this will catch array OOB but does not catch it being passed a null value for the error
            LogManager.error("Error message received with bad length ", obe);
        }
        
            

        // When the payload has fewer than three bytes, the exception is logged and the switch
        // still runs with nodeID 0 and nodeName null. The SET_COMMAND_FAILED_M detail then reads
        // "Node: 0 (null)", and it does the same when no model node matches.
        Error e = null;
        switch (frame[2]) {
        case Message.INDEX_OUT_OF_RANGE_M:
            e = ErrorManager.INDEX_OUT_OF_RANGE_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.VALUE_WRONG_M:
            e = ErrorManager.VALUE_WRONG_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.VALUE_TOO_LONG_M:
            e = ErrorManager.VALUE_TOO_LONG_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.VALUE_TOO_SHORT_M:
            e = ErrorManager.VALUE_TOO_SHORT_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.VALUE_MISSING_M:
            e = ErrorManager.VALUE_MISSING_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.NOT_LEAF_NODE_M:
            e = ErrorManager.CANT_CONTAIN_VALUE_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.THIS_NODE_BLANK_M:
            e = ErrorManager.INCOMPLETE_DATA_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.PARSER_IN_SESSION_M:
            e =  ErrorManager.SESSION_EXISTS_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        case Message.SET_COMMAND_FAILED_M:
            e = ErrorManager.FAILED_TO_SET_VALUE_ERROR;
            e.formatDetail("\nNode: " + nodeID + " (" + nodeName + ")\n" + ByteArrayUtils.toHexString(errors));
            break;
        case Message.NO_NODE_M:
            e = ErrorManager.INVALID_DATA_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        // EDGACK_NOT_RECEIVED_M sets no detail, and any unlisted code falls to UNKNOWN_ERROR,
        // which also has no detail.
        case Message.EDGACK_NOT_RECEIVED_M:
            e = ErrorManager.EDGACK_PROTOCOL_FAILURE_ERROR;
            break;
        case Message.NO_CLI_STORES_LEFT_M:
            e = ErrorManager.NO_CLI_STORES_ERROR;
            e.formatDetail(ByteArrayUtils.toHexString(errors));
            break;
        default:
            e = ErrorManager.UNKNOWN_ERROR;
        }
        
        // The error goes to ErrorHandler when hideErrors_ is false, or when it is true but info
        // logging is off. Only when both hiding is set and info logging is on is it logged
        // instead.
        if(!hideErrors_){
           ErrorHandler.errorOccurred(e);
        }
        else{
           if(!LogManager.isInfoOn()){
               ErrorHandler.errorOccurred(e);
           }
           else{
               //if hide_errors is true and info is on then dont display the dialog but DO log it
               LogManager.error("PROGRAM ERROR: " + e.toString());
           }
        }
    }

    /**
     * Joins the strings with single spaces and no trailing space. Example: {"A","B","C"} gives "A
     * B C", one element gives that element, and an empty array gives "".
     */
    public static String toString(String[] payload) {

        String mgt_message_string = "";

        for (int i = 0; i < payload.length; i++) {
            mgt_message_string += payload[i];

            if (i != payload.length - 1) {
                mgt_message_string += " ";
            }
        }

        return mgt_message_string;
    }

    /**
     * Each call needs a new CommsTimerTask because a TimerTask that was scheduled or cancelled
     * cannot be scheduled again. The task runs once, ARE_YOU_THERE_TIMEOUT ms later. If scheduling
     * throws, for example after the Timer was cancelled, the error is logged and timer_ holds the
     * unscheduled task.
     */
    public void startKeepAliveTimer() {
        try {
            if (timer_ != null) {
                timer_.cancel();
            }

            // This object is passed to the task as its expiry listener.
            timer_ = new CommsTimerTask(this);
            timerTaskRunner_.schedule(timer_, ARE_YOU_THERE_TIMEOUT);
        }
        catch (Exception e) {
            LogManager.error("error starting timer", e);
        }
    }

    /**
     * Builds a control/session SET_BATCH_SIZE_M header followed by a two-byte batch size and sends
     * it through the reliability layer. The size is the same value BATCH_SIZES_ADJUSTED_M applies
     * to each layer, taken from reliability for the current stack state.
     */
    public void sendAggBatchSizeMessage() {
        Message aggBatchSizeMsg = new Message(Message.NUL_TEI, (byte) 0x00, Message.MGT_PD, Message.MGT_PD);

        aggBatchSizeMsg.setMsgClass(Message.NUMD_INFO);

        byte[] info = new byte[3];

        info[0] = Message.CONTROL_C;
        info[1] = Message.SESSION_G;
        info[2] = Message.SET_BATCH_SIZE_M;

        aggBatchSizeMsg.addInfo(info);

        int batch = stack_.getReliability().getAggSize(stack_.getState());
        byte[] batchSizeField = ByteArrayUtils.convertIntToUnsignedTwoByteArray(batch + ""); // passed as a string, returned as a byte array
        aggBatchSizeMsg.addInfo(batchSizeField);
        stack_.getReliability().sendViaReliability(aggBatchSizeMsg);
    }

    public void timerHasExpired() { //callback
        /*** The AreYouThereTimer has expired - The managementApe has not received the keep
        /*** alive message from the Manager within the required time - They are dead, shutdown
        /*** and tell the user
        */

        Error managerLinkDownError = ErrorManager.MANAGER_LINK_DOWN_ERROR;
        // The steps run in this order: the error is marked as needing a reset and a fatal entry is
        // logged. Then the connection-lost audit is written and auditing ends, both only when a
        // RaceDbSession exists. sendError is called last.
        managerLinkDownError.setRequiresReset(true);

        LogManager.fatal("ARE_YOU_THERE timeout has expired. Terminating.");
        
        //audit call in race

        UserSession user = OvidaActionContainer.ovidaUi.getUsersession();

        RaceDbSession raceDbSession = user.getRaceDbSession();

        if (raceDbSession != null) {
            System.out.println("Auditing Connection lost event");
            raceDbSession.audit("AUD_CON_LOST", "");
            user.endAuditing();
        }

        ErrorManager.sendError(managerLinkDownError);
    }

    /**
     * timer_ is not set to null; startKeepAliveTimer replaces it on the next call. The Timer
     * thread itself keeps running.
     */
    public void reset() {
        managementListeners_.clear();

        if (timer_ != null) {
            timer_.cancel();
        }
    }
}
