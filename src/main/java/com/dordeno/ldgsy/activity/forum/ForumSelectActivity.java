/*
 * Lets the user pick a board from the list the server returns, then either opens
 * PostMessageActivity2 with it or hands it back as the activity result. onCreate reads an optional
 * "fid" extra into fid2, and initView posts a board-list request under the tag "get_forum_list".
 * dataCallBack subscribes to that tag, turns the JSON into forumDataList and binds the adapter.
 * The list ss runs parallel to forumDataList, with "0" marking the highlighted row and "1" every
 * other row, and the adapter and the click handler share it. On a click, whether fid2 is empty
 * decides which of the two exits is taken.
 */
package com.dordeno.ldgsy.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.post.PostMessageActivity2;
import com.dordeno.ldgsy.adapter.ForumSelectAdapter;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.LoginStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 板块选择页面
 */
public class ForumSelectActivity extends BaseActivity {
	private LinearLayout backBtn;
	private ListView forumListView;
	/**
	 * One map per board with the keys forumName, forumFid and isbms, plus bms when isbms is true;
	 * row positions index this list and ss alike.
	 */
	private ArrayList<Map<String, Object>> forumDataList = new ArrayList<Map<String, Object>>();
	private ForumSelectAdapter fsAdapter;
	/**
	 * Set to the running activity in onCreate; the back button finishes through it.
	 */
	public static ForumSelectActivity instance;
	private String fid = "";
	private boolean isbms = false;
	/**
	 * Sub-entries of the clicked board, or an empty list when it has none; it is sent along as the
	 * fishList extra.
	 */
	private ArrayList<Map<String, Object>> fishDataList;
	private SharedPreferences sharedp;
	/**
	 * Board id passed in by the caller, or empty when none was given; it marks the preselected row
	 * and picks the exit taken on a click.
	 */
	private String fid2;
	private AcedragonShareApplicationData app;
	private List<String> ss = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		// Registered before initView posts its request, so dataCallBack can receive the reply;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		instance = this;
		setContentView(R.layout.forum_select_layout);
		app = (AcedragonShareApplicationData) getApplication();
		// These preferences hold the siteMark used both in the request and in the page statistics.
		sharedp = this.getSharedPreferences("zdian", MODE_PRIVATE);
		fid2 = getIntent().getStringExtra("fid") == null ? "" : getIntent()
				.getStringExtra("fid");
		initView();
		registListener();
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		backBtn = (LinearLayout) findViewById(R.id.post_return_button);
		forumListView = (ListView) findViewById(R.id.forum_select_list);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", API_ADDRESS.API_PATH);
		map.put("sitemark", sharedp.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "thread");
		map.put("act", "formoption_forum");
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		// The last argument is the same tag that dataCallBack subscribes to.
		DataUtil.postData(this, API_ADDRESS.API_PATH, map, "get_forum_list");
	}

	@Subscriber(tag = "get_forum_list")
	public void dataCallBack(JSONObject jsonObject) {
		try {
			JSONArray contentObject = jsonObject.getJSONArray("content");
			for (int i = 0; i < contentObject.length(); i++) {
				JSONObject forumObject = contentObject.getJSONObject(i);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				// The cast expects isbms to be a JSON integer. Anything thrown while parsing lands
				// in the catch below, and then no adapter is set.
				int isbms = (Integer) forumObject.get("isbms");
				if (isbms == 1) {
					dataMap.put("isbms", true);
					List<Map<String, Object>> bmsList = new ArrayList<Map<String, Object>>();
					JSONObject bmsObj = forumObject.getJSONObject("bms");
					// Each key of the bms object becomes one sub-entry, with the key as bmsid, its
					// value as bmsname, and isselect starting false.
					Iterator<String> bmsIT = bmsObj.keys();
					while (bmsIT.hasNext()) {
						String bmsKey = bmsIT.next();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("bmsid", bmsKey);
						map.put("bmsname", bmsObj.get(bmsKey));
						map.put("isselect", false);
						bmsList.add(map);
					}
					dataMap.put("bms", bmsList);
				} else {
					dataMap.put("isbms", false);
				}
				dataMap.put("forumName", forumObject.get("name"));
				dataMap.put("forumFid", forumObject.get("fid"));
				forumDataList.add(dataMap);
			}

			// One marker per board, all "1" at first.
			for (int i = 0; i < forumDataList.size(); i++) {
				ss.add("1");
			}

			// Example: with fid2 "5" and boards whose fids are "3" and "5", ss ends as ["1", "0"],
			// so the second row shows as selected.
			for (int i = 0; i < ss.size(); i++) {
				if (forumDataList.get(i).get("forumFid").equals(fid2)) {
					ss.set(i, "0");
				}
			}

			fsAdapter = new ForumSelectAdapter(ForumSelectActivity.this,
					forumDataList, ss);
			forumListView.setAdapter(fsAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册监听事件
	 */
	public void registListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.finish();
				overridePendingTransition(R.anim.activity_enter_from_left,
						R.anim.activity_exit_right);
			}
		});

		forumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Tapping the marked row clears its mark. Tapping any other row clears all marks
				// and then marks only that row.
				if (ss.get(position).equals("0")) {
					ss.set(position, "1");
				} else {
					for (int i = 0; i < forumDataList.size(); i++) {
						ss.set(i, "1");
					}
					ss.set(position, "0");
				}

				Map<String, Object> map = forumDataList.get(position);
				fid = (String) map.get("forumFid");
				String fname = (String) map.get("forumName");
				isbms = (Boolean) map.get("isbms");

				if (isbms) {
					fishDataList = (ArrayList) map.get("bms");
				} else {
					fishDataList = new ArrayList<Map<String, Object>>();
				}

				// Opened without a fid: go on to compose a post in the chosen board, and finish
				// this screen so it leaves the back stack.
				if (fid2.equals("")) {
					Intent intent = new Intent(ForumSelectActivity.this,
							PostMessageActivity2.class);
					intent.putExtra("enterfromforum", false);
					intent.putExtra("fishList", fishDataList);
					intent.putExtra("FID", fid);
					intent.putExtra("fname", fname);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_enter_from_right,
							R.anim.activity_exit_left);
					finish();
				} else {
					// Opened with a fid: return the choice to the caller as RESULT_OK with fid,
					// fname and fishList.
					Intent intent = new Intent();
					intent.putExtra("fid", fid);
					intent.putExtra("fname", fname);
					intent.putExtra("fishList", fishDataList);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing is keyed by the current site mark plus a fixed label, and onPause ends the
		// same key.
		StatService.onPageStart(this, sharedp.getString("siteMark", getString(R.string.default_sitemark))
				+ "--板块选择");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, sharedp.getString("siteMark", getString(R.string.default_sitemark))
				+ "--板块选择");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

}
