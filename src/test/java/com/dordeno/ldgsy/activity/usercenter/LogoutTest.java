/*
 * Tests logging out from the settings screen. Confirming the dialog asks the backend to end the
 * session, then clears local state. The first test checks that the login flag, last user, token,
 * push account, chat login, MainActivity.dataMap and bound mobile are all cleared. Cancelling the
 * dialog leaves everything in place. A reply carrying a list counts as a failed logout.
 */
package com.dordeno.ldgsy.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.ChatAutoUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.easemob.chat.EMChatManager;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Logging out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	@Test
	public void confirmingLogoutEndsTheSessionEverywhere() {
		// MainActivity serves as the context for login and chat setup. login returns the session
		// token checked on the backend later.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String auth = TestSupport.login(main, "reefer");
		ChatAutoUtil.initChat(main);
		// Waits until the chat manager reports current user "2", so there is a chat login for the
		// logout to end.
		TestSupport.idleUntil(() -> "2".equals(EMChatManager.getInstance().getCurrentUser()));
		MainActivity.dataMap.put("uname", "reefer");
		// dataMap and the bound mobile are filled first, so clearing them can be observed.
		SharePreferenceHelper.saveCurUser_bind_mobile(main, "13912345678");

		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.logout_btn_set).performClick();
		// The confirm dialog has its own layout, so its buttons are found through its window.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getWindow().findViewById(R.id.del_btn).performClick();
		// Logout finishes the settings screen once it completes.
		TestSupport.idleUntil(set::isFinishing);

		assertEquals("您已成功退出", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertFalse(LoginStatus.getInstance(set).isLogin());
		assertEquals("", Shared.getLastLoginUser(set).getUsername());
		// The backend no longer maps the old token to a user.
		assertNull(TestSupport.backend().userForToken(auth));
		// The push account is reset to "*".
		assertEquals("*", XGPushManager.account);
		assertFalse(EMChatManager.getInstance().isLoggedIn());
		assertTrue(MainActivity.dataMap.isEmpty());
		assertEquals("", SharePreferenceHelper.getCurUser_bind_mobile(set));
	}

	@Test
	public void cancellingLogoutKeepsTheAccount() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		TestSupport.login(set, "reefer");
		SharePreferenceHelper.saveCurUser_bind_mobile(set, "13912345678");
		set.findViewById(R.id.logout_btn_set).performClick();
		// The cancel button only closes the dialog; the bound mobile and the login survive.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.cancel_btn).performClick();
		assertEquals("13912345678", SharePreferenceHelper.getCurUser_bind_mobile(set));
		assertTrue(LoginStatus.getInstance(set).isLogin());
	}

	@Test
	public void anAnswerWithAListIsAFailedLogout() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		TestSupport.login(set, "reefer");
		// Every /api.php call answers OK with a JSON array holding the jinyu site record, which
		// the screen treats as a failure.
		TestSupport.backend().onPath("/api.php", call -> Backend.reply(Backend.OK, "", new JSONArray().put(TestSupport.backend().site("jinyu"))));
		set.findViewById(R.id.logout_btn_set).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.del_btn).performClick();
		TestSupport.idleUntil(() -> "退出失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress overlay is hidden and the screen stays open.
		assertEquals(View.GONE, set.findViewById(R.id.pb_relayout_set).getVisibility());
		assertFalse(set.isFinishing());
	}
}
