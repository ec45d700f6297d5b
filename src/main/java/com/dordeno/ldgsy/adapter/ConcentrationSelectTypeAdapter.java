/*
 * Shows two concentration units, per mille and percent, each marked chosen or not by the matching
 * entry of a boolean array. The array is held by reference and indexed by row position, so it
 * needs at least two entries. setB swaps in a new array and redraws the rows.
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

public class ConcentrationSelectTypeAdapter extends BaseAdapter {
    //千分号字符‰，百分号字符%
    private String[] units = {"‰(千分)", "%(百分)"};
    private boolean[] selected;
    private Context context;

    public ConcentrationSelectTypeAdapter(Context context,boolean[]selected) {
        this.context = context;
        this.selected = selected;
    }
    public void setB(boolean[] b) {
        this.selected = b;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return units.length;
    }

    @Override
    public Object getItem(int position) {
        return units[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.posttype_item, null);
        TextView name_tv = (TextView) view.findViewById(R.id.name_tv_posttype);
        ImageView ok_img = (ImageView) view.findViewById(R.id.ok_img_posttype);
        name_tv.setText(units[position]);
        // A selected row shows the check image and blue text; an unselected one hides the image
        // and uses grey text.
        if (selected[position]) {
            ok_img.setVisibility(View.VISIBLE);
            name_tv.setTextColor(Color.parseColor("#5796fd"));
        } else {
            ok_img.setVisibility(View.GONE);
            name_tv.setTextColor(Color.parseColor("#454545"));
        }

        return view;
    }
}
