/*
 * Shows two fixed length units, centimetres and metres, in a selection list, marking each selected
 * one with a check image and a highlight text colour. The flag array b gives one selected state
 * per row; setB swaps it and redraws.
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

public class UnitSelectTypeAdapter extends BaseAdapter{

	private Context context;
	private String[] UnitNames= {
		"cm(厘米)",
		"m(米)"
	};
	/**
	 * Indexed by row position, so it needs at least two entries or getView throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private boolean[] b;

	public UnitSelectTypeAdapter(Context context,boolean[] b){
		this.context = context;
		this.b = b;
	}

	/**
	 * The array is used as given, not copied.
	 */
	public void setB(boolean[] b){
		this.b = b;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return UnitNames.length;
	}

	@Override
	public Object getItem(int position) {
		return UnitNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a new row is inflated on every call.
		View view = LayoutInflater.from(context).inflate(R.layout.posttype_item, null);

		TextView name_tv = (TextView) view.findViewById(R.id.name_tv_posttype);
		ImageView ok_img = (ImageView) view.findViewById(R.id.ok_img_posttype);

		name_tv.setText(UnitNames[position]);

		if(b[position] == true){
			ok_img.setVisibility(View.VISIBLE);
			name_tv.setTextColor(Color.parseColor("#5796fd"));
		}else{
			ok_img.setVisibility(View.GONE);
			name_tv.setTextColor(Color.parseColor("#454545"));
		}

		return view;
	}

}
