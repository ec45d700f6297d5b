/*
 * Shows the browsing history of the user named by the "uname" login preference, read from the
 * local database, and lets the user mark entries and delete them. initData queues a task. Its get
 * fills dataList from DBHelper rows, and its update clears any marks and shows either the list or
 * the empty view. An edit toggle switches a row tap from opening the post in PostWebViewActivity
 * to marking it. Marked postIds gather in AllList, and the parallel clicked list flags each row.
 * The select-all and delete buttons act when the touch is released. delData removes the marked
 * rows from dataList, clicked and the database together, and queues the load again when nothing is
 * left.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.adapter.BrowsedHistoryAdapter;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.DBHelper;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowsedHistoryActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * True while the next select-all release should mark every row. Each release flips it, and
     * entering edit mode sets it back to true.
     */
    private boolean allbool = true;
    /**
     * True in browse mode, where a row tap opens the post. False in edit mode, where a tap toggles
     * the row's mark.
     */
    private boolean edit_bool = true;
    private LinearLayout allcancel_layout;
    private Button all_btn;
    private BrowsedHistoryAdapter adapter;
    private AbPullListView list_lv;
    private LinearLayout nodata_layout;
    private AbTaskQueue mAbTaskQueue = null;
    private AbTaskItem itemFresh;
    private AbTaskItem itemLoad;
    private LinearLayout back_layout;
    private TextView edit_tv;
    private AcedragonShareApplicationData app;
    private Button del_btn;
    private RelativeLayout pb_relayout;
    private int page = 1;
    private List<Map<String, String>> dataList;
    private SharedPreferences sharedp;
    private String userid;
    /**
     * Holds the postIds of the rows currently marked for deletion. Its size is the count shown in
     * parentheses on the delete button.
     */
    private List<String> AllList = new ArrayList();
    /**
     * Holds one flag per row of dataList at the same index: true when the row is unmarked, false
     * when it is marked. update adds flags for loaded rows and delData removes them in step with
     * dataList.
     */
    private List<Boolean> clicked = new ArrayList();
    private Map<String, String> delCollect = new HashMap();
    private AbTaskItem delData;

    /**
     * Only message code 1 is handled. It writes the marked count carried in arg1 into the delete
     * button label.
     */
    public Handler myHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    BrowsedHistoryActivity.this.del_btn.setText("删除(" + msg.arg1 + ")");
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so a crash in the rest of setup also reaches this handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        super.onCreate(savedInstanceState);
        this.mTintManager.setStatusBarTintEnabled(true);
        this.mTintManager.setStatusBarTintResource(R.color.nav_bg);
        setContentView(R.layout.collectlist_browsedhistory);
        this.mAbTaskQueue = AbTaskQueue.getInstance();
        this.app = ((AcedragonShareApplicationData)getApplication());
        this.sharedp = getSharedPreferences("zdian", MODE_PRIVATE);
        // dataList must exist before init, because the adapter is built around this same list.
        this.dataList = new ArrayList();
        // init must run before initData, because the task's update callback writes to the views
        // and adapter that init looks up.
        init();
        initData();
    }

    private void init() {
        ((TextView)findViewById(R.id.title_tv_collect)).setText("浏览历史");
        this.back_layout = ((LinearLayout)findViewById(R.id.back_layout_collect));
        this.edit_tv = ((TextView)findViewById(R.id.edit_tv_collect));
        this.list_lv = ((AbPullListView)findViewById(R.id.list_lv_collect));
        this.nodata_layout = ((LinearLayout)findViewById(R.id.nodata_layout_collect));
        ((ImageView)findViewById(R.id.nohead_img_collect)).setImageResource(R.drawable.nohistory);
        ((TextView)findViewById(R.id.notext_tv_collect)).setText("你还没有浏览帖子哦！");
        this.pb_relayout = ((RelativeLayout)findViewById(R.id.pb_relayout_collect));

        this.allcancel_layout = ((LinearLayout)findViewById(R.id.allcancel_layout_collectlist));
        this.all_btn = ((Button)findViewById(R.id.all_btn_collectlist));
        this.del_btn = ((Button)findViewById(R.id.del_btn_collectlist));

        this.back_layout.setOnClickListener(this);
        this.edit_tv.setOnClickListener(this);
        this.all_btn.setOnTouchListener(this);
        this.del_btn.setOnTouchListener(this);
        this.adapter = new BrowsedHistoryAdapter(this, this.dataList);

        this.list_lv.setAdapter(this.adapter);
        // The scale-in wrapper replaces the plain adapter set just above. It wraps the same
        // adapter object, so later setNum and myNotify calls on adapter still drive the rows
        // shown.
        ScaleInAnimationAdapter sra = new ScaleInAnimationAdapter(this.adapter, 0.8F);
        sra.setAbsListView(this.list_lv);
        this.list_lv.setAdapter(sra);
        // Pull-to-refresh and load-more only stop their indicators at once. Rows are loaded only
        // through the itemFresh task.
        this.list_lv.setAbOnListViewListener(new AbOnListViewListener() {
            public void onRefresh() {
                BrowsedHistoryActivity.this.list_lv.stopRefresh();
            }

            public void onLoadMore() {
                BrowsedHistoryActivity.this.list_lv.stopLoadMore(false);
            }
        });
        this.list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In browse mode the tapped row's postId and sitemark are passed to the post page
                // as "tid" and "sitemark".
                if (BrowsedHistoryActivity.this.edit_bool) {
                    // The row id, not the position, is used as the index into dataList and clicked
                    // throughout this listener.
                    Map<String, String> map = BrowsedHistoryActivity.this.dataList.get(new Long(id).intValue());

                    Bundle bundle = new Bundle();
                    bundle.putString("tid", map.get("postId"));
                    bundle.putString("sitemark", map.get("sitemark"));
                    Intent intent = new Intent(BrowsedHistoryActivity.this, PostWebViewActivity.class);
                    intent.putExtras(bundle);
                    BrowsedHistoryActivity.this.startActivity(intent);
                    BrowsedHistoryActivity.this.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                } else {
                    // A true flag means the row was unmarked, so the tap marks it: its postId
                    // joins AllList and the flag becomes false. Otherwise matching postIds are
                    // taken out of AllList and the flag goes back to true.
                    if (BrowsedHistoryActivity.this.clicked.get(new Long(id).intValue())) {
                        BrowsedHistoryActivity.this.AllList.add(BrowsedHistoryActivity.this.dataList.get(new Long(id).intValue()).get("postId"));
                        BrowsedHistoryActivity.this.clicked.set(new Long(id).intValue(), false);
                    } else {
                        for (int i = 0; i < BrowsedHistoryActivity.this.AllList.size(); ++i) {
                            if (BrowsedHistoryActivity.this.dataList.get(new Long(id).intValue()).get("postId").equals(BrowsedHistoryActivity.this.AllList.get(i))) {
                                BrowsedHistoryActivity.this.AllList.remove(i);
                            }
                        }
                        BrowsedHistoryActivity.this.clicked.set(new Long(id).intValue(), true);
                    }

                    // The new marked count goes through myHandler to relabel the delete button;
                    // two marked rows give "删除(2)". The adapter then receives the same AllList to
                    // redraw its check marks.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = BrowsedHistoryActivity.this.AllList.size();
                    BrowsedHistoryActivity.this.myHandler.sendMessage(msg);
                    BrowsedHistoryActivity.this.adapter.setNum(BrowsedHistoryActivity.this.AllList);
                }
            }
        });
    }

    /**
     * Builds the load task and queues it. delData queues this same itemFresh item again once every
     * row has been deleted.
     */
    public void initData()
    {
        this.itemFresh = new AbTaskItem();
        this.itemFresh.callback = new AbTaskCallback() {
            public void get() {
                // The user key is the "uname" login preference, or null when it is absent. It is
                // stored in userid so that delData deletes records for the same user.
                SharedPreferences preference_loginStatus = BrowsedHistoryActivity.this.getSharedPreferences("LoginStatus", MODE_PRIVATE);
                BrowsedHistoryActivity.this.userid = preference_loginStatus.getString("uname", null);
                Cursor cursor = DBHelper.getInstance(BrowsedHistoryActivity.this).query(BrowsedHistoryActivity.this.userid);
                // Each database row becomes a map with postId and postTitle and is appended to
                // dataList. The list is not cleared first, so the rows add to whatever it already
                // holds.
                while (cursor.moveToNext()) {
                    String post_id = cursor.getString(cursor.getColumnIndex("post_id"));
                    String post_title = cursor.getString(cursor.getColumnIndex("post_title"));
                    Map map = new HashMap();
                    map.put("postId", post_id);
                    map.put("postTitle", post_title);
                    BrowsedHistoryActivity.this.dataList.add(map);
                }
                cursor.close();
            }

            // Clears any marks, pushes dataList to the adapter and stops the refresh indicator. It
            // then adds one unmarked flag to clicked per row now in dataList.
            public void update() {
                BrowsedHistoryActivity.this.AllList.clear();
                BrowsedHistoryActivity.this.adapter.setNum(BrowsedHistoryActivity.this.AllList);
                BrowsedHistoryActivity.this.del_btn.setText("删除");
                BrowsedHistoryActivity.this.adapter.myNotify(BrowsedHistoryActivity.this.dataList);
                BrowsedHistoryActivity.this.list_lv.stopRefresh();
                int i = 0; for (int j = BrowsedHistoryActivity.this.dataList.size(); i < j; ++i) {
                    BrowsedHistoryActivity.this.clicked.add(Boolean.valueOf(true));
                }
                // The progress overlay is hidden once the first load finishes and stays hidden on
                // later runs.
                if (BrowsedHistoryActivity.this.pb_relayout.getVisibility() == View.VISIBLE) {
                    BrowsedHistoryActivity.this.pb_relayout.setVisibility(View.GONE);
                }
                // An empty history shows the no-data view and hides the edit toggle, since there
                // is nothing to mark.
                if (BrowsedHistoryActivity.this.dataList.size() == 0) {
                    BrowsedHistoryActivity.this.list_lv.setVisibility(View.GONE);
                    BrowsedHistoryActivity.this.nodata_layout.setVisibility(View.VISIBLE);
                    BrowsedHistoryActivity.this.edit_tv.setVisibility(View.GONE);
                } else {
                    BrowsedHistoryActivity.this.list_lv.setVisibility(View.VISIBLE);
                    BrowsedHistoryActivity.this.nodata_layout.setVisibility(View.GONE);
                    if (BrowsedHistoryActivity.this.edit_tv.getVisibility() == View.GONE)
                        BrowsedHistoryActivity.this.edit_tv.setVisibility(View.VISIBLE);
                }
            }
        };
        this.mAbTaskQueue.execute(this.itemFresh);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_layout_collect:
                finish();
                break;
            // Entering edit mode shows the select-all/delete bar and the check boxes and re-arms
            // select-all. Leaving it drops every mark, resets every flag to true and restores the
            // plain delete label.
            case R.id.edit_tv_collect:
                if (this.edit_bool) {
                    this.edit_tv.setText("取消");
                    this.edit_tv.setTextColor(getResources().getColor(R.color.white));
                    this.allcancel_layout.setVisibility(View.VISIBLE);
                    this.adapter.setCheckVisibility(true);
                    this.edit_bool = false;
                    this.allbool = true;
                } else {
                    this.edit_tv.setText("编辑");
                    this.edit_tv.setTextColor(getResources().getColor(R.color.btn2_attentionfans));
                    this.allcancel_layout.setVisibility(View.GONE);
                    this.adapter.setCheckVisibility(false);
                    this.AllList.clear();
                    int i = 0; for (int j = this.dataList.size(); i < j; ++i)
                    this.clicked.set(i, true);
                    this.adapter.setNum(this.AllList);
                    this.del_btn.setText("删除");
                    this.edit_bool = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DOWN shows the pressed look, and ACTION_UP restores it and
     * acts. Returning true consumes every event, so these buttons act only through this method.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // The select-all branch hands AllList to the adapter after every event it receives, not
        // only after ACTION_UP.
        switch (v.getId()) {
            case R.id.all_btn_collectlist:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.all_btn.setTextColor(getResources().getColor(R.color.white));
                    this.all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.all_btn.setTextColor(getResources().getColor(R.color.all_btn_collect));
                    this.all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
                    // Example with three rows: the first release marks all three postIds, sets
                    // every flag false and labels delete "删除(3)". The next release sets every flag
                    // true, clears AllList and restores "删除".
                    if (this.allbool) {
                        this.all_btn.setText("全不选");
                        this.del_btn.setText("删除(" + this.dataList.size() + ")");
                        this.AllList.clear();
                        int i = 0; for (int j = this.dataList.size(); i < j; ++i) {
                            this.AllList.add(this.dataList.get(i).get("postId"));
                            this.clicked.set(i, false);
                        }
                        this.allbool = (!this.allbool);
                    } else {
                        this.all_btn.setText("全选");
                        int i = 0; for (int j = this.dataList.size(); i < j; ++i) {
                            this.clicked.set(i, true);
                        }
                        this.del_btn.setText("删除");
                        this.AllList.clear();
                        this.allbool = (!this.allbool);
                    }
                }
                this.adapter.setNum(this.AllList);
                break;
            case R.id.del_btn_collectlist:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    this.del_btn.setTextColor(getResources().getColor(R.color.white));
                    this.del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.del_btn.setTextColor(getResources().getColor(R.color.del_btn_collect));
                    this.del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
                    // AllList is replaced by the list the adapter holds before deleting, so the
                    // deletion acts on the adapter's current marks.
                    this.AllList = this.adapter.getNum();
                    delData();
                }
                break;
        }

        return true;
    }

    /**
     * Queues a task whose work is all in update, since its get does nothing. userid must already
     * have been set by a load.
     */
    public void delData() {
        this.delData = new AbTaskItem();
        this.delData.callback = new AbTaskCallback() {
            public void get() {
            }

            public void update() {
                // walk backwards so removing an entry keeps the earlier indices valid
                for (int i = BrowsedHistoryActivity.this.dataList.size() - 1; i >= 0; --i) {
                    // For each row, the first matching postId in AllList removes that row from
                    // dataList and clicked at the same index. It also deletes the user's database
                    // record for that postId, then breaks to the next row. Example: rows a, b, c
                    // with AllList holding b. i=2 keeps c, i=1 removes b and leaves a, c, and i=0
                    // keeps a.
                    int size = BrowsedHistoryActivity.this.AllList.size();
                    for (int j = 0; j < size; ++j)
                        if (BrowsedHistoryActivity.this.dataList.get(i).get("postId").equals(BrowsedHistoryActivity.this.AllList.get(j))) {
                            BrowsedHistoryActivity.this.dataList.remove(i);
                            BrowsedHistoryActivity.this.clicked.remove(i);
                            DBHelper.getInstance(BrowsedHistoryActivity.this).delete(BrowsedHistoryActivity.this.userid, BrowsedHistoryActivity.this.AllList.get(j));
                            break;
                        }
                }
                // After deleting, the marks and the delete label are reset, and the adapter is
                // given the shortened dataList.
                BrowsedHistoryActivity.this.AllList.clear();
                BrowsedHistoryActivity.this.del_btn.setText("删除");
                BrowsedHistoryActivity.this.adapter.myNotify(BrowsedHistoryActivity.this.dataList);
                // With no rows left, the bar is hidden and itemFresh is queued again, so its
                // update shows the empty view and hides the edit toggle.
                if (BrowsedHistoryActivity.this.dataList.size() == 0) {
                    BrowsedHistoryActivity.this.allcancel_layout.setVisibility(View.GONE);
                    BrowsedHistoryActivity.this.mAbTaskQueue.execute(BrowsedHistoryActivity.this.itemFresh);
                }
            }
        };
        this.mAbTaskQueue.execute(this.delData);
    }

    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name, so the statistics
        // service can pair them into one visit.
        StatService.onPageStart(this, "浏览历史");
    }

    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "浏览历史");
    }
}
