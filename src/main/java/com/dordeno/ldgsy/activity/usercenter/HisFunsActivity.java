/*
 * Shows a paged list of the followers of the user whose uid arrives in the launching intent.
 * onCreate builds the views, asks for page 1 and attaches the listeners. Pull-to-refresh resets
 * page to 1, and load-more adds one to it before calling getData, which posts the form fields
 * through the shared Volley queue. The response callback clears the list for page 1, appends any
 * parsed rows, and signals mHandler: message 0 redraws the adapter and message 1 may swap in the
 * empty layout. Tapping a row opens OtherUserCenterActivity with that row's fields.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.adapter.MyFunsAdapter;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 别人的粉丝
 * 
 */

public class HisFunsActivity extends BaseActivity {
	private LinearLayout nodata_layout;
	private ImageView nohead_img;
	private TextView notext_tv;

	private LinearLayout backBTN;
	private TextView titleText;
	private AbPullListView mListView;

	private MyFunsAdapter adapter;

	private ArrayList<Map<String, String>> dataList;

	private int page = 1;

	private ProgressBar progressbar;
	private String uid;
	private AcedragonShareApplicationData app;
	private SharedPreferences sharedp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate, so an uncaught throw during setup also reaches
		// CrashHandler, as does one from any thread without a handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.myfuns_layout);
		sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
		app = (AcedragonShareApplicationData) this.getApplication();
		dataList = new ArrayList<Map<String, String>>();
		uid = getIntent().getStringExtra("uid");

		initView();
		getData(page);
		regListener();
	}

	public void initView() {
		titleText = (TextView) findViewById(R.id.ucenter_title_name);
		titleText.setText("TA的粉丝");

		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout_attentionfuns);
		nohead_img = (ImageView) findViewById(R.id.nohead_img_attentionfuns);
		notext_tv = (TextView) findViewById(R.id.notext_tv_attentionfuns);

		nohead_img.setImageResource(R.drawable.nofuns);
		notext_tv.setText("TA还没有粉丝哦");

		backBTN = (LinearLayout) findViewById(R.id.ucenter_title_back);
		mListView = (AbPullListView) findViewById(R.id.myfuns_list);
		progressbar = (ProgressBar) findViewById(R.id.myfuns_progressbar);

		adapter = new MyFunsAdapter(this, dataList);
		mListView.setAdapter(adapter);

		mListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh starts over at page 1; the response for page 1 clears the old rows
				// before adding the new ones.
				page = 1;
				getData(page);
			}

			@Override
			public void onLoadMore() {
				page++;
				getData(page);
			}
		});
	}

	/**
	 * The parameter page shadows the field, so the callbacks below test the page that was asked
	 * for, not what the field holds when the answer comes back. For example, a late reply for page
	 * 3 that arrives after a refresh still appends rather than clears.
	 */
	public void getData(final int page) {
		Map<String, String> map = new HashMap<String, String>();
		// The site mark saved under siteMark is sent, falling back to the default_sitemark
		// resource when none was saved.
		map.put("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "myfollow");
		map.put("act", "follower");
		map.put("uid", uid);
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		map.put("page", String.valueOf(page));

		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_ADDRESS.API_PATH, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (progressbar.getVisibility() == View.VISIBLE) {
							progressbar.setVisibility(View.GONE);
						}
						if (page == 1) {
							dataList.clear();
						}
						// The response is parsed once for this emptiness test and again for the
						// append. An empty result keeps the current rows and lets message 1 decide
						// whether the empty layout appears.
						if (Get_Data_Util.perseFunsJson(response).size() > 0) {
							dataList.addAll(Get_Data_Util.perseFunsJson(response));
							mHandler.sendEmptyMessage(0);
							mListView.stopRefresh();
							mListView.stopLoadMore(true);
						} else {
							mListView.stopLoadMore(true);
							mHandler.sendEmptyMessage(1);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progressbar.setVisibility(View.GONE);
						mListView.stopRefresh();
						mListView.stopLoadMore(true);
						// A failed load-more gives its page back, so the next one asks for it again.
						if (page > 1) {
							HisFunsActivity.this.page--;
						}
					}
				}, map);
		requestQueue.add(jsonObjectRequest);
		requestQueue.start();
	}

	public void regListener() {
		backBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			};
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> map = dataList.get(new Long(id).intValue());

				Intent intent = new Intent(HisFunsActivity.this, OtherUserCenterActivity.class);
				// The row's uid, username, avatar and mutual values go to the profile screen, and
				// isAttention is always sent as false from here.
				intent.putExtra("uid", map.get("uid"));
				intent.putExtra("uname", map.get("username"));
				intent.putExtra("avatar", map.get("avatar"));
				intent.putExtra("mutual", map.get("mutual"));
				intent.putExtra("isAttention", false);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);

			}
		});
	}

	/**
	 * Built on the UI thread, so it handles messages on the main looper. Message 1 shows the empty
	 * layout only when no row was ever loaded, so an empty later page keeps the rows already
	 * shown.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter.myNotify(dataList);
			}

			if (msg.what == 1) {
				if (dataList.size() == 0) {
					mListView.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.VISIBLE);
				}
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// The same page label opens the stats page here and closes it in onPause, so the two must
		// match.
		StatService.onPageStart(this, "他的粉丝");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "他的粉丝");
	}

}
