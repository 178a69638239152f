/*
 * Process-wide queue that runs at most five Runnables at once, each on its own new thread,
 * starting pending ones in the order they were enqueued. Each task must call finish when done so
 * the next pending one can start.
 */
package net.dradebex.android.forumrunner.utils.network;

import java.util.ArrayList;

public final class RequestQueue {
	private static RequestQueue instance;
	private ArrayList running;
	private ArrayList pending;
	
	/**
	 * Lazy creation. The queue is used from the UI thread and from finishing worker threads, so
	 * it locks.
	 */
	public static synchronized RequestQueue getInstance() {
		if (RequestQueue.instance == null)
			RequestQueue.instance = new RequestQueue();
		
		return RequestQueue.instance;
	}
	
	public RequestQueue() {
		this.running = new ArrayList();
		this.pending = new ArrayList();
	}
	
	/**
	 * Called only from the synchronized enqueue and finish; moves the oldest pending task to
	 * running and starts it on a new thread.
	 */
	private void startNext() {
		if (!this.pending.isEmpty()) {
			Runnable r = (Runnable)this.pending.get(0);
			this.pending.remove(0);
			this.running.add(r);
			(new Thread(r)).start();
		}
	}
	
	public final synchronized void enqueue(Runnable r) {
		this.pending.add(r);
		
		if (this.running.size() < 5) {
			this.startNext();
		}
	}
	
	/**
	 * The freed slot goes straight to the oldest pending task, if there is one.
	 */
	public final synchronized void finish(Runnable r) {
		this.running.remove(r);
		this.startNext();
	}
}
