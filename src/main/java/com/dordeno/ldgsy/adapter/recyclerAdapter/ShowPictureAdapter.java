/*
 * Shows a grid of picked pictures plus action tiles, all backed by one list of strings. Each
 * entry's value picks its view type: the marker "smiles" gives an add tile, "takephoto" a
 * take-photo tile, and any other string is treated as a local file path shown as a picture with a
 * delete button. Images load through Universal Image Loader's shared instance. Clicks are
 * forwarded to the OnItemClickListener set through setOnItemClickListener.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordeno.ldgsy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShowPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    public ArrayList<String> mDatas;
    public OnItemClickListener mOnItemClickListener;

    public ShowPictureAdapter(Context mContext, ArrayList<String> datas) {
        this.mContext = mContext;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The type comes from getItemViewType; types 1 and 3 share AddViewHolder because both of
        // their layouts contain an rl_add view.
        switch (viewType) {
            case 1:
                View mView = LayoutInflater.from(mContext).inflate(R.layout.btn_add_picture, parent, false);
                holder = new AddViewHolder(mView);
                break;
            case 2:
                View gridView = LayoutInflater.from(mContext).inflate(R.layout.item_add_picture, parent, false);
                holder = new GridViewHolder(gridView);
                break;
            case 3:
                View takePhotoView = LayoutInflater.from(mContext).inflate(R.layout.btn_add_photo, parent, false);
                holder = new AddViewHolder(takePhotoView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        switch (type) {
            case 1:
                AddViewHolder avHolder = (AddViewHolder) holder;
                avHolder.rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onAddClilck();
                    }
                });
                break;
            case 2:
                GridViewHolder gvHolder = (GridViewHolder) holder;
                ImageLoader imageloader = ImageLoader.getInstance();
                imageloader.displayImage("file://" + mDatas.get(position), gvHolder.iv_showpic);
                gvHolder.ib_delete_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete taps are dropped when no listener is set.
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onDeleteClick(position);
                        }
                    }
                });
                break;
            case 3:
                AddViewHolder addHolder = (AddViewHolder) holder;
                addHolder.rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onTakePhotoClick();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the two marker strings first: "smiles" gives 1, "takephoto" gives 3, and a path
        // like "/sdcard/a.jpg" gives 2.
        return "smiles".equals(mDatas.get(position)) ? 1 : "takephoto".equals(mDatas.get(position)) ? 3 :2;
    }

    public boolean isHasAnotherPicture() {
        // True only with more than two entries, e.g. ["smiles", "takephoto"] gives false, and
        // adding one path makes the size 3 and gives true.
        return mDatas.size() > 2 ? true : false;
    }

    /**
     * Shows one picked picture and the button that asks for its removal.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_showpic;
        ImageButton ib_delete_pic;

        public GridViewHolder(View itemView) {
            super(itemView);
            iv_showpic = (ImageView) itemView.findViewById(R.id.iv_showpic);
            ib_delete_pic = (ImageButton) itemView.findViewById(R.id.ib_delete_pic);
        }
    }

    /**
     * Wraps the clickable rl_add area shared by the add and take-photo tiles.
     */
    public class AddViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_add;

        public AddViewHolder(View itemView) {
            super(itemView);
            rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);
        }
    }

    /**
     * Delete calls carry the picture's position; the add and take-photo calls carry none.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int position);
        void onAddClilck();
        void onTakePhotoClick();
    }
}
