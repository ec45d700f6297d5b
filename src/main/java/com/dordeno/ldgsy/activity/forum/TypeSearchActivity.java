/*
 * Lets the user pick a search category, type a keyword and open the matching result screen, while
 * showing server hot words and locally stored past searches for the current site. The category
 * lives in the type field: the popup, record clicks and hot-word clicks all set it and update the
 * label before accessTo reads it to choose the target activity and save a record. siteMark is read
 * once from preferences in onCreate and scopes the hot-word request, the stored records and the
 * clear action. Hot words arrive asynchronously through the EventBus subscriber, so the activity
 * registers in onCreate before showHotword and unregisters in onDestroy.
 */
package com.dordeno.ldgsy.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.common.BaseActivity;
import com.dordeno.ldgsy.activity.common.SearchDisplayActivity;
import com.dordeno.ldgsy.activity.discovery.BaikeSearchActivity;
import com.dordeno.ldgsy.activity.usercenter.setting.LoginRegisterActivity;
import com.dordeno.ldgsy.adapter.recyclerAdapter.HotwordAdapter;
import com.dordeno.ldgsy.adapter.recyclerAdapter.SRecordAdapter;
import com.dordeno.ldgsy.bean.SRecord;
import com.dordeno.ldgsy.tools.CollectDbUtils;
import com.dordeno.ldgsy.tools.DataUtil;
import com.dordeno.ldgsy.util.API_ADDRESS;
import com.dordeno.ldgsy.util.LoginStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_typesearch)
public class TypeSearchActivity extends BaseActivity {
    private Activity mActivity;

    @ViewInject(R.id.typesearch_edit)
    private EditText typesearch_edit;
    @ViewInject(R.id.typesearch_arrow)
    private ImageView typesearch_arrow;
    @ViewInject(R.id.typesearch_selectType)
    private LinearLayout typesearch_selectType;
    @ViewInject(R.id.typesearch_typename)
    private TextView typesearch_typename;
    @ViewInject(R.id.typesearch_hotword)
    private RecyclerView typesearch_hotword;
    @ViewInject(R.id.typesearch_record)
    private RecyclerView typesearch_record;
    @ViewInject(R.id.typesearch_clearRecord)
    private LinearLayout typesearch_clearRecord;
    /**
     * Stays null until showRecord gets a non-null query result, which is why the clear handler
     * checks it first.
     */
    private HotwordAdapter hAdapter;
    private SRecordAdapter rAdapter;

