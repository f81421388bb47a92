/*
 * Stands in for the exchange (the CPE): the diagnostics and maintenance side of its debug channel,
 * its cross-point map (PD 8) and the router module's ISDN call log.
 * It hands each debug command to the part of the exchange that owns it (Hardware, Maintenance,
 * T1Line, RouterModule) and sends the answer one line per frame: from TEI 0, or from TEI 5 for the
 * router module's own commands. Commands none of them knows are left to DebugCommands.
 */
package standin.device;

import java.util.List;
import java.util.Properties;

class Diagnostics {

	static final int CROSS_POINT_PD = 8;

	private final LinkLayer link_;

	final Hardware hardware_;

	final Maintenance maintenance_;

	final T1Line t1_;

	final RouterModule router_;

	final AimCommandLine commandLine_;

	Diagnostics(LinkLayer link, NodeTable table, Properties settings) {
		link_ = link;
		hardware_ = new Hardware(settings);
		maintenance_ = new Maintenance(settings, hardware_, table);
		t1_ = new T1Line(settings, maintenance_);
		router_ = new RouterModule(settings);
		commandLine_ = new AimCommandLine(link, hardware_, router_);
	}

	/** Answers a debug command it knows (true), else leaves it (false). */
	boolean debugReceived(byte[] frame) {
		int len = frame.length;
		while (len > 0 && frame[len - 1] == 0) {
			len--;
		}
		String command = new String(frame, 0, len).trim();
		int tei = 0;
		List<String> lines;
		try {
			lines = hardware_.answer(command);
			if (lines == null) {
				lines = maintenance_.answer(command, later -> send(0, later));
			}
			if (lines == null) {
				lines = t1_.answer(command, later -> send(0, later));
			}
			if (lines == null && command.startsWith("aR") && !Hardware.NONE.equals(hardware_.router_)) {
				lines = router_.answer(command);
				tei = RouterModule.TEI;
			}
		} catch (RuntimeException e) {
			// A malformed argument (a number that is none, a missing field) is an unknown command.
			return false;
		}
		if (lines != null && command.equals("aRRES")) {
			router_.coldReset();
		}
		send(tei, lines);
		return lines != null;
	}

	private void send(int tei, List<String> lines) {
		if (lines != null) {
			for (String line : lines) {
				link_.send(tei, DebugCommands.PD, line.getBytes());
			}
		}
	}

	/** The cross-point request (X): the connections of the calls in progress. */
	void crossPointReceived(int tei, byte[] frame) {
		if (frame.length > 0 && frame[0] == 'X') {
			link_.send(tei, CROSS_POINT_PD, maintenance_.crossPoints());
		}
	}

	/** A router database get of the ISDN call log (true, answered), else false. */
	boolean databaseReceived(int tei, byte[] command) {
		if (tei != RouterModule.TEI || command.length < 3 || command[0] != 'G'
				|| (((command[1] & 0xFF) << 8) | (command[2] & 0xFF)) != RouterModule.CALL_LOG_NODE
				|| Hardware.NONE.equals(hardware_.router_)) {
			return false;
		}
		for (byte[] set : router_.callLog()) {
			link_.send(tei, Database.PD, set);
		}
		return true;
	}

	/** A logical channel frame of the IP module's command line (true, taken), else false. */
	boolean lcsReceived(byte[] frame) {
		return commandLine_.received(frame);
	}

	void tick(long now) {
		t1_.tick(now);
		commandLine_.tick(now);
	}
}
