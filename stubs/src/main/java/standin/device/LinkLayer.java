/*
 * Stands in for the exchange (the CPE): its link layer on UDP (and on the serial line, SerialLine). Link set-up (SABME answered with UA),
 * numbering of its own INFO frames in one sequence space mod 32, acknowledging the program's
 * INFO/AIF frames in sequence, SREJ on a gap, and resending on its own timer, as the program's
 * ReliabilityLayer expects.
 */
package standin.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class LinkLayer implements Runnable {

	/** What the link hands up: one INFO or AIF payload, addressed to the device's TEI and PD. */
	interface Listener {
		void frameReceived(int tei, int pd, boolean aggregated, byte[] payload);

		void linkReset();

		void linkLost();
	}

	static final int UNNUM = 0x20, INFO = 0x80, AIF = 0xA0, ACK = 0xC0, SREJ = 0xE0;

	static final int SABME = 0x10, UA = 0x11;

	/** The program's receive buffer is 620 bytes; payloads stay within the frame limit of 520. */
	static final int MAX_PAYLOAD = 520;

	private final DatagramSocket socket_;

	private final Listener listener_;

	private final int window_, t200_, n200_;

	private SocketAddress peer_;

	private boolean up_ = false;

	private int sendSeq_ = 0;

	/** The number of the last frame taken in sequence; -1 before the first after a SABME. */
	private int lastReceived_ = -1;

	private final LinkedList<byte[]> queue_ = new LinkedList<>();

	private final LinkedList<byte[]> outstanding_ = new LinkedList<>();

	private long lastProgress_;

	private int retries_ = 0;

	LinkLayer(DatagramSocket socket, int window, int t200, int n200, Listener listener) {
		socket_ = socket;
		window_ = window;
		t200_ = t200;
		n200_ = n200;
		listener_ = listener;
	}

	/** Receives datagrams until the socket is closed. */
	public void run() {
		byte[] buf = new byte[620];
		while (!socket_.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket_.receive(packet);
			} catch (IOException e) {
				if (!socket_.isClosed()) {
					CpeDevice.log("receive failed: " + e);
				}
				continue;
			}
			byte[] frame = new byte[packet.getLength()];
			System.arraycopy(buf, 0, frame, 0, frame.length);
			if (frame.length >= 3) {
				received(packet.getSocketAddress(), frame);
			}
		}
	}

	/** The serial line the last frame came in on (SerialLine); answers go there while no datagram has come since. */
	private SerialLine serial_;

	/** A frame from the serial line: the same link, with the peer on that line. */
	void receivedSerial(SerialLine line, byte[] frame) {
		synchronized (this) {
			serial_ = line;
		}
		received(null, frame);
	}

	private void received(SocketAddress from, byte[] frame) {
		int tei = (frame[0] >> 4) & 0x0F;
		int cls = frame[1] & 0xE0;
		int n = frame[1] & 0x1F;
		byte[] payload = new byte[frame.length - 3];
		System.arraycopy(frame, 3, payload, 0, payload.length);
		synchronized (this) {
			peer_ = from;
			if (cls == UNNUM) {
				// Only a SABME is answered; the program's UAs and configuration burst (UI) are not.
				if (n != SABME) {
					return;
				}
				resetLink();
				// Payload 01: the program may keep 3 frames unacknowledged.
				sendFrame(new byte[] {(byte) 0xF0, (byte) (UNNUM | UA), 0, 1});
			} else if (!up_) {
				return;
			} else if (cls == ACK || cls == SREJ) {
				acknowledged(n);
				// After an SREJ, n is the program's last frame in sequence: all later ones go again.
				for (int i = 0; cls == SREJ && i < outstanding_.size(); i++) {
					sendFrame(outstanding_.get(i));
				}
				pump();
				return;
			} else if (cls != INFO && cls != AIF) {
				return;
			} else if (n != ((lastReceived_ + 1) & 31)) {
				// A repeat is acknowledged again; after a gap, SREJ asks for all after the last in sequence.
				if (n == lastReceived_) {
					sendSupervisory(tei, ACK, n);
				} else if (lastReceived_ >= 0) {
					sendSupervisory(tei, SREJ, lastReceived_);
				}
				return;
			} else {
				lastReceived_ = n;
				sendSupervisory(tei, ACK, n);
			}
		}
		// Handed up outside the lock, in arrival order: this thread is the only receiver.
		if (cls == UNNUM) {
			listener_.linkReset();
		} else {
			listener_.frameReceived(tei, (frame[2] >> 4) & 0x0F, cls == AIF, payload);
		}
	}

	private void resetLink() {
		up_ = true;
		sendSeq_ = 0;
		lastReceived_ = -1;
		queue_.clear();
		outstanding_.clear();
		retries_ = 0;
	}

	/** Drops every outstanding frame up to and including number n (ACK is cumulative). */
	private void acknowledged(int n) {
		int at = -1;
		for (int i = 0; i < outstanding_.size(); i++) {
			if ((outstanding_.get(i)[1] & 0x1F) == n) {
				at = i;
			}
		}
		for (int i = 0; i <= at; i++) {
			outstanding_.removeFirst();
		}
		if (at >= 0) {
			retries_ = 0;
			lastProgress_ = System.currentTimeMillis();
		}
	}

	/** Queues one INFO frame from the device's TEI on the given PD. */
	synchronized void send(int tei, int pd, byte[] payload) {
		if (!up_) {
			return;
		}
		byte[] frame = new byte[3 + Math.min(payload.length, MAX_PAYLOAD)];
		frame[0] = (byte) (0xF0 | tei);
		frame[2] = (byte) ((pd << 4) | pd);
		System.arraycopy(payload, 0, frame, 3, frame.length - 3);
		queue_.add(frame);
		pump();
	}

	private void pump() {
		while (outstanding_.size() < window_ && !queue_.isEmpty()) {
			byte[] frame = queue_.removeFirst();
			frame[1] = (byte) (INFO | sendSeq_);
			sendSeq_ = (sendSeq_ + 1) & 31;
			if (outstanding_.isEmpty()) {
				lastProgress_ = System.currentTimeMillis();
			}
			outstanding_.add(frame);
			sendFrame(frame);
		}
	}

	/** T200: resends the newest unacknowledged frame; after N200 tries the link is taken as lost. */
	void tick(long now) {
		boolean lost = false;
		synchronized (this) {
			if (!up_ || outstanding_.isEmpty() || now - lastProgress_ < t200_) {
				return;
			}
			lastProgress_ = now;
			if (++retries_ > n200_) {
				up_ = false;
				queue_.clear();
				outstanding_.clear();
				lost = true;
			} else {
				sendFrame(outstanding_.getLast());
			}
		}
		if (lost) {
			CpeDevice.log("no acknowledgement after " + n200_ + " resends: link lost");
			listener_.linkLost();
		}
	}

	/** ACK or SREJ number n from the device's TEI (payload 'A' or 'S', 00, as the program sends them). */
	private void sendSupervisory(int tei, int cls, int n) {
		sendFrame(new byte[] {(byte) (0xF0 | tei), (byte) (cls | n), 0, (byte) (cls == ACK ? 'A' : 'S'), 0});
	}

	private void sendFrame(byte[] frame) {
		if (peer_ == null) {
			if (serial_ != null) {
				serial_.send(frame);
			}
			return;
		}
		try {
			socket_.send(new DatagramPacket(frame, frame.length, peer_));
		} catch (IOException e) {
			CpeDevice.log("send failed: " + e);
		}
	}

	/** Splits an AIF payload into its items: a length (one byte, or two from 0x80 up) and data, ending with 00. */
	static List<byte[]> items(byte[] aif) {
		List<byte[]> items = new ArrayList<>();
		int i = 0;
		while (i < aif.length && aif[i] != 0) {
			int len = aif[i++] & 0xFF;
			if (len > 0x7F && i < aif.length) {
				len = ((len & 0x7F) << 7) | (aif[i++] & 0x7F);
			}
			len = Math.min(len, aif.length - i);
			byte[] item = new byte[len];
			System.arraycopy(aif, i, item, 0, len);
			items.add(item);
			i += len;
		}
		return items;
	}
}
