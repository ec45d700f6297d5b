/*
 * Shows one forum thread in a WebView, one page of HTML at a time, and handles the thread actions
 * its page script can call. initData requests the thread with its first page and works out the
 * page count, and loadComment fetches any other page, either showing it or only caching it in
 * dataMap. onLoad, onRefresh and the page picker move currentPage and show a cached page or fetch
 * a missing one, and they prefetch neighbouring pages. The "dordeno_post" script interface exposes
 * the annotated public methods for rating, rewards, replies, best answers, praise and image
 * viewing. Most of these send a request and reload through initData when the server returns status
 * 1. PostWebViewClient opens tapped thread and board links in new activities, and it refreshes the
 * page label and loading state when a page finishes rendering.
 */
package com.dordeno.ldgsy.activity.post;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mobstat.StatService;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.activity.forum.AcedragonForumContentActivity;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.GradeActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.DBHelper;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.HasReadPostId;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;
import com.dordeno.ldgsy.util.VolleyTool;
import com.dordeno.ldgsy.widget.RadioGroup;
import com.dordeno.ldgsy.widget.ShareWindow;
import com.dordeno.ldgsy.widget.SwipeRefreshLayout.SwipeRefreshLayout;
import com.dordeno.ldgsy.widget.WheelView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class PostWebViewActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
    /**
     * Request code for GradeActivity. onActivityResult reloads the thread when that activity
     * returns RESULT_OK.
     */
    private static final int GRADE = 100;
	private WebView mWebView;
	private LinearLayout backBtn;
	private ImageView onlyAuthorBtn;
	private ImageView collectBtn;
	private ImageView shareBtn;
	private Button commentBtn;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Thread id sent with every thread, page, collect-free and push-driven request. It is replaced
	 * by onNewIntent and onResume when those bring a different thread.
	 */
	private String nTid = "";
	private String mSiteMark = "";
	/**
	 * When true, initData and loadComment add the thread author's id to the URL so only that
	 * author's floors come back.
	 */
	private boolean onlyAuthor = false;
	private AcedragonShareApplicationData app;
	private LinearLayout pageSelectLayout;
	private WheelView wheelView;
	private ProgressBar progressbar;
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Result of the rating lookup. get() fills it and update() reads it, so update only sees data
	 * from a get that has already run.
	 */
	Map<String, String> map1 = new HashMap<String, String>();
	/**
	 * 0 means the thread is not collected. Any other value is used as the favourite id that
	 * cancleCollect sends back, and collectFunction stores the favid from the server here.
	 */
	private int isfav;
	/**
	 * Reward amount picked in the append-reward dialog, taken from the checked radio button's
	 * text. It stays "10" until a button is checked.
	 */
	private String SCORE = "10";
	private String subject;
	private String thumb;
	private String replies;
	private String allowreply;
	/**
	 * 1-based page being shown. Paging, the page label and the swipe-to-finish check in onFling
	 * all read it.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until the first successful initData response. After that it is ceil(replies / 10),
	 * and never less than 1.
	 */
	private int pageCount ;
	/**
	 * Page requested through the intent's "page" extra. initData jumps to it after the first load
	 * when it is between 2 and pageCount.
	 */
	private int pageNum = 1;
	private String authorid;
	/**
	 * Suffix of the page label, such as "/3页". The label is built as currentPage + pageStr.
	 */
	private String pageStr;
	/**
	 * Page number mapped to that page's HTML. Cached pages are shown without a request. The map is
	 * emptied when the thread or the author filter changes.
	 */
	private Map<Integer, String> dataMap;
	/**
	 * Tracks whether network images are still blocked. It is set only in initView and cleared once
	 * at the first full progress, so later page loads are not blocked again.
	 */
	boolean blockLoadingNetworkImage = false;
	/**
	 * Set by onLoad ("BOOTOM") and onRefresh ("TOP"), then read in onPageFinished to pick the
	 * slide-in animation. The starting value matches neither branch, so the first page gets no
	 * animation.
	 */
	private String Sliding_direction = "center";
	/**
	 * Receives the WebView's touch events through onTouch. Only onFling acts on them.
	 */
	private GestureDetector detector = new GestureDetector(this);
	private SharedPreferences sharedP;
	/**
	 * Created with the activity on the main thread, so messages sent here from script-interface
	 * calls run on the UI thread.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				progressbar.setVisibility(View.VISIBLE);
				// appGrade puts tid in arg1 and pid in arg2. Passing arg2 before arg1 matches
				// loadGradeData's (ratesubmit, pid, tid) order.
				loadGradeData(msg.obj.toString(), String.valueOf(msg.arg2),
						String.valueOf(msg.arg1));
				break;
			default:
				break;
			}
		}
	};
	private TextView commentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_webview_layout);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
		// Installs the crash handler as the default for every thread in the process, not only this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		// Preferences holding "siteMark" and "domain". initData, the request builders and
		// onClick's share URL fall back on these values.
		sharedP = getSharedPreferences("zdian", MODE_PRIVATE);
		app = (AcedragonShareApplicationData) getApplication();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			nTid = bundle.getString("tid");
			String page = bundle.getString("page");
			// A missing or empty "page" extra keeps pageNum at 1. A value that cannot be parsed
			// also resets it to 1.
			if (!TextUtils.isEmpty(page)) {
				try {
					pageNum = Integer.parseInt(page);
				} catch (Exception e) {
					pageNum = 1;
				}
			}
			if (bundle.getString("sitemark") != null) {
				mSiteMark = bundle.getString("sitemark");
			}
		}
		// Created before initData, because initData's response writes into it.
		dataMap = new HashMap<Integer, String>();
		mAbTaskQueue = AbTaskQueue.getInstance();
		// The views must exist before initData runs, since it shows the progress bar right away
		// and its responses write into the views.
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Bundle bundle = intent.getExtras();
		LogUtil.print(" onNewIntent=>  " + (bundle != null ? bundle.getString("tid") : null));
		if (bundle != null) {
			// Only a different tid resets paging, the cache and the author filter. The same tid
			// just reloads with the current settings.
			if (!nTid.equals(bundle.getString("tid"))) {
				nTid = bundle.getString("tid");
				// another thread: none of this one's pages, page or author filter carry over
				currentPage = 1;
				pageNum = 1;
				dataMap.clear();
				onlyAuthor = false;
				onlyAuthorBtn.setImageResource(R.drawable.post_host_selector);
				if (bundle.getString("sitemark") != null) {
					mSiteMark = bundle.getString("sitemark");
				}
			}
			// Runs for every intent with extras, so the same thread is refreshed as well.
			progressbar.setVisibility(View.VISIBLE);
			initData();
		}
	}

	private void initView() {
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		backBtn = (LinearLayout) findViewById(R.id.post_back_button);
		onlyAuthorBtn = (ImageView) findViewById(R.id.post_host_id);
		collectBtn = (ImageView) findViewById(R.id.post_collect_id);
		shareBtn = (ImageView) findViewById(R.id.post_share_id);
		mWebView = (WebView) findViewById(R.id.post_content);
		commentEdit = (TextView) findViewById(R.id.input_txt);
		commentBtn = (Button) findViewById(R.id.com_btn);
		wheelView = (WheelView) findViewById(R.id.wheelview);
		pageSelectLayout = (LinearLayout) findViewById(R.id.page_select);

		findViewById(R.id.page_confirm).setOnClickListener(this);
		findViewById(R.id.page_cancel).setOnClickListener(this);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadListener(this);
		// 设置颜色主题
		mSwipeLayout.setColor(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// BOTH turns on pull-down (onRefresh, previous page) and pull-up (onLoad, next page)
		// together.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(false);

		// 设置支持JavaScript脚本、
		WebSettings webSettings = mWebView.getSettings();
		// The page script must run so that adaptImg, checkShowCon and postPraiseOk can be called,
		// and so the page can call back through "dordeno_post".
		webSettings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "dordeno_post");
		mWebView.setWebViewClient(new PostWebViewClient());

		// 延迟加载图片
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Text renders first. The WebChromeClient below lifts the block once progress reaches 100.
		mWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// 页面加载完成后再加载网络图片
				if (newProgress >= 100 && blockLoadingNetworkImage) {
					// The flag keeps this unblock from running again on later progress callbacks.
					view.getSettings().setBlockNetworkImage(false);
					blockLoadingNetworkImage = false;
				}
			}
		});
	}

	// 上拉加载
	@Override
	public void onLoad() {
		// Only one swipe indicator may be active. The load indicator is cleared in onPageFinished
		// or in the else branch below.
		mSwipeLayout.setRefreshing(false);
		Sliding_direction = "BOOTOM";
		// Example: at page 2 of 5, the page moves to 3. If 3 is cached it is shown and page 4 is
		// prefetched when missing. Otherwise page 3 is fetched and shown.
		if (currentPage < pageCount) {
			currentPage = currentPage + 1;
			if (dataMap.get(currentPage) != null) {
				LoadData(currentPage);
				// Prefetches the next page without showing it, so the following pull-up can be
				// served from dataMap.
				if (currentPage < pageCount && dataMap.get(currentPage + 1) == null) {
					loadComment(currentPage + 1, false);
				}
			} else {
				// Not cached, so the page is fetched and shown when the response arrives.
				// onPageFinished then clears the load indicator.
				loadComment(currentPage, true);
			}
		} else {
			// Already on the last page, so the indicator is stopped right away and no request is
			// sent.
			mSwipeLayout.setLoading(false);
		}
		// Rebuilt on every pull, so the label matches the latest page count even when the page
		// does not change.
		pageStr = "/" + pageCount + "页";
	}

	@Override
	public void onRefresh() {
		mSwipeLayout.setLoading(false);
		Sliding_direction = "TOP";
		// Example: at page 3 the page becomes 2, page 2 is shown from the cache or fetched, and
		// page 1 is prefetched if it is not cached.
		if (currentPage > 1) {
			currentPage -= 1;
			LoadData(currentPage);
			if (dataMap.get(currentPage - 1) == null) {
				loadComment(currentPage - 1, false);
			}
		} else {
			// At page 1 there is nothing earlier, so the indicator is stopped here.
			mSwipeLayout.setRefreshing(false);
		}
		pageStr = "/" + pageCount + "页";
	}

	private void LoadData(int page) {
		// A cache miss fetches and shows the page asynchronously. A hit loads the stored HTML
		// synchronously.
		if (dataMap.get(page) == null) {
			loadComment(page, true);
		} else {
			mWebView.loadDataWithBaseURL(null, dataMap.get(page), "text/html", "utf-8", null);
		}
		// These run right after the load request is queued, which may be before the new page has
		// rendered.
		adaptImg();
		checkShowCon();
	}

    /**
     * 载入帖子数据
     */
    private void initData() {
		progressbar.setVisibility(View.VISIBLE);
		// Falls back to the stored "siteMark" preference, then to the default resource, when
		// neither the intent nor a push set a site mark.
		if (mSiteMark.equals("") || mSiteMark.equals(null)) {
			mSiteMark = sharedP.getString("siteMark", getString(R.string.default_sitemark));
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen width in pixels is sent with the request. authorid is only added when the
		// author filter is on, and its value comes from an earlier successful response, so the
		// filter depends on one prior load.
		StringBuilder urlBuilder = new StringBuilder(API_ADDRESS.TIEZI)
				.append(nTid).append("&sitemark=").append(mSiteMark)
				.append("&auth=").append(LoginStatus.getInstance(getApplicationContext()).getAuth())
				.append("&width=").append(dm.widthPixels);
		if (onlyAuthor) {
			urlBuilder.append("&authorid=");
			urlBuilder.append(authorid);
		}
		String url = urlBuilder.toString();
		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtil.print(JSONObjectInstrumentation.toString( response));
					// Any status other than 1 shows the server's "msg". A missing field or a bad
					// number throws into the catch, which only hides the progress bar.
					if (response.getInt("status") == 1) {
						JSONObject content = response.getJSONObject("content");
						subject = content.getString("subject");
						content.getString("fid");
						replies = content.getString("replies");
						allowreply = content.getString("allowreply");
						authorid = content.getString("authorid");
						thumb = content.getString("thumb");
						isfav = content.getInt("isfav");

						String html = content.getString("content");

						// 以分页存储内容
						if (pageCount != 1) {
							dataMap.put(currentPage, html);
						}
						mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
						checkShowCon();
						if (isfav == 0) {
							collectBtn.setImageResource(R.drawable.post_collect_selector);
						} else {
							collectBtn.setImageResource(R.drawable.post_collect_pitchon);
						}
						// Example: 25 replies gives (25 + 9) / 10 = 3 pages, 10 replies gives 1
						// page, and 0 replies gives 1 page.
						int repliesCount = Integer.parseInt(replies);
						if (repliesCount == 0) {
							pageCount = 1;
						}else{
							pageCount = (repliesCount+9)/10;
						}
						
						pageStr = "/" + pageCount + "页";
						commentBtn.setText(currentPage + pageStr);
						progressbar.setVisibility(View.GONE);
						// The wheel offers page numbers from 1 to pageCount. The offset is
						// subtracted whenever a page number is turned into a wheel index.
						wheelView.setOffset(1);
						wheelView.setMaxNum(pageCount);
						// Page 2 is prefetched into dataMap without being shown, so the first
						// pull-up can be served from the cache.
						if (pageCount>1) {
							loadComment(2, false);
						}
						// 保存已读列表
						HasReadPostId.addTid(nTid);
						// 保存本地数据库
						if (LoginStatus.getInstance(getApplicationContext()).isLogin()) {
							// The read record is stored under the "uname" value saved in the
							// "LoginStatus" preferences.
							String userID = getSharedPreferences("LoginStatus", MODE_PRIVATE).getString("uname", null);
							DBHelper.getInstance(PostWebViewActivity.this).insert(userID, nTid, subject);
						}
						// A requested start page from 2 to pageCount replaces the first page once
						// the count is known. Example: pageNum 3 with 5 pages shows page 3 and
						// selects it on the wheel. pageNum 7 with 5 pages stays on page 1.
						if (pageNum <= pageCount && pageNum != 1) {
							currentPage = pageNum;
							loadComment(pageNum, true);
							wheelView.setSeletion(pageNum - wheelView.getOffset());
						}

					} else {
						progressbar.setVisibility(View.GONE);
						Toast.makeText(PostWebViewActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Covers JSON errors and a non-numeric "replies", which Integer.parseInt
					// rejects.
					e.printStackTrace();
					progressbar.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				progressbar.setVisibility(View.GONE);
			}
		});
		requestQueue.add(jor);
	}

	/**
	 * flag true shows the page once it arrives, and flag false only caches it as a prefetch.
	 */
	private void loadComment(final int page, final boolean flag) {
		if (mSiteMark.equals("") || mSiteMark.equals(null)) {
			mSiteMark = sharedP.getString("siteMark", getString(R.string.default_sitemark));
		}
		StringBuilder urlBuilder = new StringBuilder(API_ADDRESS.COMMENT)
				.append(nTid).append("&sitemark=").append(mSiteMark)
				.append("&auth=").append(LoginStatus.getInstance(getApplicationContext()).getAuth())
				.append("&page=").append(page);
		if (onlyAuthor) {
			urlBuilder.append("&authorid=");
			urlBuilder.append(authorid);
		}
		String url = urlBuilder.toString();

		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		JsonObjectRequest jor = new JsonObjectRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					LogUtil.print(JSONObjectInstrumentation.toString(response));
					String html;
					if (response.getInt("status") == 1) {
						JSONObject content = response.getJSONObject("content");
						html = content.getString("content");
						LogUtil.print(html);
						// The caching test reads currentPage when the response arrives, not the
						// requested page, so it depends on where the user is by then.
						if (currentPage < pageCount) {
							dataMap.put(page, html);
						}
						// adaptImg and checkShowCon must follow every freshly shown page so the
						// page script can adjust it.
						if (flag) {
							mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
							adaptImg();
							
							checkShowCon();
						}
					} else {
						// 500 is passed as the toast duration.
						Toast.makeText(PostWebViewActivity.this, response.getString("msg"), 500).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();

			}
		});
		requestQueue.add(jor);

	}
