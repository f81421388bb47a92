/*
 * First-in, first-out message queue shared between threads, with every access guarded by one lock
 * object. addMessage appends an item and wakes one waiting reader. getMessage blocks while the
 * queue is empty until an item arrives or shutdown is called. After shutdown, getMessage returns
 * null even when items remain queued.
 */
package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.util.LinkedList;

public class SharedStore {
	
	private boolean sharedStoredebug_ = false;
	
	public void setDebug(boolean b){
		sharedStoredebug_ = b;
	}
	
	public boolean getDebug(){
		return sharedStoredebug_;
	}

	// stores the queued messages
	private LinkedList store_ = null;
	private Object lock_ = new Object();
	private String name_ = null;

	private boolean shutdown_ = false;

	// constructor to create the store
	public SharedStore(String name) {
		shutdown_ = false;
		store_ = new LinkedList(); // create the link list
		name_ = name;
	}
	
		// add the item to the store
	public void addMessage(Object command) {
		// Null items are dropped, so a null result from getMessage never comes from a stored item.
		if (command == null) {
			return;
		}
		synchronized (lock_) {
			store_.add(command);
			// Wakes only one waiter, which matches the single item just added.
			lock_.notify();
		}
	}

		// get the item from the store
	public Object getMessage() {
		Object result = null;
		
		synchronized (lock_) {
			if (store_.isEmpty() == true) {
				try {

					// wait for another thread to add a message
					if (!shutdown_) {
						if(sharedStoredebug_){
							LogManager.debug("getMessage in " + name_ + " will wait.");
						}
						// The loop checks again after each wake-up, so a reader that finds the
						// queue already taken goes back to waiting.
						while (store_.isEmpty() && !shutdown_) {
							lock_.wait();
						}
					} else {
						LogManager.info(name_ + " store empty and shutdown has been invoked.");
					}
				} catch (InterruptedException ie) {
					// An interrupt ends the wait; the method returns null if the queue is still
					// empty.
					ie.printStackTrace();
				}
				if(sharedStoredebug_){			
					LogManager.debug("getMessage in " + name_ + " finished wait.");
				}
			}else{
				if(sharedStoredebug_){
					LogManager.debug( name_ + " store is not empty: " + store_.size() + " messages.");
				}
			}
			if (store_.isEmpty() == false) {
				if (!shutdown_) {
					if(sharedStoredebug_){
						LogManager.debug( name_ + " Store not empty, getting message.");
					}
	
					// Removes the oldest item, which keeps the order FIFO.
					result = store_.removeFirst();
				} else {
					if(sharedStoredebug_){
						LogManager.info( name_ + " Store not empty but shutdown is true");
					}
				}	
			} else {
				LogManager.error("store was empty and shutdown was true.");
				if(!shutdown_ && sharedStoredebug_){
					LogManager.error("store was empty and shutdown was not true.");
				}
			}
		}
		return result;
	}

	// tells the threads to shutdown
	public void shutdown() {
		synchronized (lock_) {
			// Setting the flag under the lock and then waking every waiter lets each blocked
			// reader leave its loop.
			shutdown_ = true;
			// Wakes all waiting readers.
			lock_.notifyAll();
		}
	}

	public int getSize() {
    	int size = 0;
		synchronized (lock_) {
    		size = store_.size();
		}
    	return size;
    }

}
