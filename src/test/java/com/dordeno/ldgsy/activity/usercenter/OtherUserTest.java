/*
 * Robolectric tests for another user's profile screen (OtherUserCenterActivity) and for the fans
 * and follows lists it opens (HisFunsActivity, HisAttentionActivity). Each test builds an activity
 * from an Intent carrying uid and name extras. It then waits with TestSupport.idleUntil for the
 * backend's asynchronous answer before asserting on views, started Intents, toasts, or the
 * backend's stored data and recorded calls. Several tests append rows to the backend's "ucenter"
 * follows array before opening a screen, so the counts and list sizes they expect include those
 * rows.
 */
package com.dordeno.ldgsy.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.message.ChatActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.adapter.AttentionAdapter;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile, follow, fans, follows. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserTest {

	/**
	 * Selects the "jinyu" site before building, because the threads and counts asserted below are
	 * that site's. The avatar extra is copied from the backend's user record. The controller is
	 * returned rather than the activity so a test can drive pause, stop and destroy itself.
	 */
	private static ActivityController<OtherUserCenterActivity> profile(String uid, String uname) {
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		Intent intent = new Intent().putExtra("uid", uid).putExtra("uname", uname)
				.putExtra("avatar", TestSupport.backend().user(uid).optString("avatar"));
		return Robolectric.buildActivity(OtherUserCenterActivity.class, intent).setup();
	}

	/**
	 * For tests that need no lifecycle control over the profile screen.
	 */
	private static OtherUserCenterActivity open(String uid, String uname) {
		return profile(uid, uname).get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the thread list's footer row (after its two threads), or null when there is none. */
	private static String footer(RecyclerView list, RecyclerView.Adapter<RecyclerView.ViewHolder> posts) {
		// The list holds two threads plus one footer row, so exactly three items means the footer
		// sits at position 2. Any other count returns null, and the idleUntil caller keeps
		// waiting.
		if (posts.getItemCount() != 3) {
			return null;
		}
		// A fresh holder is created and bound at position 2, so the footer text is read without
		// depending on which rows the RecyclerView has laid out as children.
		RecyclerView.ViewHolder footer = posts.createViewHolder(list, posts.getItemViewType(2));
		posts.bindViewHolder(footer, 2);
		return text(footer.itemView, R.id.id_txt_footer);
	}

	/**
	 * Looks ids up from the decor view, so any view in the activity's window is found.
	 */
	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void aProfileShowsCountsLevelAndThreadsWithWaysOn() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		OtherUserCenterActivity a = open("1", "鱼友甲");
		final YfListRecyclerView list = (YfListRecyclerView) a.findViewById(R.id.id_recyclerview);
		// Waits for both the fans count and the two thread rows, because the threads come from
		// their own request (mythread/userrange). Waiting on only one could assert before the
		// other has arrived.
		TestSupport.idleUntil(() -> "2".equals(text(a, R.id.oucenter_fanscount)) && list.getChildCount() == 2);
		assertEquals("1", text(a, R.id.oucenter_focuscount));
		// The grade is shown as the drawable's level, not as text.
		assertEquals(10, ((ImageView) a.findViewById(R.id.oucenter_grade)).getDrawable().getLevel());
		// 鱼友甲's two jinyu threads, newest first; tapping one opens it
		assertEquals("我家的兰寿", text(list.getChildAt(0), R.id.item_post_title));
		list.getChildAt(0).findViewById(R.id.item_post_framelayout).performClick();
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		// Tapping the newest thread passes its id as the "tid" extra.
		assertEquals("3", thread.getStringExtra("tid"));
		// scrolling to the end asks for page 2, which has none (status 150)
		a.loadMore();
		final RecyclerView.Adapter<RecyclerView.ViewHolder> posts = list.getAdapter();
		TestSupport.idleUntil(() -> "已经没有更多".equals(footer(list, posts)));
		// The second recorded userrange call is the load-more, and it must ask for page 2.
		assertEquals("2", TestSupport.backend().calls("mythread/userrange").get(1).param("page"));

		// getNextStartedActivity consumes one Intent per call, so each check reads exactly the
		// Intent started by the click just before it.
		a.findViewById(R.id.oucenter_ll_fans).performClick();
		Intent fans = shadowOf(a).getNextStartedActivity();
		assertEquals(HisFunsActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals("1", fans.getStringExtra("uid"));
		a.findViewById(R.id.oucenter_ll_focus).performClick();
		assertEquals(HisAttentionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.oucenter_primsg).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1", chat.getStringExtra("userId"));
	}

	@Test
	public void followingTogglesTheButtonAndBothUsersCounts() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		// This is the backend's live array, so rows appended here change what the screen loads,
		// and its length can be checked after the follow calls.
		final JSONArray follows = TestSupport.backend().data("ucenter").optJSONArray("follows");
		// Adds reefer (uid 2) following moderator (uid 3), so the profile opens already followed
		// and with one fan. The array then has four rows: unfollowing removes one and leaves
		// three, and following again appends a new row at index 3.
		follows.put(new JSONObject("{\"uid\":\"2\",\"followuid\":\"3\",\"dateline\":\"1700070000\"}"));
		ActivityController<OtherUserCenterActivity> first = profile("3", "moderator");
		OtherUserCenterActivity a = first.get();
		final Button focus = (Button) a.findViewById(R.id.oucenter_focus);
		TestSupport.idleUntil(() -> "取消关注".equals(focus.getText().toString()) && "1".equals(text(a, R.id.oucenter_fanscount)));

		focus.performClick();
		TestSupport.idleUntil(() -> "关注".equals(focus.getText().toString()));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, follows.length());
		focus.performClick();
		TestSupport.idleUntil(() -> "取消关注".equals(focus.getText().toString()));
		JSONObject follow = follows.optJSONObject(3);
		assertEquals("2", follow.optString("uid"));
		assertEquals("3", follow.optString("followuid"));
		// The first profile is torn down before reefer's own profile is opened from the same
		// backend state.
		first.pause().stop().destroy();

		// reefer's own profile counts both follows: 鱼友甲 and moderator
		OtherUserCenterActivity me = open("2", "reefer");
		TestSupport.idleUntil(() -> "2".equals(text(me, R.id.oucenter_focuscount)));
	}

	@Test
	public void followingNeedsLogin() {
		// No login in this test, so tapping follow must route to the login screen.
		OtherUserCenterActivity a = open("3", "版主");
		a.findViewById(R.id.oucenter_focus).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the profile's own request (space/fetch) is answered; no follow request went out
		TestSupport.idleUntil(() -> "moderator".equals(text(a, R.id.oucenter_auther)));
		assertEquals(0, TestSupport.backend().calls("myfollow/add").size() + TestSupport.backend().calls("myfollow/isfollow").size());
	}

	@Test
	public void fansListOpensAProfileAndSaysWhenThereAreNone() {
		HisFunsActivity fans = Robolectric.buildActivity(HisFunsActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		final ListView list = (ListView) fans.findViewById(R.id.myfuns_list);
		// More than two items means data rows have arrived beyond the header and the footer.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
		// the pull header, moderator (newest) and reefer, the load-more footer
		assertEquals("moderator", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("username"));
		// Position 0 is the pull header and 1 is moderator, so position 2 is reefer (uid 2).
		shadowOf(list).performItemClick(2);
		Intent other = shadowOf(fans).getNextStartedActivity();
		assertEquals(OtherUserCenterActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("2", other.getStringExtra("uid"));
		assertEquals("reefer", other.getStringExtra("uname"));
		// loading past the last fan leaves the list without the empty notice
		TextView more = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(3, null, list)).getChildAt(0);
		more.performClick();
		// A second follower call means page 2 was requested. The footer text returning to "加载更多"
		// means that request has finished.
		TestSupport.idleUntil(() -> TestSupport.backend().calls("myfollow/follower").size() == 2 && "加载更多".equals(more.getText().toString()));
		assertEquals(View.GONE, fans.findViewById(R.id.nodata_layout_attentionfuns).getVisibility());

		// uid 3 has no fans in the backend data, so the empty notice must become visible.
		HisFunsActivity none = Robolectric.buildActivity(HisFunsActivity.class, new Intent().putExtra("uid", "3")).setup().get();
		final View empty = none.findViewById(R.id.nodata_layout_attentionfuns);
		TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("TA还没有粉丝哦", text(none, R.id.notext_tv_attentionfuns));
	}

	/** Fans and follows: a load-more that fails stops its footer and asks for the same page next time. */
	@Test
	public void aFailedPageIsAskedForAgain() {
		ListView fans = (ListView) Robolectric.buildActivity(HisFunsActivity.class, new Intent().putExtra("uid", "1")).setup().get().findViewById(R.id.myfuns_list);
		ListView follows = (ListView) Robolectric.buildActivity(HisAttentionActivity.class, new Intent().putExtra("uid", "1")).setup().get().findViewById(R.id.myfuns_list);
		TestSupport.idleUntil(() -> fans.getAdapter().getCount() > 2 && follows.getAdapter().getCount() > 2);
		// Every api.php request is now answered with an HTML error page instead of JSON, so each
		// load-more fails.
		TestSupport.backend().onPath("/api.php", call -> "<html>502 Bad Gateway</html>");
		// For each list, the footer is clicked, the test waits for it to reset, and it is clicked
		// again. Each path then has three calls: first page, failed page 2 and retried page 2. A
		// third call asking for page 2 shows the failure did not advance the page counter.
		for (ListView list : new ListView[] { fans, follows }) {
			TextView more = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
			more.performClick();
			TestSupport.idleUntil(() -> "加载更多".equals(more.getText().toString()));
			more.performClick();
		}
		TestSupport.idleUntil(() -> TestSupport.backend().calls("myfollow/follower").size() == 3 && TestSupport.backend().calls("myfollow/following").size() == 3);
		assertEquals("2", TestSupport.backend().calls("myfollow/follower").get(2).param("page"));
		assertEquals("2", TestSupport.backend().calls("myfollow/following").get(2).param("page"));
	}

	/** Fans and follows: after a full second page the footer offers more again. */
	@Test
	public void aSecondPageLeavesTheFooterReady() throws Exception {
		// Twenty rounds add 20 fans of uid 1 (uid 2 following uid 1) and 20 follows by uid 1 (of
		// uid 3), so each list gets more than one page.
		for (int i = 0; i < 20; i++) {
			TestSupport.backend().data("ucenter").optJSONArray("follows").put(new JSONObject().put("uid", "2").put("followuid", "1").put("dateline", "1500000000"))
					.put(new JSONObject().put("uid", "1").put("followuid", "3").put("dateline", "1500000000"));
		}
		ListView fans = (ListView) Robolectric.buildActivity(HisFunsActivity.class, new Intent().putExtra("uid", "1")).setup().get().findViewById(R.id.myfuns_list);
		ListView follows = (ListView) Robolectric.buildActivity(HisAttentionActivity.class, new Intent().putExtra("uid", "1")).setup().get().findViewById(R.id.myfuns_list);
		// 22 items are the pull header, a first page of 20 rows, and the footer. A full page means
		// the footer must still offer more.
		TestSupport.idleUntil(() -> fans.getAdapter().getCount() == 22 && follows.getAdapter().getCount() == 22);
		for (ListView list : new ListView[] { fans, follows }) {
			// Position 21 is the footer, after the header and 20 rows.
			TextView more = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(21, null, list)).getChildAt(0);
			more.performClick();
			TestSupport.idleUntil(() -> list.getAdapter().getCount() > 22);
			// After a full second page, the footer must read "加载更多" again, not a "no more" text.
			assertEquals("加载更多", more.getText().toString());
		}
	}

	@Test
	public void followsListShowsMutualFollowsAndOpensAProfile() {
		HisAttentionActivity follows = Robolectric.buildActivity(HisAttentionActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		final ListView list = (ListView) follows.findViewById(R.id.myfuns_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
		assertEquals("TA的关注", text(follows, R.id.ucenter_title_name));
		// Position 1 is the first real row, because position 0 is the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("reefer", text(row, R.id.name_tv_attentionfansitem));
		// reefer and uid 1 follow each other, so the row's button shows the mutual-follow label.
		assertEquals("相互关注", text(row, R.id.attention_btn_attentionfansitem));
		shadowOf(list).performItemClick(1);
		Intent other = shadowOf(follows).getNextStartedActivity();
		assertEquals(OtherUserCenterActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("2", other.getStringExtra("uid"));
	}
}
