package com.cylabex.ovida.commshandlers;

import Serialio.SerialPortLocal;

import com.cylabex.ovida.framework.CommsEvent;
import com.cylabex.ovida.framework.CommsEventListener;
import com.cylabex.ovida.framework.ErrorHandler;
import com.cylabex.ovida.logging.Log;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.logging.Logger;
import com.cylabex.ovida.util.Assertions;
import com.cylabex.ovida.util.ByteArrayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * Splits the serial byte stream into frames delimited by 0x7e inside the port callback,
 * decapsulates them and queues them. A separate thread passes each queued frame to frameConsumer.
 */
public class V24CommsDeviceHandler extends CommsDeviceHandler implements
		SerialPortEventListener, Runnable {

	public void cancel() {

	}

	public void registerCommsEventListener(CommsEventListener listener) {
		this.commsEventListeners_.add(listener);
	}

	/** defines the low level communications port */
	protected SerialPort sp_;

	protected CommsDataInEventListener frameConsumer;

	/** output stream of the serial port */
	private OutputStream outStream_;

	private InputStream inStream_;

	/** performs encapsulation and decapsulation of frames */
	protected EncapsulationUtility encapsulator_;

	/**
	 * stores the current set of bytes read from the serial comms port.
	 */
	byte[] currentFrame_ = new byte[CommonCommsConstants.MAX_FRAME_SIZE];

	/**
	 * stores a copy of all of the frames read from the serial port which remain
	 * to be processed. once a frame has been read, it is stored in the list for
	 * processing.
	 */
	private LinkedList frameList_ = new LinkedList();

	/**
	 * used by the serial port callback and the processing thread to obtain
	 * sole access to the frameList_ and the thread counters
	 */
	private Object lock_ = new Object();

	/**
	 * length of the current frame, as read from the serial port. This is reset
	 * to zero at the end of every frame.
	 */
	private int frameLength_ = 0;

	/**
	 * the number of threads concerned with producing or consumming frames which
	 * are either running or waiting.
	 */
	private int runningThreads_ = 0, waitingThreads_ = 0;

	/**
	 * DUMPING_FLAGS discards 0x7e bytes between frames. WRITING accumulates a frame in
	 * currentFrame_.
	 */
	private byte state_ = DUMPING_FLAGS;

	private static byte WRITING = (byte) 1,
			DUMPING_FLAGS = (byte) 2;

	/** allows one thread to process frames at any one time. */
	private Thread thread_ = null;

	private boolean shutdown_ = false;

	private Vector commsEventListeners_ = new Vector();

	/** logger */
	protected Logger log = null;

	protected String portName_ = "<name unset>";

	/**
	 * Constructs and starts the comms server thread without opening the port.
	 */
	public V24CommsDeviceHandler(String portName) {
		portName_ = portName;
		log = Log.getLog(getLogName(), true);
		encapsulator_ = new EncapsulationUtility(new byte[0]);
		start();
	}

	/**
	 * Opens the port and constructs and starts the comms server thread.
	 * 
	 * @param portName
	 *            the name of the serial port.
	 * @param baudRate
	 *            The baud rate at which the port's comms shall be set
	 * @param frameConsumer
	 *            the object to which read data shall be passed. Frames read
	 *            from the serial port will be decapsulated and passed to the
	 *            listener in a separate thread.
	 */
	public V24CommsDeviceHandler(String portName, int baudRate,
			CommsDataInEventListener frameConsumer)
			throws CommsInitialisationFailedException {

		portName_ = portName;
		log = Log.getLog(getLogName(), true);
		// The consumer is set before the port is opened, because serialEvent may queue frames as
		// soon as initialise registers this handler.
		this.setCommsDataInEventListener(frameConsumer);

		try {
			initialise(portName, baudRate);

			encapsulator_ = new EncapsulationUtility(new byte[0]);
			setPriority(Thread.MAX_PRIORITY);
			start();
		} catch (CommsInitialisationFailedException e) {
			log.warning(e);
			throw e;
		}
	}

	/**
	 * @param connInf
	 *            the information to be submitted to the ConnectionInformation
	 *            interface. Responsible for declaring that we have a serial
	 *            port and the speeds available.
	 */
	public static void submitConnectionInformation(ConnectionInformation connInf) {
		String[] portList = null;
		try {
			portList = SerialPortLocal.getPortList();
		} catch (Exception sle) {
			Log.rcs.error("Could not enumerate the comm ports", sle);
		}
		if (portList == null) {
			return;
		}

		for (int i = 0; i < portList.length; i++) {
			connInf.addCommPort(portList[i]);
		}

		// V24 is declared only when at least one port exists. The speeds are listed fastest first.
		if (portList.length > 0) {
			connInf.setHasV24(true);
			int baudRates[] = { 115200, 38400, 19200, 9600, 4800 };
			connInf.setCommPortSpeeds(baudRates);
		}
	}

	/**
	 * Overrides the frame consumer which was passed into the constructor
	 * originally.
	 */
	public void setCommsDataInEventListener(CommsDataInEventListener l) {
		this.frameConsumer = l;
	}

	/**
	 * Initialises the comms port for use.
	 */
	public void initialise(String portName, int baudRate)
			throws CommsInitialisationFailedException {
		try {
			portName_ = portName;
			log = Log.getLog(getLogName(), true);

			if (Log.debugOn)
				log.debug("V24CommsDeviceHandler.initialise; ");

			// Open serial port
			/*
			 * The 'time out' parameter represents the time that must elapse
			 * before a failure to open the port occurs.
			 */
			CommPortIdentifier cpi = CommPortIdentifier
					.getPortIdentifier(portName);
			// "Ovida" is recorded as the port owner, and the open waits up to 3000 ms.
			sp_ = (SerialPort) cpi.open("Ovida", 3000);

			/* 8 data bits, one stop bit, no parity */
			sp_.setSerialPortParams(baudRate, 8, 1, 0);
			sp_.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			// Data-available notification drives serialEvent, so reading happens on the comm
			// library's event thread.
			sp_.notifyOnDataAvailable(true);
			sp_.addEventListener(this);

			/* register to get the streams */
			outStream_ = sp_.getOutputStream();
			inStream_ = sp_.getInputStream();

		} catch (PortInUseException pie) {
			log
					.fatal(portName + " already in use.", pie);
			// resetAndThrow closes any streams and the port, so a failed initialise leaves nothing
			// open.
			resetAndThrow("port:" + portName,
					CommsExceptionType.PortInUse);
		} catch (NoSuchPortException nse) {
			log.fatal("Initialising port ", nse);
			resetAndThrow("port:" + portName,
					CommsExceptionType.NoSuchPort);
		} catch (UnsupportedCommOperationException ue) {
			log.fatal("Initialising port "
					+ portName, ue);
			resetAndThrow("Internal Error:" + ue.getMessage(),
					CommsExceptionType.UnexpectedSysState);
		} catch (IOException ie) {
			log.fatal(ie);
			resetAndThrow("Internal Error:" + ie.getMessage(),
					CommsExceptionType.UnexpectedSysState);
		} catch (TooManyListenersException tmle) {
			log.fatal("Initialising port " + portName, tmle);
			resetAndThrow("Internal Error:" + tmle.getMessage(),
					CommsExceptionType.UnexpectedSysState);
		}

	}

	public void serialEvent(SerialPortEvent event) {

		try {
			if (event.getEventType() == SerialPortEvent.DATA_AVAILABLE) {

				while (inStream_.available() > 0) {
					int read = inStream_.read();
					// On -1 the byte is skipped, and available() is checked again.
					if (read <= -1) {
						log.error("Serial port read failure.");
						continue;
					}

					byte bread = (byte) (read & 0xff);

					if (bread == CommonCommsConstants.FRAME_DELIMITER) {

						// Consecutive flags between frames are ignored.
						if (state_ == DUMPING_FLAGS) {
							continue;
						} else if (state_ == WRITING) {
							// Keeps room for the closing flag. If there is none, the whole frame
							// is discarded.
							if (frameLength_ >= currentFrame_.length) {
								if (Log.errorOn) {
									log.error(toString()
											+ "; FRAME TOO LONG; "
											+ "frame length: "
											+ frameLength_
											+ "; frame dumped");
								}
								frameLength_ = 0;
								state_ = DUMPING_FLAGS;
								continue;
							}
							currentFrame_[frameLength_++] = bread;
							// The decapsulated buffer includes both flags. For example, an opening
							// flag, 10 bytes and a closing flag give frameLength_ 12. A null
							// result is treated as a bad CRC and the frame is dropped.
							byte[] temp = encapsulator_.decapsulate(
									currentFrame_, frameLength_);
							if (temp == null) {
								if (Log.errorOn) {
									log
											.error(toString()
													+ "; BAD CRC DETECTED; "
													+ "frame length: "
													+ frameLength_
													+ "; frame dumped "
													+ ByteArrayUtils
															.toHexString(
																	currentFrame_,
																	frameLength_));
								}
							} else {
								/*
								 * hand the frame over to the processing
								 * thread under the lock_ protocol.
								 */
								frameReceivedEventPrecondition();
								frameList_.add(temp);
								frameReceivedEventPostcondition();
							}
							// The reset happens after both outcomes, so the next non-flag byte
							// starts a fresh frame.
							frameLength_ = 0;
							state_ = DUMPING_FLAGS;
						}
					} else {
						/*
						 * The current byte is not 0x7e. If the previous was
						 * 0x7e, the state is started and the framebuffer is
						 * initialised with 0x7e and the current byte.
						 */
						if (state_ == DUMPING_FLAGS) {
							// frameLength_ is 0 here. The closing flag of the last frame was not
							// kept, so an opening 0x7e is written in front of the first data byte.
							currentFrame_[frameLength_++] = CommonCommsConstants.FRAME_DELIMITER;
							currentFrame_[frameLength_++] = bread;
							state_ = WRITING;
						} else {

							/* check for buffer size */
							if (frameLength_ >= currentFrame_.length) {

								// On overflow the buffer is logged and parsed as text, then
								// overwritten from index 0 without a leading flag while the frame
								// continues.
								log.fatal("GIGANTIC FRAME DETECTED!!!! :-O");
								log
										.fatal(ByteArrayUtils
												.toHexString(currentFrame_));
								// Uses the platform default charset.
								String s = new String(currentFrame_);
								parseResetFrame(s);
								log.fatal("CPE RESET STRING " + s);

								frameLength_ = 0;
							}
							/* normal state. NB bread != 0x7e */
							currentFrame_[frameLength_++] = bread;
							state_ = WRITING;

						}
					} // else
				} // while : while inStream.available > 0
			}
		} catch (IOException ioe) {
			log.fatal(toString(), ioe);
		}
	}

	/**
	 * Splits on '|'. Each trimmed token starting with "1  NO_POOLBUFS_RESET" (two spaces) raises
	 * its own reset-requiring error. All other tokens are only logged.
	 */
	public void parseResetFrame(String s) {

		StringTokenizer tokenizer = new StringTokenizer(s, "|");
		while (tokenizer.hasMoreTokens()) {
			String t = tokenizer.nextToken().trim();
			if (t.startsWith("1  NO_POOLBUFS_RESET")) {
				com.cylabex.ovida.framework.Error e = new com.cylabex.ovida.framework.Error("V24 driver ");
				e.setDetail("A cpe pool buffer reset was detected.");
				e.setRequiresReset(true);
				ErrorHandler.errorOccurred(e);
			} else {
				if (Log.debugOn) {
					log.debug(t);
				}
			}
		}
	}

	/**
	 * At most one of the callback and the processing thread holds the running slot
	 * (runningThreads_ is 0 or 1). A thread that has to wait is given the slot directly by the
	 * notifier, so runningThreads_ stays 1 across the hand-over.
	 */
	private void frameReceivedEventPrecondition() {
		/*
		 * the thread counters are shared with the processing thread, so access
		 * to them is synchronised
		 */
		synchronized (lock_) {
			try {
				/* this thread is about to attempt to process a frame. */
				incrementWaitingThreads();

				/* is any other thread running? */
				if (getRunningThreads() == 0) {
					/* no. go ahead */
					decrementWaitingThreads();
					incrementRunningThreads();
				} else {
					/*
					 * yes. we've got to wait, only one frame can be processesd
					 * at a time.
					 */
					lock_.wait();
					decrementWaitingThreads();
				}
			} catch (Exception e) {
				log
						.fatal(".frameReceivedEventPrecondition; "
								+ "waiting threads: " + getWaitingThreads()
								+ ", running threads: " + getRunningThreads(),
								e);
			}
		}
	}

	/** called when a full frame is received */
	private void frameReceivedEventPostcondition() {
		/*
		 * the thread counters are shared with the processing thread, so access
		 * to them is synchronised
		 */
		synchronized (lock_) {
			try {
				// When another thread is waiting, the slot is passed on by notify instead of being
				// released, which keeps runningThreads_ at 1.
				if (getWaitingThreads() > 0) {
					lock_.notify();
				} else {
					decrementRunningThreads();
				}
			} catch (Exception e) {
				log.fatal(getName() + "; illegal state. ", e);
			}
		}
	}

	/**
	 * waits until the processing thread may take a frame from the frameList_,
	 * unless shutdown has been requested.
	 */
	private void processingFramePrecondition() {
		synchronized (lock_) {
			// After shutdown, this returns without taking the slot, and run checks shutdown_ again
			// straight away.
			if (shutdown_)
				return;
			try {

				/* this thread is about to attempt to process a frame. */
				incrementWaitingThreads();

				/* is no other thread running and a frame available? */
				if (getRunningThreads() == 0 && !frameList_.isEmpty()) {
					/* yes. go ahead */
					decrementWaitingThreads();
					incrementRunningThreads();
				} else {
					/*
					 * no. we've got to wait, only one frame can be processesd
					 * at a time.
					 */
					lock_.wait();
					decrementWaitingThreads();
				}
			} catch (Exception e) {
				log.fatal(getName() + "; illegal state. ", e);
			}
		}
	}

	/** called when a frame has been taken from the frameList_ */
	private void processingFramePostcondition() {
		/*
		 * the thread counters are shared with the serial port callback, so
		 * access to them is synchronised
		 */
		synchronized (lock_) {
			try {
				if (getWaitingThreads() > 0) {
					lock_.notify();
				} else {
					decrementRunningThreads();
				}
			} catch (Exception e) {
				log.fatal(getName() + "; illegal state. ", e);
			}
		}
	}

	/**
	 * sends a frame out on the serial port, retrying once on failure.
	 */
	public void sendFrame(byte[] data) throws CommsFailedException {
		// Two attempts in all. The first IOException sets attempts to 0 and loops once more. The
		// second closes the stream and port and throws.
		int attempts = 1;
		// After shutdown, the frame is logged and dropped without an exception.
		if (!this.shutdown_) {
			do {
				try {

					Object o = null;
					if (Log.debugOn)
						o = new StringBuffer();
					byte[] packet = encapsulator_.encapsulate(data);

					if (Log.debugOn) {

						// The header fields are read only for the debug log, which needs the
						// encapsulated packet to be at least 4 bytes long.
						byte control = packet[2];
						byte teis = packet[1];
						StringBuffer stringBuffer = (StringBuffer) o;
						stringBuffer
								.append("V24Hdlr Sending data to device.Outgoing data bytes:\n");
						stringBuffer.append("\t TEIs:");
						stringBuffer.append(ByteArrayUtils.toHexString(teis));
						stringBuffer.append("\t Type:");
						// The top 3 bits of control are shown as the type and the low 5 bits as
						// the sequence. For example, 0x45 gives type 0x40 and sequence 0x05.
						stringBuffer
								.append(ByteArrayUtils
										.toHexString((byte) (control & 0xe0)));
						stringBuffer.append("\t Seq:");
						stringBuffer
								.append(ByteArrayUtils
										.toHexString((byte) (control & 0x1f)));
						stringBuffer.append("\t PDs:");
						stringBuffer
								.append(ByteArrayUtils.toHexString(packet[3]));
						stringBuffer.append("\t\t");
						stringBuffer.append(ByteArrayUtils
								.toHexString(packet));
						log.debug(stringBuffer);
						o = null;
					}
					outStream_.write(packet, 0, packet.length);

					outStream_.flush();

					/* sent */
					return;

				} catch (IOException ioe) {
					if (attempts == 1) {
						log.error("Send frame failure; retrying...", ioe);
						attempts = 0;
					} else {
						log.error("Could not recover.", ioe);
						closeStream();
						closePort();
						throw new CommsFailedException(ioe.getMessage(),
								CommsExceptionType.SerialException);
					}
				}
			} while (attempts == 0);
		} else {
			LogManager.error("Message outbound even though link has been shutdown");
		}
	}

	public void disconnect() {
		// A failed send may already have closed the port; closePort skips it then.
		closePort();
	}

	public void connect(String connectionParams, String network)
			throws CommsConnectionFailedException {
		// Listeners get CommsEvent 0 and then 1, synchronously on the caller's thread.
		notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTING));
		notifyCommsEventListeners(new CommsEvent(CommsEvent.CONNECTION_ESTABLISHED));
	}

	public final void shutdown() {
		// The flag is set and notify is called under lock_, so a processing thread waiting in
		// processingFramePrecondition wakes and sees shutdown_.
		synchronized (lock_) {
			shutdown_ = true;
			lock_.notify();
		}

		try {
			// The join is skipped on thread_ itself (for example, from inside processFrame),
			// because a thread joining itself never returns.
			if (Thread.currentThread() != thread_) {
				LogManager
						.info("V24CommsDeviceHandler::shutdown() joining with thread");

				thread_.join();
			} else {
				LogManager
						.info("V24CommsDeviceHandler::shutdown() Will not join because threads are the same");
			}
		} catch (InterruptedException ie) {
			log.error(toString(), ie);
		}

	}

	/**
	 * Starts the frame processing thread.
	 */
	public final void start() {

		// The constructors already call start, so any later call only logs an error.
		if (thread_ == null) {
			thread_ = new Thread(this, "V24 Thread");
			thread_.setPriority(Thread.MAX_PRIORITY);
			/* ultimately calls run, which executes until the shutdown flag is set */
			thread_.start();

		} else {
			log.error(toString()
					+ "<start> do not invoke the start method on the same CommsHandler more than one time.");
		}

	}

	/**
	 * Run method for the thread which processes frames as they are received.
	 * while the shutdown flag is set to false, this method processes frames
	 * which are placed in the frameList_, which is appended to by the actual
	 * serial port call back with one frame at a time.
	 */
	public void run() {

		while (!shutdown_) {
			byte[] frame = null;
			if (Log.debugOn)
				log.debug("V24HdlrThrd (beforePreCond) ...");
			processingFramePrecondition();

			if (shutdown_)
				return;
			if (!frameList_.isEmpty()) {
				/* take the head of the frameList_ and process it */
				frame = (byte[]) frameList_.removeFirst();
				// Warns when more than 3 frames remain queued behind the one just taken.
				if (frameList_.size() > 3) {
					LogManager.warning("v24 framelist size: "
							+ frameList_.size());
				}
			} else {
				log.error(" attempting to process a null frame.");
			}
			// The slot is released before processFrame, so the callback can keep queuing frames
			// while the consumer runs.
			processingFramePostcondition();
			if (Log.debugOn) {
				StringBuffer output = new StringBuffer("\n\t");
				output.append(ByteArrayUtils.toHexString(frame));
				StringBuffer sb = new StringBuffer("; framelist size:");
				output.append(sb);
				output.append(frameList_.size());
				log.debug("V24HdlrThrd (afterPostCond) ... processFrame: "
						+ output);
				output = null;
				sb = null;
			}
			frameConsumer.processFrame(frame);
		}
	}

	/**
	 * responsible for incrementing the count of threads who are waiting to
	 * process a frame.
	 */
	protected void incrementWaitingThreads() throws IllegalStateException {
		// These checks keep waitingThreads_ at 0 or more and runningThreads_ at 0 or 1. A
		// violation surfaces as an exception, which callers log as an illegal state.
		Assertions.assertGreaterThanEqualTo(waitingThreads_, 0);
		++waitingThreads_;
	}

	protected void incrementRunningThreads() throws IllegalStateException {
		Assertions.assertEquals(runningThreads_, 0);
		++runningThreads_;
		Assertions.assertEquals(runningThreads_, 1);
	}

	protected void decrementWaitingThreads() throws IllegalStateException {
		Assertions.assertGreaterThan(waitingThreads_, 0);
		--waitingThreads_;
	}

	protected void decrementRunningThreads() throws IllegalStateException {
		Assertions.assertEquals(runningThreads_, 1);
		--runningThreads_;
		Assertions.assertEquals(runningThreads_, 0);
	}

	protected int getWaitingThreads() {
		return waitingThreads_;
	}

	protected int getRunningThreads() {
		return runningThreads_;
	}

	public SerialPort getSerialPort() {
		return sp_;
	}

	public void setSerialPort(SerialPort sp) {
		this.sp_ = sp;
	}

	private void resetAndThrow(String s, CommsExceptionType cet)
			throws CommsInitialisationFailedException {
		closeStream();
		closePort();
		throw new CommsInitialisationFailedException(s, cet);
	}

	/**
	 * Closes the streams and port when the handler is finalized.
	 */
	public void finalize() {
		closeStream();
		closePort();
	}

	private void closeStream() {
		try
		{
			if (outStream_ != null) {
				outStream_.close();
			}
			if (inStream_ != null) {
				inStream_.close();
			}
		}
		catch(Exception e){}
	}

	private void closePort() {
		if (sp_ != null) {
			sp_.close();
			sp_ = null;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append(getClass().getName());
		sb.append(")");
		sb.append(" thread_: ").append(thread_ == null ? "null" : thread_.toString());
		sb.append(", " + "waiting threads: " + getWaitingThreads()
				+ ", " + "running threads: " + getRunningThreads()
				+ ", " + "frameList.size: " + frameList_.size());
		return sb.toString();
	}

	protected String getLogName() {
		return "v24:" + portName_;
	}

	private void notifyCommsEventListeners(CommsEvent event) {
		Iterator eventListeners = commsEventListeners_.iterator();
		while (eventListeners.hasNext()) {
			Object obj = eventListeners.next();
			// The Vector is untyped, so each entry is checked before it is called.
			if (obj instanceof CommsEventListener) {
				CommsEventListener v = (CommsEventListener) obj;
				v.eventOccured(event);
			} else {
				LogManager
						.error("V24CommsDeviceHandler::notifyCommsEventListeners() commsEventListeners_ contains an object which not an instance of commsEventListeners_");
			}
		}
	}

}
