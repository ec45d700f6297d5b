package com.dordeno.ldgsy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.ldgsy.bean.User;
import com.dordeno.ldgsy.tools.CollectDbUtils;
import com.dordeno.ldgsy.tools.FinalDbUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.dordeno.ldgsy.util.VolleyTool;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Shared by every area's tests: the backend replacement, a clean app state, waiting for answers.
 *
 * <p>Every test starts with the backend running and reset: the test Application
 * (global.TestAcedragonShareApplicationData) calls reset() before the app starts.
 *
 * <pre>
 * TestSupport.backend().site("jinyu")...                     // read or change the backend's state
 * TestSupport.idleUntil(() -&gt; adapter.getCount() &gt; 0);      // wait (bounded) for a network answer
 * Intent next = TestSupport.idleUntilStarted(splash);        // run the clock until a screen opens
 * String auth = TestSupport.login(app, "reefer");            // a signed-in user, as the app records one
 * </pre>
 */
public final class TestSupport {

	/** How long idleUntil waits, in real milliseconds, before failing. */
	public static final long WAIT_MS = 10000;

	private TestSupport() {
	}

	/** The backend, started on first use; it points "ldgsy.api" at itself before API_ADDRESS loads. */
	public static Backend backend() {
		return Backend.start();
	}

	/**
	 * Done before every test by the test Application: reloads the backend's starting data (dropping tokens and operations tests
	 * added) and forgets the app's singletons that would outlive the previous test's application
	 * (LoginStatus, the EventBus registrations, the Volley queue, the local stores FinalDbUtil and
	 * CollectDbUtils).
	 */
	public static void reset() {
		backend().reset();
		clearStatic(LoginStatus.class, "instance");
		clearStatic(EventBus.class, "defaultBus");
		clearStatic(FinalDbUtil.class, "mInstance");
		clearStatic(CollectDbUtils.class, "mInstance");
		Object volley = clearStatic(VolleyTool.class, "instance");
		if (volley != null) {
			((VolleyTool) volley).getmRequestQueue().stop();
		}
	}

	/**
	 * Runs the main looper until the condition holds (network answers arrive on other threads and are
	 * handed to the main looper); fails after WAIT_MS.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + WAIT_MS + " ms");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main looper, advancing its clock 100 ms a step (animations, delayed messages), until
	 * the activity starts another; returns that Intent. Fails after WAIT_MS of real time.
	 */
	public static Intent idleUntilStarted(Activity activity) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(activity.getClass().getSimpleName() + " started nothing within " + WAIT_MS + " ms");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Signs the backend user in the way the app records a member/login answer: a token the backend
	 * issued, written to LoginStatus, and the account saved as the last user. Returns the token.
	 */
	public static String login(Context context, String username) {
		JSONObject user = backend().userByName(username);
		if (user == null) {
			throw new IllegalArgumentException("no backend user " + username);
		}
		String auth = backend().issueToken(user);
		LoginStatus.getInstance(context).recordInfo(System.currentTimeMillis(), username, auth);
		Shared.setLastUser(context, new User(username, user.optString("password")));
		return auth;
	}

	/** Makes the site the chosen one, as SiteSelectActivity saves it (prefs "zdian"). */
	public static void chooseSite(Context context, String sitemark) {
		JSONObject site = backend().site(sitemark);
		context.getSharedPreferences("zdian", Context.MODE_PRIVATE).edit()
				.putString("siteName", site.optString("name"))
				.putString("siteMark", sitemark)
				.putString("domain", site.optString("domain"))
				.putBoolean("firstenter", false)
				.commit();
	}

	private static Object clearStatic(Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			Object old = f.get(null);
			f.set(null, null);
			return old;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
