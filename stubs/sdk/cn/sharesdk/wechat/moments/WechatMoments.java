/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments, which no registry serves:
 * the WeChat Moments share target (see Platform).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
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
