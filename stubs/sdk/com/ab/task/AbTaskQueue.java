/*
 * Stand-in for AndBase's com.ab.task.AbTaskQueue, which no registry serves: one queue shared by the
 * whole app that runs its tasks one after another on a worker thread. Each task's get() runs there;
 * its update() is then posted to the main thread.
 */
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbTaskQueue {

	private static AbTaskQueue instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AbTaskQueue getInstance() {
		if (instance == null) {
			instance = new AbTaskQueue();
		}
		return instance;
	}

	/** Queues the item: its callback's get() runs after the tasks queued before it. */
	public void execute(final AbTaskItem item) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final AbTaskCallback callback = item.callback;
				if (callback == null) {
					return;
				}
				callback.get();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.update();
					}
				});
			}
		});
	}
}
