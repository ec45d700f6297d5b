/*
 * Shows a list of SystemMessage items as rows with a fixed icon, the note text, a formatted time
 * and an unread marker. getView inflates the systemitem layout only when no row view is passed in,
 * and keeps that row's child views in a Holder stored as the view's tag. myNotify swaps in a whole
 * new list and redraws the rows.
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
import com.dordeno.ldgsy.bean.SystemMessage;
import com.dordeno.ldgsy.util.Date_util;

import java.util.List;

public class SystemAdapter extends BaseAdapter{

	private Context context;
	private List<SystemMessage> list;

	public SystemAdapter(Context context,List<SystemMessage> list){
		this.context = context;
		this.list = list;
	}

	/**
	 * 替换数据并刷新列表
	 * @param l
	 */
	public void myNotify(List<SystemMessage> l){
			// Only the reference is replaced; nothing is copied, so the list the caller passes in
			// is the one read by getCount and getView.
			this.list = l;
			notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A Holder is created on every call, but on the recycled path it is replaced by the one
		// stored in the view's tag.
		Holder holder = new Holder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.systemitem, null);
			holder.message = (TextView) convertView.findViewById(R.id.message_tv_systemitem);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv_systemitem);
			holder.head = (ImageView) convertView.findViewById(R.id.head_img_systemitem);
			holder.unread = (ImageView) convertView.findViewById(R.id.unread_img_systemitem);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		holder.head.setImageResource(R.drawable.remind2_img);
		holder.message.setText(list.get(position).getNote());
		holder.time.setText(Date_util.TimeStap2DateTimeWeek(list.get(position).getTime()));

		// Any unread value other than "0" shows the marker: "1" or "5" make it visible and "0"
		// hides it. A null value throws NullPointerException.
		if(!list.get(position).getUnread().equals("0")){
			holder.unread.setVisibility(View.VISIBLE);
		}else{
			holder.unread.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Filled once when the row is inflated and reused while that row view is recycled.
	 */
	class Holder{
		TextView message,time;
		ImageView head,unread;
	}

}
