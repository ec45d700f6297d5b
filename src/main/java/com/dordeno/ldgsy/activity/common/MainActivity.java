/*
 * Hosts the app's four top-level tabs in one TabHost. A RadioGroup is the visible tab bar, and
 * showTab switches which content view is shown. onCreate builds the tabs, links the radio buttons
 * and the tabs in both directions, then fills each tab. The forum tab reads the site name from the
 * zdian preferences and rereads it on the change_site event. The message tab hosts
 * PrivateLetterFragment2. The discovery tab opens other screens or the encyclopedia fragment. The
 * user tab loads the user-centre data in the background. instance, hanlder and dataMap are public
 * statics other code can reach; onDestroy unregisters from EventBus and clears instance.
 */
package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.forum.SiteForumActivity;
import com.dordeno.ldgsy.activity.forum.TypeSearchActivity;
import com.dordeno.ldgsy.activity.discovery.CreditMallActivity;
import com.dordeno.ldgsy.activity.discovery.ListviewFragment;
import com.dordeno.ldgsy.activity.discovery.NeighbooFriendActivity;
import com.dordeno.ldgsy.activity.discovery.TaskActivity;
import com.dordeno.ldgsy.activity.discovery.calculator.FreshWaterActivity;
import com.dordeno.ldgsy.activity.message.PrivateLetterFragment2;
import com.dordeno.ldgsy.activity.usercenter.BrowsedHistoryActivity;
import com.dordeno.ldgsy.activity.usercenter.CollectActivity;
import com.dordeno.ldgsy.activity.usercenter.HisAttentionActivity;
import com.dordeno.ldgsy.activity.usercenter.HisFunsActivity;
import com.dordeno.ldgsy.activity.usercenter.MyPostActivity;
import com.dordeno.ldgsy.activity.usercenter.MySelfInfoActivity;
import com.dordeno.ldgsy.activity.usercenter.SetActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.tools.CircleImage;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The main screen: a tab bar over the forum, the messages, discovery and the user centre ("我的").
 */
public class MainActivity extends BaseActivity {

	/**
	 * Cleared in onDestroy only if it still points at this activity. That way a newer MainActivity
	 * created before the old one is destroyed keeps its reference.
	 */
	public static MainActivity instance;
	/** The user centre's data; cleared on logout. */
	public static Map<String, Object> dataMap = new HashMap<String, Object>();
	/** Message 0: the user logged out, the user centre shows its logged-out state. */
	public static Handler hanlder;

