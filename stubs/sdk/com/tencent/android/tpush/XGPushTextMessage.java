/* Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: a message's title, content and custom content. */
package com.tencent.android.tpush;

public class XGPushTextMessage extends XGPushMessage {
	public XGPushTextMessage(String title, String content, String customContent) {
		super(title, content, customContent);
	}
}
