/*
 * Checks the sequence number of each numbered frame and reports any gap back as an L2 error
 * message through the reliability layer. It then routes information frames to an aggregation layer
 * chosen by source TEI. An unnumbered UA is passed to the management APE for TEI 0. Before
 * demuxMessage runs, the layers must come from the three-argument constructor and the stack from
 * setCommunicationsStack. A static table maps SessionInterface method names to their reflective
 * Method objects.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.logging.LogManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * MultiplexHandler class decides which APE deals with a message.
 */
public class MultiplexHandler {
    /**
     * The no-argument constructor leaves these layers null; routing to the PBX or router layer
     * needs the three-argument constructor.
     */
    private AggregationLayer pbxAgg_ = null;
    private AggregationLayer dectAgg_ = null;
    private AggregationLayer routerAgg_ = null;
    private CommunicationsStack stack_ = null;

    /**
     * (byte) -1 equals (byte) 0xFF, the value demuxMessage treats as "no numbered frame yet", so
     * the first numbered frame is never reported.
     */
    private byte lastSequenceNumber = (byte) -1;
    private ArrayList sessionList_ = new ArrayList();

    private static Hashtable sessionMethodTable_ = new Hashtable();

    public MultiplexHandler() {

    }

    public MultiplexHandler(AggregationLayer pbxAgg, AggregationLayer dectAgg, AggregationLayer routerAgg) {
        pbxAgg_ = pbxAgg;
        dectAgg_ = dectAgg;
        routerAgg_ = routerAgg;
    }

    /**
     * Must be set before demuxMessage reports a sequence gap or handles a UA, since both paths use
     * the stack.
     */
    public void setCommunicationsStack(CommunicationsStack stack) {
        stack_ = stack;
    }

    public void demuxMessage(Message msg) {
        // if the message is not an un-numbered message, check sequence numbers //
        if (msg.getMsgClass() != Message.UNNUM) {
            byte curSequenceNumber = msg.getSeqNumber();

            // check that sequence numbers are in order, unless no message has been received yet //
            if ((lastSequenceNumber != (byte) 0xFF) && ((byte) (((byte) (lastSequenceNumber + (byte) 1) & Message.SEQ_NO_MASK)) != curSequenceNumber)) {
                String errorStr = "L2 Sequence Violation - " + curSequenceNumber + " after " + lastSequenceNumber;
                LogManager.error(errorStr);

                //report the violation
                Message log = new Message(Message.NUL_TEI, (byte) 0x00, Message.MGT_PD, Message.MGT_PD);
                // The payload is error class, comms group and the L2 sequence error code, followed
                // by "*** OVIDA: ", the error text and one trailing zero byte. That zero byte is
                // why finalData has one extra slot.
                byte[] infoByteArray = new byte[]{
                                                  Message.ERROR_C,
                                                  Message.COMMS_G,
                                                  Message.L2_SEQ_ERROR_M
                };
                byte[] prepend = "*** OVIDA: ".getBytes();
                byte[] message = errorStr.getBytes();
                byte[] finalData = new byte[infoByteArray.length + prepend.length + message.length + 1];
                int pos = 0;
                System.arraycopy(infoByteArray, 0, finalData, pos, infoByteArray.length);
                pos+=infoByteArray.length;
                System.arraycopy(prepend, 0, finalData, pos, prepend.length);
                pos += prepend.length;
                System.arraycopy(message, 0, finalData, pos, message.length);
                finalData[finalData.length-1] = (byte) 0x00;

                log.setMsgType((byte) -128);
                log.addInfo(finalData);
                stack_.getReliability().sendViaReliability(log);
            }
            // Updated even after a violation, so checking resumes from the received number and one
            // gap is reported only once.
            lastSequenceNumber = curSequenceNumber;
        }

        if (msg.getMsgClass() == Message.UNNUM) {
            if (msg.getMsgType() == Message.UA) {
                // this UA could be for the manager APE (TEI 0); //
                stack_.getManagementApe((byte) 0).handleUaMessage();
            }
            else {
                LogManager.debug("Multiplexhandler::demuxMessage() An unnumbered message which is not an UA has been received. Excepted for SABMEs with cause codes");
            }
        }
        else {

            // Only NUMD_INFO and NUMD_AIF frames are routed here; other numbered classes are
            // dropped without logging.
            if (msg.getMsgClass() == Message.NUMD_INFO || msg.getMsgClass() == Message.NUMD_AIF || msg.getMsgClass() == Message.UNNUM) {

                switch (msg.getSourceTei()) {

                case Message.PBX_APPS_TEI:
                    pbxAgg_.receiveInfoFrame(msg);
                    break;

                case Message.RTR_APPS_TEI:
                    routerAgg_.receiveInfoFrame(msg);
                    break;

                case Message.DECT_APPS_TEI:
                    LogManager.error("message for DECT AGG Layer - no DECT services exist yet");
                    break;

                case Message.NUL_TEI:
                    pbxAgg_.receiveInfoFrame(msg); // send to agg layer and the access device decodes it (cli/sms etc...)
                    break;

                default:
                    LogManager.error("MessageReceived with no TEI");
                }
            }
        }

    }

    /**
     * The field initialiser runs before the static block, so sessionInterfaceClass is already set
     * when the block reads it.
     */
    static Class sessionInterfaceClass = classForName("com.cylabex.ovida.comms.SessionInterface");
    static {
        Method[] methods = (sessionInterfaceClass == null ? (sessionInterfaceClass = MultiplexHandler.classForName("com.cylabex.ovida.comms.SessionInterface")) : sessionInterfaceClass).getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            // Hashtable.put replaces an existing key, so for overloaded names only the last Method
            // is kept, and getDeclaredMethods returns methods in no set order.
            sessionMethodTable_.put(methods[i].getName(), methods[i]);
        }
    }

    /**
     * A static field initialiser cannot throw the checked ClassNotFoundException, so it is
     * rethrown as NoClassDefFoundError. A missing class then makes MultiplexHandler itself fail to
     * initialise.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException notFound) {
            throw new NoClassDefFoundError(notFound.getMessage());
        }
    }
}
