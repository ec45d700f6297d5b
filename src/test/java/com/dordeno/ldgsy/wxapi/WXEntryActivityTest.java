package com.dordeno.ldgsy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dordeno.ldgsy.activity.common.WellcomeActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WeChatApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The activity WeChat started, run. */
	private WXEntryActivity entry() {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
	}

	/** A message handed over from WeChat opens the app at its launcher screen. */
	@Test
	public void messageFromWeChatLaunchesTheApp() {
		WeChatApp.showMessage(app, "龙巅", "来看看我的鱼");
		WXEntryActivity entry = entry();
		assertEquals(WellcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	/** WeChat's answer to a share is told in a toast. */
	@Test
	public void shareResultsToast() {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ERR_OK;
		WeChatApp.reply(app, resp);
		entry();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		resp.errCode = BaseResp.ERR_USER_CANCEL;
		WeChatApp.reply(app, resp);
		entry();
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
	}
}
