/*
 * Feeds a list view with rows for followed users, each row built from a map with avatar, username,
 * mutual and uid keys. The caller's list is held by reference, and myNotify swaps in a new one and
 * redraws. getView reuses rows through a ViewHolder stored as the row's tag, loads the avatar
 * through the shared ImageLoader and labels the button by the mutual flag. Tapping the button
 * opens OtherUserCenterActivity for that row's user.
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

public class AttentionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * One listener instance is passed to every avatar load made in getView.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;
    private DisplayImageOptions options;
    /**
     * Replaced by the constructor and by myNotify; the list passed in is stored by reference, not
     * copied.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    public AttentionAdapter(Context context, List<Map<String, String>> l) {
        this.context = context;
        this.list = l;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatar loads show header_none while loading, for an empty URL and on failure; images are
        // cached on disk but not in memory, and are decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.header_none)
                .showImageForEmptyUri(R.drawable.header_none)
                .showImageOnFail(R.drawable.header_none).cacheInMemory(false)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    // 替换数据并刷新列表
    public void myNotify(List<Map<String, String>> l) {
        // Later getCount and getView calls read the new list, and notifyDataSetChanged makes the
        // list view ask for them again.
        list = l;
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
        final Map<String, String> dataMap = list.get(position);// 该列表项的数据对象
        ViewHolder holder; // 该item视图的类对象

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // three child views are looked up once and kept in the tag.
        if (convertView == null) {
            // 取得该item的视图和视图中控件的实例
            convertView = mInflater.inflate(R.layout.attentionfans_item, parent, false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img_attentionfansitem);
            holder.uname = (TextView) convertView.findViewById(R.id.name_tv_attentionfansitem);
            holder.attentionbtn = (Button) convertView.findViewById(R.id.attention_btn_attentionfansitem);
            convertView.setTag(holder);
        } else {
            // 若曾加载过视图，再取得其控件的实例
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置该行的数据
        holder.headImg.setTag(dataMap.get("avatar"));
        // Every bound field is written again for each position, because a recycled row still holds
        // the previous user's avatar, name and button text.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(dataMap.get("avatar"), holder.headImg,options,animateFirstListener);
        holder.uname.setText(dataMap.get("username"));
        // A mutual value of "0" gives the one-way label and any other value the mutual label; the
        // map must contain the mutual key.
        if(dataMap.get("mutual").equals("0")){
            holder.attentionbtn.setText("已关注");
        }else{
            holder.attentionbtn.setText("相互关注");
        }

        // A new listener replaces the one from the row's earlier use, so a click always carries
        // this position's dataMap.
        holder.attentionbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherUserCenterActivity.class);
                intent.putExtra("uid", dataMap.get("uid"));
                intent.putExtra("uname", dataMap.get("username"));
                intent.putExtra("avatar", dataMap.get("avatar"));
                intent.putExtra("mutual",dataMap.get("mutual"));
                // isAttention is passed as false on every launch from this list.
                intent.putExtra("isAttention",false);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the three child views of one inflated row so that findViewById runs only when the row
     * is first created.
     */
    class ViewHolder {
        ImageView headImg;
        TextView uname;
        Button attentionbtn;
    }
}
