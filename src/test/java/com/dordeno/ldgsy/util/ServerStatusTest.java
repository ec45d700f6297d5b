/*
 * Tests of Get_Data_Util against special server answers, run through the backend's route
 * overrides. A closed site starts SiteCloseActivity with the server's message. A revoked token
 * clears the stored login and starts the login screen. Several parsers return an empty result or
 * null when the reply is not JSON.
 */
package com.dordeno.ldgsy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.SiteCloseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * What Get_Data_Util does when the server answers status 103 (site closed) or 50 (session
 * invalid), or answers no JSON at all.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStatusTest {

	@Test
	public void aClosedSiteOpensTheSiteClosedScreenWithTheServersMessage() {
		// The jinyu site is marked closed with a message, which the closed screen must show.
		Backend.put(TestSupport.backend().site("jinyu"), "closed", "金鱼站维护中，请稍后访问");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The started activity is read right after this call returns, so the request and its
		// handling finish within it.
		Get_Data_Util.accessNetByGet(API_ADDRESS.FORUM + "&type=forum&sitemark=jinyu", activity);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SiteCloseActivity.class.getName(), next.getComponent().getClassName());
		SiteCloseActivity closed = Robolectric.buildActivity(SiteCloseActivity.class, next).setup().get();
		assertEquals("金鱼站维护中，请稍后访问",
				((TextView) closed.findViewById(R.id.site_close_msg)).getText().toString());
	}

	@Test
	public void anInvalidSessionClearsTheLoginAndOpensTheLoginScreen() {
		// A custom route that needs a logged-in user, so the revoked token below makes the server
		// reject the session.
		TestSupport.backend().on("test/mine", c -> Backend.ok(c.requireUser().optString("username")));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String auth = TestSupport.login(activity, "reefer");
		TestSupport.backend().revokeToken(auth);

		// Keys and values are parallel arrays. The first pair gives the URL, and the rest are sent
		// as parameters.
		Get_Data_Util.accessNetByPost(new String[] { "url", "mod", "act", "auth" },
				new String[] { API_ADDRESS.API_PATH, "test", "mine", auth }, activity);

		assertFalse(LoginStatus.getInstance(activity).isLogin());
		assertEquals("", LoginStatus.getInstance(activity).getAuth());
		// The last-login user is cleared as well as the login state and token.
		assertEquals("", Shared.getLastLoginUser(activity).getUsername());
		assertEquals("com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReplyThatIsNoJsonGivesEmptyAnswersNotACrash() throws Exception {
		TestSupport.backend().onPath("/api.php", c -> "<html>502 Bad Gateway</html>");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[] key = { "url", "mod", "act" };
		String[] values = { API_ADDRESS.API_PATH, "thread", "add" };

		// Each parser returns an empty collection or null for the HTML reply, and none of them
		// throws.
		assertTrue(Get_Data_Util.parseForumContentJSON(API_ADDRESS.TIEZI_LIST + "2&sitemark=jinyu", activity).isEmpty());
		assertTrue(Get_Data_Util.jsonGrade(API_ADDRESS.API_PATH + "?mod=thread&act=rate", activity).isEmpty());
		assertNull(Get_Data_Util.parseXiangQingdata(API_ADDRESS.BAIKE_XIANGQING + "1", activity));
		assertNull(Get_Data_Util.parseDelLetter(API_ADDRESS.API_PATH + "?mod=mypm&act=delete", activity));
		assertTrue(Get_Data_Util.get_UCenter_Data(key, values, activity).isEmpty());
		assertTrue(Get_Data_Util.publishPost(key, values, activity).isEmpty());
		assertTrue(Get_Data_Util.getCoinNum(key, values, activity).isEmpty());
	}
}
