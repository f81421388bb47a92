/*
 * Stands in for the exchange (the CPE): the hardware it has fitted and reports on its debug channel:
 * system extents (avx), CCU and flash banks (avb), network modules and the
 * PRI card (avn), extension modules and the internet module (ave), the voice module (avv) and the IP
 * resources (avi), all from the settings hardware.*, router and extents. The flash options
 * (a!F?, a!FB, a!FF) are its own state: the bank chosen to boot from is the one running after the
 * next PBX reset.
 */
package standin.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

class Hardware {

	/** Router types (setting router): none, basic (simple router), aim (advanced IP module). */
	static final String NONE = "none", AIM = "aim";

	/** The builds in the internet module's two flash banks. */
	static final String[] IP_MODULE_FLASH = {"0410 0002", "0409 0007"};

	private final Properties settings_;

	/** The five extension module positions (P ports, O options, R router, = empty). */
	final String[] modules_;

	/** The eight network module positions (PSTN, BRI or -), two lines each. */
	final String[] network_;

	final boolean pri_;

	final String router_;

	private final String[] flash_;

	/** The flash bank running now, the one the next reset boots from, the one a download burns. */
	private int booted_, boot_, burn_;

	Hardware(Properties settings) {
		settings_ = settings;
		modules_ = settings.getProperty("hardware.modules", "P P P P O").trim().split("\\s+");
		network_ = settings.getProperty("hardware.network", "PSTN PSTN BRI - - - - -").trim().split("\\s+");
		pri_ = Boolean.parseBoolean(settings.getProperty("hardware.pri", "true").trim());
		router_ = settings.getProperty("router", AIM).trim();
		flash_ = new String[] {settings.getProperty("hardware.flash1", "1904 0017"), settings.getProperty("hardware.flash2", "1903 0121")};
		booted_ = boot_ = Integer.parseInt(settings.getProperty("hardware.boot", "1").trim());
		burn_ = booted_ == 1 ? 2 : 1;
	}

	/** The system extents as avx reports them; VoIPLines counts only with the IP module fitted. */
	String extents() {
		return settings_.getProperty("extents", "AnExt=33 Pstn=20 Isdn=0 SZero=0 Ports=3 Line=1 CLIStore=100 MIN_LINE=1"
				+ " MIN_VOIP=47 IpExt=12 PRI=30 UM=1 CnfDplx=1") + " VoIPLines=" + (AIM.equals(router_) ? "12/12" : "0/0");
	}

	int extent(String name) {
		for (String token : extents().split("\\s+")) {
			if (token.startsWith(name + "=")) {
				String value = token.substring(name.length() + 1);
				return Integer.parseInt(value.substring(value.indexOf('/') + 1));
			}
		}
		return 0;
	}

	/** Ports modules fitted: eight extensions each. */
	int portsModules() {
		return (int) Arrays.stream(modules_).filter("P"::equals).count();
	}

	/** Whether analogue extension n (from 1) has a port: a ports module, or the options module's long line. */
	boolean extensionFitted(int n) {
		return n <= 8 * portsModules() || (n == extent("AnExt") && Arrays.asList(modules_).contains("O"));
	}

	/** The network module type of line n (from 1): two lines per module. */
	String lineType(int n) {
		int module = (n - 1) / 2;
		return module < network_.length ? network_[module] : "-";
	}

	/** Answers the equipment and flash commands; null for any other. */
	List<String> answer(String command) {
		List<String> lines = new ArrayList<>();
		switch (command) {
		case "avx":
			lines.add("avx|" + extents());
			break;
		case "avb":
			lines.add("avb|No. of extension cards found = " + portsModules());
			lines.add("avb|CCU Flash1 build number : " + flash_[0]);
			lines.add("avb|CCU Flash2 build number : " + flash_[1]);
			lines.add("avb|CCU Boot from flash" + booted_);
			lines.add("avb|CCU HW Rev " + settings_.getProperty("hardware.ccu", "05"));
			break;
		case "avn":
			lines.add("avn|PSTN FND: " + found("PSTN"));
			lines.add("avn|PSTN RDY: " + found("PSTN"));
			lines.add("avn|PSTN REV: " + revisions("PSTN"));
			lines.add("avn|BRI FND: " + found("BRI"));
			lines.add("avn|BRI RDY: " + found("BRI"));
			lines.add("avn|BRI REV: " + revisions("BRI"));
			lines.add(pri_ ? "avn|PRI CARD : 1 1 A3" : "avn|PRI FND:    0");
			break;
		case "ave":
			StringBuilder ready = new StringBuilder(), types = new StringBuilder(), revs = new StringBuilder();
			for (String module : modules_) {
				ready.append(module.equals("=") ? " 0" : " 1");
				types.append(' ').append(module);
				revs.append(module.equals("=") ? " 00" : " 03");
			}
			lines.add("ave|No. of extension cards found = " + portsModules());
			lines.add("ave|CCU: " + settings_.getProperty("hardware.ccu", "05"));
			lines.add("ave|008 Main CCU extension card: 02");
			lines.add("ave|RDY:" + ready);
			lines.add("ave|TYP:" + types);
			lines.add("ave|FND:" + ready);
			lines.add("ave|REV:" + revs);
			if (!NONE.equals(router_)) {
				lines.add("ave|Internet module Flash1 build number : " + IP_MODULE_FLASH[0]);
				lines.add("ave|Internet module Flash2 build number : " + IP_MODULE_FLASH[1]);
				lines.add("ave|Internet module Boot from flash 1");
				if (AIM.equals(router_)) {
					lines.add("ave|AIM Voip lines " + extent("VoIPLines"));
				}
			}
			break;
		case "avv":
			String voice = settings_.getProperty("hardware.voicemail", "4 ports").trim();
			lines.add("avv|VM: " + (voice.isEmpty() ? "Not Fitted" : voice));
			break;
		case "avi":
			// One resource per IP extension: 0 trunk, 1 SIP, 2 IPCS; written without the | separator.
			StringBuilder avi = new StringBuilder("avi:");
			String resources = settings_.getProperty("hardware.ipresources", "");
			for (int i = 0; i < extent("IpExt"); i++) {
				avi.append(i < resources.length() ? resources.charAt(i) : '0').append(':');
			}
			lines.add(avi.toString());
			break;
		case "a!F?":
			lines.add("flash|boot=" + boot_ + " burn=" + burn_);
			break;
		default:
			if (command.startsWith("a!FB") || command.startsWith("a!FF")) {
				int bank = Integer.parseInt(command.substring(4).trim());
				if (bank != 1 && bank != 2) {
					return null;
				}
				if (command.startsWith("a!FB")) {
					boot_ = bank;
				} else {
					burn_ = bank;
				}
				break;
			}
			return null;
		}
		lines.add(DebugCommands.OK);
		return lines;
	}

	/** A PBX reset starts the software of the bank chosen to boot from. */
	void reset() {
		booted_ = boot_;
	}

	private String found(String type) {
		StringBuilder found = new StringBuilder();
		for (String module : network_) {
			found.append(found.length() > 0 ? " " : "").append(module.equals(type) ? 1 : 0);
		}
		return found.toString();
	}

	private String revisions(String type) {
		StringBuilder revs = new StringBuilder();
		for (String module : network_) {
			revs.append(revs.length() > 0 ? " " : "").append(module.equals(type) ? "04" : "00");
		}
		return revs.toString();
	}
}
