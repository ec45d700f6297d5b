/*
 * Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.modelmsg.SendAuth, which no registry
 * serves: the sign-in request the app sends to WeChat and WeChat's answer, which carries the code
 * the app's server exchanges for the WeChat user.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {

		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {

		public String code;
	}
}
