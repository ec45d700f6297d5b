/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WXMediaMessage, which no registry serves: a
 * message WeChat hands the app (WechatHandlerActivity.onGetMessageFromWXReq).
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public String title;
	public String description;

	public WXMediaMessage(String title, String description) {
		this.title = title;
		this.description = description;
	}
}
