/*
 * Binds nearby-user rows for a RecyclerView built on YfListAdapter. The base class calls separate
 * create and bind pairs for data rows from mData, footer rows from mFooters and the empty-state
 * row. Each data map supplies the avatar URL, user name, gender, distance, city and forum. Each
 * footer map supplies the load-more text and whether to show the spinner.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.tools.CircleTransform;
import com.dordeno.ldgsy.widget.CircleImageView;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

/*
 *邻里圈 RecyclerViewAdapter
 */
public class NeighborFriendAdapter extends YfListAdapter<Map<String, String>> {

    private CircleTransform circleTransform;
    private Context context;

    public NeighborFriendAdapter(ArrayList<Map<String, String>> data, Context context) {
        super(data);
        this.context = context;
        circleTransform = new CircleTransform();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_neighbor_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // header_none serves both as the placeholder during loading and as the image shown when
        // the avatar URL fails to load.
        Picasso.with(context).load(mData.get(position).get("avatar")).
                placeholder(R.drawable.header_none).error(R.drawable.header_none).into(((ViewHolder) holder).image);

        ((ViewHolder) holder).name.setText(mData.get(position).get("user_name"));

        // A gender of "1" gets the male icon and every other value gets the female icon. setBounds
        // is needed because setCompoundDrawables draws using the drawable's own bounds.
        if (mData.get(position).get("gender").equals("1")) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((ViewHolder) holder).name.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((ViewHolder) holder).name.setCompoundDrawables(null, null, drawable, null);
        }
        ((ViewHolder) holder).distance.setText(mData.get(position).get("distance"));
        ((ViewHolder) holder).address.setText(mData.get(position).get("city"));
        ((ViewHolder) holder).zone.setText(mData.get(position).get("forum"));
        // Stores the row map on the item view, so code that holds only the view can recover that
        // row's data.
        holder.itemView.setTag(mData.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * A footer map must hold "txt" and a Boolean under "showPb"; true shows the spinner and false
     * removes it from the layout with GONE.
     */
    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, Object> map = mFooters.get(position);
        ((FooterViewHolder) holder).mText.setText(map.get("txt").toString());
        if ((Boolean) map.get("showPb")) {
            ((FooterViewHolder) holder).pb.setVisibility(View.VISIBLE);
        } else {
            ((FooterViewHolder) holder).pb.setVisibility(View.GONE);
        }
        // Stores the footer map on the view in the same way as data rows.
        holder.itemView.setTag(map);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // Inflating with a null parent discards the layout parameters declared on the root of
        // no_data.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data, null, false);
        return new YfSimpleViewHolder(view);
    }

    /**
     * Leaves empty-row binding to the base class.
     */
    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindEmptyViewHolder(holder, position);
    }

    /**
     * Caches the footer's text and spinner views.
     */
    private final static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ProgressBar pb;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.id_txt_footer);
            pb = (ProgressBar) itemView.findViewById(R.id.id_pb);
        }
    }

    /**
     * Caches the avatar, name, distance, city and forum views of a user row.
     */
    private final static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView image;
        TextView name;
        TextView distance;
        TextView address;
        TextView zone;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.iv_neighbor_icon);
            name = (TextView) itemView.findViewById(R.id.tv_neighbor_name);
            distance = (TextView) itemView.findViewById(R.id.tv_neighbor_length);
            address = (TextView) itemView.findViewById(R.id.tv_neighbor_address);
            zone = (TextView) itemView.findViewById(R.id.tv_zone);
        }
    }

    /**
     * Looks up the image and tips views of the no_data layout.
     */
    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public ImageView no_img;
        public TextView no_tips;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            no_tips = (TextView) itemView.findViewById(R.id.no_tips);
            no_img = (ImageView) itemView.findViewById(R.id.no_img);
        }
    }

}
