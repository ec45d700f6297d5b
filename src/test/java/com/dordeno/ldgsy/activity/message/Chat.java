package com.dordeno.ldgsy.activity.message;

import com.dordeno.ldgsy.util.ChatAutoUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.lang.reflect.Field;

/** The chat server stand-in as a test needs it: emptied, with members signed up and one signed in. */
final class Chat {

	private Chat() {
	}

	/** Forgets every account and conversation; opens the members' chat accounts; signs uid in. */
	static EMChatManager signIn(String uid, String... others) throws Exception {
		Field f = EMChatManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		PrivateLetterContentActivity.touid = null;
		EMChatManager chat = EMChatManager.getInstance();
		chat.createAccountOnServer(uid, ChatAutoUtil.CHAT_PASSWORD);
		for (String other : others) {
			chat.createAccountOnServer(other, ChatAutoUtil.CHAT_PASSWORD);
		}
		chat.login(uid, ChatAutoUtil.CHAT_PASSWORD, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				throw new AssertionError(message);
			}
		});
		return chat;
	}
}
