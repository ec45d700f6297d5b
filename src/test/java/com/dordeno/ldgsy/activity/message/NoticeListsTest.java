package com.dordeno.ldgsy.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.post.PostReplyActivity;
import com.dordeno.ldgsy.activity.post.PostReplyActivityTest;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.adapter.MessageBoardAdapter;
import com.dordeno.ldgsy.adapter.RemindLetterAdapter;
import com.dordeno.ldgsy.adapter.RemindPostAdapter;
import com.dordeno.ldgsy.bean.SystemMessage;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {

	private static YfListAdapter<Map<String, String>> adapter(RecyclerView list) {
		return (YfListAdapter<Map<String, String>>) list.getAdapter();
	}

	/** The row's view, bound as the list binds it. */
	private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
		RecyclerView.Adapter<RecyclerView.ViewHolder> a = adapter(list);
		RecyclerView.ViewHolder holder = a.onCreateViewHolder(list, a.getItemViewType(position));
		a.onBindViewHolder(holder, position);
		return holder;
	}

	private static String text(RecyclerView.ViewHolder holder, int id) {
		return ((TextView) holder.itemView.findViewById(id)).getText().toString();
	}

	/** The user's system notices, newest first, as plain text; read from then on; a second page ends the list. */
	@Test
	public void systemNotices() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		SystemNotificationActivity a = Robolectric.setupActivity(SystemNotificationActivity.class);
		RecyclerView list = (RecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> adapter(list).getData().size() == 2);
		assertEquals("您的帖子新手养金鱼的十个问题被评为精华，奖励龙币 10。", text(row(list, 0), R.id.tv_notification_content));
		assertEquals("欢迎加入金鱼论坛，请先阅读版规。", text(row(list, 1), R.id.tv_notification_content));
		assertEquals("0", Backend.find(TestSupport.backend().data("messages").optJSONArray("notices"), "id", "2").optString("new"));

		a.loadMore();
		TestSupport.idleUntil(() -> TestSupport.backend().calls("mynotice/range").size() == 2);
		TestSupport.idleUntil(() -> "已经没有更多".equals(text(row(list, 2), R.id.id_txt_footer)));
		assertEquals(2, adapter(list).getData().size());
	}

	/** The screen's first page shown, a later page fails (status 0): the next load-more asks for that page again. */
	private static void aFailedPageIsAskedAgain(Class<? extends Activity> screen) {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		Activity a = Robolectric.setupActivity(screen);
		RecyclerView list = (RecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> adapter(list).getData().size() == 2);
		TestSupport.backend().onPath("/api.php", c -> Backend.reply(Backend.FAILED, "服务器繁忙", ""));
		((YfLoadMoreListener) a).loadMore();
		TestSupport.idleUntil(() -> {
			((YfLoadMoreListener) a).loadMore();
			return TestSupport.backend().calls("mynotice/range").stream().filter(c -> "2".equals(c.param("page"))).count() == 2;
		});
	}

	/** A later page of system notices that failed is asked again. */
	@Test
	public void aFailedSystemPageIsAskedAgain() {
		aFailedPageIsAskedAgain(SystemNotificationActivity.class);
	}

	/** A later page of replies that failed is asked again. */
	@Test
	public void aFailedReplyPageIsAskedAgain() {
		aFailedPageIsAskedAgain(ReplyActivity.class);
	}

	/** The replies to the user; reply (a login gate), the replier, the thread at the floor's page. */
	@Test
	public void repliesAndWhereTheyLead() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		ReplyActivity a = Robolectric.setupActivity(ReplyActivity.class);
		RecyclerView list = (RecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> adapter(list).getData().size() == 2);
		// newest first: reefer quoting the user's opening post of thread 3, then reefer's reply to thread 1
		RecyclerView.ViewHolder quote = row(list, 0);
		assertEquals("reefer", text(quote, R.id.tv_replyed_name));
		assertEquals(":漂亮！", text(quote, R.id.tv_bereplyed_content));

		quote.itemView.findViewById(R.id.tv_to_reply).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(PostReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("reefer", reply.getStringExtra("uname"));
		assertEquals("6", reply.getStringExtra("uid"));
		assertEquals("3", reply.getStringExtra("tid"));
		assertEquals("jinyu", reply.getStringExtra("sitemark"));

		quote.itemView.findViewById(R.id.ll_toself).performClick();
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(OtherUserCenterActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("2", user.getStringExtra("uid"));
		assertEquals("reefer", user.getStringExtra("uname"));

		// the quoted floor, asked of the server
		quote.itemView.findViewById(R.id.ll_ppid).performClick();
		Intent thread = TestSupport.idleUntilStarted(a);
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("3", thread.getStringExtra("tid"));
		assertEquals("1", thread.getStringExtra("page"));
		assertEquals("5", TestSupport.backend().calls("mynotice/floor_jump").get(0).param("pid"));

		// a reply to the thread itself opens its first page at once
		row(list, 1).itemView.findViewById(R.id.ll_theme).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("page"));
		assertEquals(1, TestSupport.backend().calls("mynotice/floor_jump").size());
	}

	/** A member's reply to the user's thread and quote of her floor join her list, newest first; 回复 quotes his new floor. */
	@Test
	public void membersRepliesBecomeNotices() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
		Intent toThread = new Intent().putExtra("tid", "3").putExtra("sitemark", "jinyu");
		PostReplyActivityTest.reply(toThread, "颜色真好");
		PostReplyActivityTest.reply(new Intent(toThread).putExtra("uid", "5").putExtra("uname", "鱼友甲"), "几岁了？");
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		ReplyActivity a = Robolectric.setupActivity(ReplyActivity.class);
		RecyclerView list = (RecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> adapter(list).getData().size() == 4);
		RecyclerView.ViewHolder quote = row(list, 0);
		assertEquals(":晒鱼。", text(quote, R.id.tv_replyed_content));
		assertEquals(":几岁了？", text(quote, R.id.tv_bereplyed_content));
		assertEquals("颜色真好", text(row(list, 1), R.id.tv_reply_show));
		assertEquals("我家的兰寿", text(row(list, 1), R.id.tv_reply_title));

		quote.itemView.findViewById(R.id.tv_to_reply).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals("reefer", reply.getStringExtra("uname"));
		assertEquals("9", reply.getStringExtra("uid"));
	}

	/** Taps the middle of the view, as a finger would, and runs what the tap posts. */
	private static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Both rows fit the screen; tapping the avatar or the name opens the replier, the thread's title the thread. */
	@Test
	public void rowsAreCompactAndTheirPartsOpen() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		ReplyActivity a = Robolectric.setupActivity(ReplyActivity.class);
		RecyclerView list = (RecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> list.getChildCount() == 2);
		assertEquals("回复", ((TextView) list.getChildAt(0).findViewById(R.id.tv_to_reply)).getText().toString());
		tap(list.getChildAt(0).findViewById(R.id.iv_head_pic));
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("uid"));
		tap(list.getChildAt(0).findViewById(R.id.tv_reply_name));
		assertEquals(OtherUserCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(list.getChildAt(1).findViewById(R.id.tv_reply_title));
		Intent thread = shadowOf(a).getNextStartedActivity();
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("1", thread.getStringExtra("tid"));
	}

	/** "回复" asks a signed-out user to log in. */
	@Test
	public void replyNeedsLogin() {
		TestSupport.login(RuntimeEnvironment.getApplication(), "鱼友甲");
		ReplyActivity a = Robolectric.setupActivity(ReplyActivity.class);
		RecyclerView list = (RecyclerView) a.findViewById(R.id.id_recyclerview);
		TestSupport.idleUntil(() -> adapter(list).getData().size() == 2);
		com.dordeno.ldgsy.util.LoginStatus.getInstance(a).clearInfo();
		row(list, 0).itemView.findViewById(R.id.tv_to_reply).performClick();
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The older reminder rows: the author's name is cut from the note as written, and a note without it shows whole. */
	@Test
	public void remindersCutTheAuthorAsWritten() {
		Context app = RuntimeEnvironment.getApplication();
		List<SystemMessage> notes = Arrays.asList(new SystemMessage("鱼友[甲]+ 回复了你", "1500000000", "鱼友[甲]+", "1", "1", "jinyu", "0", "0"),
				new SystemMessage("有人给你留言", "1500000000", "鱼友乙", "3", "2", "jinyu", "0", "0"));
		for (BaseAdapter r : new BaseAdapter[] { new MessageBoardAdapter(app, notes, app.getResources().getDisplayMetrics()),
				new RemindLetterAdapter(app, notes), new RemindPostAdapter(app, notes) }) {
			for (int i = 0; i < 2; i++) {
				String shown = ((TextView) r.getView(i, null, new ListView(app)).findViewById(R.id.message_tv_systemitem)).getText().toString();
				assertEquals(i == 0 ? "鱼友[甲]+ 回复了你" : "鱼友乙 有人给你留言", shown);
			}
		}
	}
}
