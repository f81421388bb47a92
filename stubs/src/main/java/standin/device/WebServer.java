/*
 * Stands in for the web server of the router's IP module, reached over logical channels (Lcs), one
 * channel per connection: HTTP/1.0 and 1.1 requests (request line, headers, a body of
 * Content-Length bytes). Each request goes to the handler of the longest registered path that
 * begins its path; "/" serves the page of the router's own state. Answers carry Content-Length. A
 * channel stays open for the next request unless the request is HTTP/1.0 without keep-alive or
 * asks Connection: close; then the server closes it, as a server closes its socket.
 * More pages (e.g. a software update) are added with handle(path, handler).
 */
package standin.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WebServer {

	/** Answers the requests of one path and of the paths below it. */
	interface Handler {
		Response serve(Request request) throws Exception;
	}

	/** One request: header names in lower case, the body as sent. */
	static class Request {
		final int channel_;

		final String method_, path_, query_, version_;

		final Map<String, String> headers_;

		final byte[] body_;

		Request(int channel, String method, String path, String query, String version, Map<String, String> headers,
				byte[] body) {
			channel_ = channel;
			method_ = method;
			path_ = path;
			query_ = query;
			version_ = version;
			headers_ = headers;
			body_ = body;
		}

		String header(String name) {
			return headers_.get(name.toLowerCase());
		}
	}

	static class Response {
		final int status_;

		final String reason_, type_;

		final byte[] body_;

		final Map<String, String> headers_ = new LinkedHashMap<>();

		Response(int status, String reason, String type, byte[] body) {
			status_ = status;
			reason_ = reason;
			type_ = type;
			body_ = body;
		}

		static Response html(String page) {
			return new Response(200, "OK", "text/html; charset=ISO-8859-1", page.getBytes(StandardCharsets.ISO_8859_1));
		}

		static Response notFound(String path) {
			return new Response(404, "Not Found", "text/html; charset=ISO-8859-1", ("<html><body>" + escape(path)
					+ " is not on this server</body></html>").getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	private Lcs lcs_;

	private final Map<String, Handler> handlers_ = new HashMap<>();

	/** Bytes of each channel not yet taken as a whole request, and the length of that request once its head is in. */
	private final Map<Integer, ByteArrayOutputStream> pending_ = new HashMap<>();

	private final Map<Integer, Integer> needed_ = new HashMap<>();

	WebServer(final Router router) {
		handle("/", request -> request.path_.equals("/") || request.path_.equals("/index.html")
				? Response.html(router.page()) : Response.notFound(request.path_));
	}

	void setLcs(Lcs lcs) {
		lcs_ = lcs;
	}

	/** Serves the path and the paths below it with the handler. */
	synchronized void handle(String path, Handler handler) {
		handlers_.put(path, handler);
	}

	synchronized void closed(int channel) {
		pending_.remove(channel);
		needed_.remove(channel);
	}

	/** Data on a channel: each request it completes is served, in order. */
	void received(int channel, byte[] data) {
		List<Request> requests = new ArrayList<>();
		synchronized (this) {
			ByteArrayOutputStream buf = pending_.computeIfAbsent(channel, c -> new ByteArrayOutputStream());
			buf.write(data, 0, data.length);
			while (true) {
				Integer needed = needed_.get(channel);
				if (needed == null && (needed = length(buf.toByteArray())) < 0) {
					break;
				}
				needed_.put(channel, needed);
				if (buf.size() < needed) {
					break;
				}
				byte[] bytes = buf.toByteArray();
				requests.add(parse(channel, bytes, needed));
				buf.reset();
				buf.write(bytes, needed, bytes.length - needed);
				needed_.remove(channel);
			}
		}
		for (Request request : requests) {
			boolean close = request.version_.equals("HTTP/1.0")
					? !"keep-alive".equalsIgnoreCase(request.header("connection"))
					: "close".equalsIgnoreCase(request.header("connection"));
			lcs_.send(channel, answer(request, serve(request), close));
			if (close) {
				lcs_.close(channel);
			}
		}
	}

	private Response serve(Request request) {
		Handler handler;
		synchronized (this) {
			String best = null;
			for (String path : handlers_.keySet()) {
				if (request.path_.startsWith(path) && (best == null || path.length() > best.length())) {
					best = path;
				}
			}
			handler = handlers_.get(best);
		}
		try {
			return handler.serve(request);
		} catch (Exception e) {
			CpeDevice.log("web: " + request.method_ + " " + request.path_ + " failed: " + e);
			return new Response(500, "Internal Server Error", "text/plain", e.toString().getBytes());
		}
	}

	private static byte[] answer(Request request, Response response, boolean close) {
		StringBuilder head = new StringBuilder(request.version_).append(' ').append(response.status_).append(' ')
				.append(response.reason_).append("\r\nContent-Type: ").append(response.type_)
				.append("\r\nContent-Length: ").append(response.body_.length)
				.append("\r\nConnection: ").append(close ? "close" : "keep-alive").append("\r\n");
		for (Map.Entry<String, String> h : response.headers_.entrySet()) {
			head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
		}
		byte[] h = head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = request.method_.equals("HEAD") ? new byte[0] : response.body_;
		byte[] all = Arrays.copyOf(h, h.length + body.length);
		System.arraycopy(body, 0, all, h.length, body.length);
		return all;
	}

	/** The request of the first length bytes. */
	private static Request parse(int channel, byte[] buf, int length) {
		String text = new String(buf, 0, headEnd(buf), StandardCharsets.ISO_8859_1);
		String[] lines = text.split("\r\n");
		String[] start = lines[0].split(" ");
		Map<String, String> headers = new HashMap<>();
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
			}
		}
		String target = start.length > 1 ? start[1] : "/";
		int query = target.indexOf('?');
		String path = (query < 0 ? target : target.substring(0, query)).replaceFirst("^/+", "/");
		return new Request(channel, start[0], path, query < 0 ? "" : target.substring(query + 1),
				start.length > 2 ? start[2] : "HTTP/1.0", headers, Arrays.copyOfRange(buf, headEnd(buf), length));
	}

	/** Where the head ends (after its blank line), or -1. */
	private static int headEnd(byte[] buf) {
		for (int i = 0; i + 3 < buf.length; i++) {
			if (buf[i] == '\r' && buf[i + 1] == '\n' && buf[i + 2] == '\r' && buf[i + 3] == '\n') {
				return i + 4;
			}
		}
		return -1;
	}

	/** The length of the first request (head and Content-Length body), or -1 while its head is incomplete. */
	private static int length(byte[] buf) {
		int end = headEnd(buf);
		int body = 0;
		for (String line : new String(buf, 0, Math.max(end, 0), StandardCharsets.ISO_8859_1).split("\r\n")) {
			if (line.toLowerCase().startsWith("content-length:")) {
				body = Integer.parseInt(line.substring(15).trim());
			}
		}
		return end < 0 ? -1 : end + body;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
