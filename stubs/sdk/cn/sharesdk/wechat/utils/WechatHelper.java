/*
 * Part of the stand-in for ShareSDK's WeChat platforms (cn.sharesdk.wechat), which no registry
 * serves: a share to WeChat goes through the WeChat app as the WeChat SDK stand-in plays it. Without
 * WeChat the share fails; otherwise WeChat also answers the app's WXEntryActivity with the result
 * (0 shared, -2 cancelled, -4 refused).
 */
package cn.sharesdk.wechat.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WeChatApp;

public final class WechatHelper {

	private WechatHelper() {
	}

	public static String share(Context context, String result) {
		if (!WeChatApp.installed) {
			return ShareSDK.ERROR;
		}
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		if (ShareSDK.COMPLETE.equals(result)) {
			resp.errCode = BaseResp.ERR_OK;
		} else if (ShareSDK.CANCEL.equals(result)) {
			resp.errCode = BaseResp.ERR_USER_CANCEL;
		} else {
			resp.errCode = BaseResp.ERR_AUTH_DENIED;
		}
		WeChatApp.reply(context, resp);
		return result;
	}
}
