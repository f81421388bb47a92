/*
 * Binds one channel number to a service listener and a platform link: outgoing messages are
 * stamped with the channel number and passed to the link, while incoming ones go to the listener,
 * with multi-segment messages joined first. It keeps running byte totals in both directions, which
 * shutdown logs after detaching from the link.
 */
package com.cylabex.ovida.comms.lcs;

import com.cylabex.ovida.comms.lcs.messages.LcsMessage;
import com.cylabex.ovida.comms.lcs.messages.LcsReassembledMessage;
import com.cylabex.ovida.logging.LogManager;

public class LogicalChannel implements LcsMessageListener {
	private int channelId_;
	private LcsMessageListener serviceListener_;
	private LcsApe platformLink_;
	private LcsReassembledMessage reassembled_;
	private int sent_ = 0;
	private int received_ = 0;

	public LogicalChannel(int channelId, LcsMessageListener listener,
			LcsApe platformLink) {
		super();
		this.channelId_ = channelId;
		this.serviceListener_ = listener;
		this.platformLink_ = platformLink;
		
	}

	/**
	 * @see com.cylabex.ovida.comms.lcs.LcsMessageListener#dataReceived(com.cylabex.ovida.comms.lcs.messages.LcsMessage)
	 */
	public void dataReceived(LcsMessage message) {
		if (message instanceof LcsReassembledMessage) {
			// A first segment, or any segment arriving with nothing pending, starts a new
			// reassembly and replaces whatever was pending.
			if (this.reassembled_ == null || message.getCurrentSegmentNumber() == 0) {
				this.reassembled_ = (LcsReassembledMessage) message;
			} else {
				LcsMessage msg = this.reassembled_.addMessage(message);
				if (msg != null) {
					// Payloads that come back from reassembly add to this total; messages
					// delivered on the else branch are counted there.
					this.received_ += msg.getPayload().length;
					this.serviceListener_.dataReceived(msg);
					// Clearing the pending message lets the next segment start a fresh one.
					this.reassembled_ = null;
				}
			}
		} else {
			this.received_ += message.getPayload().length;
			serviceListener_.dataReceived(message);
		}
	}
	public void dataSent(int bytes) {
		this.sent_ += bytes;
		this.serviceListener_.dataSent(bytes);
	}
	public void sendMessage(LcsMessage msg) {
		msg.setChannelId(this.channelId_);
		this.platformLink_.sendMessage(msg);

	}
	/**
	 * @return Returns the sent.
	 */
	public int getSent() {
		return sent_;
	}
	/**
	 * @return Returns the received.
	 */
	public int getReceived() {
		return received_;
	}
	/**
	 * @return Returns the channelId.
	 */
	public int getChannelId() {
		return channelId_;
	}
	/**
	 * Unregisters this channel from the platform link under its channel number.
	 */
	public void shutdown() {
		platformLink_.removeLcsApeListener(channelId_, this);

		LogManager.info("LCS shutdown Ch:" + channelId_ + " after T/R " + sent_ + "/" + received_ + " bytes");
	}
}
