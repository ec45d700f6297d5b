/*
 * Shows the growth-center screen, with a banner of slides and a list of tasks, and fetches both
 * from the API each time the activity resumes. Every request goes through DataUtil.getData with an
 * event tag, and the @Subscriber method carrying the same tag handles the JSONObject reply. For
 * that reason the activity registers with EventBus in onCreate and unregisters in onDestroy. Task
 * rows call back into toApplyTask and toGetReward, whose replies appear as toasts, and one
 * progress dialog is shown before requests and cancelled by each reply handler.
 */
package com.dordeno.ldgsy.activity.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.LiuLanQiActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.adapter.TaskAdapter;
import com.dordeno.ldgsy.adapter.TaskDetailAdapter;
import com.dordeno.ldgsy.bean.TaskItemBean;
import com.dordeno.ldgsy.bean.TasksBean;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.tools.ImageCycleView;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LogUtil;
import com.dordeno.ldgsy.util.LoginStatus;
import com.dordeno.ldgsy.util.ToastUtil;
import com.dordeno.ldgsy.widget.MyListView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 成长中心
 */
public class TaskActivity extends BaseActivity {
    private MyListView lv_task;
    private SharedPreferences sharedp;
    private ProgressDialog progress;
    private ImageCycleView icv_ads;
    private RecyclerView rv_task;
    private TaskAdapter adapter;
    private LinearLayout list_button;
    private LinearLayout search_button;
    private TextView title;
    /**
     * Parsed task groups shared with the adapter; the list is cleared and refilled on each
     * successful task reply.
     */
    private ArrayList<TasksBean> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.drawable.nav_bg);
        setContentView(R.layout.activity_task);
        EventBus.getDefault().register(this);
        icv_ads=(ImageCycleView)findViewById(R.id.icv_ads);
        list_button=(LinearLayout)findViewById(R.id.list_button);
        title=(TextView)findViewById(R.id.content_name);
        search_button=(LinearLayout)findViewById(R.id.search_button);
        title.setText("成长中心");
        search_button.setVisibility(View.INVISIBLE);
        list_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One dialog serves all requests: it is shown in onResume and before apply or reward, and
        // cancelled by whichever reply handler runs.
        progress=new ProgressDialog(this,"正在加载数据");
        lv_task=(MyListView)findViewById(R.id.lv_task);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads both the banner and the
        // tasks. The first of the two replies cancels the dialog.
        progress.show();
        getAds();
        getData();
    }
    /**
     * Builds the parameters every request here shares: the site mark from the zdian preferences
     * (siteMark key), the API version, the mytask module and the login auth. act range selects the
     * task list, answered on task_get_task.
     */
    private void getData(){
        sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
        String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
        Map<String, String> map = new HashMap<String, String>();
        map.put("sitemark",siteMark);
        map.put("version",API_ADDRESS.VERSION);
        map.put("mod","mytask");
        map.put("act","range");
        map.put("auth",LoginStatus.getInstance(this).getAuth());
        DataUtil.getData(this, API_ADDRESS.API_PATH, map, "task_get_task");
        printRequest(map);
    }
    /**
     * Uses the same parameters as getData but with act slide, answered on task_get_ads.
     */
    private  void getAds(){
        sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
        String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
        Map<String, String> map = new HashMap<String, String>();
        map.put("sitemark",siteMark);
        map.put("version",API_ADDRESS.VERSION);
        map.put("mod","mytask");
        map.put("act","slide");
        map.put("auth",LoginStatus.getInstance(this).getAuth());
        DataUtil.getData(this, API_ADDRESS.API_PATH, map, "task_get_ads");
        printRequest(map);
    }
    /**
     * Applies for the given task by its taskid; the reply comes to getapply.
     */
    private void toApplyTask(TaskItemBean task){
        progress.show();
        sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
        String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
        Map<String, String> map = new HashMap<String, String>();
        map.put("sitemark",siteMark);
        map.put("version",API_ADDRESS.VERSION);
        map.put("mod","mytask");
        map.put("act","apply");
        map.put("taskid",task.getTaskid());
        map.put("auth",LoginStatus.getInstance(this).getAuth());
        DataUtil.getData(this, API_ADDRESS.API_PATH, map, "task_apply_task");
        printRequest(map);
    }
    /**
     * Claims the reward for the given task by its taskid; the reply comes to getreward.
     */
    private void toGetReward(TaskItemBean task){
        progress.show();
        sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
        String siteMark = sharedp.getString("siteMark", getString(R.string.default_sitemark));
        Map<String, String> map = new HashMap<String, String>();
        map.put("sitemark",siteMark);
        map.put("version",API_ADDRESS.VERSION);
        map.put("mod","mytask");
        map.put("act","award");
        map.put("taskid",task.getTaskid());
        map.put("auth",LoginStatus.getInstance(this).getAuth());
        DataUtil.getData(this, API_ADDRESS.API_PATH, map, "task_get_reward");
        printRequest(map);
    }
    private void printRequest(Map<String, String> map){
        // 日志中不输出auth
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("auth");
        LogUtil.print(API_ADDRESS.API_PATH+logMap.toString());
    }
    /**
     * Cancels the dialog on both paths, including a reply without msg, and shows the server's msg
     * as a toast.
     */
    @Subscriber(tag = "task_apply_task")
    public void getapply(JSONObject json) {
        try {
            progress.cancel();
            ToastUtil.show(this,json.getString("msg"));
        } catch (Exception e) {
            progress.cancel();
            e.printStackTrace();
        }
    }
    @Subscriber(tag = "task_get_reward")
    public void getreward(JSONObject json) {
        try {
            progress.cancel();
            ToastUtil.show(this,json.getString("msg"));
        } catch (Exception e) {
            progress.cancel();
            e.printStackTrace();
        }
    }
    @Subscriber(tag = "task_get_task")
    public void gettask(JSONObject json) {
        try {
            progress.cancel();
            // Status 1 means success for these endpoints; any other status shows the server's msg
            // instead.
            if (json.getInt("status") == 1) {
                JSONArray msgContentJson = json.getJSONArray("content");
                list.clear();
                for (int i = 0; i < msgContentJson.length(); i++) {
                    Gson gson = new Gson();
                    // Gson maps each array element onto a TasksBean from its JSON text.
                    TasksBean tb = gson.fromJson(msgContentJson.get(i).toString(), TasksBean.class);
                    list.add(tb);
                    // The TaskAction callbacks send a row's apply and reward taps to toApplyTask
                    // and toGetReward.
                    adapter=new TaskAdapter(this,list,new TaskDetailAdapter.TaskAction(){
                        @Override
                        public void applyTask(TaskItemBean task) {
                            toApplyTask(task);
                        }

                        @Override
                        public void getReward(TaskItemBean task) {
                            toGetReward(task);
                        }
                    });
                    lv_task.setAdapter(adapter);
                }
                // An empty reply makes no new adapter: the one shown is told its list was cleared.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.show(this,json.getString("msg"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Subscriber(tag = "task_get_ads")
    public void getad(JSONObject json) {
            try {
                progress.cancel();
                // Only a non-empty slide array updates the banner; an empty one leaves the
                // previous slides in place.
                if (json.getInt("status") == 1) {
                    JSONArray msgContentJson = json.getJSONArray("content");
                    if (msgContentJson != null && msgContentJson.length()>0) {
                        ArrayList<String> names=new ArrayList<>();
                        ArrayList<String> urls=new ArrayList<>();
                        // Names, image URLs and links are filled in step, so a click position
                        // picks the matching link. links is final because the click listener reads
                        // it.
                        final ArrayList<String> links=new ArrayList<>();
                        for (int i = 0; i < msgContentJson.length(); i++) {
                            names.add(msgContentJson.getJSONObject(i).getString("slide_name"));
                            urls.add(msgContentJson.getJSONObject(i).getString("thumb"));
                            links.add(msgContentJson.getJSONObject(i).getString("slide_link"));
                        }
                        icv_ads.setTextResources(names);
                        icv_ads.setImageResources(urls, new ImageCycleView.ImageCycleViewListener() {
                            @Override
                            public void displayImage(String imageURL, ImageView imageView) {
                                // Picasso loads each slide and shows empty_photo while it loads
                                // and when it fails.
                                Picasso.with(TaskActivity.this)
                                        .load(imageURL)
                                        .placeholder(R.drawable.empty_photo)
                                        .error(R.drawable.empty_photo)
                                        .into(imageView);
                            }

                            @Override
                            public void onImageClick(int position, View imageView) {
                                // Opens the clicked slide's link in LiuLanQiActivity through the
                                // url extra.
                                Intent intent1=new Intent(TaskActivity.this,LiuLanQiActivity.class);
                                intent1.putExtra("url",links.get(position));
                                startActivity(intent1);
                            }

                        });
                        icv_ads.startImageCycle();
                    }

                }else{
                    ToastUtil.show(this,json.getString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this, no tagged reply is delivered to
        // this activity.
        EventBus.getDefault().unregister(this);
    }
}
