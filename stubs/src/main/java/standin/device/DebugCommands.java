/*
 * Stands in for the exchange (the CPE): its debug command parser (PD 3).
 * Each command is answered one line per frame, from the device's own state, and ends with the Ok
 * line; a command it can't carry out gets the unknown reply alone. Known now:
 * ssd:<stream>:<destination> routes a debug stream, sls lists the streams, aAs programs SICOFI
 * coefficients (Sicofi).
 */
package standin.device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DebugCommands {

	static final int PD = 3;

	static final String OK = "dbg|Ok";

	/** Destination 15 releases a stream. */
	private static final String RELEASED = "15";

	private final LinkLayer link_;

	/** Stream port -> name and destination, in the order sls lists them. */
	private final Map<String, String[]> streams_ = new LinkedHashMap<>();

	/** The SICOFI coefficients programmed with aAs. */
	final Sicofi sicofi_ = new Sicofi();

	DebugCommands(LinkLayer link) {
		link_ = link;
		streams_.put("00", new String[] {"SDL-Env Monitor", RELEASED});
		streams_.put("01", new String[] {"Database", RELEASED});
		streams_.put("02", new String[] {"Session", RELEASED});
		streams_.put("03", new String[] {"Diagnostics", RELEASED});
		streams_.put("08", new String[] {"D-channel", RELEASED});
	}

	void received(int tei, byte[] frame) {
		int len = frame.length;
		while (len > 0 && frame[len - 1] == 0) {
			len--;
		}
		for (String line : answer(new String(frame, 0, len).trim())) {
			link_.send(tei, PD, line.getBytes());
		}
	}

	List<String> answer(String command) {
		List<String> lines = new ArrayList<>();
		// ssd:<stream>: with no destination (the program's UDP connection type) routes it nowhere
		String[] parts = command.split(":", -1);
		if (command.equals("sls")) {
			for (Map.Entry<String, String[]> stream : streams_.entrySet()) {
				String[] s = stream.getValue();
				lines.add("sls|" + (RELEASED.equals(s[1]) ? 0 : 1) + "|:" + stream.getKey() + "|1|" + s[1] + "|3|0|" + s[0]);
			}
		} else if (parts.length == 3 && parts[0].equals("ssd") && streams_.containsKey(parts[1])) {
			streams_.get(parts[1])[1] = parts[2];
		} else if (!sicofi_.set(command)) {
			lines.add("dBgLibPrsr|UnKnown");
			return lines;
		}
		lines.add(OK);
		return lines;
	}
}
