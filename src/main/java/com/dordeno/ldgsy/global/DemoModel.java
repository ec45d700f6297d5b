package com.dordeno.ldgsy.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat contacts: the nick and avatar of each member one chats with, kept in the prefs
 * "ease_contacts" by chat user name. It is EaseUI's profile provider, so the chat screens show them.
 */
public class DemoModel implements EaseUI.EaseUserProfileProvider {

	private final SharedPreferences contacts;

	public DemoModel(Context context) {
		contacts = context.getApplicationContext().getSharedPreferences("ease_contacts", Context.MODE_PRIVATE);
		EaseUI.getInstance().setUserProfileProvider(this);
	}

	public void saveContact(EaseUser user) {
		JSONObject o = new JSONObject();
		try {
			o.put("nick", user.getNick());
			o.put("avatar", user.getAvatar());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		contacts.edit().putString(user.getUsername(), o.toString()).commit();
	}

	@Override
	public EaseUser getUser(String username) {
		String saved = contacts.getString(username, null);
		if (saved == null) {
			return null;
		}
		EaseUser user = new EaseUser(username);
		try {
			JSONObject o = new JSONObject(saved);
			user.setNick(o.optString("nick", null));
			user.setAvatar(o.optString("avatar", null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
