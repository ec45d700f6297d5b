/*
 * Robolectric tests for SetActivity's own rows: clearing the cache, rating the app and
 * recommending it. Each test builds a fresh SetActivity, clicks a row, and checks the cache-size
 * text, toasts, the dialog and popup contents, started Intents and the last entry in
 * ShareSDK.shares. The cache test also seeds the "zdian" preferences to check what clearing resets
 * there.
 */
package com.dordeno.ldgsy.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

/** The settings screen's own rows: clear the cache, rate the app, recommend the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static String cacheSize(SetActivity set) {
		return ((TextView) set.findViewById(R.id.tv_setting_cache_size)).getText().toString();
	}

	@Test
	public void clearingTheCacheEmptiesItAfterConfirming() throws Exception {
		// 2048 bytes in the cache directory are shown as "2.0KB" (2048 / 1024).
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		// A saved username and the remember-password flag are seeded so the test can see that
		// clearing the cache also resets them.
		RuntimeEnvironment.getApplication().getSharedPreferences("zdian", Context.MODE_PRIVATE).edit()
				.putString("username", "reefer").putBoolean("RememberPWD", true).commit();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		TestSupport.idleUntil(() -> "2.0KB".equals(cacheSize(set)));

		set.findViewById(R.id.rl_clear_cache).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清空当前缓存？", ((TextView) confirm.getWindow().findViewById(R.id.note_text)).getText().toString());
		// del_btn is the confirm button in the dialog's custom layout.
		confirm.getWindow().findViewById(R.id.del_btn).performClick();
		TestSupport.idleUntil(() -> "已清空当前缓存！".equals(ShadowToast.getTextOfLatestToast()));

		// The emptied size is shown as "0.0" with no unit.
		assertEquals("0.0", cacheSize(set));
		assertFalse(cached.exists());
		assertEquals(View.GONE, set.findViewById(R.id.pb_relayout_set).getVisibility());
		// The username is overwritten with an empty string, not removed, and remember-password
		// becomes false.
		assertEquals("", set.getSharedPreferences("zdian", Context.MODE_PRIVATE).getString("username", null));
		assertFalse(set.getSharedPreferences("zdian", Context.MODE_PRIVATE).getBoolean("RememberPWD", true));
	}

	@Test
	public void ratingOpensTheMarketWhenThereIsOne() {
		// With checkActivities(true), Robolectric's startActivity throws when no activity resolves
		// the Intent. The first click therefore finds no market, and the screen shows a toast
		// instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.setting_rating).performClick();
		assertEquals("抱歉，您的手机没有安装应用市场！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(set).getNextStartedActivity());

		// Registering a resolver for this package's market details URI lets the second click start
		// it. Only the data URI is compared.
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dordeno.ldgsy"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.market.example";
		store.activityInfo.name = "com.market.example.Details";
		shadowOf(set.getPackageManager()).addResolveInfoForIntent(market, store);
		set.findViewById(R.id.setting_rating).performClick();
		assertEquals(market.getData(), shadowOf(set).getNextStartedActivity().getData());
	}

	@Test
	public void recommendingTheAppSharesTheStoreLinkToWeChat() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.setting_share).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		View content = window.getContentView();
		assertEquals("推荐给好友", ((TextView) content.findViewById(R.id.shareto)).getText().toString());
		content.findViewById(R.id.share_to_wechat).performClick();
		// The popup is dismissed once the share completes.
		TestSupport.idleUntil(() -> !window.isShowing());

		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		// The newest entry in ShareSDK.shares holds the platform, title and link of this share.
		HashMap<String, Object> share = ShareSDK.shares.get(ShareSDK.shares.size() - 1);
		assertEquals("Wechat", share.get("platform"));
		assertEquals("示例观赏鱼不错的应用，推荐给你", share.get("title"));
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.dordeno.ldgsy&g_f=991653", share.get("url"));
	}
}