/**
 * Wires every clickable control, plus the WebView touch listener that feeds the fling detector, to
 * this activity.
 */
private void registerListener() {
	backBtn.setOnClickListener(this);
	commentBtn.setOnClickListener(this);
	commentEdit.setOnClickListener(this);
	onlyAuthorBtn.setOnClickListener(this);
	collectBtn.setOnClickListener(this);
	shareBtn.setOnClickListener(this);
	commentBtn.setOnClickListener(this);
	mWebView.setOnTouchListener(this);
}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child activities change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 119: {
					// After a reply, only a single-page thread is reloaded, since that is the page
					// the new reply would land on.
					if (pageCount == 1) {
						initData();   // 强制初始化加载   回复后刷新第一页面
					}
					break;
				}
				// A completed rating always reloads the thread from page data fetched by initData.
				case GRADE:
					initData();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {

		String url = "http://" + sharedP.getString("domain", getString(R.string.default_domain))
				+ "/thread-" + nTid + "-1-1.html";

		switch (v.getId()) {
			case R.id.post_back_button:
				// Same step as the right-swipe exit in onFling, done before the activity finishes.
				app.setReplyStr("reply");   //在此页面是否通知 忽略回复状态
				this.finish();
				break;
			case R.id.post_host_id:
				// Toggling the filter starts again from page 1 with an empty cache, because the
				// cached pages belong to the other filter state.
				onlyAuthor = !onlyAuthor;
				currentPage = 1;
				dataMap.clear();
				if (onlyAuthor) {
					onlyAuthorBtn.setImageResource(R.drawable.post_host_pitchon);
				} else {
					onlyAuthorBtn.setImageResource(R.drawable.post_host_selector);
				}
				initData();
				break;
			case R.id.post_collect_id:
				if (LoginStatus.getInstance(getApplicationContext()).isLogin()) {
					// Chooses add or delete from isfav, so its value must stay in step with the
					// server after each response.
					if (isfav == 0) {     // 0 表征 对该贴的默认状态
						collectFunction();
					} else {
						cancleCollect();
					}
				} else {
					startActivity(new Intent(PostWebViewActivity.this, LoginRegisterActivity.class));
					PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right,
							R.anim.activity_exit_left);
				}
				break;
			case R.id.post_share_id:
				// The subject is passed as both title and text, with thumb as the image, together
				// with the share URL built above.
				new ShareWindow(PostWebViewActivity.this, "分享到", subject, subject, thumb, url)
						.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.input_txt:
				ReplyFun();
				break;
			case R.id.com_btn:
				// Moves the wheel to the current page before the picker opens. The offset turns a
				// page number into a wheel index.
				wheelView.setSeletion(currentPage - wheelView.getOffset());
				if (pageSelectLayout.getVisibility() == View.GONE) {
					pageSelectLayout.setVisibility(View.VISIBLE);
					pageSelectLayout.setAnimation(AnimationUtils.loadAnimation(
							PostWebViewActivity.this, R.anim.page_select_enter_from_bottom));
				} else {
					pageSelectLayout.setVisibility(View.GONE);
					pageSelectLayout.setAnimation(AnimationUtils.loadAnimation(
							PostWebViewActivity.this, R.anim.page_select_exit_from_bottom));
				}
				break;
			case R.id.page_cancel:
				pageSelectLayout.setVisibility(View.GONE);
				pageSelectLayout.setAnimation(AnimationUtils.loadAnimation(
						PostWebViewActivity.this, R.anim.page_select_exit_from_bottom));
				break;
			case R.id.page_confirm:
				// Drops the first and last characters of the selected item and parses the rest as
				// the page number. A non-numeric remainder throws NumberFormatException.
				currentPage = Integer.parseInt(wheelView.getSeletedItem().substring(1,
						wheelView.getSeletedItem().length() - 1));
				commentBtn.setText(currentPage + pageStr);
				// Shows the chosen page from the cache or fetches it for display.
				if (dataMap.get(currentPage) != null) {
					LoadData(currentPage);
				} else {
					loadComment(currentPage, true);
				}
				// Prefetches the page before the chosen one. It runs even when page 1 is chosen.
				if (dataMap.get(currentPage - 1) == null) {
					loadComment(currentPage - 1, false);
				}
				// Prefetches the following page only when one exists.
				if (currentPage<pageCount && dataMap.get(currentPage + 1) == null) {
					loadComment(currentPage+1, false);
				}

				pageSelectLayout.setVisibility(View.GONE);
				pageSelectLayout.setAnimation(AnimationUtils.loadAnimation(
						PostWebViewActivity.this, R.anim.page_select_enter_from_bottom));
				break;
			default:
				break;
		}
	}

    /**
	 * 收藏帖子
	 */
	private void collectFunction() {
		// Adds the thread to favourites with a form POST. On success it shows the filled icon and
		// keeps the returned favid in isfav for a later delete.
		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", sharedP.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "myfavorite");
		map.put("act", "add");
		map.put("type", "thread");
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		map.put("id", nTid);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, API_ADDRESS.API_PATH, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtil.print(JSONObjectInstrumentation.toString( response));
							if (response.getInt("status") == 1) {
								collectBtn.setImageResource(R.drawable.post_collect_pitchon);
								// The favid from the server replaces the flag value, so
								// cancleCollect can send it as the id to delete.
								isfav = response.getJSONObject("content").getInt("favid");
							} else {
								Toast.makeText(PostWebViewActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(PostWebViewActivity.this, "收藏失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(jsonObjectRequest);
	}

	/*
	 * 取消收藏
	 */
	private void cancleCollect() {
		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sitemark", sharedP.getString("siteMark", getString(R.string.default_sitemark)));
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "myfavorite");
		map.put("act", "delete");
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		// isfav holds the favourite id here, taken either from the thread response or from
		// collectFunction.
		map.put("favid", String.valueOf(isfav));

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, API_ADDRESS.API_PATH, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtil.print(JSONObjectInstrumentation.toString( response));
							if (response.getInt("status") == 1) {
								collectBtn.setImageResource(R.drawable.post_collect_selector);
								// Resetting to 0 makes the next click on the button add the thread
								// again.
								isfav = 0;   // 置回初始状态
							} else {
								Toast.makeText(PostWebViewActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(PostWebViewActivity.this, "取消收藏失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}, map);
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * 回复
	 */
	private void ReplyFun() {
		// Logged-out users are sent to LoginRegisterActivity instead, and no reply screen opens.
		if (LoginStatus.getInstance(getApplicationContext()).isLogin()) {
			Intent intent = new Intent(PostWebViewActivity.this,PostReplyActivity.class);
			Bundle bundle1 = new Bundle();
			// The "uname" and "uid" extras carry the literal strings "uname" and "uid" here.
			// appReply fills the same keys with its own arguments.
			bundle1.putString("uname", "uname");
			bundle1.putString("uid", "uid");
			bundle1.putString("tid", nTid);
			bundle1.putString("sitemark", mSiteMark);
			intent.putExtras(bundle1);
			// 119 makes onActivityResult reload a single-page thread after the reply returns.
			startActivityForResult(intent, 119);
			PostWebViewActivity.this.overridePendingTransition(R.anim.popup_enter_from_bottom, R.anim.popup_exit_bottom);

		} else {
			startActivity(new Intent(PostWebViewActivity.this, LoginRegisterActivity.class));
			PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
		}
	}

	/**
	 * 查看用户的个人空间
	 */
	@JavascriptInterface
	public void appHisHome(int uid, String uname, String avatar) {
        // Called by the page script with a user's id, name and avatar. The id is passed on as a
        // string extra.
        Intent intent = new Intent(PostWebViewActivity.this, OtherUserCenterActivity.class);
		intent.putExtra("uid", String.valueOf(uid));
		intent.putExtra("uname", uname);
		intent.putExtra("avatar", avatar);
		startActivity(intent);
		PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
	}

	/**
	 * 查看大图
	 */
	@JavascriptInterface
	public void appImageClick(String[] imagelist, String imageurl){
		// Copies the script's array into an ArrayList so it can go into the intent, along with the
		// clicked image URL.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < imagelist.length; i++) {
			list.add(imagelist[i]);
		}
		Intent intent = new Intent(PostWebViewActivity.this, PictureViewActivity.class);
		intent.putStringArrayListExtra("imglist", list);
		intent.putExtra("imglist1", imageurl);
		startActivity(intent);
		PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
	}
	
	/**
	 * 评分 e
	 */
	@JavascriptInterface
	public void appGrade(String ratesubmit, int tid, int pid) {
		// Script-interface calls arrive on a WebView background thread. The message moves the work
		// to mhandler on the UI thread, where case 4 shows the progress bar and starts
		// loadGradeData.
		Message msg = new Message();   //准备开启分线程获取数据
		msg.what = 4;
		msg.arg1 = tid;
		msg.arg2 = pid;
		msg.obj = ratesubmit;
		mhandler.sendMessage(msg);
	}

	/**
	 * 评分 e
	 */
	@JavascriptInterface
	private void loadGradeData(final String ratesubmit, final String pid, final String tid) {
		// get() fetches the rating data into map1 from a URL built with auth, pid, tid and the
		// stored site mark. update() hides the progress bar and chooses what to show from map1's
		// "status".
		AbTaskItem item = new AbTaskItem();   //采用异步框架
		item.callback = new AbTaskCallback() {
			@Override
			public void update() {
				progressbar.setVisibility(View.GONE);
				// Status "1" opens GradeActivity with the lookup fields. Status "477" gets a fixed
				// toast. Any other status with a "msg" shows that message, and a result without
				// one shows nothing.
				if (map1 != null && "1".equals(map1.get("status"))) {
					Intent intent = new Intent(PostWebViewActivity.this, GradeActivity.class);
					intent.putExtra("ratesubmit", ratesubmit);
					intent.putExtra("tid", String.valueOf(tid));
					intent.putExtra("pid", String.valueOf(pid));
					intent.putExtra("title", map1.get("title"));
					intent.putExtra("maxratetoday", map1.get("maxratetoday"));
					intent.putExtra("score_range", map1.get("score_range"));
					intent.putExtra("scoreid", map1.get("scoreid"));
					PostWebViewActivity.this.startActivityForResult(intent, GRADE);
					PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
				} else if (map1 != null && "477".equals(map1.get("status"))) {
					Toast.makeText(PostWebViewActivity.this, "抱歉，您不能对同一个帖子重复评分", Toast.LENGTH_SHORT).show();
				} else if (map1 != null && map1.get("msg") != null) {
					Toast.makeText(PostWebViewActivity.this, map1.get("msg"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void get() {
				// Always rereads the stored site mark here and overwrites mSiteMark, even if the
				// intent or a push set it.
				mSiteMark = sharedP.getString("siteMark", getString(R.string.default_sitemark));
				String url = API_ADDRESS.PINGFEN_URL + LoginStatus.getInstance(getApplicationContext()).getAuth()
						+ "&pid=" + pid + "&tid=" + tid + "&sitemark=" + mSiteMark;
				map1 = Get_Data_Util.jsonGrade(url, PostWebViewActivity.this);
			}
		};
       mAbTaskQueue.execute(item);
	}
	
	/**
	 * 追加悬赏 e
	 */
	@JavascriptInterface
	public void appAppendReward(final int tid,final int credit,final String unit) {
		// Posted to mhandler because the dialog must be built on the UI thread, and this method is
		// called from the page script.
		mhandler.post(new Runnable() {
			@Override
			public void run() {
				final AlertDialog dlg = new AlertDialog.Builder(PostWebViewActivity.this).create();
				dlg.show();
				final Window window = dlg.getWindow();
				window.setContentView(R.layout.appendreward_layout);
				RadioGroup rg = (RadioGroup) window.findViewById(R.id.append_radio);
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton rb = (RadioButton) window.findViewById(checkedId);
						// Keeps the checked button's text as the amount. The confirm handler
						// parses it, so the text must be numeric.
						SCORE = rb.getText().toString();
					}
				});
				TextView typeTxt = (TextView) window.findViewById(R.id.type_txt);
				typeTxt.setText("您可用的" + unit + ":  ");
				TextView valueTxt = (TextView) window.findViewById(R.id.value_txt);
				valueTxt.setText(String.valueOf(credit));
				window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: 5 credits with an amount of 10 shows the out-of-range toast and
						// sends nothing. An amount equal to the credits is allowed.
						if (credit < Integer.parseInt(SCORE)) {
							Toast.makeText(PostWebViewActivity.this.getApplicationContext(), "超出可用范围", Toast.LENGTH_SHORT).show();
							return;
						}
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("sitemark", sharedP.getString("siteMark", getString(R.string.default_sitemark)));
						map.put("version", API_ADDRESS.VERSION);
						map.put("mod", "post");
						map.put("act", "appendreward");
						map.put("tid", String.valueOf(tid));
						map.put("score", SCORE);
						map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());

						RequestQueue requestQueue = VolleyTool.getInstance(getApplicationContext()).getmRequestQueue();
						final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
								Request.Method.POST, API_ADDRESS.API_PATH, null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										// The dialog closes on any response body, and a successful
										// status then reloads the thread.
										dlg.cancel();
										try {
											int status = response.getInt("status");
											if (1 == status) {
												progressbar.setVisibility(View.VISIBLE);
												initData();

											} else {
												Toast.makeText(
														getApplicationContext(),
														response.getString("msg"),
														Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
							}
						}, map);
						requestQueue.add(jsonObjectRequest);
						// Starts the shared queue after queueing the request.
						requestQueue.start();
					}
				});
			}
		});

	}

	/**
	 * 以回复的形式回复
	 */
	@JavascriptInterface
	public void appReply(String tid, int repquote) {
		// Logged-out users are sent to LoginRegisterActivity, as in ReplyFun.
		if (LoginStatus.getInstance(getApplicationContext()).isLogin()) {
			Bundle bundle = new Bundle();
			// The script's first argument goes under "uname" and the quote flag under "uid". The
			// thread id itself comes from nTid.
			bundle.putString("uname", tid);
			bundle.putString("uid", String.valueOf(repquote));
			bundle.putString("tid", nTid);
			if (mSiteMark.equals("") || mSiteMark.equals(null)) {
				mSiteMark = sharedP.getString("siteMark", getString(R.string.default_sitemark));
			}
			bundle.putString("sitemark", mSiteMark);
			Intent intent = new Intent(PostWebViewActivity.this, PostReplyActivity.class);
			intent.putExtras(bundle);
			// Uses the same 119 request code as ReplyFun, so the reload rule in onActivityResult
			// applies here too.
			startActivityForResult(intent, 119);
			overridePendingTransition(R.anim.popup_enter_from_bottom, R.anim.popup_exit_bottom);

		} else {
			startActivity(new Intent(PostWebViewActivity.this, LoginRegisterActivity.class));
			overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
		}
	}

	/**
	 * 设置最佳答案 e
     */
	@JavascriptInterface
	public void appSetBestAnswer(final int tid, final int pid) {
		// Posts the chosen pid as the best answer for the tid, and reloads the thread through
		// initData on status 1.
		Map<String, String> map = new HashMap<String, String>();
		if (mSiteMark.equals("") || mSiteMark.equals(null)) {
			mSiteMark = sharedP.getString("siteMark", getString(R.string.default_sitemark));
		}
		map.put("sitemark", mSiteMark);
		map.put("version", API_ADDRESS.VERSION);
		map.put("mod", "post");
		map.put("act", "setbestanswer");
		map.put("tid", String.valueOf(tid));
		map.put("pid", String.valueOf(pid));
		map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
		RequestQueue requestQueue = VolleyTool.getInstance(getApplicationContext()).getmRequestQueue();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_ADDRESS.API_PATH, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							LogUtil.print(JSONObjectInstrumentation.toString( response));
							int status = response.getInt("status");
							if (1 == status) {
								progressbar.setVisibility(View.VISIBLE);
								initData();

							} else {
								Toast.makeText(getApplicationContext(),response.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}, map);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 回复-回复 
	 */
	@JavascriptInterface
	public void appReplyThread(final int tid) {
		// The tid argument is ignored, and the reply goes to nTid through ReplyFun.
		ReplyFun();
	}
	
	/**
	 * 调节图片
	 */
	@JavascriptInterface
	public void adaptImg() {
		// Calls the page's own adaptImg function through a javascript: URL. It has an effect only
		// after a page that defines the function is loaded.
		mWebView.loadUrl("javascript:adaptImg()");
	}
	
	// 调用页面中的checkShowCon脚本
	@JavascriptInterface
	public void checkShowCon() {
		// Calls the page's checkShowCon function the same way. It runs after every freshly shown
		// page.
		mWebView.loadUrl("javascript:checkShowCon()");
	}

	/**
	 * 点击赞
	 */
	@JavascriptInterface
	public void appPostRraise(final String tid, final String pid, final String type) {
		LogUtil.print(tid + "-" + pid + "-" + type);
		// Praise requires a login. Logged-out users go to LoginRegisterActivity and no request is
		// sent.
		if (LoginStatus.getInstance(getApplicationContext()).isLogin()) {
			Map<String, String> map = new HashMap<String, String>();
			if (mSiteMark.equals("") || mSiteMark.equals(null)) {
				mSiteMark = sharedP.getString("siteMark", getString(R.string.default_sitemark));
			}
			map.put("sitemark", mSiteMark);
			map.put("version", API_ADDRESS.VERSION);
			map.put("mod", "praise");
			map.put("act", "post");
			map.put("tid", tid);
			map.put("pid", pid);
			map.put("type", type);
			map.put("auth", LoginStatus.getInstance(getApplicationContext()).getAuth());
			RequestQueue requestQueue = VolleyTool.getInstance(getApplicationContext()).getmRequestQueue();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API_ADDRESS.API_PATH,
					null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						LogUtil.print(JSONObjectInstrumentation.toString( response));
						int status = response.getInt("status");
						if (1 == status) {
							// Runs on the WebView's thread, as evaluating a javascript: URL
							// requires.
							mWebView.post(new Runnable() {
								public void run() {
									// pid and type are escaped into quoted script literals, so
									// their values cannot end the string or add code to the call.
									mWebView.loadUrl("javascript:postPraiseOk(" + toJsStringLiteral(pid) + "," + toJsStringLiteral(type) + ")");
								}
							});
						} else {
							Toast.makeText(getApplicationContext(),response.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			}, map);
			requestQueue.add(jsonObjectRequest);
		} else {
			startActivity(new Intent(PostWebViewActivity.this, LoginRegisterActivity.class));
			overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
		}
	}
	
	private static String toJsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only ASCII letters and digits are copied as they are.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens a statistics page span named after the stored site mark. onPause closes the same
		// span with the same name.
		StatService.onPageStart(this, sharedP.getString("siteMark",getString(R.string.default_sitemark)) + "帖子正文");
		// A non-null result means the activity was opened from a push notification. Its custom
		// JSON supplies tid and sitemark.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);    // 接收通知
		if (click != null) { // 判断是否来自信鸽的打开方式
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {         // 客户端自己接收的参数
				JSONObject obj;
				try {
					obj = new JSONObject(customContent);
					nTid = obj.getString("tid");
					mSiteMark = obj.getString("sitemark");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A missing or "0" tid skips the reload. If the JSON did not parse, nTid keeps its
				// previous value and the thread is reloaded.
				if (nTid.equals("0") || nTid.equals("") || nTid.equals(null)) {
					return;
				}
				initData();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the statistics span opened in onResume and reports the stop to the push library.
		StatService.onPageEnd(this, sharedP.getString("siteMark",getString(R.string.default_sitemark)) + "帖子正文");  // 统计百度
		XGPushManager.onActivityStoped(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the cached page HTML when the activity is destroyed.
		dataMap.clear();
	}

	/**
	 * 以下为手势监控(即敲打手机屏幕产生的一些状态)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;  
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The horizontal threshold scales with screen density. Example: density 2 needs more than
		// 200 px to the right. The vertical limit is a fixed 100 px either way.
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float density = metrics.density;
		// Only a mostly horizontal right swipe on page 1 leaves the thread. On any other page the
		// gesture does nothing.
		if ((e2.getX() - e1.getX()) > 100 * density && currentPage==1 && (e2.getY()-e1.getY())<100 && (e2.getY()-e1.getY())>-100) { // 右滑动
			app.setReplyStr("reply");   //在此页面是否通知 忽略回复状态
			this.finish();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is ignored, and returning false lets the WebView still scroll and
		// receive taps.
		detector.onTouchEvent(event);
		return false;
	}
	
	/**
	 * Routes every link tapped in the thread page to an activity and never lets the WebView
	 * navigate itself.
	 */
	private class PostWebViewClient extends WebViewClient {
		@Override
		@JavascriptInterface
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		@JavascriptInterface
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The current site mark is passed on, so the linked thread loads from the same site.
			Intent intent = new Intent(PostWebViewActivity.this, PostWebViewActivity.class);
			Bundle bunde = new Bundle();
			bunde.putString("sitemark", mSiteMark);
			// The branches are checked in this order, so a URL containing "thread-" is treated as
			// a thread even if it also contains "forum-".
			if (url.contains("thread-")) { // 进入帖子
				// Takes the text between the first and second hyphens of the whole URL. Example:
				// ".../thread-123-1-1.html" gives "123".
				String nTid = url.split("-")[1];
				bunde.putString("tid", nTid);
				intent.putExtras(bunde);
				PostWebViewActivity.this.startActivity(intent);
				PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right,R.anim.activity_exit_left);
			} else if (url.contains("forum.php") && url.contains("mod=view")) {
				// Takes the text after "&tid=" up to the next "&". Example:
				// "forum.php?mod=viewthread&tid=55&page=2" gives "55".
				String nTid = url.substring(url.indexOf("&tid=") + 5, url.length()).split("&")[0];
				bunde.putString("tid", nTid);
				intent.putExtras(bunde);
				PostWebViewActivity.this.startActivity(intent);
				PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right,R.anim.activity_exit_left);
			} else if (url.contains("forum-")) { // 进入板块
				// The board id is the text after the first hyphen. A non-numeric value makes
				// Integer.parseInt throw.
				String fid = url.split("-")[1];
				Intent fintent = new Intent(PostWebViewActivity.this,AcedragonForumContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fid", Integer.parseInt(fid));
				bundle.putString("fname", " ");
				fintent.putExtra("mBundle", bundle);
				PostWebViewActivity.this.startActivity(fintent);
				PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right,R.anim.activity_exit_left);
			} else if (url.contains("forum.php") && url.contains("mod=forumdisplay")) { // 进入板块
				// Takes the text after "&fid=" up to the next "&", which must parse as an int.
				String fid = url.substring(url.indexOf("&fid=") + 5, url.length()).split("&")[0];
				Intent fintent = new Intent(PostWebViewActivity.this,AcedragonForumContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fid", Integer.parseInt(fid));
				bundle.putString("fname", " ");
				fintent.putExtra("mBundle", bundle);
				PostWebViewActivity.this.startActivity(fintent);
				PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right,R.anim.activity_exit_left);
			} else {
				// Any other link opens in the in-app LiuLanQiActivity screen, with "tiezi" passed
				// as "url1".
				Intent intent1 = new Intent(PostWebViewActivity.this,LiuLanQiActivity.class);
				intent1.putExtra("url", url);
				intent1.putExtra("url1", "tiezi");
				startActivity(intent1);
				PostWebViewActivity.this.overridePendingTransition(R.anim.activity_enter_from_right,R.anim.activity_exit_left);
			}
			// Returning true stops the WebView from loading the URL itself.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Slides in from the bottom after a pull-up, and from the top after a pull-down that
			// did not end on page 1.
			if (Sliding_direction.equals("BOOTOM")) {
				mWebView.startAnimation(AnimationUtils.loadAnimation(PostWebViewActivity.this, R.anim.webview_enter_from_bottom));
			} else if (Sliding_direction.equals("TOP") && currentPage != 1) {
				mWebView.startAnimation(AnimationUtils.loadAnimation(PostWebViewActivity.this, R.anim.webview_enter_from_top));
			}
			// Clears both swipe indicators, because either pull may have led to this load.
			mSwipeLayout.setLoading(false); 
			mSwipeLayout.setRefreshing(false);
			// Keeps the label in step with currentPage after every rendered page.
			commentBtn.setText(currentPage + pageStr);
			// Skips the current-page toast only when a start page above 1 was requested and page 1
			// is showing, as during the first load before the jump.
			if (pageNum <= 1 || currentPage != 1) {
				ToastUtil.show(PostWebViewActivity.this, "当前浏览第" + currentPage + "页");
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}


}
