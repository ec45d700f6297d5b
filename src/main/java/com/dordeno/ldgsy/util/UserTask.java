package com.dordeno.ldgsy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A background task whose work is its registered TaskCallback: execute runs it on a worker thread,
 * then onTaskFinished (or onErrorHandle when it threw) runs on the main thread.
 */
public abstract class UserTask<Params, Progress, Result> {

	/** The task's work, run off the main thread. */
	public interface TaskCallback<Params, Progress, Result> {
		Result call(UserTask<Params, Progress, Result> task, Params[] params) throws Exception;
	}

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "UserTask");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Context context;
	private TaskCallback<Params, Progress, Result> callback;

	public UserTask(Context context) {
		this.context = context;
	}

	public void registerCallback(TaskCallback<Params, Progress, Result> callback) {
		this.callback = callback;
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Result result = callback.call(UserTask.this, params);
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							onTaskFinished(context, result);
						}
					});
				} catch (final Exception e) {
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							onErrorHandle(context, e);
						}
					});
				}
			}
		});
	}

	protected void onErrorHandle(Context context, Exception error) {
	}

	protected void onTaskFinished(Context context, Result result) {
	}
}
