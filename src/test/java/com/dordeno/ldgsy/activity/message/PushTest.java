/*
 * Robolectric tests that push messages through XGPushManager.deliverTextMessage and read what the
 * shadow NotificationManager then holds, plus one test of the account the splash screen registers
 * for push. The tests share the application and its notification manager through two fields. Each
 * delivery is followed by idling the main looper, and only then is the notification count checked.
 * The custom-content JSON of a push decides whether a notification is shown and which extras its
 * content intent carries.
 */
package com.dordeno.ldgsy.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.WellcomeActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * JUnit builds a new test instance for each test, so these fields point at that test's
	 * application.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** A letter's push shows a notification (app name, sound, auto-cancel) that opens the conversation. */
	@Test
	public void letterPushOpensTheConversation() {
		// touid is static and can survive between tests, so it is cleared; otherwise a
		// conversation from an earlier test could still count as open.
		PrivateLetterContentActivity.touid = null;
		XGPushManager.deliverTextMessage(app, "龙巅", "reefer：在吗", "{\"touid\":\"2\",\"tousername\":\"reefer\",\"pmid\":\"1\"}");
		// Idling runs the work that delivery left on the main looper, so the notification count is
		// checked only after that work has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("龙巅", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("reefer：在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// DEFAULT_ALL turns on default sound, vibration and lights together.
		assertEquals(Notification.DEFAULT_ALL, n.defaults);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// getSavedIntent recovers the Intent that the PendingIntent wraps, so its target and
		// extras can be checked.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PrivateLetterContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("touid"));
		assertEquals("reefer", open.getStringExtra("tousername"));
		assertEquals("1", open.getStringExtra("pmid"));
	}

	/** With reefer's conversation open, letters from two other senders: each notification opens its own sender. */
	@Test
	public void eachSenderOpensItsOwnConversation() {
		TestSupport.login(app, "鱼友甲");
		// setup() drives the screen through create, start and resume, so reefer's conversation
		// (touid 2) is open while the two other letters arrive.
		ActivityController<PrivateLetterContentActivity> open = Robolectric.buildActivity(PrivateLetterContentActivity.class,
				new Intent(app, PrivateLetterContentActivity.class).putExtra("touid", "2").putExtra("tousername", "reefer")).setup();
		XGPushManager.deliverTextMessage(app, "龙巅", "moderator：在吗", "{\"touid\":\"3\",\"tousername\":\"moderator\",\"pmid\":\"2\"}");
		XGPushManager.deliverTextMessage(app, "龙巅", "意见反馈：收到", "{\"touid\":\"722215\",\"tousername\":\"意见反馈\",\"pmid\":\"3\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// the screen's receiver and the app's both notify
		assertTrue(shadowOf(nm).size() >= 2);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// The sender is taken from the text: "moderator：在吗" expects touid "3", and every other
			// text expects "722215".
			String from = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("moderator") ? "3" : "722215";
			assertEquals(from, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("touid"));
		}
		open.destroy();
	}

	/** A push without custom content shows nothing. */
	@Test
	public void emptyCustomContentShowsNothing() {
		// An empty custom-content string stands for a push with no conversation data.
		XGPushManager.deliverTextMessage(app, "龙巅", "系统消息", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
	}

	/** The splash registers for push as the signed-in user, or as "*" when nobody is. */
	@Test
	public void splashRegistersPush() {
		// commit() writes the flag at once, so it is stored before the splash is built.
		app.getSharedPreferences("zdian", Context.MODE_PRIVATE).edit().putBoolean("firstenter", false).commit();
		// account is static, so it is reset to keep an earlier registration from passing the
		// check.
		XGPushManager.account = null;
		Robolectric.buildActivity(WellcomeActivity.class).setup();
		// Advancing the clock by 100 ms also runs main-looper tasks that were posted with a delay
		// of up to that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("*", XGPushManager.account);

		TestSupport.login(app, "reefer");
		Robolectric.buildActivity(WellcomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("reefer", XGPushManager.account);
	}
}
