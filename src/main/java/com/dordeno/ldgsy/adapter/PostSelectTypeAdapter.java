/*
 * Shows a fixed list of two post type names; a name whose flag in the selected array is true gets
 * a visible check image and blue text.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

public class PostSelectTypeAdapter extends BaseAdapter {

    private Context context;
    private String[] typeNames = {"帖子", "悬赏"};
    private boolean[] selected;

    /**
     * selected needs at least two entries, one per type name, because getView indexes it by
     * position.
     */
    public PostSelectTypeAdapter(Context context, boolean[] selected) {
        this.context = context;
        this.selected = selected;
    }

    /**
     * Only swaps the array and does not call notifyDataSetChanged, so rows change once the list is
     * redrawn.
     */
    public void setB(boolean[] selected) {
        this.selected = selected;
    }

    public int getCount() {
        return this.typeNames.length;
    }

    public Object getItem(int position) {
        return this.typeNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is not used, so no state carries
        // over between rows.
        View view = LayoutInflater.from(this.context).inflate(R.layout.posttype_item, null);
        TextView nameText = (TextView) view.findViewById(R.id.name_tv_posttype);
        ImageView okImage = (ImageView) view.findViewById(R.id.ok_img_posttype);
        nameText.setText(this.typeNames[position]);
        if (this.selected[position]) {
            okImage.setVisibility(View.VISIBLE);
            nameText.setTextColor(Color.parseColor("#5796fd"));
        } else {
            okImage.setVisibility(View.GONE);
            nameText.setTextColor(Color.parseColor("#454545"));
        }
        return view;
    }
}
