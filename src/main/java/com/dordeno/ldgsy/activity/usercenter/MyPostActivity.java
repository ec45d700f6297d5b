/*
 * Lists the posts of the user whose uid arrives in the intent, in a swipe-to-refresh recycler view
 * that loads more pages automatically. xUtils injects the layout, the views and the click handler
 * viewEvent, and EventBus carries the results. initPost builds a request URL and hands it to
 * DataUtil.getData under the tag myself_post, the same tag myPosts subscribes to. The field page
 * counts from 0, while the page sent to the server is page+1. myPosts either replaces the rows,
 * appends them, or steps page back and shows a no-more footer.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.forum.ForumSelectActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.PostAdapter;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mypost)
public class MyPostActivity extends BaseActivity implements YfLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity mActivity;
    private String auth, sitemark, uid;

    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    private Map<String, Object> footerMap = new HashMap<>();
    private PostAdapter adapter;
    private int page = 0;

    /**
     * Set by loadMore and cleared when myPosts runs, so further scroll-end calls are ignored while
     * a page is loading and page is not moved on twice.
     */
    private boolean mLoadingLock = false;

    @ViewInject(R.id.id_title)
    private TextView id_title;
    @ViewInject(R.id.id_rightBtn)
    private TextView id_rightBtn;

    @ViewInject(R.id.id_recyclerview)
    private YfListRecyclerView id_recyclerview;
    @ViewInject(R.id.id_swipe_refresh)
    private SwipeRefreshLayout id_swipe_refresh;
    @ViewInject(R.id.mypost_nopost)
    private LinearLayout mypost_nopost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);

        mActivity = this;
        // Injection fills the @ViewInject fields that the lines below use, so it has to run first.
        x.view().inject(mActivity);
        // Registered before initPost, so the subscriber is already in place when the first result
        // is delivered; onDestroy removes it.
        EventBus.getDefault().register(mActivity);

        auth = LoginStatus.getInstance(mActivity).getAuth();
        sitemark = mActivity.getSharedPreferences("zdian", Context.MODE_PRIVATE)
                .getString("siteMark", getString(R.string.default_sitemark));
        uid = getIntent().getStringExtra("uid");

        id_title.setText("帖子");
        id_rightBtn.setVisibility(View.GONE);

        initYfList();
        initPost();
    }

    /**
     * 初始化列表
     */
    private void initYfList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        adapter = new PostAdapter(mActivity, list);
        adapter.changeMode(1);
        adapter.initEmptyViewHolder(mActivity, "当前站点没有帖子", R.drawable.friends_sends_pictures_no);
        adapter.setAvator_clickable(false);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                // Rows are built as Map<String, Object>, so this cast is unchecked; get followed
                // by toString works either way. A row without tid or authorid throws at toString,
                // which the catch takes, so the tap opens nothing.
                Map<String, String> map = (Map<String, String>) data;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", map.get("tid").toString());
                    bundle.putString("authorid", map.get("authorid").toString());
                    Intent intent = new Intent(mActivity, PostWebViewActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        id_swipe_refresh.setColorSchemeResources(R.color.tab_indicatorColor);//修改进度条颜色
        id_swipe_refresh.setOnRefreshListener(this);
        id_recyclerview.setLayoutManager(mLayoutManager);
        // Scroll-end events from the list are passed to loadMore below.
        id_recyclerview.enableAutoLoadMore(this);
        id_recyclerview.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    private  void initPost(){;
        // Example: after two load-more calls page is 2, and the URL asks for page 3.
        String pageInitUrl =  String.valueOf(page+1);
        // String.concat throws NullPointerException when its argument is null, so sitemark and uid
        // must be set. auth is joined with + instead, which writes a null auth as the text null.
        String url = API_ADDRESS.MYTHREAD_RANGE_URL.concat("&sitemark=").concat(sitemark)
                .concat("&uid=").concat(uid).concat("&page=").concat(pageInitUrl)
                .concat("&auth=") + auth;

        DataUtil.getData(mActivity, url, "myself_post");
    }

    /**
     * 点击事件回调
     *
     * @param view
     */
    @Event({R.id.mypost_writepost, R.id.id_ll_back})
    private void viewEvent(View view) {
        switch (view.getId()) {
            case R.id.mypost_writepost:
                //write_post
                Intent intent = new Intent(this, ForumSelectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                // This screen closes once the forum picker starts, so going back from the picker
                // skips it.
                mActivity.finish();
                break;
            case R.id.id_ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "我的帖子");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的帖子");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(mActivity);
    }

    @Override
    public void onRefresh() {
        page = 0;
        initPost();
    }

    @Override
    public void loadMore() {
        if (!mLoadingLock) {
            mLoadingLock = true;
            footerMap.put("txt", "加载中...");
            footerMap.put("showPb", true);
            adapter.removeAllFooters();
            adapter.addFooter(footerMap);

            page++;
            initPost();
        }
    }

    /**
     * eventbus获取数据方法
     * @param object
     */
    @Subscriber(tag = "myself_post")
    public void myPosts(JSONObject object) {
        ArrayList<Map<String, Object>> mList = new ArrayList<>();
        Map<String, Object> map;
        JSONObject jsonObject;
        // The lock and the refresh spinner are released before parsing, so they reset even when
        // the JSON is malformed and the catch below runs.
        mLoadingLock = false;
        id_swipe_refresh.setRefreshing(false);
        try {
            // status is compared as the string 1 here and read with getInt for 150 below; getInt
            // also accepts a numeric string.
            if (object.getString("status").equals("1")) {
                JSONArray contents = object.getJSONArray("content");
                int len = contents.length();
                for (int i = 0; i < len; i++) {
                    jsonObject = contents.getJSONObject(i);
                    map = new HashMap<>();
                    map.put("tid", jsonObject.getString("tid"));
                    map.put("subject", jsonObject.getString("subject"));
                    map.put("author", jsonObject.getString("author"));
                    map.put("avatar", jsonObject.getString("avatar"));
                    map.put("authorid", jsonObject.getString("authorid"));
                    map.put("dateline", jsonObject.getString("dateline"));
                    map.put("replies", jsonObject.getString("replies"));
                    map.put("isfollow", jsonObject.getString("isfollow"));

                    // isNull is true both for a missing key and for JSON null, and either case is
                    // stored as an empty message.
                    if (jsonObject.isNull("message"))
                        map.put("message", "");
                    else
                        map.put("message", jsonObject.getString("message"));
                    ArrayList<String> attachment = new ArrayList<>();
                    // A row lacking the attachment array throws JSONException, which jumps to the
                    // catch below, so none of this page's rows are shown.
                    JSONArray attachments = jsonObject.getJSONArray("attachment");
                    for (int j = 0; j < attachments.length(); j++) {
                        attachment.add(attachments.getString(j));
                    }
                    map.put("attachment", attachment);
                    mList.add(map);
                }

                // Page 0 replaces the adapter's rows; an empty first page hides the list and shows
                // the no-posts view instead.
                if (page == 0) {
                    if (mList.size() > 0) {
                        adapter.setData(mList);
                        id_swipe_refresh.setVisibility(View.VISIBLE);
                        mypost_nopost.setVisibility(View.GONE);
                    } else {
                        mypost_nopost.setVisibility(View.VISIBLE);
                        id_swipe_refresh.setVisibility(View.GONE);
                    }
                } else {
                    // HashMap equality compares contents, so a page whose rows are all already
                    // shown counts as the end. An empty page does too, because containsAll of an
                    // empty list is true. Then page steps back: if page 3 (server page 4) repeats,
                    // page drops to 2, and the next loadMore asks for server page 4 again.
                    if (!adapter.getData().containsAll(mList)) {
                        adapter.addData(mList);
                    } else {
                        page--;
                        footerMap.put("txt", "已经没有更多");
                        footerMap.put("showPb", false);
                        adapter.removeAllFooters();
                        adapter.addFooter(footerMap);
                    }
                }
            } else {
                // Status 150 ends the list: on the first page it shows the no-posts view, and on a
                // later page it steps page back and shows the no-more footer. Any other status
                // leaves the rows and the footer as they are.
                if (object.getInt("status") == 150) {
                    if(page == 0){
                        mypost_nopost.setVisibility(View.VISIBLE);
                        id_swipe_refresh.setVisibility(View.GONE);
                    } else {
                        page--;
                        footerMap.put("txt", "已经没有更多");
                        footerMap.put("showPb", false);
                        adapter.removeAllFooters();
                        adapter.addFooter(footerMap);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
