/*
 * Robolectric tests of the credit mall. CreditMallActivity loads the shop index into a WebView,
 * and the page's script calls the activity through its JavaScript interface methods, which the
 * tests call directly as the page would. The tests fetch the fake backend's pages over HTTP to
 * check the markup the WebView receives. They drive the exchange and prize forms, then read the
 * backend's member and award records to confirm what the server stored. Every test runs on the
 * jinyu site, chosen in the @Before method.
 */
package com.dordeno.ldgsy.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.util.API_ADDRESS;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import backend.Backend;
import cn.sharesdk.framework.ShareSDK;

@RunWith(RobolectricTestRunner.class)
public class CreditMallTest {

	/**
	 * The index address with an empty auth. Once logged in, the token is appended after auth=, as
	 * the INDEX + auth comparisons show.
	 */
	private static final String INDEX = API_ADDRESS.GET_PATH + "&sitemark=jinyu&mod=shop&act=index&auth=";
	private Context app;

	@Before
	public void site() {
		app = RuntimeEnvironment.getApplication();
		TestSupport.chooseSite(app, "jinyu");
	}

	/**
	 * Reads a whole response body: the \A delimiter matches only the start of input, so next()
	 * returns everything. An empty body would make next() throw.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	/**
	 * Finds a member's record by uid in the backend's discovery data, to read coins and address
	 * after an exchange.
	 */
	private static JSONObject member(String uid) {
		return Backend.find(TestSupport.backend().data("discovery").optJSONArray("members"), "uid", uid);
	}

	private static WebView web(CreditMallActivity a) {
		return (WebView) a.findViewById(R.id.post_content);
	}

	/** The mall page; its login call opens the login screen, and after login the page loads with the auth, as do its links. */
	@Test
	public void browseTheMall() throws Exception {
		CreditMallActivity a = Robolectric.setupActivity(CreditMallActivity.class);
		WebView web = web(a);
		// Logged out, the index loads with nothing after auth=.
		assertEquals(INDEX, shadowOf(web).getLastLoadedUrl());
		assertTrue(fetch(INDEX).contains("dordeno_post.appUserLogin()"));

		((CreditMallActivity) shadowOf(web).getJavascriptInterface("dordeno_post")).appUserLogin();
		// The login screen is started through the main looper, so the looper is idled first.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen is started for a result, with request code 999.
		assertEquals(999, login.requestCode);

		String auth = TestSupport.login(app, "reefer");
		EventBus.getDefault().post("", "login_success");
		// After login_success the WebView reloads the index with the new token appended.
		assertEquals(INDEX + auth, shadowOf(web).getLastLoadedUrl());
		String page = fetch(INDEX + auth);
		// The page shows the user's 300 coins and calls appAlertInput for a gift costing 100.
		assertTrue(page, page.contains("我的龙币：300") && page.contains("appAlertInput(\"鱼缸温度计\",\"100\",\"1\""));
		// its script shares the page's own address
		assertTrue(page, page.contains("," + JSONObject.quote(INDEX) + ");"));

		String dial = API_ADDRESS.GET_PATH + "&sitemark=jinyu&mod=shop&act=dial&auth=";
		// A link inside the mall goes through the WebViewClient, which loads it with the auth
		// token added.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, dial);
		assertEquals(dial + auth, shadowOf(web).getLastLoadedUrl());
		// a draw that wins a thing: its page links back to the draw
		String won = fetch(dial.replace("act=dial", "act=dial_draw") + auth);
		// The won page links back with a relative address: the backend base is stripped from the
		// dial address, no auth follows, and JSONObject.quote adds the quotes the script needs.
		assertTrue(won, won.contains("location.href=" + JSONObject.quote(dial.replace(TestSupport.backend().base(), "")) + ";"));
	}

