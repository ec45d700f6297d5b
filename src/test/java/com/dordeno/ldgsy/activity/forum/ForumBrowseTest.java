/*
 * Exercises the forum browsing screens against the test backend from TestSupport: choosing a site,
 * listing a site's boards, and a board's thread tabs. Tests seed threads into the backend's
 * "threads" table with thread(), open a screen, then wait with idleUntil for the asynchronous
 * loads before reading rows. page finds the tab page on show, rows strips header and footer rows
 * so that indexes count threads only, and footer yields the last list row. Requests are checked
 * through last(), the most recent recorded call of one kind.
 */
package com.dordeno.ldgsy.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullListView;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.bean.ForumsContentInfo;
import com.dordeno.ldgsy.bean.ForumsInfo;
import com.dordeno.ldgsy.bean.SiteBean;
import com.dordeno.ldgsy.tools.FinalDbUtil;
import com.dordeno.ldgsy.util.HasReadPostId;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Call;

/** Switching site, a site's boards, a board's threads (pinned block, paging, refresh, bounty). */
@RunWith(RobolectricTestRunner.class)
public class ForumBrowseTest {

	private static void thread(int tid, String fid, String subject, long dateline, String extra) throws Exception {
		// extra is a JSON body without braces, such as "special: 3, price: 20", and an empty
		// string gives an empty object. The fixed fields are put afterwards, so extra cannot
		// override them, and ids and times are stored as strings.
		JSONObject t = new JSONObject("{" + extra + "}").put("tid", String.valueOf(tid)).put("fid", fid)
				.put("sitemark", "jinyu").put("subject", subject).put("authorid", "2").put("author", "reefer")
				.put("dateline", String.valueOf(dateline)).put("views", "1").put("replies", "0");
		TestSupport.backend().core("threads").put(t);
	}

	private static AcedragonForumContentActivity board(int fid) {
		Bundle bundle = new Bundle();
		bundle.putInt("fid", fid);
		bundle.putString("fname", "兰寿专区");
		// The board goes inside a Bundle under "mBundle", the same form the board list's own
		// intent uses.
		return Robolectric.buildActivity(AcedragonForumContentActivity.class,
				new Intent().putExtra("mBundle", bundle)).setup().get();
	}

