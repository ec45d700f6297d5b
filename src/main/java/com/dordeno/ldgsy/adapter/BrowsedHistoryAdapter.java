package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The browsing history: each row shows the thread's title; in select mode a check box, ticked
 * for the thread ids held in num.
 */
public class BrowsedHistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<Map<String, String>> list;
    private List<String> num = new ArrayList<String>();
    private boolean checkVisibility = false;

    public BrowsedHistoryAdapter(Activity context, List<Map<String, String>> list) {
        // A copy: the activity fills its list on AbTaskQueue's worker thread, and the list view
        // must not see it change before myNotify hands it over on the main thread.
        this.list = new ArrayList<Map<String, String>>(list);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void myNotify(List<Map<String, String>> list) {
        this.list = new ArrayList<Map<String, String>>(list);
        this.notifyDataSetChanged();
    }

    /** The thread ids selected for deletion. */
    public void setNum(List<String> num) {
        this.num = num;
        this.notifyDataSetChanged();
    }

    public List<String> getNum() {
        return num;
    }

    public void setCheckVisibility(boolean visible) {
        this.checkVisibility = visible;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    // The activity indexes its lists by this id, so it is the row's position.
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> map = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.collect_item, parent, false);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.check_collect_item);
            holder.title = (TextView) convertView.findViewById(R.id.title_collect_item);
            holder.time = (TextView) convertView.findViewById(R.id.time_collect_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.check.setVisibility(checkVisibility ? View.VISIBLE : View.GONE);
        holder.check.setChecked(num.contains(map.get("postId")));
        holder.title.setText(map.get("postTitle"));
        holder.time.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        CheckBox check;
        TextView title;
        TextView time;
    }
}
