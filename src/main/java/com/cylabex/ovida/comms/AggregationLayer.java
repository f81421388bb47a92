/*
 * Wraps one AggregationReceiver and one AggregationSender built with the same TEI and reliability
 * layer. Sending, flushing and size queries go to the sender, while store lookup and ape
 * registration go to the receiver. Incoming frames pass through receiveInfoFrame, which spots
 * send-more requests for the sender before the receiver routes the frame. AGG_BATCH_SIZE is a
 * public field that the receiver reads when built, on refreshBatchSizes, on reset and on each
 * batch frame.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.comms.lcs.LcsApe;
import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.util.SharedStore;

/**
 * implements the aggregation mechanism and sits below the reliability mechanism
 */
public class AggregationLayer implements AddInfoFrameInterface {

	private AggregationReceiver aggReceive_ = null;

	private AggregationSender aggSend_ = null;

	public int AGG_BATCH_SIZE = AGG_BATCH_SIZE_DEFAULT;

	public final static int AGG_BATCH_SIZE_DEFAULT = 5;

	byte authorisedTei_ = 0;

	/**
	 * Leaves the reliability layer null, so setReliabilityLayer must be called before the receiver
	 * sends any send-more request through it.
	 */
	public AggregationLayer(final byte teiValue) {
		this(teiValue, null);
	}

	public AggregationLayer(final byte teiValue, final DataInLayer reliability) {
		// The receiver's constructor starts its own send-more thread, so it is running once this
		// line returns.
		aggReceive_ = new AggregationReceiver(teiValue, reliability, this);
		aggSend_ = new AggregationSender(teiValue, reliability, this);
		authorisedTei_ = teiValue;
	}

	public byte getAuthoriseTei() {
		return authorisedTei_;
	}

	public void addInfoFrame(byte msg[], byte PD, boolean highPriority) throws AggDetectLinkDown {
		aggSend_.addInfoFrame(msg, PD, highPriority);
	}

	public void sendInfoFrame(byte[] msg, byte PD) {
		aggSend_.sendInfoFrame(msg, PD);
	}

	public void flush(byte PD) throws AggDetectLinkDown {
		aggSend_.flush(PD);
	}

	public void setDumpPackets(boolean dump) {
		aggReceive_.setDumpPackets(dump);
	}

	public void sendMoreReceived() {
		aggSend_.sendMoreReceived();
	}

	public SharedStore getSharedStore(byte pd) {
		return aggReceive_.getSharedStore(pd);
	}

	public void refreshBatchSizes() {
		aggReceive_.refreshBatchSizes();
		aggSend_.refreshBatchSizes();
	}

	public void setReliabilityLayer(DataInLayer reliabilityIn) {
		aggSend_.setReliabilityLayer(reliabilityIn);
		aggReceive_.setReliabilityLayer(reliabilityIn);
	}

	public void setDebugApe(DebugApeInterface debugUnknown) {
		aggReceive_.setDebugApe(debugUnknown);
	}

	public void setManagementApe(ManagementApeInterface mai) {
		aggReceive_.setManagementApe(mai);
	}

	public void setFlashApe(FlashApeInterface fai) {
		aggReceive_.setFlashApe(fai);
	}

	public void setDbaseApe(DbaseApeInterface dbaseUnknown) {
		aggReceive_.setDbaseApe(dbaseUnknown);
	}

	public void setLcsApe(LcsApe lcsApe) {
		aggReceive_.setLcsApe(lcsApe);
	}

	/**
	 * Method receiveInfoFrame.
	 * 
	 * - detects send_more_m messages before passing the frame on to the
	 * aggregation receiver
	 */
	public void receiveInfoFrame(Message msg) {
		if (msg.getMsgClass() == Message.NUMD_INFO) {
			byte[] payload = msg.getPayload();
			// Matches the {1, 2, 1} payload that AggregationReceiver.requestMoreFrames sends, and
			// needs at least three payload bytes; the frame is still passed to the receiver
			// afterwards.
			if (payload[0] == 1 && payload[1] == 2 && payload[2] == 1) {
				// it's a send_more_m
				sendMoreReceived();
			}
		}

		aggReceive_.receiveInfoFrame(msg);
	}

	public void reset() {
		// Restored before the receiver's reset because that reset copies AGG_BATCH_SIZE into its
		// expected count, e.g. a size changed to 8 goes back to 5 first.
		AGG_BATCH_SIZE = AGG_BATCH_SIZE_DEFAULT;
		aggReceive_.reset();
		aggSend_.reset();
	}

	public void restart() {
		// Only stops the receiver dumping batch frames, keeping its counts, while the sender is
		// fully reset.
		aggReceive_.restart();
		aggSend_.reset();
	}

	public void shutdown() {
		aggReceive_.shutdown();
		aggSend_.shutdown();
	}

	public int aifSize(byte PD) {
		return aggSend_.aifSize(PD);
	}

	public void setDiagnosticApe(DiagnosticsApe diagnostics) {
		aggReceive_.setDiagnosticApe(diagnostics);
	}
}// AggregationLayer
