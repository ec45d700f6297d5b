/*
 * Lists the tasks of one category, each row showing name, reward, description and buttons that
 * depend on the task's status string. getCount shows only the first three tasks unless the adapter
 * was built with isExpand. The apply and reward buttons call back through TaskAction, which the
 * host implements with the clicked TaskItemBean. Separately, each task's own expand flag opens or
 * closes its detail section when its header is tapped, and notifyDataSetChanged redraws the rows.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.bean.TaskItemBean;

import java.util.List;

public class TaskDetailAdapter extends BaseAdapter {
	private Context context;
	private List<TaskItemBean> list;
	/**
	 * Fixed for the life of this adapter; TaskAdapter builds a new instance when the category's
	 * flag changes.
	 */
	boolean isExpand;
	private TaskAction taskAction;
	public TaskDetailAdapter(Context context, List<TaskItemBean> list,boolean isExpand, TaskAction taskAction){
		this.context = context;
		this.list = list;
		this.isExpand = isExpand;
		this.taskAction = taskAction;
	}
	@Override
	public int getCount() {
		// Examples: expanded with 5 tasks gives 5; collapsed with 5 gives 3, with 2 gives 2; a
		// null list gives 0 either way. Because of that 0, getItem and getView are never reached
		// with a null list.
		int count;
		if(isExpand){
			count = list == null?0:list.size();
		}else{
			count = 3;
			if(list ==null || list.size()<3){
				count = list == null?0:list.size();
			}
		}
		return count;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_detail, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}

		holder.tv_task_name.setText(list.get(position).getName());
		holder.tv_task_reward.setText("奖励：" + list.get(position).getJli());
		holder.tv_task_content.setText(list.get(position).getDescription());
		// btn_do claims a reward only where a finished task wires it below, so a recycled row
		// drops the label and listener of the task it showed before.
		holder.btn_do.setText(R.string.discovery_task_undone);
		holder.btn_do.setOnClickListener(null);
		String status = list.get(position).getStatus();
		// A null, empty or literal "null" status means the task has not been applied for. Only
		// this branch enables btn_status.
		if(TextUtils.isEmpty(status) || "null".equals(status)) {
			holder.btn_status.setText("申请任务");
			holder.tv_task_done_status.setText("你还没有申请任务");
			holder.btn_status.setEnabled(true);
			holder.iv_status.setImageResource(R.mipmap.status_un);

			// The other branches leave any earlier listener on btn_status, but they disable the
			// button, so a disabled button does not get the click.
			holder.btn_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					taskAction.applyTask(list.get(position));
				}
			});
		}else if("0".equals(status)){
			// Status "0" means applied. Only a csc of exactly 100 shows the finished text and
			// makes btn_do claim the reward; any other value, for example 60, shows the unfinished
			// text.
			if(list.get(position).getCsc() == 100){
				holder.btn_status.setText("已申请");
				holder.btn_status.setEnabled(false);
				holder.iv_status.setImageResource(R.mipmap.status_doing);
				holder.tv_task_done_status.setText("任务完成");
				holder.btn_do.setText("领取任务奖励");
				holder.btn_do.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						taskAction.getReward(list.get(position));
					}
				});
			}else{
				holder.btn_status.setText("已申请");
				holder.btn_status.setEnabled(false);
				holder.iv_status.setImageResource(R.mipmap.status_doing);
				holder.tv_task_done_status.setText("你还未完成任务");
			}
		}else if("1".equals(status)){
			holder.btn_status.setText("已结束");
			holder.btn_status.setEnabled(false);
			holder.iv_status.setImageResource(R.mipmap.status_done);
			holder.tv_task_done_status.setText("任务结束");

		}else{
			holder.btn_status.setText("任务过期");
			holder.btn_status.setEnabled(false);
			holder.iv_status.setImageResource(R.mipmap.status_un);
			holder.tv_task_done_status.setText("该任务已过期");
		}

		//根据实体中的boolean进行判断是否显示以及箭头,同时处理点击事件
		if(list.get(position).expand){
			holder.ll_task_show.setVisibility(View.VISIBLE);
			holder.iv_expand.setImageResource(R.mipmap.expand_up);
			holder.iv_show_expand.setVisibility(View.VISIBLE);
			holder.vv.setVisibility(View.VISIBLE);
		}else{
			holder.iv_show_expand.setVisibility(View.GONE);
			holder.ll_task_show.setVisibility(View.GONE);
			holder.iv_expand.setImageResource(R.mipmap.expand_down);
			holder.vv.setVisibility(View.GONE);
		}


		// Rebound on every bind to the position being drawn. It flips only this task's flag, so
		// other tasks keep their open or closed state.
		holder.rl_task_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.get(position).expand =!list.get(position).expand;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class Holder{
		RelativeLayout rl_task_item;
		LinearLayout ll_task_show;
		TextView tv_task_name;
		TextView tv_task_reward;
		TextView tv_task_content;
		ImageView iv_show_expand;
		TextView tv_task_done_status;
		ImageView iv_status;
		Button btn_status;
		Button btn_do;
		ImageView iv_expand;
		View vv;
		Holder(View v){
			rl_task_item = (RelativeLayout)v.findViewById(R.id.rl_task_item);
			ll_task_show = (LinearLayout)v.findViewById(R.id.ll_task_show);
			tv_task_name = (TextView)v.findViewById(R.id.tv_task_name);
			tv_task_reward = (TextView)v.findViewById(R.id.tv_task_reward);
			tv_task_content = (TextView) v.findViewById(R.id.tv_task_content);
			tv_task_done_status = (TextView) v.findViewById(R.id.tv_task_done_status);
			iv_status = (ImageView)v.findViewById(R.id.iv_status);
			iv_expand = (ImageView)v.findViewById(R.id.iv_expand);
			iv_show_expand = (ImageView)v.findViewById(R.id.iv_show_expand);
			btn_status = (Button) v.findViewById(R.id.btn_status);
			btn_do = (Button) v.findViewById(R.id.btn_do);
			vv = v.findViewById(R.id.vv);
		}
	}

	/**
	 * Implemented by the screen hosting the list. It receives the bean of the tapped row.
	 */
	public interface TaskAction{
		public void applyTask(TaskItemBean itemBean);
		public void getReward(TaskItemBean itemBean);
	}
}
