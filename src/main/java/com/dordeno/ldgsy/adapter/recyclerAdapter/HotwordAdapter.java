/*
 * Lists hot words, one row per map, each showing the value stored under "text". A tap on a row
 * reports its position to an optional listener. setmDatas replaces the whole list and redraws
 * every row.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 热词 RecyclerViewAdapter
 */
public class HotwordAdapter extends RecyclerView.Adapter<HotwordAdapter.ViewHolder> {

    private ArrayList<Map<String, Object>> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public HotwordAdapter(ArrayList<Map<String, Object>> data) {
        mDatas = data;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setmDatas(ArrayList<Map<String, Object>> list) {
        // A null list is swapped for an empty one so that getItemCount returns 0; the constructor
        // stores its argument without this guard.
        mDatas = list == null ? new ArrayList<Map<String, Object>>() : list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotword, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The "text" value is read with toString, so any object type under that key is shown by
        // its string form.
        holder.item_hotword_text.setText(mDatas.get(position).get("text").toString());

        holder.item_hotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The captured position stays correct because each data swap redraws every row
                    // and so binds them again.
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout item_hotword;
        TextView item_hotword_text;

        public ViewHolder(View itemView) {
            super(itemView);
            item_hotword = (LinearLayout) itemView.findViewById(R.id.item_hotword);
            item_hotword_text = (TextView) itemView.findViewById(R.id.item_hotword_text);
        }
    }

    /**
     * Receives the tapped row's position in mDatas.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }


}
