/*
 * Shows pinned posts as list rows built from maps of strings. Each getView call inflates a fresh
 * row and sets the "subject" entry as the title. It also builds an icon strip from the
 * "icon_attachment", "icon_heat", "icon_recommend" and "icon_digest" entries, where "0" leaves
 * that icon out. mNotify swaps the list and the count together.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

import java.util.List;
import java.util.Map;

public class ForumsContentTopAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, String>> dataList;
	/**
	 * Returned by getCount independently of dataList, so it must not exceed dataList's size, or
	 * getView and getItem fail on the missing index.
	 */
	private int mCount;

	public ForumsContentTopAdapter(Context mContext,
			List<Map<String, String>> dataList, int mCount) {
		this.mContext = mContext;
		this.dataList = dataList;
		this.mCount = mCount;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void mNotify(List<Map<String, String>> dataList, int mCount) {
		this.dataList = dataList;
		this.mCount = mCount;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, String> map = dataList.get(position);
		// Views are not recycled here: each call ignores convertView and inflates and looks up a
		// new row, so no state from an earlier row can carry over.
		convertView = mInflater.inflate(R.layout.top_post_item, parent, false);

		TextView forumsTitle = (TextView) convertView
				.findViewById(R.id.top_title);
		TextView forumsTitleImage = (TextView) convertView
				.findViewById(R.id.top_titleImage);
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				map.get("subject"));
		SpannableStringBuilder ssb_image = new SpannableStringBuilder(" ");

		Drawable attachDrawable = mContext.getResources().getDrawable(
				R.drawable.zhiding);
		attachDrawable.setBounds(0, 0, attachDrawable.getIntrinsicWidth(),
				attachDrawable.getIntrinsicHeight());
		ImageSpan attachSpan = new ImageSpan(attachDrawable,
				ImageSpan.ALIGN_BASELINE);

		// Any value other than "0" counts as set, and each entry must be present because equals is
		// called on it directly. Each set flag appends one character with a freshly built span
		// over it, so heat plus digest gives " aa" with the hot icon first.
		if (!map.get("icon_attachment").equals("0")) {
			ssb_image.append("a");
			Drawable attachDrawable1 = mContext.getResources().getDrawable(
					R.drawable.post_img_h);
			attachDrawable1.setBounds(0, 0,
					attachDrawable1.getIntrinsicWidth(),
					attachDrawable1.getIntrinsicHeight());
			ImageSpan attachSpan1 = new ImageSpan(attachDrawable1,
					ImageSpan.ALIGN_BASELINE);
			ssb_image.setSpan(attachSpan1, ssb_image.length() - 1,
					ssb_image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!map.get("icon_heat").equals("0")) {
			ssb_image.append("a");
			Drawable heatDrawable = mContext.getResources().getDrawable(
					R.drawable.posts_hot_icon);
			heatDrawable.setBounds(0, 0, heatDrawable.getIntrinsicWidth(),
					heatDrawable.getIntrinsicHeight());
			ImageSpan heatSpan = new ImageSpan(heatDrawable,
					ImageSpan.ALIGN_BASELINE);
			ssb_image.setSpan(heatSpan, ssb_image.length() - 1,
					ssb_image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!map.get("icon_recommend").equals("0")) {
			ssb_image.append("a");
			Drawable recommendDrawable = mContext.getResources().getDrawable(
					R.drawable.posts_agree_icon);
			recommendDrawable.setBounds(0, 0,
					recommendDrawable.getIntrinsicWidth(),
					recommendDrawable.getIntrinsicHeight());
			ImageSpan recommendSpan = new ImageSpan(recommendDrawable,
					ImageSpan.ALIGN_BASELINE);
			ssb_image.setSpan(recommendSpan, ssb_image.length() - 1,
					ssb_image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (!map.get("icon_digest").equals("0")) {
			ssb_image.append("a");
			Drawable digestDrawable = mContext.getResources().getDrawable(
					R.drawable.posts_digest_icon);
			digestDrawable.setBounds(0, 0, digestDrawable.getIntrinsicWidth(),
					digestDrawable.getIntrinsicHeight());
			ImageSpan digestSpan = new ImageSpan(digestDrawable,
					ImageSpan.ALIGN_BASELINE);
			ssb_image.setSpan(digestSpan, ssb_image.length() - 1,
					ssb_image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The title and the icon strip are separate TextViews; the strip always holds at least the
		// leading space, even when no flag is set.
		forumsTitle.setText(ssb);
		forumsTitleImage.setText(ssb_image);

		return convertView;
	}

}
