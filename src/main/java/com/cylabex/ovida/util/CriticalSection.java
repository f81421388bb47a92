package com.cylabex.ovida.util;

import com.cylabex.ovida.fsm.Condition;

/**
 * Lets one thread at a time run a critical section, handing the section
 * directly to a waiting thread on unlock.
 */
public class CriticalSection {


	/**
	 * Always returns true
	 */
	private static final class TrueCondition implements Condition {

		/**
		 * Constructor
		 */
		public TrueCondition(){

		}

		/**
		 * Always returns true
		 */
		public boolean evaluate() {
			return true;
		}

	}

	/**
	 * Name shown in the string representation
	 */
	private String name_;

	/**
	 * Used to synchronize the critical section
	 */
	private Object lock_;

	/**
	 * The number of threads that are waiting to run
	 */
	private int waitingThreads_;

	/**
	 * The number of threads that are running
	 */
	private int runningThreads_;

	/**
	 * The number of unlocks handed to a waiting thread but not yet taken up
	 */
	private int handoffs_;

	/**
	 * Always returns true
	 */
	TrueCondition trueCondition_ = new TrueCondition();

	/**
	 * Constructor
	 */
	public CriticalSection() {
		super();

		//####
		// Intialize
		//####
		name_ = "";
		lock_ = new Object();
		waitingThreads_ = 0;
		runningThreads_ = 0;
	}

	/**
	 * Constructor
	 */
	public CriticalSection(String name) {
		this();
		name_ = name;
	}

	/**
	 * Lock the object and run the critical section
	 */
	public void lock()
		throws com.cylabex.ovida.comms.IllegalStateException, InterruptedException {
		lock(trueCondition_);
	}

	/**
	 * Lock the object and run the critical section
	 */
	public void lock(Condition condition)
		throws com.cylabex.ovida.comms.IllegalStateException, InterruptedException {

		//####
		// Enter at once when nothing is running and the condition holds;
		// otherwise wait until a running thread hands the section over.
		//####
		synchronized(lock_) {
			incrementWaitingThreads();
			if ((getRunningThreads() == 0) && (condition.evaluate())){
				decrementWaitingThreads();
				incrementRunningThreads();
			} else {
				try {
					// A thread that arrives while a handoff is pending waits too, so the handoff
					// goes to a thread woken for it.
					do {
						lock_.wait();
					} while (handoffs_ == 0);
				} catch (InterruptedException e) {
					decrementWaitingThreads();
					if (handoffs_ > 0) {
						if (getWaitingThreads() > 0) {
							lock_.notify();
						} else {
							handoffs_--;
							decrementRunningThreads();
						}
					}
					throw e;
				}
				handoffs_--;
				decrementWaitingThreads();
			}
		}
	}

	/**
	 * Unlock the object and leave the critical section
	 */
	public void unlock() throws com.cylabex.ovida.comms.IllegalStateException {
		synchronized (lock_) {
			// With a waiter present, the running count is left at 1 and ownership passes straight
			// to the notified thread. No newcomer can see 0 running and slip in between.
			if (getWaitingThreads() > 0) {
				handoffs_++;
				lock_.notify();
			} else {
				decrementRunningThreads();
			}
		}
	}

	/**
	 * Increments the waiting threads value
	 */
	protected void incrementWaitingThreads()
		throws com.cylabex.ovida.comms.IllegalStateException {
		Assertions.assertGreaterThanEqualTo(waitingThreads_, 0);
		waitingThreads_++;
	}

	/**
	 * Increments the running threads value
	 */
	protected void incrementRunningThreads()
		throws com.cylabex.ovida.comms.IllegalStateException {
		Assertions.assertEquals(runningThreads_, 0);
		runningThreads_++;
		Assertions.assertEquals(runningThreads_, 1);
	}

	/**
	 * Decrements the waiting threads value
	 */
	protected void decrementWaitingThreads()
		throws com.cylabex.ovida.comms.IllegalStateException {
		Assertions.assertGreaterThan(waitingThreads_, 0);
		waitingThreads_--;
	}

	/**
	 * Decrements the running threads value
	 */
	protected void decrementRunningThreads()
		throws com.cylabex.ovida.comms.IllegalStateException {
		Assertions.assertEquals(runningThreads_, 1);
		runningThreads_--;
		Assertions.assertEquals(runningThreads_, 0);
	}

	/**
	 * Get the waiting threads value
	 */
	protected int getWaitingThreads() {
		return waitingThreads_;
	}

	/**
	 * Get the running threads value
	 */
	protected int getRunningThreads() {
		return runningThreads_;
	}

	/**
	 * Return a string representation of the object
	 */
	public String toString() {
		// activeCount() is an estimate; enumerate may fill fewer slots, leaving nulls in the
		// array.
		Thread[] threadInfo = new Thread[Thread.activeCount()];
		Thread.enumerate(threadInfo);
		String threadInfoStr = Utilities.objectArrayToString(threadInfo, ", ");

		return "(" + getClass().getName() + ") " + "name: " + name_ + ", running threads: " +
			runningThreads_ + " waiting threads: " + waitingThreads_ + ", thread info: " + threadInfoStr;
	}
} // end of class
