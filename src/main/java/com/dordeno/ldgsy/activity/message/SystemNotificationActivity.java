/*
 * Shows the user's system notices as a paged list. getData sends a "range" request with the notice
 * type "system" and the tag "system_notice", and data parses each item into a String map for the
 * NotificationAdapter. loadMore raises page and repeats the request; mLoadingLock holds off
 * further calls until data releases it, and data steps page back when a later page brings nothing
 * new or fails. Taps on rows do nothing.
 */
package com.dordeno.ldgsy.activity.message;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.adapter.recyclerAdapter.NotificationAdapter;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SystemNotificationActivity extends BaseActivity implements YfLoadMoreListener {
    private YfListRecyclerView id_recyclerview;
    private NotificationAdapter adapter;

    /**
     * One footer map is reused; "txt" and "showPb" are overwritten before each addFooter.
     */
    private Map<String, Object> footerMap = new HashMap<>();

    private boolean isLoading = false, mLoadingLock = false;
    private boolean isAll = false;
    /**
     * A 1-based page number; raised in loadMore before each request and lowered in data when a
     * later page brings nothing new, ends with status 150 or fails.
     */
    private int page = 1;

    private ArrayList<Map<String, String>> list = new ArrayList<>();
    private SharedPreferences sharedp;
    private LinearLayout back_button;

    private TextView content_name;
    private ImageView search_button;
    private ProgressDialog pr;
    private TextView tv_notification_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.drawable.nav_bg);
        setContentView(R.layout.activity_neighboo_friend);
        // Registered before the first request so data is subscribed when the "system_notice"
        // response arrives.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
        getData();
    }

    private void initTitle() {
        back_button = (LinearLayout) findViewById(R.id.neighbor_friend_title_back);
        content_name = (TextView) findViewById(R.id.neighbor_friend_title_name);
        search_button = (ImageView) findViewById(R.id.iv_neighbor_friend_setting);
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        content_name.setText("系统通知");
        search_button.setVisibility(View.GONE);

    }

    private void initView() {
        id_recyclerview = (YfListRecyclerView) findViewById(R.id.id_recyclerview);
        id_recyclerview.setHasFixedSize(true);
        id_recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        id_recyclerview.enableAutoLoadMore(this);
        adapter = new NotificationAdapter(list, this);
        id_recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
            }
        });
        // The dialog covers the first load; data cancels it when a response arrives.
        pr = new ProgressDialog(this, "正在加载数据");
        pr.show();
    }

    /**
     * The sitemark comes from the "zdian" preferences, falling back to the default_sitemark
     * resource. The request is sent only while isAll is false, but the log line below is written
     * either way.
     */
    private void getData() {
        sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
        String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
        Map<String, String> map = new HashMap<String, String>();
        map.put("sitemark", siteMark);
        map.put("version", API_ADDRESS.VERSION);
        map.put("mod", "mynotice");
        map.put("act", "range");
        map.put("noticetype", "system");
        map.put("auth", LoginStatus.getInstance(this).getAuth());
        map.put("page", String.valueOf(page));

        isLoading = true;
        if (!isAll) {
            DataUtil.postData(this, API_ADDRESS.API_PATH, map, "system_notice");
        }
        // the auth token is left out of the log
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("auth");
        LogUtil.print(API_ADDRESS.API_PATH + logMap.toString());
    }

    /**
     * Handles a list response. With status 1 each item becomes a map of ten fields; page 1
     * replaces the list, and a later page is appended unless all its rows equal rows already
     * shown. For example, page 3 repeating page 2's rows sets page back to 2, shows the end footer
     * and releases the lock.
     */
    @Subscriber(tag = "system_notice")
    public void data(JSONObject json) {
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        LogUtil.print(page + " < -- > " + json);
        try {
            pr.cancel();
            if (json.getInt("status") == 1) {
                JSONArray msgContentJson = json.getJSONArray("content");
                // A missing key in any item throws JSONException, which is caught below, so the
                // whole page is dropped.
                for (int i = 0; i < msgContentJson.length(); i++) {
                    JSONObject oneMsgObject = msgContentJson.getJSONObject(i);
                    Map<String, String> msg_map = new HashMap<String, String>();
                    msg_map.put("uid", oneMsgObject.getString("uid"));
                    msg_map.put("id", oneMsgObject.getString("id"));
                    msg_map.put("author", oneMsgObject.getString("author"));
                    msg_map.put("from_idtype", oneMsgObject.getString("from_idtype"));
                    msg_map.put("new", oneMsgObject.getString("new"));
                    msg_map.put("authorid", oneMsgObject.getString("authorid"));
                    msg_map.put("dateline", oneMsgObject.getString("dateline"));
                    msg_map.put("type", oneMsgObject.getString("type"));
                    msg_map.put("from_num", oneMsgObject.getString("from_num"));
                    msg_map.put("note", oneMsgObject.getString("note"));
                    mList.add(msg_map);
                }
                if (page == 1) {
                    adapter.setData(mList);
                } else {
                    if (!adapter.getData().containsAll(mList)) {
                        adapter.addData(mList);
                    } else {
                        page = page - 1;
                        footerMap.put("txt", "已经没有更多");
                        footerMap.put("showPb", false);
                        adapter.removeAllFooters();
                        adapter.addFooter(footerMap);
                    }
                    // Releases the lock taken in loadMore(). This happens on status 1 past page 1,
                    // and below when a later page fails.
                    mLoadingLock = false;
                }
                isLoading = false;
            } else if (json.getInt("status") == 150) {
                if (page == 1) {
                    adapter.setData(mList);
                } else {
                    page = page - 1;
                    footerMap.put("txt", "已经没有更多");
                    footerMap.put("showPb", false);
                    adapter.removeAllFooters();
                    adapter.addFooter(footerMap);
                }
            } else if (page > 1) {
                // A later page that failed is asked again by the next loadMore().
                page = page - 1;
                adapter.removeAllFooters();
                mLoadingLock = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The page step is undone only while a loadMore request is pending.
            if (page > 1 && mLoadingLock) {
                page = page - 1;
                adapter.removeAllFooters();
                mLoadingLock = false;
            }
        }
    }

    @Override
    public void loadMore() {
        if (!mLoadingLock) {
            mLoadingLock = true;
            page += 1;
            if (page > 1) {
                footerMap.put("txt", "加载中...");
                footerMap.put("showPb", true);
                adapter.addFooter(footerMap);
            }
            getData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
