/*
 * Shows nearby users sorted by distance. When the Baidu LocationClient reports a fix,
 * MyLocationListener stores the coordinates, sends them to the backend through locationSubmit and
 * reloads page 0 through getData. getData queries a nearby geosearch service with the stored
 * position and the current page. It turns each result into a string map and either replaces the
 * adapter's data (page 0) or appends it. loadMore drives the later pages and shares page,
 * mLoadingLock and the footer map with getData. The settings dialog can close the screen and ask
 * the backend to clear the user's position, and onDestroy stops the location client.
 */
package com.dordeno.ldgsy.activity.discovery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.ProgressDialog;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.NeighborFriendAdapter;
import com.dordeno.ldgsy.tools.VolleyTool;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;
import com.freedom.yefeng.yfrecyclerview.YfListInterface;
import com.freedom.yefeng.yfrecyclerview.YfListRecyclerView;
import com.freedom.yefeng.yfrecyclerview.YfLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighbooFriendActivity extends BaseActivity implements View.OnClickListener, YfLoadMoreListener {
    private LinearLayout back;
    private ImageView setting;
    private TextView title;
    private ProgressDialog pr;
    private YfListRecyclerView id_recyclerview;
    private NeighborFriendAdapter adapter;
    private SharedPreferences sharedp;
    /**
     * Index of the page last requested, sent as page_index, with 0 as the first page. It is raised
     * before a load-more request and lowered again when that page fails or brings nothing new, so
     * the next scroll asks for the same index.
     */
    private int page = 0;
    int total;
    /**
     * Both coordinates stay 0 until the first fix arrives. getData sends them as
     * longitude,latitude and getDistance measures from them.
     */
    private double mLat;//纬度
    private double mLng;//经度
    public LocationClient mLocationClient = null;
    public MyLocationListener mMyLocationListener;
    /**
     * A new dialog is made by each logoutDialog call. The two dialog cases in onClick cancel this
     * field, so they depend on the dialog having been opened first.
     */
    public AlertDialog logoutDlg;

    private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * One footer map is reused for every footer: txt is the label and showPb says whether the
     * progress indicator shows. It is refilled before each addFooter.
     */
    private Map<String, Object> footerMap = new HashMap<String, Object>();
    /**
     * Stops overlapping load-more requests. Only a status-0 response or a failed request for a page
     * above 0 clears it, so the initial page never sets or clears it.
     */
    private boolean mLoadingLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.drawable.nav_bg);
        setContentView(R.layout.activity_neighboo_friend);
        sharedp = getSharedPreferences("zdian", Context.MODE_PRIVATE);
        // The fix arrives later through a callback, and getData, run from that callback, uses the
        // adapter and dialog that initView sets up.
        initLocation();
        initView();
    }

    /**
     * Registers MyLocationListener, applies the options and starts the client, so every fix it
     * delivers reaches onReceiveLocation. The client keeps running until onDestroy stops it.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        option.setOpenGps(true);// 打开gps
        option.setLocationNotify(true);//gps有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//stop时不杀死定位进程
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.neighbor_friend_title_back);
        title = (TextView) findViewById(R.id.neighbor_friend_title_name);
        setting = (ImageView) findViewById(R.id.iv_neighbor_friend_setting);
        back.setOnClickListener(this);
        setting.setOnClickListener(this);

        id_recyclerview = (YfListRecyclerView) findViewById(R.id.id_recyclerview);
        id_recyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        id_recyclerview.setLayoutManager(layoutManager);
        // Registers this activity as the load-more listener, so reaching the end of the list calls
        // loadMore.
        id_recyclerview.enableAutoLoadMore(NeighbooFriendActivity.this);

        adapter = new NeighborFriendAdapter(list, this);
        id_recyclerview.setAdapter(adapter);
        // Tapping a row opens that user's profile, passing uid, user_name (as uname) and avatar
        // from the row's map built in getData.
        adapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                Map<String, String> map = (Map<String, String>) item;
                Intent toUersCenter = new Intent(NeighbooFriendActivity.this, OtherUserCenterActivity.class);
                toUersCenter.putExtra("uid", map.get("uid"));
                toUersCenter.putExtra("uname", map.get("user_name"));
                toUersCenter.putExtra("avatar", map.get("avatar"));
                startActivity(toUersCenter);
            }
        });
        // Stays on screen until the first HTTP response from the nearby search, or its failure. It
        // does not wait for the location submit.
        pr = new ProgressDialog(this, "正在搜索附近的鱼友");
        pr.show();
    }


    /**
     * Asks for the next page unless a request is still pending. The first call after page 0 raises
     * page to 1 and shows no footer; from page 2 on, a loading footer is added first. Example:
     * page 0 is shown and a scroll requests page 1 with no footer; the next scroll requests page 2
     * under the 加载中... footer.
     */
    public void loadMore() {
        if (!mLoadingLock) {
            mLoadingLock = true;
            page++;
            if (page > 1) {
                footerMap.put("txt", "加载中...");
                footerMap.put("showPb", true);
                adapter.addFooter(footerMap);
            }
            getData();
        }
    }


    /**
     * Sends the fix, the forum name from preferences (siteName key, default site mark) and the
     * login auth as query parameters. The reply is only logged and a failure only printed, so
     * nothing on screen depends on this request.
     */
    private void locationSubmit(final String lat, final String lng) {
        RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
        String urls = API_ADDRESS.LOCATION_SUBMIT
                .concat("&latitude=").concat(lat)
                .concat("&longitude=").concat(lng)
                .concat("&forum=").concat(sharedp.getString("siteName", getString(R.string.default_sitemark)))
                .concat("&auth=").concat(LoginStatus.getInstance(this).getAuth());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("提交经纬度", "" + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void getData() {
        final ArrayList<Map<String, String>> mlist = new ArrayList<Map<String, String>>();

        RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
        // Baidu's LBS cloud answers at the address the setting ldgsy.lbs gives (the backend by default).
        String urls = System.getProperty("ldgsy.lbs", API_ADDRESS.BASE).concat("geosearch/v3/nearby?ak=YOUR_BAIDU_AK&geotable_id=129496&location=")
                .concat(String.valueOf(mLng)).concat(",").concat(String.valueOf(mLat))
                .concat("&mcode=").concat("C6:E8:88:BF:AB:E5:A0:DB:2F:86:58:D5:93:6E:67:72:E4:BE:C1:C9;com.dordeno.ldgsy")
                .concat("&radius=500000")
                .concat("&sortby=distance:1")
                .concat("&page_size=20&page_index=").concat(String.valueOf(page));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // This runs for every reply, so the dialog shown in initView goes away with the
                // first one.
                pr.cancel();
                try {
                    if (response.getInt("status") == 0) {//状态为0时才能正确返回数据。
                        JSONArray array = response.getJSONArray("contents");
                        total = response.getInt("total");
                        // Each result becomes a string map: null fields become empty strings, and
                        // user_id is read as an int and turned into text.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.get(i);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("uid", String.valueOf(obj.getInt("user_id")));
                            map.put("avatar", obj.isNull("avatar") ? "" : obj.getString("avatar"));
                            map.put("user_name", obj.isNull("user_name") ? "" : obj.getString("user_name"));
                            map.put("gender", obj.isNull("gender") ? "" : String.valueOf(obj.getString("gender")));
                            map.put("district", obj.isNull("district") ? "" : obj.getString("district"));
                            map.put("city", obj.isNull("city") ? "" : obj.getString("city"));
                            map.put("forum", obj.isNull("forum") ? "" : obj.getString("forum"));
                            // A result's location array holds longitude at index 0 and latitude at
                            // index 1, the same order the request uses.
                            double lat = obj.getJSONArray("location").getDouble(1);
                            double lng = obj.getJSONArray("location").getDouble(0);
                            map.put("distance", getDistance(lat, lng, mLat, mLng));
                            mlist.add(map);
                        }
                        // Page 0 replaces whatever was shown, so each new fix starts the list
                        // over.
                        if (page == 0) {
                            adapter.setData(mlist);
                        } else {
                            // Maps compare by content, so a page whose rows are all already shown
                            // counts as the end. An empty page also lands in the else branch,
                            // because containsAll of an empty list is true.
                            if (!adapter.getData().containsAll(mlist)) {
                                adapter.addData(mlist);
                            } else {
                                // Stepping back one page makes the next scroll ask for the same
                                // index again, and the footer switches to the end text.
                                page--;
                                footerMap.put("txt", "已经没有更多");
                                footerMap.put("showPb", false);
                                adapter.removeAllFooters();
                                if (adapter.getItemCount() > 15) //保证出于填充状态
                                    adapter.addFooter(footerMap);
                            }
                            // Cleared for any later page that returns status 0, whether its rows
                            // are new or repeated, so further scrolls can load.
                            mLoadingLock = false;
                        }
                        setIsShowPath(true);//在定位成功的基础上打开"可见路径图标"的按钮
                    } else {
                        // A status other than 0 on page 0 puts the adapter into mode 3. On a later
                        // page it is handled like the end of the list: page steps back and the
                        // lock stays set.
                        if (page == 0) {
                            adapter.changeMode(3);
                        } else {
                            page--;
                            footerMap.put("txt", "已经没有更多");
                            footerMap.put("showPb", false);
                            adapter.removeAllFooters();
                            if (adapter.getItemCount() > 15) //保证出于填充状态
                                adapter.addFooter(footerMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pr.cancel();
                // A later page that failed is asked again on the next scroll.
                if (page > 0) {
                    page--;
                    mLoadingLock = false;
                    adapter.removeAllFooters();
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }


    @Override
    public void onClick(View view) {
        // Handles the title-bar views and also the two buttons of the dialog built in
        // logoutDialog, which register this activity as their listener.
        switch (view.getId()) {
            case R.id.id_nearby_logout://关闭路径图标
                // finish() only schedules the close, so the clear request, the flag reset and the
                // dialog cancel below still run.
                finish();
                locationClear();//调用清除位置方法
                setIsShowPath(false);
                logoutDlg.cancel();
                break;
            case R.id.id_nearby_cancel_btn://取消
                logoutDlg.cancel();
                break;
            case R.id.neighbor_friend_title_back:
                finish();
                break;
            case R.id.iv_neighbor_friend_setting:
                logoutDialog();
                break;
        }

    }


    /**
     * Asks the backend to drop this user's stored position, sending only the auth. The reply is
     * logged and a failure printed.
     */
    private void locationClear() {
        RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
        String urls = API_ADDRESS.LOCATION_CLEAR
                .concat("&auth=" + LoginStatus.getInstance(this).getAuth());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("清除附近鱼友", "response:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Each fix overwrites the stored position, reports it to the backend and reloads the list from
     * page 0.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLat = location.getLatitude();
            mLng = location.getLongitude();
            locationSubmit(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            // Resetting to 0 makes getData replace the list instead of appending, whatever page
            // was reached before.
            page = 0;
            getData();
        }
    }


    /**
     * 获取直线距离
     *
     * @param lat1 第一点纬度
     * @param lon1 第一点经度
     * @param lat2 第二点纬度
     * @param lon2 第二点经度
     */
    public String getDistance(double lat1, double lon1, double lat2, double lon2) {
        // Turns the straight-line distance in metres from Location.distanceBetween into a label.
        // Under 100 gives 100米以内, between 100 and 1000 gives whole metres, and larger values give
        // kilometres with no decimals. Examples: 56.2 gives 100米以内; 350.7 gives 350米; 2345.0
        // becomes 2.345, which ### formats as 2, so 2公里.
        String result = "";
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        if (results[0] < 100) {
            result = "100米以内";
        } else if (results[0] < 1000 && results[0] > 100) {
            result = (int) results[0] + "米";
        } else {
            DecimalFormat df = new DecimalFormat("###");
            result = df.format(results[0] / 1000) + "公里";
        }
        return result;
    }

    /**
     * The custom layout is set on the window after show(). Its two buttons report back to onClick,
     * which cancels logoutDlg.
     */
    private void logoutDialog() {
        logoutDlg = new AlertDialog.Builder(this).create();
        logoutDlg.show();
        Window window = logoutDlg.getWindow();
        window.setContentView(R.layout.layout_dialog_nearby_logout);
        window.setGravity(Gravity.BOTTOM);//设置对话框出现在底部
        window.setBackgroundDrawable(new ColorDrawable());//透明背景
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置dialog宽高
        TextView logoutBtn = (TextView) window.findViewById(R.id.id_nearby_logout);
        TextView cancelBtn = (TextView) window.findViewById(R.id.id_nearby_cancel_btn);
        logoutBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Writes isShowPath to the zdian preferences with commit. It is set to true after a successful
     * search and to false after the user clears their location.
     */
    public void setIsShowPath(boolean isShowPath) {
        SharedPreferences.Editor edit = sharedp.edit();
        edit.putBoolean("isShowPath", isShowPath);
        edit.commit();
    }


    /**
     * 停止定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
    }
}
