package com.dordeno.ldgsy.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;

import com.dordeno.ldgsy.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: a tab bar over the forum, the messages, discovery and the user centre ("我的").
 */
public class MainActivity extends BaseActivity {

	public static MainActivity instance;
	/** The user centre's data; cleared on logout. */
	public static Map<String, Object> dataMap = new HashMap<String, Object>();
	/** Message 0: the user logged out, the user centre shows its logged-out state. */
	public static Handler hanlder;

	public TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		instance = this;
		hanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					initMineTab();
				}
			}
		};
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		addTab("论坛", R.id.tab_forum);
		addTab("消息", R.id.tab_message);
		addTab("发现", R.id.tab_discovery);
		addTab("我的", R.id.tab_mine);
		initForumTab();
		initMessageTab();
		initDiscoveryTab();
		initMineTab();
	}

	private void addTab(String tag, int contentId) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(contentId));
	}

	private void initForumTab() {
	}

	private void initMessageTab() {
	}

	private void initDiscoveryTab() {
	}

	private void initMineTab() {
	}

	/** Shows the user centre, after a login. */
	public void login2UserCenter() {
		mTabHost.setCurrentTabByTag("我的");
		initMineTab();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