	public TabHost mTabHost;
	private RadioGroup tabBar;
	/** The tab tags, their content and their buttons in the tab bar, in order. */
	private static final String[] TAGS = {"论坛", "消息", "发现", "我的"};
	/**
	 * CONTENTS and BUTTONS must line up index by index with TAGS. onCheckedChanged and showTab use
	 * one index i across all three arrays.
	 */
	private static final int[] CONTENTS = {R.id.tab_forum, R.id.tab_message, R.id.tab_discovery, R.id.tab_mine};
	private static final int[] BUTTONS = {R.id.main_tab_forum, R.id.main_tab_message, R.id.main_tab_discovery, R.id.main_tab_mine};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		instance = this;
		// Created on the main thread in onCreate. Message 0 reruns initMineTab, which reads the
		// login status again and switches the tab's views.
		hanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					initMineTab();
				}
			}
		};
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is looked up by id.
		mTabHost.setup();
		for (int i = 0; i < TAGS.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i]).setContent(CONTENTS[i]));
		}
		// The tab bar is a row of radio buttons; the TabHost keeps the current tab and shows its content.
		tabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
		// A checked id with no match in BUTTONS changes no tab.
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
		// Tab changes, whether from the radio bar or from setCurrentTabByTag elsewhere, all go
		// through showTab.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				showTab(tabId);
			}
		});
		// Called directly because the first tab is already current after addTab, so no change
		// event fires for it. This call hides the other three contents and checks the first
		// button.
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
			// The button is checked only when it differs. The onCheckedChanged this causes then
			// selects the tab that is already current, so the two listeners do not keep calling
			// each other.
			if (current && tabBar.getCheckedRadioButtonId() != BUTTONS[i]) {
				tabBar.check(BUTTONS[i]);
			}
		}
	}

	/** The forum tab: the current site's name, the way to its boards (and other sites) and search. */
	private void initForumTab() {
		// Registration lets changeSite and loginSuccess receive their tagged events. onDestroy
		// undoes it.
		EventBus.getDefault().register(this);
		showSite();
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search button opens TypeSearchActivity; the site name and boards entries
				// both open SiteForumActivity.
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
		// The posted siteMark is not used. showSite rereads siteName from the preferences, so the
		// name has to be stored before the event arrives.
		showSite();
	}

	/**
	 * Shows an empty label when no siteName is stored.
	 */
	private void showSite() {
		((TextView) findViewById(R.id.forum_tab_site)).setText(getSharedPreferences("zdian", MODE_PRIVATE)
				.getString("siteName", ""));
	}

	/** Refreshes the "我的" tab after a login (LoginRegisterActivity posts "login_success"). */
	@Subscriber(tag = "login_success")
	private void loginSuccess(String s) {
		initMineTab();
	}

	private void initMessageTab() {
		// A recreated activity may already have the fragment restored in the container. This check
		// keeps a second copy from being added.
		if (getSupportFragmentManager().findFragmentById(R.id.message_fragment_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.message_fragment_container, new PrivateLetterFragment2())
					.commit();
		}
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
					// addToBackStack lets Back pop this replace and bring the rows back.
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


	/**
	 * The "我的" tab: logged out it offers the login; logged in it loads the user centre
	 * (Get_Data_Util.get_UCenter_Data) into dataMap, keeps what other screens read (the user in prefs
	 * "User", the shop in "Shop", the bindings in "cur_user_data") and shows it.
	 */
	private void initMineTab() {
		// Runs again after login, after logout (hanlder), from login2UserCenter and on
		// login_success. Each run reattaches the same listeners and reads the login status afresh.
		final View loggedOut = findViewById(R.id.mine_logged_out);
		final View loggedIn = findViewById(R.id.mine_logged_in);
		final CircleImage avatar = (CircleImage) findViewById(R.id.mine_avatar);
		final TextView name = (TextView) findViewById(R.id.mine_name);
		final TextView unread = (TextView) findViewById(R.id.mine_unread);
		final TextView following = (TextView) findViewById(R.id.mine_following_count);
		final TextView follower = (TextView) findViewById(R.id.mine_follower_count);
		View.OnClickListener entries = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time from the last successful load, so it is null until one has
				// finished.
				String uid = (String) dataMap.get("uid");
				Intent intent;
				switch (v.getId()) {
				case R.id.mine_login:
					intent = new Intent(MainActivity.this, LoginRegisterActivity.class);
					break;
				case R.id.mine_profile:
					intent = new Intent(MainActivity.this, MySelfInfoActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("username", (String) dataMap.get("uname"));
					intent.putExtra("gender", (String) dataMap.get("gender"));
					intent.putExtra("bio", (String) dataMap.get("bio"));
					break;
				case R.id.mine_follows:
					intent = new Intent(MainActivity.this, HisAttentionActivity.class).putExtra("uid", uid);
					break;
				case R.id.mine_fans:
					intent = new Intent(MainActivity.this, HisFunsActivity.class).putExtra("uid", uid);
					break;
				case R.id.mine_posts:
					intent = new Intent(MainActivity.this, MyPostActivity.class).putExtra("uid", uid);
					break;
				case R.id.mine_collect:
					intent = new Intent(MainActivity.this, CollectActivity.class);
					break;
				case R.id.mine_history:
					intent = new Intent(MainActivity.this, BrowsedHistoryActivity.class);
					break;
				// Covers mine_setting, the only id in the loop below that has no case of its own.
				default:
					intent = new Intent(MainActivity.this, SetActivity.class);
					break;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		};
		for (int id : new int[] {R.id.mine_login, R.id.mine_profile, R.id.mine_follows, R.id.mine_fans,
				R.id.mine_posts, R.id.mine_collect, R.id.mine_history, R.id.mine_setting}) {
			findViewById(id).setOnClickListener(entries);
		}
		// When logged out, the method returns before any request, and the logged-out view is
		// shown.
		final boolean login = LoginStatus.getInstance(this).isLogin();
		loggedOut.setVisibility(login ? View.GONE : View.VISIBLE);
		loggedIn.setVisibility(login ? View.VISIBLE : View.GONE);
		if (!login) {
			return;
		}
		// key and values are paired by index for get_UCenter_Data. The site mark falls back to the
		// default_sitemark string when none is stored.
		final String[] key = {"", "sitemark", "version", "mod", "act", "auth"};
		final String[] values = {API_ADDRESS.API_PATH,
				getSharedPreferences("zdian", MODE_PRIVATE).getString("siteMark", getString(R.string.default_sitemark)),
				API_ADDRESS.VERSION, "ucenter", "index", LoginStatus.getInstance(this).getAuth()};
		AbTaskItem item = new AbTaskItem();
		item.callback = new AbTaskCallback() {
			private Map<String, String> map;

			@Override
			public void get() {
				// map is set in get and read in update, which calls isEmpty on it.
				map = Get_Data_Util.get_UCenter_Data(key, values, MainActivity.this);
			}

			@Override
			public void update() {
				if (map.isEmpty()) {
					// a lapsed login (status 50) was cleared and the login screen opened
					boolean stillIn = LoginStatus.getInstance(MainActivity.this).isLogin();
					loggedOut.setVisibility(stillIn ? View.GONE : View.VISIBLE);
					loggedIn.setVisibility(stillIn ? View.VISIBLE : View.GONE);
					return;
				}
				// Cleared first so no key from an earlier answer survives next to this one.
				dataMap.clear();
				dataMap.putAll(map);
				Shared.setUserName(MainActivity.this, map.get("uname"));
				Shared.setUserHead(MainActivity.this, map.get("uid"));
				Shared.setShopCid(MainActivity.this, map.get("cid"));
				Shared.setShopLat(MainActivity.this, map.get("lat"));
				Shared.setShopLng(MainActivity.this, map.get("lon"));
				SharePreferenceHelper.saveCurUser_bind_mobile(MainActivity.this, map.get("bind_mobile"));
				SharePreferenceHelper.saveCurUser_bind_qq(MainActivity.this, map.get("bind_qq"));
				SharePreferenceHelper.saveCurUser_bind_weixin(MainActivity.this, map.get("bind_weixin"));
				name.setText(map.get("uname"));
				unread.setText("私信 " + map.get("private_letter") + "    提醒 " + map.get("new_msg"));
				following.setText(map.get("attention"));
				follower.setText(map.get("funs"));
				// With no avatar URL, the image view keeps whatever it showed before.
				if (!TextUtils.isEmpty(map.get("avatar"))) {
					Picasso.with(MainActivity.this).load(map.get("avatar")).placeholder(R.drawable.header_none)
							.error(R.drawable.header_none).into(avatar);
				}
			}
		};
		AbTaskQueue.getInstance().execute(item);
	}

	/** Shows the user centre, after a login. */
	public void login2UserCenter() {
		// Changing the tab fires onTabChanged, which shows the content and checks the matching
		// button. initMineTab then reloads the user data.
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
