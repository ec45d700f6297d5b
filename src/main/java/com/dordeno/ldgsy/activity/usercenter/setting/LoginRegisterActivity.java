/*
 * Signs a user in by username and password, by a QQ login page opened in the in-app browser, or by
 * handing a WeChat auth request to the WeChat app. Password login POSTs through Volley, and the
 * browser's QQ result comes back through onActivityResult. On success the server's auth token is
 * recorded through LoginStatus, chat is initialised and push is registered under the username.
 * myHandler message 1 then saves the credentials, finishes the activity and posts a
 * "login_success" event. Message 0 hides the spinner and reports a credential mismatch, and
 * message 2 toggles the saved-account dropdown. The account list loaded in init feeds the
 * autocomplete, the password autofill and the duplicate check.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.adapter.AutoCompleteTextViewAdapter;
import com.dordeno.ldgsy.bean.SiteMark;
import com.dordeno.ldgsy.bean.User;
import com.dordeno.ldgsy.tools.SharePreferenceHelper;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.ChatAutoUtil;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.dordeno.ldgsy.util.VolleyTool;
import com.dordeno.ldgsy.widget.AutoCompleteTextViewLogin;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LoginRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private Button login_btn;
	private Tencent mTencent;
	/**
	 * Holds the most recently created instance; assigned in onCreate and never cleared in this
	 * class.
	 */
	public static LoginRegisterActivity instance;
	/**
	 * Saved accounts loaded from Shared in init. They drive the autocomplete, the password
	 * autofill and the duplicate check in handler case 1.
	 */
	private List<User> list = new ArrayList<>();
	/**
	 * One reused object that is filled and handed to Shared.setUserlist whenever a new account is
	 * remembered.
	 */
	private User user = new User();
	private EditText passwd_et;
	private Button sign_btn;
	/**
	 * True means the next arrow tap opens the dropdown; handler case 2 flips it after every tap.
	 */
	private boolean flag = true;
	private ImageView catabatic_img;
	private AutoCompleteTextViewLogin username_et;
	private AutoCompleteTextViewAdapter adapter;
	private ImageView delete_img;
	/**
	 * Set true in handler case 1 when the logged-in username already appears in list, which skips
	 * storing it again.
	 */
	private boolean isStore = false;
	private ProgressBar pb;
	/**
	 * The "zdian" preferences; their siteMark value is sent with every request and names the
	 * statistics page.
	 */
	private SharedPreferences sharedp;
	private AlertDialog dlg;
	private ImageView wechat_btn;
	private ImageView qq_btn;
	private TextView forget_tv;
	private LinearLayout back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate so that failures in the rest of setup already reach the
		// crash handler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy; both must stay in place together.
		EventBus.getDefault().register(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.login_register);
		instance = this;
		sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
		// Built from the stored siteMark, falling back to the default string resource; this class
		// does not keep the object.
		SiteMark sitemark=new SiteMark();
		sitemark.setSiteMark(sharedp.getString("siteMark", getBaseContext().getString(R.string.default_sitemark)));

		init();
	}

	private void init() {
		list = Shared.getUserlist(LoginRegisterActivity.this);
		back_img = (LinearLayout) findViewById(R.id.back_layout_lg);
		pb = (ProgressBar) findViewById(R.id.pb_lg);
		delete_img = (ImageView) findViewById(R.id.delete_img_lg);
		username_et = (AutoCompleteTextViewLogin) findViewById(R.id.username_et_lg);
		passwd_et = (EditText) findViewById(R.id.passwd_et_lg);

		// Prefill runs before the password watcher is added below, so it does not reveal the
		// delete icon.
		User lastUser = Shared.getLastLoginUser(this);
		if (lastUser != null) {
			username_et.setText(lastUser.getUsername());
			passwd_et.setText(lastUser.getPassword());
		}

		catabatic_img = (ImageView) findViewById(R.id.catabatic_img_lg);
		// With no saved accounts there is nothing to drop down, so the arrow is hidden.
		if (list.size() == 0) {
			catabatic_img.setVisibility(View.GONE);
		}
		login_btn = (Button) findViewById(R.id.login_btn_lg);
		sign_btn = (Button) findViewById(R.id.sign_btn_lg);
		wechat_btn=(ImageView) findViewById(R.id.webchat_btn);
		qq_btn=(ImageView) findViewById(R.id.qq_btn);
		forget_tv=(TextView) findViewById(R.id.forgetpasswd_tv_lg);

		back_img.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		sign_btn.setOnClickListener(this);
		wechat_btn.setOnClickListener(this);
		qq_btn.setOnClickListener(this);
		forget_tv.setOnClickListener(this);

		catabatic_img.setOnClickListener(this);
		delete_img.setOnClickListener(this);

		// Usernames in the same order as list, used as the autocomplete source.
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			list2.add(list.get(i).getUsername());
		}

		adapter = new AutoCompleteTextViewAdapter(this, list2);
		// Threshold 1 makes suggestions appear after a single typed character.
		username_et.setThreshold(1);
		username_et.setAdapter(adapter);
		username_et.setDropDownVerticalOffset(2);

		// Gaining focus opens the suggestion list; the arrow case in onClick relies on this.
		username_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
		// onTextChanged opens the dropdown, then afterTextChanged closes it again once the text is
		// non-empty. The closing step runs inside the loop, so it only happens when saved accounts
		// exist.
		username_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				username_et.showDropDown();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each saved entry is compared with the trimmed text. With "tom"/"123" saved,
				// typing "tom " fills the password with "123", and text that trims to empty clears
				// the password.
				for (int i = 0; i < LoginRegisterActivity.this.list.size(); i++) {
					if (s.toString().trim()
							.equals(LoginRegisterActivity.this.list.get(i).getUsername())) {
						LoginRegisterActivity.this.passwd_et.setText(
								LoginRegisterActivity.this.list.get(i)
										.getPassword());
					}
					if (s.toString().trim().equals("")) {
						LoginRegisterActivity.this.passwd_et.setText("");
					}
					if (s.toString().length() >= 1) {
						username_et.dismissDropDown();
					}
				}
			}
		});

		// Any password change, including the autofill above, shows the delete icon; the delete
		// case in onClick hides it again.
		passwd_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				delete_img.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view id; the two registration-button cases also cancel dlg after starting
		// registration.
		switch (v.getId()) {
		case R.id.email_reg_btn:
			startActivity(new Intent(LoginRegisterActivity.this, AcedragonRegisterActivity.class));
			LoginRegisterActivity.this.overridePendingTransition(
					R.anim.activity_enter_from_right,
					R.anim.activity_exit_left);
			dlg.cancel();
			break;
		case R.id.delete_img_lg:
			passwd_et.setText("");
			delete_img.setVisibility(View.GONE);
			break;
		case R.id.qq_btn:
			// Opens the server's QQ login page in the in-app browser. Request code 1001 must match
			// the check in onActivityResult.
			String path = API_ADDRESS.GET_PATH+"&mod=qq&act=login&sitemark="+sharedp.getString("siteMark", getString(R.string.default_sitemark));
			Intent i = new Intent(this, LiuLanQiActivity.class);
			i.putExtra("url1", "qq");
			i.putExtra("url", path);
			startActivityForResult(i, 1001);
			break;

		case R.id.catabatic_img_lg:
			// Focusing the field opens the list through the focus listener; message 2 then swaps
			// the arrow icon and toggles the list.
			username_et.requestFocus();
			myHandler.sendEmptyMessage(2);
			break;

		case R.id.back_layout_lg:
			finish();
			break;
		case R.id.sign_btn_lg:
			startActivity(new Intent(LoginRegisterActivity.this, InputPhoneActivity.class));
			LoginRegisterActivity.this.overridePendingTransition(
					R.anim.activity_enter_from_right,
					R.anim.activity_exit_left);
			break;
		case R.id.login_btn_lg:
			// The two empty checks are independent, so both toasts can show; the request only goes
			// out when both fields are non-empty.
			if (username_et.getText().toString().equals("")) {
				Toast.makeText(LoginRegisterActivity.this, "请输入账号",
						Toast.LENGTH_LONG).show();
				;
			}
			if (passwd_et.getText().toString().equals("")) {
				Toast.makeText(LoginRegisterActivity.this, "请输入密码",
						Toast.LENGTH_LONG).show();
			}
			if (!username_et.getText().toString().equals("")
					&& !passwd_et.getText().toString().equals("")) {
				// The spinner shows and the keyboard hides before the request. The untrimmed text
				// is sent, while handler case 1 stores trimmed values.
				pb.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 0);
				loginFunction(username_et.getText().toString(), passwd_et
						.getText().toString());
			}
			break;

		case R.id.webchat_btn:
			Log.e("wechat", "微信登录");
			// Builds an auth request with userinfo scope and a fixed state string, or shows a
			// toast when the WeChat app is missing.
			IWXAPI api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			if (api.isWXAppInstalled()){
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "ld_gsy";
				api.sendReq(req);
			}else {
				Toast.makeText(this,"请安装微信客户端",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.phone_reg_btn:
			startActivity(new Intent(LoginRegisterActivity.this, InputPhoneActivity.class));
			LoginRegisterActivity.this.overridePendingTransition(
					R.anim.activity_enter_from_right,
					R.anim.activity_exit_left);
			dlg.cancel();
			break;
		}
	}

	/**
	 * Runs only when the Tencent session is not already valid. On completion openid and token are
	 * joined as "openid&token", Base64-encoded and their '=' padding replaced with '!'. The result
	 * is split at character 20 and the two parts are POSTed.
	 */
	private void qqLogin() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "get_simple_userinfo", new IUiListener() {
				public void onError(UiError error) {
				}

				public void onComplete(Object response) {
					try {
						JSONObject jsonObj = new JSONObject(response.toString());
						if (!jsonObj.isNull("openid")) {
							String openid = jsonObj.getString("openid");
							String token = jsonObj.getString("access_token");
							// openid and token are sent Base64-encoded, split after the first 20 characters
							String tmp=openid+"&"+token;
							// Worked example: 32-character openid plus "&" plus a 32-character
							// token gives 65 bytes and 88 Base64 characters, one '=' of them. The
							// DEFAULT flag adds a line break after 76 characters and at the end.
							// openid1 takes the first 20 characters and token1 the remaining 68
							// plus the breaks.
							String basetmp= Base64.encodeToString(tmp.getBytes(),Base64.DEFAULT);
							basetmp=basetmp.replaceAll("=","!");
							String openid1=basetmp.substring(0,20);
							String token1=basetmp.substring(20);

							String path = API_ADDRESS.GET_PATH+"&mod=qq&act=login&sitemark="+sharedp.getString("siteMark", getString(R.string.default_sitemark))+"&openid="+openid1+"&access_token="+token1;
							// Form fields go in the map passed as the request's last argument; the
							// body argument is null.
							Map<String, String> map = new HashMap<String, String>();
							map.put("sitemark",sharedp.getString("siteMark", getString(R.string.default_sitemark)));
							map.put("version", API_ADDRESS.VERSION);
							map.put("mod", "qq");
							map.put("act", "login");
							map.put("openid", openid1);
							map.put("access_token", token1);

							RequestQueue requestQueue = VolleyTool.getInstance(LoginRegisterActivity.this).getmRequestQueue();
							JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
									JsonRequest.Method.POST, API_ADDRESS.API_PATH,
									null, new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {

											try {
												// Status 1 means success; the username then comes
												// from the server's content rather than from the
												// input fields.
												int status = response.getInt("status");
												if (1 == status) {
													final String name = response.getJSONObject("content").getString("username");
													LoginStatus.getInstance(LoginRegisterActivity.this).recordInfo(System.currentTimeMillis(),
															name, response.getJSONObject("content").getString("auth"));
													XGPushManager.registerPush(getApplicationContext(), name, new XGIOperateCallback() {
														@Override
														public void onSuccess(Object data, int flag) {

														}
														@Override
														public void onFail(Object data, int errCode, String msg) {
															Toast.makeText(getApplicationContext(), "推送服务注册失败!",
																	Toast.LENGTH_LONG).show();
														}
													});
													Toast.makeText(LoginRegisterActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
													// The activity finishes before initChat, which still
													// receives it as context.
													finish();
													ChatAutoUtil.initChat(LoginRegisterActivity.this);

												} else {
													// Any other status goes to the credential-mismatch
													// message.
													myHandler.sendEmptyMessage(0);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError error) {
									error.printStackTrace();
								}
							}, map);
							requestQueue.add(jsonObjectRequest);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				public void onCancel() {
				}
			});
		}
	}

	/**
	 * POSTs member/login with siteMark and version. Status 1 records the auth token under the
	 * typed name, starts chat, registers push and sends message 1; any other status sends message
	 * 0. A Volley failure hides the spinner and reports a network problem.
	 */
	private void loginFunction(final String uname, String pwd) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "member");
		map.put("act", "login");
		map.put("username", uname);
		map.put("password", pwd);

		RequestQueue requestQueue = VolleyTool.getInstance(LoginRegisterActivity.this).getmRequestQueue();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				JsonRequest.Method.POST, API_ADDRESS.API_PATH,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing status or content key throws into the catch below, so no
							// handler message is sent.
							int status = response.getInt("status");
							if (1 == status) {
								LoginStatus.getInstance(LoginRegisterActivity.this).recordInfo(System.currentTimeMillis(),
										uname, response.getJSONObject("content").getString("auth"));
								ChatAutoUtil.initChat(LoginRegisterActivity.this);
								XGPushManager.registerPush(getApplicationContext(), uname, new XGIOperateCallback() {
									@Override
									public void onSuccess(Object data, int flag) {

									}
									@Override
									public void onFail(Object data, int errCode, String msg) {
										Toast.makeText(getApplicationContext(), "推送服务注册失败!",
												Toast.LENGTH_LONG).show();
									}
								});
								myHandler.sendEmptyMessage(1);
							} else {
								myHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pb.setVisibility(View.GONE);
				Toast.makeText(LoginRegisterActivity.this, "登录失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}
		}, map);
		requestQueue.add(jsonObjectRequest);
		requestQueue.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the QQ browser flow started with code 1001 and returning RESULT_JSON is handled;
		// any other result is ignored.
		if (requestCode == 1001 && resultCode == LiuLanQiActivity.RESULT_JSON) {
			String jsonStr = data.getStringExtra("jsonStr");
			try {
				JSONObject Jobj = new JSONObject(jsonStr);
				int status = Jobj.getInt("status");
				if (1 == status) {

					final String name = Jobj.getJSONObject("content").getString("username");
					LoginStatus.getInstance(LoginRegisterActivity.this).recordInfo(System.currentTimeMillis(),
							name, Jobj.getJSONObject("content").getString("auth"));
					// Stores the QQ account with the current time as a string, in addition to the
					// LoginStatus record above.
					SharePreferenceHelper.saveCurQQAccountInfo(getApplicationContext(),String.valueOf(System.currentTimeMillis()),name,
							Jobj.getJSONObject("content").getString("auth"));
					ChatAutoUtil.initChat(this);

					Map<String, String> curQQAccountInfo = SharePreferenceHelper.getCurQQAccountInfo(getApplicationContext());
					Log.e("qqinfo", "curQQAccountInfo:"+curQQAccountInfo.keySet().toString());
					XGPushManager.registerPush(getApplicationContext(), name, new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {

						}
						@Override
						public void onFail(Object data, int errCode, String msg) {
							Toast.makeText(getApplicationContext(), "推送服务注册失败!",
									Toast.LENGTH_LONG).show();
						}
					});
					// Case 1 then saves whatever is in the username and password fields, not the
					// QQ name.
					myHandler.sendEmptyMessage(1);

				} else {
					myHandler.sendEmptyMessage(0);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}



	/**
	 * Created on the main thread without a Looper, so it runs on the main looper; network
	 * callbacks route their UI changes through it.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.GONE);
				Toast.makeText(LoginRegisterActivity.this, "请检查账号密码是否匹配",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				// The last user is stored on every success, before the account list is updated.
				Shared.setLastUser(LoginRegisterActivity.this, new User(username_et.getText().toString().trim(),
						passwd_et.getText().toString().trim()));

				// remember the account in the stored user list if it is not there yet
				if (LoginRegisterActivity.this.list.size() == 0) {
					// With an empty list the account is stored without a duplicate scan.
					LoginRegisterActivity.this.user.setUsername(username_et
							.getText().toString().trim());
					LoginRegisterActivity.this.user.setPassword(passwd_et
							.getText().toString().trim());
					Shared.setUserlist(LoginRegisterActivity.this, user);
				} else {
					// Exact match on the trimmed username. With "tom" already saved and "tom"
					// typed, isStore becomes true and the entry, including its old password, is
					// left unchanged.
					for (int i = 0; i < LoginRegisterActivity.this.list.size(); i++) {
						if (LoginRegisterActivity.this.list.get(i).getUsername().equals(username_et.getText().toString().trim())) {
							isStore = true;
						}
					}
					if (!isStore) {
						user.setUsername(username_et.getText().toString().trim());
						user.setPassword(passwd_et.getText().toString().trim());
						Shared.setUserlist(LoginRegisterActivity.this, user);
					}
				}

				pb.setVisibility(View.GONE);
				Toast.makeText(LoginRegisterActivity.this, "登陆成功",
						Toast.LENGTH_SHORT).show();
				// The activity finishes, then "login_success" is posted as an EventBus tag with an
				// empty string payload.
				finish();
				EventBus.getDefault().post("", "login_success");

				break;
			case 2:
				// When flag is true the list opens with the upward icon; otherwise it closes with
				// the downward icon.
				if (LoginRegisterActivity.this.flag) {
					catabatic_img.setImageResource(R.drawable.upward);
					username_et.showDropDown();
				} else {
					catabatic_img.setImageResource(R.drawable.catabatic);
					username_et.dismissDropDown();
				}
				LoginRegisterActivity.this.flag = !LoginRegisterActivity.this.flag;
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, both keyed by the stored siteMark.
		StatService.onPageStart(this, sharedp.getString("siteMark", getString(R.string.default_sitemark)));

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, sharedp.getString("siteMark", getString(R.string.default_sitemark)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the keyboard for the focused view, unregisters from EventBus and hides a spinner
		// left visible by an unfinished request.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		EventBus.getDefault().unregister(this);
		if (pb.getVisibility()==View.VISIBLE){
			pb.setVisibility(View.GONE);
		}
	}
}
