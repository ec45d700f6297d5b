/*
 * Tests the two "my threads" screens: MyPostActivity, which shows cards in a recycler view, and
 * the older PostActivity, which shows rows in a ListView. Each test chooses jinyu, signs in as 鱼友甲
 * and waits for both threads to load. twoPictures() adds two attachment URLs to thread 1 in the
 * backend. The card screen then shows a picture strip for it, and the older screen flags it with
 * icon_attachment "1". The tests also check opening a thread, the "发帖" button and the follow tap.
 */
package com.dordeno.ldgsy.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.forum.ForumSelectActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.PostAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyThreadsTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Thread 1 as the writing area keeps a thread posted with two pictures. */
	private static void twoPictures() {
		// URLs are built on the backend's base address, so they point at the test backend.
		String base = TestSupport.backend().base();
		Backend.put(Backend.find(TestSupport.backend().core("threads"), "tid", "1"), "attachments",
				new JSONArray().put(base + "attachment.php?aid=1").put(base + "attachment.php?aid=2"));
	}

	/** My threads on the site as cards (MYTHREAD_RANGE_URL with my uid); a card opens it; "发帖" leads to the forum choice. */
	@Test
	public void myPostsOpenAndWrite() {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		TestSupport.login(app, "鱼友甲");
		twoPictures();
		// The uid extra chooses whose threads are listed.
		MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		YfListRecyclerView list = (YfListRecyclerView) a.findViewById(R.id.id_recyclerview);
		// Waits until both cards are laid out as child views.
		TestSupport.idleUntil(() -> list.getChildCount() == 2);
		assertEquals("帖子", text(a.findViewById(android.R.id.content), R.id.id_title));
		assertEquals("我家的兰寿", text(list.getChildAt(0), R.id.item_post_title));
		assertEquals("新手养金鱼的十个问题", text(list.getChildAt(1), R.id.item_post_title));
		// The second card is thread 1, whose two attachments make its picture list visible.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_post_recyclerView).getVisibility());

		// Tapping the card body opens its thread.
		list.getChildAt(1).findViewById(R.id.item_post_framelayout).performClick();
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("1", thread.getStringExtra("tid"));

		a.findViewById(R.id.mypost_writepost).performClick();
		assertEquals(ForumSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// "发帖" opens the forum choice and closes this screen.
		assertTrue(a.isFinishing());
	}

	/** A screen that takes follow taps shows each card's follow button, and a tap names its author. */
	@Test
	public void followButtonShowsOnceWired() {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		TestSupport.login(app, "鱼友甲");
		MyPostActivity a = Robolectric.buildActivity(MyPostActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		YfListRecyclerView list = (YfListRecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> list.getChildCount() == 2);
		// One-element array so the lambda can record what it received.
		String[] tapped = new String[1];
		((PostAdapter) list.getAdapter()).setOnFocusClickListener((followed, authorId) -> tapped[0] = followed + " " + authorId);
		// The listener is set after the first bind, so the cards are rebound to pick it up; the
		// follow button is expected to show only after that.
		list.getAdapter().notifyDataSetChanged();
		TestSupport.idleUntil(() -> list.getChildCount() == 2);
		View follow = list.getChildAt(0).findViewById(R.id.item_post_focus);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		// The listener gets the followed flag, false, and the author id, 1.
		assertEquals("false 1", tapped[0]);
	}

	/** The older screen: my threads on the site, newest first (mythread/range); a row opens it; "发帖" leads to the forum choice. */
	@Test
	@SuppressWarnings("unchecked")
	public void myThreadsOpenAndWrite() {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		TestSupport.login(app, "鱼友甲");
		twoPictures();
		PostActivity a = Robolectric.buildActivity(PostActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_lv_post);
		TestSupport.idleUntil(() -> a.findViewById(R.id.pb_relayout_post).getVisibility() == View.GONE);
		// Index of the first data row, past the header views.
		int first = list.getHeaderViewsCount();
		assertEquals(2, list.getCount() - first - list.getFooterViewsCount());
		assertEquals("我家的兰寿", ((Map<String, String>) list.getItemAtPosition(first)).get("subject"));
		assertEquals("新手养金鱼的十个问题", ((Map<String, String>) list.getItemAtPosition(first + 1)).get("subject"));
		// Thread 1 carries the attachments added by twoPictures().
		assertEquals("1", ((Map<String, String>) list.getItemAtPosition(first + 1)).get("icon_attachment"));

		// Clicks by position with a null view, offset by the headers.
		list.performItemClick(null, first + 1, list.getItemIdAtPosition(first + 1));
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("1", thread.getStringExtra("tid"));

		a.findViewById(R.id.write_post).performClick();
		assertEquals(ForumSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
