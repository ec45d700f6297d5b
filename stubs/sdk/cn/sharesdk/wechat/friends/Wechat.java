/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat, which no registry serves:
 * the WeChat friends share target (see Platform).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected String outcome(String result) {
		return WechatHelper.share(context, result);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
