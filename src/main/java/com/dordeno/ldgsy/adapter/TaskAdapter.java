/*
 * Shows task categories, each row holding a title and a nested MyListView of that category's
 * tasks, driven by a new TaskDetailAdapter on every bind. The TaskAction given here goes to each
 * nested adapter, so apply and reward clicks reach the caller. A category with more than three
 * tasks gets a footer with an arrow. Tapping the footer flips the bean's expand flag, and
 * notifyDataSetChanged rebinds the rows with the new limit.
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
import com.dordeno.ldgsy.bean.TasksBean;
import com.dordeno.ldgsy.widget.MyListView;

import java.util.List;

public class TaskAdapter extends BaseAdapter {
	private Context context;
	private List<TasksBean> list;

	/**
	 * Not called here; it is only handed to each nested TaskDetailAdapter.
	 */
	private TaskDetailAdapter.TaskAction taskAction;

	public TaskAdapter(Context context, List<TasksBean> list, TaskDetailAdapter.TaskAction taskAction){
		this.context = context;
		this.list = list;
		this.taskAction = taskAction;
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
		final Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
			// A recycled row drops the footer it had for its previous category, so that footer
			// does not stay on a category with three or fewer tasks.
			if(holder.v != null) holder.ml_tasks.removeFooterView(holder.v);
		}

		holder.tv_task_category.setText(list.get(position).getType());
		// The nested adapter reads expand once, at construction, so a change to the flag shows
		// only after getView runs again.
		holder.tdAdapter = new TaskDetailAdapter(context, list.get(position).getTasks(), list.get(position).expand, taskAction);

		// The threshold matches TaskDetailAdapter's collapsed count of 3. With 4 tasks the list
		// shows 3 rows plus the footer. With exactly 3 tasks every task is already shown, so no
		// footer is added.
		if(list.get(position).getTasks()!=null && list.get(position).getTasks().size()>3){
			holder.v = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_footview, parent, false);
			ImageView iv_expand_arrow = (ImageView) holder.v.findViewById(R.id.iv_expand_arrow);
			if(list.get(position).expand){
				iv_expand_arrow.setImageResource(R.mipmap.expand_up);
			}else{
				iv_expand_arrow.setImageResource(R.mipmap.expand_down);
			}
			holder.v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.get(position).expand = !list.get(position).expand;
					notifyDataSetChanged();
				}
			});
			// The footer is added before setAdapter below, the order older ListView versions
			// require for footers.
			if(holder.ml_tasks.getFooterViewsCount()<=0) {
				holder.ml_tasks.addFooterView(holder.v);
			}
		}
		holder.ml_tasks.setAdapter(holder.tdAdapter);
		return convertView;
	}


	/**
	 * v keeps the footer currently attached, so the next bind of this row can remove it.
	 */
	class Holder{
		TextView tv_task_category;
		MyListView ml_tasks;
		TaskDetailAdapter tdAdapter;
		View v;
		Holder(View v){
			tv_task_category = (TextView)v.findViewById(R.id.tv_task_category);
			ml_tasks = (MyListView)v.findViewById(R.id.ml_tasks);
		}
	}
}
