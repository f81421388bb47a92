package com.cylabex.ovida.comms;

import com.cylabex.ovida.comms.lcs.LcsApe;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.SharedStore;

/**
 * takes information frames and forward unack messages to the Aggregation Layer
 * and aggregation details
 */
public class AggregationReceiver extends Thread {

	private byte authorisedTei_;

	private DebugApeInterface debugApe_ = null;

	private DiagnosticsApe diagApe_ = null;

	private FlashApeInterface flashApe_ = null;

	private ManagementApeInterface mgmtApe_ = null;

	private DbaseApeInterface dbaseApe_ = null;
	
	private LcsApe lcsApe_;

	private DataInLayer reliability_ = null;

	private SynchronizedQueue queue_;

	private int expectedAifs_;

	private AggregationLayer aggregationLayer_ = null;

	// incoming sequenced data is dumped until the aggregation batch
	// negotiation is performed.
	private boolean dumpPackets_ = true;

	private Object sendMoreLock_;

	private boolean shutdown_;

	private SharedStore dbaseStore_;

	private SharedStore debugStore_;

	private SharedStore flashStore_;
	
	private SharedStore crosspointStore_;

	private SharedStore mgmtStore_;
	
	private SharedStore lcsStore_;

	private int sendmoreCount = 0;

	public AggregationReceiver(byte authorisedTei, DataInLayer reliability, AggregationLayer aggregationLayer) {
		authorisedTei_ = authorisedTei;
		reliability_ = reliability;
		aggregationLayer_ = aggregationLayer;
		expectedAifs_ = aggregationLayer_.AGG_BATCH_SIZE;
		shutdown_ = false;
		sendMoreLock_ = new Object();
		dbaseStore_ = new SharedStore(new StringBuffer().append("DbaseSharedStore tei ").append(authorisedTei_).toString());
		debugStore_ = new SharedStore(new StringBuffer().append("DebugSharedStore tei ").append(authorisedTei_).toString());
		flashStore_ = new SharedStore(new StringBuffer().append("FlashSharedStore tei ").append(authorisedTei_).toString());
		mgmtStore_ = new SharedStore(new StringBuffer().append("MgmtSharedStore tei").append(authorisedTei_).toString());
		crosspointStore_ = new SharedStore(new StringBuffer().append("crosspointSharedStore tei ").append(authorisedTei_).toString());
		lcsStore_ = new SharedStore(new StringBuffer().append("LCS Store tei ").append(authorisedTei_).toString());
		// The send-more thread starts as soon as the receiver is built.
		start();
	}

	/**
	 * Resets the countdown to the current batch size and drops any partial batch count.
	 */
	public void refreshBatchSizes() {
		expectedAifs_ = aggregationLayer_.AGG_BATCH_SIZE;

	}

	public void setReliabilityLayer(DataInLayer reliabilityIn) {
		reliability_ = reliabilityIn;
	}

	public void setDebugApe(DebugApeInterface debugUnknown) {
		debugApe_ = debugUnknown;
	}

	public void setFlashApe(FlashApeInterface fai) {
		flashApe_ = fai;
	}

	public void setManagementApe(ManagementApeInterface mai) {
		mgmtApe_ = mai;
	}

	public void setDbaseApe(DbaseApeInterface dbaseUnknown) {
		dbaseApe_ = dbaseUnknown;
	}

	public void setLcsApe(LcsApe lcsApe) {
		lcsApe_ = lcsApe;
	}

	public LcsApe getLcsApe() {
		return lcsApe_;
	}

	public void setDumpPackets(boolean dump) {
		dumpPackets_ = dump;
	}

	public DataInLayer getReliabilityLayer() {
		return reliability_;
	}

	public DebugApeInterface getDebugApe() {
		return debugApe_;
	}

