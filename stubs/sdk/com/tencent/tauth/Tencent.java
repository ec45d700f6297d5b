/*
 * Stand-in for the Tencent QQ connect SDK's com.tencent.tauth.Tencent, which no registry serves.
 * There is no QQ here: login() signs in at once as the QQ user the system property ldgsy.qq.openid
 * names (a fixed test openid when unset) and reports onComplete on the main thread with the JSON
 * QQ answers (openid, access_token, expires_in); the session is then valid.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	public static final String OPENID = "ldgsy.qq.openid";

	private String accessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		String openId = System.getProperty(OPENID, "QQ0000000000000000000000000000TEST");
		accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", openId);
			response.put("access_token", accessToken);
			response.put("expires_in", 7776000);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}
}
