/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves. There is no
 * share service here: each share is recorded in shares and ends as the setting result says:
 * "complete" (the default), "error" or "cancel", read from the system property ldgsy.share.result
 * when the class loads and settable as the field. The WeChat platforms fail while the WeChat
 * stand-in says WeChat is not installed, and WeChat also answers the app's WXEntryActivity.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static final String COMPLETE = "complete";
	public static final String ERROR = "error";
	public static final String CANCEL = "cancel";

	/** How the next shares end: COMPLETE, ERROR or CANCEL. */
	public static volatile String result = System.getProperty("ldgsy.share.result", COMPLETE);

	/** Every share asked for, oldest first: its parameters plus "platform". */
	public static final List<HashMap<String, Object>> shares = new ArrayList<HashMap<String, Object>>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		}
		return null;
	}
}
