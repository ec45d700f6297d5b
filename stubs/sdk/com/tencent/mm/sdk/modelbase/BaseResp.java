/*
 * Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.modelbase.BaseResp, which no registry
 * serves: WeChat's answer to a request, as IWXAPIEventHandler.onResp receives it. errCode is 0 for
 * success, -2 when the user cancelled, -4 when the user refused.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public static final int ERR_AUTH_DENIED = -4;

	public int errCode;
}
