/*
 * Binds forum board entries to rows showing an icon loaded through Universal Image Loader, a
 * title, today's post count and shortened thread and reply totals. The data list is untyped, but
 * getView casts each element to ForumsInfo. One set of DisplayImageOptions is built in the
 * constructor and shared by all rows, and animateFirstListener is passed to each real image load.
 * A recycled row reuses the views stored in its ViewHolder tag.
 */
package com.dordeno.ldgsy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.bean.ForumsInfo;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class forumListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<?> mData;
    private Activity mContext;
    private static String TAG = "ImageListAdapter";
    private static final boolean D = false;

    /**
     * One listener instance is shared by every row's image load.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

    public forumListAdapter(Activity context, List<?> datas) {
        mContext = context;
        mData = datas;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
        // the cost of alpha.
        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showStubImage(R.drawable.empty_photo)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.empty_photo)
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.empty_photo)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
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
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.forum_items, parent, false);
            holder = new ViewHolder();
            holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
            holder.itemsTitle = (TextView) convertView.findViewById(R.id.itemsTitle);
            holder.itemsCount = (TextView) convertView.findViewById(R.id.items_count);
            holder.postCount = (TextView) convertView.findViewById(R.id.count_post);
            holder.replyCount = (TextView) convertView.findViewById(R.id.count_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every element must be a ForumsInfo, or this cast throws ClassCastException.
        ForumsInfo obj = (ForumsInfo) mData.get(position);

        String imageUrl = obj.getImageUrl();
        // The icon view is tagged with the URL of the image it should show.
        holder.itemsIcon.setTag(imageUrl);
        holder.itemsTitle.setText(obj.getForumTitle());
        // A count of "0" hides the badge. A null count throws NullPointerException.
        if(obj.getForumCount().equals("0")){
            holder.itemsCount.setVisibility(View.GONE);
        }else {
            holder.itemsCount.setVisibility(View.VISIBLE);
            holder.itemsCount.setText("今日:" + obj.getForumCount());
        }
        // Totals are shortened by integer division, which cuts off the remainder. 1500 gives 1 and
        // shows "1千", 9999 shows "9千", 25000 fails the first test (25 is not under 10) and shows
        // "2万", and 999 is shown unchanged. A value that is not a number throws
        // NumberFormatException, which is not caught.
        if(Integer.parseInt(obj.getForumTotleCount())/1000 >= 1   && Integer.parseInt(obj.getForumTotleCount())/1000 <  10){
            holder.postCount.setText("主题:" + (Integer.parseInt(obj.getForumTotleCount()) / 1000)+"千");
        }else if(Integer.parseInt(obj.getForumTotleCount())/10000 >= 1){
            //大于1万
            holder.postCount.setText("主题:" + (Integer.parseInt(obj.getForumTotleCount()) / 10000)+"万");
        }else{
            holder.postCount.setText("主题:" +obj.getForumTotleCount());
        }

        // Replies follow the same rule: 12345 gives 1 in the second test and shows "1万", and 4200
        // shows "4千".
        if(Integer.parseInt(obj.getForumTotleReplies())/1000 >= 1 && Integer.parseInt(obj.getForumTotleReplies())/1000 <  10){
            holder.replyCount.setText("回复:" + (Integer.parseInt(obj.getForumTotleReplies()) / 1000) + "千");
        }else if(Integer.parseInt(obj.getForumTotleReplies())/10000 >= 1){
            holder.replyCount.setText("回复:" + (Integer.parseInt(obj.getForumTotleReplies()) / 10000)+"万");
        }else{
            holder.replyCount.setText("回复:" + obj.getForumTotleReplies());
        }

		// A recycled row first drops its earlier load and shows empty_photo. Only absolute URIs are
		// then loaded; a relative or malformed one keeps empty_photo, and a null URL throws
		// NullPointerException, which is not caught.
		ImageLoader.getInstance().displayImage(null, holder.itemsIcon, options);
		try {
			URI uri = new URI(imageUrl);
			if (uri.isAbsolute()) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imageUrl, holder.itemsIcon,options,animateFirstListener);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class ViewHolder {
        ImageView itemsIcon;
        TextView itemsTitle;
        TextView itemsCount;
        TextView postCount;
        TextView replyCount;
    }
}
