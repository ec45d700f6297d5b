/*
 * Stand-in for EaseUI's com.easemob.easeui.utils.EaseUserUtils, which no registry serves: shows a
 * chat user's avatar and nick as the app's EaseUI.EaseUserProfileProvider knows them; the user name
 * stands for a user it does not know.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

public class EaseUserUtils {

	public static EaseUser getUserInfo(String username) {
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		return provider == null ? null : provider.getUser(username);
	}

	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		EaseUser user = getUserInfo(username);
		if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
			Glide.with(context).load(user.getAvatar()).into(imageView);
		}
	}

	public static void setUserNick(String username, TextView textView) {
		EaseUser user = getUserInfo(username);
		textView.setText(user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username);
	}
}
