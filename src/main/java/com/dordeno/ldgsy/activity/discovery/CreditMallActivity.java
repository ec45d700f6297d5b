/*
 * Shows the points mall as a web page in a WebView and lets that page drive native UI through a
 * JavaScript bridge named "dordeno_post". onCreate registers with EventBus, binds the views, then
 * initData configures the WebView and loads the mall index, appending the login auth when the user
 * is logged in. Page navigations, refreshes and the login_success event all pass URLs through
 * appendAuthtoUrl, which fills in the auth value for in-site addresses. The bridge methods post
 * their UI work to mHandler, because WebView calls them off the main thread. Form dialogs submit
 * through DataUtil.postData with a tag, and the server reply comes back to the @Subscriber method
 * with the same tag, which dismisses pr and shows the server's msg.
 */
package com.dordeno.ldgsy.activity.discovery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;
import com.dordeno.ldgsy.widget.ShareWindow;
import com.dordeno.ldgsy.widget.SwipeRefreshLayout.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 积分商城加载
 * 
 */

public class CreditMallActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private LinearLayout list_button;// 返回键
	private LinearLayout search_button;// 分享键
	private ImageView iv_search_logo;// 图标
	private TextView content_name;// 积分商城
	private ProgressBar progressbar;
	private ProgressBar pb_web;
	/**
	 * Assigned in initData from the "zdian" preferences, so it is null until then; only the
	 * "siteMark" key is read, falling back to R.string.default_sitemark.
	 */
	private SharedPreferences sharedP;
	private WebView mWebView;// 加载数据带上登录认证
	/**
	 * Shown just before a form is submitted and dismissed by exchangeSuccess or personalSuccess
	 * when the tagged reply arrives.
	 */
	private ProgressDialog pr;

	// 设置标识
	private boolean blockLoadingNetworkImage = false;
	/**
	 * Written only by getData, which renders it in the WebView.
	 */
	private String html = ""; // 解析的json数据
	/**
	 * Holds the starting page URL built in initData; the methods below use their own url
	 * parameters or locals, not this field.
	 */
	private String url = ""; // 商城页面地址
	/**
	 * Built while the activity is being constructed on the main thread, so Runnables posted from
	 * bridge methods run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * EventBus registration comes before the views are set up, and initView must run before
	 * initData because initData dereferences every view it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.activity_credit_mall);
		// 注册eventbus
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	/**
	 * Unregistering stops EventBus from delivering tagged replies to this destroyed activity and
	 * its destroyed WebView.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null)
			mWebView.destroy();
		EventBus.getDefault().unregister(this);
	}


	private void initView() {
		list_button = (LinearLayout) findViewById(R.id.list_button);
		search_button = (LinearLayout) findViewById(R.id.search_button);
		iv_search_logo = (ImageView) findViewById(R.id.iv_search_logo);
		content_name = (TextView) findViewById(R.id.content_name);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		pb_web = (ProgressBar) findViewById(R.id.pb_web);
		mWebView = (WebView) findViewById(R.id.post_content);
		pr = new ProgressDialog(CreditMallActivity.this, "正在搜索附近的鱼友");

	}

	private void initData() {
		// Must run before any URL is built or any form is submitted, since those read siteMark
		// from sharedP.
		sharedP = getSharedPreferences("zdian", MODE_PRIVATE);
		// 顶部返回按钮
		list_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same back behaviour as the hardware key in onKeyDown: step back through WebView
				// history first, and close the activity only when there is none.
				if (mWebView.canGoBack()) {
					mWebView.goBack(); // goBack()表示返回WebView的上一页面
				} else
					finish();
			}
		});

		// 隐藏分享按钮
		search_button.setVisibility(View.INVISIBLE);

		// 设置title名字
		content_name.setText("积分商城");

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes this activity to page scripts as window.dordeno_post; only the methods annotated
		// @JavascriptInterface can be called.
		mWebView.addJavascriptInterface(this, "dordeno_post");

		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 先不加载网络图片，页面加载完成后再放开
		mWebView.getSettings().setBlockNetworkImage(true);
		// Paired with setBlockNetworkImage(true): onProgressChanged reads this flag so images are
		// unblocked only once, at the first full load.
		blockLoadingNetworkImage = true;
		mWebView.getSettings().setJavaScriptEnabled(true);

		// 不使用网络以外的缓存
		 mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 不使用缓存
		 mWebView.getSettings().setAppCacheEnabled(false);

		// Each link the page follows is rewritten by appendAuthtoUrl and loaded in this same
		// WebView; returning true cancels the unmodified navigation.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.print("should");
				view.loadUrl(appendAuthtoUrl(url));
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressbar.setVisibility(View.GONE);
				pb_web.setVisibility(View.GONE);
				// The header shows the loaded page's own title in place of the initial fixed
				// title.
				content_name.setText(view.getTitle());
				LogUtil.print("pagefinishied:" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Hides the share button at the start of each page load, so a page must call
				// appSetShareContent again to show it.
				search_button.setVisibility(View.INVISIBLE);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides and, only on the first completion, network images are
				// allowed; any lower value re-shows the bar for a new load and updates its
				// position.
				if (newProgress == 100) {
					pb_web.setVisibility(View.GONE);
					if (blockLoadingNetworkImage) {
						view.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				} else {
					if (pb_web.getVisibility() == View.GONE)
						pb_web.setVisibility(View.VISIBLE);
					pb_web.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// 初始化加载数据
		pb_web.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		// The query always ends in "&auth=". When logged out the value stays empty, and
		// appendAuthtoUrl can fill that empty segment after a later login. Example: logged in with
		// auth "abc", the URL ends "&auth=abc".
		url = API_ADDRESS.GET_PATH + "&sitemark=" + sharedP.getString("siteMark", getString(R.string.default_sitemark)) + "&mod=shop&act=index&auth=";
		if (LoginStatus.getInstance(this).isLogin()) {
			url += LoginStatus.getInstance(this).getAuth();
		}
		mWebView.loadUrl(url);
	}

	/**
	 * Handles the "getHomePage" event. A status of 1 renders content.content as HTML with no base
	 * URL. Any other status hides both progress bars and toasts msg. A missing key throws, and the
	 * exception is printed and otherwise ignored.
	 */
	@Subscriber(tag = "getHomePage")
	public void getData(JSONObject obj) {
		try {
			LogUtil.print(!(obj instanceof JSONObject) ? obj.toString() : JSONObjectInstrumentation.toString(obj));
			if (obj.getInt("status") == 1) {
				JSONObject object = obj.getJSONObject("content");
				html = object.getString("content");
				mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			} else {
				progressbar.setVisibility(View.GONE);
				pb_web.setVisibility(View.GONE);
				Toast.makeText(CreditMallActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When appendAuthtoUrl would change the current URL (logged in but the auth value is still
	 * empty), the rewritten URL is loaded; otherwise the page is simply reloaded.
	 */
	@Override
	public void onRefresh() {
		if (!mWebView.getUrl().equals(appendAuthtoUrl(mWebView.getUrl())))
			mWebView.loadUrl(appendAuthtoUrl(mWebView.getUrl()));
		else
			mWebView.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, whether it navigates WebView history or finishes; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else
				finish();// 结束当前页面
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}


	//////////////////////////////////////////////js方法////////////////////////////////////////////////

	@JavascriptInterface
	public void appUserLogin() {
		// Request code 999 is matched in onActivityResult to reload the page once the login screen
		// returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 登录
				Intent i = new Intent(CreditMallActivity.this, LoginRegisterActivity.class);
				startActivityForResult(i, 999);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Reloads whatever resultCode is; adding auth to the URL is handled separately by
			// loginSuccess.
			case 999:
				mWebView.reload();
				break;
			default:
				break;
		}
	}

	@JavascriptInterface
	public void appSetShareContent(final String title, final String content, final String imageUrl, final String url) {
		LogUtil.print(title + content + imageUrl + url);
		// The share button appears if at least one of the four strings is non-empty; all four
		// values are captured and handed to ShareWindow when the button is tapped.
		if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content) || !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(url)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					search_button.setVisibility(View.VISIBLE);
					iv_search_logo.setImageResource(R.drawable.post_share_selector);
					search_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareWindow share = new ShareWindow(CreditMallActivity.this, "分享到", title, content, imageUrl, url);
							share.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
						}
					});
				}
			});
		}
	}

	@JavascriptInterface
	public void appDialInfo(final String msg, final boolean type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// With type true, OK runs the page's appGetAward() and Cancel runs appBindDial();
				// with type false, only OK is shown and it does nothing. The dialog cannot be
				// cancelled, so the user must pick a button.
				AlertDialog.Builder builder = new AlertDialog.Builder(CreditMallActivity.this, R.style.dialogWhite).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mWebView.post(new Runnable() {
							@Override
							public void run() {
								if (type)
									mWebView.loadUrl("javascript:appGetAward()");
							}
						});
					}
				}).setTitle("温馨提示").setMessage(msg);
				if (type) {
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mWebView.post(new Runnable() {
								@Override
								public void run() {
									mWebView.loadUrl("javascript:appBindDial()");
								}
							});
						}
					});
				}
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	@JavascriptInterface
	public void appAlertInput(final String giftName, final String longbiNum, final String giftId, final String defaultName, final String defaultPhone, final String defaultAddress) {
		// Pre-fills the exchange form from non-empty page values. On submit, fields are checked in
		// order name, phone, address; the first empty one is reported by toast and the dialog
		// stays open. When all three are filled, the dialog closes, pr shows and commitDetail
		// sends the request.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final View view = View.inflate(CreditMallActivity.this, R.layout.dialog_input_exchange_detail, null);
				final RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
				final TextView tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
				final TextView tv_longbi_num = (TextView) view.findViewById(R.id.tv_longbi_num);
				final EditText et_input_name = (EditText) view.findViewById(R.id.et_input_name);
				final EditText et_input_phone = (EditText) view.findViewById(R.id.et_input_phone);
				final EditText et_input_address = (EditText) view.findViewById(R.id.et_input_address);
				final Button btn_sure_exchange = (Button) view.findViewById(R.id.btn_sure_exchange);
				if (!TextUtils.isEmpty(defaultName)) {
					et_input_name.setText(defaultName);
				}
				if (!TextUtils.isEmpty(defaultPhone))
					et_input_phone.setText(defaultPhone);
				if (!TextUtils.isEmpty(defaultAddress))
					et_input_address.setText(defaultAddress);
				if (!TextUtils.isEmpty(giftName))
					tv_gift_name.setText(giftName);
				if (!TextUtils.isEmpty(longbiNum))
					tv_longbi_num.setText(longbiNum);

				AlertDialog.Builder builder = new AlertDialog.Builder(CreditMallActivity.this).setView(view);
				final Dialog dialog = builder.create();
				rl_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btn_sure_exchange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = et_input_name.getText().toString().trim();
						String phone = et_input_phone.getText().toString().trim();
						String address = et_input_address.getText().toString().trim();

						if (TextUtils.isEmpty(name))
							ToastUtil.show(CreditMallActivity.this, "请输入姓名");
						else if (TextUtils.isEmpty(phone))
							ToastUtil.show(CreditMallActivity.this, "请输入手机号");
						else if (TextUtils.isEmpty(address))
							ToastUtil.show(CreditMallActivity.this, "请输入地址");
						else {
							dialog.dismiss();
							pr.show();
							commitDetail(giftId, name, phone, address);
						}
					}
				});
				dialog.show();
			}
		});
	}

	@JavascriptInterface
	public void appDialGoods(final String aid, final String giftName) {
		// Reuses the exchange-form layout as a personal-info form: it retitles the dialog, hides
		// the coin count and tv_xh, applies the same three-field check, and submits through
		// commitPersonalDetail with aid.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				final View view = View.inflate(CreditMallActivity.this, R.layout.dialog_input_exchange_detail, null);
				final RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
				final TextView tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
				final TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
				final TextView tv_longbi_num = (TextView) view.findViewById(R.id.tv_longbi_num);
				final TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);
				final EditText et_input_name = (EditText) view.findViewById(R.id.et_input_name);
				final EditText et_input_phone = (EditText) view.findViewById(R.id.et_input_phone);
				final EditText et_input_address = (EditText) view.findViewById(R.id.et_input_address);
				final Button btn_sure_exchange = (Button) view.findViewById(R.id.btn_sure_exchange);

				tv_dialog_title.setText("请完善您的个人信息");
				tv_longbi_num.setVisibility(View.INVISIBLE);
				tv_xh.setVisibility(View.INVISIBLE);
				if (!TextUtils.isEmpty(giftName))
					tv_gift_name.setText(giftName);

				AlertDialog.Builder builder = new AlertDialog.Builder(CreditMallActivity.this).setView(view);
				final Dialog dialog = builder.create();
				rl_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btn_sure_exchange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = et_input_name.getText().toString().trim();
						String phone = et_input_phone.getText().toString().trim();
						String address = et_input_address.getText().toString().trim();

						if (TextUtils.isEmpty(name))
							ToastUtil.show(CreditMallActivity.this, "请输入姓名");
						else if (TextUtils.isEmpty(phone))
							ToastUtil.show(CreditMallActivity.this, "请输入手机号");
						else if (TextUtils.isEmpty(address))
							ToastUtil.show(CreditMallActivity.this, "请输入地址");
						else {
							dialog.dismiss();
							pr.show();
							commitPersonalDetail(aid, name, phone, address);
						}
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * 提交兑换详情
	 * 
	 * @param giftId
	 * @param name
	 * @param phone
	 * @param address
	 * 
	 */
	private void commitDetail(String giftId, String name, String phone, String address) {
		// Same common parameters as commitPersonalDetail; this one uses act "exchange" and
		// identifies the gift with gid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", sharedP.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "shop");
		map.put("act", "exchange");
		map.put("auth", LoginStatus.getInstance(this).getAuth());
		map.put("realname", name);
		map.put("mobile", phone);
		map.put("address", address);
		map.put("gid", giftId);
		// The "send_exchange_detail" tag routes the server reply to exchangeSuccess.
		DataUtil.postData(this, API_ADDRESS.API_PATH, map, "send_exchange_detail");
	}

	/**
	 * 提交个人信息
	 * 
	 * @param aid
	 * @param name
	 * @param phone
	 * @param address
	 * 
	 */
	private void commitPersonalDetail(String aid, String name, String phone, String address) {
		// Same common parameters as commitDetail; this one uses act "dial_goods" and identifies
		// the item with aid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", sharedP.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "shop");
		map.put("act", "dial_goods");
		map.put("auth", LoginStatus.getInstance(this).getAuth());
		map.put("realname", name);
		map.put("mobile", phone);
		map.put("address", address);
		map.put("aid", aid);
		// The "send_personal_detail" tag routes the server reply to personalSuccess.
		DataUtil.postData(this, API_ADDRESS.API_PATH, map, "send_personal_detail");
	}

	/**
	 * After a login elsewhere, the current page is reloaded only if adding auth changes its URL,
	 * so a page already holding an auth value is not reloaded.
	 */
	@Subscriber(tag = "login_success")
	public void loginSuccess(String str) {
		String url = appendAuthtoUrl(mWebView.getUrl());
		if (!mWebView.getUrl().equals(url))
			mWebView.loadUrl(url);
	}

	@Subscriber(tag = "send_exchange_detail")
	public void exchangeSuccess(JSONObject obj) {
		// pr is dismissed before parsing, so the progress dialog closes even when msg is missing;
		// in that case the exception is swallowed and no dialog appears.
		pr.dismiss();
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(CreditMallActivity.this, R.style.dialogWhite).setPositiveButton("确定", null)
					.setTitle("兑换提示").setMessage(obj.getString("msg"));
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
		}
	}

	@Subscriber(tag = "send_personal_detail")
	public void personalSuccess(JSONObject obj) {
		// Same handling as exchangeSuccess, with a different dialog title.
		pr.dismiss();
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(CreditMallActivity.this, R.style.dialogWhite).setPositiveButton("确定", null)
					.setTitle("提示").setMessage(obj.getString("msg"));
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
		}
	}

	// 已登录时为站内地址补上auth参数
	private String appendAuthtoUrl(String url) {
		// URLs are rewritten only when the user is logged in and the URL starts with the mall host
		// prefix or API_ADDRESS.GET_PATH; every other URL, and any case with an empty auth, is
		// returned unchanged.
		if (LoginStatus.getInstance(CreditMallActivity.this).isLogin() && (url.startsWith("http://mall.example/") || url.startsWith(API_ADDRESS.GET_PATH))) {
			String auth = LoginStatus.getInstance(CreditMallActivity.this).getAuth();
			if (!TextUtils.isEmpty(auth)) {
				String newUrl = "";
				// If the URL already has an auth key, it is split on "&" and only a segment equal
				// to "auth=" gets the value. Example: "P?a=1&auth=" with auth "abc" gives
				// "P?a=1&auth=abc", while "P?a=1&auth=old" is rebuilt unchanged. Without an auth
				// key, "&auth=" plus the value is appended.
				if (url.contains("&auth=")) {
					if (url.contains("&")) {
						String[] strs = url.split("&");
						for (int i = 0; i < strs.length; i++) {
							if ("auth=".equals(strs[i])) {
								strs[i] = strs[i] + auth;
							}
							if (!TextUtils.isEmpty(newUrl)) {
								newUrl += "&";
							}
							newUrl += strs[i];
						}
					}
					if (TextUtils.isEmpty(newUrl))
						newUrl = url;
				} else
					newUrl = newUrl + url + "&auth=" + auth;
				url = newUrl;
			}
		}
		return url;
	}

}
