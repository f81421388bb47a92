/*
 * Stands in for the router behind the exchange (TEI 5): its
 * node table, built from the router model the program ships, read and written
 * by database commands on PD 0; a node's value on the wire is its leaves' values, each followed by
 * ';', and an indexed node (firewall filters, PAT entries) holds one value per index. S 98 warm
 * resets it, S 97 restores the model's defaults and restarts it, G 10 reads its LAN statistics and
 * S 10 clears them. The exchange reports it on the management channel: present (01 02 05) when
 * the program asks (01 02 04), and with router.announce also on its own after each login; away
 * (02 01 01 05) while it restarts and started (03 02 01) when it is back. Its IP module's web
 * server is reached over logical channels (Lcs, WebServer).
 */
package standin.device;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

public class Router {

	static final int TEI = 5;

	/** Node ids the program names (ui/router/IRouterManager). */
	static final int ALL = 0, STATISTICS = 10, COLD_RESET = 97, WARM_RESET = 98;

	/** The LAN (13) and ICMP (14) counters of G 10, in the order the statistics pane reads them. */
	static final String[] COUNTERS = {"out_octets", "in_octets", "in_errors", "out_errors", "operational_status",
		"last_change", "in_receives", "in_header_errors", "in_unknown_protocols", "in_discards", "forward_datagrams",
		"out_discard", "out_no_routes", "in_messages", "in_echos", "in_destination_unreachable", "in_source_quenchs",
		"in_redirects", "in_time_exceeded", "in_address_masks", "out_messages", "out_echos",
		"out_destination_unreachable", "out_source_quenchs", "out_redirects", "out_time_exceeded", "out_address_masks"};

	/** One top-level node: its leaves (names, defaults, values), or for an indexed node one entry per index. */
	static class Entry {
		final String name_;

		final int firstIndex_;

		final String[] names_, defaults_, values_;

		Entry(String name, int firstIndex, String[] names, String[] defaults) {
			name_ = name;
			firstIndex_ = firstIndex;
			names_ = names;
			defaults_ = defaults;
			values_ = defaults.clone();
		}
	}

	private final LinkLayer link_;

	private final Map<Integer, Entry> nodes_ = new LinkedHashMap<>();

	private final boolean fitted_, announce_;

	private final long restartTime_;

	private final Lcs lcs_;

	private final WebServer web_;

	private final Map<String, Long> counters_ = new LinkedHashMap<>();

	private boolean loggedIn_ = false;

	/** While it restarts (until restartDue_) the router answers nothing. */
	private long restartDue_ = 0, startedAt_ = System.currentTimeMillis();

	private int restarts_ = 0;

	/**
	 * @param settings router (none: no router fitted), router.model (relative to baseDir),
	 *        router.restart (seconds a restart takes), router.announce (report it after each login)
	 */
	Router(LinkLayer link, Properties settings, File baseDir) throws Exception {
		link_ = link;
		String model = settings.getProperty("router.model", "../config/router_ol_model.xml").trim();
		fitted_ = !"none".equals(settings.getProperty("router", "aim").trim());
		announce_ = Boolean.parseBoolean(settings.getProperty("router.announce", "false").trim());
		restartTime_ = 1000L * Integer.parseInt(settings.getProperty("router.restart", "1").trim());
		if (fitted_) {
			readModel(new File(baseDir, model));
		}
		clearCounters();
		web_ = new WebServer(this);
		lcs_ = new Lcs(link, web_, fitted_);
		web_.setLcs(lcs_);
	}

	/** Each child of the root with a nodeID that is not read-only is a node of the table. */
	private void readModel(File model) throws Exception {
		for (Element node : NodeTable.children(NodeTable.parse(model))) {
			if (!node.hasAttribute("nodeID") || node.hasAttribute("readOnly")) {
				continue;
			}
			List<String> names = new ArrayList<>(), defaults = new ArrayList<>();
			int first = 0;
			if (node.hasAttribute("index")) {
				String[] range = node.getAttribute("index").split(":");
				first = Integer.parseInt(range[0].trim());
				for (int i = first; i <= Integer.parseInt(range[1].trim()); i++) {
					names.add(node.getTagName() + " " + i);
					defaults.add(node.getAttribute("default"));
				}
			} else {
				for (Element leaf : NodeTable.children(node)) {
					names.add(leaf.getTagName());
					defaults.add(leaf.getAttribute("default"));
				}
			}
			nodes_.put(Integer.valueOf(node.getAttribute("nodeID")), new Entry(node.getTagName(), first,
					names.toArray(new String[0]), defaults.toArray(new String[0])));
		}
	}

