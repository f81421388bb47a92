/*
 * Relays frames for one pd value across two threads: run() takes byte[][] batches from the
 * aggregation layer's store for pd_ and adds them to a private store, and ApeProcessorThread takes
 * them from that store and hands them to framesReceived and then to every registered listener.
 * start() builds both stores and threads and must run once before shutdown(), which stops the
 * processor thread first and then the relay thread. Outbound frames go straight to the aggregation
 * layer with pd_, and subclasses track an outstanding-message count through the guarded increment
 * and decrement methods.
 */
package com.cylabex.ovida.comms;

import com.cylabex.ovida.framework.FramesReceivedEventListener;
import com.cylabex.ovida.logging.LogManager;
import com.cylabex.ovida.util.Assertions;
import com.cylabex.ovida.util.SharedStore;
import com.cylabex.ovida.util.Utilities;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractApe implements Runnable,
		FramesReceivedEventListener, ProtocolEventListener {
	/**
	 * Chooses which aggregation store this ape reads from and is the pd attached to every frame it
	 * adds, sends or flushes, except where sendInfoFrame is given another pd.
	 */
	private final byte pd_;

	/**
	 * Plain int with no locking; reset to zero by start() and changed only through the increment
	 * and decrement methods below.
	 */
	private int outstandingMessages_ = 0;

	private volatile boolean shutdown_ = false;

	private final AggregationLayer aggLayer_;

	private ArrayList framesReceived_ = new ArrayList();

	private ArrayList framesReceivedEventListeners = new ArrayList(); // arraylist
																		// of
																		// FramesReceivedEventListener

	private Thread thread_ = null;

	private ApeProcessorThread processorThread_ = null;

	private SharedStore store_ = null;

	private SharedStore aggStore_;
	public static final String OUTSTNDNG = ", outstanding messages: ";
	public static final String FRAMESREC = ", frames received: ";
	public static final String SHUTDOWN = ", shutdown: ";
	public static String toStringStart = null;

	private AbstractApe() {
		// not used by anyone; the pd_ is final, so it must be set here.
		pd_ = -1;
		aggLayer_ = null;
		toStringStart = new StringBuffer().append("(").append(getClass().getName()).append(")").append(" thread: ").toString();
	}

	public AbstractApe(AggregationLayer layer, byte pd) {
		toStringStart = new StringBuffer().append("(").append(getClass().getName()).append(")").append(" thread: ").toString();


		aggLayer_ = layer;
		pd_ = pd;
		aggStore_ = aggLayer_.getSharedStore(pd_);
		if (aggStore_ == null)
			LogManager.error("AGG STORE VERY MUCH NULL THANK YOU.");

	}

	protected void logCurrentState() {
		LogManager.debug(new StringBuffer().append("AbstractApe => current state: ").append(toString()).toString());
	}

	public void registerFramesReceivedEventListener(FramesReceivedEventListener frel) {
		framesReceivedEventListeners.add(frel);
	}

	protected void invokeFramesReceivedEventListeners(byte[][] frames) {
		Object listener = null;
		Iterator i = framesReceivedEventListeners.iterator();
		while (i.hasNext()) {
			listener = i.next();
			((FramesReceivedEventListener) listener).framesReceived(frames);
		}
	}

	public void start() {
		if (thread_ == null) {
			framesReceived_.clear();

			shutdown_ = false;
			outstandingMessages_ = 0;
			// Fetched again here because each getSharedStore call on the receiver replaces its
			// store for this pd, so only the most recently fetched store receives new frames.
			aggStore_ = aggLayer_.getSharedStore(pd_);
			store_ = new SharedStore(new StringBuffer().append("Ape level Store. pd: ").append(pd_).toString());
			processorThread_ = new ApeProcessorThread(this, this, store_);
			thread_ = new Thread(this, new StringBuffer().append(getClass().getName()).append(" thread").toString());
			// The relay thread gets maximum priority; the processor thread keeps its default.
			thread_.setPriority(Thread.MAX_PRIORITY);
			processorThread_.start();
			thread_.start();
		} else {
			LogManager.error(new StringBuffer().append(toString()).append("<start> do not invoke the start method on the same ape more than one time.").toString());
		}
	}

	public final void run() {
		Object messages = null;

		// Any Throwable is logged and the loop goes on, so a bad batch does not end the relay;
		// only shutdown_ stops it.
		while (!shutdown_) {
			try {
				messages = aggStore_.getMessage();

				store_.addMessage((byte[][]) messages);

			} catch (Throwable ex) {
				LogManager.error(toString(), ex);
			}

		}

	}

	/**
	 * Sets the flag before shutting down the stores so each loop sees it when its store call
	 * returns.
	 */
	public void shutdown() {

		try {
			shutdown_ = true;
			aggStore_.shutdown();
			processorThread_.shutdown();
			// join the processor thread before the wrapper thread
			processorThread_.join();
			if (thread_ != null) {
				if (thread_.isAlive()) {
					LogManager.debug("FINISHED PROCESSOR THREAD SHUTDOWN");
					thread_.join();
					LogManager.debug("FINISHED PROCESSOR THREAD JOIN");
				}
			}
			// Clearing the thread lets a later start() pass its null check and rebuild both
			// threads and stores.
			thread_ = null;
		} catch (Exception e) {
			LogManager.fatal("an unrecoverable error occurred while shutting down", e);
		}
	}

	public void addInfoFrame(byte[] msg, boolean forceSend)
			throws AggDetectLinkDown {
		aggLayer_.addInfoFrame(msg, pd_, forceSend);
	}

	public void sendInfoFrame(byte msg[]) {
		aggLayer_.sendInfoFrame(msg, pd_);
	}

	public void sendInfoFrame(byte msg[], byte pdPassed) {
		aggLayer_.sendInfoFrame(msg, pdPassed);
	}

	public void flush() throws AggDetectLinkDown {
		aggLayer_.flush(pd_);
	}

	public String toString() {
		return new StringBuffer().append("(").append(getClass().getName()).append(")").append(" thread: ").append(Utilities.convertNull(thread_ == null ? null : thread_.getName())).append(OUTSTNDNG).append(getOutstandingMessages()).append(FRAMESREC).append(framesReceived_.size()).append(SHUTDOWN).append(shutdown_).toString();

	}

	/**
	 * The assertion keeps the counter non-negative before it grows.
	 */
	protected void incrementOutstandingMessages() throws IllegalStateException {
		Assertions.assertGreaterThanEqualTo(outstandingMessages_, 0);
		outstandingMessages_++;
	}

	/**
	 * Requires a positive count, so a decrement without a matching increment fails instead of
	 * going below zero.
	 */
	protected void decrementOutstandingMessages() throws IllegalStateException {
		Assertions.assertGreaterThan(outstandingMessages_, 0);
		outstandingMessages_--;
	}

	protected int getOutstandingMessages() {
		return outstandingMessages_;
	}

	public abstract void framesReceived(byte[][] messages);

	public byte getTei() {
		return aggLayer_.getAuthoriseTei();
	}

	// ---------- RUNNABLE --------

	private static class ApeProcessorThread extends Thread {
		private AbstractApe ape_;

		private SharedStore store_;

		private volatile boolean shutdown_;

		private final AbstractApe owner;

		public ApeProcessorThread(AbstractApe owner, AbstractApe ape, SharedStore store) {
			this.owner = owner;
			this.ape_ = ape;
			store_ = store;
			this.setName(new StringBuffer().append("APE processor thread PD:").append(ape_.pd_).toString());
		}

		public void run() {
			Object tmp = null;
			// On each batch, the subclass handler runs before the listeners, both on this thread;
			// null results from the store are skipped.
			while (!shutdown_) {
				try {
					tmp = store_.getMessage();
					if (tmp != null) {
						byte[][] messages = (byte[][]) tmp;
						ape_.framesReceived(messages);
						ape_.invokeFramesReceivedEventListeners(messages);
					}

				} catch (Throwable ex) {
					LogManager.error("AbstractApe::run() problem delivering received data", ex);
				}

			}
		}

		public void shutdown() {
			shutdown_ = true;
			store_.shutdown();
		}
	}// ApeProcessorThread

}// AbstractApe
