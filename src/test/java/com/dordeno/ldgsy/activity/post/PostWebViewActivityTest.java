package com.dordeno.ldgsy.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.util.DBHelper;
import com.dordeno.ldgsy.util.HasReadPostId;
import com.dordeno.ldgsy.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PostWebViewActivityTest {

	@After
	public void closeDb() {
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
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

	/** C1: the first page, next and previous page, the page picker, only the author; read and history. */
	@Test
	public void readAThreadPageByPage() {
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
	}
}
