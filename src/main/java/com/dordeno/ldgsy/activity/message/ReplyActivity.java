/*
 * Shows the user's reply notices as a paged list and sends taps on a row to the reply, profile or
 * post screens. getData posts a list request through DataUtil with the tag "replys_list", and the
 * subscriber with that tag, data, fills or extends the ReplyAdapter. loadMore raises page and asks
 * again, and mLoadingLock keeps further calls out until data releases it. Taps on a post or reply
 * store the row in reply_position, and getReplyPage may first ask for a page number that page
 * receives before toWebPost opens the post. A push receiver is registered only while the screen is
 * resumed.
 */
package com.dordeno.ldgsy.activity.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.activity.post.PostReplyActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.ReplyAdapter;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ReplyActivity extends BaseActivity implements YfLoadMoreListener {
    private YfListRecyclerView id_recyclerview;
    private ReplyAdapter adapter;

    /**
     * One map is reused for every footer, holding "txt" and "showPb"; its entries are overwritten
     * before each addFooter, so the loading footer and the end footer are the same object.
     */
    private Map<String, Object> footerMap = new HashMap<>();

    /**
     * mLoadingLock is set in loadMore and cleared in data, so only one later-page request runs at
     * a time.
     */
    private boolean isLoading = false, mLoadingLock = false;
    private boolean isAll = false;
    /**
     * The 1-based page number sent with each list request; loadMore raises it first, and data
     * lowers it again when a later page brings nothing new or fails, so that number is asked again
     * next time.
     */
    private int page = 1;

    private ArrayList<Map<String, String>> list = new ArrayList<>();
    private SharedPreferences sharedp;
    private LinearLayout back_button;

    private TextView content_name;
    private ImageView search_button;
    private ProgressDialog pr;
    private TextView tv_notification_time;
    /**
     * Row index kept by the post taps so that toWebPost, which may run only after the get_page
     * answer, reads the same row.
     */
    private int reply_position;

    /**
     * Created again on each onResume and unregistered in onPause.
     */
    MessagePushReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.drawable.nav_bg);
        setContentView(R.layout.activity_neighboo_friend);
        // Registered before getData so the subscriber is in place when the first response is
        // delivered.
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
        content_name.setText("回复");
        search_button.setVisibility(View.GONE);

    }

    private void initView() {
        id_recyclerview = (YfListRecyclerView) findViewById(R.id.id_recyclerview);
        id_recyclerview.setHasFixedSize(true);
        id_recyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Scrolling near the end calls loadMore on this activity, which implements
        // YfLoadMoreListener.
        id_recyclerview.enableAutoLoadMore(this);
        adapter = new ReplyAdapter(list, this, new ReplyAdapter.Callback() {
            @Override
            public void toReply(int position) {
                // Replying needs a login; without one the login screen opens instead and no reply
                // screen is started.
                if (LoginStatus.getInstance(getApplicationContext()).isLogin()) {
                    Map<String, String> map = (Map<String, String>) adapter.getData().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("uname", map.get("lastposter"));
                    // A row with no ppid sends its own pid under "uid"; otherwise ppid is sent, so
                    // the reply targets the parent entry when there is one.
                    if (TextUtils.isEmpty(map.get("ppid"))) {
                        bundle.putString("uid", map.get("pid"));
                    } else {
                        bundle.putString("uid", map.get("ppid"));
                    }
                    bundle.putString("tid", map.get("tid"));
                    bundle.putString("sitemark", map.get("sitemark"));
                    bundle.putString("version", "1.9");

                    Intent intent = new Intent(ReplyActivity.this, PostReplyActivity.class);
                    intent.putExtras(bundle);
                    // Started for a result with request code 999, and the reply screen slides up
                    // from the bottom.
                    startActivityForResult(intent, 999);
                    overridePendingTransition(R.anim.popup_enter_from_bottom, R.anim.popup_exit_bottom);
                } else {
                    startActivity(
                            new Intent(ReplyActivity.this, LoginRegisterActivity.class));
                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                }
            }

            @Override
            public void toSelfCenter(int position) {
                Map<String, String> map = (Map<String, String>) adapter.getData().get(position);
                Intent intent = new Intent(ReplyActivity.this, OtherUserCenterActivity.class);
                intent.putExtra("uid", map.get("lastuid"));
                intent.putExtra("uname", map.get("lastposter"));
                intent.putExtra("avatar", map.get("avatar"));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
            }

            @Override
            public void toThePost(int position) {
                reply_position = position;
                Map<String, String> map = (Map<String, String>) adapter.getData().get(position);
                // Without a ppid the post opens straight at page "1"; with one, the server is
                // first asked which page holds the pid floor, and the answer arrives in page.
                if (TextUtils.isEmpty(map.get("ppid"))) {
                    toWebPost("1");
                } else {
                    getReplyPage(map, map.get("pid"));
                }
            }

            @Override
            public void toThePostReply(int position) {
                reply_position = position;
                Map<String, String> map = (Map<String, String>) adapter.getData().get(position);
                // For the reply link the floor looked up is ppid when present, else pid; either
                // way page opens the post at the returned page.
                if (TextUtils.isEmpty(map.get("ppid"))) {
                    getReplyPage(map, map.get("pid"));
                } else {
                    getReplyPage(map, map.get("ppid"));
                }
            }
        });
        id_recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
            }
        });
        // The dialog covers the first load and is cancelled by data when any response arrives.
        pr = new ProgressDialog(this, "正在加载数据");
        pr.show();
    }

    /**
     * Builds a floor_jump request for the given post id, using the sitemark of the tapped row
     * rather than the stored one; the answer is tagged "get_page" and handled by page.
     */
    private void getReplyPage(Map<String, String> oldMap, String pid) {
        pr.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("sitemark", oldMap.get("sitemark"));
        map.put("version", API_ADDRESS.VERSION);
        map.put("mod", "mynotice");
        map.put("act", "floor_jump");
        map.put("auth", LoginStatus.getInstance(this).getAuth());
        map.put("pid", pid);
        DataUtil.postData(this, API_ADDRESS.API_PATH, map, "get_page");
        // the auth token is left out of the log
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("auth");
        LogUtil.print("获取页面" + logMap.toString());
    }

    /**
     * Requests post-type notices for the current page; the sitemark comes from the "zdian"
     * preferences and falls back to the default_sitemark resource. The request is sent only while
     * isAll is false.
     */
    private void getData() {
        sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
        String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
        Map<String, String> map = new HashMap<String, String>();
        map.put("sitemark", siteMark);
        map.put("version", API_ADDRESS.VERSION);
        map.put("mod", "mynotice");
        map.put("act", "range");
        map.put("noticetype", "post");
        map.put("auth", LoginStatus.getInstance(this).getAuth());
        map.put("page", String.valueOf(page));

        isLoading = true;
        if (!isAll) {
            DataUtil.postData(this, API_ADDRESS.API_PATH, map, "replys_list");
        }
    }

    /**
     * Handles a list response. With status 1, page 1 replaces the list and later pages are
     * appended. For example, if page 2 returns rows that are all already shown, page goes back to
     * 1, the end footer is shown and the lock is released, so the next loadMore asks for page 2
     * again.
     */
    @Subscriber(tag = "replys_list")
    public void data(JSONObject json) {
        ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        LogUtil.print(page + " < -- > " + json);
        try {
            pr.cancel();
            if (json.getInt("status") == 1) {
                JSONArray msgContentJson = json.getJSONArray("content");
                // A missing key in any item throws JSONException, which is caught below, so one
                // malformed item drops the whole page.
                for (int i = 0; i < msgContentJson.length(); i++) {
                    JSONObject oneMsgObject = msgContentJson.getJSONObject(i);
                    Map<String, String> msg_map = new HashMap<String, String>();
                    msg_map.put("message", oneMsgObject.getString("message"));
                    msg_map.put("lastuid", oneMsgObject.getString("lastuid"));
                    msg_map.put("lastmessage", oneMsgObject.getString("lastmessage"));
                    msg_map.put("title", oneMsgObject.getString("title"));
                    msg_map.put("lastposter", oneMsgObject.getString("lastposter"));
                    msg_map.put("lastpost", oneMsgObject.getString("lastpost"));
                    msg_map.put("pid", oneMsgObject.getString("pid"));
                    msg_map.put("ppid", oneMsgObject.getString("ppid"));
                    msg_map.put("tid", oneMsgObject.getString("tid"));
                    msg_map.put("avatar", oneMsgObject.getString("avatar"));
                    msg_map.put("thumb", oneMsgObject.getString("thumb"));
                    msg_map.put("username", oneMsgObject.getString("username"));
                    msg_map.put("sitemark", oneMsgObject.getString("sitemark"));
                    mList.add(msg_map);
                }
                if (page == 1) {
                    adapter.setData(mList);
                } else {
                    // containsAll compares the maps by their content, so a page whose rows all
                    // equal rows already shown counts as the end of the list.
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
            // The page step is undone only while a loadMore request is pending, which is when page
            // is above 1 and the lock is held.
            if (page > 1 && mLoadingLock) {
                page = page - 1;
                adapter.removeAllFooters();
                mLoadingLock = false;
            }
            LogUtil.print("数据解析错误");
        }
    }

    /**
     * 获取页面
     *
     * @param json
     */
    @Subscriber(tag = "get_page")
    public void page(JSONObject json) {
        System.out.println("页码 < -- > " + json);
        try {
            pr.cancel();
            if (json.getInt("status") == 1) {
                // This local variable hides the page field, so the list paging state is not
                // changed.
                String page = json.getJSONObject("content").getString("page");
                toWebPost(page);
            } else {
                ToastUtil.show(this, json.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toWebPost(String page) {
        // Reads the row saved in reply_position and passes its tid, sitemark and the given page to
        // the web post screen.
        Map<String, String> map = (Map<String, String>) adapter.getData().get(reply_position);
        Bundle bundle = new Bundle();
        bundle.putString("tid", map.get("tid").toString());
        bundle.putString("page", page);
        bundle.putString("sitemark", map.get("sitemark").toString());

        Intent intent = new Intent(ReplyActivity.this, PostWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
    }

    private void ReplyFun() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    default:

                        break;
                }
                break;

            default:
                break;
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

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for two push actions; the receiver is paired with the unregisterReceiver call in
        // onPause.
        msgReceiver = new MessagePushReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.android.tpush.action.FEEDBACK");
        filter.addAction("com.tencent.android.tpush.action.PUSH_MESSAGE");
        registerReceiver(msgReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(msgReceiver);/* 当Activity置于后台时注销广播接收器 */
    }


    private class MessagePushReceiver extends XGPushBaseReceiver {

        @Override
        public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {

        }

        @Override
        public void onUnregisterResult(Context context, int i) {

        }

        @Override
        public void onSetTagResult(Context context, int i, String s) {

        }

        @Override
        public void onDeleteTagResult(Context context, int i, String s) {

        }

        /**
         * 接受服务器发到app的自定义消息，透传信息，没有通知栏展示，用户不一定能看到
         *
         * @param context
         * @param xgPushTextMessage
         */
        @Override
        public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

        }

        /**
         * 通知被点击(包括自定义点击处理)
         *
         * @param context
         * @param message
         */
        @Override
        public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

        }


        /**
         * 通知显示
         *
         * @param context
         * @param xGPushShowedResult
         */
        @Override
        public void onNotifactionShowedResult(Context context, XGPushShowedResult xGPushShowedResult) {
            // Logs the notification's custom content and parses it as JSON to read its "type"; a
            // payload that is not valid JSON, or has no "type" key, ends in a printed
            // JSONException.
            String customJson = xGPushShowedResult.getCustomContent();
            LogUtil.print("推送" + customJson);
            JSONObject msg = null;
            try {
                msg = new JSONObject(customJson);
                String title = xGPushShowedResult.getContent();
                String type = msg.getString("type");
                boolean isPost = "post".equals(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