	/**
	 * Each call builds a fresh store for the PD and swaps it in, so from then on receiveInfoFrame
	 * feeds only the returned store. Unknown PDs, including 2, log an error and return null.
	 */
	public SharedStore getSharedStore(byte pd) {
		SharedStore result = null;
		switch (pd) {
		case Message.DBASE_PD: // dbase
			dbaseStore_ = new SharedStore(new StringBuffer().append("DbaseSharedStore tei ").append(authorisedTei_).toString());
			result = dbaseStore_;
			break;

		case Message.FLASH_PD: // flash
			flashStore_ = new SharedStore(new StringBuffer().append("flashSharedStore tei ").append(authorisedTei_).toString());
			result = flashStore_;
			break;
		case Message.DBG_DAT_PD: // debug
			debugStore_ = new SharedStore(new StringBuffer().append("DebugSharedStore tei ").append(authorisedTei_).toString());
			result = debugStore_;
			break;
			
		case Message.MGT_PD: // management
			mgmtStore_ = new SharedStore(new StringBuffer().append("mgmtSharedStore tei ").append(authorisedTei_).toString());
			result = mgmtStore_;
			break;
			
		case Message.CPT_PD: // crosspoint
			crosspointStore_ = new SharedStore(new StringBuffer().append("crossPointSharedStore tei ").append(authorisedTei_).toString());
			result = crosspointStore_;
			break;
		case Message.LCS_PD: // lcs
			lcsStore_ = new SharedStore(new StringBuffer().append("lcs shared store tei ").append(authorisedTei_).toString());
			result = lcsStore_;
			break;
		default:
			LogManager.error("invalid PD at getSharedStore");
			break;
		}// switch
		return result;
	}//getSharedStore(..)

	public FlashApeInterface getFlashApe() {
		return flashApe_;
	}

	public ManagementApeInterface getManagementApe() {
		return mgmtApe_;
	}

	public DbaseApeInterface getDbaseApe() {
		return dbaseApe_;
	}

	/**
	 * strips out the information frame and directs it to the upper layers
	 * handles aggregation acks (send_more_r)
	 * 
	 * Method receiveInfoFrame.
	 * 
	 * @param msg
	 *            - any type of message used for interprocessor communications,
	 *            but in the context of this class, it is probably a complete
	 *            encapsulated AIF (aggregation information frame) after
	 *            unpacking by the reliability layer, or, it is an unacked
	 *            information frame (ova) that also requires unpacking
	 */
	public void receiveInfoFrame(Message msg) {
		
		byte msgClass = msg.getMsgClass();

		// Aggregated batches (class -96) are dropped without being counted until
		// setDumpPackets(false) or restart(). Single frames of class -128 or 32 still pass.
		if (dumpPackets_ == true && msgClass == Message.NUMD_AIF) {

			LogManager.debug("packet ignored . Aggregation batch negotiation not performed yet.");
			return;
		}

		byte PD = msg.getDestPd();

		byte[][] frames = null;

		// A -96 message is unpacked into its frames, while -128 and 32 carry one frame, the
		// payload. Any other class leaves frames null and is only logged.
		if (msgClass == Message.NUMD_AIF) {

			frames = msg.toInfoFrames();

		} else if (msgClass == Message.NUMD_INFO || msgClass == Message.UNNUM) {

			frames = new byte[1][];
			frames[0] = msg.getPayload();

		}

		// put incoming information frames onto the storage queue for
		// consumption by the relevant APE
		if (frames != null) {

			switch (PD) {
			case Message.DBASE_PD: // dbase
				dbaseStore_.addMessage(frames);
				break;

			case Message.FLASH_PD: // flash
				flashStore_.addMessage(frames);
				break;
			case 2:
				// a diagnostic frame; falls through to debug
			case Message.DBG_DAT_PD: // debug
				debugStore_.addMessage(frames);
				break;

			case Message.MGT_PD: // management
				mgmtStore_.addMessage(frames);
				break;
				
				
			case Message.CPT_PD: // crosspoint
				crosspointStore_.addMessage(frames);
				break;
			case Message.LCS_PD: // lcs
				lcsStore_.addMessage(frames);
				break;
			// Frames for an unknown PD are dropped, but a -96 batch is still counted below.
			default:
				LogManager.error(new StringBuffer().append(toString()).append(".receiveInfoFrame; MESSAGE RECEIVED WITH INVALID PD: ").append(PD).toString());
				break;
			}// switch
		} else {
			LogManager.error(new StringBuffer().append(toString()).append(".getInfoFrames; EMPTY INFO FRAME!").toString());
		}

		// inform the send more thread when enough frames of a batch have
		// been received.
		if (msgClass == Message.NUMD_AIF) { // is part of a batch
			
			// With a batch size of 5 the count goes from 5 to 4, refills to 9 and signals. After
			// frames 5, 10, 15 and so on it reaches 5, refills to 10 and signals again. So the
			// first send_more_m follows the first frame, then one goes out every 5 frames.
			expectedAifs_--;
			if (expectedAifs_ <= aggregationLayer_.AGG_BATCH_SIZE) {
				expectedAifs_ += aggregationLayer_.AGG_BATCH_SIZE;
				synchronized (sendMoreLock_) {
					// A counter rather than a bare notify, so requests made while the thread is
					// busy sending are kept and each is sent once.
					sendmoreCount++;
					sendMoreLock_.notify();
				}
			}
		}

	}// receiveInfoFrame(Message)

