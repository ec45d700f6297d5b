package com.dordeno.ldgsy.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.NeighborFriendAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NeighborTest {

	private Context app;

	@Before
	public void site() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
	}

	@After
	public void nowhere() {
		System.clearProperty("ldgsy.latitude");
		System.clearProperty("ldgsy.longitude");
		System.clearProperty("ldgsy.lbs");
	}

	/**
	 * The nearby screen of the user signed in as username at this latitude, once the user's position
	 * reached the server and a search was answered (the two go out together, in either order).
	 */
	private NeighbooFriendActivity openAt(String username, String lat) {
		TestSupport.login(app, username);
		System.setProperty("ldgsy.latitude", lat);
		System.setProperty("ldgsy.longitude", "121.4737");
		app.getSharedPreferences("zdian", Context.MODE_PRIVATE).edit().putBoolean("isShowPath", false).commit();
		NeighbooFriendActivity a = Robolectric.setupActivity(NeighbooFriendActivity.class);
		String uid = TestSupport.backend().userByName(username).optString("uid");
		TestSupport.idleUntil(() -> placed(uid) && app.getSharedPreferences("zdian", Context.MODE_PRIVATE).getBoolean("isShowPath", false));
		return a;
	}

	private static RecyclerView list(Activity a) {
		return (RecyclerView) a.findViewById(R.id.id_recyclerview);
	}

	private static List<String> rows(Activity a) {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> row : ((NeighborFriendAdapter) list(a).getAdapter()).getData()) {
			out.add(row.get("user_name") + " " + row.get("distance"));
		}
		return out;
	}

	private static boolean placed(String uid) {
		return Backend.find(TestSupport.backend().data("discovery").optJSONArray("positions"), "uid", uid) != null;
	}

	/** A position in the server's state, as a user's earlier submit left it. */
	private static void place(String uid, double lat, String forum) {
		JSONObject p = Backend.put(new JSONObject(), "uid", uid);
		Backend.put(p, "latitude", lat);
		Backend.put(p, "longitude", 121.4737);
		Backend.put(p, "forum", forum);
		TestSupport.backend().data("discovery").optJSONArray("positions").put(p);
	}

	/** The position goes to the server; keepers nearest first with their distance; a row opens that user. */
	@Test
	public void findKeepersNearby() {
		place("1", 31.2754, "金鱼");
		place("3", 31.2334, "海水");

		NeighbooFriendActivity a = openAt("reefer", "31.2304");
		List<String> rows = rows(a);
		assertEquals("[moderator 332米, 鱼友甲 5公里]", rows.subList(rows.size() - 2, rows.size()).toString());
		JSONObject mine = Backend.find(TestSupport.backend().data("discovery").optJSONArray("positions"), "uid", "2");
		assertEquals("金鱼", mine.optString("forum"));

		int row = rows.indexOf("moderator 332米");
		TestSupport.idleUntil(() -> list(a).findViewHolderForAdapterPosition(row) != null);
		list(a).findViewHolderForAdapterPosition(row).itemView.performClick();
		Intent user = shadowOf(a).getNextStartedActivity();
		assertEquals(OtherUserCenterActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("3", user.getStringExtra("uid"));
		assertEquals("moderator", user.getStringExtra("uname"));
	}

	/** A search the network fails closes the searching dialog; a failed later page is asked again on the next scroll. */
	@Test
	public void searchesThatFail() {
		TestSupport.backend().onPath("/down/geosearch/v3/nearby", c -> "<html>502 Bad Gateway</html>");
		System.setProperty("ldgsy.lbs", TestSupport.backend().base() + "down/");
		TestSupport.login(app, "reefer");
		NeighbooFriendActivity a = Robolectric.setupActivity(NeighbooFriendActivity.class);
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		a.loadMore();
		System.clearProperty("ldgsy.lbs");
		TestSupport.idleUntil(() -> {
			a.loadMore();
			return TestSupport.backend().calls().stream().anyMatch(c -> c.path.equals("/geosearch/v3/nearby") && "1".equals(c.param("page_index")));
		});
	}

	/** After a second page, a new fix lists the first page from the new place. */
	@Test
	public void aNewFixAfterTheSecondPage() {
		for (int i = 0; i < 21; i++) {
			JSONObject user = Backend.put(new JSONObject(), "avatar", TestSupport.backend().user("1").optString("avatar"));
			TestSupport.backend().core("users").put(Backend.put(user, "uid", String.valueOf(100 + i)));
			place(String.valueOf(100 + i), 31.24 + i * 0.001, "金鱼");
		}
		NeighbooFriendActivity a = openAt("reefer", "31.2304");
		a.loadMore();
		TestSupport.idleUntil(() -> rows(a).size() > 20);
		a.mMyLocationListener.onReceiveLocation(new BDLocation(31.2604, 121.4737));
		TestSupport.idleUntil(() -> rows(a).size() == 20 && rows(a).get(0).endsWith("100米以内"));
	}

	/** A second user sees the first nearby; the first leaves the list through the settings dialog, and is gone for the second. */
	@Test
	public void leaveTheNearbyList() {
		NeighbooFriendActivity first = openAt("鱼友甲", "31.2304");
		assertTrue(rows(openAt("reefer", "31.2308")).contains("鱼友甲 100米以内"));

		TestSupport.login(app, "鱼友甲");
		first.findViewById(R.id.iv_neighbor_friend_setting).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(R.id.id_nearby_logout).performClick();
		assertTrue(first.isFinishing());
		assertFalse(first.getSharedPreferences("zdian", Context.MODE_PRIVATE).getBoolean("isShowPath", true));
		TestSupport.idleUntil(() -> !placed("1"));

		assertFalse(rows(openAt("reefer", "31.2308")).toString().contains("鱼友甲"));
	}
}
