/*
 * Stand-in for EaseUI's com.easemob.easeui.utils.EaseSmileUtils, which no registry serves: makes a
 * message's text displayable. This stand-in has no emoticon images, so the text stays as typed.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text == null ? "" : text);
	}
}
