/*
 * Binds favourites maps to collect_item rows, keeping each row's views in a ViewHolder stored in
 * the row's tag. getView handles what every row shares, the check box's visibility and whether it
 * is ticked, and then hands over to two hooks: idOf picks the key that num is matched against, and
 * showRow fills the text. Subclasses override both hooks, as BrowsedHistoryAdapter does with
 * postId and postTitle. The data, the selection and select mode are each replaced by the caller
 * through a setter, and each setter redraws.
 */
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
import com.dordeno.ldgsy.util.Date_util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The favourites list: each row shows the title and the date it was collected; in select mode a
 * check box, ticked for the favids held in num.
 */
public class CollectListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<Map<String, String>> list;
    /**
     * Starts empty; setNum replaces it with the caller's list itself, not a copy.
     */
    private List<String> num = new ArrayList<String>();
    private boolean checkVisibility = false;

    public CollectListAdapter(Activity context, List<Map<String, String>> list) {
        this.list = list;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void myNotify(List<Map<String, String>> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /** The favids selected for deletion. */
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
        // Views are looked up once per inflated row and then reused through the tag.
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
        // Both the check box's visibility and its tick are set on every bind, because a recycled
        // row keeps the state of the row it showed before.
        holder.check.setVisibility(checkVisibility ? View.VISIBLE : View.GONE);
        holder.check.setChecked(num.contains(idOf(map)));
        // Runs after the shared check box setup, so an override only has to fill the row's text.
        showRow(holder, map);
        return convertView;
    }

    /** The row's id in num. */
    protected String idOf(Map<String, String> map) {
        return map.get("favid");
    }

    protected void showRow(ViewHolder holder, Map<String, String> map) {
        holder.title.setText(map.get("title"));
        // Date_util.TimeStap2Date turns the dateline timestamp into the displayed date.
        holder.time.setText(Date_util.TimeStap2Date(map.get("dateline")));
    }

    /**
     * Holds the three views of one row, found once when the row is inflated.
     */
    static class ViewHolder {
        CheckBox check;
        TextView title;
        TextView time;
    }
}
