package com.cylabex.ovida.comms;

import com.cylabex.ovida.commshandlers.Message;
import com.cylabex.ovida.logging.LogManager;

import java.util.ConcurrentModificationException;

/**
 * SynchronizedQueue extends BoundedQueue in order to ensure that
 * additions and removals to the queue are synchronized.
 *
 * @see BoundedQueue
 */
public class SynchronizedQueue extends BoundedQueue {
  /**
   * Add lock
   */
  private Object addLock = new Object();

  /**
   * Remove lock
   */
  private Object removeLock = new Object();

  /**
   * Threads waiting to add
   */
  private int waitingToAdd = 0;

  /**
   * Threads waiting to remove
   */
  private int waitingToRemove = 0;

  /**
   * Threads adding
   */
  private int adding = 0;

  /**
   * Threads removing
   */
  private int removing = 0;

  /**
   * Constructor. Creates a new BoundedQueue with the specified max size.
   *
   * @param maxSize The queue capacity.
   *
   * @throws BoundedQueueException Indicates an internal error
   */
  public SynchronizedQueue(int maxSize) throws BoundedQueueException {
    super(maxSize);
  }

  /**
   * Adds a message to the queue. Adds the message in an
   * atomic operation.
   *
   * @param message The message to add.
   * @throws BoundedQueueException Indicates an internal error
   * @throws ConcurrentModificationException Indicates an internal error
   */
  public void addMessage(Message message)
    throws BoundedQueueException, ConcurrentModificationException {
    // Pre and Post must bracket the superclass call; skipping Post leaves adding at 1 and blocks
    // all later adds and removes.
    this.addMessagePre();
    super.addMessage(message);
    this.addMessagePost();
  }

  /**
   * Sleep for a few milliseconds.
   *
   * @param waitTime Time to sleep.
   */
  private static void sleep(long waitTime) {
    try {
      Thread.currentThread().sleep(waitTime);
    }
    catch(InterruptedException e) {
      LogManager.fatal("(SynchronizedQueue.sleep)", e);
    }
  }

  /**
   * Removes messages from the bounded queue.
   * On invocation, a destination PD will be specified.
   * This will be used to obtain the aggregation messages
   * from the appropriate queue.
   *
   * @param destPd  the destination PD of the message to remove
   * @return The removed message.
   * @throws BoundedQueueException Indicates an internal error
   * @throws ConcurrentModificationException Indicates an internal error
   */
   public Message removeMessage(byte destPd)
    throws BoundedQueueException, ConcurrentModificationException {
    this.removeMessagePre();
    Message message = super.removeMessage(destPd);
    this.removeMessagePost();

    return message;
  }

  /**
   * Is the queue full ?
   */
  public boolean isFull() {
    // Locks this, the same monitor the entry conditions hold while reading the superclass state.
    synchronized(this) {
      return super.isFull();
    }
  }

  /**
   * Is the queue empty ?
   */
  public boolean isEmpty() {
    synchronized(this) {
      return super.isEmpty();
    }
  }

  /**
   * Pre-add steps. Attempts to enter a critical section to add a new message.
   * We enter the critical section if no thread is already adding or removing.
   * @throws ConcurrentModificationException Indicates an internal error
   */
  private void addMessagePre() throws ConcurrentModificationException {
    boolean mayEnter = true;

    // Holding addLock allows only one adder to test the condition at a time; the others block here
    // or wait on addLock.
    synchronized(this.addLock) {
      this.waitingToAdd++;

      while(true) {
        synchronized(this) {
          // mayEnter is true when the thread may enter the critical section.
          mayEnter = this.addMessageCondition();

          if(mayEnter) {
            this.waitingToAdd--;
            this.adding = this.adding + 1;

            // With entry gated on adding == 0, the count must now be exactly 1; any other value
            // throws ConcurrentModificationException.
            this.assertTrue(1, this.adding, "(SynchronizedQueue.addMessagePre)");
            break;
          }
        }

        if(!mayEnter) {
          // Still holds addLock, so a notify from addMessagePost cannot run until this thread is
          // waiting; the loop then re-checks.
          this.doWait(this.addLock);
        }
      }
    }
  }

  private boolean addMessageCondition() {
    boolean result = false;

    if((this.adding == 0) && (this.removing == 0)) {
      result = true;
    }

    return result;
  }

