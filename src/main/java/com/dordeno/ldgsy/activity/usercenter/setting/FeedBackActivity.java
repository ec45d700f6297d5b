/*
 * Lets the user type feedback and send it as a private message through the site API. The send
 * button turns on only once the text reaches 10 characters. Pressing it shows a spinner and posts
 * a Volley request. A parsed reply goes through a Handler that toasts the server's message and
 * clears the input; a network failure toasts a fixed error. The site mark stored in shared
 * preferences is sent with the request and also names the analytics page in onResume and onPause.
 */
package com.dordeno.ldgsy.activity.usercenter.setting;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.VolleyTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_layout;
	private TextView send_tv;
	private EditText edt_et;
	private RelativeLayout pb_relayout;
	private SharedPreferences sharedp;
	private AcedragonShareApplicationData app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the process-wide default uncaught exception handler every time this screen is
		// created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.feedback);
		// GradeActivity reads the same "zdian" file and "siteMark" key.
		sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		app = (AcedragonShareApplicationData) getApplication();
		init();
	}

	private void init() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout_feedback);
		send_tv = (TextView) findViewById(R.id.send_tv_feedback);
		edt_et = (EditText) findViewById(R.id.edt_et_feedback);
		pb_relayout = (RelativeLayout) findViewById(R.id.pb_relayout_feedback);
		back_layout.setOnClickListener(this);
		send_tv.setOnClickListener(this);
		edt_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checked after every edit: 9 characters grey the button out and disable it, and a
				// 10th character enables it. Whitespace counts toward the length.
				if (s.length() >= 10) {
					send_tv.setTextColor(Color.parseColor("#4aa44d"));
					send_tv.setEnabled(true);
				}else{
					send_tv.setTextColor(Color.parseColor("#29642c"));
					send_tv.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout_feedback:
				finish();
				break;
			
			case R.id.send_tv_feedback:
				// The spinner is hidden again when the answer or the failure arrives.
				pb_relayout.setVisibility(View.VISIBLE);
				sendMsg();
				break;
		}

	}


	/***
	 * 发送信息
	 */
	private void sendMsg() {
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to the default_sitemark string resource when no site mark has been saved.
		map.put("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "mypm");
		map.put("act", "send");
		// The recipient id and username are fixed, so every feedback message goes to the same
		// touid whoever sends it.
		map.put("touid", "722215");
		map.put("username", "意见反馈");
		map.put("message", edt_et.getText().toString());
		map.put("pmid", "0");
		map.put("pmsubmit", "2");
		// The auth token from the LoginStatus singleton identifies the sender to the server.
		map.put("auth", LoginStatus.getInstance(this).getAuth());
		//获取请求队列
		RequestQueue requestQueue = VolleyTool.getInstance(this)
				.getmRequestQueue();
		// The JSON body argument is null and the form map goes in as the last constructor argument
		// of this JsonObjectRequest.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_ADDRESS.API_PATH, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				pb_relayout.setVisibility(View.GONE);
				Map<String, String> map = Get_Data_Util.parsePrivateMsg(response.toString());
				Message message = new Message();
				// The status must be numeric text; a missing or non-numeric value makes parseInt
				// throw before anything reaches the handler.
				message.arg1 = Integer.parseInt(map.get("status"));
				message.obj = map.get("msg");
				message.what = 1;
				// what=1 is the only case handleMessage acts on; it shows obj and clears the input
				// whatever arg1 holds.
				myHandler.sendMessage(message);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pb_relayout.setVisibility(View.GONE);
				Toast.makeText(FeedBackActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(jsonObjectRequest);
		// Calling start on the shared queue is needed only if VolleyTool has not started it
		// already.
		requestQueue.start();
	}
	/**
	 * Built without an explicit Looper, so it binds to the thread that creates the activity, the
	 * main thread, and may touch views.
	 */
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				Toast.makeText(FeedBackActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				edt_et.setText("");
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd; both build it from the same
		// preference and suffix.
		StatService.onPageStart(FeedBackActivity.this, sharedp.getString("siteMark", getString(R.string.default_sitemark)) +" --  意见反馈");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(FeedBackActivity.this, sharedp.getString("siteMark", getString(R.string.default_sitemark)) +" --  意见反馈");
	}


}
