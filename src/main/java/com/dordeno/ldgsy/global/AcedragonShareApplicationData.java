package com.dordeno.ldgsy.global;

import android.app.Application;
import android.widget.ImageView;

import com.dordeno.ldgsy.R;
import com.easemob.easeui.controller.EaseUI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * The application: sets up the libraries the screens use (xUtils, the image loader) and keeps
 * the state they share.
 */
public class AcedragonShareApplicationData extends Application {

	/** What the thread screen last did ("reply" after a reply was sent). */
	private String replyStr;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// the chat screens show the nick and avatar saved for each chat user
		EaseUI.getInstance().setUserProfileProvider(new DemoModel(this));
	}

	public void setReplyStr(String replyStr) {
		this.replyStr = replyStr;
	}

	/**
	 * Shows the level badge of a user group: the badge's level is the group id, so each group
	 * gets its own colour (see drawable/group_level).
	 */
	public static void showLevel(ImageView imageView, String groupid) {
		int level;
		try {
			level = Integer.parseInt(groupid.trim());
		} catch (NumberFormatException e) {
			level = 0;
		}
		imageView.setImageResource(R.drawable.group_level);
		imageView.setImageLevel(level);
	}
}
