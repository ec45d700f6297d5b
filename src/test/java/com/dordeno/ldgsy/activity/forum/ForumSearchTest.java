/*
 * Tests the forum search flow: the type search box reached from the main screen's search tab, the
 * thread results list and the user results list. Searches are started as a user would start them,
 * with the keyboard's search key, a hot-word row or a history row, and each check reads the intent
 * the screen starts next. The search type is changed through a popup, clicked with eventClick to
 * wait out the click debounce, and RecyclerView rows are read only after layout() lets the main
 * looper lay them out. Results come from the test backend in TestSupport and are waited for with
 * idleUntil.
 */
package com.dordeno.ldgsy.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.activity.common.SearchDisplayActivity;
import com.dordeno.ldgsy.activity.discovery.BaikeSearchActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.bean.SRecord;
import com.dordeno.ldgsy.tools.CollectDbUtils;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** The search box, thread results, user results. */
@RunWith(RobolectricTestRunner.class)
public class ForumSearchTest {

	private static ActivityController<TypeSearchActivity> searchBox() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.forum_tab_search).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The tab only requests the screen. The same intent then starts it, so any extras reach
		// TypeSearchActivity.
		assertEquals(TypeSearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(TypeSearchActivity.class, intent).setup();
	}

	/** Types the text and presses the keyboard's search key; returns the screen it opens. */
	private static Intent search(TypeSearchActivity a, String text) {
		EditText edit = (EditText) a.findViewById(R.id.typesearch_edit);
		edit.setText(text);
		// Calls the editor action directly, as the soft keyboard's search key would. The screen
		// responds by starting its result activity.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Picks a type in the popup under the type label. */
	private static void pickType(TypeSearchActivity a, int id) {
		eventClick(a.findViewById(R.id.typesearch_selectType));
		// Takes the application's most recent popup, so it must follow the click that shows it.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(id).performClick();
	}

	/** Clicks a view bound with xUtils' @Event, which drops a click that comes within 300 ms of the last. */
	private static void eventClick(View view) {
		try {
			// 310 ms is just over the 300 ms window, so back-to-back eventClick calls all get
			// through.
			Thread.sleep(310);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		view.performClick();
	}

	/** Lets the lists lay out. */
	private static void layout() {
		// Advances the main looper by 100 ms and runs the layout work posted meanwhile.
		// RecyclerView creates its view holders only then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The row at the adapter position, once the list has been laid out. */
	private static View row(RecyclerView list, int position) {
		layout();
		// findViewHolderForAdapterPosition gives null for a position that has not been laid out,
		// which would throw here, so rows off screen must be scrolled to first.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Hot words search threads; searches are kept per site, unique, newest first, and replay their type. */
	@Test
	public void searchBoxWithHotWordsAndHistory() {
		ActivityController<TypeSearchActivity> controller = searchBox();
		TypeSearchActivity a = controller.get();
		final RecyclerView hot = (RecyclerView) a.findViewById(R.id.typesearch_hotword);
		// The hot-word adapter is set only when the backend answers, so its presence marks the
		// load.
		TestSupport.idleUntil(() -> hot.getAdapter() != null);
		assertEquals(5, hot.getAdapter().getItemCount());
		assertEquals("兰寿", text(row(hot, 0), R.id.item_hotword_text));
		// Tapping a hot word searches threads: type "forum" with the word as the text.
		row(hot, 0).findViewById(R.id.item_hotword).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchDisplayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("forum", intent.getStringExtra("type"));
		assertEquals("兰寿", intent.getStringExtra("edittext"));

		// typeName3 switches to the type handled by BaikeSearchActivity, which gets the site mark
		// and the typed text under its own keys.
		pickType(a, R.id.typeName3);
		intent = search(a, "狮头");
		assertEquals(BaikeSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("jinyu", intent.getStringExtra("siteMark"));
		assertEquals("狮头", intent.getStringExtra("searchtxt"));

		// Resuming reloads the records, which now hold 狮头 and 兰寿.
		controller.pause().resume();
		RecyclerView records = (RecyclerView) a.findViewById(R.id.typesearch_record);
		assertEquals(2, records.getAdapter().getItemCount());
		assertEquals("狮头", text(row(records, 0), R.id.item_srecord_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.typesearch_clearRecord).getVisibility());
		// 兰寿 was a thread search and replays as one; it is then the newest, and still once.
		row(records, 1).findViewById(R.id.item_srecord).performClick();
		assertEquals(SearchDisplayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();
		// Replaying 兰寿 moved it to the top without adding a second copy.
		assertEquals(2, records.getAdapter().getItemCount());
		assertEquals("兰寿", text(row(records, 0), R.id.item_srecord_text));

		// Another site has its own records; clearing removes only this site's.
		TestSupport.chooseSite(a, "haishui");
		// A fresh search box opened after switching to haishui shows none of jinyu's records.
		TypeSearchActivity other = Robolectric.buildActivity(TypeSearchActivity.class).setup().get();
		assertEquals(0, ((RecyclerView) other.findViewById(R.id.typesearch_record)).getAdapter().getItemCount());
		search(other, "珊瑚");
		// haishui's 珊瑚 record survives the clear, as the CollectDbUtils count below shows.
		eventClick(a.findViewById(R.id.typesearch_clearRecord));
		assertEquals(0, records.getAdapter().getItemCount());
		// With no records left, the clear button becomes INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.typesearch_clearRecord).getVisibility());
		assertEquals(1, CollectDbUtils.getInstance().searchDesc(SRecord.class, "haishui").size());
	}

	/** The 用户 type needs a login: logged out it opens the login screen and the type stays. */
	@Test
	public void userTypeNeedsLogin() {
		TypeSearchActivity a = searchBox().get();
		TextView typeName = (TextView) a.findViewById(R.id.typesearch_typename);
		pickType(a, R.id.typeName2);
		// When logged out, picking 用户 opens the login screen and leaves the label at 帖子.
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("帖子", typeName.getText().toString());

		// After login the same pick takes effect, and a search then goes to UserSearchActivity
		// with type "user".
		TestSupport.login(a, "reefer");
		pickType(a, R.id.typeName2);
		assertEquals("用户", typeName.getText().toString());
		Intent intent = search(a, "mod");
		assertEquals(UserSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("user", intent.getStringExtra("type"));
		assertEquals("mod", intent.getStringExtra("edittext"));
	}

	/** The site's threads whose title holds the words; a result opens its thread. */
	@Test
	public void threadResultsOpenAThread() {
		Intent intent = new Intent().putExtra("type", "forum").putExtra("edittext", "兰寿");
		SearchDisplayActivity a = Robolectric.buildActivity(SearchDisplayActivity.class, intent).setup().get();
		final ListView results = (ListView) a.findViewById(R.id.search_display_list);
		// Waits until at least one row besides the header and footer rows is present.
		TestSupport.idleUntil(() -> results.getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
		assertEquals(1, results.getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
		// The first result sits right after the header rows.
		int position = results.getHeaderViewsCount();
		View row = results.getAdapter().getView(position, null, results);
		assertEquals("浏览:80", ((TextView) row.findViewById(R.id.post_views)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.search_display_none).getVisibility());

		// The row view is passed in, so the item click acts as a tap on that result.
		results.performItemClick(row, position, results.getAdapter().getItemId(position));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("tid"));
	}

	/** Matching users page by page to the end; a user opens the profile; no match shows the notice. */
	@Test
	public void userResultsPageAndOpenAProfile() throws Exception {
		for (int i = 0; i < 11; i++) {
			// Eleven users with "fish" in their names, one more than a page of ten, with avatar
			// URLs built from the test backend's base.
			TestSupport.backend().core("users").put(new JSONObject().put("uid", String.valueOf(100 + i))
					.put("username", "fish" + i).put("avatar", TestSupport.backend().base() + "static/avatar/1.png"));
		}
		// The user search runs logged in, as the type picker requires.
		TestSupport.login(Robolectric.setupActivity(MainActivity.class), "reefer");
		Intent intent = new Intent().putExtra("type", "user").putExtra("edittext", "fish");
		UserSearchActivity a = Robolectric.buildActivity(UserSearchActivity.class, intent).setup().get();
		final RecyclerView users = (RecyclerView) a.findViewById(R.id.id_recyclerview);
		@SuppressWarnings("unchecked")
		final YfListAdapter<Map<String, Object>> adapter = (YfListAdapter<Map<String, Object>>) users.getAdapter();
		TestSupport.idleUntil(() -> adapter.getData().size() == 10);
		layout();
		// Scrolling past the end loads the next page, which adds the eleventh user.
		users.scrollBy(0, 10000);
		TestSupport.idleUntil(() -> adapter.getData().size() == 11);
		layout();
		users.scrollBy(0, 10000);
		// The third request returns no more users, and the adapter then shows its end footer.
		TestSupport.idleUntil(() -> TestSupport.backend().calls("search/srch").size() == 3);
		TestSupport.idleUntil(() -> {
			// Scrolling inside the wait keeps the footer laid out while the adapter updates. The
			// footer is at position 11, after the 11 users.
			users.scrollToPosition(11);
			return adapter.getItemCount() == 12 && "已经没有更多".equals(text(row(users, 11), R.id.id_txt_footer));
		});
		// The footer is not data: 12 items but 11 users.
		assertEquals(11, adapter.getData().size());

		users.scrollToPosition(0);
		row(users, 0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OtherUserCenterActivity.class.getName(), next.getComponent().getClassName());
		// Row 0 is the first user, uid 100 named fish0.
		assertEquals("100", next.getStringExtra("uid"));
		assertEquals("fish0", next.getStringExtra("uname"));

		UserSearchActivity none = Robolectric.buildActivity(UserSearchActivity.class,
				new Intent().putExtra("type", "user").putExtra("edittext", "nobody")).setup().get();
		final RecyclerView empty = (RecyclerView) none.findViewById(R.id.id_recyclerview);
		// With no match the adapter switches to MODE_EMPTY, its only row shows the no-match tip,
		// and nothing is started.
		TestSupport.idleUntil(() -> ((YfListAdapter<?>) empty.getAdapter()).getMode() == YfListAdapter.MODE_EMPTY);
		assertEquals("无符合条件的用户", text(row(empty, 0), R.id.no_tips));
		assertNull(shadowOf(none).getNextStartedActivity());
	}
}
