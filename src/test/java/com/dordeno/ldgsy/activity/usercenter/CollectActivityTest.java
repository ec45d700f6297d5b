/*
 * Tests the favourites screen against the test backend. favorites() returns the backend's live
 * favourites array, so addFavorite() changes what the next list request returns. open() builds the
 * screen, keeps its list in fields and waits for the first load, so rows(), title() and tapRow()
 * can only be used after it. touch() with equal start and end points acts as a tap; otherwise it
 * drags the view, which pulls the list down to refresh. The tests cover paging, refresh, opening a
 * row and batch deletes, including failed and empty ones.
 */
package com.dordeno.ldgsy.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	/**
	 * Set by open(); each test builds its own screen.
	 */
	private CollectActivity a;
	private ListView list;

	@Before
	public void signIn() {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		TestSupport.login(app, "鱼友甲");
	}

	private void open() {
		a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		list = (ListView) a.findViewById(R.id.list_lv_collect);
		TestSupport.idleUntil(() -> a.findViewById(R.id.pb_relayout_collect).getVisibility() == View.GONE);
	}

	private int rows() {
		// Data rows only. With 2 seeded favourites plus 11 added, the first page shows 10 and
		// load-more brings the total to 13.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private String title(int row) {
		// Row offset by the header count; each row is a map whose "title" key holds the shown
		// title.
		return ((Map<String, String>) list.getItemAtPosition(list.getHeaderViewsCount() + row)).get("title");
	}

	private void tapRow(int row) {
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}

	/**
	 * Sends down, optional moves and up at x = 10. A drag from 10 to 400 passes through 205 on its
	 * first move.
	 */
	private static void touch(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		if (toY != fromY) {
			// the list takes over the gesture on the first move; the second is its own
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/**
	 * The backend's own array, so changes made here are seen by the screen's next request.
	 */
	private static JSONArray favorites() {
		return TestSupport.backend().data("favourites").optJSONArray("favorites");
	}

	private static void addFavorite(String favid, String title, String dateline) {
		JSONObject f = new JSONObject();
		// Each added favourite is a thread favourite (idtype "tid", id "1") of user 1 on jinyu.
		// Only favid, title and the dateline in seconds differ.
		for (String[] kv : new String[][] { { "favid", favid }, { "uid", "1" }, { "idtype", "tid" }, { "id", "1" },
				{ "title", title }, { "sitemark", "jinyu" }, { "dateline", dateline } }) {
			Backend.put(f, kv[0], kv[1]);
		}
		favorites().put(f);
	}

	/** The favourites, newest first, paged by load-more and reloaded by a pull; a thread row opens it. */
	@Test
	public void listPagesRefreshesAndOpensAThread() {
		// The datelines 1600000000 to 1600000010 are older than the two seeded favourites, so the
		// added ones sort after them.
		for (int i = 0; i < 11; i++) {
			addFavorite(String.valueOf(10 + i), "旧收藏" + i, String.valueOf(1600000000 + i));
		}
		open();
		assertEquals(10, rows());
		assertEquals("开缸三个月记录", title(0));
		assertEquals("金鱼综合", title(1));

		// the footer loads page 2
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		TestSupport.idleUntil(() -> rows() == 13);
		// Row 12 is the oldest, "旧收藏0", with the smallest dateline.
		assertEquals("旧收藏0", title(12));

		// a favourite added elsewhere shows after pulling the list down
		addFavorite("30", "新收藏", "1800000000");
		touch(list, 10, 400);
		TestSupport.idleUntil(() -> "新收藏".equals(title(0)));
		// A pull reloads page one, so the 13 loaded rows drop back to 10, and the new, newest
		// favourite comes first.
		assertEquals(10, rows());

		// a board favourite (idtype fid) opens nothing; a thread opens its thread on its site
		tapRow(2);
		assertNull(shadowOf(a).getNextStartedActivity());
		tapRow(1);
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		// Row 1 carries its own site, so the thread opens on "haishui" rather than the signed-in
		// site.
		assertEquals("4", thread.getStringExtra("tid"));
		assertEquals("haishui", thread.getStringExtra("sitemark"));
	}

	/** "编辑", select one row, "删除(1)" deletes it in batch (status 350); "全选" then deletes the rest. */
	@Test
	public void batchDeleteTheSelection() {
		open();
		// Only the backend's two seeded favourites exist here.
		assertEquals(2, rows());
		a.findViewById(R.id.edit_tv_collect).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.allcancel_layout_collectlist).getVisibility());
		Button del = (Button) a.findViewById(R.id.del_btn_collectlist);

		tapRow(0);
		TestSupport.idleUntil(() -> "删除(1)".equals(del.getText().toString()));
		// The delete button is driven through touch events.
		touch(del, 5, 5);
		TestSupport.idleUntil(() -> rows() == 1);
		// The first row's favid, 2, is sent as a JSON array string.
		assertEquals("[2]", TestSupport.backend().calls("myfavorite/batch_delete").get(0).param("favorite"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("金鱼综合", title(0));
		// The backend's store shrinks as well as the list.
		assertEquals(1, favorites().length());

		// "全选" selects the one remaining row, so the count reads 1 right away.
		touch(a.findViewById(R.id.all_btn_collectlist), 5, 5);
		assertEquals("删除(1)", del.getText().toString());
		touch(del, 5, 5);
		TestSupport.idleUntil(() -> a.findViewById(R.id.nodata_layout_collect).getVisibility() == View.VISIBLE);
		assertEquals(0, favorites().length());
		// Once the list is empty, the edit control and the select bar are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.edit_tv_collect).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.allcancel_layout_collectlist).getVisibility());
	}

	/** A pull clears the selection, so a row tapped after it is selected again. */
	@Test
	public void aRowSelectedBeforeARefreshIsSelectableAfterIt() {
		open();
		a.findViewById(R.id.edit_tv_collect).performClick();
		Button del = (Button) a.findViewById(R.id.del_btn_collectlist);
		tapRow(0);
		TestSupport.idleUntil(() -> "删除(1)".equals(del.getText().toString()));
		touch(list, 10, 400);
		// The pull empties the selection, so the button loses its count.
		TestSupport.idleUntil(() -> "删除".equals(del.getText().toString()));
		tapRow(0);
		// Waits for any count, then checks that it is 1. A row still counted from before the pull
		// would make it 2.
		TestSupport.idleUntil(() -> del.getText().toString().startsWith("删除("));
		assertEquals("删除(1)", del.getText().toString());
	}

	/** After load-more, deleting every row reloads the first page. */
	@Test
	public void deletingEveryRowAfterLoadMoreReloadsPageOne() {
		for (int i = 0; i < 11; i++) {
			addFavorite(String.valueOf(10 + i), "旧收藏" + i, String.valueOf(1600000000 + i));
		}
		open();
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
		TestSupport.idleUntil(() -> rows() == 13);
		a.findViewById(R.id.edit_tv_collect).performClick();
		touch(a.findViewById(R.id.all_btn_collectlist), 5, 5);
		touch(a.findViewById(R.id.del_btn_collectlist), 5, 5);
		// Three range calls: page one on open, page two from load-more, and page one again after
		// every row is deleted.
		TestSupport.idleUntil(() -> TestSupport.backend().calls("myfavorite/range").size() == 3);
		assertEquals("1", TestSupport.backend().calls("myfavorite/range").get(2).param("page"));
	}

	/** A delete answered without status and msg removes nothing and says so. */
	@Test
	public void aDeleteWithoutAnAnswerSaysItFailed() {
		open();
		a.findViewById(R.id.edit_tv_collect).performClick();
		tapRow(0);
		// Every /api.php call now answers an empty JSON object, with no status or msg.
		TestSupport.backend().onPath("/api.php", call -> "{}");
		touch(a.findViewById(R.id.del_btn_collectlist), 5, 5);
		TestSupport.idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows());
	}

	/** "删除" with nothing selected sends "[]"; the refusal is shown and the list stays. */
	@Test
	public void deleteWithoutSelectionShowsTheRefusal() {
		open();
		a.findViewById(R.id.edit_tv_collect).performClick();
		touch(a.findViewById(R.id.del_btn_collectlist), 5, 5);
		// Waits for any toast, then checks it is the refusal text.
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请选择要删除的收藏", ShadowToast.getTextOfLatestToast());
		// Even with no selection, the request is sent with an empty array.
		assertEquals("[]", TestSupport.backend().calls("myfavorite/batch_delete").get(0).param("favorite"));
		assertEquals(2, rows());
	}
}
