/*
 * Shows one article. onCreate reads the extras and starts a thread that fetches and parses the
 * article, and that thread posts the HTML string to mHandler. mHandler, which was made on the main
 * thread when the activity was built, then loads the HTML into the WebView.
 */
package com.dordeno.ldgsy.activity.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.Get_Data_Util;

/**
 * One encyclopedia article (extras sitemark, aid, title): the title in the title bar, the article's
 * HTML below it.
 */
public class BaiKeXiangQingActivity extends BaseActivity {

	private WebView webView;
	private String sitemark;
	private String aid;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// API_ADDRESS.BASE is the base URL, so relative links and images in the article
			// resolve against it.
			webView.loadDataWithBaseURL(API_ADDRESS.BASE, (String) msg.obj, "text/html", "UTF-8", null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baike_xiangqing);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		sitemark = getIntent().getStringExtra("sitemark");
		aid = getIntent().getStringExtra("aid");
		((TextView) findViewById(R.id.title_baikexiangqing)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview_baikexiangqing);
		findViewById(R.id.back_baikexiangqing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL is BAIKE_XIANGQING followed by aid and then "&sitemark=" and sitemark,
				// with neither value encoded.
				String content = Get_Data_Util.parseXiangQingdata(API_ADDRESS.BAIKE_XIANGQING + aid + "&sitemark=" + sitemark,
						BaiKeXiangQingActivity.this);
				// Message 0 carries the HTML to the main thread, because the WebView may only be
				// touched there.
				mHandler.obtainMessage(0, content).sendToTarget();
			}
		}).start();
	}
}
