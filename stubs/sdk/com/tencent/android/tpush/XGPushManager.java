/*
 * Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves. There is no
 * push server here: registration is recorded locally, and deliverTextMessage hands a message to the
 * app's push receivers the way the push service would, as a broadcast of the PUSH_MESSAGE action.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class XGPushManager {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	/** The account the app registered last; null when unregistered. */
	public static String account;

	public static void registerPush(Context context, String account) {
		XGPushManager.account = account;
	}

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		registerPush(context, account);
		if (callback != null) {
			callback.onSuccess("token:" + account, 0);
		}
	}

	public static void unregisterPush(Context context) {
		account = null;
	}

	/** The click on a push notification that opened this activity, or null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
			return null;
		}
		return new XGPushClickedResult(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
				intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
	}

	public static void onActivityStoped(Activity activity) {
	}

	/** Delivers a text message to the app's push receivers, as the push service does. */
	public static void deliverTextMessage(Context context, String title, String content, String customContent) {
		Intent intent = new Intent(ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
		context.sendBroadcast(intent);
	}
}
