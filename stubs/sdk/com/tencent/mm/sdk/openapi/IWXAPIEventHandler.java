/*
 * Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler, which no
 * registry serves: what IWXAPI.handleIntent hands WeChat's requests and answers to.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
