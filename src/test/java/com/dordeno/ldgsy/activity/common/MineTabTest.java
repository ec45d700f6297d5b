/*
 * Robolectric tests of the main screen's personal tab. Logged out, the tab shows a login entry.
 * After a login_success event on the EventBus, it fills the user centre from the fake backend and
 * saves the user's data where other code reads it. Each entry then starts its screen, passing the
 * uid where needed. The first test runs the tab's whole life in order: logged-out view, seeded
 * message state, login, entry clicks, then logout through MainActivity's static handler. The
 * second covers a token the backend has revoked before the activity is built.
 */
package com.dordeno.ldgsy.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.usercenter.HisAttentionActivity;
import com.dordeno.ldgsy.activity.usercenter.HisFunsActivity;
import com.dordeno.ldgsy.activity.usercenter.MySelfInfoActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.Shared;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simple.eventbus.EventBus;

import backend.Backend;

/** The "我的" tab, with its entries (my fans and follows among them). */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	/**
	 * Clicks the entry and returns the class name of the activity it started.
	 * getNextStartedActivity takes that intent off Robolectric's queue, so each call sees only the
	 * screen its own click started.
	 */
	private static String started(MainActivity main, int entry) {
		main.findViewById(entry).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutItOffersLoginThenShowsTheUserCentreWithItsEntries() throws Exception {
		// The site is chosen on the application before the activity is built, so its creation
		// already sees the jinyu site.
		TestSupport.chooseSite(org.robolectric.RuntimeEnvironment.getApplication(), "jinyu");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab is selected by its tag text, so the tag must stay exactly this string.
		main.mTabHost.setCurrentTabByTag("我的");
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_logged_out).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mine_logged_in).getVisibility());
		assertEquals(LoginRegisterActivity.class.getName(), started(main, R.id.mine_login));

		// a letter and a notice unread for 鱼友甲 (the messages area's state), others read or someone else's
		JSONObject messages = TestSupport.backend().data("messages");
		// Three letters: one unread for uid 1, one read for uid 1 and one unread for uid 2. Only
		// the first should be counted, which the 私信 1 assertion below confirms.
		Backend.put(messages, "letters", new JSONArray("[{\"msgtoid\":\"1\",\"new\":\"1\"},{\"msgtoid\":\"1\",\"new\":\"0\"},{\"msgtoid\":\"2\",\"new\":\"1\"}]"));
		// One unread notice for uid 1 and one for uid 2, so the reminder count for uid 1 comes out
		// as 1.
		Backend.put(messages, "notices", new JSONArray("[{\"uid\":\"1\",\"new\":\"1\"},{\"uid\":\"2\",\"new\":\"1\"}]"));
		// 鱼友甲 signs in: LoginRegisterActivity posts login_success and the tab loads the user centre
		TestSupport.login(main, "鱼友甲");
		// Posts an empty payload under the login_success tag, the same event the login screen
		// sends on success.
		EventBus.getDefault().post("", "login_success");
		final TextView name = (TextView) main.findViewById(R.id.mine_name);
		// The user centre fills in asynchronously, so the looper is idled until the name appears
		// before anything is asserted.
		TestSupport.idleUntil(() -> name.getText().length() > 0);
		assertEquals("鱼友甲", name.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.mine_logged_out).getVisibility());
		// 鱼友甲 follows reefer; reefer and moderator follow 鱼友甲
		assertEquals("1", ((TextView) main.findViewById(R.id.mine_following_count)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.mine_follower_count)).getText().toString());
		// Both counts share one line, separated by four spaces.
		assertEquals("私信 1    提醒 1", ((TextView) main.findViewById(R.id.mine_unread)).getText().toString());
		// what other screens read: the user, the shop, the bindings
		assertEquals("1", Shared.getUserHead(main));
		assertEquals("30.25", Shared.getShopLat(main));
		assertEquals("0", SharePreferenceHelper.getCurUser_bind_qq(main));
		// dataMap is static, so it outlives this activity instance; the logout steps below have to
		// clear it by hand.
		assertEquals("1", MainActivity.dataMap.get("uid"));

		main.findViewById(R.id.mine_profile).performClick();
		// The profile intent carries the uid, name, gender and bio loaded for the user.
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(MySelfInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("uid"));
		assertEquals("鱼友甲", profile.getStringExtra("username"));
		assertEquals("1", profile.getStringExtra("gender"));
		assertEquals("养鱼十年", profile.getStringExtra("bio"));
		main.findViewById(R.id.mine_fans).performClick();
		Intent fans = shadowOf(main).getNextStartedActivity();
		assertEquals(HisFunsActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals("1", fans.getStringExtra("uid"));
		assertEquals(HisAttentionActivity.class.getName(), started(main, R.id.mine_follows));
		main.findViewById(R.id.mine_posts).performClick();
		Intent posts = shadowOf(main).getNextStartedActivity();
		assertEquals("com.dordeno.ldgsy.activity.usercenter.MyPostActivity", posts.getComponent().getClassName());
		assertEquals("1", posts.getStringExtra("uid"));
		assertEquals("com.dordeno.ldgsy.activity.usercenter.CollectActivity", started(main, R.id.mine_collect));
		assertEquals("com.dordeno.ldgsy.activity.usercenter.BrowsedHistoryActivity", started(main, R.id.mine_history));
		assertEquals(com.dordeno.ldgsy.activity.usercenter.SetActivity.class.getName(), started(main, R.id.mine_setting));

		// logout (SetActivity): the login cleared, dataMap cleared, message 0
		com.dordeno.ldgsy.util.LoginStatus.getInstance(main).clearInfo();
		// The stored login is cleared before dataMap is emptied and message 0 is sent to the
		// static hanlder; the main looper is then idled so the handler runs before the visibility
		// check.
		MainActivity.dataMap.clear();
		MainActivity.hanlder.sendEmptyMessage(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_logged_out).getVisibility());
	}

	/** A login the backend no longer knows (status 50) is cleared and the login screen opens. */
	@Test
	public void aLapsedLoginOpensTheLoginScreen() {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
		// The login is made on the application context and its token revoked before MainActivity
		// exists, so the activity's first load meets a login the backend rejects.
		TestSupport.backend().revokeToken(TestSupport.login(app, "鱼友甲"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for the tab to fall back to its logged-out view, then checks that the login screen
		// was started.
		TestSupport.idleUntil(() -> main.findViewById(R.id.mine_logged_out).getVisibility() == View.VISIBLE);
		assertEquals(LoginRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
