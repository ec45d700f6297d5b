/*
 * Adapts a list of user maps to a RecyclerView through YfListAdapter, showing each user's avatar
 * and "username". It also adds load-more footers driven by "txt"/"showPb" maps in mFooters and a
 * separate loading row. The empty-state view is not inflated on demand: initEmptyViewHolder builds
 * it ahead of time with caller-supplied text and image, and onCreateEmptyViewHolder only hands
 * that holder back. initEmptyViewHolder therefore has to run before the adapter shows its empty
 * state.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class UserSearchAdapter extends YfListAdapter<Map<String, Object>> {

    private Activity mContext;
    /**
     * Prebuilt empty-state holder; it stays null until initEmptyViewHolder runs, and the same
     * instance is returned every time the empty row is created.
     */
    private YfSimpleViewHolder yfHolder;

    public UserSearchAdapter(Activity context, ArrayList<Map<String, Object>> data) {
        super(data);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usersearch, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // Ignores parent and returns the stored holder, so the result is null if
        // initEmptyViewHolder has not been called.
        return yfHolder;
    }

    /**
     * 设置空布局
     */
    public void initEmptyViewHolder(Context context,String content,int img) {
        // Inflated with no parent because the view is built before any RecyclerView asks for it,
        // so the root's layout params are not resolved against a parent.
        final View v = LayoutInflater.from(context).inflate(R.layout.item_nodata, null, false);
        TextView noTips = (TextView) v.findViewById(R.id.no_tips);
        ImageView noImg = (ImageView) v.findViewById(R.id.no_img);
        noTips.setText(content);
        // img must be a drawable resource id, and content replaces the no_tips text.
        noImg.setImageResource(img);
        yfHolder = new YfSimpleViewHolder(v);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every map needs non-null "avatar" and "username" values; header_none shows while the
        // avatar loads and stays if the load fails.
        Picasso.with(mContext).load(mData.get(position).get("avatar").toString())
                .placeholder(R.drawable.header_none).error(R.drawable.header_none).into(((ViewHolder) holder).item_usersearch_avator);
        ((ViewHolder) holder).item_usersearch_auther.setText(mData.get(position).get("username").toString());
        // Lets code holding the item view read the user's map back via getTag.
        holder.itemView.setTag(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        Map<String, Object> footerItemMap = mFooters.get(position);
        ((FooterViewHolder) holder).mText.setText(footerItemMap.get("txt").toString());

        // "showPb" must hold a Boolean; false hides the progress bar with GONE so it takes no
        // space.
        if (((Boolean) footerItemMap.get("showPb"))) {
            ((FooterViewHolder) holder).pb.setVisibility(View.VISIBLE);
        } else {
            ((FooterViewHolder) holder).pb.setVisibility(View.GONE);
        }
        holder.itemView.setTag(footerItemMap);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        // Row used for the base adapter's loading state, inflated from item_loading with nothing
        // to bind.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
        return new YfSimpleViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_usersearch_avator;
        TextView item_usersearch_auther;

        public ViewHolder(View itemView) {
            super(itemView);
            item_usersearch_avator = (ImageView) itemView.findViewById(R.id.item_usersearch_avator);
            item_usersearch_auther = (TextView) itemView.findViewById(R.id.item_usersearch_auther);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ProgressBar pb;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.id_txt_footer);
            pb = (ProgressBar) itemView.findViewById(R.id.id_pb);
        }
    }

}
