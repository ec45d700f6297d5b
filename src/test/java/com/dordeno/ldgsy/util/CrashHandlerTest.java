/*
 * Checks that creating WellcomeActivity installs CrashHandler as the default uncaught-exception
 * handler, and that the handler writes the thread name and exception to crash.log in the app's
 * files directory.
 */
package com.dordeno.ldgsy.util;

import android.app.Application;

import com.dordeno.ldgsy.activity.common.WellcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	/** A screen installs the crash handler, and an uncaught exception is recorded in crash.log. */
	@Test
	public void anUncaughtExceptionIsRecorded() throws Exception {
		// The previous default handler is saved and restored in finally, so other tests keep their
		// handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			Robolectric.buildActivity(WellcomeActivity.class).create();
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(handler instanceof CrashHandler);
			// The handler is invoked directly with a named thread instead of throwing, so the test
			// thread survives.
			handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom"));

			Application app = RuntimeEnvironment.getApplication();
			String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()),
					StandardCharsets.UTF_8);
			assertTrue(log.contains("worker") && log.contains("java.lang.IllegalStateException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
