package com.dordeno.ldgsy.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * The default uncaught-exception handler the screens install: it records the crash in the
 * app's files (crash.log), then hands it on to the handler that stood before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A screen opened after another installs a new handler: keep the first real one.
		this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		try {
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			out.println(new Date() + " " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "cannot record the crash", e);
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
