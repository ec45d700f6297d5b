/*
 * Binds a list of PostsInfo items to rows whose child view ids come from the to array, holding
 * them in a ViewHolder so recycled rows skip findViewById. Each row shows a type icon chosen by
 * the post's special value, plus the subject, author and dateline. Four flag icons are switched by
 * visibility. The title is grey or dark depending on whether the post id is in HasReadPostId. The
 * constructor builds the type icon map once, and getView only reads it.
 */
package com.dordeno.ldgsy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.bean.PostsInfo;
import com.dordeno.ldgsy.util.HasReadPostId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	// 存放数据
	private List<?> mData;
	// Resource id
	private int mResource;
	// 放数据的控件
	private int[] mTo;
	/**
	 * Maps the special value, as a string, to an icon: "0" to the folder icon, "1" to the poll
	 * icon and "3" to the reward icon.
	 */
	private Map<String, Drawable> imgTypeDrawables;

	Drawable img_normal;
	Drawable img_poll;
	Drawable img_Reward;
	Drawable img_Debate;
	Drawable img_commodity;
	Drawable img_Event;// 活动

	public ImageListAdapter(Context context, List<?> data, int resource,
			String[] from, int[] to) {
		mContext = context;
		mData = data;
		mResource = resource;
		mTo = to;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgTypeDrawables = new HashMap<String, Drawable>();
		img_normal = mContext.getResources().getDrawable(
				R.drawable.posts_folder_new);
		img_poll = mContext.getResources().getDrawable(
				R.drawable.posts_poll_icon);
		img_Reward = mContext.getResources().getDrawable(
				R.drawable.posts_reward_icon);
		imgTypeDrawables.put("0", img_normal);
		imgTypeDrawables.put("1", img_poll);
		imgTypeDrawables.put("3", img_Reward);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// mTo must hold at least eight ids in this order: type icon, title, attachment,
			// digest, hot, agree, author and dateline.
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.itemsIcon = (ImageView) convertView.findViewById(mTo[0]);
			holder.itemsTitle = (TextView) convertView.findViewById(mTo[1]);
			holder.itemsImg = (ImageView) convertView.findViewById(mTo[2]);
			holder.itemsDigest = (ImageView) convertView.findViewById(mTo[3]);
			holder.itemsHot = (ImageView) convertView.findViewById(mTo[4]);
			holder.itemsAgree = (ImageView) convertView.findViewById(mTo[5]);
			holder.itemsAuthor = (TextView) convertView.findViewById(mTo[6]);
			holder.itemsDateline = (TextView) convertView.findViewById(mTo[7]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element of mData must be a PostsInfo, or this cast throws ClassCastException.
		PostsInfo obj = (PostsInfo) mData.get(position);
		int postType = obj.getSpecial();
		// A special value with no entry, such as 2, yields null and clears the icon, so a recycled
		// row never keeps the previous post's icon.
		Drawable drawable = imgTypeDrawables.get(String.valueOf(postType));
		holder.itemsIcon.setImageDrawable(drawable);
		holder.itemsTitle.setText(obj.getSubject());
		// Each flag sets its visibility both ways because the row may be recycled from a different
		// post.
		holder.itemsImg.setVisibility(obj.getAttachment() ? View.VISIBLE
				: View.GONE);
		holder.itemsDigest.setVisibility(obj.getDigest() ? View.VISIBLE
				: View.GONE);
		holder.itemsHot
				.setVisibility(obj.getHeat() ? View.VISIBLE : View.GONE);
		holder.itemsAgree
				.setVisibility(obj.getRate() ? View.VISIBLE : View.GONE);
		holder.itemsAuthor.setText(obj.getAuthor());
		holder.itemsDateline.setText(obj.getDateline());

		// Read posts get a lighter grey title. The colour is set on both branches for the same
		// recycling reason.
		if (HasReadPostId.isContainsTid(String.valueOf(obj.getTid()))) {
			holder.itemsTitle.setTextColor(Color.parseColor("#878787"));
		} else {
			holder.itemsTitle.setTextColor(Color.parseColor("#444444"));
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView itemsIcon;
		TextView itemsTitle;
		ImageView itemsImg;
		ImageView itemsDigest;
		ImageView itemsHot;
		ImageView itemsAgree;
		TextView itemsAuthor;
		TextView itemsDateline;
	}
}
