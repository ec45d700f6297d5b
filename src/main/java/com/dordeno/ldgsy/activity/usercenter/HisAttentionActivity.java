/*
 * Shows a paged, pull-to-refresh list of the users that member uid follows, fetched from the forum
 * API with a Volley POST. onCreate reads the uid extra, builds the views and the adapter over
 * dataList, asks for page 1, then wires the back button and row clicks. Each response either
 * replaces dataList (page 1) or appends to it, then posts to mHandler, which refreshes the adapter
 * or, if nothing was ever loaded, swaps the list for the empty-state layout. Tapping a row opens
 * that user's own centre page.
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
import com.dordeno.ldgsy.adapter.AttentionAdapter;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.VolleyTool;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * 别人的关注: the users a member (extra uid) follows, the counterpart of HisFunsActivity.
 */
public class HisAttentionActivity extends BaseActivity {
	private LinearLayout nodata_layout;
	private ImageView nohead_img;
	private TextView notext_tv;

	private LinearLayout backBTN;
	private TextView titleText;
	private AbPullListView mListView;

	private AttentionAdapter adapter;

	/**
	 * Shared with the adapter, which receives this list in initView and again through myNotify.
	 */
	private ArrayList<Map<String, String>> dataList;

	/** One-based page number; refresh resets it to 1 and load-more increments it. */
	private int page = 1;

	private ProgressBar progressbar;
	private String uid;
	private SharedPreferences sharedp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.myfuns_layout);
		sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
		dataList = new ArrayList<Map<String, String>>();
		uid = getIntent().getStringExtra("uid");

		// initView must run before getData and regListener: the response callbacks use
		// progressbar, mListView and adapter, and regListener uses backBTN, all of which are
		// assigned there.
		initView();
		getData(page);
		regListener();
	}

	public void initView() {
		titleText = (TextView) findViewById(R.id.ucenter_title_name);
		titleText.setText("TA的关注");

		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout_attentionfuns);
		nohead_img = (ImageView) findViewById(R.id.nohead_img_attentionfuns);
		notext_tv = (TextView) findViewById(R.id.notext_tv_attentionfuns);

		nohead_img.setImageResource(R.drawable.nofuns);
		notext_tv.setText("TA还没有关注任何人哦");

		backBTN = (LinearLayout) findViewById(R.id.ucenter_title_back);
		mListView = (AbPullListView) findViewById(R.id.myfuns_list);
		progressbar = (ProgressBar) findViewById(R.id.myfuns_progressbar);

		adapter = new AttentionAdapter(this, dataList);
		mListView.setAdapter(adapter);

		mListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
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
	 * The parameter shadows the page field; the callbacks below read this parameter, which is the
	 * page that was requested.
	 */
	public void getData(final int page) {
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to the default_sitemark string resource when no site mark is stored.
		map.put("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "myfollow");
		map.put("act", "following");
		map.put("uid", uid);
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		map.put("page", String.valueOf(page));

		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_ADDRESS.API_PATH, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						progressbar.setVisibility(View.GONE);
						// Old rows are cleared only when page 1 arrives, not in onRefresh, so the
						// list keeps showing them until the new data is in hand.
						if (page == 1) {
							dataList.clear();
						}
						List<Map<String, String>> users = Get_Data_Util.perseFunsJson(response);
						// An empty page sends message 1, which shows the empty layout only when
						// dataList is also empty; an empty later page leaves the loaded rows in
						// place.
						if (users.size() > 0) {
							dataList.addAll(users);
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
							// Written through the outer instance because the parameter hides the
							// field. For example, a failed request for page 3 puts the field back
							// to 2.
							HisAttentionActivity.this.page--;
						}
					}
				}, map);
		requestQueue.add(jsonObjectRequest);
	}

	public void regListener() {
		backBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks the row up by the adapter's item id rather than by position, and assumes
				// AttentionAdapter's ids are indexes into dataList.
				Map<String, String> map = dataList.get((int) id);

				Intent intent = new Intent(HisAttentionActivity.this, OtherUserCenterActivity.class);
				intent.putExtra("uid", map.get("uid"));
				intent.putExtra("uname", map.get("username"));
				intent.putExtra("avatar", map.get("avatar"));
				intent.putExtra("mutual", map.get("mutual"));
				intent.putExtra("isAttention", true);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			}
		});
	}

	/** Message 0: rows were added; message 1: a page came back empty. */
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
		// The same page name is passed to onPageEnd in onPause, so each start is paired with an
		// end.
		StatService.onPageStart(this, "他的关注");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "他的关注");
	}
}
