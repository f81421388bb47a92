/*
 * Stands in for the exchange (the CPE): its T1/PRI line. The line's state
 * comes from the settings t1.alarm (none, red: loss of signal, yellow: remote alarm, blue: AIS) and
 * t1.errors (bipolar violations per second); each second of it adds to the error counters of the
 * current 15 minutes, hour and day, which pass into the hourly and daily reports as time goes on
 * (aKr, reset by aKz). Alarms (aKa), make busy (aKb, aKS), loopback (aKL, aKs), the CAS signalling
 * states of the channels (aKC, aKc), the D-channel trace (aIl, lines DBS08|... on the debug stream)
 * and the PRI reset (ahp) act on the calls in progress on the PRI channels (P<n>).
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

class T1Line {

	/** Error counter columns: BPV, CRC, OOF/COFA, controlled slips, errored, severely errored, unavailable seconds. */
	private static final int BPV = 0, CRC = 1, OOF = 2, ES = 4, SES = 5, UAS = 6, COLUMNS = 7;

	private static final String[] CAS_STATES = {"Idle", "Seized", "Answered", "Blocked"};

	private static final int IDLE = 0, ANSWERED = 2, BLOCKED = 3, CHANNELS = 24;

	private final Maintenance maintenance_;

	private final String alarm_;

	private final int errors_;

	/** Counters of the current 15 minutes, hour and day; of the last 24 hours; of the last 7 days. */
	private final int[][] current_ = new int[3][COLUMNS], hourly_ = new int[24][COLUMNS], daily_ = new int[7][COLUMNS];

	private long started_ = -1, seconds_ = 0;

	private boolean busy_ = false, trace_ = false;

	private int loopType_ = 0;

	private long loopEnd_ = 0;

	private Consumer<List<String>> loopReport_;

	private List<String> loopResult_;

	T1Line(Properties settings, Maintenance maintenance) {
		maintenance_ = maintenance;
		alarm_ = settings.getProperty("t1.alarm", "none").trim();
		errors_ = Integer.parseInt(settings.getProperty("t1.errors", "0").trim());
	}

	/** Answers the T1 and PRI commands; null for any other. A loopback answers later, through the given sender. */
	synchronized List<String> answer(String command, Consumer<List<String>> later) {
		List<String> lines = new ArrayList<>();
		String[] parts = command.split(":");
		switch (parts[0]) {
		case "aKa":
			lines.add("t1|Red=" + flag("red") + " Yellow=" + flag("yellow") + " Blue=" + flag("blue"));
			break;
		case "aKS":
			lines.add("t1|BUSYOUT=" + (!busy_ ? "UNBUSIED" : channelsInCall() > 0 ? "ATTEMPTING" : "BUSIED"));
			break;
		case "aKs":
			lines.add("t1|Loopback=" + loopType_);
			break;
		case "aKb":
			busy_ = parts.length > 1 && parts[1].equals("1");
			break;
		case "aKz":
			for (int[][] table : new int[][][] {current_, hourly_, daily_}) {
				for (int[] row : table) {
					Arrays.fill(row, 0);
				}
			}
			break;
		case "aKr":
			int[][] table = parts.length < 2 ? null : parts[1].equals("0") ? current_ : parts[1].equals("1") ? hourly_
					: parts[1].equals("2") ? daily_ : null;
			if (table == null) {
				return null;
			}
			for (int row = 0; row < table.length; row++) {
				StringBuilder line = new StringBuilder("t1err|" + (row + 1) + ":");
				for (int value : table[row]) {
					line.append(' ').append(value);
				}
				lines.add(line.toString());
			}
			break;
		case "aKC":
			for (int i = 0; i < CAS_STATES.length; i++) {
				lines.add("cas|State" + i + ": " + CAS_STATES[i]);
			}
			break;
		case "aKc":
			for (int n = 1; n <= CHANNELS; n++) {
				int rx = maintenance_.inCall("P" + n) ? ANSWERED : alarm_.equals("red") ? BLOCKED : IDLE;
				int tx = maintenance_.inCall("P" + n) ? ANSWERED : busy_ ? BLOCKED : IDLE;
				lines.add("cas|Line" + n + ": Rx=" + rx + " Tx=" + tx);
			}
			break;
		case "aKL":
			if (parts.length != 4) {
				return null;
			}
			// A loopback takes the line out of service for its duration; the report comes at its end.
			loopType_ = Integer.parseInt(parts[1]);
			long seconds = Long.parseLong(parts[3]);
			loopEnd_ = System.currentTimeMillis() + 1000 * seconds;
			maintenance_.clearCalls("P");
			loopResult_ = new ArrayList<>();
			if (loopType_ == 1 || loopType_ == 2) {
				long bits = errors_ * seconds;
				loopResult_.add("t1|Loopback: RecvSyncLoss=" + (loopType_ == 1 && alarm_.equals("red") ? 1 : 0)
						+ " BitErrorDet=" + (errors_ > 0 ? 1 : 0) + " ErrorCtrOflow=" + (bits > 0xFFFF ? 1 : 0)
						+ " BitCtrOflow=" + (bits > 0xFFFFFF ? 1 : 0));
			}
			loopResult_.add("t1|Loopback: Report End");
			loopReport_ = later;
			return new ArrayList<>();
		case "aIl":
			trace_ = parts.length > 1 && !parts[1].equals("0");
			lines.add(DebugCommands.OK);
			if (trace_) {
				// Tracing starts with the status of each call in progress.
				lines.add("DBS08|Trace started, " + channelsInCall() + " calls active");
				for (int n = 1; n <= maintenance_.hardware().extent("PRI"); n++) {
					if (maintenance_.inCall("P" + n)) {
						lines.add("DBS08|TX STATUS ENQUIRY channel " + n);
						lines.add("DBS08|RX STATUS channel " + n + " state 10 active");
					}
				}
			}
			return lines;
		case "ahp":
			int cleared = channelsInCall();
			maintenance_.clearCalls("P");
			lines.add(DebugCommands.OK);
			if (trace_) {
				lines.add("DBS08|TX RESTART all interfaces, " + cleared + " calls cleared");
				lines.add("DBS08|RX RESTART ACKNOWLEDGE");
			}
			return lines;
		default:
			return null;
		}
		lines.add(DebugCommands.OK);
		return lines;
	}

	private int flag(String alarm) {
		return alarm_.equals(alarm) ? 1 : 0;
	}

	private int channelsInCall() {
		int count = 0;
		for (int n = 1; n <= maintenance_.hardware().extent("PRI"); n++) {
			count += maintenance_.inCall("P" + n) ? 1 : 0;
		}
		return count;
	}

	/** Counts each second of the line's state and ends a loopback whose time is up. */
	void tick(long now) {
		Consumer<List<String>> report = null;
		List<String> result = null;
		synchronized (this) {
			if (started_ < 0) {
				started_ = now;
			}
			while (seconds_ < (now - started_) / 1000) {
				seconds_++;
				int[] add = new int[COLUMNS];
				add[BPV] = errors_;
				add[CRC] = errors_ > 0 ? 1 : 0;
				add[OOF] = alarm_.equals("red") ? 1 : 0;
				add[ES] = errors_ > 0 || alarm_.equals("yellow") ? 1 : 0;
				add[SES] = add[UAS] = alarm_.equals("red") || alarm_.equals("blue") ? 1 : 0;
				for (int[] row : current_) {
					for (int i = 0; i < COLUMNS; i++) {
						row[i] += add[i];
					}
				}
				if (seconds_ % 900 == 0) {
					current_[0] = new int[COLUMNS];
				}
				if (seconds_ % 3600 == 0) {
					System.arraycopy(hourly_, 0, hourly_, 1, hourly_.length - 1);
					hourly_[0] = current_[1];
					current_[1] = new int[COLUMNS];
				}
				if (seconds_ % 86400 == 0) {
					System.arraycopy(daily_, 0, daily_, 1, daily_.length - 1);
					daily_[0] = current_[2];
					current_[2] = new int[COLUMNS];
				}
			}
			if (loopReport_ != null && now >= loopEnd_) {
				report = loopReport_;
				result = loopResult_;
				loopReport_ = null;
				loopType_ = 0;
			}
		}
		if (report != null) {
			report.accept(result);
		}
	}
}
