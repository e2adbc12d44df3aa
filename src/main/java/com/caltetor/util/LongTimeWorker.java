package com.caltetor.util;

/**
 * Framework helper: the body of a long-running
 * thread. run() calls prepareWorker(), then work() again and again while isCondition() holds,
 * waiting on the lock while it does not (broadcast() wakes it), until halt(); then releaseWorker().
 * An error in work() goes to handleError() and the loop goes on.
 */
public abstract class LongTimeWorker implements Runnable {

	private final Object lock = new Object();

	private volatile boolean halted = false;

	protected abstract void work() throws Exception;

	protected abstract boolean isCondition();

	protected void prepareWorker() throws Exception {
	}

	protected void releaseWorker() throws Exception {
	}

	protected void handleError(Throwable t) {
		t.printStackTrace();
	}

	protected Object getLock() {
		return lock;
	}

	/**
	 * Wakes the worker thread if it waits on the lock.
	 */
	public void broadcast() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * Stops the loop after the current work() call.
	 */
	public void halt() {
		halted = true;
		broadcast();
	}

	public void run() {
		try {
			prepareWorker();
			while (!halted) {
				try {
					if (isCondition()) {
						work();
					} else {
						synchronized (lock) {
							if (!halted && !isCondition()) {
								lock.wait();
							}
						}
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				} catch (Throwable t) {
					handleError(t);
				}
			}
		} catch (Throwable t) {
			handleError(t);
		} finally {
			try {
				releaseWorker();
			} catch (Throwable t) {
				handleError(t);
			}
		}
	}
}
