/*
 * Stand-in for EaseUI's com.easemob.easeui.controller.EaseUI, which no registry serves: where the app
 * sets the provider that EaseUserUtils asks for a chat user's nick and avatar.
 */
package com.easemob.easeui.controller;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {

	private static final EaseUI instance = new EaseUI();

	private EaseUserProfileProvider userProvider;

	public static EaseUI getInstance() {
		return instance;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public interface EaseUserProfileProvider {

		/** The contact saved for username, or null. */
		EaseUser getUser(String username);
	}
}
