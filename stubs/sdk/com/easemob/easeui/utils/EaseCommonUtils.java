/*
 * Stand-in for EaseUI's com.easemob.easeui.utils.EaseCommonUtils, which no registry serves: the
 * one-line summary of a message that a conversation list shows: its text, or "[视频]" for a video.
 */
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class EaseCommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		if (message == null) {
			return "";
		}
		return message.getType() == EMMessage.Type.VIDEO ? "[视频]" : ((TextMessageBody) message.getBody()).getMessage();
	}
}
