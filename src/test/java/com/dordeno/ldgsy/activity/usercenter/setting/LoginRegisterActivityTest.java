/*
 * Robolectric tests of the login screen: password login with saved accounts, empty fields, a wrong
 * password and an unreadable reply, plus WeChat and QQ login. open builds the screen and then
 * registers this test on the EventBus, so the login_success subscriber records into events. Each
 * success path is checked against both the local LoginStatus and the user that the backend maps to
 * the stored token.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.bean.User;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.dordeno.ldgsy.widget.AutoCompleteTextViewLogin;
import com.dordeno.ldgsy.wxapi.WXEntryActivity;
import com.easemob.chat.EMChatManager;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.WeChatApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Password login (saved accounts, empty fields, wrong password), WeChat and QQ login. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {

	/**
	 * The tags received by the subscriber, in order. The success test expects exactly one entry.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * EventBus delivers posts tagged login_success here, and only after open has registered this
	 * instance.
	 */
	@Subscriber(tag = "login_success")
	private void onLogin(String s) {
		events.add("login_success");
	}

	private LoginRegisterActivity open() {
		LoginRegisterActivity a = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		// Registration comes after setup, so anything posted while the screen is created is not
		// recorded.
		EventBus.getDefault().register(this);
		return a;
	}

	/**
	 * The field is focused on the view and in the activity's shadow before its text is set, so
	 * code that looks at the current focus sees this field.
	 */
	private static void type(Activity a, int id, String text) {
		EditText field = (EditText) a.findViewById(id);
		field.requestFocus();
		shadowOf(a).setCurrentFocus(field);
		field.setText(text);
	}

	/** The user signed in the backend under this token, or null. */
	private static String backendUser() {
		// getAuth's token is looked up in the backend, and an unknown token gives null.
		JSONObject u = TestSupport.backend().userForToken(LoginStatus.getInstance(RuntimeEnvironment.getApplication()).getAuth());
		return u == null ? null : u.optString("username");
	}

	@Test
	public void aSavedAccountPickedFromTheDropDownLogsIn() {
		Shared.setUserlist(RuntimeEnvironment.getApplication(), new User("reefer", "secret2"));
		Shared.setUserlist(RuntimeEnvironment.getApplication(), new User("gone", "x"));
		LoginRegisterActivity a = open();
		AutoCompleteTextViewLogin name = (AutoCompleteTextViewLogin) a.findViewById(R.id.username_et_lg);
		EditText password = (EditText) a.findViewById(R.id.passwd_et_lg);
		// With saved accounts present, the drop-down arrow is shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.catabatic_img_lg).getVisibility());

		// the drop-down lists both saved accounts; one is deleted with its icon
		a.findViewById(R.id.catabatic_img_lg).performClick();
		// The adapter is filled after the click, so the test waits for both rows.
		TestSupport.idleUntil(() -> name.getAdapter().getCount() == 2);
		ListAdapter rows = name.getAdapter();
		// Row order is not assumed. If row 0 holds "gone", index 0 is deleted, otherwise index 1
		// is.
		int gone = "gone".equals(rows.getItem(0)) ? 0 : 1;
		// getView with no recycled view and no parent builds the row, and its delete icon is
		// clicked.
		rows.getView(gone, null, null).findViewById(R.id.delete_img_lgoptinsitem).performClick();
		assertEquals(1, rows.getCount());
		// Deleting removes the account from the stored list as well as from the adapter, taking
		// both from 2 to 1.
		assertEquals(1, Shared.getUserlist(a).size());

		// picking the other one fills its password
		shadowOf(a).setCurrentFocus(name);
		name.setListSelection(0);
		name.performCompletion();
		assertEquals("reefer", name.getText().toString());
		assertEquals("secret2", password.getText().toString());

		a.findViewById(R.id.login_btn_lg).performClick();
		TestSupport.idleUntil(a::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("reefer", LoginStatus.getInstance(a).getUName());
		assertEquals("reefer", backendUser());
		assertEquals("reefer", Shared.getLastLoginUser(a).getUsername());
		// Exactly one login_success event is posted.
		assertEquals(List.of("login_success"), events);
		assertEquals("reefer", XGPushManager.account);
		// The chat login completes later, so the test waits for the chat user to become "2".
		TestSupport.idleUntil(() -> "2".equals(EMChatManager.getInstance().getCurrentUser()));
	}

	@Test
	public void emptyFieldsAskForBoth() {
		LoginRegisterActivity a = open();
		a.findViewById(R.id.login_btn_lg).performClick();
		// Both checks run on one click, so two toasts are shown, with the password one last, and
		// no login request is made.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("请输入账号"));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.backend().calls("member/login").isEmpty());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		LoginRegisterActivity a = open();
		type(a, R.id.username_et_lg, "reefer");
		type(a, R.id.passwd_et_lg, "wrong");
		a.findViewById(R.id.login_btn_lg).performClick();
		// The server refuses the pair, so the screen stays open, nobody is logged in and the
		// spinner is hidden.
		TestSupport.idleUntil(() -> "请检查账号密码是否匹配".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(LoginStatus.getInstance(a).isLogin());
		assertEquals(View.GONE, a.findViewById(R.id.pb_lg).getVisibility());
	}

	@Test
	public void aFailedRequestStopsTheSpinner() {
		LoginRegisterActivity a = open();
		type(a, R.id.username_et_lg, "reefer");
		type(a, R.id.passwd_et_lg, "secret2");
		// A reply that is not JSON is reported as a network failure, and the spinner still has to
		// be hidden.
		TestSupport.backend().onPath("/api.php", call -> "<html>502 Bad Gateway</html>");
		a.findViewById(R.id.login_btn_lg).performClick();
		TestSupport.idleUntil(() -> "登录失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.pb_lg).getVisibility());
	}

	@Test
	public void weChatLoginCreatesTheUserBoundToTheCode() {
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginRegisterActivity a = open();
		// The flag is restored in finally, so the next click and later tests see WeChat as
		// installed.
		WeChatApp.installed = false;
		try {
			a.findViewById(R.id.webchat_btn).performClick();
		} finally {
			WeChatApp.installed = true;
		}
		assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.webchat_btn).performClick();
		// The second click starts WXEntryActivity. Building it with that intent completes the
		// login, and the login screen then finishes.
		Intent fromWeChat = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
		TestSupport.idleUntil(a::isFinishing);
		assertEquals("微信登录成功！", ShadowToast.getTextOfLatestToast());
		// The backend created a user bound to the WeChat auth code, and its name must match
		// locally, in the backend and for push.
		JSONObject user = Backend.find(TestSupport.backend().core("users"), "weixin", WeChatApp.authCode);
		assertNotNull(user);
		assertEquals(user.optString("username"), LoginStatus.getInstance(a).getUName());
		assertEquals(user.optString("username"), backendUser());
		assertEquals(user.optString("username"), XGPushManager.account);
	}

	@Test
	public void qqLoginRunsThroughTheSignInPageInTheBrowser() throws Exception {
		LoginRegisterActivity a = open();
		a.findViewById(R.id.qq_btn).performClick();
		// QQ login opens the in-app browser for a result, with url1 set to "qq".
		Intent toBrowser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("qq", toBrowser.getStringExtra("url1"));
		LiuLanQiActivity browser = Robolectric.buildActivity(LiuLanQiActivity.class, toBrowser).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) browser.findViewById(R.id.liulanqi_webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page the browser loaded is fetched over HTTP and must contain the openid form field.
		assertTrue(fetch(page).contains("name=\"openid\""));

		// the user fills in the QQ account and submits the page's form; the browser reads the answer
		String answer = page + "&openid=qq-10001";
		String text = fetch(answer);
		// This follows what the page would do: the page-finished callback runs first, and then the
		// bridge registered as local_obj receives the page source.
		shadowOf(web).getWebViewClient().onPageFinished(web, answer);
		Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
		Method showSource = bridge.getClass().getMethod("showSource", String.class);
		// setAccessible allows the call even when the bridge class is not public.
		showSource.setAccessible(true);
		showSource.invoke(bridge, text);
		TestSupport.idleUntil(browser::isFinishing);
		assertEquals(100, shadowOf(browser).getResultCode());

		// The browser's result code 100 and result intent are passed back to the login screen,
		// which then finishes with the QQ user logged in.
		shadowOf(a).receiveResult(toBrowser, 100, shadowOf(browser).getResultIntent());
		TestSupport.idleUntil(a::isFinishing);
		JSONObject user = Backend.find(TestSupport.backend().core("users"), "qq", "qq-10001");
		assertEquals(user.optString("username"), LoginStatus.getInstance(a).getUName());
		assertEquals(user.optString("username"), backendUser());
	}

	private static String fetch(String url) throws Exception {
		// try-with-resources closes the stream, and the body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
