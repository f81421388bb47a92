/*
 * Stands in for the exchange (the CPE): the coefficient registers of its SICOFI line codecs,
 * programmed on the debug channel with aAs:<type>:<bank>:<register>:<hex>,
 * type E (extension) or P (PSTN), bank 1 to 5, register 00 to 10, the value in hex digit pairs.
 */
package standin.device;

import java.util.Map;
import java.util.TreeMap;

public class Sicofi {

	private final Map<String, String> registers_ = new TreeMap<>();

	/** Stores the coefficients of an aAs command; false for any other command or a bad one. */
	synchronized boolean set(String command) {
		String[] parts = command.split(":", -1);
		if (parts.length != 5 || !parts[0].equals("aAs") || !parts[1].matches("[EP]") || !parts[2].matches("[1-5]")
				|| !parts[3].matches("0\\d|10") || !parts[4].matches("([0-9A-Fa-f]{2})+")) {
			return false;
		}
		registers_.put(parts[1] + ":" + parts[2] + ":" + parts[3], parts[4].toUpperCase());
		CpeDevice.log("SICOFI " + parts[1] + " bank " + parts[2] + " register " + parts[3] + " = " + parts[4]);
		return true;
	}

	/** The coefficients of a register, e.g. ("P", 5, "03"), or null if never programmed. */
	public synchronized String coefficients(String type, int bank, String register) {
		return registers_.get(type + ":" + bank + ":" + register);
	}

	/** How many registers have been programmed. */
	public synchronized int size() {
		return registers_.size();
	}
}
