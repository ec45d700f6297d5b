/*
 * Shows one row per reminder category from a list of string maps, picking a fixed icon and label
 * from "type" and showing the note, the time and an unread badge. Rows are reused through a
 * ViewHolder stored in the view's tag. The red dot drawable the layout starts with is saved in the
 * holder so it can be put back after a recycled row showed a larger badge.
 */
package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.Date_util;

import java.util.List;
import java.util.Map;

public class RemindAdapter extends BaseAdapter{
	private Activity context;
	private List<Map<String, String>> list;
	
	public RemindAdapter(Activity context,List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the list reference and redraws; the old list is no longer read.
	 */
	public void refresh(List<Map<String, String>> list){
		this.list = list;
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
		ViewHolder holder;
		Map<String, String> dataMap = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.reminditem, parent,false);
			holder = new ViewHolder();
			holder.num_relayout = (RelativeLayout) convertView.findViewById(R.id.num_relayout_reminditem);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img_reminditem);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv_reminditem);
			holder.subject = (TextView) convertView.findViewById(R.id.content_tv_reminditem);
			holder.count = (TextView) convertView.findViewById(R.id.num_tv_reminditem);
			holder.time = (TextView) convertView.findViewById(R.id.date_tv_reminditem);
			holder.redpoint = (ImageView) convertView.findViewById(R.id.redpoint_img_reminditem);
			// Saved when the row is inflated, before any setImageResource call can replace it.
			holder.dot = holder.redpoint.getDrawable();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only "pm", "post", "wall" and "system" set the icon and label; any other type keeps
		// whatever a recycled row showed.
		if(dataMap.get("type").equals("pm")){
			holder.headImg.setImageResource(R.drawable.privateletter_remind);
			
			holder.name.setText("私信");
		}else if(dataMap.get("type").equals("post")){
			holder.headImg.setImageResource(R.drawable.post_remind);
			holder.name.setText("帖子");
		} else if(dataMap.get("type").equals("wall")){
			holder.headImg.setImageResource(R.drawable.messageboard_remind);
			holder.name.setText("留言板");
		} else if(dataMap.get("type").equals("system")){
			holder.headImg.setImageResource(R.drawable.remind2_remind);
			holder.name.setText("系统");
		}
		
		// The note is parsed as HTML, so its markup is rendered rather than shown as text.
		holder.subject.setText(Html.fromHtml(dataMap.get("note")));
		holder.time.setText(Date_util.TimeStap2DateTimeWeek(dataMap.get("dateline")));
		// newnum must be a numeric string here, since parseInt below throws NumberFormatException
		// on anything else.
		if(!dataMap.get("newnum").equals("0")){
			holder.num_relayout.setVisibility(View.VISIBLE);
			holder.count.setText(dataMap.get("newnum"));
			
			// Example: "5" keeps the saved dot, "42" uses red_point_10, and "150" passes both
			// tests, ending with red_point_99 and the text "99+".
			if(Integer.parseInt(dataMap.get("newnum")) > 9){
				holder.redpoint.setImageResource(R.drawable.red_point_10);
			}else{
				// Needed on recycled rows, which may still hold red_point_10 or red_point_99 from
				// an earlier item.
				holder.redpoint.setImageDrawable(holder.dot);
			}
			if(Integer.parseInt(dataMap.get("newnum")) > 99){
				holder.redpoint.setImageResource(R.drawable.red_point_99);
				holder.count.setText("99+");
			}
		}else{
			// INVISIBLE keeps the badge's space, so the row layout does not shift between read and
			// unread items.
			holder.num_relayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout num_relayout;
		ImageView headImg;
		TextView name;
		TextView  subject;
		TextView count;
		TextView time;
		ImageView redpoint;
		Drawable dot;
	}

}
