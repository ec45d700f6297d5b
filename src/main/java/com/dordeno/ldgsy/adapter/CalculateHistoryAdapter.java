/*
 * Binds history maps to calculatehistory_item rows, each with text and date, plus a check box that
 * shows only in edit mode. Callers swap the data, toggle the check boxes and replace the selection
 * through three setters, and each of them redraws the list.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of a calculator history: each map holds "_id", "text" and "date". In edit mode every row
 * shows a check box, ticked when its _id is in the selection given to setNum.
 */
public class CalculateHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> dataList;
	/**
	 * Starts empty, so no row is ticked until setNum is called.
	 */
	private List<String> num = new ArrayList<String>();
	private boolean checkVisible = false;

	public CalculateHistoryAdapter(Context context, List<Map<String, String>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void myNotify(List<Map<String, String>> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void setCheckVisibility(boolean visible) {
		this.checkVisible = visible;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the list it is given, not a copy. getNum returns that same object, so later changes by
	 * the caller show on the next redraw.
	 */
	public void setNum(List<String> num) {
		this.num = num;
		notifyDataSetChanged();
	}

	public List<String> getNum() {
		return num;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list is swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but its three views are looked up again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calculatehistory_item, parent, false);
		}
		CheckBox check = (CheckBox) convertView.findViewById(R.id.item_check_cb);
		TextView text = (TextView) convertView.findViewById(R.id.item_text_tv);
		TextView date = (TextView) convertView.findViewById(R.id.item_date_tv);
		Map<String, String> map = dataList.get(position);
		text.setText(map.get("text"));
		date.setText(map.get("date"));
		check.setVisibility(checkVisible ? View.VISIBLE : View.GONE);
		// Set on every bind because a recycled row keeps the tick state of whatever row it showed
		// before.
		check.setChecked(num.contains(map.get("_id")));
		return convertView;
	}
}
