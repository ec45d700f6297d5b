/*
 * Renders each board as a posttype_item row. A board whose entry in ss is "0" gets a visible tick
 * and blue text; every other board gets gray text and no tick. ss is read at the same position as
 * list, so it must be at least as long as list.
 */
package com.dordeno.ldgsy.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.forum.ForumSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The boards one may post in, by forumName; ss runs parallel to the list and marks the selected
 * board with "0".
 */
public class ForumSelectAdapter extends BaseAdapter {

	private ForumSelectActivity context;
	private ArrayList<Map<String, Object>> list;
	private List<String> ss;

	public ForumSelectAdapter(ForumSelectActivity context, ArrayList<Map<String, Object>> list, List<String> ss) {
		this.context = context;
		this.list = list;
		this.ss = ss;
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
		// Reuses the recycled row when there is one; views are looked up on every bind.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.posttype_item, parent, false);
		TextView nameText = (TextView) view.findViewById(R.id.name_tv_posttype);
		ImageView okImage = (ImageView) view.findViewById(R.id.ok_img_posttype);
		// String.valueOf turns a missing forumName into the text "null".
		nameText.setText(String.valueOf(list.get(position).get("forumName")));
		// Both branches set the tick and the colour, so a recycled row never keeps the previous
		// board's state.
		if ("0".equals(ss.get(position))) {
			okImage.setVisibility(View.VISIBLE);
			nameText.setTextColor(Color.parseColor("#5796fd"));
		} else {
			okImage.setVisibility(View.GONE);
			nameText.setTextColor(Color.parseColor("#454545"));
		}
		return view;
	}
}
