/*
 * Shows image URLs from mDatas as grid cells, at most MAX_COUNT of them, loading each one with
 * Picasso and passing taps to an optional listener by position. Entries past the cap are never
 * bound.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordeno.ldgsy.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridViewHolder> {

    /**
     * The cap on visible cells: a list of 6 URLs shows 4 cells, and a list of 2 shows 2.
     */
    public  static final int MAX_COUNT = 4;
    public Context mContext;
    public ArrayList<String> mDatas;
    public OnItemClickListener mOnItemClickListener;

    public GridAdapter(Context mContext, ArrayList<String> datas) {
        this.mContext = mContext;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_grid, parent, false);
        return new GridViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        // Shows a placeholder while the image loads and empty_photo if the load fails.
        Picasso.with(mContext).load(mDatas.get(position)).
                placeholder(R.drawable.friends_sends_pictures_no).error(R.drawable.empty_photo).into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so it may be set after the cells are
                // bound.
                if (GridAdapter.this.mOnItemClickListener != null) {
                    GridAdapter.this.mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Takes the smaller of the list size and MAX_COUNT; an empty list gives 0 cells.
        size = mDatas.size() < MAX_COUNT ? mDatas.size(): MAX_COUNT;
        return size;
    }


    public class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public GridViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.id_grid_img);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
