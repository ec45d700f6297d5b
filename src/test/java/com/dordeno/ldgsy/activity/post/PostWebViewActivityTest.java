package com.dordeno.ldgsy.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.activity.forum.AcedragonForumContentActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.util.DBHelper;
import com.dordeno.ldgsy.util.HasReadPostId;
import com.dordeno.ldgsy.widget.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

import backend.Backend;
import cn.sharesdk.framework.ShareSDK;

@RunWith(RobolectricTestRunner.class)
public class PostWebViewActivityTest {

	@After
	public void closeDb() {
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
	}

	/**
	 * Adds bounty thread 5 (reefer's, 20 龙币, in board 2 of jinyu) with its opening post (pid 8) and
	 * 12 replies (pids 9 to 20) by 鱼友甲 and moderator in turn: two pages.
	 */
	public static void bountyThread() {
		Backend b = TestSupport.backend();
		JSONObject thread = new JSONObject();
		String[] fields = { "tid", "5", "fid", "2", "sitemark", "jinyu", "subject", "悬赏：金鱼清晨浮头怎么办", "authorid", "2",
				"author", "reefer", "dateline", "1700300000", "replies", "12", "special", "3", "price", "20" };
		for (int i = 0; i < fields.length; i += 2) {
			Backend.put(thread, fields[i], fields[i + 1]);
		}
		b.core("threads").put(thread);
		for (int i = 0; i <= 12; i++) {
			String uid = i == 0 ? "2" : i % 2 == 1 ? "1" : "3";
			JSONObject post = new JSONObject();
			Backend.put(post, "pid", String.valueOf(8 + i));
			Backend.put(post, "tid", "5");
			Backend.put(post, "first", i == 0 ? "1" : "0");
			Backend.put(post, "authorid", uid);
			Backend.put(post, "author", b.user(uid).optString("username"));
			Backend.put(post, "dateline", String.valueOf(1700300000 + 600 * i));
			Backend.put(post, "message", i == 0 ? "每天早上都浮头，求解决办法。" : "第" + i + "条建议");
			b.data("thread").optJSONArray("posts").put(post);
		}
	}

	/** Opens the thread on site jinyu (as username when not null) and waits for its first page. */
	static PostWebViewActivity open(String tid, String username) {
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		if (username != null) {
			TestSupport.login(RuntimeEnvironment.getApplication(), username);
		}
		ActivityController<PostWebViewActivity> c = Robolectric.buildActivity(PostWebViewActivity.class,
				new Intent().putExtra("tid", tid)).create();
		PostWebViewActivity a = c.get();
		// the WebView reports each page as loaded (onPageFinished)
		shadowOf(webView(a)).performSuccessfulPageLoadClientCallbacks();
		c.start().postCreate(null).resume().visible();
		TestSupport.idleUntil(() -> html(a) != null && a.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		return a;
	}

	static WebView webView(PostWebViewActivity a) {
		return (WebView) a.findViewById(R.id.post_content);
	}

	/** The page the thread's WebView shows last. */
	static String html(PostWebViewActivity a) {
		ShadowWebView.LoadDataWithBaseURL last = shadowOf(webView(a)).getLastLoadDataWithBaseURL();
		return last == null ? null : last.data;
	}

	/** Whether the page shown has the floor numbered label ("楼主", "2楼" ...). */
	static boolean floor(PostWebViewActivity a, String label) {
		return html(a).contains(">" + label + "</span>");
	}

	static String pageButton(PostWebViewActivity a) {
		return ((Button) a.findViewById(R.id.com_btn)).getText().toString();
	}

	/** The first page, next and previous page, the page picker, only the author; read and history. */
	@Test
	public void readAThreadPageByPage() {
		bountyThread();
		final PostWebViewActivity a = open("5", "鱼友甲");
		assertEquals("1/2页", pageButton(a));
		assertTrue(html(a).contains("悬赏：金鱼清晨浮头怎么办"));
		assertTrue(floor(a, "楼主") && floor(a, "11楼") && !floor(a, "12楼"));
		TestSupport.idleUntil(() -> "当前浏览第1页".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(HasReadPostId.isContainsTid("5"));
		Cursor history = DBHelper.getInstance(a).query("鱼友甲");
		assertTrue(history.moveToFirst());
		assertEquals("5", history.getString(0));
		assertEquals("悬赏：金鱼清晨浮头怎么办", history.getString(1));
		history.close();

		// pull up: page 2 (prefetched) with the last two replies
		a.onLoad();
		TestSupport.idleUntil(() -> floor(a, "13楼"));
		assertFalse(floor(a, "楼主"));
		TestSupport.idleUntil(() -> "当前浏览第2页".equals(ShadowToast.getTextOfLatestToast()) && "2/2页".equals(pageButton(a)));
		// pull down: back to page 1
		a.onRefresh();
		TestSupport.idleUntil(() -> floor(a, "楼主") && "1/2页".equals(pageButton(a)));

		// the page picker
		a.findViewById(R.id.com_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_select).getVisibility());
		((WheelView) a.findViewById(R.id.wheelview)).setSeletion(1);
		a.findViewById(R.id.page_confirm).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.page_select).getVisibility());
		TestSupport.idleUntil(() -> floor(a, "13楼") && "2/2页".equals(pageButton(a)));

