/*
 * Binds a list of string-keyed maps to a RecyclerView through YfListAdapter and produces three
 * kinds of row: data cards, a no-data placeholder and load-more footers. Data rows read maps from
 * the inherited mData list. Footer rows read maps from the inherited mFooters list, and each of
 * those maps carries a "txt" label and a "showPb" flag. Tapping a card's user area opens
 * OtherUserCenterActivity with that card's author id, name and avatar, then plays a right-to-left
 * slide transition.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.activity.usercenter.OtherUserCenterActivity;
import com.dordeno.ldgsy.tools.CircleImage;
import com.dordeno.ldgsy.tools.RoundImageView;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

/**
 * Description:瀑布流适配器
 **/
public class StaggeredAdapter extends YfListAdapter<Map<String, Object>> {
    /**
     * Typed as Activity rather than Context because the click handler calls
     * overridePendingTransition, which needs an Activity.
     */
    private Activity mContext;

    public StaggeredAdapter(Activity context, ArrayList<Map<String, Object>> mData) {
        super(mData);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false applies item_staggered's layout
        // params and leaves RecyclerView to add the view itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staggered, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // The base adapter shows this in place of data rows; it binds no data, so a plain
        // YfSimpleViewHolder is enough.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data, parent, false);
        return new YfSimpleViewHolder(v);
    }

    /**
     * Every map in mData needs non-null "authorid", "author", "avatar", "imageurl" and "subject"
     * values, because each is read with toString(). A missing key makes Map.get return null, which
     * throws a NullPointerException here or on tap.
     */
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).item_staggered_usercenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three extras are read from mData when the tap happens, at the position this
                // row was bound with.
                Intent intent = new Intent(mContext,
                        OtherUserCenterActivity.class);
                intent.putExtra("uid", mData.get(position).get("authorid").toString());
                intent.putExtra("uname", mData.get(position).get("author").toString());
                intent.putExtra("avatar", mData.get(position).get("avatar").toString());
                mContext.startActivity(intent);
                // Called straight after startActivity, so these two animations replace the default
                // transition for this launch.
                mContext.overridePendingTransition(
                        R.anim.activity_enter_from_right,
                        R.anim.activity_exit_left);
            }
        });
        // Picasso shows header_none while the avatar downloads and keeps it if the load fails; the
        // card image below follows the same pattern with its own fallback drawable.
        Picasso.with(mContext).load(mData.get(position).get("avatar").toString())
                .placeholder(R.drawable.header_none).error(R.drawable.header_none)
                .into(((ViewHolder) holder).item_staggered_avatar);
        Picasso.with(mContext).load(mData.get(position).get("imageurl").toString())
                .placeholder(R.drawable.friends_sends_pictures_no).error(R.drawable.friends_sends_pictures_no)
                .into(((ViewHolder) holder).item_staggered_image);
        ((ViewHolder) holder).item_staggered_title.setText(mData.get(position).get("subject")
                .toString());
        ((ViewHolder) holder).item_staggered_author.setText(mData.get(position).get("author")
                .toString());
        // Code that holds only the item view can recover the row's whole map through getTag.
        holder.itemView.setTag(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
        return new FooterViewHolder(v);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Here position indexes mFooters, not mData.
        Map<String, Object> footerItemMap = mFooters.get(position);
        ((FooterViewHolder) holder).mText.setText(footerItemMap.get("txt").toString());

        // The cast needs "showPb" to hold a Boolean, because a null fails on unboxing. True shows
        // the spinner, while false uses GONE so the bar takes no space next to the label.
        if (((Boolean) footerItemMap.get("showPb"))) {
            ((FooterViewHolder) holder).pb.setVisibility(View.VISIBLE);
        } else {
            ((FooterViewHolder) holder).pb.setVisibility(View.GONE);
        }
        holder.itemView.setTag(footerItemMap);
    }

    /**
     * Finds the five card views once per holder, so binding only sets content; the casts assume
     * item_staggered declares these ids with these view types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_staggered_usercenter;
        RoundImageView item_staggered_image;
        CircleImage item_staggered_avatar;
        TextView item_staggered_title;
        TextView item_staggered_author;

        public ViewHolder(View itemView) {
            super(itemView);
            item_staggered_usercenter = (LinearLayout) itemView.findViewById(R.id.item_staggered_usercenter);
            item_staggered_image = (RoundImageView) itemView.findViewById(R.id.item_staggered_image);
            item_staggered_avatar = (CircleImage) itemView.findViewById(R.id.item_staggered_avatar);
            item_staggered_title = (TextView) itemView.findViewById(R.id.item_staggered_title);
            item_staggered_author = (TextView) itemView.findViewById(R.id.item_staggered_author);
        }
    }

    /**
     * mText receives the footer map's "txt" value, and pb is shown or hidden according to
     * "showPb".
     */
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
