/*
 * Tests the browsing history: reading a thread in the thread screen while signed in stores it for
 * that user through DBHelper, and the history screen lists the stored threads. @Before empties the
 * history table, so rows left by earlier tests cannot show up. @After closes the shared helper's
 * database. read() waits for each thread page to load, and history() waits for the list load to
 * finish, before any checks run.
 */
package com.dordeno.ldgsy.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.util.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowsedHistoryActivityTest {

	/**
	 * Application context shared by the setup, the teardown and the DBHelper queries.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void emptyHistory() {
		TestSupport.chooseSite(app, "jinyu");
		// Deletes every row of the table, for all users.
		DBHelper.getInstance(app).getWritableDatabase().delete("browsedHistory", null, null);
	}

	@After
	public void closeDb() {
		DBHelper.getInstance(app).closeDB();
	}

	/** Reads a thread in the thread screen, until its page has loaded. */
	private static void read(String tid) {
		PostWebViewActivity post = Robolectric.buildActivity(PostWebViewActivity.class,
				new Intent().putExtra("tid", tid)).setup().get();
		// Waits until the page's progress bar is hidden, so the read has been handled before the
		// test goes on.
		TestSupport.idleUntil(() -> post.findViewById(R.id.progressbar).getVisibility() == View.GONE);
	}

	private BrowsedHistoryActivity history() {
		BrowsedHistoryActivity a = Robolectric.buildActivity(BrowsedHistoryActivity.class).setup().get();
		TestSupport.idleUntil(() -> a.findViewById(R.id.pb_relayout_collect).getVisibility() == View.GONE);
		return a;
	}

	@SuppressWarnings("unchecked")
	private static String title(ListView list, int row) {
		// List positions count header views, so row 0 is the first data row after the headers.
		return ((Map<String, String>) list.getItemAtPosition(list.getHeaderViewsCount() + row)).get("postTitle");
	}

	private static void tap(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		// Clicks by position with a null view, as the list would for a tap on that row.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Sends a touch down, then an up 100 ms later, at (5, 5), so the view gets touch events rather
	 * than a performClick call.
	 */
	private static void press(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** Threads read while logged in, newest first; one opens; select mode prunes it from the store. */
	@Test
	public void historyListsOpensAndPrunes() {
		TestSupport.login(app, "鱼友甲");
		read("1");
		read("3");
		BrowsedHistoryActivity a = history();
		ListView list = (ListView) a.findViewById(R.id.list_lv_collect);
		// Counts only data rows, leaving out headers and footers.
		assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Newest first: thread 3 was read last, so it is row 0.
		assertEquals("我家的兰寿", title(list, 0));
		assertEquals("新手养金鱼的十个问题", title(list, 1));

		// Outside select mode, tapping a row opens that thread.
		tap(list, 0);
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("3", thread.getStringExtra("tid"));

		// "编辑" turns on select mode, so the next tap selects row 1 instead of opening it.
		a.findViewById(R.id.edit_tv_collect).performClick();
		tap(list, 1);
		Button del = (Button) a.findViewById(R.id.del_btn_collectlist);
		TestSupport.idleUntil(() -> "删除(1)".equals(del.getText().toString()));
		press(del);
		// Waits for the list to shrink to one row after the delete.
		TestSupport.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		assertEquals("我家的兰寿", title(list, 0));
		// Checks the stored rows for this user, not just the list, so the prune reached the
		// database.
		Cursor stored = DBHelper.getInstance(app).query("鱼友甲");
		assertEquals(1, stored.getCount());
		stored.close();
	}

	/** A thread read while the history is still being read leaves that read whole. */
	@Test
	public void aReadDuringTheHistoryLoadLeavesItWhole() {
		TestSupport.login(app, "鱼友甲");
		read("1");
		// The cursor is opened before the second read and must still yield the first read's row,
		// thread "1", in column 0.
		Cursor loading = DBHelper.getInstance(app).query("鱼友甲");
		read("3");
		assertTrue(loading.moveToNext());
		assertEquals("1", loading.getString(0));
		loading.close();
	}

	/** A thread read while logged out stays out of the history. */
	@Test
	public void threadReadLoggedOutIsNotKept() {
		// Read before anyone is signed in, so nothing is stored and the later history shows its
		// empty-state message.
		read("1");
		TestSupport.login(app, "鱼友甲");
		BrowsedHistoryActivity a = history();
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout_collect).getVisibility());
		assertEquals("你还没有浏览帖子哦！", ((TextView) a.findViewById(R.id.notext_tv_collect)).getText().toString());
	}
}