		// only the author (reefer wrote no reply): one page with the opening post alone
		a.findViewById(R.id.post_host_id).performClick();
		TestSupport.idleUntil(() -> floor(a, "楼主") && "1/1页".equals(pageButton(a)));
		assertFalse(floor(a, "2楼"));
		assertEquals("2", TestSupport.backend().calls("thread/view").get(1).param("authorid"));

		// the reply bar leads to the reply screen for this thread
		a.findViewById(R.id.input_txt).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(PostReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("5", reply.getStringExtra("tid"));
		assertEquals("jinyu", reply.getStringExtra("sitemark"));
	}

	private static int credit(String uid) {
		return TestSupport.backend().data("thread").optJSONObject("credits").optInt(uid);
	}

	/** A picture tapped in the page opens the viewer at it, among the page's pictures. */
	@Test
	public void viewPicturesFullSize() {
		PostWebViewActivity a = open("1", null);
		String first = TestSupport.backend().base() + "static/post/1a.jpg";
		String second = TestSupport.backend().base() + "static/post/1b.jpg";
		assertTrue(html(a).contains("var imgs=['") && html(a).contains("appImageClick(imgs,this.src)"));

		a.appImageClick(new String[] { first, second }, second);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PictureViewActivity.class.getName(), next.getComponent().getClassName());
		PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.picture_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.picture_index)).getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.picture_index)).getText().toString());
	}

	/** Liking a floor needs a login; then the page is told postPraiseOk. */
	@Test
	public void praiseAFloor() {
		PostWebViewActivity a = open("1", null);
		assertTrue(html(a).contains("dordeno_post.appPostRraise('1','3','1')"));
		a.appPostRraise("1", "3", "1");
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login(a, "reefer");
		a.appPostRraise("1", "3", "1");
		TestSupport.idleUntil(() -> "javascript:postPraiseOk('3','1')".equals(shadowOf(webView(a)).getLastLoadedUrl()));
		assertEquals("2", TestSupport.backend().data("thread").optJSONArray("praises").optJSONObject(0).optString("uid"));
	}

	/** The thread's author adds 20 to the bounty; the thread reloads with the new amount. */
	@Test
	public void appendToABounty() throws Exception {
		bountyThread();
		PostWebViewActivity a = open("5", "reefer");
		assertTrue(html(a).contains("悬赏 20 龙币") && html(a).contains("dordeno_post.appAppendReward(5,50,"));
		// the page calls it on the WebView's bridge thread
		Thread bridge = new Thread(() -> a.appAppendReward(5, 50, "龙币"));
		bridge.start();
		bridge.join();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("50", ((TextView) dialog.findViewById(R.id.value_txt)).getText().toString());
		((RadioButton) dialog.findViewById(R.id.append_20)).setChecked(true);
		dialog.findViewById(R.id.confirm).performClick();
		TestSupport.idleUntil(() -> html(a).contains("悬赏 40 龙币"));
		assertEquals(30, credit("2"));
	}

	/** An amount above the credit the page gives is refused before asking the server. */
	@Test
	public void appendMoreThanTheCredit() {
		bountyThread();
		PostWebViewActivity a = open("5", "reefer");
		a.appAppendReward(5, 50, "龙币");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) dialog.findViewById(R.id.append_100)).setChecked(true);
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("超出可用范围", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.backend().calls("post/appendreward").isEmpty());
	}

	/** The author picks a reply; the thread reloads solved, and the reply's author gets the bounty and a system notice. */
	@Test
	public void chooseTheBestAnswer() {
		bountyThread();
		PostWebViewActivity a = open("5", "reefer");
		assertTrue(html(a).contains("dordeno_post.appSetBestAnswer(5,10)"));
		a.appSetBestAnswer(5, 10);
		TestSupport.idleUntil(() -> html(a).contains("已解决，悬赏 20 龙币"));
		assertTrue(html(a).contains("最佳答案</b>"));
		assertFalse(html(a).contains("appSetBestAnswer"));
		assertEquals(1020, credit("3"));
		assertEquals("您在<b>悬赏：金鱼清晨浮头怎么办</b>的回复被选为最佳答案，获得悬赏 20 龙币",
				Backend.find(TestSupport.backend().data("messages").optJSONArray("notices"), "uid", "3").optString("note"));
	}

	/** Follows a link of the page as the WebView hands it over; returns what it starts. */
	private static Intent follow(PostWebViewActivity a, String url) {
		assertTrue(url, html(a).contains("href=\"" + url.replace("&", "&amp;") + "\""));
		WebView web = webView(a);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		return shadowOf(a).getNextStartedActivity();
	}

	/** Links to a thread (both forms), to a board (both forms) and elsewhere. */
	@Test
	public void followLinks() {
		PostWebViewActivity a = open("1", null);
		Intent thread = follow(a, "http://jinyu.forum.example/thread-3-1-1.html");
		assertEquals(PostWebViewActivity.class.getName(), thread.getComponent().getClassName());
		assertEquals("3", thread.getStringExtra("tid"));
		assertEquals("jinyu", thread.getStringExtra("sitemark"));
		assertEquals("2", follow(a, "http://jinyu.forum.example/forum.php?mod=viewthread&tid=2").getStringExtra("tid"));
		// this screen still replies to its own thread
		TestSupport.login(a, "reefer");
		a.findViewById(R.id.input_txt).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("tid"));

		for (String board : new String[] { "http://jinyu.forum.example/forum-3-1.html",
				"http://jinyu.forum.example/forum.php?mod=forumdisplay&fid=3" }) {
			Intent forum = follow(a, board);
			assertEquals(AcedragonForumContentActivity.class.getName(), forum.getComponent().getClassName());
			assertEquals(3, forum.getBundleExtra("mBundle").getInt("fid"));
		}

		Intent browser = follow(a, "http://www.water.example/test");
		assertEquals(LiuLanQiActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.water.example/test", browser.getStringExtra("url"));
		assertEquals("tiezi", browser.getStringExtra("url1"));

		// the screen is singleTop: the thread link comes back to it as a new intent
		a.onNewIntent(thread);
		TestSupport.idleUntil(() -> html(a).contains("我家的兰寿"));
	}

	/** On page 2, a link to another thread (a new intent) shows that thread from its own first page. */
	@Test
	public void aLinkFromPage2() {
		bountyThread();
		PostWebViewActivity a = open("5", null);
		a.onLoad();
		TestSupport.idleUntil(() -> floor(a, "13楼"));
		a.onNewIntent(new Intent().putExtra("tid", "3").putExtra("sitemark", "jinyu"));
		TestSupport.idleUntil(() -> html(a).contains("我家的兰寿"));
		assertEquals("1/1页", pageButton(a));
		a.onRefresh();
		assertTrue(html(a).contains("我家的兰寿"));
	}

	/** A thread that is gone: the server's word, and no progress bar left turning. */
	@Test
	public void aThreadThatIsGone() {
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		PostWebViewActivity a = Robolectric.buildActivity(PostWebViewActivity.class, new Intent().putExtra("tid", "99")).setup().get();
		TestSupport.idleUntil(() -> "帖子不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.progressbar).getVisibility());
	}

	/** The share window; each outcome of the share service. */
	@Test
	public void shareAThread() {
		PostWebViewActivity a = open("1", null);
		try {
			String[] outcomes = { ShareSDK.COMPLETE, ShareSDK.ERROR, ShareSDK.CANCEL };
			for (String outcome : outcomes) {
				ShareSDK.result = outcome;
				ShadowToast.reset();
				a.findViewById(R.id.post_share_id).performClick();
				PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				assertTrue(window.isShowing());
				View content = window.getContentView();
				assertEquals("分享到", ((TextView) content.findViewById(R.id.shareto)).getText().toString());
				content.findViewById(R.id.share_to_qq).performClick();
				TestSupport.idleUntil(() -> !window.isShowing());
				String toast = ShadowToast.getTextOfLatestToast();
				assertEquals(outcome == ShareSDK.COMPLETE ? "分享成功！" : outcome == ShareSDK.ERROR ? "分享失败！" : null, toast);
			}
			HashMap<String, Object> share = ShareSDK.shares.get(ShareSDK.shares.size() - 1);
			assertEquals("QQ", share.get("platform"));
			assertEquals("新手养金鱼的十个问题", share.get("title"));
			assertEquals("http://jinyu.forum.example/thread-1-1-1.html", share.get("titleUrl"));
			assertEquals(TestSupport.backend().base() + "static/post/1a.jpg", share.get("imageUrl"));
		} finally {
			ShareSDK.result = ShareSDK.COMPLETE;
		}
	}
}
