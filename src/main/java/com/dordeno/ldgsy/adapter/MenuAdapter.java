/*
 * Binds a list of site entries to rows of R.layout.main_menu_list_item; each entry is a map with
 * "name", "sitemark" and "icon" keys. The constructor reads the current site mark from shared
 * preferences once, and sitechange can later replace it. getView compares that mark with each
 * row's "sitemark" to show the selection icon and a darker background. mNotify swaps in a new
 * list. Icons load asynchronously through the Universal Image Loader singleton, using the options
 * built in the constructor.
 */
package com.dordeno.ldgsy.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mList;
    private LayoutInflater mInflater;
    /**
     * Only read in the constructor; later site changes reach the adapter through sitechange, not
     * through these preferences.
     */
    private SharedPreferences sharedP;
    String currentSite;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MenuAdapter(Context context, List<Map<String, Object>> list) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
        sharedP = mContext.getSharedPreferences("zdian", Context.MODE_PRIVATE);
        // Falls back to R.string.default_sitemark when "siteMark" has never been stored, so
        // currentSite starts non-null before getView calls equals on it.
        currentSite = sharedP.getString("siteMark",mContext.getString(R.string.default_sitemark));

        // header_none is shown while loading, for an empty URI and on failure. RGB_565 uses two
        // bytes per pixel instead of the four of ARGB_8888. IN_SAMPLE_INT lets the decoder shrink
        // by an integer factor.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.header_none)
                .showImageForEmptyUri(R.drawable.header_none)
                .showImageOnFail(R.drawable.header_none).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Stores the passed list reference rather than copying it, then redraws every visible row from
     * it.
     */
    public void mNotify(List<Map<String, Object>> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    /*
     * 切换站点时调用
     */
    public void sitechange(String sitemark) {
        // Only the field changes here; notifyDataSetChanged makes the visible rows rebind, so the
        // highlight moves to the row whose "sitemark" equals the new value.
        currentSite = sitemark;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled. The layout is inflated and its children cached in a ViewHolder tag
        // only when convertView is null; otherwise the holder stored on the recycled view is
        // reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.main_menu_list_item,
                    null);
            holder = new ViewHolder();
            holder.siteIcon = (ImageView) convertView
                    .findViewById(R.id.desktop_list_icon);
            holder.selectIcon = (ImageView) convertView
                    .findViewById(R.id.red_selected_icon);
            holder.siteName = (TextView) convertView
                    .findViewById(R.id.desktop_list_name);
            holder.rl = (RelativeLayout) convertView
                    .findViewById(R.id.item_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        holder.siteName.setText(mList.get(position).get("name").toString());


        // Both branches set visibility and background because a recycled row keeps whatever its
        // previous position left. Every map needs "sitemark", "name" and "icon", since toString on
        // a missing value throws.
        if (currentSite.equals(mList.get(position).get("sitemark").toString())) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.rl.setBackgroundColor(Color.parseColor("#eaeaea"));
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.rl.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }
        // displayImage runs asynchronously: the stub from options shows until the bitmap arrives,
        // and animateFirstListener receives the loading callbacks.
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(mList.get(position).get("icon").toString(), holder.siteIcon,
                options, animateFirstListener);


        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance is created per inflated row.
     */
    static class ViewHolder {
        ImageView siteIcon;
        ImageView selectIcon;
        TextView siteName;
        RelativeLayout rl;
    }

}
