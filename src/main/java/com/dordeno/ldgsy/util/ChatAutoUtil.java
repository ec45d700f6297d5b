package com.dordeno.ldgsy.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dordeno.ldgsy.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the logged-in member in to the Easemob chat after an app login. Chat accounts are named by
 * the member's uid (as the chat screen and registerOther name peers) and share one password; an
 * account that does not exist yet is opened first.
 */
public class ChatAutoUtil {

	/** The password of every member's chat account. */
	public static final String CHAT_PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

	/** Asks the server (member/chat, with the login's auth) for the member's uid and signs in as it. */
	public static void initChat(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", context.getSharedPreferences("zdian", Context.MODE_PRIVATE)
				.getString("siteMark", context.getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "member");
		map.put("act", "chat");
		map.put("auth", LoginStatus.getInstance(context).getAuth());
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, API_ADDRESS.API_PATH, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject content = response.optJSONObject("content");
						if (response.optInt("status") == 1 && content != null) {
							login(content.optString("uid"));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				}, map);
		VolleyTool.getInstance(context).getmRequestQueue().add(request);
	}

	private static void login(final String uid) {
		EMChatManager.getInstance().login(uid, CHAT_PASSWORD, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				if (code == EMChatManager.ERROR_USER_NOT_FOUND) {
					try {
						EMChatManager.getInstance().createAccountOnServer(uid, CHAT_PASSWORD);
						EMChatManager.getInstance().login(uid, CHAT_PASSWORD, this);
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Opens the chat account of another member (named by uid) when there is none yet, so a chat with
	 * them can start.
	 */
	public static void registerOther(String uid, String password) {
		try {
			EMChatManager.getInstance().createAccountOnServer(uid, password);
		} catch (EaseMobException e) {
			// the account exists already
		}
	}
}
