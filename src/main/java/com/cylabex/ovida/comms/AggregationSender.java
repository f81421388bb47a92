/*
 * Batches outgoing info frames into one AIF message per PD and hands AIFs to the reliability layer
 * under a credit scheme. windowSize_ counts how many AIFs may still go out. Each send in
 * sendInfoFrames takes one credit, and sendMoreReceived adds a batch of credit and wakes one
 * waiting sender. addInfoFrame and flush hold lockObject_ while filling and sending, and block in
 * doWait when credit runs out. shutdown and reset wake a blocked sender so that it fails with
 * AggDetectLinkDown instead of sending.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;

public class AggregationSender implements AddInfoFrameInterface {
    private AggregationLayer aggregationLayer_;
    /**
     * Send credit: the number of AIFs that may still go out before a sender must wait. It drops by
     * one per sendInfoFrames call and grows by AGG_BATCH_SIZE per sendMoreReceived. With a batch
     * size of 4, four sends take it from 4 to 0, canSend turns false and the fifth send waits.
     */
    private int windowSize_;
    /**
     * Destination TEI written into every AIF built here; sendInfoFrame uses 0 instead.
     */
    private byte authorisedTei_ = 0;
    /**
     * One open AIF per supported PD. Each is replaced by a fresh empty one after it is sent, and
     * all of them are rebuilt by reset.
     */
    private Message currentDbaseAif_ = null;
    private Message currentCpAif = null;
    private Message currentLcsAif = null;
    private Message currentFlashAif_ = null;
    private Message currentDebugAif_ = null;
    /**
     * Alias that getAif sets to the open AIF of the PD being served. addInfoFrame adds info
     * through it, and sendInfoFrames repoints it at the replacement AIF.
     */
    private Message currentAif_ = null;
    /**
     * Reliability layer that every AIF and single info frame is sent through; it stays null until
     * set when the object is built with the one-argument constructor.
     */
    private DataInLayer relLayer_ = null;
    private int instance_;
    /**
     * Shared counter that gives each new instance its own instance_ number.
     */
    private static int instanceNumber_ = 0;

    /**
     * Size at or below which an AIF is treated as holding no info frames; such AIFs are not sent.
     */
    private static final int EMPTY_AIF_SIZE = 3;

    /**
     * Monitor guarding the credit count, the open AIFs while they are filled and sent, and the
     * wait for more credit.
     */
    private Object lockObject_ = new Object();
    
    /**
     * Number of threads blocked in doWait; sendMoreReceived only notifies when it is above zero.
     */
    private int waiting_ = 0;
    
    /**
     * Set by shutdown to refuse new sends and to make a woken waiter throw; reset clears it again.
     */
    private boolean shutdown_ = false;

    /**
     * Raised by each reset so that a waiter can tell a reset happened during its wait, even though
     * reset has already cleared shutdown_.
     */
    private int resetCount_ = 0;

    /**
     * Full constructor. The one-argument constructor first sets the TEI, instance number and empty
     * AIFs; this one then wires the layers and starts with one batch of credit.
     */
    public AggregationSender(byte destId, DataInLayer dataIn, AggregationLayer aggLayer) {
        this(destId);
        relLayer_ = dataIn;
        aggregationLayer_ = aggLayer;
        shutdown_ = false;
        this.windowSize_ = aggregationLayer_.AGG_BATCH_SIZE;
        
    }
    
    /**
     * Replaces the remaining credit with the current batch size rather than adding to it as
     * sendMoreReceived does, and does so without taking lockObject_.
     */
    public void refreshBatchSizes() {
    	this.windowSize_ = aggregationLayer_.AGG_BATCH_SIZE;
    }

    /**
     * Used alone, this leaves relLayer_ and aggregationLayer_ null and credit at 0.
     * setReliabilityLayer is needed before anything is sent, and members that read
     * aggregationLayer_ need the full constructor.
     */
    public AggregationSender(byte destId) {
        authorisedTei_ = destId;
        instance_ = instanceNumber_++;

        shutdown_ = false;
        initialiseAIFs();
    }

    /**
     * Builds a new empty AIF for each of the five PDs, addressed to authorisedTei_ and marked with
     * the NUMD_AIF class; any info held in the previous AIFs is dropped.
     */
    private void initialiseAIFs() {
        this.currentDbaseAif_ = new Message(Message.NUL_TEI, authorisedTei_,
                Message.DBASE_PD, Message.DBASE_PD);

        currentDbaseAif_.setMsgClass(Message.NUMD_AIF);
        this.currentFlashAif_ = new Message(Message.NUL_TEI, authorisedTei_,
                Message.FLASH_PD, Message.FLASH_PD);

        currentFlashAif_.setMsgClass(Message.NUMD_AIF);
        this.currentDebugAif_ = new Message(Message.NUL_TEI, authorisedTei_,
                Message.DBG_DAT_PD, Message.DBG_DAT_PD);

        currentDebugAif_.setMsgClass(Message.NUMD_AIF);
        this.currentCpAif = new Message(Message.NUL_TEI, authorisedTei_,
                Message.CPT_PD, Message.CPT_PD);
        currentCpAif.setMsgClass(Message.NUMD_AIF);

        this.currentLcsAif = new Message(Message.NUL_TEI, authorisedTei_,
                Message.LCS_PD, Message.LCS_PD);

        currentLcsAif.setMsgClass(Message.NUMD_AIF);
    }

    public void setReliabilityLayer(DataInLayer relLayer) {
        this.relLayer_ = relLayer;
    }
    
    /**
     * Sends one info frame at once as its own NUMD_INFO message with destination TEI 0, bypassing
     * the AIFs, the credit count and lockObject_.
     */
    public void sendInfoFrame(byte[] info,byte pd) {
            Message infoMessage = new Message(Message.NUL_TEI,(byte)0,pd,pd);
            infoMessage.setMsgClass(Message.NUMD_INFO);
            infoMessage.addInfo(info);

    		relLayer_.sendViaReliability(infoMessage);
    		return;
    }
    
    
    /**
     * Adds info to the AIF of pd and sends that AIF when the info will not fit or when forceSend
     * is set. Without credit it first waits in doWait, so the call can block until
     * sendMoreReceived. It throws AggDetectLinkDown if the link is shut down or reset before or
     * during the wait.
     */
    public void addInfoFrame(byte[] info, byte pd, boolean forceSend) throws AggDetectLinkDown {
        if (shutdown_) {
            throw new AggDetectLinkDown("Cannot send. Link is down.");
        }
    	
        // getAif runs before the size check and outside the lock, so currentAif_ already points at
        // this PD's AIF when the lock is taken; an unknown PD leaves currentAif_ as it was.
        getAif(pd);

        // Info larger than MAX_PAYLOAD is logged and dropped without an exception, since no AIF
        // could hold it.
        if (info.length > Message.MAX_PAYLOAD) {
        	LogManager.error(toString() + ".addInfoFrame; the info frame being" + " added is too large to fit into an aif");
            return;
        }
        synchronized (lockObject_) {
            // There are four cases, by credit and by fit. When the info does not fit, the full AIF
            // is sent first and the info starts the fresh one. When forceSend is set, the AIF
            // holding the info is sent too, so a forced call that overflows spends two credits.
            if (!canSend()) { // We have run out of batches
                if (!currentAif_.canAccommodate(info.length)) {
                    // Waits for credit before sending the full AIF; if the forced send below then
                    // finds credit spent again, it waits a second time.
                    doWait(lockObject_);
                    sendInfoFrames(pd);
                    currentAif_.addInfoToAIF(info);                 
                    if (forceSend) {
                        if (!canSend())
                            doWait(lockObject_);                    
                        sendInfoFrames(pd);
                    }
                } else {
                    currentAif_.addInfoToAIF(info);
                    if (forceSend) {
                        doWait(lockObject_);
                        sendInfoFrames(pd);
                    }
                }
            } else {
                if (!currentAif_.canAccommodate(info.length)) {
                    sendInfoFrames(pd);
                    currentAif_.addInfoToAIF(info);
                    if (forceSend) {
                        if (canSend())
                            sendInfoFrames(pd);
                        else {
                            doWait(lockObject_);
                            sendInfoFrames(pd);
                        }
                    }
                } else {
                    currentAif_.addInfoToAIF(info);
                    if (forceSend)
                        sendInfoFrames(pd);
                }
            }
        }
    }

    /**
     * Sends the open AIF of pd if it holds anything, waiting for credit when none is left. Empty
     * AIFs and unknown PDs return without using credit or the lock.
     */
    public void flush(byte pd) throws AggDetectLinkDown {
    	
        if (shutdown_) { 
           	throw new AggDetectLinkDown("Cannot send. Link is down.");   	
        }

        // Ask if empty
    	if (aifIsEmpty(pd)) {
    		return;
    	}
    	
    	// Get AIF
    	getAif(pd);

    	synchronized (lockObject_) {
            if (!canSend()) { // We have run out of batches
            	// Wait for more batches, then send any data we've got queued up
               	doWait(lockObject_);
               	sendInfoFrames(pd);
            }
            else {
               	sendInfoFrames(pd);            	
            }
    	}
    	
    }
    
    
    /**
     * True while at least one credit is left; the count is read without lockObject_.
     */
    public boolean canSend() {
        return (windowSize_ > 0);

    }
    
    // Get AIF for appropriate PD passed in
    private void getAif(byte pd) {
        switch (pd) {
            case Message.DBASE_PD:
                currentAif_ = currentDbaseAif_;
                break;
            case Message.FLASH_PD:
                currentAif_ = currentFlashAif_;
                break;
            case Message.DBG_DAT_PD:
                currentAif_ = currentDebugAif_;
                break;
            case Message.CPT_PD:
                currentAif_ = currentCpAif;
                break;
            case Message.LCS_PD:
                currentAif_ = currentLcsAif;
                break;
            default:
            	LogManager.error(toString() + ".getAif; tried to find a queue" + " with no equivalent PD");
        }
    }

    /**
     * Sends the open AIF of pd if it is larger than EMPTY_AIF_SIZE, then replaces it with a fresh
     * empty NUMD_AIF message and points currentAif_ at it. Both callers hold lockObject_ and check
     * or wait for credit first.
     */
    private void sendInfoFrames(byte pd) {
        // The credit is taken before the AIF is checked; the DBASE branch below gives it back when
        // there is nothing to send.
        windowSize_--;
        switch (pd) {
            case Message.DBASE_PD:
                if (currentDbaseAif_.getSize() > EMPTY_AIF_SIZE)
                    relLayer_.sendViaReliability(currentDbaseAif_);
    	else
	{
		windowSize_++;
               	LogManager.error("AggregationSender::sendInfoFrames() Attempt made to send empty  Info frame, generating stack trace for all to see...");
		// The exception is thrown and caught only so that the current call stack is logged with
		// the error.
		try{throw new Exception("Not a real exception, just for stack trace"); } catch (Exception e) {LogManager.error("Stack trace generated", e);}
	}

                currentDbaseAif_ = null;
                // Whether the AIF was sent or skipped as empty, the PD gets a new AIF; the debug
                // log shows the fresh one.
                currentDbaseAif_ = new Message(Message.NUL_TEI, authorisedTei_, pd, pd);
                if (Log.debugOn) {
                	LogManager.debug(this.toString(1) + "\tDbaseAif_ " + currentDbaseAif_.toString());
                }
                currentDbaseAif_.setMsgClass(Message.NUMD_AIF);
                currentAif_ = currentDbaseAif_;
                break;
            case Message.FLASH_PD:
                if (currentFlashAif_.getSize() > EMPTY_AIF_SIZE)
                    relLayer_.sendViaReliability(currentFlashAif_);
                currentFlashAif_ = new Message(Message.NUL_TEI, authorisedTei_, pd, pd);
                currentFlashAif_.setMsgClass(Message.NUMD_AIF);
                currentAif_ = currentFlashAif_;
                break;
            case Message.DBG_DAT_PD:
                if (currentDebugAif_.getSize() > EMPTY_AIF_SIZE)
                    relLayer_.sendViaReliability(currentDebugAif_);
                currentDebugAif_ = new Message(Message.NUL_TEI, authorisedTei_, pd, pd);
                currentDebugAif_.setMsgClass(Message.NUMD_AIF);
                currentAif_ = currentDebugAif_;
                break;
            case Message.CPT_PD:
                if (currentCpAif.getSize() > EMPTY_AIF_SIZE)
                    relLayer_.sendViaReliability(currentCpAif);
                currentCpAif = new Message(Message.NUL_TEI, authorisedTei_, pd, pd);
                currentCpAif.setMsgClass(Message.NUMD_AIF);
                currentAif_ = currentCpAif;
                break;
            case Message.LCS_PD:
                if (currentLcsAif.getSize() > EMPTY_AIF_SIZE)
                    relLayer_.sendViaReliability(currentLcsAif);
                currentLcsAif = new Message(Message.NUL_TEI, authorisedTei_, pd, pd);
                currentLcsAif.setMsgClass(Message.NUMD_AIF);
                currentAif_ = currentLcsAif;
                break;
            default:
            	LogManager.error(toString() + "; tried to send a message with an unknown PD");
        }
    }

    /**
     * Adds one batch of credit under the lock and wakes a single waiter, which then sends one AIF;
     * other waiters stay blocked until later grants or notifies.
     */
    public void sendMoreReceived() {
        synchronized (lockObject_) {
            windowSize_ += aggregationLayer_.AGG_BATCH_SIZE;
            if (waiting_ > 0) {
                lockObject_.notify();
            }
        }
    }

    /**
     * Waits on lockObject_ whatever lock is passed in, so the caller must hold lockObject_. If
     * woken by shutdown or reset it throws AggDetectLinkDown. An interrupt is logged and the method
     * returns normally, so the caller then sends without new credit.
     */
    private void doWait(Object lock) throws AggDetectLinkDown {
        // Snapshot of the reset count taken before waiting. reset sets shutdown_ and then clears
        // it before a woken waiter can re-take the lock, so only a changed count shows that the
        // wait was ended by a reset.
        int resets = resetCount_;
        try {
            waiting_++;
            // More than one waiter is logged as an error; notify in sendMoreReceived and shutdown
            // wakes only one of them.
            if (waiting_ > 1) {
            	LogManager.error( waiting_ + " threads are waiting in the AggregationLayer");
            }
            lockObject_.wait();
            if (shutdown_ || resets != resetCount_) {
                throw new AggDetectLinkDown("Shutdown flag set in AggregationSender");
            }
        } catch (InterruptedException e) {
        	LogManager.fatal(toString() + "; a fatal exception has occured while waiting for a" + " SEND_MORE__M", e);
        } finally {
            waiting_--;
        }
    }

    /**
     * Aborts any blocked sender and restarts with a full batch of credit and empty AIFs. shutdown
     * runs first so that a waiter is woken; it can only resume after this block releases the lock,
     * when it sees the raised resetCount_ and throws AggDetectLinkDown.
     */
    public void reset() {
        shutdown();
        synchronized (lockObject_) {
            resetCount_++;
            windowSize_ = aggregationLayer_.AGG_BATCH_SIZE;
            shutdown_ = false;
            initialiseAIFs();
        }
    }
    

	/**
	 * An AIF counts as empty here when its size is at most EMPTY_AIF_SIZE, the same test
	 * sendInfoFrames uses to skip a send.
	 */
	public boolean aifIsEmpty(byte pd) {
		return aifSize(pd) <= EMPTY_AIF_SIZE;
    }
    
    
    /**
     * PDs 0, 1, 3, 8 and 11 are covered. Any other PD gives -1, which aifIsEmpty treats as empty, so
     * flush sends nothing for it.
     */
    public int aifSize(byte pd) {
        int size = -1;
        switch (pd) {
        case Message.DBASE_PD:
        	size = currentDbaseAif_.getSize();
            break;
        case Message.FLASH_PD:
        	size = currentFlashAif_.getSize();
            break;
        case Message.DBG_DAT_PD:
        	size = currentDebugAif_.getSize();
            break;
        case Message.CPT_PD:
        	size = currentCpAif.getSize();
            break;
        case Message.LCS_PD:
        	size = currentLcsAif.getSize();
            break;
        }
        return size;
    }
    

    /**
     * Sets the flag before taking the lock, so a new addInfoFrame or flush fails at once, then
     * wakes one thread blocked in doWait, which throws AggDetectLinkDown.
     */
    public void shutdown() {
        shutdown_ = true;
        synchronized (lockObject_) {
            lockObject_.notify();
        }
    }

    // For the debug command
    public String toString() {
        // Shows the header from toString(1) plus the DBASE, debug and flash AIFs; the CPT and LCS
        // AIFs are left out.
        String dbaz = (currentDbaseAif_ == null) ? "null" : currentDbaseAif_.toString();
        String debug = (currentDebugAif_ == null) ? "null" : currentDebugAif_.toString();
        String flash = (currentFlashAif_ == null) ? "null" : currentFlashAif_.toString();
        StringBuffer buff = new StringBuffer(this.toString(1));
        buff.append("\tcurrDbaseAif_:").append(dbaz);
        buff.append("\n\tcurrDbugAif_: ").append(debug);
        buff.append("\n\tcurrFlashAif_:").append(flash);
        buff.append("\n");
        return buff.toString();
    }

    // For the debug command; level > 0 adds window details
    public String toString(int level) {
        String pckgClass = this.getClass().getName();
        // remove package
        int oldIndex = pckgClass.lastIndexOf('.');
        String pName;
        if (oldIndex == -1)
            pName = pckgClass;
        else
            pName = pckgClass.substring(oldIndex);
        if (level > 0)
            return pName + "\tTei_: " + authorisedTei_ + " windSz_: " + windowSize_ + " BATCHSZ : "
                    + aggregationLayer_.AGG_BATCH_SIZE + "\n";
        else
            return pName;
    }
}
