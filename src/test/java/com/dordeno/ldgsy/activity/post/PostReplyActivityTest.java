/*
 * Tests replying to a thread: the thread screen's input bar starts the reply screen for a result,
 * and the sent reply shows up in the backend's posts. The reply helper types a text, sends it and
 * waits for the screen to finish. After the reply, the thread screen gets RESULT_OK and reloads
 * with the new floor. A floor's 回复 action then opens a quoting reply, which sends repquote and
 * prefixes the message.
 */
package com.dordeno.ldgsy.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.util.DBHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PostReplyActivityTest {

	@After
	public void closeDb() {
		// DBHelper is a singleton, so its database is closed after each test rather than kept open
		// into the next one.
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	/** Sends text from the reply screen the intent opens; returns it once it closed. */
	public static PostReplyActivity reply(Intent intent, String text) {
		PostReplyActivity r = Robolectric.buildActivity(PostReplyActivity.class, intent).setup().get();
		((EditText) r.findViewById(R.id.reply_content)).setText(text);
		r.findViewById(R.id.reply_send).performClick();
		// The screen finishing is taken as the sign that the send has completed.
		TestSupport.idleUntil(r::isFinishing);
		return r;
	}

	/** The thread's input bar opens the reply screen; the sent reply shows as a new floor once back. */
	@Test
	public void replyToAThreadAndQuoteAFloor() {
		PostWebViewActivity thread = PostWebViewActivityTest.open("1", "reefer");
		thread.findViewById(R.id.input_txt).performClick();
		// The bar starts the reply screen for a result, so the thread can reload when the reply
		// comes back.
		Intent intent = shadowOf(thread).getNextStartedActivityForResult().intent;
		assertEquals(PostReplyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("tid"));

		// an empty reply is refused
		PostReplyActivity empty = Robolectric.buildActivity(PostReplyActivity.class, intent).setup().get();
		empty.findViewById(R.id.reply_send).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, empty.findViewById(R.id.reply_to).getVisibility());

		PostReplyActivity r = reply(intent, "我也是每周换水");
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> posts = Backend.filter(TestSupport.backend().data("thread").optJSONArray("posts"), "tid", "1");
		assertEquals("reefer", posts.get(posts.size() - 1).optString("author"));
		// The thread's reply count rises to "3" once the reply is stored.
		assertEquals("3", Backend.find(TestSupport.backend().core("threads"), "tid", "1").optString("replies"));

		// back in the one-page thread (request 119) the page reloads with the new floor
		shadowOf(thread).receiveResult(intent, Activity.RESULT_OK, null);
		TestSupport.idleUntil(() -> PostWebViewActivityTest.floor(thread, "4楼"));
		assertTrue(PostWebViewActivityTest.html(thread).contains("我也是每周换水"));

		// a floor's 回复 quotes it
		thread.appReply("moderator", 3);
		Intent quote = shadowOf(thread).getNextStartedActivityForResult().intent;
		PostReplyActivity q = Robolectric.buildActivity(PostReplyActivity.class, quote).setup().get();
		assertEquals("回复 moderator", ((TextView) q.findViewById(R.id.reply_to)).getText().toString());
		reply(quote, "谢谢链接");
		// The second post/reply call (index 1) is the quoting one, and it names floor 3 in
		// repquote.
		assertEquals("3", TestSupport.backend().calls("post/reply").get(1).param("repquote"));
		posts = Backend.filter(TestSupport.backend().data("thread").optJSONArray("posts"), "tid", "1");
		// The stored message carries the quote prefix before the typed text.
		assertEquals("回复 moderator：谢谢链接", posts.get(posts.size() - 1).optString("message"));
	}
}
