/*
 * Binds CommentsInfo objects to comment rows, showing the user name, a floor label, a formatted
 * time, HTML content and the avatar. Rows are recycled through a ViewHolder tag, so getView writes
 * every field and visibility again for each position. Comment HTML is parsed with MyImageGetter
 * and MyTagHandler so embedded images and tags render inside the text view, and links in it can be
 * tapped. Touching the avatar or the name opens OtherUserCenterActivity for the commenter.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.bean.CommentsInfo;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.dordeno.ldgsy.util.Date_util;
import com.dordeno.ldgsy.util.MyImageGetter;
import com.dordeno.ldgsy.util.MyTagHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Typed as List<?>; getView casts each element to CommentsInfo, so every item must be one.
     */
    private List<?> mData;
    private LayoutInflater mInflater;
    // 图片加载
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Screen metrics handed to each MyImageGetter when comment HTML is parsed.
     */
    private DisplayMetrics mDm;

    /**
     * The avatar options built here cache in memory as well as on disk, unlike the ones in
     * AttentionAdapter.
     */
    public CommentListAdapter(Context context, List<?> data, DisplayMetrics dm) {
        mContext = context;
        mData = data;
        mDm = dm;

        // 图片加载
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.header_none)
                .showImageForEmptyUri(R.drawable.header_none)
                .showImageOnFail(R.drawable.header_none).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // With no recycled row, the layout is inflated and its five views are kept in a new
        // holder.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.comment_list_items, parent,
                    false);

            holder = new ViewHolder();

            holder.userIcon = (ImageView) convertView.findViewById(R.id.comment_userIcon);
            holder.user_name = (TextView) convertView.findViewById(R.id.comment_user_name);
            holder.comment_floor = (TextView) convertView.findViewById(R.id.comment_floor);
            holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content_webview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CommentsInfo obj = (CommentsInfo) mData.get(position);

        holder.user_name.setText(obj.getCommentUserName());

        //将楼层与得沙发等配对
        if (obj.getCommentFloor().equals("1")) {
            // Floor "1" is the original post, whose time view is hidden; every branch sets the
            // visibility, because a recycled row may still carry GONE or VISIBLE from its previous
            // comment.
            holder.comment_floor.setText("楼主");
            holder.comment_time.setVisibility(View.GONE);
        } else if (obj.getCommentFloor().equals("2")) {
            holder.comment_floor.setText("沙发");
            holder.comment_time.setVisibility(View.VISIBLE);
        } else if (obj.getCommentFloor().equals("3")) {
            holder.comment_floor.setText("板凳");
            holder.comment_time.setVisibility(View.VISIBLE);
        } else if (obj.getCommentFloor().equals("4")) {
            holder.comment_floor.setText("地板");
            holder.comment_time.setVisibility(View.VISIBLE);
        } else {
            // Floors beyond 4 use the number plus 楼; for example floor "12" shows "12楼".
            holder.comment_floor.setText(obj.getCommentFloor() + "楼");
            holder.comment_time.setVisibility(View.VISIBLE);
        }

        // Set for every row, including floor 1 where the view is hidden, so the text never belongs
        // to an earlier comment.
        holder.comment_time.setText(Date_util.TimeStap2DateTime(obj.getCommentTime()));

        //通过MyImageGetter对象创建html元素的Spanned对象
        //构造Html.ImageGetter参数传入ImageGetter，解决评论内容加载图片等html格式元素的问题
        Spanned spanned = Html.fromHtml(obj.getCommentContent(),new MyImageGetter(mContext, holder.comment_content,mDm),new MyTagHandler(mContext));
        holder.comment_content.setText(spanned);
        // LinkMovementMethod lets taps reach the link spans in the parsed HTML.
        holder.comment_content.setMovementMethod(LinkMovementMethod.getInstance());

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(obj.getCommentUserAvatarUrl(), holder.userIcon, options,
                animateFirstListener);

        // Every row gets the same grey background.
        convertView.setBackgroundColor(Color.parseColor("#ebebeb"));

        // Runs for each touch event on the avatar, not only a finished tap, and returns false so
        // the event is not consumed; obj is final so the listener uses this position's comment.
        holder.userIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(mContext, OtherUserCenterActivity.class);
                intent.putExtra("uid",obj.getCommentUserID());
                intent.putExtra("avatar",obj.getCommentUserAvatarUrl());
                intent.putExtra("uname",obj.getCommentUserName());
                mContext.startActivity(intent);
                return false;
            }
        });

        // Same launch as the avatar listener; neither sends the mutual or isAttention extras that
        // AttentionAdapter adds.
        holder.user_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent intent = new Intent(mContext, OtherUserCenterActivity.class);
                intent.putExtra("uid",obj.getCommentUserID());
                intent.putExtra("avatar",obj.getCommentUserAvatarUrl());
                intent.putExtra("uname",obj.getCommentUserName());
                mContext.startActivity(intent);
                return false;
            }
        });

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        ImageView userIcon;
        TextView user_name;
        TextView comment_floor;
        TextView comment_time;
        TextView comment_content;
    }
}
