/*
 * Shows a list of private-message conversations, one map of string fields per row, through
 * YfListAdapter's data, empty and loading slots. Rows whose pmtype is 1 show the other user's
 * name, avatar, last summary, last time and unread count. The empty slot shows a fixed picture and
 * tip, and the loading slot shows a plain inflated layout.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.tools.CircleImage;
import com.dordeno.ldgsy.tools.CircleTransform;
import com.dordeno.ldgsy.util.Date_util;
import com.freedom.yefeng.yfrecyclerview.YfListAdapter;
import com.freedom.yefeng.yfrecyclerview.YfSimpleViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class PrivateLetterAdapter extends YfListAdapter<Map<String, String>> {
    private Context context;
    private CircleTransform circleTransform;

    /**
     * The data list goes to YfListAdapter, while the context is kept for inflating the empty and
     * loading views and for loading images.
     */
    public PrivateLetterAdapter(ArrayList<Map<String, String>> items, Context mcontext) {
        super(items);
        this.context = mcontext;
        circleTransform = new CircleTransform();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_letter_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateEmptyViewHolder(ViewGroup parent) {
        // Inflated with a null parent using the stored context, so the root layout_* attributes of
        // no_data are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.no_data, null, false);
        return new EmptyViewHolder (itemView);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, then the fixed picture and tip text are set on top of it.
        super.onBindEmptyViewHolder(holder, position);
        ((EmptyViewHolder)holder).no_img.setImageResource(R.drawable.nodata_img);
        ((EmptyViewHolder)holder).no_tips.setText("亲,您没有消息哦！");
    }

    @Override
    public RecyclerView.ViewHolder onCreateLoadingViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_loading, null, false);
        return new YfSimpleViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        //数据
        final Map<String, String> dataMap = mData.get(position);
        // Only pmtype "1" rows are filled in. Other rows are cleared, so a recycled view shows
        // nothing of its earlier conversation, and a missing pmtype throws.
        if(dataMap.get("pmtype").equals("1")){
            // new holds the unread count as text: any value except 0 is shown as it is, and
            // INVISIBLE keeps the badge's space in the row when it is hidden.
            if(!dataMap.get("new").equals("0")){
                ((ViewHolder) holder).num.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).num.setText(dataMap.get("new"));
            }else{
               ((ViewHolder) holder).num.setVisibility(View.INVISIBLE);
            }
            ((ViewHolder) holder).time.setText(Date_util.TimeStap2DateTimeWeek(dataMap.get("lastdateline")));
            ((ViewHolder) holder).uname.setText(dataMap.get("tousername"));
            ((ViewHolder) holder).message.setText(Html.fromHtml(dataMap.get("lastsummary")));
            //头像
            String href = "http://uc.community.example/avatar.php?uid=".concat(dataMap.get("touid")).concat("&size=big");
            //使用Picasso第三方框架
            Picasso.with(context)
                    .load(href)
                    .placeholder(R.drawable.header_none)
                    .error(R.drawable.header_none)
                    .into(((ViewHolder) holder).headimg);
        }else{
            ((ViewHolder) holder).num.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).time.setText("");
            ((ViewHolder) holder).uname.setText("");
            ((ViewHolder) holder).message.setText("");
            // Loading a null path makes Picasso skip the request and show only the placeholder,
            // which clears any avatar left on a reused view.
            Picasso.with(context).load((String) null).placeholder(R.drawable.header_none).into(((ViewHolder) holder).headimg);
        }
        // tag
        holder.itemView.setTag(dataMap);
    }

    /**
     * Finds the tip text and picture in no_data so the empty bind can fill them.
     */
    private static final class EmptyViewHolder extends RecyclerView.ViewHolder{
        public TextView no_tips;
        public ImageView no_img;

        public EmptyViewHolder(final View parent) {
            super(parent);
            no_tips = (TextView) parent.findViewById(R.id.no_tips);
            no_img = (ImageView) parent.findViewById(R.id.no_img);
        }
    }
    /**
     * Caches the avatar and the four text views of one conversation row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImage headimg;
        TextView uname,message,time,num;

        public ViewHolder(View itemView) {
            super(itemView);
            headimg = (CircleImage) itemView.findViewById(R.id.id_head_img);
            uname = (TextView) itemView.findViewById(R.id.id_username);
            message = (TextView) itemView.findViewById(R.id.id_message);
            time = (TextView) itemView.findViewById(R.id.id_letter_time);
            num = (TextView) itemView.findViewById(R.id.id_letter_num);
        }
    }
}
