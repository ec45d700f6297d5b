/*
 * Robolectric tests for the bounty screen, run against the test backend after choosing the "jinyu"
 * site and signing in as reefer. open() starts the screen from a given intent and waits for
 * reefer's balance of 50 to load. One test walks the full path: the editor launches this screen, a
 * picked amount is priced with tax, the result goes back to the editor, and the published thread
 * is checked in the backend. The other test checks the limits that refuse an amount.
 */
package com.dordeno.ldgsy.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class XuanShangActivityTest {

	/**
	 * Runs before each test; the balance that open() waits for is read for the signed-in user.
	 */
	@Before
	public void signIn() {
		TestSupport.chooseSite(RuntimeEnvironment.getApplication(), "jinyu");
		TestSupport.login(RuntimeEnvironment.getApplication(), "reefer");
	}

	/** The bounty screen the intent opens, once it shows the balance (reefer has 50 龙币). */
	static XuanShangActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume; the balance loads later, so
		// the next line waits for it.
		XuanShangActivity x = Robolectric.buildActivity(XuanShangActivity.class, intent).setup().get();
		TestSupport.idleUntil(() -> "50".equals(text(x, R.id.xs_coin_count)));
		assertEquals("您现在拥有龙币: ", text(x, R.id.xs_coin_type));
		return x;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 悬赏 in the editor, 20 picked (24 after tax), the bounty thread costs the author 24. */
	@Test
	public void postABountyThread() {
		PostMessageActivity2 editor = PostMessageActivity2Test.editorFromPicker();
		// Row 1 of the post-type list launches the bounty screen; the editor's forum id "2"
		// travels with the intent.
		shadowOf((ListView) editor.findViewById(R.id.pm_type)).performItemClick(1);
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(XuanShangActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("fid"));

		XuanShangActivity x = open(intent);
		x.findViewById(R.id.xs_price_20).performClick();
		assertEquals("20", text(x, R.id.tv_shangjin_coin));
		// After-tax cost is the amount plus a fifth: 20 gives 24.
		assertEquals("税后支付 24 龙币", text(x, R.id.after_tax_value));
		x.findViewById(R.id.xs_ok).performClick();
		assertTrue(x.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(x).getResultCode());
		// The test hands the bounty screen's result to the editor itself, so the editor's result
		// handling runs as if the screen had returned.
		shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, shadowOf(x).getResultIntent());
		assertEquals("悬赏 20", text(editor, R.id.pm_bounty));

		PostMessageActivity2Test.write(editor, "金鱼不吃食", "三天没吃东西了");
		shadowOf((ListView) editor.findViewById(R.id.pm_category)).performItemClick(1);
		editor.findViewById(R.id.pm_publish).performClick();
		// Publishing opens the new thread; its tid extra is used to look up the stored thread.
		Intent opened = TestSupport.idleUntilStarted(editor);
		JSONObject thread = Backend.find(TestSupport.backend().core("threads"), "tid", opened.getStringExtra("tid"));
		assertEquals("3", thread.optString("special"));
		// The thread stores the picked amount, 20, not the after-tax 24.
		assertEquals("20", thread.optString("price"));
		// Credit "2" of the author goes from 50 to 26, so the after-tax 24 was charged.
		assertEquals(26, TestSupport.backend().data("thread").optJSONObject("credits").optInt("2"));
	}

	/** Amounts costing more than the balance, or above 32767 after tax, are refused. */
	@Test
	public void tooLargeAmounts() {
		// Opened directly with the forum id, without going through the editor.
		XuanShangActivity x = open(new Intent().putExtra("fid", "2"));
		x.findViewById(R.id.xs_price_100).performClick();
		// 100 costs 120 after tax, more than the balance of 50, so it is refused and the amount
		// stays 0.
		assertEquals("税后支付120超出范围!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(x, R.id.tv_shangjin_coin));

		// Choosing a custom amount swaps the preset buttons for a text field.
		x.findViewById(R.id.elseicon_relayout).performClick();
		assertEquals(View.VISIBLE, x.findViewById(R.id.elseicon_et_relayout).getVisibility());
		assertEquals(View.GONE, x.findViewById(R.id.xs_radiogroup).getVisibility());
		((EditText) x.findViewById(R.id.et_setcoinvalue)).setText("30000");
		// 36000 is above 32767: the field becomes 3276, whose 3932 is above the balance, and so on
		assertTrue(ShadowToast.showedToast("税后支付 售价不能高于 32767 龙币!"));
		// The field ends at 32, which costs 38.4 rounded up to 39 after tax, within the balance of
		// 50.
		assertTrue(ShadowToast.showedToast("税后支付3932超出范围!"));
		assertEquals("32", text(x, R.id.et_setcoinvalue));
		assertEquals("32", text(x, R.id.tv_shangjin_coin));
	}
}
