/*
 * Shows reply notifications as RecyclerView rows on top of YfListAdapter, which keeps rows in
 * mData and footer entries in mFooters. Each row is a string map; when its ppid is set and not "0"
 * the row shows a nested reply layout, otherwise a layout with title, message and optional
 * thumbnail. Avatars and thumbnails are fetched with Picasso. Taps on the row's parts go to the
 * Callback given at construction, always with the row's position, so the host decides where to
 * navigate. Footer rows show a text and an optional progress bar taken from maps in mFooters.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.tools.CircleTransform;
import com.dordeno.ldgsy.util.Date_util;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class ReplyAdapter extends YfListAdapter<Map<String, String>> {
    private Context context;
    private CircleTransform circleTransform;
    /**
     * Receives every tap from the rows; it is set only through the constructor.
     */
    private Callback mCallback;

    public ReplyAdapter(ArrayList<Map<String, String>> data, Context context, Callback callback) {
        super(data);
        this.context = context;
        circleTransform = new CircleTransform();
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Chooses the layout variant from ppid: "12" shows the nested reply group, while "0",
        // empty or missing shows the title group. Both groups get their visibility set in each
        // branch because holders are recycled; setting only one would let a reused row show both.
        if (!TextUtils.isEmpty(mData.get(position).get("ppid")) && !"0".equals(mData.get(position).get("ppid"))) {
            ((ViewHolder) holder).ll_show_reply.setVisibility(View.GONE);
            ((ViewHolder) holder).ll_replyed.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tv_replyed_name.setText(mData.get(position).get("lastposter"));
            ((ViewHolder) holder).tv_replyed_name2.setText(mData.get(position).get("lastposter"));
            ((ViewHolder) holder).tv_replyed_content.setText(":" + mData.get(position).get("message"));
            ((ViewHolder) holder).tv_bereplyed_content.setText(":" + mData.get(position).get("lastmessage"));

        } else {
            ((ViewHolder) holder).ll_show_reply.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).ll_replyed.setVisibility(View.GONE);
            ((ViewHolder) holder).tv_reply_show.setText(mData.get(position).get("lastmessage"));
            ((ViewHolder) holder).tv_reply_title.setText(mData.get(position).get("title"));
            ((ViewHolder) holder).tv_reply_content.setText(mData.get(position).get("message"));
            // With no thumbnail the image is GONE so it takes no space; otherwise the image_error
            // drawable shows while loading and if the load fails.
            if (TextUtils.isEmpty(mData.get(position).get("thumb"))) {
                ((ViewHolder) holder).iv_reply_image.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).iv_reply_image.setVisibility(View.VISIBLE);
                Picasso.with(context).load(mData.get(position).get("thumb"))
                        .placeholder(R.drawable.image_error).error(R.drawable.image_error)
                        .into(((ViewHolder) holder).iv_reply_image);
            }
        }
        // The avatar is loaded in both layout variants, with header_none shown while loading and
        // on failure.
        Picasso.with(context).load(mData.get(position).get("avatar"))
                .placeholder(R.drawable.header_none).error(R.drawable.header_none)
                .into(((ViewHolder) holder).iv_head_pic);
        ((ViewHolder) holder).tv_reply_name.setText(mData.get(position).get("lastposter"));
        ((ViewHolder) holder).tv_reply_time.setText(Date_util.TimeStap2DateTime(mData.get(position).get("lastpost")));
        ((ViewHolder) holder).tv_to_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are set anew on every bind, so a recycled holder reports the position
                // of the row it currently shows.
                mCallback.toReply(position);
            }
        });
        ((ViewHolder) holder).ll_toself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.toSelfCenter(position);
            }
        });
        ((ViewHolder) holder).ll_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.toThePost(position);
            }
        });
        ((ViewHolder) holder).tv_reply_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.toThePostReply(position);
            }
        });
        ((ViewHolder) holder).ll_ppid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ll_ppid leads to the same callback as ll_theme, so either layout variant opens
                // the post.
                mCallback.toThePost(position);
            }
        });
        ((ViewHolder) holder).ll_pid2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ll_pid2 mirrors tv_reply_show, so both variants open the post reply.
                mCallback.toThePostReply(position);
            }
        });
        // Stores the row's map on the item view so handlers holding only the view can read its
        // data.
        holder.itemView.setTag(mData.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
        return new FooterViewHolder(view);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each footer entry must hold "txt", shown via toString, and "showPb", which must be a
        // Boolean.
        Map<String, Object> map = mFooters.get(position);
        ((FooterViewHolder) holder).mText.setText(map.get("txt").toString());
        // The cast unboxes showPb; true shows the progress bar, false removes it from the layout.
        if ((Boolean) map.get("showPb")) {
            ((FooterViewHolder) holder).pb.setVisibility(View.VISIBLE);
        } else {
            ((FooterViewHolder) holder).pb.setVisibility(View.GONE);
        }
        // Tags the footer view with its map so a footer tap can tell which footer state is shown.
        holder.itemView.setTag(map);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // Inflated with no root, so layout params from the XML root are not applied; the generic
        // holder just wraps the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data, null, false);
        return new YfSimpleViewHolder(view);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only delegates to the base, so the no-data layout keeps its default image and text.
        super.onBindEmptyViewHolder(holder, position);
    }



    /**
     * Caches the footer's text and progress bar for onBindFooterViewHolder.
     */
    private static final class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ProgressBar pb;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.id_txt_footer);
            pb = (ProgressBar) itemView.findViewById(R.id.id_pb);
        }
    }

    /**
     * Holds the views of both layout variants; onBindDataViewHolder shows one group and hides the
     * other.
     */
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head_pic;
        ImageView iv_reply_image;
        TextView tv_reply_name;
        TextView tv_reply_time;
        TextView tv_to_reply;
        TextView tv_reply_show;
        TextView tv_reply_title;
        TextView tv_reply_content;
        LinearLayout ll_show_reply;
        LinearLayout ll_replyed;
        TextView tv_replyed_name;
        TextView tv_replyed_content;
        TextView tv_replyed_name2;
        TextView tv_bereplyed_content;
        LinearLayout ll_toself;
        LinearLayout ll_theme;
        LinearLayout ll_pid2, ll_ppid;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head_pic = (ImageView) itemView.findViewById(R.id.iv_head_pic);
            iv_reply_image = (ImageView) itemView.findViewById(R.id.iv_reply_image);
            tv_reply_name = (TextView) itemView.findViewById(R.id.tv_reply_name);
            tv_reply_time = (TextView) itemView.findViewById(R.id.tv_reply_time);
            tv_to_reply = (TextView) itemView.findViewById(R.id.tv_to_reply);
            tv_reply_show = (TextView) itemView.findViewById(R.id.tv_reply_show);
            tv_reply_title = (TextView) itemView.findViewById(R.id.tv_reply_title);
            tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
            ll_show_reply = (LinearLayout) itemView.findViewById(R.id.ll_show_reply);
            ll_replyed = (LinearLayout) itemView.findViewById(R.id.ll_replyed);
            tv_replyed_name = (TextView) itemView.findViewById(R.id.tv_replyed_name);
            tv_replyed_content = (TextView) itemView.findViewById(R.id.tv_replyed_content);
            tv_replyed_name2 = (TextView) itemView.findViewById(R.id.tv_replyed_name2);
            tv_bereplyed_content = (TextView) itemView.findViewById(R.id.tv_bereplyed_content);
            ll_toself = (LinearLayout) itemView.findViewById(R.id.ll_toself);
            ll_theme = (LinearLayout) itemView.findViewById(R.id.ll_theme);
            ll_pid2 = (LinearLayout) itemView.findViewById(R.id.ll_pid2);
            ll_ppid = (LinearLayout) itemView.findViewById(R.id.ll_ppid);
        }
    }

    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            no_tips = (TextView) itemView.findViewById(R.id.no_tips);
            no_img = ((ImageView) itemView.findViewById(R.id.no_img));
        }

        public ImageView no_img;
        public TextView no_tips;
    }

    /**
     * Each method receives the adapter position of the tapped row; the host looks up the row in
     * its own data.
     */
    public interface Callback {
        void toReply(int position);

        void toSelfCenter(int position);

        void toThePost(int position);

        void toThePostReply(int position);
    }
}
