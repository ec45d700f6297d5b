/*
 * Settings screen that links to the account security, rating, sharing, feedback and about pages,
 * and runs cache clearing and logout. Slow work runs off the main thread and reports back through
 * myhandler. Message 0 shows the progress overlay, 1 hides it and sets the cache size to "0.0",
 * and 2 shows a computed cache size. init starts the cache-size computation, and the clear-cache
 * dialog starts myRunnable. The logout dialog enqueues item2 on the AbTaskQueue, whose update step
 * either clears the login state and finishes with RESULT_OK or reports failure. onStart refreshes
 * the account-protection badge each time the screen becomes visible.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.MainActivity;
import com.dordeno.ldgsy.activity.message.PrivateLetterFragment2;
import com.dordeno.ldgsy.activity.usercenter.setting.AboutLongDianActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.AccountSecureActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.FeedBackActivity;
import com.dordeno.ldgsy.tools.DataCleanManager;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.dordeno.ldgsy.widget.ShareWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView title;
	private LinearLayout search_button;
	private TextView tv_ok;

	private RelativeLayout about_tv, rl_opinion_feedback, clearcache_tv, pb_relayout;
	private LinearLayout ll;
	private TextView logout_btn;

	private SharedPreferences sharedp;
	private LinearLayout back_layout;

	private ImageView iv_is_protected;

	private RelativeLayout rl_setting_safety;
	private TextView tv_is_protected;
	private TextView tv_setting_cache_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installs a CrashHandler as the process-wide handler for uncaught exceptions. It replaces
		// any handler already set, and it does so each time this activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.more_shezhi);
		initBar();
		// The "zdian" preferences hold the saved username, password and siteMark that the cache
		// and logout steps read.
		sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		// This queue must be set before the logout dialog can enqueue item2.
		mAbTaskQueue = AbTaskQueue.getInstance();
		init();
	}

	private void initBar() {
		back = (LinearLayout) findViewById(R.id.list_button);
		title = (TextView) findViewById(R.id.content_name);
		search_button = (LinearLayout) findViewById(R.id.search_button);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		search_button.setVisibility(View.GONE);
		tv_ok.setVisibility(View.GONE);
		title.setText("设置");
		back.setOnClickListener(this);
	}

	private void init() {
		ll = (LinearLayout) findViewById(R.id.ll);
		about_tv = (RelativeLayout) findViewById(R.id.about_tv_set);
		clearcache_tv = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		logout_btn = (TextView) findViewById(R.id.logout_btn_set);
		rl_opinion_feedback = (RelativeLayout) findViewById(R.id.rl_opinion_feedback);
		pb_relayout = (RelativeLayout) findViewById(R.id.pb_relayout_set);

		about_tv.setOnClickListener(this);
		clearcache_tv.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		rl_opinion_feedback.setOnClickListener(this);
		findViewById(R.id.setting_rating).setOnClickListener(this);
		findViewById(R.id.setting_share).setOnClickListener(this);
		rl_setting_safety = (RelativeLayout) findViewById(R.id.rl_setting_safety);
		rl_setting_safety.setOnClickListener(this);
		iv_is_protected = (ImageView) findViewById(R.id.iv_is_protected);
		tv_is_protected = (TextView) findViewById(R.id.tv_is_protected);
		tv_setting_cache_size = (TextView) findViewById(R.id.tv_setting_cache_size);
		// The cache size is measured on its own thread, and the result comes back as message 2.
		new Thread(computeCacheSize).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The account counts as unprotected only when no mobile number is bound and both the QQ
		// and WeChat flags are "0". A bound mobile alone, or a QQ flag of "1", shows it as
		// protected. Doing this check in onStart rather than onCreate refreshes the badge after
		// returning from the account security screen.
		if (TextUtils.isEmpty(SharePreferenceHelper.getCurUser_bind_mobile(getApplicationContext()))
				&& "0".equals(SharePreferenceHelper.getCurUser_bind_qq(getApplicationContext()))
				&& "0".equals(SharePreferenceHelper.getCurUser_bind_weixin(getApplicationContext()))) {
			iv_is_protected.setImageResource(R.mipmap.protected_not);
			tv_is_protected.setText("未保护");
		} else {
			iv_is_protected.setImageResource(R.mipmap.protected_yes);
			tv_is_protected.setText("已保护");
		}
	}

	@Override
	public void onClick(View v) {
		// These share values are used only by the setting_share case, but they are built on every
		// click.
		String shareTitle = "示例观赏鱼不错的应用，推荐给你";
		String shareTxt = "示例观赏鱼手机应用是目前最权威、使用人数最多的观赏鱼手机互动社区，它能帮您随时随地、无时不刻的掌握最权威的观赏鱼指南及最新鲜的观赏鱼咨询，是您方便快捷养鱼的口袋专家！";
		String shareUrl = "http://m.app.example";
		String thumb = "http://m.app.example/icon.png";
		switch (v.getId()) {
		case R.id.list_button:
			finish();
			break;
		case R.id.rl_setting_safety:
			// 账户与安全
			Intent intentToAccountSecureActivity = new Intent(this, AccountSecureActivity.class);
			startActivity(intentToAccountSecureActivity);
			break;
		case R.id.setting_rating:
			try {
				// Opens this app's store page by package name. If no app can handle market links,
				// startActivity throws and the catch shows a toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				Toast.makeText(this, "抱歉，您的手机没有安装应用市场！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_share:
			new ShareWindow(this, "推荐给好友", shareTitle, shareTxt, thumb, shareUrl).showAtLocation(ll, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.rl_opinion_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			break;
		case R.id.about_tv_set:
			startActivity(new Intent(this, AboutLongDianActivity.class));
			overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			break;
		case R.id.rl_clear_cache:
			showClearCacheDialog();
			break;
		case R.id.logout_btn_set:
			showLogOutDialog();
			break;
		}
	}

	/**
	 * The handler is created while the activity is being constructed, so its messages are handled
	 * on the main thread, where views can be updated. The background runnables post here instead
	 * of touching views themselves.
	 */
	@SuppressLint("HandlerLeak")
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				pb_relayout.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {
				pb_relayout.setVisibility(View.GONE);
				tv_setting_cache_size.setText("0.0");
			} else if (msg.what == 2) {
				String cacheSize = (String) msg.obj;
				tv_setting_cache_size.setText(cacheSize);
			}
			;
		};
	};
	Runnable myRunnable = new Runnable() {

		@Override
		public void run() {
			// Wipes the saved login fields before the caches are cleared. commit writes
			// synchronously, on the worker thread started by the clear-cache dialog.
			SharedPreferences.Editor editer = sharedp.edit();
			editer.putString("username", "");
			editer.putString("password", "");
			editer.putBoolean("RememberPWD", false);
			editer.commit();
			// 清楚当前用户所有配置。。。
			ImageLoader.getInstance().clearDiscCache();
			DataCleanManager.clearAllCache(getApplicationContext());
			// Message 1 hides the overlay and sets the size label to "0.0" instead of measuring
			// the cache again.
			myhandler.sendEmptyMessage(1);
			// 在后台线程中运行，Toast 需在主线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SetActivity.this, "已清空当前缓存！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	private void showClearCacheDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.privateletter_del_dialog);
		TextView dialog_title_txt = (TextView) window.findViewById(R.id.del_name);
		dialog_title_txt.setText("清空缓存");

		TextView dialog_note_text = (TextView) window.findViewById(R.id.note_text);
		dialog_note_text.setText("确定清空当前缓存？");

		TextView dialog_delete_no = (TextView) window.findViewById(R.id.cancel_btn);
		dialog_delete_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		TextView sure_btn = (TextView) window.findViewById(R.id.del_btn);
		sure_btn.setText("确定");
		sure_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// Message 0 shows the overlay before the worker starts, so it stays visible while
				// clearing runs.
				myhandler.sendEmptyMessage(0);
				new Thread(myRunnable).start();
			}
		});
	}

	private AbTaskQueue mAbTaskQueue = null;
	private AbTaskItem item2;

	private void showLogOutDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.privateletter_del_dialog);
		TextView dialog_title_txt = (TextView) window.findViewById(R.id.del_name);
		dialog_title_txt.setText("退出账号");

		TextView dialog_note_text = (TextView) window.findViewById(R.id.note_text);
		dialog_note_text.setText("确定退出当前帐号？");

		TextView dialog_delete_no = (TextView) window.findViewById(R.id.cancel_btn);
		dialog_delete_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		TextView sure_btn = (TextView) window.findViewById(R.id.del_btn);
		sure_btn.setText("确定");
		sure_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				myhandler.sendEmptyMessage(0);
				// Enqueues the server logout. Without waiting for its result, it then clears
				// private-letter data and logs out of the chat service.
				mAbTaskQueue.execute(item2);
				PrivateLetterFragment2.clearData();
				EMChatManager.getInstance().logout();
			}
		});
		// item2 is built after the confirm listener is attached. That listener reads it only on
		// click, and by then it is set. Each call to showLogOutDialog replaces it.
		item2 = new AbTaskItem();
		item2.callback = new AbTaskCallback() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

			@Override
			public void get() {
				// The site mark comes from the "zdian" preferences, with the default_sitemark
				// string resource as the fallback. The auth token and the site mark are appended
				// to the MEMBER_CANCEL address.
				String mSiteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
				String contentURL = API_ADDRESS.MEMBER_CANCEL + LoginStatus.getInstance(SetActivity.this).getAuth()
						+ "&sitemark=" + mSiteMark;
				try {
					// The parsed list is kept in this callback's field so that update can read it.
					list = Get_Data_Util.parseMainMenuJSON(contentURL, SetActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void update() {
				// An empty list counts as a successful logout, and any entry in the list sends it
				// to the failure branch.
				if (list.size() == 0) {
					myhandler.sendEmptyMessage(1);
					// On success this clears the login info, the current user's saved data and the
					// last-user record.
					LoginStatus.getInstance(getApplicationContext()).clearInfo();
					SharePreferenceHelper.clearCurUserAllData(getApplicationContext());
					Shared.delLastUser(SetActivity.this);
					// Notifies MainActivity through its static handler with message 0.
					MainActivity.hanlder.sendEmptyMessage(0);
					Toast.makeText(SetActivity.this, "您已成功退出", Toast.LENGTH_SHORT).show();
					// Drops the push registration, then registers again with the argument "*".
					XGPushManager.unregisterPush(getApplicationContext());
					XGPushManager.registerPush(getApplicationContext(), "*");
					MainActivity.dataMap.clear();
					// RESULT_OK tells the calling screen that the logout happened.
					setResult(RESULT_OK);
					finish();
				} else {
					// On failure the overlay is hidden directly rather than through message 1, so
					// the cache size label keeps its current text.
					pb_relayout.setVisibility(View.GONE);
					Toast.makeText(SetActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

	// 异步操作计算缓存
	Runnable computeCacheSize = new Runnable() {
		@Override
		public void run() {
			try {
				// On success the size text arrives as message 2. Any exception is only printed,
				// which leaves the label at its layout text.
				String totalCacheSize = DataCleanManager.getTotalCacheSize(getApplicationContext());
				Message message = new Message();
				message.what = 2;
				message.obj = totalCacheSize;
				myhandler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end use the same name so the statistics service can pair them.
		StatService.onPageStart(this, "设置页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "设置页面");
	}
}