	/** Opens the exchange form as the page's button does; returns the dialog. */
	private static Dialog exchangeForm(CreditMallActivity a) {
		// The same arguments as the page's appAlertInput call for the 100-coin gift; the last
		// three stay empty.
		a.appAlertInput("鱼缸温度计", "100", "1", "", "", "");
		// The form is shown asynchronously, so this waits until a dialog exists and is showing.
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The exchange form sends the delivery details; the server's answer shows and the coins are taken. */
	@Test
	public void exchangeAGift() {
		TestSupport.login(app, "reefer");
		CreditMallActivity a = Robolectric.setupActivity(CreditMallActivity.class);
		Dialog form = exchangeForm(a);
		assertEquals("鱼缸温度计", ((TextView) form.findViewById(R.id.tv_gift_name)).getText().toString());
		((EditText) form.findViewById(R.id.et_input_name)).setText("王小明");
		((EditText) form.findViewById(R.id.et_input_phone)).setText("13800000000");
		((EditText) form.findViewById(R.id.et_input_address)).setText("上海市静安区1号");
		form.findViewById(R.id.btn_sure_exchange).performClick();
		// Keys on the 兑换提示 title so that the still-open form does not satisfy the wait.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "兑换提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("兑换成功，剩余200龙币", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 300 coins less the gift's 100 leaves 200; the address typed in is stored on the member.
		assertEquals(200, member("2").optInt("coins"));
		assertEquals("上海市静安区1号", member("2").optString("address"));
	}

	/** An empty name, phone or address is refused before anything is sent. */
	@Test
	public void exchangeWithAnEmptyField() {
		TestSupport.login(app, "reefer");
		CreditMallActivity a = Robolectric.setupActivity(CreditMallActivity.class);
		Dialog form = exchangeForm(a);
		View sure = form.findViewById(R.id.btn_sure_exchange);
		sure.performClick();
		// Fields are checked in the order name, phone, address. Each missing field gets its own
		// toast, and the next field is checked only once the earlier ones are filled.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_input_name)).setText("王小明");
		sure.performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_input_phone)).setText("13800000000");
		sure.performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isShowing());
		// The form stays open and the backend logged no shop/exchange call, so nothing was sent.
		assertTrue(TestSupport.backend().calls("shop/exchange").isEmpty());
	}

	/** A won prize: OK asks the page for the award, whose form sends the details for that prize. */
	@Test
	public void claimALuckyDrawPrize() throws Exception {
		TestSupport.login(app, "reefer");
		CreditMallActivity a = Robolectric.setupActivity(CreditMallActivity.class);
		// the page calls it on the WebView's bridge thread
		Thread bridge = new Thread(() -> a.appDialInfo("恭喜您抽中水族灯一盏，现在领取吗？", true));
		bridge.start();
		// Joining makes sure the call has returned before the looper is idled, so the dialog it
		// queues for the main thread is there to run.
		bridge.join();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜您抽中水族灯一盏，现在领取吗？", shadowOf(info).getMessage().toString());
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK makes the WebView load javascript:appGetAward(), handing control back to the page.
		TestSupport.idleUntil(() -> "javascript:appGetAward()".equals(shadowOf(web(a)).getLastLoadedUrl()));

		// the page's appGetAward() calls appDialGoods for its award
		a.appDialGoods("1", "水族灯一盏");
		// Waits for a dialog other than the prize alert, so the alert still being the latest does
		// not pass.
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != info && ShadowDialog.getLatestDialog().isShowing());
		Dialog form = ShadowDialog.getLatestDialog();
		assertEquals("请完善您的个人信息", ((TextView) form.findViewById(R.id.tv_dialog_title)).getText().toString());
		((EditText) form.findViewById(R.id.et_input_name)).setText("王小明");
		((EditText) form.findViewById(R.id.et_input_phone)).setText("13800000000");
		((EditText) form.findViewById(R.id.et_input_address)).setText("上海市静安区1号");
		form.findViewById(R.id.btn_sure_exchange).performClick();
		TestSupport.idleUntil(() -> "提示".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("提交成功，水族灯一盏将寄往上海市静安区1号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Award 1 is marked claimed in the backend's discovery data.
		assertTrue(Backend.find(TestSupport.backend().data("discovery").optJSONArray("awards"), "aid", "1").optBoolean("claimed"));
	}

	/** The page's share content shows the share button, which shares the page through ShareSDK. */
	@Test
	public void shareAMallPage() {
		CreditMallActivity a = Robolectric.setupActivity(CreditMallActivity.class);
		View share = a.findViewById(R.id.search_button);
		// The share button starts invisible and shows only after appSetShareContent.
		assertEquals(View.INVISIBLE, share.getVisibility());
		a.appSetShareContent("龙巅积分商城", "用龙币兑换好礼", "", INDEX);
		TestSupport.idleUntil(() -> share.getVisibility() == View.VISIBLE);
		share.performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("分享到", ((TextView) window.getContentView().findViewById(R.id.shareto)).getText().toString());
		// Notes how many shares were already recorded, so the share made by this click is read at
		// that index.
		int before = ShareSDK.shares.size();
		window.getContentView().findViewById(R.id.share_to_qq).performClick();
		TestSupport.idleUntil(() -> !window.isShowing());
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		// The shared titleUrl is the address given to appSetShareContent.
		assertEquals(INDEX, ShareSDK.shares.get(before).get("titleUrl"));
	}
}
