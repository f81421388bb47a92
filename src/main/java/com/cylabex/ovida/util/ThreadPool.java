package com.cylabex.ovida.util;

import com.cylabex.ovida.logging.LogManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs queued tasks on a fixed number of worker threads. With one worker the tasks run one at a
 * time, in the order they were queued.
 */
public class ThreadPool {

	private BlockingQueue tasks_ = new LinkedBlockingQueue();

	/**
	 * Starts size daemon workers, so an idle pool does not keep the VM alive.
	 */
	public ThreadPool(int size) {
		for (int i = 0; i < size; i++) {
			Thread worker = new Thread(new Runnable() {
				public void run() {
					work();
				}
			}, "ThreadPool-worker-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Queues task and returns at once; a free worker runs it later.
	 */
	public void execute(Runnable task) throws InterruptedException {
		tasks_.put(task);
	}

	private void work() {
		while (true) {
			Runnable task;
			try {
				task = (Runnable) tasks_.take();
			} catch (InterruptedException e) {
				return;
			}
			// A failing task is logged and the worker goes on with the next one.
			try {
				task.run();
			} catch (RuntimeException e) {
				LogManager.error("ThreadPool task failed.", e);
			}
		}
	}
}