	/** Takes the router's frames: its database (TEI 5, PD 0), logical channels (PD 11) and IS_ROUTER_PRESENT. */
	boolean received(int tei, int pd, byte[] frame) {
		if (pd == Session.PD) {
			if (frame.length == 3 && frame[0] == 1 && frame[1] == 2 && frame[2] == 4) {
				report(fitted_ ? new byte[] {1, 2, 5} : new byte[] {1, 2, 6});
				return true;
			}
			return false;
		}
		if (pd == Lcs.PD) {
			count(tei == TEI ? frame.length : 0, 0);
			lcs_.received(tei, frame, isUp());
			return true;
		}
		if (tei != TEI || pd != Database.PD) {
			return false;
		}
		synchronized (this) {
			if (!isUp()) {
				counters_.merge("in_discards", 1L, Long::sum);
				return true;
			}
			count(frame.length, 0);
			if (frame.length == 0) {
				return true;
			}
			switch (frame[0]) {
			case 'G':
				get(u16(frame, 1), frame.length >= 5 ? u16(frame, 3) : -1);
				send(new byte[] {'E'});
				break;
			case 'S':
				set(frame);
				break;
			case 'E':
				send(new byte[] {'A'});
				break;
			case 'A':
				break;
			default:
				counters_.merge("in_unknown_protocols", 1L, Long::sum);
				break;
			}
		}
		return true;
	}

	private void get(int node, int index) {
		if (node == STATISTICS) {
			send(set(STATISTICS, -1, statistics()));
			return;
		}
		for (Map.Entry<Integer, Entry> e : nodes_.entrySet()) {
			if (node != ALL && node != e.getKey()) {
				continue;
			}
			Entry entry = e.getValue();
			if (entry.firstIndex_ == 0) {
				send(set(e.getKey(), -1, joined(entry)));
			}
			for (int i = 0; entry.firstIndex_ > 0 && i < entry.values_.length; i++) {
				if (index < 0 || index == entry.firstIndex_ + i) {
					send(set(e.getKey(), entry.firstIndex_ + i, entry.values_[i]));
				}
			}
		}
	}

	/** S node [index] value: a node's leaves in order, one entry of an indexed node, or a reset. */
	private void set(byte[] frame) {
		int node = u16(frame, 1);
		Entry entry = nodes_.get(node);
		int start = entry != null && entry.firstIndex_ > 0 ? 5 : 3;
		String value = frame.length > start ? new String(frame, start, frame.length - start) : "";
		if (node == WARM_RESET) {
			restart("warm reset");
		} else if (node == COLD_RESET) {
			for (Entry e : nodes_.values()) {
				System.arraycopy(e.defaults_, 0, e.values_, 0, e.values_.length);
			}
			restart("factory defaults restored");
		} else if (node == STATISTICS) {
			clearCounters();
		} else if (entry != null && entry.firstIndex_ > 0) {
			int i = u16(frame, 3) - entry.firstIndex_;
			if (i >= 0 && i < entry.values_.length) {
				entry.values_[i] = value;
			} else {
				counters_.merge("in_errors", 1L, Long::sum);
			}
		} else if (entry != null) {
			String[] values = value.split(";", -1);
			for (int i = 0; i < Math.min(values.length - 1, entry.values_.length); i++) {
				entry.values_[i] = values[i];
			}
		} else {
			counters_.merge("in_errors", 1L, Long::sum);
		}
	}

	/** Goes away: the exchange reports it unreachable, its channels close, its counters restart. */
	private void restart(String why) {
		CpeDevice.log("router: " + why + ", restarting");
		report(new byte[] {2, 1, 1, TEI});
		restarts_++;
		restartDue_ = System.currentTimeMillis() + restartTime_;
		lcs_.closeAll();
	}

