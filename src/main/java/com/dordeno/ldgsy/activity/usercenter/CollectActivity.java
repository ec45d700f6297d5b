/*
 * Shows the user's favorites as a paged pull-to-refresh list and supports batch deletion in an
 * edit mode. Three AbTaskItem jobs run on a shared AbTaskQueue, and each fetches in get and
 * applies the result to the views in update. itemFresh reloads the page held in page. itemLoad
 * appends the next page. The job built by delData deletes the selected favorites. dataList holds
 * the rows, clicked holds a flag for each row, and AllList holds the selected favids. These three
 * must stay in step, because rows are addressed by index. A touch on the edit label switches
 * between opening posts and selecting rows.
 */
package com.dordeno.ldgsy.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.baidu.mobstat.StatService;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.post.PostWebViewActivity;
import com.dordeno.ldgsy.adapter.CollectListAdapter;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.CrashHandler;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.dordeno.ldgsy.util.LoginStatus;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

    private AcedragonShareApplicationData app;
    private LinearLayout back_layout, allcancel_layout, nodata_layout;
    private TextView edit_tv;
    private Button all_btn, del_btn;
    private AbPullListView list_lv;
    /**
     * edit_bool true means browse mode, where a tap opens a post; false means selection mode.
     * allbool true means the next release on the all button selects every row; false means it
     * clears the selection.
     */
    private boolean allbool = true, edit_bool = true;
    private CollectListAdapter adapter;
    private RelativeLayout pb_relayout;
    private AbTaskQueue mAbTaskQueue = null;
    /**
     * Each row is a string map read by key: favid, id, idtype and sitemark. itemFresh replaces the
     * whole list object, not just its contents.
     */
    private List<Map<String, String>> dataList;
    private AbTaskItem itemFresh, itemLoad, delData;
    private SharedPreferences sharedp;
    /**
     * Number of the last page fetched. itemLoad increments it before fetching and decrements it
     * again when a fetch returns nothing.
     */
    private int page = 1;

    /**
     * favid values of the selected rows, in the order they were picked; they form the delete
     * request and are also handed to the adapter.
     */
    private List<String> AllList = new ArrayList<String>();
    /**
     * One flag per row of dataList, where true means not selected. It is indexed by row position,
     * so every add to or remove from dataList is mirrored here.
     */
    private List<Boolean> clicked = new ArrayList<Boolean>();
    /**
     * Parsed reply of the last batch delete. A null value means no usable reply.
     */
    private Map<String, String> delCollect = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before super.onCreate, so an exception thrown during the rest of setup already
        // reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        setContentView(R.layout.collectlist);
        mAbTaskQueue = AbTaskQueue.getInstance();
        app = (AcedragonShareApplicationData) getApplication();
        // The "siteMark" entry in these preferences is sent with every request. When it is absent,
        // the default_sitemark string resource is used.
        sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
        dataList = new ArrayList<Map<String, String>>();
        init();
        initData();

    }

    private void init(){

        ((TextView) findViewById(R.id.title_tv_collect)).setText("收藏");

        back_layout = (LinearLayout) findViewById(R.id.back_layout_collect);
        edit_tv = (TextView) findViewById(R.id.edit_tv_collect);
        list_lv = (AbPullListView) findViewById(R.id.list_lv_collect);
        //空
        nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout_collect);
        pb_relayout = (RelativeLayout) findViewById(R.id.pb_relayout_collect);
        allcancel_layout = (LinearLayout) findViewById(R.id.allcancel_layout_collectlist);
        //全部
        all_btn = (Button) findViewById(R.id.all_btn_collectlist);
        //删除
        del_btn = (Button) findViewById(R.id.del_btn_collectlist);

        back_layout.setOnClickListener(this);
        edit_tv.setOnClickListener(this);
        all_btn.setOnTouchListener(this);
        del_btn.setOnTouchListener(this);

        adapter = new CollectListAdapter(this, dataList);
        list_lv.setAdapter(adapter);
        //加动画
        ScaleInAnimationAdapter sra = new ScaleInAnimationAdapter(adapter, .8f);
        sra.setAbsListView(list_lv);
        list_lv.setAdapter(sra);
        list_lv.setAbOnListViewListener(new AbOnListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts from the first page, so the refresh reloads page 1
                // only.
                page = 1;
                mAbTaskQueue.execute(itemFresh);
            }

            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(itemLoad);
            }
        });

        list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(edit_bool){
                    // The row id is used directly as the index into dataList and clicked.
                    Map<String,String> map=dataList.get(new Long(id).intValue());
                    // Only favorites whose idtype is "tid" open a post; a tap on any other type
                    // does nothing.
                    if(map.get("idtype").equals("tid")){
                        Bundle bundle = new Bundle();
                        bundle.putString("tid",map.get("id"));
                        bundle.putString("sitemark",map.get("sitemark"));
                        Intent intent = new Intent(CollectActivity.this, PostWebViewActivity.class);
                        intent.putExtras(bundle);
                        CollectActivity.this.startActivity(intent);
                        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                    }
                }else{
                    // A tap toggles the row: an unselected row adds its favid and has its flag
                    // cleared; a selected row has its favid removed from AllList and its flag
                    // restored.
                    if(clicked.get(new Long(id).intValue())){
                        AllList.add(dataList.get(new Long(id).intValue()).get("favid"));
                        clicked.set(new Long(id).intValue(), false);
                    }else{
                        for(int i = 0; i < AllList.size(); i++){
                            if(dataList.get(new Long(id).intValue()).get("favid").equals(AllList.get(i))){
                                AllList.remove(i);
                            }
                        }
                        clicked.set(new Long(id).intValue(), true);
                    }
                    // The count goes through myHandler so the delete label reads, for example,
                    // "删除(3)" after three rows are picked.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = AllList.size();
                    myHandler.sendMessage(msg);
                    // The adapter receives the selection list so it can draw the check marks.
                    adapter.setNum(AllList);
                }
            }
        });
    }

    public void initData(){
        itemLoad = new AbTaskItem();
        itemLoad.callback = new AbTaskCallback() {
            // Holds the fetched page between get and update; it is cleared after a successful
            // append so a later update cannot add the same rows twice.
            List<Map<String, String>> newList = new ArrayList<Map<String, String>>();

            @Override
            public void update() {
                // A non-empty page is appended with one unselected flag per new row. An empty page
                // undoes the increment made in get and tells the list there is no more data.
                if (newList.size() > 0) {
                    dataList.addAll(newList);
                    for (int i = 0; i < newList.size(); i++) {
                        clicked.add(true);
                    }
                    adapter.myNotify(dataList);
                    newList.clear();
                    list_lv.stopLoadMore(true);
                } else {
                    page--;
                    list_lv.stopLoadMore(false);
                }
            }

            @Override
            public void get() {
                // page is advanced before the request. For example, after page 1 has loaded, this
                // fetches page 2, and if page 2 comes back empty, update sets page back to 1.
                page++;
                String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
                String[] key = {"url", "sitemark", "version", "mod", "act", "auth", "page"};
                String[] values = {API_ADDRESS.API_PATH, siteMark, API_ADDRESS.VERSION, "myfavorite", "range", LoginStatus.getInstance(CollectActivity.this).getAuth(), String.valueOf(page)};
                newList = Get_Data_Util.getCollectList(key, values, CollectActivity.this);
            }
        };

        itemFresh = new AbTaskItem();
        itemFresh.callback = new AbTaskCallback() {

            @Override
            public void update() {
                // A reload drops any selection and rebuilds clicked to the new row count, because
                // the old indices no longer match the new list.
                AllList.clear();
                adapter.setNum(AllList);
                del_btn.setText("删除");
                adapter.myNotify(dataList);
                list_lv.stopRefresh();
                clicked.clear();
                for (int i = 0; i < dataList.size(); i++) {
                    clicked.add(true);
                }
                if (pb_relayout.getVisibility() == View.VISIBLE) {
                    pb_relayout.setVisibility(View.GONE);
                }
                // An empty result shows the empty layout and hides the edit label, so selection
                // mode cannot be entered on an empty list.
                if (dataList.size() == 0) {
                    list_lv.setVisibility(View.GONE);
                    nodata_layout.setVisibility(View.VISIBLE);
                    edit_tv.setVisibility(View.GONE);
                } else {
                    list_lv.setVisibility(View.VISIBLE);
                    nodata_layout.setVisibility(View.GONE);
                    if(edit_tv.getVisibility()== View.GONE){
                        edit_tv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void get() {
                String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
                String[] key = {"url", "sitemark", "version", "mod", "act", "auth", "page"};
                String[] values = {API_ADDRESS.API_PATH, siteMark, API_ADDRESS.VERSION, "myfavorite", "range", LoginStatus.getInstance(CollectActivity.this).getAuth(), String.valueOf(page)};
                // dataList is replaced here with a new list; update passes that new list to the
                // adapter with myNotify.
                dataList = Get_Data_Util.getCollectList(key, values, CollectActivity.this);
            }
        };
        // First load on creation, with page still at its initial value of 1.
        mAbTaskQueue.execute(itemFresh);
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout_collect:
                finish();
                break;

            case R.id.edit_tv_collect:
                // Entering selection mode shows the select-all and delete bar and the row check
                // boxes. It also resets allbool so the first press on the all button selects
                // everything.
                if (edit_bool) {
                    edit_tv.setText("取消");
                    edit_tv.setTextColor(getResources().getColor(R.color.white));
                    allcancel_layout.setVisibility(View.VISIBLE);
                    adapter.setCheckVisibility(true);
                    edit_bool = false;
                    allbool = true;
                } else {
                    edit_tv.setText("编辑");
                    edit_tv.setTextColor(getResources().getColor(R.color.btn2_attentionfans));
                    allcancel_layout.setVisibility(View.GONE);
                    adapter.setCheckVisibility(false);
                    // Leaving selection mode discards the selection, so every flag goes back to
                    // unselected and the delete label loses its count.
                    AllList.clear();
                    for(int i = 0; i < dataList.size(); i++){
                        clicked.set(i, true);
                    }
                    adapter.setNum(AllList);
                    del_btn.setText("删除");
                    edit_bool = true;
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.all_btn_collectlist:
                // Press and release only swap colors and backgrounds. The selection logic runs on
                // the release, ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    all_btn.setTextColor(getResources().getColor(R.color.white));
                    all_btn.setBackgroundResource(R.drawable.all_btn_collectlist2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    all_btn.setTextColor(getResources().getColor(R.color.all_btn_collect));
                    all_btn.setBackgroundResource(R.drawable.all_btn_collectlist1);
                    // Select-all fills AllList with every favid and marks every row selected. The
                    // next press clears both. allbool flips on each release, so presses alternate
                    // between the two actions.
                    if (allbool) {
                        del_btn.setText("删除("+dataList.size()+")");
                        AllList.clear();
                        for(int i = 0; i < dataList.size(); i++){
                            AllList.add(dataList.get(i).get("favid"));
                            clicked.set(i, false);
                        }
                        allbool = !allbool;
                    } else {
                        for(int i = 0; i < dataList.size(); i++){
                            clicked.set(i, true);
                        }
                        del_btn.setText("删除");
                        AllList.clear();
                        allbool = !allbool;
                    }
                }
                // This runs for every touch event on the all button, not only the release.
                adapter.setNum(AllList);
                break;
            case R.id.del_btn_collectlist:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    del_btn.setTextColor(getResources().getColor(R.color.white));
                    del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    del_btn.setTextColor(getResources().getColor(R.color.del_btn_collect));
                    del_btn.setBackgroundResource(R.drawable.cancel_btn_collectlist1);
                    // The delete uses the adapter's selection list, which replaces AllList before
                    // the request is built.
                    AllList = adapter.getNum();
                    delData();
                }
                break;
        }

        // 返回true拦截事件，不向下传递
        return true;
    }

    public void delData() {
        // A new task item is built for each delete and captures whatever AllList holds at the
        // moment get runs.
        delData = new AbTaskItem();
        delData.callback = new AbTaskCallback() {
            @Override
            public void update() {
                // No answer (no network, or a reply without status and msg) removes nothing.
                if(delCollect == null){
                    Toast.makeText(CollectActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a status of "350" counts as success and removes rows locally. Any other
                // status leaves the list as it is and shows the server's msg.
                if(delCollect.get("status").equals("350")){
                    // When a row matches, it is removed from both lists and i steps back to
                    // recheck the same index, because later rows shift down by one. For example,
                    // with rows favid a, b, c and a selection of a and b: a is removed, b moves to
                    // index 0 and is removed, and c remains.
                    for(int i = 0; i < dataList.size(); i++){
                        for(int j = 0; j < AllList.size(); j++){
                            if(dataList.get(i).get("favid").equals(AllList.get(j))){
                                dataList.remove(i);
                                clicked.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    AllList.clear();
                    del_btn.setText("删除");
                    adapter.myNotify(dataList);
                    Toast.makeText(CollectActivity.this, delCollect.get("msg"), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(CollectActivity.this, delCollect.get("msg"), Toast.LENGTH_SHORT).show();
                }
                // Once the list is empty the edit bar is hidden and page 1 is reloaded, which
                // shows the empty layout if the server also has nothing.
                if(dataList.size() == 0){
                    allcancel_layout.setVisibility(View.GONE);
                    page = 1;
                    mAbTaskQueue.execute(itemFresh);
                }
            }

            @Override
            public void get() {
                StringBuilder favorites = new StringBuilder();

                // The selected favids are joined with commas and the last comma is dropped. For
                // example, "12" and "15" become "12,15", which is sent as "[12,15]". An empty
                // selection sends "[]".
                for(int i = 0; i < AllList.size(); i++){
                    favorites.append(AllList.get(i) + ",");
                }
                // drop the trailing comma
                if (favorites.length() > 0) {
                    favorites.replace(favorites.length()-1, favorites.length(), "");
                }
                String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
                String[] key = {"url", "sitemark", "version", "mod", "act", "auth", "favorite"};
                String[] values = {API_ADDRESS.API_PATH, siteMark, API_ADDRESS.VERSION, "myfavorite", "batch_delete", LoginStatus.getInstance(CollectActivity.this).getAuth(), "[" + favorites + "]"};
                delCollect = Get_Data_Util.getDelCollect(key, values, CollectActivity.this);
            }
        };
        mAbTaskQueue.execute(delData);
    }

    /**
     * Created with the default constructor as a field, so it is bound to the thread that
     * constructs the activity; it serves only what 1, which writes arg1 into the delete label.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    del_btn.setText("删除(" + msg.arg1 + ")");
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics rely on onPageStart and onPageEnd using the same page name, so the two
        // strings must be changed together.
        StatService.onPageStart(this, "我的收藏");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的收藏");
    }


}
