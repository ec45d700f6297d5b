package com.dordeno.ldgsy.global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.ldgsy.util.DBHelper;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

/**
 * The chat contacts: each chat user's nick and avatar, kept in DBHelper's table uers (keyed by the
 * chat user name, the member's uid). EaseUI asks it for the nick and avatar the chat screens show.
 */
public class DemoModel implements EaseUI.EaseUserProfileProvider {

	private static final String TABLE = "uers";

	private final Context context;

	public DemoModel(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Saves the contact, replacing the one of the same user name. */
	public void saveContact(EaseUser user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		db.replace(TABLE, null, values);
	}

	/** The saved contact of the chat user, or null. */
	@Override
	public EaseUser getUser(String username) {
		SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "nick", "avatar" }, "username=?", new String[] { username },
				null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			EaseUser user = new EaseUser(username);
			user.setNick(cursor.getString(0));
			user.setAvatar(cursor.getString(1));
			return user;
		} finally {
			cursor.close();
		}
	}
}
