/*
 * Exercises PrivateLetterContentActivity against the test backend: reading, paging older letters
 * by pull-down, sending, live pushes, pictures in letters, and the static touid that marks the
 * open conversation. The @Before hook clears touid because it is static and outlives any one
 * activity, so a value left by one test could redirect the next. open() starts the screen for a
 * contact in conversation "1" and waits until the given number of letters is listed. list(),
 * message() and send() reach the list, read a row's "message" field, and type then tap send. The
 * last test binds two row adapters directly to check what a reused row shows.
 */
package com.dordeno.ldgsy.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.adapter.PrivateLetterListAdapter;
import com.dordeno.ldgsy.adapter.recyclerAdapter.PrivateLetterAdapter;
import com.dordeno.ldgsy.util.Common;
import com.dordeno.ldgsy.util.Shared;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PrivateLetterTest {

	/**
	 * The one application context used for intents, logins and the notification service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void noConversationOpen() {
		PrivateLetterContentActivity.touid = null;
	}

	/**
	 * letters is the row count to wait for; the wait keeps running queued work until the backend's
	 * answer is shown.
	 */
	private PrivateLetterContentActivity open(String touid, String tousername, int letters) {
		Intent intent = new Intent(app, PrivateLetterContentActivity.class).putExtra("touid", touid)
				.putExtra("tousername", tousername).putExtra("pmid", "1");
		PrivateLetterContentActivity a = Robolectric.buildActivity(PrivateLetterContentActivity.class, intent).setup().get();
		TestSupport.idleUntil(() -> list(a).getAdapter().getCount() == letters);
		return a;
	}

	private static ListView list(PrivateLetterContentActivity a) {
		return (ListView) a.findViewById(R.id.listview_lv_privatelettercontent);
	}

	private static String message(PrivateLetterContentActivity a, int row) {
		// Unchecked cast: each adapter item is a map of the letter's string fields.
		return ((Map<String, String>) list(a).getAdapter().getItem(row)).get("message");
	}

	private static void send(PrivateLetterContentActivity a, String text) {
		((EditText) a.findViewById(R.id.sendmessage_et_privatelettercontent)).setText(text);
		a.findViewById(R.id.send_btn_privatelettercontent).performClick();
	}

	/** The newest page, older ones on pull-down, a letter sent, one pushed live; back refreshes the tab. */
	@Test
	public void readPullSendReceiveAndBack() throws Exception {
		// Adds ten older letters, 旧信0 to 旧信9, dated 1600000000 to 1600000009 in conversation "1".
		// With the three letters the backend already holds there, the first page of ten is those
		// three plus 旧信3 to 旧信9, which leaves 旧信0 to 旧信2 for the pull.
		JSONArray letters = TestSupport.backend().data("messages").getJSONArray("letters");
		for (int i = 0; i < 10; i++) {
			letters.put(new JSONObject().put("id", String.valueOf(10 + i)).put("pmid", "1").put("msgfromid", "2")
					.put("msgtoid", "1").put("message", "旧信" + i).put("dateline", String.valueOf(1600000000 + i)).put("new", "0"));
		}
		TestSupport.login(app, "鱼友甲");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the tab's unread-letter count so the later drop to "0" shows a real refresh.
		TestSupport.idleUntil(() -> "1".equals(Shared.getPrivateLetterNum(main)));

		PrivateLetterContentActivity a = open("2", "reefer", 10);
		assertEquals("周末过去可以吗？", message(a, 9));
		assertEquals("旧信3", message(a, 0));
		// scrolled to the top and pulled down: the three older letters come first
		ListView list = list(a);
		// Pull-to-refresh only starts from the top, so the list is scrolled there and the scroll
		// is run before the drag.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Presses at y 10 and moves in 30-pixel steps to y 300, then lifts: a 290-pixel downward
		// drag in ten moves.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 300; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 300, 0));
		// Ten shown plus the three older letters gives 13, with the oldest, 旧信0, at the top.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 13);
		assertEquals("旧信0", message(a, 0));

		send(a, "好的，周六见");
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals("好的，周六见", message(a, 13));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// Looks the sent letter up in the backend's stored letters, which proves it reached the
		// server addressed to "2".
		JSONObject sent = Backend.find(letters, "message", "好的，周六见");
		assertEquals("2", sent.optString("msgtoid"));

		// a push from the open contact joins the list, with no notification
		XGPushManager.deliverTextMessage(a, "龙巅", "还在吗", "{\"touid\":\"2\",\"tousername\":\"reefer\",\"pmid\":\"1\"}");
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 15);
		assertEquals("还在吗", message(a, 14));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());

		// back: the tab asks for the counts again; the letter read, none is unread
		a.findViewById(R.id.back_layout_privatelettercontent).performClick();
		assertTrue(a.isFinishing());
		// The count drops to "0" only if the tab asked again after the conversation was read.
		TestSupport.idleUntil(() -> "0".equals(Shared.getPrivateLetterNum(main)));
	}

	/** An empty field sends nothing; an emoji typed in is taken out again. */
	@Test
	public void emptyFieldAndEmoji() {
		TestSupport.login(app, "鱼友甲");
		PrivateLetterContentActivity a = open("2", "reefer", 3);
		send(a, "");
		EditText field = (EditText) a.findViewById(R.id.sendmessage_et_privatelettercontent);
		field.getText().append("好");
		// A surrogate pair forming one emoji character; the field's filter removes it and shows a
		// toast.
		field.getText().append("\uD83D\uDE00");
		assertEquals("好", field.getText().toString());
		assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
		field.getText().append("的吧");
		assertEquals("好的吧", field.getText().toString());
		// Waits for the one call that loaded the conversation, so that any send would already have
		// reached the backend.
		TestSupport.idleUntil(() -> TestSupport.backend().calls("mypm/view").size() == 1);
		assertEquals(0, TestSupport.backend().calls("mypm/send").size());
	}

	/** A letter's pictures: an address with a space, and one that answers no picture, which is not kept. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void picturesInALetter() throws Exception {
		// The backend answers this address with HTML instead of an image.
		String gone = TestSupport.backend().base() + "pic/gone.png";
		TestSupport.backend().onPath("/pic/gone.png", c -> "<html>gone</html>");
		TestSupport.backend().data("messages").getJSONArray("letters").put(new JSONObject().put("id", "4").put("pmid", "1")
				.put("msgfromid", "2").put("msgtoid", "1").put("dateline", "1700001800").put("new", "0")
				.put("message", "看<img src=\"" + TestSupport.backend().base() + "pic/my fish.png\"><img src=\"" + gone + "\">"));
		TestSupport.login(app, "鱼友甲");
		open("2", "reefer", 4);
		// Waits until the app has asked for the bad picture. The sleep then gives the background
		// download time to finish, and the idle runs what it posted.
		TestSupport.idleUntil(() -> TestSupport.backend().calls().stream().anyMatch(c -> c.path.equals("/pic/gone.png")));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The image cache names files by the MD5 of the address, so this path is where the bad
		// answer would have been kept.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DownLoad/cache_images/" + Common.md5(gone)).exists());
	}

	/** Back from a second conversation opened over the first (as a notification does), a letter goes to the first's contact. */
	@Test
	public void backFromASecondConversation() {
		TestSupport.login(app, "鱼友甲");
		Intent intent = new Intent(app, PrivateLetterContentActivity.class).putExtra("tousername", "reefer").putExtra("pmid", "1");
		ActivityController<PrivateLetterContentActivity> first = Robolectric.buildActivity(PrivateLetterContentActivity.class,
				new Intent(intent).putExtra("touid", "2")).setup().pause();
		ActivityController<PrivateLetterContentActivity> second = Robolectric.buildActivity(PrivateLetterContentActivity.class,
				new Intent(intent).putExtra("touid", "3")).setup().pause();
		// The first screen comes back to the front and the second is destroyed. The static touid
		// must then name "2", not "3".
		first.resume();
		second.stop().destroy();
		send(first.get(), "周六见");
		TestSupport.idleUntil(() -> TestSupport.backend().calls("mypm/send").size() == 1);
		assertEquals("2", TestSupport.backend().calls("mypm/send").get(0).param("touid"));
	}

	/** A letter one user sends shows in the other's conversation, unread until opened. */
	@Test
	public void letterReachesTheOtherUser() {
		TestSupport.login(app, "reefer");
		// Signed in as reefer, the conversation with user "1" starts with three letters; the send
		// makes it four.
		PrivateLetterContentActivity a = open("1", "鱼友甲", 3);
		send(a, "新到一批兰寿");
		TestSupport.idleUntil(() -> list(a).getAdapter().getCount() == 4);
		a.finish();

		TestSupport.login(app, "鱼友甲");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The count was "1" before, as in the first test; reefer's new letter raises it to "2".
		TestSupport.idleUntil(() -> "2".equals(Shared.getPrivateLetterNum(main)));
		PrivateLetterContentActivity b = open("2", "reefer", 4);
		assertEquals("新到一批兰寿", message(b, 3));
		// The row's "msgfrom" field shows the letter came from reefer.
		assertEquals("reefer", ((Map<String, String>) list(b).getAdapter().getItem(3)).get("msgfrom"));
	}

	/** A conversation of another type bound into a row that showed a private one shows nothing of it. */
	@Test
	public void otherTypeRowShowsNoEarlierConversation() {
		// Two rows, identical except for pmtype "1" and "2", both carrying a name and a summary.
		List<Map<String, String>> rows = new ArrayList<>();
		for (String type : new String[] { "1", "2" }) {
			Map<String, String> m = new HashMap<>();
			m.put("pmtype", type);
			m.put("new", "1");
			m.put("lastdateline", "1500000000");
			m.put("touid", "2");
			m.put("tousername", "reefer");
			m.put("lastsummary", "新到一批兰寿");
			rows.add(m);
		}
		Activity a = Robolectric.setupActivity(Activity.class);
		PrivateLetterListAdapter old = new PrivateLetterListAdapter(a, rows);
		// Row 1 is rendered into the view made for row 0, as a scrolling list reuses views.
		View row = old.getView(1, old.getView(0, null, new ListView(a)), new ListView(a));
		assertEquals("", ((TextView) row.findViewById(R.id.name_tv_privateletteritem)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.content_tv_privateletteritem)).getText().toString());

		// The recycler adapter gets its own copy of the rows.
		PrivateLetterAdapter list = new PrivateLetterAdapter(new ArrayList<>(rows), a);
		RecyclerView parent = new RecyclerView(a);
		// The parent gets a layout manager before row views are created for it.
		parent.setLayoutManager(new LinearLayoutManager(a));
		RecyclerView.ViewHolder holder = list.onCreateViewHolder(parent, list.getItemViewType(0));
		// The same holder is bound to row 0 and then to row 1, so any text left from row 0 would
		// still show.
		list.onBindViewHolder(holder, 0);
		list.onBindViewHolder(holder, 1);
		assertEquals("", ((TextView) holder.itemView.findViewById(R.id.id_username)).getText().toString());
		assertEquals("", ((TextView) holder.itemView.findViewById(R.id.id_message)).getText().toString());
	}
}
