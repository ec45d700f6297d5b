/*
 * Lists markets by their "marketname" value and shows a check mark on the one whose name equals
 * the selected string given at construction; each call inflates a new row.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

import java.util.List;
import java.util.Map;

public class MaketSelectAdapter extends BaseAdapter {
	List<Map<String, String>> list;
	private Context context;
	String selected;

	public MaketSelectAdapter(Context context,
			List<Map<String, String>> marketList, String selected) {
		this.context = context;
		this.list = marketList;
		this.selected = selected;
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
		View view = LayoutInflater.from(context).inflate(
				R.layout.posttype_item, null);
		TextView name_tv = (TextView) view.findViewById(R.id.name_tv_posttype);
		ImageView ok_img = (ImageView) view.findViewById(R.id.ok_img_posttype);
		Map<String, String> map = list.get(position);
		name_tv.setText(map.get("marketname"));
		// selected must not be null. A map without "marketname" never matches and shows an empty
		// name.
		if (selected.equals(map.get("marketname"))) {
			ok_img.setVisibility(View.VISIBLE);
		} else {
			ok_img.setVisibility(View.GONE);
		}
		return view;
	}

}
