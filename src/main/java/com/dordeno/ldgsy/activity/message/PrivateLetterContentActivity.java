/*
 * Shows one private-message conversation with another user and lets the current user reply. Page
 * requests and sends go out through a data utility, and their results come back as EventBus events
 * matched by tag to the two subscriber methods, which pass them on to the main-thread handler. A
 * pull-down increments the page and prepends older messages, and a successful send appends the
 * user's own message. While in front, the activity listens for push messages: those from the open
 * conversation's partner are appended, and others become system notifications that open this
 * screen for that sender.
 */
package com.dordeno.ldgsy.activity.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.PrivateLetterContentAdapter;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.EmojiFilter;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.Shared;
import com.dordeno.ldgsy.widget.PullDownListview;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PrivateLetterContentActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_layout, list_layout, loadmore_layout;
	private RelativeLayout Container;
	private PullDownListview listview_lv;
	private TextView title_tv;
	private RelativeLayout pb_relayout;
	/**
	 * dataList holds every row shown, oldest first; dataList2 holds the page most recently fetched
	 * until the handler prepends it.
	 */
	private ArrayList<Map<String, String>> dataList, dataList2;
	private PrivateLetterContentAdapter adapter;
	private SharedPreferences sharedp;
	private AcedragonShareApplicationData app;
	MessagePushReceiver msgReceiver;
	/**
	 * Static, so the push receiver can compare an incoming sender against the conversation
	 * currently in front; onPause clears touid.
	 */
	public static String touid, pmid;
	private String touname;
	private EditText sendmessage_et;
	private Button send_btn;
	private ProgressDialog pDialog;
	/**
	 * Page number sent by initData; a pull-down increments it and an empty result decrements it
	 * again.
	 */
	private int page = 1;
	/**
	 * Last row built by the handler or the push receiver.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Prepends the older page and keeps the view near where the user was. E.g. 20
				// shown rows plus 10 fetched makes 30 > 10, so row 11 is selected, one past the
				// inserted rows; on the first load both lists are the same size, so the last row
				// is selected.
				if (dataList2.size() > 0) {
					dataList.addAll(0, dataList2);
					adapter.myNotify(dataList);
					listview_lv.onRefreshComplete();
					loadmore_layout.setVisibility(View.GONE);
					if (dataList.size() > dataList2.size()) {
						listview_lv.setSelection(dataList2.size() + 1);
					} else {
						listview_lv.setSelection(dataList.size() -1);
					}
				} else {
					// Nothing came back, so the page counter is undone and the next pull asks for
					// the same page again.
					page--;
					listview_lv.onRefreshComplete();
					loadmore_layout.setVisibility(View.GONE);
				}
				break;
			case 1:
				// The row is built from the edit box text before the box is cleared below, so
				// these steps must stay in this order.
				if (msg.arg1 == 1) {
					// each list entry needs its own map
					map = new HashMap<String, String>();
					// The own message is recorded with the stored user name as sender and the
					// stored head value under authorid.
					map.put("msgfrom", Shared.getUserName(PrivateLetterContentActivity.this));
					map.put("authorid", Shared.getUserHead(PrivateLetterContentActivity.this));
					map.put("message", sendmessage_et.getText().toString());
					dataList.add(map);
					adapter.myNotify(dataList);
					pDialog.dismiss();
					sendmessage_et.setText("");
					listview_lv.setSelection(dataList.size() - 1);
					Toast.makeText(PrivateLetterContentActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				} else {
					pDialog.dismiss();
					Toast.makeText(PrivateLetterContentActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate so the crash handler covers everything that follows.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.privatelettercontent);
		// These intent extras pick the conversation partner, display name and message thread id
		// used by the title and every request.
		touid = getIntent().getStringExtra("touid");
		touname = getIntent().getStringExtra("tousername");
		pmid = getIntent().getStringExtra("pmid");
		sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		app = (AcedragonShareApplicationData) getApplication();
		dataList = new ArrayList<Map<String, String>>();
		dataList2 = new ArrayList<Map<String, String>>();
		init();
		initData();
		// Registers this activity so its tagged subscriber methods receive events until onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
	}

	private void init() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout_privatelettercontent);
		title_tv = (TextView) findViewById(R.id.title_tv_privatelettercontent);
		list_layout = (LinearLayout) findViewById(R.id.list_layout_privatelettercontent);
		listview_lv = (PullDownListview) findViewById(R.id.listview_lv_privatelettercontent);
		pb_relayout = (RelativeLayout) findViewById(R.id.pb_relayout_privatelettercontent);
		sendmessage_et = (EditText) findViewById(R.id.sendmessage_et_privatelettercontent);
		send_btn = (Button) findViewById(R.id.send_btn_privatelettercontent);
		loadmore_layout = (LinearLayout) findViewById(R.id.loadmore_layout_privatecontent);
		Container = (RelativeLayout) findViewById(R.id.container);

		back_layout.setOnClickListener(this);
		list_layout.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		title_tv.setText(touname);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen metrics are passed to the adapter along with the partner name.
		adapter = new PrivateLetterContentAdapter(this, dataList, touname, dm);
		listview_lv.setAdapter(adapter);
		// Pulling down shows the load-more bar and requests the next older page; the handler hides
		// the bar when the answer arrives.
		listview_lv.setonRefreshListener(new PullDownListview.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadmore_layout.setVisibility(View.VISIBLE);
				page++;
				initData();
			}

		});

		listview_lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				return PrivateLetterContentActivity.this.onTouchEvent(event);
			}
		});
		Container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				/* 此处为判断键盘是否弹出的逻辑算法 */
				int k = Container.getRootView().getHeight() - Container.getHeight();
				if (k > 100) {
					listview_lv.setSelection(dataList.size());
				}
			}
		});

		sendmessage_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// resetText is set while the watcher rewrites the text itself. setText(tmp) fires
				// this watcher again, beforeTextChanged then skips saving and this branch clears
				// the flag, so the restored text is neither checked nor saved as new input.
				if (!resetText) {
					// Only an insertion of exactly two chars is checked, the size of a UTF-16
					// surrogate pair; longer pastes are not inspected.
					if (count == 2) {
						if (EmojiFilter.containsEmoji(s.toString().substring(start, start + 2))) {
							resetText = true;
							// 是表情符号就将文本还原为输入表情符号之前的内容
							sendmessage_et.setText(tmp);
							sendmessage_et.invalidate();
							// 新的光标所在位置
							if (sendmessage_et.getText().length() > 1) {
								Selection.setSelection(sendmessage_et.getText(), sendmessage_et.getText().length());
							}
							Toast.makeText(PrivateLetterContentActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					resetText = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!resetText) {
					// Snapshot of the text before each user edit, used to undo an emoji insertion.
					tmp = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Shared by the text watcher callbacks above.
	 */
	private boolean resetText;
	private String tmp;

	/**
	 * Posts the reply with the partner, thread id and login auth; the progress dialog shown by
	 * onClick stays up until the send result dismisses it.
	 */
	public void sendMsg() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "mypm");
		map.put("act", "send");
		map.put("touid", touid);
		map.put("username", touname);
		map.put("message", sendmessage_et.getText().toString());
		map.put("pmid", pmid);
		map.put("pmsubmit", "2");
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		DataUtil.postData(this, API_ADDRESS.API_PATH, map, "send_private_letter");
	}

	@Subscriber(tag = "send_private_letter")
	public void sendDataCallBack(JSONObject jsonObject) {
		// Status 1 is success and goes to the handler's what 1 case with arg1 = 1 to append the
		// sent row; any other status dismisses the dialog and shows the server's message at once.
		Map<String, String> requestMap = Get_Data_Util.parsePrivateMsg(JSONObjectInstrumentation.toString(jsonObject));
		if (Integer.valueOf(requestMap.get("status")).intValue() == 1) {
			Message msg = new Message();
			msg.arg1 = Integer.parseInt(requestMap.get("status"));
			msg.obj = requestMap.get("msg");
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else {
			pDialog.dismiss();
			Toast.makeText(PrivateLetterContentActivity.this, requestMap.get("msg"), Toast.LENGTH_SHORT).show();

		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setHeaderVisibility(int visibility) {
	}

	/**
	 * Requests one page of the conversation; the answer arrives in getLetterCallBack, which hands
	 * it to the handler's what 0 case.
	 */
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "mypm");
		map.put("act", "view");
		map.put("touid", touid);
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		map.put("page", String.valueOf(page));
		DataUtil.postData(this, API_ADDRESS.API_PATH, map, "get_private_letter");
	}

	@Subscriber(tag = "get_private_letter")
	public void getLetterCallBack(JSONObject jsonObject) {
		dataList2.clear();
		// The parsed page replaces dataList2, and hiding the progress overlay here ends the
		// first-load spinner.
		dataList2 = (ArrayList<Map<String, String>>) Get_Data_Util
				.perseMsgContentJson(jsonObject);
		pb_relayout.setVisibility(View.GONE);
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout_privatelettercontent:
			// Posts an empty event under back_refreshdata so subscribers of that tag can refresh
			// before this screen closes.
			EventBus.getDefault().post("", "back_refreshdata");
			finish();
			break;
		case R.id.send_btn_privatelettercontent:
			// Empty input sends nothing; otherwise a non-cancelable spinner blocks further taps
			// until the send result arrives.
			if (sendmessage_et.getText().length() > 0) {
				pDialog = new ProgressDialog(PrivateLetterContentActivity.this);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setMessage("发送中...");
				pDialog.setCancelable(false);
				pDialog.show();
				sendMsg();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "私信内容页");
		// touid and pmid are shared by every open conversation: the one in front holds them
		touid = getIntent().getStringExtra("touid");
		pmid = getIntent().getStringExtra("pmid");
		// A new receiver is registered on each resume and unregistered in onPause, so push
		// messages are handled only while this screen is in front.
		msgReceiver = new MessagePushReceiver();
		registerReceiver(msgReceiver, new IntentFilter("com.tencent.android.tpush.action.PUSH_MESSAGE"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "私信内容页");
		unregisterReceiver(msgReceiver);
		// Cleared so no conversation counts as open while paused.
		touid = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles push messages while registered; only the shown-notification and text-message
	 * callbacks do any work.
	 */
	private class MessagePushReceiver extends XGPushBaseReceiver {
		@Override
		public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {

		}

		@Override
		public void onSetTagResult(Context context, int errorCode, String tagName) {

		}

		@Override
		public void onDeleteTagResult(Context context, int errorCode, String tagName) {

		}

		@Override
		public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {

		}

		@Override
		public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
			LogUtil.print("收到了这里" + result.getCustomContent());
		}

		@Override
		public void onTextMessage(Context context, XGPushTextMessage message) {
			// The custom content is JSON naming the sender in touid, along with tousername and
			// pmid; a parse failure or missing key drops the message after printing the trace.
			String msg = message.getCustomContent();
			LogUtil.print("推送" + msg);
			JSONObject jOBj = null;
			try {
				jOBj = JSONObjectInstrumentation.init(msg);
				String ntouid = jOBj.getString("touid");
				// A message from the open conversation's partner is appended as a row and scrolled
				// into view.
				if (ntouid.equals(PrivateLetterContentActivity.touid)) {
					// each list entry needs its own map
					map = new HashMap<String, String>();
					map.put("msgfrom", jOBj.getString("tousername"));
					map.put("authorid", jOBj.getString("touid"));
					map.put("message", message.getContent());
					dataList.add(map);
					adapter.myNotify(dataList);
					listview_lv.setSelection(dataList.size() - 1);
				} else {
					// Any other sender gets a notification with default sound, vibration and light
					// that clears on tap and opens this activity for that sender's conversation.
					NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
					String content = message.getContent();
					Notification notification = new Notification(R.drawable.newicon, content,
							System.currentTimeMillis());
					notification.defaults = Notification.DEFAULT_ALL;
					notification.flags = Notification.FLAG_AUTO_CANCEL;

					Intent intent = new Intent(context, PrivateLetterContentActivity.class);
					intent.putExtra("touid", jOBj.getString("touid"));
					intent.putExtra("tousername", jOBj.getString("tousername"));
					intent.putExtra("pmid", jOBj.getString("pmid"));

					// Using the hash of the sender's touid as request code keeps one pending
					// intent per sender, and FLAG_UPDATE_CURRENT refreshes its extras with the
					// latest thread.
					PendingIntent contentIntent = PendingIntent.getActivity(context, ntouid.hashCode(), intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context, context.getString(R.string.app_name), message.getContent(),
							contentIntent);
					// A random id from 1 to 9999 keeps each notification separate instead of
					// replacing the previous one, unless two draws collide.
					nm.notify(new Random().nextInt(9999) + 1, notification);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onUnregisterResult(Context context, int errorCode) {
		}
	}
}