  /**
   * If the queue is unbounded a thread waiting to remove must wait until the
   * queue becomes non empty.
   *
   * @return boolean   true to proceed otherwise false.
   */
  private boolean removeMessageCondition() {
    boolean result = false;

    // On an unbounded queue a remover also waits for at least one message; on a bounded queue only
    // exclusive access is required.
    if(super.isUnbounded() && !super.isEmpty() && (this.adding == 0) &&
        (this.removing == 0)) {
      result = true;
    }
    else if(!super.isUnbounded() && (this.adding == 0) && (this.removing == 0)) {
      result = true;
    }

    return result;
  }

  /**
   * Pre-remove steps. Attempts to enter a critical section to remove a message.
   * We enter the critical section if no thread is already adding or removing. If
   * the queue is unbounded we introduce a "wait for queue to become non-empty" condition.
   * @throws ConcurrentModificationException Indicates an internal error
   */
  private void removeMessagePre() throws ConcurrentModificationException {
    boolean mayEnter = true;

    // Same gate as addMessagePre, using removeLock and the remove condition.
    synchronized(this.removeLock) {
      this.waitingToRemove++;

      while(true) {
        synchronized(this) {
          mayEnter = this.removeMessageCondition();

          if(mayEnter) {
            this.waitingToRemove--;
            this.removing = this.removing + 1;

            this.assertTrue(1, this.removing, "(SynchronizedQueue.removeMessagePre)");
            break;
          }
        }

        if(!mayEnter) {
          this.doWait(this.removeLock);
        }
      }
    }
  }

  /**
   * Post-add steps. When we have finished adding we allow a thread that has been waiting
   * to remove an item to retry, if none then we notify one of the adding threads.
   * @throws ConcurrentModificationException Indicates an internal error
   */
  private void addMessagePost() throws ConcurrentModificationException {
    this.adding = this.adding - 1;

    // Sanity check
    this.assertTrue(0, this.adding, "(SynchronizedQueue.addMessagePost)");

    // Waiting removers are woken before waiting adders, so a message just added can be taken next.
    if(this.waitingToRemove > 0) {
      synchronized(this.removeLock) {
        this.removeLock.notify();
      }
    }
    else if(this.waitingToAdd > 0) {
      synchronized(this.addLock) {
        this.addLock.notify();
      }
    }
  }

  /**
   * Post-remove steps. When we have finished removing we allow a thread that has been waiting
   * to add an item to retry, if none then we notify one of the removing threads.
   * @throws ConcurrentModificationException Indicates an internal error
   */
  private void removeMessagePost() throws ConcurrentModificationException {
    this.removing = this.removing - 1;

    // Sanity check
    this.assertTrue(0, this.removing, "(SynchronizedQueue.removeMessagePost)");

    // Waiting adders are woken before waiting removers, so adding gets a turn after each removal.
    if(this.waitingToAdd > 0) {
      synchronized(this.addLock) {
        this.addLock.notify();
      }
    }
    else if(this.waitingToRemove > 0) {
      synchronized(this.removeLock) {
        this.removeLock.notify();
      }
    }
  }

  /**
   * Wrapper around wait().
   */
  private void doWait(Object lock) {
    try {
      // The caller must hold the lock's monitor, which both Pre methods do. An interrupt is logged
      // and swallowed, and the caller's loop checks its condition again.
      lock.wait();
    }
    catch(InterruptedException e) {
      LogManager.fatal("(" + this.getClass().getName() + ") ", e);
    }
  }

  /**
   * Sanity check.
   *
   * @param expVal The expected value.
   * @param actVal The actual value.
   * @param message The message to add to the exception.
   * @exception ConcurrentModificationException Throw if the assertion
   * fails.
   */
  protected void assertTrue(int expVal, int actVal, String message)
    throws ConcurrentModificationException {
    // Used for the concurrency counters; the message reports the expected value, the actual value
    // and the full queue state from toString.
    if(actVal != expVal) {
      throw new ConcurrentModificationException(message + "; value: " + expVal +
        ", semaphore: " + actVal + "; " + this.
        toString());
    }
  }

  public String toString() {
    return "(" + this.getClass().getName() + ") " +
    "threads waiting to add: " + this.waitingToAdd + ", threads waiting to remove: " +
    this.waitingToRemove + ", threads adding: " + this.adding + ", threads removing: " +
    this.removing + "; " + super.toString();
  }
}
