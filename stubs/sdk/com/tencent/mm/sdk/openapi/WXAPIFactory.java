/*
 * Stand-in for the old WeChat open SDK's com.tencent.mm.sdk.openapi.WXAPIFactory, which no registry
 * serves: gives the app an IWXAPI that talks to the WeChat app as WeChatApp plays it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return WeChatApp.installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return WeChatApp.installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!WeChatApp.installed || !(req instanceof SendAuth.Req)) {
					return false;
				}
				// The user agrees in WeChat, which answers with a sign-in code.
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = BaseResp.ERR_OK;
				resp.code = WeChatApp.authCode;
				WeChatApp.reply(context, resp);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = WeChatApp.readResp(intent);
				if (resp == null) {
					return false;
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
