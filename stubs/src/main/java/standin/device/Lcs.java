/*
 * Stands in for the exchange's logical channel service (LCS, PD 11): frames
 * are "channel, total, current, 55 55 55, type, payload" (later segments have no type byte). On
 * the system channel 0 (TEI 0) a request for the router platform's HTTP application is granted a
 * free channel 1..127 and anything else is denied; a terminate frees the channel. Data on a
 * granted channel (TEI 5) goes to the IP module's web server, and its answers go back in
 * single-segment data messages, since the program cannot take multi-segment input. A
 * channel the server closes is revoked a moment after its last data, so the revoke, which comes
 * through the exchange's own channel, does not overtake the data.
 */
package standin.device;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class Lcs {

	static final int PD = 11;

	static final int REQUEST = 1, GRANTED = 4, TERMINATE = 5, REVOKED = 8, DENIED = 0x0A, DATA = 0x0B;

	static final int ROUTER_PLATFORM = 2, HTTP = 3;

	/** Data bytes per message: 7 header bytes and these fit the device's 520-byte frames. */
	static final int MAX_DATA = 500;

	/** Milliseconds between the last data of a closed channel and its revoke. */
	static final long REVOKE_DELAY = 300;

	private final LinkLayer link_;

	private final WebServer web_;

	private final boolean routerFitted_;

	/** Open channels, with the time their revoke is due (0 while open), and segments being joined. */
	private final Map<Integer, Long> channels_ = new HashMap<>();

	private final Map<Integer, byte[]> segments_ = new HashMap<>();

	Lcs(LinkLayer link, WebServer web, boolean routerFitted) {
		link_ = link;
		web_ = web;
		routerFitted_ = routerFitted;
	}

	void received(int tei, byte[] frame, boolean routerUp) {
		if (frame.length < 7) {
			return;
		}
		int channel = frame[0] & 0xFF, total = frame[1] & 0xFF, current = frame[2] & 0xFF;
		byte[] data = Arrays.copyOfRange(frame, current == 0 ? 7 : 6, frame.length);
		if (channel == 0) {
			if (frame[6] == REQUEST && data.length >= 3) {
				request(data[0], data[2], routerUp);
			} else if (frame[6] == TERMINATE && data.length >= 1) {
				synchronized (this) {
					channels_.remove(data[0] & 0xFF);
					segments_.remove(data[0] & 0xFF);
				}
				web_.closed(data[0] & 0xFF);
			}
			return;
		}
		synchronized (this) {
			if (!channels_.containsKey(channel) || (current == 0 && frame[6] != DATA)) {
				return;
			}
			if (total > 1) {
				byte[] joined = current == 0 ? data : concat(segments_.get(channel), data);
				if (current < total - 1) {
					segments_.put(channel, joined);
					return;
				}
				segments_.remove(channel);
				data = joined;
			}
		}
		web_.received(channel, data);
	}

	private void request(int platform, int application, boolean routerUp) {
		int granted = 0;
		synchronized (this) {
			for (int c = 1; c < 128 && granted == 0 && routerFitted_ && routerUp && platform == ROUTER_PLATFORM
					&& application == HTTP; c++) {
				if (!channels_.containsKey(c)) {
					granted = c;
					channels_.put(c, 0L);
				}
			}
		}
		if (granted == 0) {
			CpeDevice.log("LCS: request for application " + application + " of platform " + platform + " denied");
		}
		link_.send(0, PD, granted == 0 ? new byte[] {0, 1, 0, 0x55, 0x55, 0x55, DENIED}
				: new byte[] {0, 1, 0, 0x55, 0x55, 0x55, GRANTED, (byte) granted});
	}

	/** Sends data on a channel from the router, in single-segment messages. */
	synchronized void send(int channel, byte[] data) {
		if (!channels_.containsKey(channel)) {
			return;
		}
		for (int at = 0; at < data.length; at += MAX_DATA) {
			byte[] frame = Arrays.copyOf(new byte[] {(byte) channel, 1, 0, 0x55, 0x55, 0x55, DATA},
					7 + Math.min(MAX_DATA, data.length - at));
			System.arraycopy(data, at, frame, 7, frame.length - 7);
			link_.send(Router.TEI, PD, frame);
		}
	}

	/** Ends a channel from the router's side: revoked once its data is on its way. */
	synchronized void close(int channel) {
		if (channels_.containsKey(channel)) {
			channels_.put(channel, System.currentTimeMillis() + REVOKE_DELAY);
		}
	}

	/** Drops every channel without a word, as a router that restarts or a session that ends. */
	void closeAll() {
		Integer[] open;
		synchronized (this) {
			open = channels_.keySet().toArray(new Integer[0]);
			channels_.clear();
			segments_.clear();
		}
		for (Integer channel : open) {
			web_.closed(channel);
		}
	}

	void tick(long now) {
		Integer[] open;
		synchronized (this) {
			open = channels_.keySet().toArray(new Integer[0]);
		}
		for (Integer channel : open) {
			synchronized (this) {
				Long due = channels_.get(channel);
				if (due == null || due == 0 || now < due) {
					continue;
				}
				channels_.remove(channel);
				link_.send(0, PD, new byte[] {0, 1, 0, 0x55, 0x55, 0x55, REVOKED, (byte) (int) channel, 0});
			}
			web_.closed(channel);
		}
	}

	private static byte[] concat(byte[] head, byte[] tail) {
		byte[] all = Arrays.copyOf(head == null ? new byte[0] : head, (head == null ? 0 : head.length) + tail.length);
		System.arraycopy(tail, 0, all, all.length - tail.length, tail.length);
		return all;
	}
}
