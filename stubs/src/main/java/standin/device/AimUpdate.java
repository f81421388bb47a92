/*
 * Stands in for the software update pages of the router's IP module (the AIM), served by its web
 * server (WebServer) over logical channels. update.html shows the form; a POST of it with a file
 * (multipart/form-data) starts the installation, and the page asks to be fetched again
 * (meta refresh to fetching.html) until the installation is complete; fetching.html shows how far
 * it is ("Installation is <b>n%</b> complete") and at the end "Update Installed"; its restart
 * button (fetching.html/restart) restarts the module on the new software.
 *
 * Settings: aim.refresh (seconds a page asks the browser to wait), aim.burn_step (percent of the
 * installation done between two fetches).
 */
package standin.device;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import standin.device.WebServer.Request;
import standin.device.WebServer.Response;

public class AimUpdate {

	static final String PATH = "/webconfig/update/";

	private final int refresh_, step_;

	/** The software received and being installed, the one installed, the one running; percent installed. */
	private byte[] received_, installed_, running_;

	private int percent_ = -1, restarts_;

	AimUpdate(WebServer web, Properties settings) {
		refresh_ = Integer.parseInt(settings.getProperty("aim.refresh", "1").trim());
		step_ = Integer.parseInt(settings.getProperty("aim.burn_step", "50").trim());
		web.handle(PATH, this::serve);
	}

	private synchronized Response serve(Request request) {
		String page = request.path_.substring(PATH.length());
		if (page.equals("update.html") && request.method_.equals("POST")) {
			byte[] file = file(request);
			if (file == null) {
				return page("The error which occured was: <b>no software file in the request</b>", false);
			}
			received_ = file;
			percent_ = 0;
			CpeDevice.log("IP module: software of " + file.length + " bytes received, installing");
			return page("Installation is <b>0%</b> complete", true);
		} else if (page.equals("update.html")) {
			return percent_ >= 0 && percent_ < 100 ? page("Installation is <b>" + percent_ + "%</b> complete", true)
					: page("No firmware download is currently in progress<form method=\"post\" enctype=\"multipart/form-data\">"
							+ "<input type=\"file\" name=\".file_handle\"><input type=\"submit\" name=\"Update\" value=\" Update Now > \"></form>", false);
		} else if (page.equals("fetching.html/restart")) {
			if (installed_ != null) {
				running_ = installed_;
				restarts_++;
				CpeDevice.log("IP module: restarted on the new software");
			}
			return page("Restarting", false);
		} else if (page.equals("fetching.html") && percent_ >= 0 && percent_ < 100) {
			percent_ = Math.min(100, percent_ + step_);
			if (percent_ < 100) {
				return page("Installation is <b>" + percent_ + "%</b> complete", true);
			}
			installed_ = received_;
			return page("Update Installed<form action=\"fetching.html/restart\"><input type=\"submit\" name=\"restart\" value=\" Restart \"></form>", false);
		}
		return page("No firmware download is currently in progress", false);
	}

	/** A page of the update section; with refresh, it asks to be followed by fetching.html. */
	private Response page(String body, boolean refresh) {
		return Response.html("<html><head><title>Software update</title>" + (refresh ? "<meta http-equiv=\"Refresh\" content=\""
				+ refresh_ + ";URL=" + PATH + "fetching.html\">" : "") + "</head><body>" + body + "</body></html>");
	}

	/** The content of the multipart part that carries a file name, or null. */
	private static byte[] file(Request request) {
		String type = String.valueOf(request.header("content-type"));
		int b = type.indexOf("boundary=");
		String body = new String(request.body_, StandardCharsets.ISO_8859_1);
		int name = body.indexOf("filename=\"");
		int start = name < 0 ? -1 : body.indexOf("\r\n\r\n", name);
		int end = start < 0 || b < 0 ? -1 : body.indexOf("\r\n--" + type.substring(b + 9).trim(), start + 4);
		return end < 0 ? null : Arrays.copyOfRange(request.body_, start + 4, end);
	}

	/** The software the module runs since its last restart after an update, or null. */
	public synchronized byte[] running() {
		return running_;
	}

	/** The software installed by the last update, or null. */
	public synchronized byte[] installed() {
		return installed_;
	}

	public synchronized int restarts() {
		return restarts_;
	}
}
