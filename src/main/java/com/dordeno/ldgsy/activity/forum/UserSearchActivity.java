/*
 * Shows the paged list of users matching the keyword passed in by the launching screen, with
 * pull-to-refresh and automatic load-more. initContent posts each request with the zero-based page
 * sent as page + 1, and the reply comes back through the EventBus subscriber getResult, which
 * replaces the data on page 0 and appends on later pages. mLoadingLock stops load-more from firing
 * another request until a reply arrives. When a later page brings nothing new, page is stepped
 * back so the next load-more asks for that same page again.
 */
package com.dordeno.ldgsy.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.UserSearchAdapter;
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

@ContentView(R.layout.activity_usersearch)
public class UserSearchActivity extends BaseActivity implements YfLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private Activity mActivity;
    @ViewInject(R.id.id_title)
    private TextView id_title;
    @ViewInject(R.id.id_recyclerview)
    private YfListRecyclerView id_recyclerview;
    @ViewInject(R.id.id_swipe_refresh)
    private SwipeRefreshLayout id_swipe_refresh;

    private UserSearchAdapter adapter;
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    /**
     * One footer map is reused and rewritten, so removing all footers before adding it keeps a
     * single footer row.
     */
    private Map<String, Object> footerMap = new HashMap<>();
    /**
     * Zero-based page index; the request sends page + 1, so page 0 asks for page 1.
     */
    private int page = 0;
    private boolean mLoadingLock = false;
    private String auth;
    private String sitemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        mActivity = this;
        x.view().inject(mActivity);
        EventBus.getDefault().register(mActivity);
        // Read once here and sent with every page request.
        auth = LoginStatus.getInstance(mActivity).getAuth();
        sitemark = mActivity.getSharedPreferences("zdian", MODE_PRIVATE).getString("siteMark", getString(R.string.default_sitemark));
        id_title.setText("搜索的用户");
        initYfList();
        initContent();
    }

    @Event({R.id.id_ll_back})
    private void viewEvent(View view) {
        switch (view.getId()) {
            case R.id.id_ll_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "搜索用户");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "搜索用户");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mActivity);
    }

    private void initYfList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false);
        adapter = new UserSearchAdapter(mActivity, list);
        adapter.changeMode(1);
        adapter.initEmptyViewHolder(mActivity, "无符合条件的用户", R.drawable.header_none);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                // Each row is one of the maps built in getResult, keyed "uid", "username" and
                // "avatar".
                Map<String, String> map = (Map<String, String>) o;
                Intent intent = new Intent(mActivity, OtherUserCenterActivity.class);
                intent.putExtra("uid", map.get("uid"));
                intent.putExtra("uname", map.get("username"));
                intent.putExtra("avatar", map.get("avatar"));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
            }
        });

        id_swipe_refresh.setColorSchemeResources(R.color.tab_indicatorColor);
        id_swipe_refresh.setOnRefreshListener(this);
        id_recyclerview.setLayoutManager(mLayoutManager);
        // Scrolling to the end of the list calls loadMore on this activity.
        id_recyclerview.enableAutoLoadMore(this);
        id_recyclerview.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the first page, and the page-0 branch of getResult then replaces
        // the data instead of appending.
        page = 0;
        initContent();
    }

    @Override
    public void loadMore() {
        // While a request is outstanding, further calls do nothing; getResult releases the lock.
        if (!mLoadingLock) {
            mLoadingLock = true;
            footerMap.put("txt", "加载中...");
            footerMap.put("showPb", true);
            adapter.removeAllFooters();
            adapter.addFooter(footerMap);
            page++;
            initContent();
        }
    }

    private void initContent() {
        Map<String, String> map = new HashMap<>();
        map.put("sitemark", sitemark);
        map.put("search_submit", "1");
        map.put("auth", auth);
        // The keyword and the search type both come from the launching intent, as "edittext" and
        // "type".
        map.put("kw", getIntent().getStringExtra("edittext"));
        map.put("search_type", getIntent().getStringExtra("type"));
        map.put("page", String.valueOf(page + 1));
        DataUtil.postData(mActivity, API_ADDRESS.SEARCH_SRCH_URL, map, "search_srch");
    }

    @Subscriber(tag = "search_srch")
    public void getResult(JSONObject object) {
        // The lock and spinner are reset before parsing, so they also clear when status is not 1
        // or parsing throws.
        ArrayList<Map<String, Object>> mList = new ArrayList<>();
        mLoadingLock = false;
        id_swipe_refresh.setRefreshing(false);

        try {
            if (object.getInt("status") == 1) {
                JSONArray content = object.getJSONArray("content");
                int len = content.length();
                for (int i = 0; i < len; i++) {
                    JSONObject element = content.getJSONObject(i);
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", element.getString("uid"));
                    map.put("username", element.getString("username"));
                    map.put("avatar", element.getString("avatar"));
                    mList.add(map);
                }

                if (page == 0) {
                    adapter.setData(mList);
                } else {
                    // HashMap equality compares entries, so a page whose users all appear already
                    // counts as nothing new, and so does an empty page; page then goes back one
                    // and the footer reports that there is no more.
                    if (!adapter.getData().containsAll(mList)) {
                        adapter.addData(mList);
                    } else {
                        // 集合元素相同
                        page--;
                        footerMap.put("txt", "已经没有更多");
                        footerMap.put("showPb", false);
                        adapter.removeAllFooters();
                        adapter.addFooter(footerMap);
                    }
                }
            } else {
                // A failing status on the first page switches the adapter to mode 3; on a later
                // page it ends paging the same way as a repeated page.
                if (page == 0) {
                    adapter.changeMode(3);
                } else {
                    page--;
                    footerMap.put("txt", "已经没有更多");
                    footerMap.put("showPb", false);
                    adapter.removeAllFooters();
                    adapter.addFooter(footerMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
