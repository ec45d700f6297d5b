/*
 * Renders message summaries, each a string map, as RecyclerView rows through the YfListAdapter
 * base, which holds the rows in mData and chooses whether to ask for data, empty or loading
 * holders. A row is bound from the keys type, dateline, note and newnum: type picks a fixed title
 * and icon, dateline is formatted as a day, and newnum drives an unread badge. The empty state
 * shows a fixed image and tip. Each bound row carries its map as the item view tag, so code
 * reading the view can get the row's data back.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.tools.CircleImage;
import com.dordeno.ldgsy.tools.CircleTransform;
import com.dordeno.ldgsy.util.Date_util;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class PrivateSystemLetterAdapter extends YfListAdapter<Map<String, String>> {
    private Context context;
    private CircleTransform circleTransform;

    public PrivateSystemLetterAdapter(ArrayList<Map<String, String>> data, Context context) {
        super(data);
        this.context = context;
        circleTransform=new CircleTransform();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_letter_list2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // Inflated with no root, so the root layout params written in the XML are not applied to
        // this view.
        View view = LayoutInflater.from(context).inflate(R.layout.no_data, null, false);
        return new EmptyViewHolder(view);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, then the generic no-data layout gets this list's own image
        // and tip.
        super.onBindEmptyViewHolder(holder, position);
        ((EmptyViewHolder) holder).no_img.setImageResource(R.drawable.nodata_img);
        ((EmptyViewHolder) holder). no_tips.setText("亲,您没有消息哦！");
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading, null, false);
        return new YfSimpleViewHolder(view);
    }
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, String> dataMap = mData.get(position);
        // Only the values "system" and "post" set a title and icon; a row with any other type
        // keeps whatever title and icon its recycled holder showed before.
        if(dataMap.get("type").equals("system")){
            ((ViewHolder) holder).uname.setText("系统通知");
            ((ViewHolder) holder).headimg.setImageResource(R.drawable.notice);
        }else if(dataMap.get("type").equals("post")){
            ((ViewHolder) holder).uname.setText("回复");
            ((ViewHolder) holder).headimg.setImageResource(R.drawable.information);
        }
        ((ViewHolder) holder).time.setText(Date_util.TimeStap2DateFormat(dataMap.get("dateline"),"yyyy-MM-dd"));
        ((ViewHolder) holder).message.setText(dataMap.get("note"));
        // An absent, empty or "0" count hides the badge; INVISIBLE rather than GONE keeps its
        // space, so the row layout does not shift between read and unread rows.
        if(TextUtils.isEmpty(dataMap.get("newnum"))||dataMap.get("newnum").equals("0")){
            ((ViewHolder) holder).num.setVisibility(View.INVISIBLE);
        }else{
            ((ViewHolder) holder).num.setVisibility(View.VISIBLE);
            // newnum must parse as an int here; counts are capped for display, e.g. "150" shows
            // "99+" while "7" shows "7".
            if(Integer.parseInt(dataMap.get("newnum"))>99){
                ((ViewHolder) holder).num.setText("99+");
            }
            else {
                ((ViewHolder) holder).num.setText(dataMap.get("newnum"));
            }
        }

        // Stores the whole map on the row view so a handler holding only the view can recover the
        // row's data.
        holder.itemView.setTag(dataMap);
    }

    /**
     * Caches the row's five views, looked up once per inflated row instead of on every bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImage headimg;
        TextView uname;
        TextView time;
        TextView num;
        TextView message;

        public ViewHolder(View itemView) {
            super(itemView);
            headimg = (CircleImage) itemView.findViewById(R.id.id_head_img);
            uname = (TextView) itemView.findViewById(R.id.id_username);
            message = (TextView) itemView.findViewById(R.id.id_message);
            time = (TextView) itemView.findViewById(R.id.id_letter_time);
            num = (TextView) itemView.findViewById(R.id.id_letter_num);
        }
    }

    /**
     * Holds the image and tip of the no-data layout so onBindEmptyViewHolder can fill them.
     */
    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            no_tips = (TextView) itemView.findViewById(R.id.no_tips);
            no_img = ((ImageView) itemView.findViewById(R.id.no_img));
        }
        public ImageView no_img;
        public TextView no_tips;
    }
}
