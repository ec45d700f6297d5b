/*
 * Lists posts from maps as rows of R.layout.mypost_item, drawing small icons inline with the
 * subject. getView builds a SpannableStringBuilder that starts with a placeholder character for a
 * type icon. It appends one more placeholder for each non-zero flag among "icon_recommend",
 * "icon_digest", "icon_heat" and "icon_attachment", and covers every placeholder with an
 * ImageSpan. View and reply counts get label prefixes, and "dateline" is formatted by
 * Date_util.TimeStap2Date. myNotify replaces the list.
 */
package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.Date_util;

import java.util.List;
import java.util.Map;

public class MyPostAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<Map<String, String>> list;
    /**
     * Used only for its resources when loading the icon drawables.
     */
    private Activity context;

    public MyPostAdapter(Activity context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void myNotify(List<Map<String, String>> list) {
        this.list = list;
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every map needs "subject", "special", the four icon flags, "views", "replies" and
        // "dateline"; the flag checks call equals on the value, so a missing flag throws.
        Map<String, String> map = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater
                    .inflate(R.layout.mypost_item, parent, false);
            holder = new ViewHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.post_subject);
            holder.views = (TextView) convertView.findViewById(R.id.post_views);
            holder.replies = (TextView) convertView.findViewById(R.id.post_replies);
            holder.dateline = (TextView) convertView.findViewById(R.id.datetime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The leading 'a' is never shown as text: the type icon's span covers index 0 to 1, and
        // the two spaces separate the icon from the subject.
        SpannableStringBuilder ssb = new SpannableStringBuilder("a  " + map.get("subject"));

        Drawable attachDrawable;
        ImageSpan attachSpan;
        // special "1" picks posts_poll_icon and "3" picks posts_reward_icon; any other value falls
        // back to posts_folder_new, so the first character is always covered by an icon.
        if (map.get("special").equals("1")) {
            attachDrawable = context.getResources().getDrawable(R.drawable.posts_poll_icon);
            attachDrawable.setBounds(0, 0, attachDrawable.getIntrinsicWidth(), attachDrawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
            attachSpan = new ImageSpan(attachDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends from growing this span; ALIGN_BASELINE
            // sits the icon on the text baseline.
            ssb.setSpan(attachSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (map.get("special").equals("3")) {
            attachDrawable = context.getResources().getDrawable(R.drawable.posts_reward_icon);
            attachDrawable.setBounds(0, 0, attachDrawable.getIntrinsicWidth(), attachDrawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
            attachSpan = new ImageSpan(attachDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ssb.setSpan(attachSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            attachDrawable = context.getResources().getDrawable(R.drawable.posts_folder_new);
            attachDrawable.setBounds(0, 0, attachDrawable.getIntrinsicWidth(), attachDrawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
            attachSpan = new ImageSpan(attachDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ssb.setSpan(attachSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Drawable recommendDrawable;
        // Each appended " a" puts its 'a' last, so the span over length-1 to length lands on it.
        // For subject "Hi" with recommend and heat set: "a  Hi" has length 5; " a" makes 7 and the
        // span covers 6 to 7; the next " a" makes 9 and covers 8 to 9. Icons appear in the order
        // the flags are tested.
        if (!map.get("icon_recommend").equals("0")) {
            ssb.append(" a");

            recommendDrawable = context.getResources().getDrawable(R.drawable.posts_agree_icon);
            recommendDrawable.setBounds(0, 0, recommendDrawable.getIntrinsicWidth(), recommendDrawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
            ImageSpan recommendSpan = new ImageSpan(recommendDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ssb.setSpan(recommendSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!map.get("icon_digest").equals("0")) {
            ssb.append(" a");

            recommendDrawable = context.getResources().getDrawable(R.drawable.posts_digest_icon);
            recommendDrawable.setBounds(0, 0, recommendDrawable.getIntrinsicWidth(), recommendDrawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
            ImageSpan recommendSpan = new ImageSpan(recommendDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ssb.setSpan(recommendSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!map.get("icon_heat").equals("0")) {
            ssb.append(" a");

            recommendDrawable = context.getResources().getDrawable(R.drawable.posts_hot_icon);
            recommendDrawable.setBounds(0, 0, recommendDrawable.getIntrinsicWidth(), recommendDrawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
            ImageSpan recommendSpan = new ImageSpan(recommendDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ssb.setSpan(recommendSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!map.get("icon_attachment").equals("0")) {
            ssb.append(" a");

            // recommendDrawable is reassigned for each flag, but each branch builds its own
            // ImageSpan holding its own drawable, so earlier icons keep theirs.
            recommendDrawable = context.getResources().getDrawable(R.drawable.post_img_h);
            recommendDrawable.setBounds(0, 0, recommendDrawable.getIntrinsicWidth(), recommendDrawable.getIntrinsicHeight());// 必须设置图片大小，否则不显示
            ImageSpan recommendSpan = new ImageSpan(recommendDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            ssb.setSpan(recommendSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Setting the builder as the text lets its image spans render. Views and replies are shown
        // raw after their label prefixes.
        holder.subject.setText(ssb);
        holder.views.setText("浏览:" + map.get("views"));
        holder.replies.setText("回复:" + map.get("replies"));
        holder.dateline.setText(Date_util.TimeStap2Date(map.get("dateline")));

        return convertView;
    }

    /**
     * Caches the row's four text views, looked up once per inflated row.
     */
    class ViewHolder {
        TextView subject;
        TextView views;
        TextView replies;
        TextView dateline;
    }
}
