/*
 * Part of the stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves:
 * it plays the WeChat app on the device. WeChat answers the app by starting the app's
 * <package>.wxapi.WXEntryActivity with the answer in the Intent, as the real app does; IWXAPI's
 * handleIntent reads it back. Settings (set before the app asks): installed (system property
 * ldgsy.wechat.installed, "false" for not installed) and authCode (ldgsy.wechat.code), the code a
 * sign-in hands back, which the app's server takes for the WeChat user's identity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WeChatApp {

	public static final String EXTRA_RESP = "wechat_resp";
	public static final String EXTRA_ERR_CODE = "wechat_err_code";
	public static final String EXTRA_CODE = "wechat_code";
	public static final String EXTRA_MESSAGE_TITLE = "wechat_message_title";
	public static final String EXTRA_MESSAGE_DESCRIPTION = "wechat_message_description";

	private static final String RESP_AUTH = "SendAuth";
	private static final String RESP_MESSAGE = "SendMessageToWX";

	/** Whether WeChat is installed on the device. */
	public static boolean installed = !"false".equals(System.getProperty("ldgsy.wechat.installed"));
	/** The code WeChat hands back for a sign-in. */
	public static String authCode = System.getProperty("ldgsy.wechat.code", "wechat-test-code");

	private WeChatApp() {
	}

	/** WeChat answers the app: starts its WXEntryActivity with resp. */
	public static void reply(Context context, BaseResp resp) {
		Intent intent = entry(context);
		intent.putExtra(EXTRA_ERR_CODE, resp.errCode);
		if (resp instanceof SendAuth.Resp) {
			intent.putExtra(EXTRA_RESP, RESP_AUTH);
			intent.putExtra(EXTRA_CODE, ((SendAuth.Resp) resp).code);
		} else if (resp instanceof SendMessageToWX.Resp) {
			intent.putExtra(EXTRA_RESP, RESP_MESSAGE);
		}
		context.startActivity(intent);
	}

	/** WeChat hands the app a message from a chat (the user opened the app's card in WeChat). */
	public static void showMessage(Context context, String title, String description) {
		Intent intent = entry(context);
		intent.putExtra(EXTRA_MESSAGE_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE_DESCRIPTION, description);
		context.startActivity(intent);
	}

	static BaseResp readResp(Intent intent) {
		if (intent == null || intent.getStringExtra(EXTRA_RESP) == null) {
			return null;
		}
		BaseResp resp;
		if (RESP_AUTH.equals(intent.getStringExtra(EXTRA_RESP))) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_CODE);
			resp = auth;
		} else {
			resp = new SendMessageToWX.Resp();
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_OK);
		return resp;
	}

	private static Intent entry(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
