/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, which no registry serves: one share target
 * (WeChat, QQ, Weibo ...). share() records the parameters in ShareSDK.shares and reports, on a
 * worker thread, the outcome that ShareSDK.result sets.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	protected final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		HashMap<String, Object> record = new HashMap<String, Object>(params.values);
		record.put("platform", getName());
		record.put("shareType", params.shareType);
		synchronized (ShareSDK.shares) {
			ShareSDK.shares.add(record);
		}
		final String outcome = outcome(ShareSDK.result);
		final PlatformActionListener l = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (ShareSDK.COMPLETE.equals(outcome)) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else if (ShareSDK.CANCEL.equals(outcome)) {
					l.onCancel(Platform.this, ACTION_SHARE);
				} else {
					l.onError(Platform.this, ACTION_SHARE, new Throwable(getName() + " share failed"));
				}
			}
		}).start();
	}

	/** The outcome of a share the setting says ends as result; a platform may turn it into an error. */
	protected String outcome(String result) {
		return result;
	}

	public static class ShareParams {

		public int shareType;
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
