/*
 * Robolectric tests for account protection and for binding a phone, WeChat or QQ for reefer. A
 * @Before step signs reefer in and saves bindings with nothing bound in SharePreferenceHelper.
 * Each test then walks the screens by building each next activity from the Intent the previous one
 * started. Success is checked in three places: toasts, reefer's backend record (held in a field
 * and read after the flow), and the binding values saved in preferences.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.activity.usercenter.SetActivity;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.BPUtil;
import com.dordeno.ldgsy.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WeChatApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.AccountArea;

/** Account protection, binding the phone, WeChat and QQ, for the signed-in reefer. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecureTest {

	/**
	 * reefer's backend user record, read after each flow to see the stored mobile, weixin or qq.
	 */
	private JSONObject reefer;

	@Before
	public void signIn() {
		// A plain unstarted Activity serves only as the context for logging in.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		TestSupport.login(app, "reefer");
		reefer = TestSupport.backend().userByName("reefer");
		// what the user centre saved for an account with nothing bound
		bindings("", "0", "0");
	}

	/**
	 * Saves the three binding values. An empty mobile means no phone, and "0" or "1" mean QQ or
	 * WeChat unbound or bound.
	 */
	private static void bindings(String mobile, String qq, String weixin) {
		android.content.Context c = RuntimeEnvironment.getApplication();
		SharePreferenceHelper.saveCurUser_bind_mobile(c, mobile);
		SharePreferenceHelper.saveCurUser_bind_qq(c, qq);
		SharePreferenceHelper.saveCurUser_bind_weixin(c, weixin);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AccountSecureActivity secure() {
		return Robolectric.buildActivity(AccountSecureActivity.class).setup().get();
	}

	@Test
	public void protectionFollowsTheBindings() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// With nothing bound, the account shows as unprotected. With a phone and WeChat bound, it
		// shows as protected.
		assertEquals("未保护", text(set, R.id.tv_is_protected));
		bindings("13812345678", "0", "1");
		// A fresh SetActivity is built to read the bindings just saved.
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("已保护", text(set, R.id.tv_is_protected));
		set.findViewById(R.id.rl_setting_safety).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(AccountSecureActivity.class.getName(), next.getComponent().getClassName());

		AccountSecureActivity a = Robolectric.buildActivity(AccountSecureActivity.class, next).setup().get();
		// The phone number is masked to its first three and last four digits.
		assertEquals("138****5678", text(a, R.id.tv_acc_phone_status));
		assertEquals("已绑定", text(a, R.id.tv_scc_wechat_status));
		assertEquals("未绑定", text(a, R.id.tv_acc_qq_status));
		a.findViewById(R.id.rl_acc_phone_num).performClick();
		// With a phone already bound, the button offers to change it and shows the masked number.
		BindPhoneActivity change = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("修改手机号", text(change, R.id.btn_bind_phone));
		assertEquals("138****5678", text(change, R.id.tv_bind_phone_txt));
	}

	@Test
	public void bindingAPhoneTakesTheCaptchaAndTheSmsCode() {
		AccountSecureActivity a = secure();
		a.findViewById(R.id.rl_acc_phone_num).performClick();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("设置手机号", text(bind, R.id.btn_bind_phone));
		bind.findViewById(R.id.btn_bind_phone).performClick();
		InputPhoneActivity phone = Robolectric.buildActivity(InputPhoneActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
		((EditText) phone.findViewById(R.id.id_account_input)).setText("13812345678");
		((EditText) phone.findViewById(R.id.et_input_code)).setText(BPUtil.getInstance().getCode().toUpperCase());
		phone.findViewById(R.id.id_sent_btn).performClick();

		// idleUntilStarted waits for the phone screen to start the code screen once its request is
		// answered.
		InputCodeActivity code = Robolectric.buildActivity(InputCodeActivity.class, TestSupport.idleUntilStarted(phone)).setup().get();
		ViewGroup grid = (ViewGroup) code.findViewById(R.id.pswView);
		((EditText) grid.getChildAt(1)).setText(AccountArea.smsCode("13812345678"));
		code.findViewById(R.id.tv_inputcode_success).performClick();
		TestSupport.idleUntil(code::isFinishing);

		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		// Success finishes every screen in the chain and starts a fresh AccountSecureActivity
		// showing the new number.
		assertTrue(a.isFinishing() && bind.isFinishing() && phone.isFinishing());
		assertEquals("13812345678", reefer.optString("mobile"));
		assertEquals("13812345678", SharePreferenceHelper.getCurUser_bind_mobile(code));
		Intent reopened = shadowOf(code).getNextStartedActivity();
		assertEquals(AccountSecureActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals("138****5678", text(Robolectric.buildActivity(AccountSecureActivity.class, reopened).setup().get(), R.id.tv_acc_phone_status));
	}

	@Test
	public void aWrongCaptchaSendsNothing() {
		InputPhoneActivity phone = Robolectric.buildActivity(InputPhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.id_account_input)).setText("13812345678");
		((EditText) phone.findViewById(R.id.et_input_code)).setText(BPUtil.getInstance().getCode() + "x");
		phone.findViewById(R.id.id_sent_btn).performClick();

		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(phone, R.id.et_input_code));
		assertTrue(TestSupport.backend().calls("mobile/validate").isEmpty());
	}

	@Test
	public void theCodeIsResentAfterAMinuteAndAWrongOneIsRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCodeActivity.class).putExtra("phone", "13812345678");
		InputCodeActivity code = Robolectric.buildActivity(InputCodeActivity.class, intent).setup().get();
		TextView resend = (TextView) code.findViewById(R.id.id_resend_code);
		// idleFor advances the main looper's clock. Resend is still locked after 1 second and
		// unlocked after 61 in total.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(resend.isClickable());
		assertEquals("重新发送验证码", resend.getText().toString());
		resend.performClick();
		TestSupport.idleUntil(() -> "验证码重新发送成功！".equals(ShadowToast.getTextOfLatestToast()));

		// Picks a four-digit code guaranteed to differ from the real one.
		String wrong = "0000".equals(AccountArea.smsCode("13812345678")) ? "1111" : "0000";
		ViewGroup grid = (ViewGroup) code.findViewById(R.id.pswView);
		((EditText) grid.getChildAt(1)).setText(wrong);
		code.findViewById(R.id.tv_inputcode_success).performClick();
		TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(code.isFinishing());
		// A refused code leaves both the backend record and the saved mobile empty.
		assertEquals("", reefer.optString("mobile"));
		assertEquals("", SharePreferenceHelper.getCurUser_bind_mobile(code));
	}

	@Test
	public void bindingWeChatSendsItsCodeWithTheSession() {
		AccountSecureActivity a = secure();
		a.findViewById(R.id.rl_acc_wechat).performClick();
		Intent fromWeChat = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
		// Building WXEntryActivity from the captured Intent sends WeChatApp.authCode to the
		// backend, which stores it as reefer's weixin.
		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
		TestSupport.idleUntil(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(WeChatApp.authCode, reefer.optString("weixin"));
		assertEquals("1", SharePreferenceHelper.getCurUser_bind_weixin(a));
		assertEquals("已绑定", text(secure(), R.id.tv_scc_wechat_status));
	}

	@Test
	public void aBoundWeChatIsNotAskedAgain() {
		// With WeChat already bound, the row only shows a toast and starts nothing.
		bindings("", "0", "1");
		AccountSecureActivity a = secure();
		a.findViewById(R.id.rl_acc_wechat).performClick();
		assertEquals("微信账号已经绑定", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void bindingQqRunsThroughTheBindPageInTheBrowser() throws Exception {
		AccountSecureActivity a = secure();
		a.findViewById(R.id.rl_acc_qq).performClick();
		Intent toBrowser = shadowOf(a).getNextStartedActivityForResult().intent;
		// QQ binding opens LiuLanQiActivity for a result, with "qq" as its url1 extra.
		assertEquals("qq", toBrowser.getStringExtra("url1"));
		LiuLanQiActivity browser = Robolectric.buildActivity(LiuLanQiActivity.class, toBrowser).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.liulanqi_webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// The bind page is fetched over HTTP from the loaded URL and must contain the openid form
		// field.
		assertTrue(fetch(page).contains("name=\"openid\""));

		// the user fills in the QQ account and submits the page's form; the browser reads the answer
		String answer = page + "&openid=qq-20002";
		// Requesting the page URL with an openid added is the form submission, and its body is the
		// JSON answer.
		String json = fetch(answer);
		// Robolectric's WebView loads no pages and runs no JavaScript, so onPageFinished and the
		// page's call into the "local_obj" bridge are made by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, answer);
		Object bridge = shadowOf(web).getJavascriptInterface("local_obj");
		// The bridge's class is not visible to the test, so showSource is found and invoked by
		// reflection.
		Method showSource = bridge.getClass().getMethod("showSource", String.class);
		showSource.setAccessible(true);
		showSource.invoke(bridge, json);
		TestSupport.idleUntil(browser::isFinishing);
		// The browser's result is handed back to the account screen, which then marks QQ as bound.
		shadowOf(a).receiveResult(toBrowser, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("已绑定", text(a, R.id.tv_acc_qq_status));
		assertEquals("qq-20002", reefer.optString("qq"));
		assertEquals("1", SharePreferenceHelper.getCurUser_bind_qq(a));
	}

	/**
	 * Reads the whole response body as UTF-8 text.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
