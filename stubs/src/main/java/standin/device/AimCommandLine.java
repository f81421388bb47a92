/*
 * Stands in for the exchange (the CPE): the command line of its IP module (the AIM, router aim),
 * which the program reaches as the telnet application (4) of the router platform over a logical
 * channel. A request for it on channel 0 is granted a channel of its own
 * (counted down from 127, so as not to meet the channels the web server's requests get counted up
 * from 1), and a moment later (BANNER_DELAY, so it does not overtake the grant, which comes through the
 * exchange's own channel) it greets with its prompt; what is typed there comes back echoed, and each line ended by CR is run: help, show
 * version, show ip, show voip, ping <address>, hostname <name> (the prompt), exit (the channel is
 * revoked). Every answer goes out as one single-segment data message from the router (TEI 5).
 */
package standin.device;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class AimCommandLine {

	static final int PD = 11, TELNET = 4, ROUTER_PLATFORM = 2;

	private static final int REQUEST = 1, GRANTED = 4, TERMINATE = 5, REVOKED = 8, DATA = 0x0B;

	private final LinkLayer link_;

	private final Hardware hardware_;

	private final RouterModule router_;

	/** Open channels and the line typed so far on each. */
	private final Map<Integer, StringBuilder> lines_ = new HashMap<>();

	private String hostname_ = "AIM";

	static final long BANNER_DELAY = 300;

	/** Channels granted and not yet greeted, with the time their greeting is due. */
	private final Map<Integer, Long> greetings_ = new HashMap<>();

	AimCommandLine(LinkLayer link, Hardware hardware, RouterModule router) {
		link_ = link;
		hardware_ = hardware;
		router_ = router;
	}

	/** Takes the logical channel frames of the command line (true), leaves all others (false). */
	synchronized boolean received(byte[] frame) {
		if (frame.length < 7 || !Hardware.AIM.equals(hardware_.router_)) {
			return false;
		}
		int channel = frame[0] & 0xFF;
		if (channel == 0) {
			if (frame[6] == REQUEST && frame.length >= 10 && frame[7] == ROUTER_PLATFORM && frame[9] == TELNET) {
				int granted = 127;
				while (lines_.containsKey(granted)) {
					granted--;
				}
				lines_.put(granted, new StringBuilder());
				link_.send(0, PD, new byte[] {0, 1, 0, 0x55, 0x55, 0x55, GRANTED, (byte) granted});
				greetings_.put(granted, System.currentTimeMillis() + BANNER_DELAY);
				return true;
			}
			return frame[6] == TERMINATE && frame.length >= 8 && lines_.remove(frame[7] & 0xFF) != null;
		}
		if (!lines_.containsKey(channel) || frame[2] != 0 || frame[6] != DATA) {
			return lines_.containsKey(channel);
		}
		for (byte b : Arrays.copyOfRange(frame, 7, frame.length)) {
			typed(channel, (char) (b & 0xFF));
		}
		return true;
	}

	synchronized void tick(long now) {
		greetings_.entrySet().removeIf(g -> {
			if (now < g.getValue()) {
				return false;
			}
			if (lines_.containsKey(g.getKey())) {
				send(g.getKey(), "IP module command line, build " + Hardware.IP_MODULE_FLASH[0] + "\r\n" + prompt());
			}
			return true;
		});
	}

	private String prompt() {
		return hostname_ + "> ";
	}

	private void typed(int channel, char c) {
		StringBuilder line = lines_.get(channel);
		if (c == '\r') {
			String command = line.toString().trim();
			line.setLength(0);
			String answer = run(command);
			if (answer == null) {
				send(channel, "\r\nbye\r\n");
				lines_.remove(channel);
				link_.send(0, PD, new byte[] {0, 1, 0, 0x55, 0x55, 0x55, REVOKED, (byte) channel, 0});
			} else {
				send(channel, "\r\n" + answer + prompt());
			}
		} else if (c == '\b' || c == 0x7F) {
			if (line.length() > 0) {
				line.setLength(line.length() - 1);
				send(channel, "\b");
			}
		} else if (c >= ' ' && c < 0x7F) {
			line.append(c);
			send(channel, String.valueOf(c));
		}
	}

	/** The output of a command line, ending with a line end; null for exit. */
	private String run(String command) {
		String[] words = command.split("\\s+", 2);
		switch (words[0]) {
		case "":
			return "";
		case "exit":
			return null;
		case "help":
			return "help, show version, show ip, show voip, ping <address>, hostname <name>, exit\r\n";
		case "hostname":
			if (words.length < 2 || words[1].trim().isEmpty()) {
				return "usage: hostname <name>\r\n";
			}
			hostname_ = words[1].trim();
			return "";
		case "ping":
			if (words.length < 2 || !words[1].matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
				return "usage: ping <address>\r\n";
			}
			int ms = router_.ping(words[1]);
			return ms < 0 ? "Request to " + words[1] + " timed out\r\n" : "Reply from " + words[1] + ": time=" + Math.max(ms, 1) + " ms\r\n";
		case "show":
			String what = words.length > 1 ? words[1].trim() : "";
			if (what.equals("version")) {
				return "Flash 1 " + Hardware.IP_MODULE_FLASH[0] + ", flash 2 " + Hardware.IP_MODULE_FLASH[1] + ", booted from flash 1\r\n";
			} else if (what.equals("ip")) {
				return router_.addresses() + "\r\n";
			} else if (what.equals("voip")) {
				return "VoIP lines: " + hardware_.extent("VoIPLines") + "\r\n";
			}
			return "usage: show version|ip|voip\r\n";
		default:
			return "Unknown command: " + words[0] + "\r\n";
		}
	}

	private void send(int channel, String text) {
		byte[] data = text.getBytes();
		byte[] frame = Arrays.copyOf(new byte[] {(byte) channel, 1, 0, 0x55, 0x55, 0x55, DATA}, 7 + data.length);
		System.arraycopy(data, 0, frame, 7, data.length);
		link_.send(RouterModule.TEI, PD, frame);
	}
}
