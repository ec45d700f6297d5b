/*
 * Stand-in for EaseUI's com.easemob.easeui.utils.EaseCommonUtils, which no registry serves: the
 * one-line summary of a message that a conversation list shows (messages here are text only).
 */
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class EaseCommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		return message == null ? "" : message.getBody().getMessage();
	}
}