	/** The view of the tab shown. */
	private static View page(AcedragonForumContentActivity a, int id) {
		ViewGroup pages = (ViewGroup) a.findViewById(R.id.forum_content_pages);
		// Walks the children from last to first, so when several are visible the last one wins. It
		// throws when none is visible.
		for (int i = pages.getChildCount() - 1; i >= 0; i--) {
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
				return pages.getChildAt(i).findViewById(id);
			}
		}
		throw new AssertionError("no tab shown");
	}

	private static ListView list(AcedragonForumContentActivity a, int id) {
		return (ListView) page(a, id);
	}

	/** The list's last row: its (last) footer. */
	private static View footer(ListView list) {
		// For a HeaderViewListAdapter the last position is a footer, and getView returns that
		// footer view itself, so clicks on it reach the list.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The board's threads, without the list's header and footer rows. */
	private static ListAdapter rows(ListView list) {
		// Assumes the adapter is a HeaderViewListAdapter, which ListView uses once headers or
		// footers are added.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String subject(ListView list, int row) {
		return ((ForumsContentInfo) rows(list).getItem(row)).getSubject();
	}

	/** The site list; another site is saved and its boards load; back reloads the forum tab. */
	@Test
	public void switchSite() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Starts on jinyu, so the site tapped below is a real switch.
		TestSupport.chooseSite(main, "jinyu");
		main.findViewById(R.id.forum_tab_boards).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SiteForumActivity.class.getName(), intent.getComponent().getClassName());

		SiteForumActivity sites = Robolectric.buildActivity(SiteForumActivity.class, intent).setup().get();
		final ListView siteList = (ListView) sites.findViewById(R.id.id_site_listview);
		final ListView boards = (ListView) sites.findViewById(R.id.forum_listview);
		// The four sites and jinyu's two boards come from the test backend, and the site list is
		// also stored locally, as the FinalDbUtil count checks.
		TestSupport.idleUntil(() -> siteList.getAdapter().getCount() == 4 && boards.getAdapter().getCount() == 2);
		assertEquals(4, FinalDbUtil.getInstance(sites).FindAll(SiteBean.class).size());

		// Row 1 is haishui: the choice is written to the "zdian" preferences under siteMark, and
		// the board list reloads for it.
		shadowOf(siteList).performItemClick(1);
		assertEquals("haishui", sites.getSharedPreferences("zdian", Context.MODE_PRIVATE).getString("siteMark", null));
		TestSupport.idleUntil(() -> "海水综合".equals(((ForumsInfo) boards.getAdapter().getItem(0)).getForumTitle()));
		View row = siteList.getAdapter().getView(1, null, siteList);
		// The chosen site's row is drawn in the highlight colour.
		assertEquals(Color.parseColor("#18B6FF"), ((TextView) row.findViewById(R.id.id_site)).getCurrentTextColor());

		sites.findViewById(R.id.back_layout).performClick();
		assertTrue(sites.isFinishing());
		// Leaving with back makes MainActivity's forum tab show the new site's name.
		assertEquals("海水", ((TextView) main.findViewById(R.id.forum_tab_site)).getText().toString());
	}

	/** The site's boards with their counts, kept for the next visit; a board opens its threads. */
	@Test
	public void boardListOpensABoard() {
		ActivityController<SiteForumActivity> first = Robolectric.buildActivity(SiteForumActivity.class).setup();
		final ListView boards = (ListView) first.get().findViewById(R.id.forum_listview);
		TestSupport.idleUntil(() -> boards.getAdapter().getCount() == 2);
		View row = boards.getAdapter().getView(0, null, boards);
		assertEquals("金鱼综合", ((TextView) row.findViewById(R.id.itemsTitle)).getText().toString());
		// The counts come from the backend's board data: two threads and four replies.
		assertEquals("主题:2", ((TextView) row.findViewById(R.id.count_post)).getText().toString());
		assertEquals("回复:4", ((TextView) row.findViewById(R.id.count_reply)).getText().toString());
		// The first activity is torn down fully, so the second cannot reuse its list in memory.
		first.pause().stop().destroy();

		// The boards kept for the site show at once, without asking the server again.
		SiteForumActivity again = Robolectric.buildActivity(SiteForumActivity.class).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.forum_listview);
		assertEquals(2, kept.getAdapter().getCount());
		assertEquals(1, TestSupport.backend().calls("forum/range").size());

		shadowOf(kept).performItemClick(1);
		Intent intent = shadowOf(again).getNextStartedActivity();
		assertEquals(AcedragonForumContentActivity.class.getName(), intent.getComponent().getClassName());
		// Row 1 is board 3. Its id and name go to the thread screen in the same Bundle form that
		// board() builds.
		assertEquals(3, intent.getBundleExtra("mBundle").getInt("fid"));
		assertEquals("兰寿专区", intent.getBundleExtra("mBundle").getString("fname"));
	}

	/** Pinned and other threads; sort; read threads greyed; the bounty tab; a row opens its thread. */
	@Test
	public void boardThreads() throws Exception {
		// Both threads are bounties (special 3). Price 20 is shown as open, and price -5 with a
		// later lastpost is shown as solved.
		thread(20, "2", "悬赏：鱼鳍发白", 1700300000, "special: 3, price: 20");
		thread(21, "2", "悬赏：水发绿", 1700200000, "special: 3, price: -5, lastpost: 1700400000");
		ActivityController<AcedragonForumContentActivity> controller = Robolectric.buildActivity(
				AcedragonForumContentActivity.class, new Intent().putExtra("mBundle", bundle(2))).setup();
		AcedragonForumContentActivity a = controller.get();
		final ListView body = list(a, R.id.mListView);
		final ListView top = list(a, R.id.top_post);
		// With the two threads added, the body has 3 rows and the pinned block 1, so board 2
		// already holds one pinned and one other thread on the backend.
		TestSupport.idleUntil(() -> rows(body).getCount() == 3 && rows(top).getCount() == 1);
		assertEquals("本版版规", ((TextView) rows(top).getView(0, null, top).findViewById(R.id.top_title)).getText().toString());
		// The default order puts thread 21, with the latest lastpost, first. Sorting by dateline
		// moves thread 20, posted later, to the top.
		assertEquals("悬赏：水发绿", subject(body, 0));
		assertEquals(View.GONE, page(a, R.id.forum_pb_layout).getVisibility());

		a.findViewById(R.id.forum_content_sort_dateline).performClick();
		TestSupport.idleUntil(() -> "悬赏：鱼鳍发白".equals(subject(body, 0)));
		assertEquals("dateline", last("thread/range").param("sort"));

		// Marking tid 1 as read and then resuming redraws the list, and that thread's row, the
		// third, turns grey.
		HasReadPostId.addTid("1");
		controller.pause().resume();
		TextView title = (TextView) rows(body).getView(2, null, body).findViewById(R.id.forum_title);
		assertEquals(Color.parseColor("#c1c1c1"), title.getCurrentTextColor());

		a.findViewById(R.id.forum_content_tab_reward).performClick();
		final ListView bounty = list(a, R.id.mListView);
		TestSupport.idleUntil(() -> rows(bounty).getCount() == 2);
		assertEquals("reward", last("thread/range").param("filter"));
		// In the reward tab thread 21 comes first and shows as solved, while thread 20 shows its
		// price of 20.
		assertEquals(" [已解决]", ((TextView) rows(bounty).getView(0, null, bounty).findViewById(R.id.tv_rewardNum)).getText().toString());
		assertEquals(" 20", ((TextView) rows(bounty).getView(1, null, bounty).findViewById(R.id.tv_rewardNum)).getText().toString());

		// Item positions include the header rows, so header count + 1 is the second bounty row,
		// thread 20.
		int position = bounty.getHeaderViewsCount() + 1;
		bounty.performItemClick(null, position, bounty.getAdapter().getItemId(position));
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("20", intent.getStringExtra("tid"));
	}

	/** A tab with no threads (兰寿专区's 精华) hides its progress; a tap on a header row opens nothing. */
	@Test
	public void anEmptyTabAndItsHeaderRows() {
		AcedragonForumContentActivity a = board(3);
		a.findViewById(R.id.forum_content_tab_digest).performClick();
		// Waiting for the digest request first keeps the progress check from passing on the tab
		// shown before the switch.
		TestSupport.idleUntil(() -> "digest".equals(last("thread/range").param("filter")));
		TestSupport.idleUntil(() -> page(a, R.id.forum_pb_layout).getVisibility() == View.GONE);
		ListView body = list(a, R.id.mListView);
		assertEquals(0, rows(body).getCount());
		// With no thread rows, position 1 falls on a header or footer row, and that tap must start
		// nothing.
		body.performItemClick(null, 1, body.getAdapter().getItemId(1));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** More than three pinned threads: three show, the footer shows all, and again three. */
	@Test
	public void pinnedBlockExpandsAndCollapses() throws Exception {
		for (int i = 0; i < 5; i++) {
			// displayorder 1 pins the five threads on board 3.
			thread(30 + i, "3", "置顶" + i, 1700000000 + i, "displayorder: 1");
		}
		AcedragonForumContentActivity a = board(3);
		final ListView top = list(a, R.id.top_post);
		// The pinned block starts collapsed at three rows.
		TestSupport.idleUntil(() -> rows(top).getCount() == 3);
		View footer = footer(top);
		// The same footer view toggles the block: the first click shows all five, the second folds
		// it back to three.
		footer.performClick();
		assertEquals(5, rows(top).getCount());
		footer.performClick();
		assertEquals(3, rows(top).getCount());

		// Header count + 2 is the third pinned row, thread 32.
		int position = top.getHeaderViewsCount() + 2;
		top.performItemClick(null, position, position);
		assertEquals("32", shadowOf(a).getNextStartedActivity().getStringExtra("tid"));
	}

	/** Load-more goes page by page to the last; pulling down then brings a thread posted meanwhile. */
	@Test
	public void loadMoreToTheLastPageThenPullToRefresh() throws Exception {
		for (int i = 0; i < 11; i++) {
			// Eleven threads plus the one board 3 already has make 12, one page of 10 and one of
			// 2.
			thread(40 + i, "3", "帖子" + i, 1690000000 + i, "");
		}
		// As on a phone, where the list is touched: its top row is then the pull header.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		AcedragonForumContentActivity a = board(3);
		final AbPullListView body = (AbPullListView) list(a, R.id.mListView);
		TestSupport.idleUntil(() -> rows(body).getCount() == 10);
		// The load-more text is the footer's first child, and the same TextView later shows the
		// end message.
		TextView more = (TextView) ((ViewGroup) footer(body)).getChildAt(0);
		more.performClick();
		TestSupport.idleUntil(() -> rows(body).getCount() == 12);
		assertEquals("2", last("thread/range").param("page"));
		more.performClick();
		// Page 3 brings nothing, so the footer says there is no more and the row count stays at
		// 12.
		TestSupport.idleUntil(() -> "没有更多了".equals(more.getText().toString()));
		assertEquals("3", last("thread/range").param("page"));
		assertEquals(12, rows(body).getCount());

		// The thread is dated now, and the refreshed first page must show it at the top.
		thread(60, "3", "刚发的帖子", System.currentTimeMillis() / 1000, "");
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 800 is long enough for the pull header to start a refresh.
		body.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		body.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 800, 0));
		body.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 800, 0));
		TestSupport.idleUntil(() -> "刚发的帖子".equals(subject(body, 0)));
		// The refresh reloads only page 1, so the list is back to 10 rows.
		assertEquals(10, rows(body).getCount());
	}

	private static Bundle bundle(int fid) {
		Bundle bundle = new Bundle();
		bundle.putInt("fid", fid);
		bundle.putString("fname", "金鱼综合");
		return bundle;
	}

	private static Call last(String modAct) {
		// Fails with IndexOutOfBoundsException when no call of that kind was recorded.
		java.util.List<Call> calls = TestSupport.backend().calls(modAct);
		return calls.get(calls.size() - 1);
	}
}
