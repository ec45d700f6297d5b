/*
 * Lists users from maps keyed "avatar", "username", "mutual" and "uid". getView recycles rows
 * through ViewHolder, loads each avatar with Universal Image Loader and labels the button by the
 * mutual flag. The button is wired to open OtherUserCenterActivity for that row's user. myNotify
 * swaps in a new list and refreshes.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunsAdapter extends BaseAdapter {

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public FunsAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Avatars fall back to header_none while loading, for empty URLs and on failure, and are
		// cached on disk only, not in memory.
		options  = new DisplayImageOptions.Builder().showStubImage(R.drawable.header_none)
				.showImageForEmptyUri(R.drawable.header_none)
				.showImageOnFail(R.drawable.header_none)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	/**
	 * Replaces the list reference itself, so later changes to the old list no longer show.
	 */
	public void myNotify(List<Map<String, String>> list) {
		this.list = list;
		FunsAdapter.this.notifyDataSetChanged();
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

		ViewHolder holder;
		// Read before the holder branch and captured by the click listener, so each binding's
		// listener refers to the row's current user rather than the one the view first showed.
		final Map<String, String> dataMap = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.attentionfans_item, parent,false);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img_attentionfansitem);
			holder.uname = (TextView) convertView.findViewById(R.id.name_tv_attentionfansitem);
			holder.attentionbtn = (Button) convertView.findViewById(R.id.attention_btn_attentionfansitem);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.headImg.setTag(dataMap.get("avatar"));
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(dataMap.get("avatar"), holder.headImg, options,animateFirstListener);
		
		holder.uname.setText(dataMap.get("username"));
		
		// A mutual value of "0" shows the follow label and any other value shows the mutual-follow
		// label; the key must be present because equals is called on the value.
		if(dataMap.get("mutual").equals("0")){
			holder.attentionbtn.setText("+关注");
		}else{
			holder.attentionbtn.setText("相互关注");
		}
		// A new listener replaces the previous one on each bind. The extras pass the user's id,
		// name, avatar and mutual flag, and isAttention is always false from this list.
		holder.attentionbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, OtherUserCenterActivity.class);
				intent.putExtra("uid", dataMap.get("uid"));
				intent.putExtra("uname", dataMap.get("username"));
				intent.putExtra("avatar", dataMap.get("avatar"));
				intent.putExtra("mutual", dataMap.get("mutual"));
				intent.putExtra("isAttention", false);
				
		        context.startActivity(intent);
				
			}
		});
		return convertView;
	}
   /**
    * A non-static inner class caching the row's avatar, name and button views.
    */
   class ViewHolder{
	   ImageView headImg;
	   TextView uname;
	   Button attentionbtn;
   }
}
