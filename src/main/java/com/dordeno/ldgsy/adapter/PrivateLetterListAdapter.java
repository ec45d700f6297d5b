/*
 * Turns a list of string maps, one per private-letter conversation, into rows of the
 * privateletteritem layout, and reuses rows through a ViewHolder kept in each view's tag. The
 * adapter holds the list reference it is given, so refresh and delePrivateLetter both act on that
 * list object. A row is bound from its map, and the avatar is loaded by the shared ImageLoader
 * from a URL built from "touid". A delete runs on the AbTaskQueue singleton: the task's get()
 * writes the status field and its update() reads it. translate slides a row layout sideways and
 * flips flag when the slide ends.
 */
package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskCallback;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskQueue;
import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.global.AcedragonShareApplicationData;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.dordeno.ldgsy.util.Date_util;
import com.dordeno.ldgsy.util.Get_Data_Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class PrivateLetterListAdapter extends BaseAdapter{
	private AcedragonShareApplicationData app;
	/**
	 * Written by each delete task's get() and read by its update(), so it holds the code of
	 * whichever request finished last.
	 */
	private String status;
	private  List<Map<String, String>> list;
	private Activity context;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private SharedPreferences sharedp;
	/**
	 * One listener instance is shared by every avatar load this adapter starts.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private int downx = 0;
	private int upx = 0;
	private boolean flag = false;
	private AbTaskQueue mAbTaskQueue = null; 
	private AbTaskItem item1;
	private int MODE = 0;
	private int CLICK_MODE = 1;
	private int MOVE_MODE = 2;
	public PrivateLetterListAdapter(Activity context,List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// header_none stands in while loading, for an empty URI and on failure; memory and disc
		// caching let a row scrolled back into view reuse the downloaded avatar.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.header_none) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.header_none) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.header_none) // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中	
		.build(); // 创建配置过得DisplayImageOption对象
		sharedp = context.getSharedPreferences("zdian", context.MODE_PRIVATE);
		// The cast needs the running Application to be an AcedragonShareApplicationData, or
		// construction throws ClassCastException.
		app = (AcedragonShareApplicationData) context.getApplication();
		mAbTaskQueue = AbTaskQueue.getInstance();
	}
	/**
	 * Swaps the reference rather than copying, so later changes the caller makes to this list show
	 * up at the next redraw.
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Only rows whose "pmtype" is "1" are bound below. Any other row is cleared, so a recycled
		// view shows nothing of its earlier conversation.
		Map<String, String> dataMap = list.get(position);
		if (convertView == null) {
			// attachToRoot false lets the parent's layout params apply, while the ListView itself
			// adds the row.
			convertView = mInflater.inflate(R.layout.privateletteritem, parent,false);
			holder = new ViewHolder();
			holder.cancel_tv = (TextView) convertView.findViewById(R.id.cancel_tv_privateletteritem);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_privateletteritem);
			holder.num_relayout = (RelativeLayout) convertView.findViewById(R.id.num_relayout_privateletteritem);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img_privateletteritem);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv_privateletteritem);
			holder.subject = (TextView) convertView.findViewById(R.id.content_tv_privateletteritem);
			holder.count = (TextView) convertView.findViewById(R.id.num_tv_privateletteritem);
			holder.time = (TextView) convertView.findViewById(R.id.date_tv_privateletteritem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(dataMap.get("pmtype").equals("1")){
			// The badge appears only when "new" is exactly "1", so the count it shows is "1"; any
			// other value hides it.
			if(dataMap.get("new").equals("1")){
				holder.count.setText(dataMap.get("new"));
				holder.num_relayout.setVisibility(View.VISIBLE);
			}else{
				holder.num_relayout.setVisibility(View.INVISIBLE);
			}
			
			
			holder.time.setText(Date_util.TimeStap2DateTimeWeek(dataMap.get("lastdateline")));
			
			holder.name.setText(dataMap.get("tousername"));
			// Html.fromHtml renders any markup in the summary instead of showing the tags as text.
			holder.subject.setText(Html.fromHtml(dataMap.get("lastsummary")));
			holder.headImg.setTag("http://avatar-host.example/avatar.php?uid=" + dataMap.get("touid") +"&size=big");
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("http://avatar-host.example/avatar.php?uid=" + dataMap.get("touid") +"&size=big", holder.headImg, options, animateFirstListener);
		}else{
			holder.num_relayout.setVisibility(View.INVISIBLE);
			holder.time.setText("");
			holder.name.setText("");
			holder.subject.setText("");
			// A null URI makes ImageLoader show the empty-URI image from options (header_none) in
			// place of any avatar a recycled row was loading.
			ImageLoader.getInstance().displayImage(null, holder.headImg, options);
		}
		
		return convertView;
	}

	
	class ViewHolder {
		LinearLayout layout;
		TextView cancel_tv;
		RelativeLayout num_relayout;
		ImageView headImg;
		TextView name;
		TextView  subject;
		TextView count;
		TextView time;
		TextView username;
	}
	
	/**
	 * Moves the layout horizontally from fromXdelta to toXDelta pixels over 200 ms, with no
	 * vertical movement.
	 */
	private void translate(int fromXdelta, int toXDelta, final LinearLayout layout){
		TranslateAnimation animation = new TranslateAnimation(fromXdelta, toXDelta, 0, 0);
		animation.setDuration(200);
		// Without fillAfter the layout would jump back to its start position once the animation
		// ended.
		animation.setFillAfter(true);
		layout.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Flips once per finished slide, so two slides in a row bring flag back to its
				// earlier value.
				flag = !flag;
			}
		});
	}
	
	/**
	 * get() runs the delete request and stores its result code in status (null when the request
	 * failed). update() then acts on that code: "1" removes every row whose "touid" matches, and
	 * "370" and "104" show error toasts.
	 */
	private void delePrivateLetter(final String url, final String touid){
		
		item1 = new AbTaskItem();
		item1.callback = new AbTaskCallback() {
			public void update() {
				
				
				// Comparing from the literal side does not throw when status is null.
				if("1".equals(status)){
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
					for(int i = 0; i < list.size(); i++){
						if(list.get(i).get("touid").equals(touid)){
							// i-- rechecks the index after the removal shifts the list left.
							// Example: touids [a, a, b] and touid a: index 0 is removed, i returns
							// to 0, the second a is removed, and b stays.
							list.remove(i--);
						}
					}
					notifyDataSetChanged();
				} else if ("370".equals(status)){
					Toast.makeText(context, "您的操作有误！", Toast.LENGTH_SHORT).show();
				}else if ("104".equals(status)){
					Toast.makeText(context, "您的参数有误！", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			public void get() {
				try {
					status = Get_Data_Util.parseDelLetter(url, context);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Each call replaces item1, so the field refers only to the latest request.
		mAbTaskQueue.execute(item1);
	}
}
