/*
 * Shows a grid of selectable sites loaded on a background thread, then stores the tapped site as
 * the default and opens the main screen. The worker thread replaces sList and posts message 0;
 * mHandler then passes the new list to the adapter. Until that happens, the grid shows the empty
 * list it was built with. A tap writes the site's fields into the "zdian" preferences, marks the
 * first start as done, then starts MainActivity and closes this screen.
 */
package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.adapter.SiteSelectAdapter;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.Get_Data_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SiteSelectActivity extends BaseActivity {

	private GridView siteGrid;	
	private List<Map<String, String>> sList;
	private SiteSelectAdapter ssAdapter;
	
	private SharedPreferences sharedP;
	
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and can safely touch the adapter.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ssAdapter.myNotify(sList);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler( new CrashHandler(this) );
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.site_select_layout);
		siteGrid = (GridView) findViewById(R.id.site_grid);
		
		sharedP = this.getSharedPreferences("zdian", MODE_PRIVATE);
		
		sList = new ArrayList<Map<String,String>>();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This swaps the field for a new list object, so the adapter keeps its empty list
				// until myNotify hands over this one.
				sList = Get_Data_Util.getSiteSelectInfo(API_ADDRESS.SITE_SELECT, SiteSelectActivity.this);
				mHandler.sendEmptyMessage(0);
			}
		}).start();
		
		ssAdapter = new SiteSelectAdapter(this, sList);
		
		siteGrid.setAdapter(ssAdapter);
		
		siteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//初始化一个默认的门户，点击后启动主界面
				
				SharedPreferences.Editor editer = sharedP.edit();
				// The listener reads the sList field, so taps index the fetched list once the
				// worker has replaced it.
				editer.putString("siteName", sList.get(position).get("siteName"));
				editer.putString("siteMark", sList.get(position).get("siteMark"));
				editer.putString("domain", sList.get(position).get("domain"));
				// WellcomeActivity reads this flag and sends later starts straight to MainActivity
				// instead of GuideActivity.
				editer.putBoolean("firstenter", false);				
				editer.commit();
				startActivity(new Intent(SiteSelectActivity.this,
						MainActivity.class));
				SiteSelectActivity.this.overridePendingTransition(
						R.anim.activity_enter_from_right,
						R.anim.activity_exit_left);
				finish();
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "站点选择");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "站点选择");
	}

}
