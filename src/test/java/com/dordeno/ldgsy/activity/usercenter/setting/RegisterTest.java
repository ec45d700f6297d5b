/*
 * Robolectric tests of registration. The phone path goes from the login screen's sign button
 * through InputPhoneActivity and InputCodeActivity, using the captcha from BPUtil and the SMS code
 * the backend issues for the number. The form path fills in AcedragonRegisterActivity and checks a
 * successful registration, an unreadable reply and mismatched passwords. Success is checked
 * against the backend's users and the user mapped to the stored auth token.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.util.BPUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AccountArea;
import backend.Backend;

/** Registration by phone from the login screen; the e-mail registration form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Unlike the login test's helper, this one sets text without moving focus.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registeringByPhoneLogsTheNewUserIn() {
		LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		login.findViewById(R.id.sign_btn_lg).performClick();
		// The phone screen is built from the intent that the sign button started.
		InputPhoneActivity phone = Robolectric.buildActivity(InputPhoneActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(phone, R.id.id_account_input, "13912345678");
		// The captcha is read from the BPUtil instance and entered in upper case.
		type(phone, R.id.et_input_code, BPUtil.getInstance().getCode().toUpperCase());
		phone.findViewById(R.id.id_sent_btn).performClick();
		Intent next = TestSupport.idleUntilStarted(phone);

		InputCodeActivity code = Robolectric.buildActivity(InputCodeActivity.class, next).setup().get();
		// The code is typed into child 1 of the pswView grid, and the value is the SMS code the
		// backend issued for this number.
		ViewGroup grid = (ViewGroup) code.findViewById(R.id.pswView);
		((EditText) grid.getChildAt(1)).setText(AccountArea.smsCode("13912345678"));
		code.findViewById(R.id.tv_inputcode_success).performClick();
		TestSupport.idleUntil(code::isFinishing);

		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Success finishes the whole chain, so the phone and login screens close too.
		assertTrue(phone.isFinishing() && login.isFinishing());
		JSONObject user = Backend.find(TestSupport.backend().core("users"), "mobile", "13912345678");
		assertNotNull(user);
		// The stored token must map to the new user found by mobile number.
		assertEquals(user, TestSupport.backend().userForToken(LoginStatus.getInstance(code).getAuth()));
		assertEquals("13912345678", LoginStatus.getInstance(code).getUName());
	}

	@Test
	public void theRegistrationFormRegistersAndLogsIn() {
		AcedragonRegisterActivity form = Robolectric.buildActivity(AcedragonRegisterActivity.class).setup().get();
		type(form, R.id.register_userName_edit, "金鱼新手");
		type(form, R.id.register_password_edit, "pw12345");
		type(form, R.id.register_password2_edit, "pw12345");
		type(form, R.id.register_address_edit, "new@forum.example");
		type(form, R.id.register_reason_edit, "想学养兰寿");
		form.findViewById(R.id.register_btn).performClick();
		// The form's worker thread shows the toast before it records the login and finishes.
		TestSupport.idleUntil(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()) && form.isFinishing());

		JSONObject user = TestSupport.backend().userByName("金鱼新手");
		assertEquals("new@forum.example", user.optString("email"));
		assertEquals(user, TestSupport.backend().userForToken(LoginStatus.getInstance(form).getAuth()));
		// The account is also saved locally, with its password, as the first entry in the user
		// list.
		assertEquals("pw12345", Shared.getUserlist(form).get(0).getPassword());
	}

	@Test
	public void aMalformedReplyIsReportedAsAFailure() {
		AcedragonRegisterActivity form = Robolectric.buildActivity(AcedragonRegisterActivity.class).setup().get();
		type(form, R.id.register_userName_edit, "金鱼新手");
		type(form, R.id.register_password_edit, "pw12345");
		type(form, R.id.register_password2_edit, "pw12345");
		type(form, R.id.register_reason_edit, "想学养兰寿");
		// Every API reply is HTML, so the registration is reported as failed and the form stays
		// open.
		TestSupport.backend().onPath("/api.php", call -> "<html>502 Bad Gateway</html>");
		form.findViewById(R.id.register_btn).performClick();
		TestSupport.idleUntil(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void differentPasswordsAreRefusedBeforeAnyRequest() {
		AcedragonRegisterActivity form = Robolectric.buildActivity(AcedragonRegisterActivity.class).setup().get();
		type(form, R.id.register_userName_edit, "金鱼新手");
		type(form, R.id.register_password_edit, "pw12345");
		type(form, R.id.register_password2_edit, "pw54321");
		type(form, R.id.register_reason_edit, "想学养兰寿");
		// Mismatched passwords are caught on the click itself, so the toast is read at once and no
		// register request is made.
		form.findViewById(R.id.register_btn).performClick();

		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertTrue(TestSupport.backend().calls("member/register").isEmpty());
	}
}
