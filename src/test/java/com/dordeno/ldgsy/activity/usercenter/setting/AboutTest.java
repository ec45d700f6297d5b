/*
 * Robolectric tests for the feedback, about and update-check screens, the function introduction
 * and the three agreement pages. Most screens are reached by clicking the row that opens them and
 * then building the captured Intent, so the Intent each row creates is what gets tested. Results
 * are read from toasts, dialogs, page text and the backend's stored letters and app versions.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.discovery.calculator.ToolAgreementActivity;
import com.dordeno.ldgsy.activity.usercenter.SetActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Feedback, about and the update check, the function introduction, the agreements. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens About through the settings row, so the Intent under test is the one SetActivity
	 * builds.
	 */
	private static AboutLongDianActivity about() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.about_tv_set).performClick();
		return Robolectric.buildActivity(AboutLongDianActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
	}

	@Test
	public void feedbackIsALetterToTheFeedbackAccount() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		TestSupport.login(set, "reefer");
		set.findViewById(R.id.rl_opinion_feedback).performClick();
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		EditText field = (EditText) f.findViewById(R.id.edt_et_feedback);
		// Six characters keep the send button disabled. The eleven-character text below enables
		// it.
		field.setText("希望增加夜间");
		assertFalse(f.findViewById(R.id.send_tv_feedback).isEnabled());
		field.setText("希望增加夜间模式，谢谢");
		assertTrue(f.findViewById(R.id.send_tv_feedback).isEnabled());
		f.findViewById(R.id.send_tv_feedback).performClick();
		TestSupport.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// A successful send empties the field.
		assertEquals("", field.getText().toString());
		// Feedback is stored as a private letter to uid 722215, sent from reefer (uid 2).
		JSONObject letter = Backend.find(TestSupport.backend().data("messages").optJSONArray("letters"), "msgtoid", "722215");
		assertEquals("2", letter.optString("msgfromid"));
		assertEquals("希望增加夜间模式，谢谢", letter.optString("message"));
	}

	@Test
	public void feedbackThatFailsToSendSaysSoAndKeepsTheText() {
		// No login here, and every api.php answer is an HTML error page, so the send must fail.
		// The spinner is hidden and the typed text is kept.
		FeedBackActivity f = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) f.findViewById(R.id.edt_et_feedback)).setText("希望增加夜间模式，谢谢");
		TestSupport.backend().onPath("/api.php", call -> "<html>502 Bad Gateway</html>");
		f.findViewById(R.id.send_tv_feedback).performClick();
		TestSupport.idleUntil(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(android.view.View.GONE, f.findViewById(R.id.pb_relayout_feedback).getVisibility());
		assertEquals("希望增加夜间模式，谢谢", ((EditText) f.findViewById(R.id.edt_et_feedback)).getText().toString());
	}

	@Test
	public void theUpdateCheckSaysCurrentOrOffersTheNewerVersion() throws Exception {
		AboutLongDianActivity a = about();
		assertEquals("v1.0", text(a, R.id.version_tv_longdian));
		a.findViewById(R.id.rl_check_update).performClick();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With no newer entry in app_versions, the check reports that the app is up to date.
		assertEquals("已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Adding version 1.1 with force 0 makes the next check offer an optional update.
		TestSupport.backend().core("app_versions").put(new JSONObject()
				.put("version", "1.1").put("url", TestSupport.backend().base() + "download/ldgsy-1.1.apk").put("force", 0).put("desc", "夜间模式"));
		// The current dialog is kept so the wait can detect a new one.
		AlertDialog current = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.rl_check_update).performClick();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != current);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
		// declining it here says nothing more
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper lets any follow-up dialog appear. The latest dialog is still the
		// offer, which shows that declining opens nothing else.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theFunctionIntroductionOpensFromAbout() {
		AboutLongDianActivity a = about();
		a.findViewById(R.id.functionintroduction_tv_longdian).performClick();
		Activity intro = Robolectric.buildActivity(FunctionIntroductionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(intro.getString(R.string.function_introduction_text), text(intro, R.id.text_page_body));
	}

	@Test
	public void eachAgreementLinkShowsItsOwnText() {
		AboutLongDianActivity a = about();
		// Parallel arrays: link i must open ToolAgreementActivity showing text i.
		int[] links = { R.id.user_agreement, R.id.tools_agreement, R.id.register_agreement };
		int[] texts = { R.string.user_agreement_text, R.string.tool_agreement_text, R.string.reg_agreement_text };
		for (int i = 0; i < links.length; i++) {
			a.findViewById(links[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(ToolAgreementActivity.class.getName(), next.getComponent().getClassName());
			Activity page = Robolectric.buildActivity(ToolAgreementActivity.class, next).setup().get();
			assertEquals(a.getString(texts[i]), text(page, R.id.text_page_body));
		}
	}
}