	/** Finishes a restart when it is due; reports the router after a login if router.announce is set. */
	synchronized void tick(long now, boolean loggedIn) {
		if (restartDue_ != 0 && now >= restartDue_) {
			restartDue_ = 0;
			startedAt_ = now;
			clearCounters();
			CpeDevice.log("router: started");
			report(new byte[] {3, 2, 1});
		}
		if (loggedIn && !loggedIn_ && announce_ && fitted_) {
			report(new byte[] {1, 2, 5});
		}
		if (loggedIn_ && !loggedIn) {
			lcs_.closeAll();
		}
		loggedIn_ = loggedIn;
		lcs_.tick(now);
	}

	private boolean isUp() {
		return fitted_ && restartDue_ == 0;
	}

	/** The exchange's management messages about its router come from TEI 0. */
	private void report(byte[] message) {
		link_.send(0, Session.PD, message);
	}

	private void send(byte[] frame) {
		count(0, frame.length);
		link_.send(TEI, Database.PD, frame);
	}

	synchronized void count(int in, int out) {
		counters_.merge("in_octets", (long) in, Long::sum);
		counters_.merge("in_receives", in > 0 ? 1L : 0L, Long::sum);
		counters_.merge("out_octets", (long) out, Long::sum);
	}

	private void clearCounters() {
		for (String name : COUNTERS) {
			counters_.put(name, 0L);
		}
	}

	private String statistics() {
		StringBuilder s = new StringBuilder();
		counters_.put("operational_status", isUp() ? 1L : 0L);
		counters_.put("last_change", (System.currentTimeMillis() - startedAt_) / 1000);
		for (String name : COUNTERS) {
			s.append(counters_.get(name)).append(';');
		}
		return s.toString();
	}

	private static String joined(Entry entry) {
		StringBuilder s = new StringBuilder();
		for (String v : entry.values_) {
			s.append(v).append(';');
		}
		return s.toString();
	}

	private static byte[] set(int node, int index, String value) {
		byte[] v = value.getBytes();
		int head = index < 0 ? 3 : 5;
		byte[] frame = Arrays.copyOf(new byte[] {'S', (byte) (node >> 8), (byte) node, (byte) (index >> 8), (byte) index},
				head + v.length);
		System.arraycopy(v, 0, frame, head, v.length);
		return frame;
	}

	private static int u16(byte[] b, int at) {
		return at + 1 < b.length ? ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF) : 0;
	}

	/** The value of a node as the router sends it (leaves joined, each followed by ';'), or of one entry. */
	public synchronized String value(int node, int... index) {
		Entry entry = nodes_.get(node);
		if (entry == null) {
			return null;
		}
		return index.length == 0 ? joined(entry) : entry.values_[index[0] - entry.firstIndex_];
	}

	/** How often the router has restarted (warm reset or factory defaults). */
	public synchronized int restarts() {
		return restarts_;
	}

	/** The page of its own state: settings by node and leaf name, restarts, counters. */
	synchronized String page() {
		StringBuilder s = new StringBuilder("<html><head><title>IP module</title></head><body><h1>IP module</h1>");
		s.append("<p>").append(isUp() ? "Running" : "Restarting").append(", restarts: ").append(restarts_).append("</p>");
		for (Map.Entry<Integer, Entry> e : nodes_.entrySet()) {
			Entry entry = e.getValue();
			s.append("<h2>").append(entry.name_).append(" (node ").append(e.getKey()).append(")</h2><table>");
			for (int i = 0; i < entry.values_.length; i++) {
				s.append("<tr><td>").append(entry.names_[i]).append("</td><td>").append(WebServer.escape(entry.values_[i]))
						.append("</td></tr>");
			}
			s.append("</table>");
		}
		s.append("<h2>Statistics</h2><table>");
		String[] values = statistics().split(";");
		for (int i = 0; i < COUNTERS.length; i++) {
			s.append("<tr><td>").append(COUNTERS[i]).append("</td><td>").append(values[i]).append("</td></tr>");
		}
		return s.append("</table></body></html>").toString();
	}

	/** The IP module's web server: handlers per path can be added (WebServer.handle). */
	WebServer web() {
		return web_;
	}
}
