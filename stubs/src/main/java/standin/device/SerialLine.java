/*
 * Stands in for the exchange (the CPE): its serial (V.24) port. A loopback TCP port plays the
 * line, reached by the program through a javax.comm port named tcp:<host>:<port> or through the
 * stand-in modem once it has dialled. Each frame travels between 0x7E flags with its FCS and byte
 * stuffing, framed and checked by the program's own
 * commshandlers.EncapsulationUtility; inside, the link is the same as on UDP (LinkLayer).
 */
package standin.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.cylabex.ovida.commshandlers.EncapsulationUtility;

class SerialLine implements Runnable {

	private static final int FLAG = 0x7E;

	private final ServerSocket server_;

	private final LinkLayer link_;

	private final EncapsulationUtility framing_ = new EncapsulationUtility(new byte[0]);

	private final Thread thread_;

	private volatile OutputStream out_;

	/**
	 * Listens on the loopback port of the setting (0: any free port); null when the setting is
	 * missing or the port cannot be had (logged), so the device still answers on UDP.
	 */
	static SerialLine open(LinkLayer link, String port) {
		if (port == null || port.trim().isEmpty()) {
			return null;
		}
		try {
			return new SerialLine(link, Integer.parseInt(port.trim()));
		} catch (IOException e) {
			CpeDevice.log("no serial line on port " + port + ": " + e);
			return null;
		}
	}

	private SerialLine(LinkLayer link, int port) throws IOException {
		link_ = link;
		server_ = new ServerSocket();
		server_.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		thread_ = new Thread(this, "CpeDevice serial line");
		CpeDevice.log("serial line on TCP 127.0.0.1:" + getPort());
	}

	int getPort() {
		return server_.getLocalPort();
	}

	void start() {
		thread_.start();
	}

	/** Takes one connection at a time, as a serial port has one cable; the next waits until it is free. */
	public void run() {
		while (!server_.isClosed()) {
			try (Socket line = server_.accept()) {
				line.setTcpNoDelay(true);
				out_ = line.getOutputStream();
				CpeDevice.log("serial line connected");
				receive(line.getInputStream());
			} catch (IOException e) {
				// the line was dropped, or the device closed
			}
			out_ = null;
			CpeDevice.log("serial line dropped");
		}
	}

	/**
	 * Collects the bytes between flags and hands each frame that passes its FCS to the link. As in
	 * the program's receiver, bytes before the first flag make a frame of their own, which fails.
	 */
	private void receive(InputStream in) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(FLAG);
		for (int b; (b = in.read()) >= 0; ) {
			if (b != FLAG) {
				frame.write(b);
			} else if (frame.size() > 1) {
				frame.write(FLAG);
				byte[] buf = frame.toByteArray();
				received(framing_.decapsulate(buf, buf.length));
				frame.reset();
				frame.write(FLAG);
			}
		}
	}

	private void received(byte[] frame) {
		if (frame == null) {
			CpeDevice.log("serial frame with a bad FCS dropped");
		} else if (frame.length >= 3) {
			link_.receivedSerial(this, frame);
		}
	}

	/** Sends one frame, flagged and with its FCS; dropped when no line is connected. */
	void send(byte[] frame) {
		OutputStream out = out_;
		if (out == null) {
			return;
		}
		try {
			out.write(framing_.encapsulate(frame));
			out.flush();
		} catch (IOException e) {
			CpeDevice.log("serial send failed: " + e);
		}
	}

	void close() throws InterruptedException {
		try {
			server_.close();
			OutputStream out = out_;
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			// already closed
		}
		thread_.join();
	}
}
