/*
 * Lists SRecord items as tappable text rows using the plain RecyclerView.Adapter contract. The
 * whole list can be swapped with setmDatas, which redraws every row, and taps go to an optional
 * listener with the tapped position.
 */
package com.dordeno.ldgsy.adapter.recyclerAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.ldgsy.R;
import com.dordeno.ldgsy.bean.SRecord;

import java.util.ArrayList;

public class SRecordAdapter extends RecyclerView.Adapter<SRecordAdapter.ViewHolder> {
    /**
     * getItemCount reads this list directly, so it must not be null when the view first asks for a
     * count.
     */
    public ArrayList<SRecord> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public SRecordAdapter(ArrayList<SRecord> data) {
        mDatas = data;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setmDatas(ArrayList<SRecord> list) {
        // A null list is replaced by an empty one, giving a count of 0; the full refresh redraws
        // every row.
        mDatas = list == null ? new ArrayList<SRecord>() : list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_srecord, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.item_srecord_text.setText(mDatas.get(position).getText());
        holder.item_srecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps made before one is set are ignored.
                if (mOnItemClickListener != null) {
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
        LinearLayout item_srecord;
        TextView item_srecord_text;

        public ViewHolder(View itemView) {
            super(itemView);
            item_srecord = (LinearLayout) itemView.findViewById(R.id.item_srecord);
            item_srecord_text = (TextView) itemView.findViewById(R.id.item_srecord_text);
        }
    }
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
