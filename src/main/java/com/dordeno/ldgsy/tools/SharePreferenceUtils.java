package com.dordeno.ldgsy.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Get, put and clear over a named SharedPreferences file (fileName, context, key, value).
 */
public class SharePreferenceUtils {

	public static void put(String fileName, Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	/** The stored value, of the default value's kind (boolean or String). */
	public static Object get(String fileName, Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		return sp.getString(key, (String) defaultValue);
	}

	public static void clear(String fileName, Context context) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
