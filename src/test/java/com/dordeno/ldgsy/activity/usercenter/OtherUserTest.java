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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** E16 another user's profile, E17 follow, E18 fans, E19 follows. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserTest {

	private static ActivityController<OtherUserCenterActivity> profile(String uid, String uname) {
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		Intent intent = new Intent().putExtra("uid", uid).putExtra("uname", uname)
				.putExtra("avatar", TestSupport.backend().user(uid).optString("avatar"));
		return Robolectric.buildActivity(OtherUserCenterActivity.class, intent).setup();
	}

	private static OtherUserCenterActivity open(String uid, String uname) {
		return profile(uid, uname).get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void aProfileShowsCountsLevelAndThreadsWithWaysOn() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		OtherUserCenterActivity a = open("1", "鱼友甲");
		final YfListRecyclerView list = (YfListRecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> "2".equals(text(a, R.id.oucenter_fanscount)) && list.getChildCount() == 2);
		assertEquals("1", text(a, R.id.oucenter_focuscount));
		assertEquals(10, ((ImageView) a.findViewById(R.id.oucenter_grade)).getDrawable().getLevel());
		// 鱼友甲's two jinyu threads, newest first; tapping one opens it
		assertEquals("我家的兰寿", text(list.getChildAt(0), R.id.item_post_title));
		list.getChildAt(0).findViewById(R.id.item_post_framelayout).performClick();
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("3", thread.getStringExtra("tid"));
		// scrolling to the end asks for page 2, which has none (status 150)
		a.loadMore();
		final RecyclerView.Adapter<RecyclerView.ViewHolder> posts = list.getAdapter();
		TestSupport.idleUntil(() -> TestSupport.backend().calls("mythread/userrange").size() == 2 && posts.getItemCount() == 3);
		RecyclerView.ViewHolder footer = posts.createViewHolder(list, posts.getItemViewType(2));
		posts.bindViewHolder(footer, 2);
		assertEquals("已经没有更多", text(footer.itemView, R.id.id_txt_footer));
		assertEquals("2", TestSupport.backend().calls("mythread/userrange").get(1).param("page"));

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
	public void followingTogglesTheButtonAndBothUsersCounts() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		ActivityController<OtherUserCenterActivity> first = profile("3", "moderator");
		OtherUserCenterActivity a = first.get();
		final Button focus = (Button) a.findViewById(R.id.oucenter_focus);
		TestSupport.idleUntil(() -> TestSupport.backend().calls("myfollow/isfollow").size() == 1 && "0".equals(text(a, R.id.oucenter_fanscount)));
		assertEquals("关注", focus.getText().toString());
		focus.performClick();
		TestSupport.idleUntil(() -> "取消关注".equals(focus.getText().toString()));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		first.pause().stop().destroy();

		// reefer now follows moderator: moderator has a fan
		OtherUserCenterActivity again = open("3", "moderator");
		TestSupport.idleUntil(() -> "1".equals(text(again, R.id.oucenter_fanscount)) && "取消关注".equals(text(again, R.id.oucenter_focus)));
		JSONObject follow = TestSupport.backend().data("ucenter").optJSONArray("follows").optJSONObject(3);
		assertEquals("2", follow.optString("uid"));
		assertEquals("3", follow.optString("followuid"));
		again.findViewById(R.id.oucenter_focus).performClick();
		TestSupport.idleUntil(() -> "关注".equals(text(again, R.id.oucenter_focus)));
		assertEquals(3, TestSupport.backend().data("ucenter").optJSONArray("follows").length());
	}

	@Test
	public void followingNeedsLogin() {
		OtherUserCenterActivity a = open("3", "moderator");
		a.findViewById(R.id.oucenter_focus).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		TestSupport.idleUntil(() -> "0".equals(text(a, R.id.oucenter_fanscount)));
		assertEquals(0, TestSupport.backend().calls("myfollow/add").size() + TestSupport.backend().calls("myfollow/isfollow").size());
	}

	@Test
	public void fansListOpensAProfileAndSaysWhenThereAreNone() {
		HisFunsActivity fans = Robolectric.buildActivity(HisFunsActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		final ListView list = (ListView) fans.findViewById(R.id.myfuns_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
		// the pull header, moderator (newest) and reefer, the load-more footer
		assertEquals("moderator", ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("username"));
		shadowOf(list).performItemClick(2);
		Intent other = shadowOf(fans).getNextStartedActivity();
		assertEquals(OtherUserCenterActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("2", other.getStringExtra("uid"));
		assertEquals("reefer", other.getStringExtra("uname"));

		HisFunsActivity none = Robolectric.buildActivity(HisFunsActivity.class, new Intent().putExtra("uid", "3")).setup().get();
		final View empty = none.findViewById(R.id.nodata_layout_attentionfuns);
		TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("TA还没有粉丝哦", text(none, R.id.notext_tv_attentionfuns));
	}

	@Test
	public void followsListShowsMutualFollowsAndOpensAProfile() {
		HisAttentionActivity follows = Robolectric.buildActivity(HisAttentionActivity.class, new Intent().putExtra("uid", "1")).setup().get();
		final ListView list = (ListView) follows.findViewById(R.id.myfuns_list);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
		assertEquals("TA的关注", text(follows, R.id.ucenter_title_name));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("reefer", text(row, R.id.name_tv_attentionfansitem));
		assertEquals("相互关注", text(row, R.id.attention_btn_attentionfansitem));
		shadowOf(list).performItemClick(1);
		Intent other = shadowOf(follows).getNextStartedActivity();
		assertEquals(OtherUserCenterActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("2", other.getStringExtra("uid"));
	}
}
