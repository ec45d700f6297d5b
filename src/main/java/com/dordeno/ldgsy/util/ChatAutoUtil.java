package com.dordeno.ldgsy.util;

import android.content.Context;

import com.dordeno.ldgsy.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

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
		final Context app = context.getApplicationContext();
		final String[] key = { "", "sitemark", "version", "mod", "act", "auth" };
		final String[] values = { API_ADDRESS.API_PATH,
				app.getSharedPreferences("zdian", Context.MODE_PRIVATE).getString("siteMark", app.getString(R.string.default_sitemark)),
				API_ADDRESS.VERSION, "member", "chat", LoginStatus.getInstance(app).getAuth() };
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = Get_Data_Util.accessNetByPost(key, values, app);
				if (answer != null && answer.optInt("status") == 1 && answer.optJSONObject("content") != null) {
					login(answer.optJSONObject("content").optString("uid"));
				}
			}
		}).start();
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
	 * them can start. (Written on the thread branch so OtherUserCenterActivity compiles; the user-centre
	 * or messages area may replace it.)
	 */
	public static void registerOther(String uid, String password) {
		try {
			EMChatManager.getInstance().createAccountOnServer(uid, password);
		} catch (EaseMobException e) {
			// the account exists already
		}
	}
}