    /**
     * Hot-word rows, each a map with "text" and "type" keys; grid clicks index back into this same
     * list by position.
     */
    private ArrayList<Map<String, Object>> hlist = new ArrayList<>();
    /**
     * Backing list for the record adapter, refilled in place from the database on each showRecord.
     */
    private ArrayList<SRecord> rlist = new ArrayList<>();
    private String siteMark;
    /**
     * Current search category, one of the three labels the popup offers; it defaults to "帖子" and
     * decides the target screen in accessTo.
     */
    private String type = "帖子";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);
        mActivity = this;
        x.view().inject(mActivity);
        // Registration must come before showHotword so the subscriber is in place when the
        // hot-word reply is delivered.
        EventBus.getDefault().register(mActivity);
        // Site key from the "zdian" preferences, falling back to the default_sitemark resource; it
        // is used for hot words, records and clearing.
        siteMark = mActivity.getSharedPreferences("zdian", MODE_PRIVATE).getString("siteMark", getString(R.string.default_sitemark));
        setEditOptions();
        showHotword();
    }

    @Event({R.id.typesearch_clear, R.id.typesearch_selectType, R.id.typesearch_clearRecord})
    private void viewEvent(View view) {
        switch (view.getId()) {
            case R.id.typesearch_clear:
                finish();
                break;
            case R.id.typesearch_selectType:
                showPW();
                break;
            case R.id.typesearch_clearRecord:
                // Nothing is cleared before the first non-null record query or when the list is
                // already empty; otherwise the visible list, the stored SRecord rows for this site
                // and the clear button are all reset.
                if (rAdapter != null) {
                    if (rAdapter.mDatas.size() > 0) {
                        rAdapter.mDatas.clear();
                        rAdapter.notifyDataSetChanged();
                        CollectDbUtils.getInstance().deleteAll(SRecord.class, siteMark);
                        typesearch_clearRecord.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so a search just made, which accessTo saves before leaving,
        // appears when the user returns.
        showRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mActivity);
    }

    /**
     * Builds a fresh popup each time the selector is tapped; the caller does not keep the returned
     * window.
     */
    private PopupWindow showPW() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pw_searchtype, null);
        final PopupWindow pw = new PopupWindow(contentView);
        TextView typeName1 = (TextView) contentView.findViewById(R.id.typeName1);
        typeName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "帖子";
                typesearch_typename.setText(type);
                pw.dismiss();
            }
        });
        TextView typeName2 = (TextView) contentView.findViewById(R.id.typeName2);
        typeName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user category needs a logged-in account; without one the login screen opens
                // and type keeps its previous value.
                if (LoginStatus.getInstance(mActivity).isLogin()) {
                    type = "用户";
                    typesearch_typename.setText(type);
                } else {
                    startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                    overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
                }
                pw.dismiss();
            }
        });
        TextView typeName3 = (TextView) contentView.findViewById(R.id.typeName3);
        typeName3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "百科";
                typesearch_typename.setText(type);
                pw.dismiss();
            }
        });
        // A background drawable, here transparent, together with setOutsideTouchable and
        // setFocusable lets outside touches and Back dismiss the popup.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        // The arrow points up only while the popup is open, and this listener resets it however
        // the popup is dismissed.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typesearch_arrow.setImageResource(R.mipmap.arrow_down);
            }
        });
        // Anchored under the type selector, 2 pixels below it.
        pw.showAsDropDown(typesearch_selectType, 0, 2);
        typesearch_arrow.setImageResource(R.mipmap.arrow_up);
        return pw;
    }

    private void setEditOptions() {
        // 设置 EditText 的 enter 键为“搜索”而非换行
        typesearch_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        typesearch_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Soft keyboards report IME_ACTION_SEARCH with a null event, while a hardware
                // Enter supplies an event, so both paths are accepted; returning true consumes the
                // action.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    accessTo(typesearch_edit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Dispatches on type: posts and users both pass the keyword as "edittext" with "forum" or
     * "user" as their type extra, while the encyclopedia screen takes "searchtxt" and siteMark
     * instead. A type matching none of the three opens nothing but is still recorded.
     */
    private void accessTo(String text) {
        // 根据type分发搜索
        if (type.equals("帖子")) {
            Intent intent = new Intent(mActivity, SearchDisplayActivity.class);
            intent.putExtra("type", "forum");
            intent.putExtra("edittext", text);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
        } else if (type.equals("用户")) {
            Intent intent = new Intent(mActivity, UserSearchActivity.class);
            intent.putExtra("type", "user");
            intent.putExtra("edittext", text);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
        } else if (type.equals("百科")) {
            Intent intent = new Intent(mActivity, BaikeSearchActivity.class);
            intent.putExtra("siteMark", siteMark);
            intent.putExtra("searchtxt", text);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_left);
        }

        // The record is saved whichever branch ran, with the same type and site, so a later tap on
        // it restores the category.
        SRecord record = new SRecord();
        record.setType(type);
        record.setText(text);
        record.setSitemark(siteMark);
        // 保存到本地
        CollectDbUtils.getInstance().saveOnlyRecord(record);
    }

    private void showHotword() {
        // 获取热搜词
        String curUrl = API_ADDRESS.SEARCH_HOTKEY_URL.concat("&sitemark=").concat(siteMark);
        // This tag matches the @Subscriber tag on gethotkeys, which handles the reply.
        DataUtil.getData(mActivity, curUrl, "search_hotkey");
    }

    private void showRecord() {
        // 查询本地记录
        ArrayList<SRecord> mList = (ArrayList<SRecord>) CollectDbUtils.getInstance().searchDesc(SRecord.class, siteMark);
        // A null result leaves the old adapter and list untouched and only hides the clear button.
        if (mList == null) {
            // 隐藏“删除记录”
            typesearch_clearRecord.setVisibility(View.INVISIBLE);
        } else {
            rlist.clear();
            rlist.addAll(mList);
            // A new adapter is built each time over the same rlist and replaces the one set
            // earlier.
            rAdapter = new SRecordAdapter(rlist);
            rAdapter.setOnItemClickListener(new SRecordAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Tapping a record restores its stored category first, so accessTo dispatches
                    // it the same way and saves it again.
                    type = rlist.get(position).getType();
                    typesearch_typename.setText(type);
                    accessTo(rlist.get(position).getText());
                }
            });
            typesearch_record.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false));
            typesearch_record.setAdapter(rAdapter);

            if (rlist.size() > 0) {
                // 显示“删除记录”
                typesearch_clearRecord.setVisibility(View.VISIBLE);
            } else {
                // 隐藏“删除记录”
                typesearch_clearRecord.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscriber(tag = "search_hotkey")
    public void gethotkeys(JSONObject object) {
        try {
            if (object.getInt("status") == 1) {
                JSONObject content = object.getJSONObject("content");
                String hot_keyword = content.getString("hot_keyword");

                // An empty keyword string leaves the grid without an adapter.
                if (!TextUtils.isEmpty(hot_keyword)) {
                    String[] arrs = hot_keyword.split(",");
                    int len = arrs.length;
                    for (int i = 0; i < len; i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("text", arrs[i]);
                        map.put("type", "帖子");
                        hlist.add(map);
                    }

                    hAdapter = new HotwordAdapter(hlist);
                    hAdapter.setOnItemClickListener(new HotwordAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            type = hlist.get(position).get("type").toString();
                            typesearch_typename.setText(type);
                            accessTo(hlist.get(position).get("text").toString());
                        }
                    });
                    // Four columns, so hot words start a new row after every fourth entry.
                    typesearch_hotword.setLayoutManager(new GridLayoutManager(mActivity, 4));
                    typesearch_hotword.setAdapter(hAdapter);
                }
            }
        } catch (JSONException e) {
            // A missing key or wrong value type in the reply is only logged, and the hot-word grid
            // stays as it was.
            e.printStackTrace();
        }
    }
}
