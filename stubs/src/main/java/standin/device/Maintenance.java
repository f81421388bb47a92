/*
 * Stands in for the exchange (the CPE): its maintenance state and the debug commands that read and
 * change it. The calls in progress (setting calls, e.g. "E1-L1 E5-E7":
 * extension, line or PRI channel P, caller first) make the cross-point connections, the software
 * states (aws) and the call statistics; the memory (a!o, a!a, a!m, a!M) holds the system-phone
 * health bytes (settings phones.system, phones.intermittent) and whatever is written to it; the
 * counters (cls, cpd, cps, cve, crs) hold the call statistics and the results of the diagnostic
 * tests, which a run (aDr, tests.seconds long) adds to for each faulty port (setting faults, e.g.
 * "E5 L2"); the resets (a!wrm, a!RES, a!R01, aRwrm, aRRES) go into the reset history (a!h).
 */
package standin.device;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

class Maintenance {

	static final String REPORT_END = "Report End";

	/** Known memory objects (a!o) and their addresses. */
	private static final Map<String, Integer> OBJECTS = new LinkedHashMap<>();

	static {
		OBJECTS.put("SYSPHN", 0x00201000);
		OBJECTS.put("CALLPROC", 0x00202000);
		OBJECTS.put("TONEGEN", 0x00203000);
	}

	/** Health byte of a system phone, a phone with an intermittent link, a POTS phone or none. */
	private static final int GOOD = 0x3C, INTERMITTENT = 0x14, POTS = 0;

	/** Counter ids: the diagnostic tests (TN...), then the call statistics. */
	private static final int EXT_TEST = 101, LINE_TEST = 102, PCM_TEST = 110, EXT_OG = 201, EXT_IC = 202,
			EXT_ICANS = 203, LINE_OG = 211, LINE_IC = 212, LINE_ICANS = 213;

	/** One counter: its title, one value per item, and the values saved by cve. */
	private static class Counter {
		final String title_;

		final int[] values_, saved_;

		Counter(String title, int size) {
			title_ = title;
			values_ = new int[size];
			saved_ = new int[size];
		}
	}

	private final Hardware hardware_;

	private final NodeTable table_;

	/** Calls in progress: pairs of ports such as E1, L3, P5 (PRI channel), caller first. */
	private final List<String[]> calls_ = new ArrayList<>();

	private final Map<Long, Byte> memory_ = new HashMap<>();

	private final Map<Integer, Counter> counters_ = new TreeMap<>();

	private final List<String> faults_;

	private final List<String> resets_ = new ArrayList<>();

	private final long testMillis_;