	public void run() {

		// sends a send more message each time one is requested by
		// receiveInfoFrame
		while (!shutdown_) {
			synchronized (sendMoreLock_) {
				try {
					// Waits only when no request is pending; the count drops by one for each
					// send_more_m sent.
					while (sendmoreCount == 0)
						sendMoreLock_.wait();
				} catch (InterruptedException ex) {
					LogManager.error("exception int Aggregation Send more thread", ex);
				}
				if (sendmoreCount == 0)
					continue;
				sendmoreCount--;
			}
			requestMoreFrames();
		}

	}// run()

	private void requestMoreFrames() {

		LogManager.debug(new StringBuffer().append(toString()).append(".requestMoreFrames; SEND_MORE_M SENT").toString());

		// Always use the authorised TEI for send messages
		Message sendMore_m = new Message(Message.NUL_TEI, authorisedTei_, Message.MGT_PD, Message.MGT_PD);

		// Class -128 with payload {1, 2, 1} marks send_more_m, the same pattern
		// AggregationLayer.receiveInfoFrame matches. reliability_ must be set by this point.
		sendMore_m.setMsgClass(Message.NUMD_INFO);
		sendMore_m.addInfo(new byte[] { 1, 2, 1 });
		reliability_.sendViaReliability(sendMore_m);

	}// requestMoreFrames

	/**
	 * Restores the batch count and turns dumping back on, so aggregated frames are ignored until
	 * restart() or setDumpPackets(false).
	 */
	public void reset() {
		shutdown();
		this.expectedAifs_ = aggregationLayer_.AGG_BATCH_SIZE;
		dumpPackets_ = true;
		shutdown_ = false;
	}

	/**
	 * restarts the aggregation receiver but does not dump incoming messages
	 */
	public void restart() {
		dumpPackets_ = false;
	}// restart()

	public String toString() {
		String clazz = this.getClass().getName();
		// Keeps the leading dot, so a packaged class gives ".AggregationReceiver".
		int lastIndex = clazz.lastIndexOf('.');
		if (lastIndex == -1)
			return clazz;
		else
			return clazz.substring(lastIndex);
	}

	public void setDiagnosticApe(DiagnosticsApe diag) {
		this.diagApe_ = diag;

	}

	public DiagnosticsApe getDiagnosticApe() {
		return this.diagApe_;
	}

	public void shutdown() {
		shutdown_ = true;
	}
}// AggregationReceiver
