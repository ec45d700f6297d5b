package com.dordeno.ldgsy.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Call;

@RunWith(RobolectricTestRunner.class)
public class ThreadPushTest {

	/** The threads the screen asked the server for, in order. */
	private static List<String> threadsAsked(PostWebViewActivity a) {
		TestSupport.idleUntil(() -> !TestSupport.backend().calls("thread/view").isEmpty());
		List<String> tids = new ArrayList<String>();
		for (Call c : TestSupport.backend().calls("thread/view")) {
			tids.add(c.param("tid") + "@" + c.sitemark());
		}
		return tids;
	}

	private static PostWebViewActivity openFromPush(String customContent) {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), PostWebViewActivity.class)
				.putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, customContent);
		return Robolectric.buildActivity(PostWebViewActivity.class, push).setup().get();
	}

	/** A thread push ({tid, sitemark}) opens that thread. */
	@Test
	public void pushOpensItsThread() {
		PostWebViewActivity a = openFromPush("{\"tid\":\"3\",\"sitemark\":\"jinyu\"}");
		TestSupport.idleUntil(() -> TestSupport.backend().calls("thread/view").size() == 2);
		// the screen's own request (no tid) and the push's run side by side: either may arrive first
		assertTrue(threadsAsked(a).contains("3@jinyu"));
	}

	/** A push naming thread "0" loads nothing more. */
	@Test
	public void threadZeroIsIgnored() throws Exception {
		PostWebViewActivity a = openFromPush("{\"tid\":\"0\",\"sitemark\":\"jinyu\"}");
		Thread.sleep(300);
		assertEquals(1, threadsAsked(a).size());
	}
}
