package com.cylabex.ovida.commshandlers;

import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.fsm.Condition;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.ByteArrayUtils;
import com.cylabex.ovida.util.ConfigurationManager;
import com.cylabex.ovida.util.CriticalSection;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * Receives datagrams on this handler's own thread (start, isAlive and join are inherited) and
 * queues a copy of each to a FrameProcessor, which hands them to the listener on a second thread.
 */
public class UdpCommsDeviceHandler extends CommsDeviceHandler implements
		Runnable {
	EncapsulationUtility crcMaker_ = new EncapsulationUtility(new byte[0]);

	private static int CONNECTION_TIMEOUT = 6 * 1000;

	private static int RESPONSE_TIMEOUT = 5 * 1000;

	private DatagramSocket socket_;

	private java.net.InetAddress hostIpAddress_;

	private int hostPort_;

	private FrameProcessor frameProcessor_ = null;

	private int commsTimeout_ = 1000;

	private int timeout_ = 0;

	public static final String UDP_HOST_IP_ADDRESS = "udp_host_ip_address",
			UDP_HOST_PORT = "udp_host_port", UDP_LOCAL_PORT = "udp_local_port";

	private Object disconnectLock_ = new Object(), shutdownLock_ = new Object(),
			payloadLock_ = new Object(), connectLock_ = new Object();

	private boolean shutdown_ = false;

	/** written to in the constructor */
	private CommsDataInEventListener frameConsumer_;

	/**
	 * Constructor
	 * 
	 * @param hostName
	 *            the host name of the machine to connect to, e.g.
	 *            host.example
	 * @param hostPort
	 *            the host port number of the machine to connect to, e.g. 5300
	 * @param listener_
	 *            the reference object to which incoming frames will be passed
	 */
	public UdpCommsDeviceHandler(String hostName, int hostPort,
			CommsDataInEventListener listener_) throws SocketException {

		try {

			this.frameConsumer_ = listener_;

			this.frameProcessor_ = new FrameProcessor(this, frameConsumer_);
			frameProcessor_.start();
			hostIpAddress_ = InetAddress.getByName(hostName);
			// The socket is bound locally to udp_local_port (0: any free port), or without that
			// setting to hostPort, the destination port of sendFrame.
			String localPort = ConfigurationManager.getInstance().getProperty(UDP_LOCAL_PORT);
			socket_ = new DatagramSocket(localPort == null ? hostPort : Integer.parseInt(localPort.trim()));
			// A timeout of 0 makes receive block until a datagram arrives.
			socket_.setSoTimeout(timeout_);
			hostPort_ = hostPort;
		} catch (Exception e) {
			LogManager.error("Problem starting UDP comms...", e);
			if (frameProcessor_ != null) {
				frameProcessor_.shutdown();
			}
			SocketException se = new SocketException("Problem starting UDP comms: " + e);
			se.initCause(e);
			throw se;
		}
	}

	/**
	 * Starts the receiving thread; logs an error if it is already running.
	 */
	public void start() {
		if (!isAlive()) {
			super.start();
		} else {
			LogManager.error("Start UDP thread error: already running.");
		}

	}

	/**
	 * listens for communications from the host
	 */
	public void run() {
		// shutdown_ is only checked between datagrams, once receive has returned.
		while (!shutdown_) {

			try {
				DatagramPacket packet_ = null;
				try {
					// A datagram longer than 620 bytes is cut to 620 and the excess is lost.
					byte[] buf = new byte[620];
					packet_ = new java.net.DatagramPacket(buf, buf.length);
					LogManager
							.debug("UdpCommsDeviceHandler.run; waiting to receive data...");

					socket_.receive(packet_);
					LogManager.debug(formatReceivedPacketMsg(packet_));
				} catch (InterruptedIOException iioe) {
					LogManager.error(iioe, iioe);
				}
				// Only getLength bytes are copied, so a 40-byte datagram becomes a 40-byte array
				// rather than 620.
				int length = packet_.getLength();
				byte[] buf = new byte[length];
				System.arraycopy(packet_.getData(), 0, buf, 0, length);

				/* process the payload */
				if (frameProcessor_ != null) {
					frameProcessor_.addBytes(buf);
					LogManager.debug("Received: "
							+ ByteArrayUtils.toHexString(buf));
				} else {
					throw new Exception(
							"UdpCommsHandler was not assigned a FrameProcessor");
				}
			} catch (Exception e) {
				LogManager.fatal("Error reading data from UDP driver.", e);
			}

		} // end while
		// The socket is closed by the receiving thread once the loop has ended.
		socket_.close();
	}

	private static final String formatReceivedPacketMsg(
			DatagramPacket packet_) {
		InetAddress ia = packet_.getAddress();
		// The hex dump covers the whole backing buffer, not only the getLength bytes received.
		String msg1 = "received data from " + ia.getHostAddress()
				+ ", port " + packet_.getPort() + "; ", msg2 = "the packet contained: "
				+ ByteArrayUtils
						.toHexString(packet_.getData());
		return "UdpCommsDeviceHandler.run; " + msg1 + msg2;
	}

	/**
	 * @param listener_
	 *            any object which implements the CommsDataInEventListener
	 *            interface. The object will be passed to a new incoming data
	 *            processor thread which remembers the object and passes each
	 *            frame read off the network to its processFrame method.
	 */
	public void setEventListener(CommsDataInEventListener listener_) {
		// Each call starts a new FrameProcessor thread, and from then on addBytes feeds the new
		// one.
		if (frameProcessor_ != null) {
			frameProcessor_.shutdown();
		}
		frameProcessor_ = new FrameProcessor(this, listener_);
		frameProcessor_.start();
	}

	/**
	 * Sends a copy of the frame to the host. The parameter received by the
	 * method is not altered.
	 * 
	 * @param frame
	 *            the frame to be sent.
	 */
	public void sendFrame(byte[] frame) {

		DatagramPacket packet;
		LogManager.debug("UDP outgoing data "
				+ ByteArrayUtils.toHexString(frame));
		// Sends a copy, so the caller's array is never touched by the socket.
		byte[] outFrame = new byte[frame.length];
		System.arraycopy(frame, 0, outFrame, 0, frame.length);
		try {
			packet = new DatagramPacket(outFrame, outFrame.length,
					hostIpAddress_, hostPort_);
			socket_.send(packet);
		} catch (Exception ex) {
			LogManager.fatal("could not send", ex);
		}

	}

	public void connect(String connectionParams, String network) {

		socket_.connect(hostIpAddress_, hostPort_);
		// The receiving thread starts only now: DatagramSocket.connect waits for a receive in
		// progress to end.
		start();
	}

	public void disconnect() {

	}

	public void shutdown() {
		try {
			if (frameProcessor_ != null) {
				frameProcessor_.shutdown();
				frameProcessor_.join();
			}
			// The flag is set and the socket closed before join, so the blocked receive ends, the
			// receive loop can end and the join can return.
			shutdown_ = true;
			socket_.close();
			join();
		} catch (Exception ex) {
			LogManager.error("Error shutting down udp communications thread.",
					ex);
		}
	}

	public void cancel() {
	}

	/**
	 * Consumer thread: a queue of byte arrays filled by addBytes and drained one at a time into
	 * the listener.
	 */
	static class FrameProcessor extends Thread {

		ArrayList frames_;

		private CriticalSection critical_;

		private CommsDataInEventListener listener_;

		boolean shutdown_;

		private int framesProcessed;

		private final UdpCommsDeviceHandler handler;

		public FrameProcessor(final UdpCommsDeviceHandler handler,
				CommsDataInEventListener listener_) {

			this.handler = handler;
			frames_ = new ArrayList(10);
			critical_ = new CriticalSection("UdpCommsDeviceHandler.FrameProcessor");
			this.listener_ = null;
			shutdown_ = false;
			framesProcessed = 0;
			this.listener_ = listener_;

		}

		public void addBytes(byte[] bytes) {
			try {
				critical_.lock();
				frames_.add(bytes);
				critical_.unlock();
			} catch (Exception ex) {
				LogManager.error("Thread synch error in UDP Comms handler", ex);
			}
		}

		public void shutdown() {
			try {
				critical_.lock();
				shutdown_ = true;
				critical_.unlock();
			} catch (Exception e) {
				LogManager.error("Thread synch error in UDP Comms handler", e);
			}
		}

		public void run() {

			try {

				while (!shutdown_) {
					/* wait until a frame is queued or shutdown is requested */
					critical_.lock(new Condition() {
						public boolean evaluate() {
							return (frames_.size() > 0) || shutdown_;
						}
					});
					// Shutdown takes priority over queued frames, and frames still in the queue
					// are dropped.
					if (shutdown_) {
						critical_.unlock();
						return;
					}

					byte[] frame = (byte[]) frames_.remove(0);
					framesProcessed++;
					// The section is released before processFrame, so addBytes is not blocked
					// while the listener runs.
					critical_.unlock();

					/* execute one frame processing operation */
					listener_.processFrame(frame);

				} // end while
			} catch (Exception ex) {
				// Any exception thrown by processFrame ends this thread.
				LogManager.error("failure processing frame", ex);
			}

		}

	}

	public void registerCommsEventListener(CommsEventListener listener) {

	}

}
