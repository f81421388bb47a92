/*
 * Stands in for the exchange (the CPE): its management channel (PD 6).
 * Login against the password it is configured with, disconnect, batch size, send credits
 * for the program's aggregated frames, and keep-alives (R_U_THERE) well inside the program's
 * 180 s watchdog. RACE sessions (messages 6-17): the challenge and the check of its answer, the
 * password override and the RACE-driven password change, with the CPE passwords of its settings
 * (standin.race.RaceCipher, as the RACE stand-in database computes them).
 */
package standin.device;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.race.RaceCipher;

class Session {

	static final int PD = 6;

	private final LinkLayer link_;

	private final String password_;

	private final int maxBatch_;

	private final long keepalive_;

	private int batch_ = 5;

	private boolean loggedIn_ = false;

	private long lastKeepalive_;

	/** RACE: the CPE passwords by level byte (FF high, 00 low), the open challenge, a proposed password. */
	private final Map<Byte, String> racePasswords_ = new HashMap<>();

	private byte[] challenge_;

	private String proposed_;

	private byte proposedLevel_;

	/** Aggregated frames received per TEI, for the SEND_MORE credits. */
	private final Map<Integer, Integer> aifs_ = new HashMap<>();

	Session(LinkLayer link, String password, int maxBatch, long keepalive) {
		link_ = link;
		password_ = password;
		maxBatch_ = maxBatch;
		keepalive_ = keepalive;
	}

	synchronized void received(int tei, byte[] frame) {
		if (frame.length < 3 || frame[0] != 1) {
			return; // e.g. the program's report of an L2 sequence violation (02 01 03 ...)
		}
		int code = ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
		switch (code) {
		case 0x0101: // login: 01 01 01 <len> <password>
			int len = frame.length > 3 ? Math.min(frame[3] & 0xFF, frame.length - 4) : 0;
			loggedIn_ = Arrays.asList(password_.split("\\|")).contains(new String(frame, 4, len));
			CpeDevice.log(loggedIn_ ? "login accepted" : "login refused: wrong password");
			link_.send(0, PD, loggedIn_ ? new byte[] {1, 1, 2} : new byte[] {1, 1, 3, 1});
			lastKeepalive_ = System.currentTimeMillis();
			break;
		case 0x0104: // disconnect
			loggedIn_ = false;
			CpeDevice.log("disconnected");
			link_.send(0, PD, new byte[] {1, 1, 5});
			break;
		case 0x0112: // batch size: 01 01 12 <u16>
			int asked = frame.length > 4 ? ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF) : batch_;
			batch_ = Math.max(1, Math.min(asked, maxBatch_));
			link_.send(0, PD, new byte[] {1, 1, 0x14, 2, 0, 5});
			break;
		case 0x0106: // RACE challenge request -> 01 01 07 <challenge>, 8 letters
			challenge_ = new byte[8];
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < challenge_.length; i++) {
				challenge_[i] = (byte) ('A' + random.nextInt(26));
			}
			link_.send(0, PD, concat(new byte[] {1, 1, 7}, challenge_));
			break;
		case 0x0108: // RACE answer: 01 01 08 <len> <level> <answer> -> 09 accepted (logged in) / 0A refused
			String key = frame.length > 4 ? racePasswords_.get(frame[4]) : null;
			loggedIn_ = challenge_ != null && key != null
					&& Arrays.equals(Arrays.copyOfRange(frame, 5, frame.length), RaceCipher.answer(key, challenge_));
			challenge_ = null;
			CpeDevice.log(loggedIn_ ? "challenge answered" : "challenge answer refused");
			link_.send(0, PD, new byte[] {1, 1, (byte) (loggedIn_ ? 9 : 10)});
			lastKeepalive_ = System.currentTimeMillis();
			break;
		case 0x010B: // password override: 01 01 0B <len> <level> <password> -> 0C set / 0D refused
			boolean set = loggedIn_ && frame.length > 5 && racePasswords_.containsKey(frame[4]);
			if (set) {
				racePasswords_.put(frame[4], new String(frame, 5, frame.length - 5, StandardCharsets.UTF_8));
			}
			link_.send(0, PD, new byte[] {1, 1, (byte) (set ? 12 : 13)});
			break;
		case 0x010E: // proposed password: 01 01 0E <len> <level> <enciphered> -> 01 01 0F <len> <re-encryption>
			key = frame.length > 4 ? racePasswords_.get(frame[4]) : null;
			if (loggedIn_ && key != null) {
				proposedLevel_ = frame[4];
				proposed_ = new String(RaceCipher.crypt(key, Arrays.copyOfRange(frame, 5, frame.length)), StandardCharsets.UTF_8);
				byte[] reencrypted = RaceCipher.crypt(proposed_, proposed_.getBytes(StandardCharsets.UTF_8));
				link_.send(0, PD, concat(new byte[] {1, 1, 15, (byte) reencrypted.length}, reencrypted));
			}
			break;
		case 0x0110: // keep the proposed password
			if (proposed_ != null) {
				racePasswords_.put(proposedLevel_, proposed_);
				CpeDevice.log("password changed");
			}
			proposed_ = null;
			break;
		case 0x0111: // cancel the proposed password
			proposed_ = null;
			break;
		default:
			// SEND_MORE (01 02 01) and I_AM_HERE (01 02 03) from the program need no answer.
			break;
		}
	}

	/** The 1st aggregated frame from a TEI, then every batch-th more, earn the program a new batch. */
	synchronized void aggregatedFrameReceived(int tei) {
		int count = aifs_.merge(tei, 1, Integer::sum);
		if ((count - 1) % batch_ == 0) {
			link_.send(tei, PD, new byte[] {1, 2, 1});
		}
	}

	synchronized void linkReset() {
		aifs_.clear();
	}

	synchronized void linkLost() {
		loggedIn_ = false;
		aifs_.clear();
	}

	synchronized void tick(long now) {
		if (loggedIn_ && now - lastKeepalive_ >= keepalive_) {
			lastKeepalive_ = now;
			link_.send(0, PD, new byte[] {1, 2, 2});
		}
	}

	/** The CPE passwords RACE keys the challenge answer with; a null level is left out. */
	synchronized void setRacePasswords(String high, String low) {
		if (high != null) {
			racePasswords_.put((byte) 0xFF, high);
		}
		if (low != null) {
			racePasswords_.put((byte) 0, low);
		}
	}

	private static byte[] concat(byte[] head, byte[] tail) {
		byte[] all = Arrays.copyOf(head, head.length + tail.length);
		System.arraycopy(tail, 0, all, head.length, tail.length);
		return all;
	}

	synchronized boolean isLoggedIn() {
		return loggedIn_;
	}
}
