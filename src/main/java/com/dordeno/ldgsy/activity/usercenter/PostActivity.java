/*
 * Lists the signed-in user's own posts in a pull-to-refresh list. Two AbTaskItem jobs run on the
 * shared AbTaskQueue, each pairing a get() that fetches a page through Get_Data_Util.getMyPostList
 * with an update() that applies the result to the adapter. itemFresh fetches the current page and
 * replaces dataList, and itemLoad raises page first and appends. initData queues the first refresh
 * during onCreate. Tapping a row opens PostWebViewActivity with its tid, and the write button
 * moves on to forum selection and closes this screen.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.forum.ForumSelectActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.adapter.MyPostAdapter;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostActivity extends BaseActivity implements View.OnClickListener {

	private AcedragonShareApplicationData app;
	private LinearLayout back_layout, nodata_layout;// 返回，没有数据的时候显示
	private SharedPreferences sharedp;
	private RelativeLayout pb;
	private MyPostAdapter adapter;// 自定义适配器
	/**
	 * One-based number of the last loaded page; pull-down resets it to 1.
	 */
	private int page = 1;// 帖子列表页码
	/**
	 * itemFresh.get replaces this list outright and itemLoad.update appends to it; item clicks
	 * read from whichever list is current.
	 */
	private List<Map<String, String>> dataList;// 数据集
	
	//--------------ListView的使用配置------------------
	private AbPullListView listview_lv;// 帖子列表
	private AbTaskQueue mAbTaskQueue = null; // 排队执行线程
	private AbTaskItem itemFresh;// 刷新
	private AbTaskItem itemLoad;// 加载更多
	//--------------ListView的使用配置------------------
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Installed before super.onCreate, as the default handler for uncaught exceptions on every
		// thread of the process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.post);
		app = (AcedragonShareApplicationData) getApplication();
		sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
		mAbTaskQueue = AbTaskQueue.getInstance();
		dataList = new ArrayList<Map<String, String>>();
		init();
	}

	private void init() {
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout_post);// 没有发帖显示
		back_layout = (LinearLayout) findViewById(R.id.back_layout_post);// 返回
		listview_lv = (AbPullListView) findViewById(R.id.list_lv_post);
		pb = (RelativeLayout) findViewById(R.id.pb_relayout_post);
		back_layout.setOnClickListener(this);
		TextView writeBtn = (TextView) findViewById(R.id.write_post);
		writeBtn.setOnClickListener(this);
		adapter = new MyPostAdapter(this, dataList);
		listview_lv.setAdapter(adapter);
		// 开启上拉加载和下拉刷新
		listview_lv.setPullLoadEnable(true);
		listview_lv.setPullRefreshEnable(true);
		initData();
		regLisener();
	}

	public void initData() {
		// 加载更多
		itemLoad = new AbTaskItem();
		itemLoad.callback = new AbTaskCallback() {
			// Kept on the callback so update() can read what get() fetched; each get() overwrites
			// it.
			List<Map<String, String>> newList = new ArrayList<Map<String, String>>();

			@Override
			public void get() {
				// Raised before the request, so after page 1 this asks for page 2; if it comes
				// back empty, update() rolls page back to 1 and the next pull asks for page 2
				// again.
				page += 1;
				String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
				// keys and values pair up by index, e.g. "page" with String.valueOf(page).
				String[] key = { "url", "sitemark", "version", "mod", "act", "auth", "page" };
				String[] values = { API_ADDRESS.API_PATH, siteMark, API_ADDRESS.VERSION, "mythread", "range", LoginStatus.getInstance(getApplicationContext()).getAuth(),
						String.valueOf(page) };
				newList = Get_Data_Util.getMyPostList(key, values, PostActivity.this);
			}

			@Override
			public void update() {
				if (newList.size() > 0) {
					dataList.addAll(newList);
					adapter.myNotify(dataList);
					listview_lv.stopLoadMore(true);
				} else {
					// 没有更多数据，页码回退
					page -= 1;
					listview_lv.stopLoadMore(false);
				}

			}
		};
		// 下拉刷新
		itemFresh = new AbTaskItem();
		itemFresh.callback = new AbTaskCallback() {
			@Override
			public void get() {
				String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));//从SP中读取站点信息
				String[] key = { "url", "sitemark", "version", "mod", "act", "auth", "page" };
				String[] values = { API_ADDRESS.API_PATH, siteMark, API_ADDRESS.VERSION, "mythread", "range", LoginStatus.getInstance(getApplicationContext()).getAuth(), String.valueOf(page) };
				// Reassigning dataList means later appends and item lookups use this new list.
				dataList = Get_Data_Util.getMyPostList(key, values, PostActivity.this);

			}

			@Override
			public void update() {
				// The full-screen progress layout is hidden after the first refresh completes.
				if (pb.getVisibility() == View.VISIBLE)
					pb.setVisibility(View.GONE);
				adapter.myNotify(dataList);//刷新适配器
				listview_lv.stopRefresh();//停止刷新
				// An empty result hides the list and shows the no-posts layout.
				if (dataList.size() == 0) {//集合为空
					listview_lv.setVisibility(View.GONE);//列表消失
					nodata_layout.setVisibility(View.VISIBLE);//显示无数据提示
				}
			}
		};
		mAbTaskQueue.execute(itemFresh);
	}

	public void regLisener() {
		listview_lv.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// Reset to the first page so itemFresh reloads from the start.
				page = 1;// 第一页
				mAbTaskQueue.execute(itemFresh);// 将帖子列表请求放入队列
			}

			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(itemLoad);
			}
		});
		listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 点击监听
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row id is used as the index into dataList.
						Map<String, String> map = dataList.get(new Long(id).intValue());// 取出点击的条目
						Bundle b = new Bundle();
						b.putString("tid", map.get("tid"));// 帖子ID
						Intent intent = new Intent(PostActivity.this, PostWebViewActivity.class);
						intent.putExtras(b);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported under the same name so the analytics service can pair
		// them.
		StatService.onPageStart(this, "我的帖子");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "我的帖子");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout_post:
			finish();
			overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_right);
			break;
		case R.id.write_post:
			Intent intent = new Intent(this, ForumSelectActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
			// Finishing after starting ForumSelectActivity removes this screen, so going back from
			// there skips it.
			finish();
			break;
		}
	}
}
