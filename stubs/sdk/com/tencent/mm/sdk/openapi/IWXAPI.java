/*
 * Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPI, which no registry
 * serves: the app's handle on WeChat (see WXAPIFactory and WeChatApp).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands the request to WeChat; false when WeChat is not installed or cannot take it. */
	boolean sendReq(BaseReq req);

	/** Passes the answer WeChat started the activity with to handler.onResp; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
