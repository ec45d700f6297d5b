package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.forum.SiteForumActivity;
import com.dordeno.ldgsy.activity.forum.TypeSearchActivity;
import com.dordeno.ldgsy.activity.discovery.CreditMallActivity;
import com.dordeno.ldgsy.activity.discovery.ListviewFragment;
import com.dordeno.ldgsy.activity.discovery.NeighbooFriendActivity;
import com.dordeno.ldgsy.activity.discovery.TaskActivity;
import com.dordeno.ldgsy.activity.discovery.calculator.FreshWaterActivity;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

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
	private RadioGroup tabBar;
	/** The tab tags, their content and their buttons in the tab bar, in order. */
	private static final String[] TAGS = {"论坛", "消息", "发现", "我的"};
	private static final int[] CONTENTS = {R.id.tab_forum, R.id.tab_message, R.id.tab_discovery, R.id.tab_mine};
	private static final int[] BUTTONS = {R.id.main_tab_forum, R.id.main_tab_message, R.id.main_tab_discovery, R.id.main_tab_mine};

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
		for (int i = 0; i < TAGS.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i]).setContent(CONTENTS[i]));
		}
		// The tab bar is a row of radio buttons; the TabHost keeps the current tab and shows its content.
		tabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
		tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < BUTTONS.length; i++) {
					if (BUTTONS[i] == checkedId) {
						mTabHost.setCurrentTabByTag(TAGS[i]);
					}
				}
			}
		});
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				showTab(tabId);
			}
		});
		showTab(TAGS[0]);
		initForumTab();
		initMessageTab();
		initDiscoveryTab();
		initMineTab();
	}

	private void showTab(String tag) {
		for (int i = 0; i < TAGS.length; i++) {
			boolean current = TAGS[i].equals(tag);
			findViewById(CONTENTS[i]).setVisibility(current ? View.VISIBLE : View.GONE);
			if (current && tabBar.getCheckedRadioButtonId() != BUTTONS[i]) {
				tabBar.check(BUTTONS[i]);
			}
		}
	}

	/** The forum tab: the current site's name, the way to its boards (and other sites) and search. */
	private void initForumTab() {
		EventBus.getDefault().register(this);
		((TextView) findViewById(R.id.forum_tab_site)).setText(getSharedPreferences("zdian", MODE_PRIVATE)
				.getString("siteName", ""));
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> screen = v.getId() == R.id.forum_tab_search ? TypeSearchActivity.class : SiteForumActivity.class;
				startActivity(new Intent(MainActivity.this, screen));
				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		};
		findViewById(R.id.forum_tab_site).setOnClickListener(open);
		findViewById(R.id.forum_tab_boards).setOnClickListener(open);
		findViewById(R.id.forum_tab_search).setOnClickListener(open);
	}

	/** SiteForumActivity posts the site chosen there when it closes: the forum tab shows that site. */
	@Subscriber(tag = "change_site")
	private void changeSite(String siteMark) {
		initForumTab();
	}

	private void initMessageTab() {
	}

	/** The discovery tab: one row per screen; the encyclopedia opens over the rows (Back closes it). */
	private void initDiscoveryTab() {
		View.OnClickListener rows = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.discovery_credit_mall:
					startActivity(new Intent(MainActivity.this, CreditMallActivity.class));
					break;
				case R.id.discovery_task:
					startActivity(new Intent(MainActivity.this, TaskActivity.class));
					break;
				case R.id.discovery_neighbor:
					startActivity(new Intent(MainActivity.this, NeighbooFriendActivity.class));
					break;
				case R.id.discovery_fresh_water:
					startActivity(new Intent(MainActivity.this, FreshWaterActivity.class));
					break;
				case R.id.discovery_baike:
					getSupportFragmentManager().beginTransaction().replace(R.id.discovery_content, new ListviewFragment())
							.addToBackStack(null).commit();
					break;
				}
			}
		};
		for (int row : new int[] { R.id.discovery_credit_mall, R.id.discovery_task, R.id.discovery_neighbor,
				R.id.discovery_fresh_water, R.id.discovery_baike }) {
			findViewById(row).setOnClickListener(rows);
		}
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
		EventBus.getDefault().unregister(this);
		if (instance == this) {
			instance = null;
		}
	}
}
