/*
 * Shows users as rows of R.layout.myfuns_item; each user is a map read through its "avatar" and
 * "username" keys. getView reuses recycled rows through a ViewHolder tag and resets the avatar to
 * the header_none placeholder. It then starts an asynchronous load of the avatar URL with
 * disc-only caching and sets the user name. myNotify replaces the list and redraws.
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
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class MyFunsAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private List<Map<String, String>> list;
    private Activity context;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    public MyFunsAdapter(Activity context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
        // Rows are inflated with the parent passed and attachToRoot false, so the layout
        // parameters declared in myfuns_item take effect.
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.header_none)
                .showImageForEmptyUri(R.drawable.header_none)
                .showImageOnFail(R.drawable.header_none).cacheInMemory(false)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    public void myNotify(List<Map<String, String>> list) {
        this.list = list;
        this.notifyDataSetChanged();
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
        // Each row reads only the "avatar" and "username" keys. A null avatar falls to the
        // empty-URI image set in options.
        Map<String, String> dataMap = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myfuns_item, parent,
                    false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView
                    .findViewById(R.id.headimg);
            holder.uname = (TextView) convertView.findViewById(R.id.uname);
            holder.introduction = (TextView) convertView
                    .findViewById(R.id.introduction);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags the ImageView with the URL it is about to load.
        holder.headImg.setTag(dataMap.get("avatar"));
        // Resetting to the placeholder first keeps a recycled row from showing the previous user's
        // avatar while the new one loads.
        holder.headImg.setImageResource(R.drawable.header_none);

        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.displayImage(dataMap.get("avatar"), holder.headImg,
                options, animateFirstListener);

        holder.uname.setText(dataMap.get("username"));

        return convertView;
    }

    /**
     * Caches the row's child views; introduction is looked up but not filled in getView.
     */
    class ViewHolder {
        ImageView headImg;
        TextView uname;
        TextView introduction;
    }
}
