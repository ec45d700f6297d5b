/*
 * Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX, which no
 * registry serves: WeChat's answer after the app shared something to it (see WeChatApp).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Resp extends BaseResp {
	}
}
