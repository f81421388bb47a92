/*
 * Stands in for the exchange (the CPE): the router module behind it (TEI 5) as its diagnostics see
 * it: the state of its profiles and addresses (settings router.*), answered
 * to aRDIAG; pings (aRPING<ip>) that go out on the LAN, on ADSL or, with ADSL down, dial out on ISDN;
 * the backhaul status (aRBHSTATUS); and the ISDN call log, router node 62 (G 62 on the router's
 * database channel), to which every ISDN call the router dials adds an entry and which a router cold
 * reset clears.
 */
package standin.device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

class RouterModule {

	static final int TEI = 5;

	/** The router's database node of the ISDN call log: one entry per index from 1. */
	static final int CALL_LOG_NODE = 62;

	private final Properties settings_;

	private final boolean adsl_, isdn_;

	private final String lan_;

	private final List<String> addresses_, hosts_;

	private final List<String> callLog_ = new ArrayList<>();

	RouterModule(Properties settings) {
		settings_ = settings;
		adsl_ = flag("router.adsl", "1");
		isdn_ = flag("router.isdn", "1");
		lan_ = setting("router.lan", "192.168.1.254");
		// LAN address, gateway, primary and secondary DNS, two DHCP clients, primary WINS
		addresses_ = Arrays.asList(lan_, setting("router.gateway", "10.0.0.1"), setting("router.dns1", "10.0.0.53"),
				setting("router.dns2", "0.0.0.0"), setting("router.client1", "192.168.1.1"),
				setting("router.client2", "192.168.1.2"), setting("router.wins", "0.0.0.0"));
		hosts_ = Arrays.asList(setting("router.hosts", "").split("[\\s,]+"));
		for (String call : setting("router.calllog", "").split(";")) {
			if (!call.trim().isEmpty()) {
				callLog_.add(call.trim());
			}
		}
	}

	private String setting(String key, String fallback) {
		return settings_.getProperty(key, fallback).trim();
	}

	private boolean flag(String key, String fallback) {
		return setting(key, fallback).equals("1");
	}

	/** Answers the router module's own commands (from TEI 5); null for any other. */
	synchronized List<String> answer(String command) {
		List<String> lines = new ArrayList<>();
		if (command.equals("aRDIAG")) {
			// DSL and ISDN profiles, DHCP, MAC, two spare flags, DNS relay; then the seven addresses.
			// Each field ends with ; (the program's tokenizer takes only terminated fields).
			StringBuilder value = new StringBuilder(String.join(";", adsl_ ? "1" : "0", isdn_ ? "1" : "0",
					setting("router.dhcp", "1"), setting("router.mac", "00A0C8123456"), "0", "0", setting("router.dnsrelay", "1")));
			for (String address : addresses_) {
				value.append(';').append(address);
			}
			value.append(';');
			lines.add("rtr|" + value);
		} else if (command.startsWith("aRPING")) {
			String ip = command.substring("aRPING".length()).trim();
			lines.add("rtr|" + ip + ";" + ping(ip) + ";");
		} else if (command.equals("aRBHSTATUS")) {
			lines.add("rtr|BHSTATUS" + (adsl_ ? 0 : isdn_ ? 1 : 2));
		} else {
			return null;
		}
		lines.add(DebugCommands.OK);
		return lines;
	}

	/**
	 * Round trip in ms: 0 within the LAN (under 10 ms), more over ADSL or an ISDN call the router
	 * dials for it; -1 when nothing answers.
	 */
	synchronized int ping(String ip) {
		boolean lan = ip.substring(0, ip.lastIndexOf('.')).equals(lan_.substring(0, lan_.lastIndexOf('.')));
		boolean answers = addresses_.contains(ip) && !ip.equals("0.0.0.0") || hosts_.contains(ip);
		if (lan) {
			return answers ? 0 : -1;
		}
		if (!adsl_ && isdn_) {
			callLog_.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " dialled "
					+ setting("router.isdnnumber", "0800100200") + " for " + ip);
		}
		return !answers || !adsl_ && !isdn_ ? -1 : adsl_ ? 25 : 180;
	}

	/** Its addresses as its command line shows them. */
	String addresses() {
		return "LAN " + addresses_.get(0) + ", gateway " + addresses_.get(1) + ", DNS " + addresses_.get(2) + " "
				+ addresses_.get(3) + ", WINS " + addresses_.get(6);
	}

	/** A cold reset of the router loses its call log. */
	synchronized void coldReset() {
		callLog_.clear();
	}

	/** The call log entries (index from 1) as the router's database sets them, then the end of data. */
	synchronized List<byte[]> callLog() {
		List<byte[]> frames = new ArrayList<>();
		for (int i = 0; i < callLog_.size(); i++) {
			byte[] value = callLog_.get(i).getBytes();
			byte[] set = new byte[5 + value.length];
			set[0] = 'S';
			set[2] = CALL_LOG_NODE;
			set[3] = (byte) ((i + 1) >> 8);
			set[4] = (byte) (i + 1);
			System.arraycopy(value, 0, set, 5, value.length);
			frames.add(set);
		}
		frames.add(new byte[] {'E'});
		return frames;
	}
}
