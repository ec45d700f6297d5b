/*
 * Binds forum post summaries to list rows: each item is cast to ForumsContentInfo and drives the
 * title, a strip of flag icons, an HTML excerpt, view and reply counts, author, time, avatar and
 * an optional thumbnail. The constructor prepares the image-loading options and the four icon
 * spans once, and getView reuses them for every row. When ifHelp is true, rows also show a reward
 * figure or a solved label. Titles and excerpts of posts that HasReadPostId reports as read are
 * drawn in a lighter colour.
 */
package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.bean.ForumsContentInfo;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.dordeno.ldgsy.util.Date_util;
import com.dordeno.ldgsy.util.HasReadPostId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ForumsContentListAdapter extends BaseAdapter {

	/**
	 * Items must be ForumsContentInfo instances, because getView casts each one.
	 */
	private List<?> mData;
	private Activity mContext;
	private boolean ifHelp;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ForumsContentListAdapter(Activity mContext, List<?> data,ListView mlist,boolean ifHelp) {
		mData = data;
		this.mContext = mContext;
		this.ifHelp = ifHelp;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The placeholder is shown while loading, for empty URLs and on failure; images are cached
		// in memory and on disk and decoded as RGB_565 with sampling.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		Drawable attachDrawable = mContext.getResources().getDrawable(
				R.drawable.post_img_h);
		// ImageSpan draws its drawable at these bounds, so each icon keeps its intrinsic size.
		attachDrawable.setBounds(0, 0, attachDrawable.getIntrinsicWidth(),
				attachDrawable.getIntrinsicHeight());
		attachSpan = new ImageSpan(attachDrawable, ImageSpan.ALIGN_BASELINE);
		
		Drawable heatDrawable = mContext.getResources().getDrawable(
				R.drawable.posts_hot_icon);
		heatDrawable.setBounds(0, 0, heatDrawable.getIntrinsicWidth(),
				heatDrawable.getIntrinsicHeight());
		heatSpan = new ImageSpan(heatDrawable, ImageSpan.ALIGN_BASELINE);
		
		Drawable recommendDrawable = mContext.getResources().getDrawable(
				R.drawable.posts_agree_icon);
		recommendDrawable.setBounds(0, 0, recommendDrawable.getIntrinsicWidth(),
				recommendDrawable.getIntrinsicHeight());
		recommendSpan = new ImageSpan(recommendDrawable,
				ImageSpan.ALIGN_BASELINE);
		
		Drawable digestDrawable = mContext.getResources().getDrawable(
				R.drawable.posts_digest_icon);
		digestDrawable.setBounds(0, 0, digestDrawable.getIntrinsicWidth(),
				digestDrawable.getIntrinsicHeight());
		digestSpan = new ImageSpan(digestDrawable, ImageSpan.ALIGN_BASELINE);
		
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newforum_items, parent,false);
			holder = new ViewHolder();

			holder.forumItemsTitle = (TextView) convertView
					.findViewById(R.id.forum_title);
			
			// The reward views are looked up only when ifHelp is set and stay null otherwise. The
			// binding code below touches them only under the same flag, and ifHelp is fixed for
			// the adapter's lifetime, so a recycled row always matches.
			if (ifHelp) {
				holder.rewardImg = (ImageView) convertView.findViewById(R.id.iv_rewardImage);
				holder.rewardNum = (TextView) convertView.findViewById(R.id.tv_rewardNum);
				holder.rewardNum.setVisibility(View.VISIBLE);
			}
			
			holder.forumItemsTitle_image = (TextView) convertView
					.findViewById(R.id.forum_titleImage);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.forum_itemsthumb);
			holder.forum_thumb_image = (ImageView) convertView
					.findViewById(R.id.forum_thumb_image);

			holder.forum_content = (TextView) convertView
					.findViewById(R.id.forum_content);
			holder.forum_reply_count = (TextView) convertView
					.findViewById(R.id.forum_reply_count);
			holder.forum_head_name = (TextView) convertView
					.findViewById(R.id.forum_head_name);
			holder.forum_creat_time = (TextView) convertView
					.findViewById(R.id.forum_creat_time);
			holder.forum_browsed = (TextView) convertView
					.findViewById(R.id.tv_browse);
			
			holder.forum_head_image = (ImageView)convertView.findViewById(R.id.iv_head);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row keeps whatever the previous post set, so each view below is assigned in
		// both branches of every condition.
		ForumsContentInfo obj = (ForumsContentInfo) mData.get(position);
		String imageUrl = obj.getThumbImageUrl();
		String subject = obj.getSubject();
		
		//标题
		SpannableStringBuilder ssb = new SpannableStringBuilder(subject);
		//标签
		SpannableStringBuilder ssb_image = new SpannableStringBuilder(" ");
		
		//判断帖子类型
		
		//附件
		if(obj.getIsAttachment()){
			// ssb_image starts with a space, and each set flag appends one placeholder character
			// covered by that flag's span. For example, attachment plus digest gives " aa", with
			// attachSpan over index 1 and digestSpan over index 2.
			ssb_image.append("a");
			ssb_image.setSpan(attachSpan, ssb_image.length() - 1,ssb_image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		//热帖
		if(obj.getIsHeat()){
			ssb_image.append("a");
			ssb_image.setSpan(heatSpan,
					ssb_image.length() - 1, ssb_image.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		//推荐
		if(obj.getIsRecommend()){
			ssb_image.append("a");
			ssb_image.setSpan(recommendSpan, ssb_image.length() - 1,
					ssb_image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		//精华
		if(obj.getIsDigest()){
			ssb_image.append("a");
			ssb_image.setSpan(digestSpan, ssb_image.length() - 1,
					ssb_image.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// The title and the icon strip go to separate TextViews, and the title text carries no
		// spans.
		holder.forumItemsTitle.setText(ssb);
		
		
		//判断当前帖子是否已经是读过
		if(HasReadPostId.isContainsTid(String.valueOf(obj.getTid()))){
			// Read posts get grey for both title and excerpt. The else branch restores the normal
			// colours so that a row recycled from a read post does not stay grey.
			holder.forumItemsTitle.setTextColor(Color.parseColor("#c1c1c1"));
			holder.forum_content.setTextColor(Color.parseColor("#c1c1c1"));
		}else{
			holder.forumItemsTitle.setTextColor(Color.parseColor("#454545"));
			holder.forum_content.setTextColor(Color.parseColor("#9e9e9e"));
		}
		
		holder.forumItemsTitle_image.setText(ssb_image);

		//内容
		if (obj.getContent() == null || obj.getContent().equals("")) {
			// A null or empty excerpt hides the view; otherwise the excerpt is parsed as HTML so
			// its markup renders as styled text.
			holder.forum_content.setVisibility(View.GONE);
		} else {
			holder.forum_content.setVisibility(View.VISIBLE);
			holder.forum_content.setText(Html.fromHtml(obj.getContent()));
		}
		
		//浏览量
		holder.forum_browsed.setText(obj.getmViews() + "浏览"); 
		
		//评论量
		holder.forum_reply_count.setText(obj.getmReplies() + "评论");
		
		//作者
		holder.forum_head_name.setText(obj.getmAuthor());
		
		//时间
		holder.forum_creat_time.setText(Date_util.TimeStap2Date(obj.getmDateline()));
		
		//头像显示
		ImageLoader.getInstance().displayImage(obj.getmAuthorImage(), holder.forum_head_image, options);
		
		if (ifHelp) {
			// The reward is parsed as an integer, and a non-numeric value throws
			// NumberFormatException. A negative value hides the icon and shows the solved label in
			// grey; any other value shows the icon and the amount, e.g. "20" becomes " 20".
			if(Integer.parseInt(obj.getmReward())<0){
				holder.rewardImg.setVisibility(View.GONE);
				holder.rewardNum.setText(" [已解决]");
				holder.rewardNum.setTextColor(Color.parseColor("#c1c1c1"));
			}else{
				holder.rewardImg.setVisibility(View.VISIBLE);
				holder.rewardNum.setText(" "+obj.getmReward());
				holder.rewardNum.setTextColor(Color.parseColor("#f6ba5a"));
			}
		}

		//内容列表缩略图
		holder.forum_thumb_image.setTag(imageUrl);

		// With a non-empty thumbnail URL, the area is shown and reset to the placeholder before
		// loading, so a recycled row does not show the previous post's picture in the meantime. An
		// empty URL hides the whole area.
		if (!imageUrl.equals("") && !imageUrl.equals(null)) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.forum_thumb_image.setImageResource(R.drawable.empty_photo);
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, holder.forum_thumb_image,options, animateFirstListener);
			
		} else {
			holder.layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the looked-up child views of one inflated row so that rebinding avoids findViewById.
	 */
	static class ViewHolder {
		TextView forumItemsTitle;
		TextView forumItemsTitle_image;
		RelativeLayout layout;
		ImageView forum_digest;
		ImageView forum_recommend;
		ImageView forum_heat;
		ImageView forum_attachment;

		ImageView forum_thumb_image;
		TextView forum_content;
		TextView forum_head_name;
		TextView forum_creat_time;
		TextView forum_reply_count;
		TextView forum_browsed;
		
		ImageView forum_head_image;
		
		TextView rewardNum;
		ImageView rewardImg;
	}
	
	//标题标签图标
	ImageSpan attachSpan;
	/**
	 * Each span wraps one drawable prepared in the constructor, and the same instance is set on
	 * every row that shows that flag.
	 */
	ImageSpan heatSpan;
	ImageSpan recommendSpan;
	ImageSpan digestSpan;

}
