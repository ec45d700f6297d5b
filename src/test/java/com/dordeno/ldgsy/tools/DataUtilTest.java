/*
 * Checks that DataUtil's getData and postData deliver the parsed JSON reply through the default
 * EventBus under the tag they are given, on the main thread. The subscribers store what arrives,
 * and the test idles until it does.
 */
package com.dordeno.ldgsy.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.util.API_ADDRESS;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

	private JSONObject sites;
	private JSONObject boards;
	/**
	 * Records the thread that ran onSites, so the test can compare it with the main looper's
	 * thread.
	 */
	private Thread deliveredOn;

	@Subscriber(tag = "site_list")
	private void onSites(JSONObject o) {
		sites = o;
		deliveredOn = Thread.currentThread();
	}

	@Subscriber(tag = "forum_list")
	private void onBoards(JSONObject o) {
		boards = o;
	}

	@Test
	public void answersArriveUnderTheirTagOnTheMainThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The test itself is registered, so both tagged subscribers receive posts.
		EventBus.getDefault().register(this);

		DataUtil.getData(activity, API_ADDRESS.SITE_SELECT, "site_list");
		TestSupport.idleUntil(() -> sites != null);
		assertEquals(4, sites.getJSONArray("content").length());
		// Only the site_list subscriber fired, so the reply is routed by tag.
		assertNull(boards);
		assertSame(Looper.getMainLooper().getThread(), deliveredOn);

		// POST through the patched JsonObjectRequest: the map travels as a form body
		Map<String, String> map = new HashMap<String, String>();
		map.put("mod", "forum");
		map.put("act", "range");
		map.put("sitemark", "haishui");
		DataUtil.postData(activity, API_ADDRESS.API_PATH, map, "forum_list");
		TestSupport.idleUntil(() -> boards != null);
		assertEquals("珊瑚", boards.getJSONArray("content").getJSONObject(1).getString("name"));
		// The backend's call log confirms the forum/range request used POST.
		assertEquals("POST", TestSupport.backend().calls("forum/range").get(0).method);
	}
}
