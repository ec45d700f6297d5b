/*
 * Stand-in for AndBase's com.ab.task.AbTaskCallback, which no registry serves: the two halves of a
 * queued task. AbTaskQueue runs get() off the main thread, then update() on it.
 */
package com.ab.task;

public abstract class AbTaskCallback {

	/** The background half: fetch or compute. Runs on the queue's worker thread. */
	public void get() {
	}

	/** The UI half: show what get() produced. Runs on the main thread after get() returns. */
	public void update() {
	}
}
