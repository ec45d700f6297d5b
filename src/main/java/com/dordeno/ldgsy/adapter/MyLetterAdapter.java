/*
 * Binds entries to rows of R.layout.myletter_item; each entry is a map with "authorid", "note",
 * "dateline" and "new" keys. Each row gets an avatar whose URL is built from "authorid", the note
 * as subject, and a time formatted by Date_util.TimeStap2DateTime. It also gets a fixed
 * right_arrow image and an unread marker. Rows are reused through ViewHolder tags, and myNotify
 * replaces the list and redraws.
 */
package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.dordeno.ldgsy.util.Date_util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class MyLetterAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<Map<String, String>> list;
    private Activity context;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MyLetterAdapter(Activity context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;

        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // header_none covers loading, an empty URI and failure. Images are cached on disc but not
        // in memory and decoded as RGB_565 with integer subsampling.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.header_none)
                .showImageForEmptyUri(R.drawable.header_none)
                .showImageOnFail(R.drawable.header_none).cacheInMemory(false)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Stores the new list reference and makes every visible row rebind from it.
     */
    public void myNotify(List<Map<String, String>> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        Map<String, String> dataMap = list.get(position);
        ViewHolder holder = null;
        // The five child views are looked up once per inflated row and kept in the tag; later
        // binds reuse them.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myletter_item, parent,
                    false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView
                    .findViewById(R.id.head_img);
            holder.unreadImg = (ImageView) convertView
                    .findViewById(R.id.unread_img);
            holder.subject = (TextView) convertView
                    .findViewById(R.id.letter_subject);
            holder.time = (TextView) convertView
                    .findViewById(R.id.letter_time);
            holder.jiantou = (ImageView) convertView.findViewById(R.id.jt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar URL is assembled from "authorid", stored as the ImageView tag and passed to
        // displayImage.
        holder.headImg.setTag("http://uc.forum.example/avatar.php?uid="
                + dataMap.get("authorid") + "&size=big");
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("http://uc.forum.example/avatar.php?uid="
                + dataMap.get("authorid") + "&size=big", holder.headImg,
                options, animateFirstListener);

        holder.subject.setText(dataMap.get("note"));
        // The raw "dateline" string is handed to Date_util.TimeStap2DateTime, which decides the
        // shown format.
        holder.time.setText(Date_util.TimeStap2DateTime(dataMap.get("dateline")));

        // Set on every bind, although the image does not depend on position.
        holder.jiantou.setImageResource(R.mipmap.right_arrow);

        // Only exactly "0" hides the marker. Every map needs a "new" value, since equals on a
        // missing one throws. Both branches set visibility so recycled rows are reset.
        if (dataMap.get("new").equals("0")) {
            holder.unreadImg.setVisibility(View.GONE);
        } else {
            holder.unreadImg.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    class ViewHolder {
        ImageView headImg;
        ImageView unreadImg;
        TextView subject;
        TextView time;
        ImageView jiantou;
    }
}
