package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The browsing history: the favourites' rows, each showing the thread's title; in select mode a
 * check box, ticked for the thread ids held in num.
 */
public class BrowsedHistoryAdapter extends CollectListAdapter {

    public BrowsedHistoryAdapter(Activity context, List<Map<String, String>> list) {
        // A copy: the activity fills its list on AbTaskQueue's worker thread, and the list view
        // must not see it change before myNotify hands it over on the main thread.
        super(context, new ArrayList<Map<String, String>>(list));
    }

    @Override
    public void myNotify(List<Map<String, String>> list) {
        super.myNotify(new ArrayList<Map<String, String>>(list));
    }

    @Override
    protected String idOf(Map<String, String> map) {
        return map.get("postId");
    }

    @Override
    protected void showRow(ViewHolder holder, Map<String, String> map) {
        holder.title.setText(map.get("postTitle"));
        holder.time.setVisibility(View.GONE);
    }
}