	private final ScheduledExecutorService timer_ = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "CpeDevice tests");
		t.setDaemon(true);
		return t;
	});

	Maintenance(Properties settings, Hardware hardware, NodeTable table) {
		hardware_ = hardware;
		table_ = table;
		faults_ = words(settings.getProperty("faults", ""));
		testMillis_ = (long) (1000 * Double.parseDouble(settings.getProperty("tests.seconds", "1").trim()));
		int extensions = hardware.extent("AnExt"), lines = lineCount();
		counters_.put(EXT_TEST, new Counter("TN101 Extension line test", extensions));
		counters_.put(LINE_TEST, new Counter("TN102 PSTN line test", hardware.extent("Pstn")));
		counters_.put(PCM_TEST, new Counter("TN110 PCM highway test", 8));
		counters_.put(EXT_OG, new Counter("Extension OG Calls", extensions));
		counters_.put(EXT_IC, new Counter("Extension IC Calls", extensions));
		counters_.put(EXT_ICANS, new Counter("Extension ICAns Calls", extensions));
		counters_.put(LINE_OG, new Counter("Line OG Calls", lines));
		counters_.put(LINE_IC, new Counter("Line IC Calls", lines));
		counters_.put(LINE_ICANS, new Counter("Line ICAns Calls", lines));
		for (String call : words(settings.getProperty("calls", ""))) {
			call(call.split("-"));
		}
		List<String> system = words(settings.getProperty("phones.system", "")),
				intermittent = words(settings.getProperty("phones.intermittent", ""));
		for (int n = 1; n <= extensions; n++) {
			int health = !hardware.extensionFitted(n) ? POTS : intermittent.contains("E" + n) ? INTERMITTENT
					: system.contains("E" + n) ? GOOD : POTS;
			memory_.put((long) OBJECTS.get("SYSPHN") + n - 1, (byte) health);
		}
		resets_.add(entry("Power up"));
	}

	Hardware hardware() {
		return hardware_;
	}

	private static List<String> words(String text) {
		return text.trim().isEmpty() ? new ArrayList<>() : Arrays.asList(text.trim().split("[\\s,]+"));
	}

	/** Lines the call statistics count: the analogue and BRI lines, then the PRI channels. */
	private int lineCount() {
		return hardware_.extent("Pstn") + (hardware_.pri_ ? hardware_.extent("PRI") : 0);
	}

	/** A call between two ports, counted in the call statistics. */
	private void call(String[] ports) {
		calls_.add(ports);
		for (int i = 0; i < 2; i++) {
			int n = Integer.parseInt(ports[i].substring(1)) - 1;
			boolean extension = ports[i].startsWith("E");
			int item = extension ? n : ports[i].startsWith("P") ? hardware_.extent("Pstn") + n : n;
			if (i == 0) {
				counters_.get(extension ? EXT_OG : LINE_OG).values_[item]++;
			} else {
				counters_.get(extension ? EXT_IC : LINE_IC).values_[item]++;
				counters_.get(extension ? EXT_ICANS : LINE_ICANS).values_[item]++;
			}
		}
	}

	/** Whether the port takes part in a call in progress. */
	boolean inCall(String port) {
		synchronized (calls_) {
			return calls_.stream().anyMatch(c -> c[0].equals(port) || c[1].equals(port));
		}
	}

	/** Ends the calls on ports of the given kind (E, L or P), as a reset of that equipment does. */
	void clearCalls(String kind) {
		synchronized (calls_) {
			calls_.removeIf(c -> c[0].startsWith(kind) || c[1].startsWith(kind));
		}
	}

	/**
	 * Answers the maintenance commands; null for any other. A test run answers later, through the
	 * given sender, when it ends.
	 */
	synchronized List<String> answer(String command, Consumer<List<String>> later) {
		List<String> lines = new ArrayList<>();
		String[] parts = command.split(":");
		if (parts[0].equals("aws") && parts.length == 3) {
			lines.add("aws|" + softwareState(parts[1], Integer.parseInt(parts[2])));
		} else if (command.equals("a!o")) {
			lines.add("mem|" + String.join("\t", OBJECTS.keySet()));
		} else if (parts[0].equals("a!a") && parts.length == 2) {
			if (OBJECTS.containsKey(parts[1])) {
				lines.add("mem|ADDR: " + String.format("%08X", OBJECTS.get(parts[1])));
			}
		} else if (command.startsWith("a!m")) {
			long address = Long.parseLong(command.substring(3).trim(), 16) & ~0xFL;
			for (int row = 0; row < 4; row++, address += 16) {
				StringBuilder line = new StringBuilder(String.format("mem|0x%08X =", address));
				for (int word = 0; word < 4; word++) {
					line.append(' ');
					for (int b = 0; b < 4; b++) {
						line.append(String.format("%02X", memory_.getOrDefault(address + 4 * word + b, (byte) 0) & 0xFF));
					}
				}
				lines.add(line.toString());
			}
			lines.add("mem|Ok");
			lines.add("mem|" + REPORT_END);
			return lines;
		} else if (command.startsWith("a!M") && parts.length == 2) {
			long address = Long.parseLong(parts[0].substring(3).trim(), 16);
			String value = parts[1].trim();
			value = (value.length() % 2 == 1 ? "0" : "") + value;
			for (int b = 0; b < value.length() / 2; b++) {
				memory_.put(address + b, (byte) Integer.parseInt(value.substring(2 * b, 2 * b + 2), 16));
			}
		} else if (command.equals("a!h")) {
			for (String reset : resets_) {
				lines.add("rst|" + reset);
			}
		} else if (command.equals("a!wrm") || command.equals("a!RES") || command.equals("a!R01")) {
			reset(command.equals("a!wrm") ? "Warm reset" : command.equals("a!RES") ? "Cold reset" : "First power up reset");
		} else if (command.equals("aRwrm") || command.equals("aRRES")) {
			resets_.add(entry(command.equals("aRwrm") ? "Router warm reset" : "Router cold reset"));
		} else if (command.equals("cls")) {
			for (Map.Entry<Integer, Counter> c : counters_.entrySet()) {
				lines.add("cls|0|#" + c.getKey() + "|#" + c.getValue().values_.length + "|c|0|" + c.getValue().title_);
			}
		} else if ((parts[0].equals("cpd") || parts[0].equals("cps")) && parts.length == 2) {
			Counter c = counters_.get(Integer.valueOf(parts[1].trim()));
			if (c == null) {
				return null;
			}
			lines.add("cpd|" + (c.title_.startsWith("TN") ? c.title_ : "TN" + parts[1] + " " + c.title_));
			StringBuilder values = new StringBuilder();
			for (int i = 0; i < c.values_.length; i++) {
				values.append(i > 0 ? " " : "").append(c.values_[i] - (parts[0].equals("cps") ? c.saved_[i] : 0));
			}
			lines.add("cpd|" + values);
		} else if (parts[0].equals("cve") && parts.length == 2 && counters_.containsKey(Integer.valueOf(parts[1].trim()))) {
			Counter c = counters_.get(Integer.valueOf(parts[1].trim()));
			System.arraycopy(c.values_, 0, c.saved_, 0, c.values_.length);
		} else if (parts[0].equals("crs") && parts.length == 3 && counters_.containsKey(Integer.valueOf(parts[1].trim()))) {
			Counter c = counters_.get(Integer.valueOf(parts[1].trim()));
			Arrays.fill(c.values_, 0);
			Arrays.fill(c.saved_, 0);
		} else if (command.equals("aDr")) {
			timer_.schedule(() -> later.accept(runTests()), testMillis_, TimeUnit.MILLISECONDS);
			return new ArrayList<>();
		} else {
			return null;
		}
		lines.add(DebugCommands.OK);
		return lines;
	}

	/** One run of the tests: each faulty port that is fitted fails its test once more. */
	private synchronized List<String> runTests() {
		List<String> lines = new ArrayList<>();
		for (String fault : faults_) {
			int n = Integer.parseInt(fault.substring(1));
			if (fault.startsWith("E") && hardware_.extensionFitted(n)) {
				counters_.get(EXT_TEST).values_[n - 1]++;
				lines.add("dgn|TN101 extension " + n + " failed");
			} else if (fault.startsWith("L") && hardware_.lineType(n).equals("PSTN")) {
				counters_.get(LINE_TEST).values_[n - 1]++;
				lines.add("dgn|TN102 line " + n + " failed");
			}
		}
		lines.add("dgn|" + REPORT_END);
		return lines;
	}

	/** A PBX reset ends every call; a cold one also clears the counters, a first power up the memory. */
	private void reset(String type) {
		resets_.add(entry(type));
		synchronized (calls_) {
			calls_.clear();
		}
		hardware_.reset();
		if (!type.startsWith("Warm")) {
			for (Counter c : counters_.values()) {
				Arrays.fill(c.values_, 0);
				Arrays.fill(c.saved_, 0);
			}
		}
		if (type.startsWith("First")) {
			memory_.keySet().removeIf(a -> a < OBJECTS.get("SYSPHN") || a >= OBJECTS.get("SYSPHN") + hardware_.extent("AnExt"));
		}
	}

	private String entry(String type) {
		return (resets_.size() + 1) + ": " + type + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The state of extension (a), ISDN extension (s), door phone (d), PSTN line (l) or ISDN line (i) number n + 1. */
	private String softwareState(String kind, int n) {
		String state;
		switch (kind) {
		case "a":
			state = !hardware_.extensionFitted(n + 1) ? "NOT_EQUIPPED" : inCall("E" + (n + 1)) ? "TALKING"
					: !value(32, n + 1).equals("0") && !value(32, n + 1).isEmpty() ? "DO_NOT_DISTURB" : "IDLE";
			break;
		case "s":
			state = hardware_.extent("SZero") > 0 ? "IDLE" : "NOT_EQUIPPED";
			break;
		case "d":
			state = value(68).equals("1") ? "IDLE" : "NOT_EQUIPPED";
			break;
		default:
			state = !hardware_.lineType(n + 1).equals(kind.equals("l") ? "PSTN" : "BRI") ? "NOT_EQUIPPED"
					: inCall("L" + (n + 1)) ? "TALKING" : "IDLE";
			break;
		}
		return kind + n + " " + state + " " + (0x200 + 64 * "asdli".indexOf(kind) + n);
	}

	/** A value of the node table ("" where the model has none). */
	String value(int node, int... indices) {
		List<NodeTable.Leaf> leaves = table_.get(node, indices);
		return leaves.isEmpty() ? "" : leaves.get(0).value_;
	}

	/** The cross-point connections of the calls between extensions and analogue lines, ended by FF FF. */
	byte[] crossPoints() {
		List<Integer> pairs = new ArrayList<>();
		synchronized (calls_) {
			for (String[] call : calls_) {
				int from = crossPoint(call[0]), to = crossPoint(call[1]);
				if (from >= 0 && to >= 0) {
					pairs.add(from);
					pairs.add(to);
				}
			}
		}
		byte[] frame = new byte[pairs.size() + 2];
		for (int i = 0; i < pairs.size(); i++) {
			frame[i] = (byte) (int) pairs.get(i);
		}
		frame[frame.length - 2] = (byte) 0xFF;
		frame[frame.length - 1] = (byte) 0xFF;
		return frame;
	}

	/** The cross-point port of an extension (0..) or an analogue line (after the extensions); -1 for a PRI channel. */
	private int crossPoint(String port) {
		int n = Integer.parseInt(port.substring(1));
		return port.startsWith("E") ? n - 1 : port.startsWith("L") ? hardware_.extent("AnExt") + n - 1 : -1;
	}
}
