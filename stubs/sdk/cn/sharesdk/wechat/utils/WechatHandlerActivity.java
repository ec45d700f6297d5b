/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity, which no registry serves:
 * the base of the app's wxapi.WXEntryActivity, the activity WeChat starts. When WeChat starts it with
 * a message from a chat (WeChatApp.showMessage in the WeChat stand-in), it hands the message to
 * onGetMessageFromWXReq.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WeChatApp;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		if (intent != null && intent.hasExtra(WeChatApp.EXTRA_MESSAGE_TITLE)) {
			onGetMessageFromWXReq(new WXMediaMessage(intent.getStringExtra(WeChatApp.EXTRA_MESSAGE_TITLE),
					intent.getStringExtra(WeChatApp.EXTRA_MESSAGE_DESCRIPTION)));
		}
	}

	/** A message WeChat handed over. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}
}
