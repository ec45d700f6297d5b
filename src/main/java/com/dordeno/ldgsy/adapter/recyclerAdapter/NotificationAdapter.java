/*
 * Binds system-notification rows for a RecyclerView built on YfListAdapter, with data rows from
 * mData, load-more footers from mFooters and an empty-state row. Each data map supplies HTML text
 * under "note" and a timestamp under "dateline", which Date_util formats. The base class chooses
 * which create and bind pair applies to each position.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.tools.CircleTransform;
import com.dordeno.ldgsy.util.Date_util;
import com.dordeno.ldgsy.widget.NoUnderlineSpan;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;

import java.util.ArrayList;
import java.util.Map;

/*
 *系统通知 RecyclerViewAdapter
 */
public class NotificationAdapter extends YfListAdapter<Map<String, String>> {

    private CircleTransform circleTransform;
    private Context context;

    public NotificationAdapter(ArrayList<Map<String, String>> data, Context context) {
        super(data);
        this.context = context;
        circleTransform = new CircleTransform();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Parses the note as HTML, so tags are turned into styled text.
        CharSequence con = Html.fromHtml(mData.get(position).get("note"));
        ((ViewHolder) holder).tv_notification_content.setText(con);

        ClickableSpan mNoUnderlineSpan = new NoUnderlineSpan();
        // toString drops every span that the HTML parse produced, leaving plain text.
        SpannableString spanableStr = new SpannableString(((ViewHolder) holder).tv_notification_content.getText().toString());
        // A single NoUnderlineSpan covers the whole text, from 0 to its length. Because the span
        // is INCLUSIVE_EXCLUSIVE, text inserted at the start would be included in it but text
        // added at the end would not.
        spanableStr.setSpan(mNoUnderlineSpan, 0, spanableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((ViewHolder) holder).tv_notification_content.setText(spanableStr);

        ((ViewHolder) holder).tv_notice_time.setText(Date_util.TimeStap2DateTime(mData.get(position).get("dateline")));

        // Stores the row map on the item view so that code holding only the view can read the
        // notification data.
        holder.itemView.setTag(mData.get(position));

    }


    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same footer map keys as the other list adapters: "txt" for the text and a
        // Boolean "showPb" that controls the spinner.
        Map<String, Object> map = mFooters.get(position);
        ((FooterViewHolder) holder).mText.setText(map.get("txt").toString());
        if ((Boolean) map.get("showPb")) {
            ((FooterViewHolder) holder).pb.setVisibility(View.VISIBLE);
        } else {
            ((FooterViewHolder) holder).pb.setVisibility(View.GONE);
        }
        holder.itemView.setTag(map);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // With a null parent, layout parameters declared on the root of no_data are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data, null, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindEmptyViewHolder(holder, position);
    }

    private final static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ProgressBar pb;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.id_txt_footer);
            pb = (ProgressBar) itemView.findViewById(R.id.id_pb);
        }
    }

    /**
     * Caches the content text, time and icon views of a notification row.
     */
    private final static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_notification_content;
        TextView tv_notice_time;
        ImageView iv_system_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_notification_content = (TextView) itemView.findViewById(R.id.tv_notification_content);
            tv_notice_time = (TextView) itemView.findViewById(R.id.tv_notice_time);
            iv_system_icon = (ImageView) itemView.findViewById(R.id.iv_system_icon);
        }
    }

    /**
     * Looks up the image and tips views of the no_data layout.
     */
    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public ImageView no_img;
        public TextView no_tips;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            no_tips = (TextView) itemView.findViewById(R.id.no_tips);
            no_img = (ImageView) itemView.findViewById(R.id.no_img);
        }
    }

}
