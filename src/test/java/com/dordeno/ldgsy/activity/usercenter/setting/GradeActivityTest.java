/*
 * Robolectric tests of rating a post on thread 5 of the jinyu site. askToRate seeds the thread
 * data, picks the site, logs in, waits for the thread HTML and calls appGrade, which starts the
 * rating screen. The tests then fill in GradeActivity's fields and check the backend's credits,
 * notices and call log. The html helper reads the HTML most recently loaded into the post WebView,
 * and credit reads one uid's credits from the backend's thread data.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivityTest;
import com.dordeno.ldgsy.util.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GradeActivityTest {

	@After
	public void closeDb() {
		// @After runs after every test, failed ones included, so the DBHelper instance's database
		// is closed before the next test starts.
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	/** Thread 5 open for 鱼友甲, who asks to rate floor pid 10 (moderator's); returns the rating screen's intent. */
	private static Intent askToRate(PostWebViewActivity[] thread) {
		// Order matters: the thread data is seeded first, then the site and user are chosen, and
		// only then is the screen built with tid 5.
		PostWebViewActivityTest.bountyThread();
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		PostWebViewActivity a = Robolectric.buildActivity(PostWebViewActivity.class, new Intent().putExtra("tid", "5")).setup().get();
		// The thread page loads asynchronously. html returns null until the WebView has received
		// data, so this loop waits for the first page.
		TestSupport.idleUntil(() -> html(a) != null);
		// The page must offer a rating link for floor 10 with exactly the arguments the call below
		// repeats.
		assertTrue(html(a).contains("dordeno_post.appGrade('yes',5,10)"));
		// The one-element array hands the thread screen back to the caller alongside the returned
		// intent.
		thread[0] = a;
		a.appGrade("yes", 5, 10);
		// appGrade asks the server for the rate form and then starts the next screen, whose intent
		// is awaited and returned.
		return TestSupport.idleUntilStarted(a);
	}

	private static String html(PostWebViewActivity a) {
		// getLastLoadDataWithBaseURL is null before any loadDataWithBaseURL call, which is the
		// null that the waits rely on.
		ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) a.findViewById(R.id.post_content)).getLastLoadDataWithBaseURL();
		return last == null ? null : last.data;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static int credit(String uid) {
		// optInt gives 0 for a uid that has no entry in credits.
		return TestSupport.backend().data("thread").optJSONObject("credits").optInt(uid);
	}

	/** The form's limits, a rating of 5 (a system notice to the author), the thread reloaded with it; a second rating is refused (477). */
	@Test
	public void rateAPost() {
		PostWebViewActivity[] thread = new PostWebViewActivity[1];
		Intent intent = askToRate(thread);
		PostWebViewActivity a = thread[0];
		assertEquals(GradeActivity.class.getName(), intent.getComponent().getClassName());
		// The rate form's scoreid is passed on to the rating screen as a string extra.
		assertEquals("3", intent.getStringExtra("scoreid"));
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, intent).setup().get();
		assertEquals("龙币", ((TextView) grade.findViewById(R.id.tv_longbi)).getText().toString());
		assertEquals("30", ((TextView) grade.findViewById(R.id.jinrishengyu_longbi)).getText().toString());
		// The remaining amount and the allowed range come from the rate form the backend answered.
		assertEquals("-5 ~ 10", ((TextView) grade.findViewById(R.id.pingfenqujian_longbi)).getText().toString());

		type(grade, R.id.longbi_grade, "5");
		type(grade, R.id.pingfenliyou_grade, "回答很有用");
		grade.findViewById(R.id.queding_grade).performClick();
		// The submission runs in the background, so the test waits until the screen finishes
		// itself.
		TestSupport.idleUntil(grade::isFinishing);
		assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(grade).getResultCode());
		// Worked numbers: uid 1 starts at 100 (amountAndReasonChecks shows it unchanged) and ends
		// at 95 after giving 5. uid 3, who receives the notice, gains the same 5 and ends at 1005.
		assertEquals(95, credit("1"));
		assertEquals(1005, credit("3"));
		assertEquals("鱼友甲 评分您在<b>悬赏：金鱼清晨浮头怎么办</b>的帖子：+5 龙币，回答很有用",
				Backend.find(TestSupport.backend().data("messages").optJSONArray("notices"), "uid", "3").optString("note"));

		// A RESULT_OK for the rating request makes the thread screen reload, and the new page must
		// show the rating line.
		shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
		TestSupport.idleUntil(() -> html(a).contains("鱼友甲 评分 +5 龙币：回答很有用"));

		// The same floor is rated a second time. The server refuses it, so a toast appears and no
		// screen is started.
		a.appGrade("yes", 5, 10);
		TestSupport.idleUntil(() -> "抱歉，您不能对同一个帖子重复评分".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A rating form answer with no status: no crash, no rating screen, the progress bar gone. */
	@Test
	public void aFormAnswerWithoutAStatus() {
		PostWebViewActivityTest.bountyThread();
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		PostWebViewActivity a = Robolectric.buildActivity(PostWebViewActivity.class, new Intent().putExtra("tid", "5")).setup().get();
		TestSupport.idleUntil(() -> html(a) != null);
		// The override is installed only after the page has loaded, so just the later requests get
		// an empty object with no status field.
		TestSupport.backend().onPath("/api.php", c -> "{}");
		a.appGrade("yes", 5, 10);
		// Exactly one rate-form request must be made, and the progress bar must be hidden again
		// even though the answer carries no status.
		TestSupport.idleUntil(() -> TestSupport.backend().calls("thread/rateform").size() == 1
				&& a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** No amount, an amount of 0 (cleared), then no reason (server status 49). */
	@Test
	public void amountAndReasonChecks() {
		// The thread screen is not needed here, so a throwaway array receives it.
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, askToRate(new PostWebViewActivity[1])).setup().get();
		// With an empty amount the check runs on the click itself, so the toast can be read
		// without idling.
		grade.findViewById(R.id.queding_grade).performClick();
		assertEquals("龙币不能为空！", ShadowToast.getTextOfLatestToast());
		type(grade, R.id.longbi_grade, "0");
		grade.findViewById(R.id.queding_grade).performClick();
		assertEquals("龙币不能为0！", ShadowToast.getTextOfLatestToast());
		// A zero amount is refused and also cleared from the field.
		assertEquals("", ((EditText) grade.findViewById(R.id.longbi_grade)).getText().toString());
		// Neither refusal reaches the server.
		assertTrue(TestSupport.backend().calls("thread/rate").isEmpty());

		type(grade, R.id.longbi_grade, "5");
		grade.findViewById(R.id.queding_grade).performClick();
		// This time the request is sent, and the refusal comes back from the server, so the test
		// idles for it.
		TestSupport.idleUntil(() -> "请填写评分理由".equals(ShadowToast.getTextOfLatestToast()));
		// The refused rating leaves uid 1's credits at 100.
		assertEquals(100, credit("1"));
	}
}
