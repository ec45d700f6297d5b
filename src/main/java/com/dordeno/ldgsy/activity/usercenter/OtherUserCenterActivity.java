/*
 * Shows another user's profile page: the user's id, name and avatar come from the launching
 * Intent, and each server request goes out through DataUtil.getData with a tag whose JSON reply
 * arrives at the EventBus subscriber with the same tag. fetchCount fills the counts, name, avatar
 * and level image; isfocusOther, focusOther and unfocusOther keep the follow button's label,
 * colour and background in step with the server; fetchPosts fills the paged post list. The field
 * page is shared by initPost, onRefresh, loadMore and fetchPosts; it is zero-based and is sent to
 * the server as page + 1. The activity registers on the EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.domain.EaseUser;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.message.ChatActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.PostAdapter;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.global.DemoModel;
import com.dordeno.ldgsy.tools.CircleImage;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.ChatAutoUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

//用户中心

public class OtherUserCenterActivity extends BaseActivity implements View.OnClickListener, YfLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private Activity mActivity;
    /**
     * auth and sitemark are read once in onCreate and appended to every URL built later; uid,
     * uname and avatar are Intent extras.
     */
    private String uid, uname,sitemark, avatar, auth;
    private LinearLayout oucenter_back, oucenter_ll_focus, oucenter_ll_fans;
    private CircleImage oucenter_avator;
    private TextView oucenter_auther, oucenter_focuscount, oucenter_fanscount;
    private ImageView oucenter_grade;
    private Button oucenter_primsg, oucenter_focus;

    private YfListRecyclerView id_recyclerview;
    private SwipeRefreshLayout id_swipe_refresh;
    private PostAdapter adapter;
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    /**
     * A single footer map is reused: loadMore and fetchPosts overwrite its "txt" and "showPb"
     * entries, then remove all footers and add it again.
     */
    private Map<String, Object> footerMap = new HashMap<>();
    /**
     * Zero-based index of the last requested page; the request carries page + 1, so 0 asks for
     * page 1.
     */
    private int page = 0;
    /**
     * Set by loadMore and cleared at the start of fetchPosts, so further bottom-of-list triggers
     * are ignored until the pending page's reply arrives.
     */
    private boolean mLoadingLock = false;
    private DemoModel demoModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);

        mActivity = this;
        // Registered before initInfo and initPost send their requests, so the tagged subscriber
        // methods are in place when the replies are posted.
        EventBus.getDefault().register(mActivity);
        auth = LoginStatus.getInstance(mActivity).getAuth();
        sitemark = mActivity.getSharedPreferences("zdian", MODE_PRIVATE).getString("siteMark", getString(R.string.default_sitemark));
        uid = getIntent().getStringExtra("uid");
        uname = getIntent().getStringExtra("uname");
        avatar = getIntent().getStringExtra("avatar");
        demoModel = new DemoModel(this);
        setContentView(R.layout.activity_otherusercenter);

        // initView must run first because the other three use its views; initYfList must precede
        // initPost because fetchPosts writes into the adapter it creates.
        initView();
        initYfList();
        initInfo();
        initPost();
    }

    private void initView() {
        oucenter_back = (LinearLayout) findViewById(R.id.oucenter_back);
        oucenter_ll_focus = (LinearLayout) findViewById(R.id.oucenter_ll_focus);
        oucenter_ll_fans = (LinearLayout) findViewById(R.id.oucenter_ll_fans);

        oucenter_avator = (CircleImage) findViewById(R.id.oucenter_avator);
        oucenter_auther = (TextView) findViewById(R.id.oucenter_auther);
        oucenter_focuscount = (TextView) findViewById(R.id.oucenter_focuscount);
        oucenter_fanscount = (TextView) findViewById(R.id.oucenter_fanscount);
        oucenter_grade = (ImageView) findViewById(R.id.oucenter_grade);

        oucenter_primsg = (Button) findViewById(R.id.oucenter_primsg);
        oucenter_focus = (Button) findViewById(R.id.oucenter_focus);

        id_swipe_refresh = (SwipeRefreshLayout) findViewById(R.id.id_swipe_refresh);
        id_recyclerview = (YfListRecyclerView) findViewById(R.id.id_recyclerview);

        oucenter_back.setOnClickListener(this);
        oucenter_ll_focus.setOnClickListener(this);
        oucenter_ll_fans.setOnClickListener(this);
        oucenter_primsg.setOnClickListener(this);
        oucenter_focus.setOnClickListener(this);
    }

    private void initInfo() {
        // The avatar from the Intent is shown at once; fetchCount later loads the server's avatar
        // into the same view, with header_none used while loading and on error.
        Picasso.with(mActivity)
                .load(avatar)
                .placeholder(R.drawable.header_none)
                .error(R.drawable.header_none)
                .into(oucenter_avator);
        oucenter_auther.setText(uname);
        // Query pairs are appended to the base URL, e.g. SPACE_FETCH_URL +
        // "&sitemark=<sitemark>&uid=<uid>"; the "fetch" reply goes to fetchCount.
        String url = API_ADDRESS.SPACE_FETCH_URL
                .concat("&sitemark=").concat(sitemark)
                .concat("&uid=").concat(uid);
        DataUtil.getData(mActivity, url, "fetch");
        // Follow state is asked for only when logged in; otherwise the button keeps the label set
        // by the layout.
        if (LoginStatus.getInstance(mActivity).isLogin()) {
            String url2 = API_ADDRESS.MYFOLLOW_ISFOLLOW_URL
                    .concat("&sitemark=").concat(sitemark)
                    .concat("&followuid=").concat(uid)
                    .concat("&auth=").concat(auth);
            DataUtil.getData(mActivity, url2, "ouc_isfollow");
        }
    }

    private void initPost() {
        String curpage = String.valueOf(page + 1);
        String url = API_ADDRESS.MYTHREAD_RANGE_URL
                .concat("&sitemark=").concat(sitemark)
                .concat("&uid=").concat(uid)
                .concat("&page=").concat(curpage)
                .concat("&auth=") + auth;
        DataUtil.getData(mActivity, url, "mythread_range");
    }

    private void initYfList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        adapter = new PostAdapter(mActivity, list);
        // fetchPosts later switches to mode 3 when the first page comes back with status 150.
        adapter.changeMode(1);
        adapter.initEmptyViewHolder(mActivity, "当前站点没有帖子", R.drawable.friends_sends_pictures_no);
        adapter.setAvator_clickable(false);
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                // The list holds Map<String, Object>, but every value fetchPosts stores under tid
                // and authorid is a String, so toString returns it; a missing key throws and is
                // caught, and the tap then does nothing.
                Map<String, String> map = (Map<String, String>) item;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", map.get("tid").toString());
                    bundle.putString("authorid", map.get("authorid").toString());
                    Intent intent = new Intent(mActivity, PostWebViewActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);  //带参数跳转
                    mActivity.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //设置加载更多和顶部刷新的监听
        id_swipe_refresh.setColorSchemeResources(R.color.tab_indicatorColor);
        id_swipe_refresh.setOnRefreshListener(this);
        id_recyclerview.setLayoutManager(mLayoutManager);
        // Registers this activity's loadMore as the callback for fetching further pages.
        id_recyclerview.enableAutoLoadMore(this);
        id_recyclerview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oucenter_back:
                finish();
                break;
            case R.id.oucenter_primsg:
                // When logged in, the other user is registered with ChatAutoUtil and stored
                // through DemoModel as a contact with avatar and nick before ChatActivity opens on
                // that userId; otherwise the login screen opens.
                if (LoginStatus.getInstance(getApplicationContext()).isLogin()) {
                    ChatAutoUtil.registerOther(uid,"CHAT_PASSWORD_PLACEHOLDER");
                    EaseUser user = new EaseUser(uid);
                    user.setAvatar(avatar);
                    user.setNick(uname);
                    demoModel.saveContact(user);
                    startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", uid));
                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                }
                break;
            case R.id.oucenter_focus:
                if (LoginStatus.getInstance(mActivity).isLogin()) {
                    // The request is chosen by the button's current label, which the isfollow, add
                    // and delete handlers set; the add URL uses followuid and the delete URL uses
                    // fuid, and any other label sends nothing.
                    if (oucenter_focus.getText().toString().equals("关注")) {
                        String url = API_ADDRESS.MYFOLLOW_ADD_URL
                                .concat("&auth=").concat(auth)
                                .concat("&sitemark=").concat(sitemark)
                                .concat("&followuid=").concat(uid);
                        DataUtil.getData(mActivity, url, "ouc_myfollow_add");
                    } else if (oucenter_focus.getText().toString().equals("取消关注")) {
                        String url = API_ADDRESS.MYFOLLOW_DELETE_URL
                                .concat("&auth=").concat(auth)
                                .concat("&sitemark=").concat(sitemark)
                                .concat("&fuid=").concat(uid);
                        DataUtil.getData(mActivity, url, "ouc_myfollow_del");
                    }
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                }
                break;
            case R.id.oucenter_ll_focus:
                // Both counter rows pass this user's uid to their list screens; only this one sets
                // the slide transition.
                Intent att_intnet = new Intent(mActivity,HisAttentionActivity.class);
                att_intnet.putExtra("uid", uid);
                startActivity(att_intnet);
                overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                break;
            case R.id.oucenter_ll_fans:
                Intent funs_intnet = new Intent(mActivity,HisFunsActivity.class);
                funs_intnet.putExtra("uid", uid);
                startActivity(funs_intnet);
                break;
            default:
                break;
        }
    }

    /**
     * Fields are applied in order, so a missing key throws JSONException after the earlier views
     * were already updated and skips the rest; groupid selects the level image.
     */
    @Subscriber(tag = "fetch")//统计数量
    public void fetchCount(final JSONObject data) {
        try {
            if (data.getString("status").equals("1")) {
                JSONObject content = data.getJSONObject("content");
                oucenter_focuscount.setText(content.getString("following").toString().trim());
                oucenter_fanscount.setText(content.getString("follower").toString().trim());
                oucenter_auther.setText(content.getString("username").toString().trim());
                Picasso.with(mActivity)
                        .load(content.getString("avatar").toString().trim())
                        .placeholder(R.drawable.header_none)
                        .error(R.drawable.header_none)
                        .into(oucenter_avator);
                AcedragonShareApplicationData.showLevel(oucenter_grade, content.getString("groupid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscriber(tag = "mythread_range")
    public void fetchPosts(final JSONObject data) {
        ArrayList<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
        // Lock and spinner are released before parsing, so a reply with any status or a parse
        // failure still allows the next refresh or load.
        mLoadingLock = false;
        id_swipe_refresh.setRefreshing(false);
        try {
            if (data.getString("status").equals("1")) {
                JSONArray array = data.getJSONArray("content");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Map<String, Object> m = new HashMap<>();
                    m.put("tid", obj.getString("tid"));
                    m.put("subject", obj.getString("subject"));
                    m.put("author", obj.getString("author"));
                    m.put("avatar", obj.getString("avatar"));
                    m.put("authorid", obj.getString("authorid"));
                    m.put("dateline", obj.getString("dateline"));
                    m.put("replies", obj.getString("replies"));
                    m.put("isfollow", obj.getString("isfollow"));
                    // A JSON null message becomes an empty string; each attachment array becomes a
                    // list of strings.
                    if(obj.isNull("message")){
                        m.put("message", "");
                    }else {
                        m.put("message", obj.getString("message"));
                    }
                    ArrayList<String> attach = new ArrayList<String>();
                    JSONArray aArray = obj.getJSONArray("attachment");
                    for (int j = 0; j < aArray.length(); j++) {
                        attach.add(aArray.getString(j));
                    }
                    m.put("attachment", attach);
                    mList.add(m);
                }
                // Page 0, whether first load or pull-to-refresh, replaces all rows; later pages
                // are appended.
                if (page == 0) {
                    adapter.setData(mList);
                } else {
                    // HashMap equality compares contents, so a page whose rows all match rows
                    // already shown counts as a repeat; an empty page also passes containsAll.
                    // Then page steps back, e.g. from 2 to 1, so the next loadMore asks for the
                    // same page number again, and the footer shows the end text.
                    if(!adapter.getData().containsAll(mList)){//如果这一页的数据不存在于原来的集合中
                        adapter.addData(mList);
                    }else{//这一页已加载过，没有更多数据
                        page--;
                        footerMap.put("txt", "已经没有更多");
                        footerMap.put("showPb", false);
                        adapter.removeAllFooters();
                        adapter.addFooter(footerMap);
                    }
                }
            } else if (data.getInt("status") == 150) {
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

    @Subscriber(tag = "ouc_isfollow")
    public void isfocusOther(final JSONObject data) {
        try {
            if (data.getString("status").equals("1")) {
                JSONObject content = data.getJSONObject("content");
                int isfollow = content.getInt("isfollow");
                // Only 0 and 1 change the button; any other isfollow value leaves it as it was.
                if (isfollow == 0) {
                    oucenter_focus.setText("关注");
                    oucenter_focus.setTextColor(mActivity.getResources().getColor(R.color.item_focus_textColor));
                    oucenter_focus.setBackgroundResource(R.drawable.ellipse_focus);
                } else if (isfollow == 1) {
                    oucenter_focus.setText("取消关注");
                    oucenter_focus.setTextColor(mActivity.getResources().getColor(R.color.item_unfocus_textColor));
                    oucenter_focus.setBackgroundResource(R.drawable.ellipse_unfocus);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On status 1 the button flips to the unfollow label and style; any other status leaves it
     * unchanged and shows no toast.
     */
    @Subscriber(tag = "ouc_myfollow_add")
    public void focusOther(final JSONObject data) {
        try {
            if (data.getString("status").equals("1")) {
                Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();
                oucenter_focus.setText("取消关注");
                oucenter_focus.setTextColor(mActivity.getResources().getColor(R.color.item_unfocus_textColor));
                oucenter_focus.setBackgroundResource(R.drawable.ellipse_unfocus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of focusOther: status 1 restores the follow label and style.
     */
    @Subscriber(tag = "ouc_myfollow_del")
    public void unfocusOther(final JSONObject data) {
        try {
            if (data.getString("status").equals("1")) {
                Toast.makeText(mActivity, "成功", Toast.LENGTH_SHORT).show();
                oucenter_focus.setText("关注");
                oucenter_focus.setTextColor(mActivity.getResources().getColor(R.color.item_focus_textColor));
                oucenter_focus.setBackgroundResource(R.drawable.ellipse_focus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes fetchPosts replace the data instead of appending.
        page = 0;
        initPost();
    }

    @Override
    public void loadMore() {
        if (mLoadingLock) {
            return;
        }
        // The footer shows a progress bar, and page is raised before initPost, so page 0 becomes 1
        // and the request asks for page 2.
        mLoadingLock = true;
        footerMap.put("txt", "加载中...");
        footerMap.put("showPb", true);
        adapter.removeAllFooters();
        adapter.addFooter(footerMap);
        page += 1;
        initPost();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of tagged replies to this destroyed activity.
        EventBus.getDefault().unregister(mActivity);
    }

}
