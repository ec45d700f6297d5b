package com.dordeno.ldgsy.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

import org.json.JSONObject;

/**
 * The in-app browser: loads the "url" extra, following links in place; the title bar goes back a
 * page or closes. With "url1" = "qq" the page is a QQ sign-in (or binding) flow of the server: when
 * a page shows the server's JSON answer ({status, msg, content}), the browser closes with result
 * code 100 and that text as extra "jsonStr".
 */
public class LiuLanQiActivity extends BaseActivity {

	public static final int RESULT_JSON = 100;

	private WebView webView;
	private TextView title;
	private String url1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.nav_bg);
		setContentView(R.layout.activity_liulanqi);
		url1 = getIntent().getStringExtra("url1");
		title = (TextView) findViewById(R.id.liulanqi_title);
		findViewById(R.id.liulanqi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		webView = (WebView) findViewById(R.id.liulanqi_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PageSource(), "local_obj");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
				if ("qq".equals(url1)) {
					view.loadUrl("javascript:window.local_obj.showSource(document.body.innerText);");
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/** Hands the page's text to the browser (called by the page's script, on the bridge thread). */
	class PageSource {
		@JavascriptInterface
		public void showSource(final String text) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!new JSONObject(text.trim()).has("status")) {
							return;
						}
					} catch (Exception e) {
						return; // a page of the sign-in flow, not its answer
					}
					setResult(RESULT_JSON, new Intent().putExtra("jsonStr", text.trim()));
					finish();
				}
			});
		}
	}
}
